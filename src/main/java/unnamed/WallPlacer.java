package unnamed;

import javax.microedition.m3g.Transform;

public final class WallPlacer 
{
	int wallCount;
	Vec3[] wallNormals;
	Vec3 bound;
	float alpha;
	float direction;
	float maxZ;
	float minZ;
	float z;
	float minX;
	float maxX;
	float lotNx;
	float slope;
	float reboundAngle;
	float width;
	Vec3 scale;
	int[] behaviorsLog;
	int[] stopCount;
	int[] wallTimers;
	boolean[] inUse;

	public WallPlacer(GameCanvas wView) 
	{
		unnamed.GameResources.wallTransforms = new Transform[3];
		behaviorsLog = new int[3];
		stopCount = new int[3];
		wallNormals = new Vec3[3];
		for (int i = 0; i < 3; i++) 
			unnamed.GameResources.wallTransforms[i] = new Transform();
		wallTimers = new int[3];
		inUse = new boolean[3];
	}

	public final void setup(Vec3 p0, int count, Vec3 facingPos, float direction, float sin, int mode) 
	{
		scale = new Vec3(0.8F, 1.75F, 1.0F);
		wallCount = count;
		width = sin;
		this.direction = direction;
		z = scale.y;
		alpha = (scale.x / 2.0F);
		this.bound = facingPos;
		// The wall line is z = slope*x - lotNx, taken through p0; a facingPos with x of 0 divides
		// by zero.
		slope = (this.bound.z / this.bound.x);
		lotNx = (slope * p0.x - p0.z);
		
		// Each step from wall to wall is the unit facing direction scaled by scale.x/1.9, so 0.8
		// gives about 0.42.
		this.bound = this.bound.divide(this.bound.length());
		this.bound = this.bound.scale(scale.x / 1.9F);
		for (int i = 0; i < count; i++)
			wallTimers[i] = 0;
		if ((mode == 0) || (mode == 2))
		{
			if (mode == 0) 
			{
				// A wall is active only when the draw reaches at least 240 out of 430; otherwise
				// its log value is cleared.
				behaviorsLog[0] = ((int) (unnamed.GameResources.random.nextFloat() * 430.0F));
				if (behaviorsLog[0] < 240) 
				{
					behaviorsLog[0] = 0;
					inUse[0] = false;
				} 
				else 
				{
					stopCount[0] = ((int) (unnamed.GameResources.random.nextFloat() * 30.0F));

					inUse[0] = true;
				}
			}
			wallNormals[0] = p0;
			// The bounding box starts at p0, reaching 0.3 below its z and alpha to each side of
			// its x.
			minZ = (p0.z - 0.3F);
			maxZ = p0.z;
			minX = (p0.x - alpha);
			maxX = (p0.x + alpha);
			for (int i = 1; i < count; i++) 
			{
				if (mode == 0) 
				{
					behaviorsLog[i] = ((int) (unnamed.GameResources.random.nextFloat() * 430.0F));
					if (behaviorsLog[i] < 240) 
					{
						behaviorsLog[i] = 0;
						inUse[i] = false;
					} 
					else 
					{
						stopCount[i] = ((int) (unnamed.GameResources.random.nextFloat() * 30.0F));

						inUse[i] = true;
					}
				}
				wallNormals[i] = new Vec3(wallNormals[(i - 1)].x + this.bound.x, 0.0F,
						wallNormals[(i - 1)].z + this.bound.z);
				if (maxZ < wallNormals[i].z) 
					maxZ = wallNormals[i].z;
				if (minZ > wallNormals[i].z) 
					minZ = wallNormals[i].z;
				if (minX > wallNormals[i].x - alpha)
					minX = (wallNormals[i].x - alpha);
				if (maxX < wallNormals[i].x + alpha)
					maxX = (wallNormals[i].x + alpha);
			}
			for (int i = 0; i < wallCount; i++) 
			{
				unnamed.GameResources.wallTransforms[i].setIdentity();

				unnamed.GameResources.wallTransforms[i].postTranslate(wallNormals[i].x, wallNormals[i].y, wallNormals[i].z);

				unnamed.GameResources.wallTransforms[i].postRotate(direction, 0.0F, 1.0F, 0.0F);
				unnamed.GameResources.wallTransforms[i].postScale(scale.x * 1.2F, scale.y * 0.42F, scale.z);
			}
			return;
		}
		if (mode == 1) 
		{
			// Mode 1 keeps the earlier positions and reactivates only the walls whose log value is
			// nonzero.
			for (int i = 0; i < count; i++) 
			{
				if (behaviorsLog[i] != 0) inUse[i] = true; else
					inUse[i] = false; 
			}
		}
	}

	public final boolean isInside(Vec3 p, float dir) 
	{
		boolean isInside = false;
		// Requires the point to be below the wall height, inside the x span, and on or behind the
		// wall line.
		if ((p.y < z) && (p.x < maxX) && (p.x > minX) && (p.z <= p.x * slope - lotNx)) 
		{
			float lotN = (dir + width);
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
			// The rebound angle mirrors the incoming direction about the wall direction, then
			// turns it by 180 degrees.
			reboundAngle = (rot - width + 180.0F);
			isInside = true;
		}
		return isInside;
	}
}
