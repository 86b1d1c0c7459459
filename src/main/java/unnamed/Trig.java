package unnamed;

public final class Trig
{
	/**
	 * Returns whole degrees from 0 to 359 for a vector, using an integer polynomial in the first
	 * octant.
	 */
	public static int getAngle(int cosV, int sinV)
	{
		int angle = 0;
		if (cosV == 0)
		{
			if (sinV == 0) {
				angle = 0;
			} else {
				if (sinV < 0) {
					angle = 270;
				} else
					angle = 90;
			}
		} else {
			boolean cosNegative = false;
			boolean sinNegative = false;
			boolean swapped = false;
			int absCos = cosV;
			int absSin = sinV;
			if (absCos < 0) {
				cosNegative = true;
				absCos = -cosV;
			}
			if (absSin < 0) {
				sinNegative = true;
				absSin = -sinV;
			}
			if (absCos < absSin) {
				int tmp = absCos;
				absCos = absSin;
				absSin = tmp;
				swapped = true;
			}
			// polynomial approximation of the angle in the first octant
			int angV = absSin * 100 / absCos;
			int angV2 = angV * angV;
			// Dividing by 50, adding 5 and dividing by 10 rounds to the nearest degree.
			int angV4 = -150 + 310 * angV - (angV2 >> 1) - angV2 / 3;
			angV4 = (angV4 / 50 + 5) / 10;
			if (swapped) {
				angV4 = 90 - angV4;
			}
			if (cosNegative) {
				angV4 = 180 - angV4;
			}
			if (sinNegative) {
				angV4 = 360 - angV4;
			}
			return angV4;
		}
		return angle;
	}

	public static float atan2(float dx, float dy) {
		float fac = dy;

		// A dy of 0 gives an angle of 0, or 180 when dx is negative.
		if (fac != 0.0) // dy is ok
		{
			fac = dx / fac;
			// Converting to a sine, x/sqrt(1+x^2), keeps the value within [-1,1], which the helper
			// needs.
			fac = (float) (fac / Math.sqrt(1 + fac * fac));

			fac = atan2(fac);
		} else // dy is zero
		{
			fac = 0;
		}

		// the following logic is to align the different Quadrants
		if (fac < 0.0) {
			fac += 360.0;
		}
		if (dx < 0) {
			fac += 180.0;
		}

		return fac;
	}

	public static float coeffA, coeffB, coeffC, coeffD;
	
	public static float polyValue;

	private static float atan2(float a) {
		boolean inputNegative = false;

		if (a < 0.0f) {
			inputNegative = true;
			a = -a;
		}

		// Values above 1 would make sqrt(1 - a) undefined.
		if (a > 1) {
			throw new ArithmeticException("Bad input");
		}

		coeffA = 1.570730f;
		coeffB = -2.121100e-01f;
		coeffC = 7.426000e-02f;
		coeffD = -1.873000e-02f;
		polyValue = coeffA + coeffB * a + coeffC * a * a + coeffD * a * a * a;

		// 2 * PI where a plain arcsine has PI / 2 turns the result by 270 degrees, the frame the
		// callers use: atan2(z + 50, -x) is the heading from the ball at (x, z) to the goal's
		// centre, and atan2(distance, height) a camera pitch that looks down.
		float result = (float) (57.295780181884766 * ((2 * Math.PI) - (Math
				.sqrt(1 - a) * polyValue)));

		if (inputNegative)
			result = -result;

		return result;
	}
}
