/*
 * Holds a mutable x, y, z float triple; subtract, divide and scale each return a new Vec3 and
 * leave both operands unchanged.
 */
package unnamed;

public final class Vec3 {

	public Vec3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3() {
		z = 0.0F;
                y = 0.0F;
                x = 0.0F;
	}

        public final Vec3 subtract(Vec3 other) {
		return new Vec3(x - other.x, y - other.y, z - other.z);
	}

        /**
         * A zero scalar gives infinite or NaN components instead of an exception, as float
         * division does.
         */
        public final Vec3 divide(float scalar) {
            return new Vec3(x / scalar, y / scalar, z / scalar);
        }



        public final Vec3 scale(float scalar) {
            return new Vec3(x * scalar, y * scalar, z * scalar);
        }



	public final float length() {
            return (float)Math.sqrt(x * x + y * y + z * z);
	}


        public final String toString() {
		return "x: " + x + " y: " + y + " z: " + z;
	}


	float x;
	float y;
	float z;



}
