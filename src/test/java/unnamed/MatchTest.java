/*
 * Plays whole matches through MidletTest's key and menu helpers. It covers a quick match with one
 * weak kick and one aimed, curled kick, a friendly and its stored result, the pause menu, and
 * saving a replay and playing it back. Each test reads gameState, screenState and menuState
 * straight off the shared canvas. Each test ends back on the main menu, so the next test starts
 * there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MatchTest extends MidletTest {

    /** Aims at a point on the goal line on the far side from the wall, as a player would. */
    static void aimAt(float goalX) throws InterruptedException {
        // When the ball is right of centre (x > 0), the target is mirrored so that the aim stays
        // on the side away from the wall.
        float farSide = game.ballPos.x <= 0 ? goalX : -goalX;
        // The x offset and the distance to z -50 give the world heading. For example, a ball at x
        // 0, z -39 aiming at goal x 2 gives atan2(-2, 11), about -10.3 degrees.
        double worldHeading = Math.toDegrees(Math.atan2(game.ballPos.x - farSide, game.ballPos.z + 50));
        double turn = worldHeading - game.cameraAngle;
        // Wraps the turn into -180..180 before rounding, since the camera angle may sit whole
        // turns away. For example, 350 becomes 350 - 360 = -10.
        final float heading = Math.round(turn - 360 * Math.round(turn / 360));
        holdUntil(heading > 0 ? Canvas.LEFT : Canvas.RIGHT, "the aim", () -> game.heading == heading);
    }

    @Test
    public void quickMatchCountsTheGoalAndNotTheMiss() throws Exception {
        skipIntroCamera();
        // Seeds GameResources.random before the match starts, so every run of this test replays
        // the same way.
        GameResources.random.setSeed(1);
        choose(1);
        press(-7);
        // fireKick presses fire only, which leaves the least power, and the first assertion relies
        // on the ball stopping short.
        fireKick();
        assertFalse("a kick with the least power stops short", game.shotIsGoal);
        press(-7);
        waitFor("the second kick", () -> game.gameState == 2);
        assertEquals(0, game.currentMatch.goalsA);

        // Second kick: aim, lift to pitch 4, fire, raise power to 60, curl by at least 20 away
        // from the ball's side, then fire.
        aimAt(2);
        holdUntil(Canvas.UP, "the lift", () -> game.pitch >= 4);
        press(Canvas.KEY_NUM5);
        holdUntil(Canvas.UP, "full power", () -> game.shotPower == 60);
        holdUntil(game.ballPos.x <= 0 ? Canvas.RIGHT : Canvas.LEFT, "the curve", () -> Math.abs(game.curve) >= 20);
        press(Canvas.KEY_NUM5);
        // Fire is pressed only while each marker is within 2 of 12.5, as a player timing the key
        // would do.
        waitFor("the accuracy marker in the middle", () -> game.gameState == 4 && Math.abs(game.markerX - 12.5f) < 2);
        press(Canvas.KEY_NUM5);
        waitFor("the height marker in the middle", () -> !game.markerXMoving && Math.abs(game.markerY - 12.5f) < 2);
        press(Canvas.KEY_NUM5);
        waitFor("the end of the flight", () -> game.gameState == 13);
        assertTrue("the curled shot goes in", game.shotIsGoal);
        // The goal shows in goalsA only once the next kick has begun.
        press(-7);
        waitFor("the next kick", () -> game.gameState == 2);
        assertEquals(1, game.currentMatch.goalsA);
        press(-7);
        // -7 during the aim opens the pause menu, and item 15 leaves the match for the main menu.
        choose(15);
    }

    @Test
    public void friendlyIsPlayedToItsResult() throws Exception {
        skipIntroCamera();
        choose(2);
        choose(11);
        choose(17);
        choose(40);
        // The two team ids are read between the two item-40 picks. The stored result must later
        // name these same teams.
        byte team = GameResources.playerIds[0];
        byte opponent = GameResources.playerIds[1];
        choose(40);
        // Screen 4 is where playToTheResult has to start.
        assertEquals(4, game.screenState);
        playToTheResult();
        assertEquals(team, game.lastTeamA);
        assertEquals(opponent, game.lastTeamB);
        // lastResult must equal what the finished round itself reports.
        assertEquals(game.currentMatch.result(), game.lastResult);
        press(-7);
        assertEquals(2, game.screenState);
        // Either form of the main menu is accepted.
        assertTrue(game.menuItems == game.mainMenu || game.menuItems == game.mainMenuWithReplays);
    }

    @Test
    public void pauseMenuOpensFromTheSoftKeyAndWhenHiddenAndResumes() throws Exception {
        choose(1);
        press(-7);
        waitFor("the aim", () -> game.gameState == 2);
        press(-7);
        assertEquals(2, game.screenState);
        assertTrue(game.menuItems == game.pauseMenu);
        // Item 16 resumes the kick: screen 0 comes back with the aim state still 2.
        choose(16);
        assertEquals(0, game.screenState);
        assertEquals(2, game.gameState);

        // hideNotify alone must bring up the pause menu. showNotify leaves that menu up, so item
        // 16 is chosen again.
        game.hideNotify();
        assertEquals(2, game.screenState);
        game.showNotify();
        choose(16);
        assertEquals(2, game.gameState);
        press(-7);
        choose(15);
        assertEquals(0, game.menuState);
    }

    @Test
    public void replayIsSavedListedAndPlayedBack() throws Exception {
        choose(1);
        press(-7);
        fireKick();
        // A copy of the kick is kept to compare with where the saved replay later starts the ball.
        float[] kick = game.currentShot.clone();
        // -6 straight after the kick plays it again. At its end (state 14), -6 moves on to state
        // 15, where -7 saves it.
        press(-6);
        assertEquals("the kick plays again", 6, game.gameState);
        waitFor("the end of the replay", () -> game.gameState == 14);
        press(-6);
        assertEquals(15, game.gameState);
        press(-7);
        assertTrue(game.replaySaved);
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("CocoaFreekickShoots", false);
        // Exactly one record in the shots store shows the replay was written once.
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        press(-7);
        press(-7);
        waitFor("the next kick", () -> game.gameState == 2 || game.gameState == 10);
        press(-7);
        choose(15);

        // Item 54 opens the replay list and -7 plays the first entry, which must start the ball
        // where the saved kick did.
        choose(54);
        assertEquals(10, game.menuState);
        press(-7);
        assertEquals("the saved kick plays", 6, game.gameState);
        assertEquals(kick[0], game.ballPos.x, 0);
        assertEquals(kick[1], game.ballPos.z, 0);
        // During the replay, key 3 switches to camera mode 4 and RIGHT moves it on to mode 5.
        press(Canvas.KEY_NUM3);
        assertEquals(4, game.camera.mode);
        press(Canvas.RIGHT);
        assertEquals(5, game.camera.mode);
        waitFor("the replay list again", () -> game.screenState == 2 && game.menuState == 10);
        press(-6);
        assertEquals(0, game.menuState);
    }
}
