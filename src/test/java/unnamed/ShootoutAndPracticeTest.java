/*
 * Plays a shoot-out match to its winner, and the three practice options, using fire-only kicks and
 * MidletTest's menu helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShootoutAndPracticeTest extends MidletTest {

    @Test
    public void penaltyShootOutIsPlayedToAWinner() throws Exception {
        skipIntroCamera();
        choose(2);
        choose(72);
        choose(17);
        choose(40);
        choose(40);
        playToTheResult();
        assertTrue(game.currentMatch.shootout);
        // 1 and 74 are the only two marks a decided result can carry.
        assertTrue("a shoot-out has no draw", game.lastResult == 1 || game.lastResult == 74);
        press(-7);
        assertEquals(0, game.menuState);
    }

    @Test
    public void practiceOffersFreeKicksPenaltiesAndGoalkeepingWithoutEnd() throws Exception {
        skipIntroCamera();
        // Practice options 23, 24 and 25 start in game states 2, 10 and 8 in that order. After one
        // kick, another must follow with goalsA still 0, and only the first option must not be a
        // shoot-out.
        int[] firstState = {2, 10, 8};
        for (int option = 0; option < 3; option++) {
            choose(2);
            choose(12);
            choose(40);
            choose(23 + option);
            press(-7);
            final int state = firstState[option];
            waitFor("the first kick of practice " + option, () -> game.gameState == state);
            assertTrue(game.currentMatch.practiceRound);
            fireKick();
            press(-7);
            waitFor("another kick", () -> game.gameState == 2 || game.gameState == 8 || game.gameState == 10);
            assertEquals(0, game.currentMatch.goalsA);
            assertFalse(game.currentMatch.shootout && option == 0);
            press(-7);
            choose(15);
        }
    }
}
