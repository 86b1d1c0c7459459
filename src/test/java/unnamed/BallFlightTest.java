/*
 * Flies stored kicks through the running MIDlet and checks where the ball ends up. Each test
 * writes one kick with store, plays it from the replay list with replay, then reads the flags and
 * flight path that the flight left on the shared game canvas. The class setup stores a kick and
 * restarts the MIDlet before any test runs. Tests vary the keeper mode, heading, pitch and power.
 * The tests that do not wait for the replay list to come back finish with backToMainMenu, so the
 * next test starts from the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Ball flight, posts, bar, keeper and wall, through the replay of a stored kick: choosing a saved
 * replay puts the ball, the aim and the keeper or wall of that kick back and flies it again.
 */
public class BallFlightTest extends MidletTest {

    /**
     * Ball z for penalty kicks. The wall test uses -25 instead, and the bar test treats a last
     * path point below z -53.2 as behind the goal.
     */
    static final float PENALTY_SPOT = -39;

    /** Stores a kick: spot, heading, pitch, curve and power, as simulateFlight records them. */
    static void store(float x, float z, float heading, float pitch, float power, int keeperMode) throws Exception {
        // saveShot records the live keeper along with the kick. RecordStoreTest shows that a
        // restored trim becomes the keeper's x, so trim 0 replays him centred.
        game.goalkeeper.mode = keeperMode;
        game.goalkeeper.trim = 0;
        // Curve is left at 0, so only heading, pitch and power steer the ball. Slot 0 is always
        // written, so each call replaces the kick the previous test stored.
        GameResources.saveShot(0, new float[] {x, z, heading, pitch, 0, power, 3, 11}, game.goalkeeper, game.wallPlacer);
    }

    /** Plays the stored kick from the replay list and returns once it has been flown. */
    static void replay() throws Exception {
        // Item 54 opens the replay list, which is menu state 10 (backToMainMenu checks it). Item
        // 61 plays the entry, and game state 6 is the replay state that MatchTest also reads.
        choose(54);
        choose(61);
        assertEquals(6, game.gameState);
    }

    @BeforeClass
    public static void offerReplaysFromTheMenu() throws Exception {
        // The kick is stored before the restart so that the fresh start of the MIDlet finds a
        // saved replay to offer.
        store(0, PENALTY_SPOT, 0, 2, 45, 1);
        exitFromMainMenu();
        startMidlet();
    }

    static void backToMainMenu() throws Exception {
        // The first -6 must land on the replay list, and the second leaves it for the main menu.
        press(-6);
        assertEquals("the replay list", 10, game.menuState);
        press(-6);
    }

    @Test
    public void lowShotBesideTheDivingKeeperGoesIn() throws Exception {
        // Heading -15 stays inside the -22.5 that reaches the post, and falls on the side the
        // mode-1 keeper leaves open.
        store(0, PENALTY_SPOT, -15, 2, 45, 1);
        replay();
        assertTrue(game.shotIsGoal);
        assertFalse(game.aimLocked);
        assertFalse(game.frameHitPending);
        backToMainMenu();
    }

    @Test
    public void shotAtThePostBouncesOff() throws Exception {
        // Heading -22.5 meets the frame. A frameHitStep above 0 shows the hit was tied to a step
        // of the flight.
        store(0, PENALTY_SPOT, -22.5f, 2, 45, 1);
        replay();
        assertTrue("the ball touched the frame", game.frameHitPending);
        assertTrue(game.frameHitStep > 0);
        backToMainMenu();
    }

    @Test
    public void highShotGoesOverTheBar() throws Exception {
        // Pitch 18 with power 60 sends the ball high enough that the last point of its path lies
        // beyond z -53.2.
        store(0, PENALTY_SPOT, -10, 18, 60, 1);
        replay();
        assertFalse(game.shotIsGoal);
        assertFalse(game.aimLocked);
        Vec3 last = game.pathPoints[game.pathPoints.length - 1];
        assertTrue("it lands behind the goal", last.z < -53.2f);
        backToMainMenu();
    }

    @Test
    public void keeperDivingTheRightWayCatchesIt() throws Exception {
        // Heading 8.5 goes to the side the mode-1 keeper covers. A catch shows as aimLocked true
        // with no goal.
        store(0, PENALTY_SPOT, 8.5f, 2, 45, 1);
        replay();
        assertTrue(game.aimLocked);
        assertFalse(game.shotIsGoal);
        backToMainMenu();
    }

    @Test
    public void shotIntoTheKeepersArmsEndsTheKick() throws Exception {
        // Keeper mode 3 and pitch 9.5 put the ball at the keeper. This kick returns to the replay
        // list by itself, so one -6 press is enough.
        store(0, PENALTY_SPOT, 0, 9.5f, 45, 3);
        replay();
        waitFor("the replay list again", () -> game.screenState == 2 && game.menuState == 10);
        assertTrue(game.aimLocked);
        press(-6);
    }

    @Test
    public void keeperDoesNotDiveForAShotFarWide() throws Exception {
        store(0, PENALTY_SPOT, 40, 2, 45, 1);
        // No dive is left over from an earlier kick.
        game.goalkeeper.decision = 0;
        replay();
        // The path point just after catchIndex already lies beyond x -8, outside the post. A
        // decision still at 0 shows there was no dive.
        assertTrue("it crosses the line beyond the post", game.pathPoints[game.catchIndex + 1].x < -8);
        assertEquals(0, game.goalkeeper.decision);
        backToMainMenu();
    }

    @Test
    public void replayFromTheListEndsThereWithTheReplayOfferOff() throws Exception {
        // Items 5 then 53 flip the setting held in GameResources.musicSetting. The test needs it
        // off here and flips it back at the end for later tests.
        choose(5);
        choose(53);
        press(-6);
        assertFalse(GameResources.musicSetting);
        store(0, PENALTY_SPOT, -10, 18, 60, 1);
        replay();
        // With the offer off, the replay goes back to the replay list by itself.
        waitFor("the replay list again", () -> game.screenState == 2 && game.menuState == 10);
        press(-6);
        choose(5);
        choose(53);
        press(-6);
    }

    @Test
    public void lowFreeKickIntoTheWallRebounds() throws Exception {
        // From z -25 with keeper mode 0, the replay sets up a wall of three, which the low shot at
        // -7.5 strikes.
        store(0, -25, -7.5f, 2, 45, 0);
        replay();
        assertEquals(3, game.wallPlacer.wallCount);
        assertTrue("the ball hit the wall", game.wallHitPending);
        assertTrue(game.wallHitStep > 0);
        assertFalse(game.shotIsGoal);
        backToMainMenu();
    }
}
