/*
 * Checks a three-man wall set up from one fixed free-kick scene: the spacing and x-bounds of its
 * men, the transforms it writes to GameResources, the random jump draws, and the isInside hit test
 * with the rebound angle it records. Each test builds its own wall through placed, so only the
 * random seed and the shared transforms carry between calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The three-man wall: its placement along the facing direction and the ball hitting it. */
public class WallPlacerTest {

    /** A wall 9 units in front of a ball at (0, -25), facing across the line to the goal. */
    static WallPlacer placed(int mode) {
        WallPlacer wall = new WallPlacer(null);
        // The first man stands at x 1.6, which the maxX check below relies on.
        wall.setup(new Vec3(1.6f, 0, -34), 3, new Vec3(-25, 0, -4.5f), -10, 0, mode);
        return wall;
    }

    @Test
    public void wallStandsInARowAlongTheFacingDirection() {
        WallPlacer wall = placed(2);
        // Neighbouring men stand 0.8/1.9, about 0.42 units apart.
        float step = 0.8f / 1.9f;
        for (int i = 1; i < 3; i++) {
            Vec3 gap = wall.wallPositions[i].subtract(wall.wallPositions[i - 1]);
            assertEquals(step, gap.length(), 0.001f);
            assertTrue("each man stands further along -x", gap.x < 0);
        }
        // The bounds reach 0.4 past the outermost men on both sides.
        assertEquals(wall.wallPositions[2].x - 0.4f, wall.minX, 0.001f);
        assertEquals(1.6f + 0.4f, wall.maxX, 0.001f);
        float[] matrix = new float[16];
        // Transforms are row-major, so the translation's x and z sit at indices 3 and 11.
        GameResources.wallTransforms[1].get(matrix);
        assertEquals(wall.wallPositions[1].x, matrix[3], 0.001f);
        assertEquals(wall.wallPositions[1].z, matrix[11], 0.001f);
    }

    @Test
    public void wallMenJumpOnlyOnAHighDraw() {
        // A fixed seed makes the jump draws repeatable.
        GameResources.random.setSeed(3);
        WallPlacer wall = placed(0);
        for (int i = 0; i < 3; i++) {
            // A man jumps exactly when his start is 240 or more; a non-jumper's start stays 0.
            assertEquals(wall.jumpStart[i] >= 240, wall.jumping[i]);
            assertTrue(wall.jumpStart[i] == 0 || wall.jumpStart[i] >= 240);
            assertTrue(wall.jumpLength[i] >= 0 && wall.jumpLength[i] < 30);
        }
        boolean[] jumpers = wall.jumping.clone();
        // A second setup in another mode must not draw the jumpers anew.
        wall.setup(new Vec3(1.6f, 0, -34), 3, new Vec3(-25, 0, -4.5f), -10, 0, 1);
        for (int i = 0; i < 3; i++) {
            assertEquals("a replay keeps who jumps", jumpers[i], wall.jumping[i]);
        }
    }

    @Test
    public void ballLowInTheSpanAndOnTheWallLineHitsIt() {
        WallPlacer wall = placed(2);
        // Half a unit high and 0.01 in front of the middle man, well inside the span.
        Vec3 atTheWall = new Vec3(1.2f, 0.5f, wall.wallPositions[1].z - 0.01f);
        assertTrue(wall.isInside(atTheWall, -7));
        // -7 comes in 3 degrees off the wall's -10; mirrored about it that is -13, then turned back by 180.
        assertEquals(167, wall.reboundAngle, 0.001f);

        // Each miss changes one coordinate: height 1.8, x just past maxX, or z -32, away from the
        // wall's line.
        assertFalse("over the wall", wall.isInside(new Vec3(1.2f, 1.8f, atTheWall.z), -7));
        assertFalse("past its end", wall.isInside(new Vec3(wall.maxX + 0.1f, 0.5f, atTheWall.z), -7));
        assertFalse("short of it", wall.isInside(new Vec3(1.2f, 0.5f, -32), -7));
    }
}
