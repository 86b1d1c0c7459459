/*
 * Places a line of wall members on the pitch, keeps their M3G transforms in
 * GameResources.wallTransforms, and tests whether a point has hit them. setup must run before
 * isInside, because it fills the line equation, the x range and the height that the test reads.
 * The constructor allocates three-slot arrays, so count above 3 fails with an index error. Mode 0
 * draws new jump timings, mode 2 places the walls without drawing any, and mode 1 keeps the
 * previous layout and only re-arms walls that have a start time.
 */
package unnamed;

import javax.microedition.m3g.Transform;

public final class WallPlacer 
{
	int wallCount;
	Vec3[] wallPositions;
	Vec3 step;
	float halfWidth;
	float direction;
	float maxZ;
	float minZ;
	float z;
	float minX;
	float maxX;
	float intercept;
	float slope;
	float reboundAngle;
	float shotHeading;
	Vec3 scale;
	int[] jumpStart;
	int[] jumpLength;
	int[] jumpTime;
	boolean[] jumping;

	public WallPlacer(GameCanvas wView) 
	{
		unnamed.GameResources.wallTransforms = new Transform[3];
		jumpStart = new int[3];
		jumpLength = new int[3];
		wallPositions = new Vec3[3];
		for (int i = 0; i < 3; i++) 
			unnamed.GameResources.wallTransforms[i] = new Transform();
		jumpTime = new int[3];
		jumping = new boolean[3];
	}

	public final void setup(Vec3 p0, int count, Vec3 facingPos, float direction, float heading, int mode) 
	{
		scale = new Vec3(0.8F, 1.75F, 1.0F);
		wallCount = count;
		shotHeading = heading;
		this.direction = direction;
		// The height limit used by isInside is the scale's y, 1.75.
		z = scale.y;
		halfWidth = (scale.x / 2.0F);
		this.step = facingPos;
		// The wall line is z = slope*x - intercept, taken through p0; a facingPos with x of 0 divides
		// by zero.
		slope = (this.step.z / this.step.x);
		intercept = (slope * p0.x - p0.z);
		
		// Example: facingPos (3, 0, 4) normalises to (0.6, 0, 0.8), and scaling by 0.8/1.9 gives
		// about (0.25, 0, 0.34), the gap between neighbouring walls.
		this.step = this.step.divide(this.step.length());
		this.step = this.step.scale(scale.x / 1.9F);
		for (int i = 0; i < count; i++)
			jumpTime[i] = 0;
		if ((mode == 0) || (mode == 2))
		{
			if (mode == 0) 
			{
				// A wall is active only when the draw reaches at least 240 out of 430; otherwise
				// its start time is cleared.
				jumpStart[0] = ((int) (unnamed.GameResources.random.nextFloat() * 430.0F));
				if (jumpStart[0] < 240) 
				{
					jumpStart[0] = 0;
					jumping[0] = false;
				} 
				else 
				{
					jumpLength[0] = ((int) (unnamed.GameResources.random.nextFloat() * 30.0F));

					jumping[0] = true;
				}
			}
			wallPositions[0] = p0;
			// The bounding box starts at p0, reaching 0.3 below its z and halfWidth to each side of
			// its x.
			minZ = (p0.z - 0.3F);
			maxZ = p0.z;
			minX = (p0.x - halfWidth);
			maxX = (p0.x + halfWidth);
			for (int i = 1; i < count; i++) 
			{
				if (mode == 0) 
				{
					jumpStart[i] = ((int) (unnamed.GameResources.random.nextFloat() * 430.0F));
					if (jumpStart[i] < 240) 
					{
						jumpStart[i] = 0;
						jumping[i] = false;
					} 
					else 
					{
						jumpLength[i] = ((int) (unnamed.GameResources.random.nextFloat() * 30.0F));

						jumping[i] = true;
					}
				}
				// Each wall sits one step beyond the previous one, at y 0, and the box grows to
				// cover it.
				wallPositions[i] = new Vec3(wallPositions[(i - 1)].x + this.step.x, 0.0F,
						wallPositions[(i - 1)].z + this.step.z);
				if (maxZ < wallPositions[i].z) 
					maxZ = wallPositions[i].z;
				if (minZ > wallPositions[i].z) 
					minZ = wallPositions[i].z;
				if (minX > wallPositions[i].x - halfWidth)
					minX = (wallPositions[i].x - halfWidth);
				if (maxX < wallPositions[i].x + halfWidth)
					maxX = (wallPositions[i].x + halfWidth);
			}
			for (int i = 0; i < wallCount; i++) 
			{
				unnamed.GameResources.wallTransforms[i].setIdentity();

				unnamed.GameResources.wallTransforms[i].postTranslate(wallPositions[i].x, wallPositions[i].y, wallPositions[i].z);

				// postRotate takes degrees, so direction is a turn in degrees about the y axis.
				unnamed.GameResources.wallTransforms[i].postRotate(direction, 0.0F, 1.0F, 0.0F);
				unnamed.GameResources.wallTransforms[i].postScale(scale.x * 1.2F, scale.y * 0.42F, scale.z);
			}
			return;
		}
		if (mode == 1) 
		{
			// Mode 1 keeps the earlier positions and reactivates only the walls whose start time is
			// nonzero.
			for (int i = 0; i < count; i++) 
			{
				if (jumpStart[i] != 0) jumping[i] = true; else
					jumping[i] = false; 
			}
		}
	}

	public final boolean isInside(Vec3 p, float dir) 
	{
		boolean isInside = false;
		// A hit needs the point below the height, strictly inside the x range, and on or below the
		// wall line.
		if ((p.y < z) && (p.x < maxX) && (p.x > minX) && (p.z <= p.x * slope - intercept)) 
		{
			float lotN = (dir + shotHeading);
			float rot = lotN - direction;
			if (direction >= 0.0F) {
				if (rot >= 0.0F)
					rot = direction - rot; else
					rot += direction;
			}
			else if (rot >= 0.0F)
				rot = direction - rot; else {
				rot += direction;
			}
			// Example: direction 10, dir 5 and shotHeading 20 give rot 15, which becomes 10 - 15 =
			// -5, so reboundAngle is -5 - 20 + 180 = 155.
			reboundAngle = (rot - shotHeading + 180.0F);
			isInside = true;
		}
		return isInside;
	}
}
