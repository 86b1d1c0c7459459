/*
 * Drives the inherited game through its menus to start a tournament, play its first match, quit
 * and continue it, and checks that the player's team, match and goal tally survive the reload. The
 * second test plays a whole tournament on a Solver directly, then hands it to the game at the
 * result screen to check the champion's high-score entry. Both tests read and set the game's
 * fields tournament, currentMatch, screenState and menuItems, and key codes -6 and -7 are the left
 * and right soft keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TournamentTest extends MidletTest {

    @Test
    public void tournamentIsStartedPlayedSavedAndContinued() throws Exception {
        skipIntroCamera();
        choose(2);
        choose(10);
        choose(17);
        choose(40);
        choose(20);
        assertTrue(game.menuItems == game.tournamentMenu);
        Round first = game.currentMatch;
        byte team = GameResources.playerIds[0];
        // The player's first team must play in the opening round, on either side.
        assertTrue(first.teamA == team || first.teamB == team);
        // More visits than the menu stack has room for.
        for (int visit = 0; visit < 11; visit++) {
            // Opening the table and backing out with the left soft key must return to the
            // tournament menu each time, or the next pass would not find the table.
            choose(14);
            assertEquals("the group table", 12, game.screenState);
            press(-6);
        }

        choose(13);
        assertEquals(4, game.screenState);
        playToTheResult();
        // Goals are read from whichever side the player's team took.
        int goals = first.teamA == team ? first.goalsA : first.goalsB;
        press(-7);
        assertTrue(game.menuItems == game.tournamentMenu);
        assertTrue("the next match", game.currentMatch != first);
        // After one match the team's running tally equals that match's goals.
        assertEquals(goals, game.tournament.scores[0]);
        Round next = game.currentMatch;

        choose(15);
        // Quitting drops the tournament from memory, so what continues below can only come from
        // the saved state.
        assertNull(game.tournament);
        choose(2);
        assertTrue("the modes offer to continue", game.menuItems == game.playMenuWithContinue);
        choose(3);
        assertTrue(game.menuItems == game.tournamentMenu);
        assertEquals(next.teamA, game.currentMatch.teamA);
        assertEquals(next.teamB, game.currentMatch.teamB);
        assertEquals(goals, game.tournament.scores[0]);
        // Quits again so the game ends this test holding no tournament.
        choose(15);
    }

    @Test
    public void championIsCrownedAndScoredAtTheEnd() throws Exception {
        byte team = GameResources.playerIds[0];
        Solver solver = new Solver((byte) 20, 1);
        // solve returns the next round until the tournament is over, then null.
        for (Round round = solver.solve(); round != null; round = solver.solve()) {
            boolean home = round.teamA == team;
            // Home or away, the player's team wins 4-0: 4 for side A when it is teamA, otherwise 4
            // for side B.
            solver.recordResult(home ? (byte) 74 : (byte) 1, home ? (byte) 4 : 0, home ? 0 : (byte) 4);
        }
        // As the final's last kick leaves the game: no next round, the result screen up.
        game.tournament = solver;
        game.currentMatch = null;
        game.screenState = 9;
        // Winning every match puts the team first in the final placements.
        assertEquals(team, solver.finalPlacements()[0]);
        press(-7);
        assertNull(game.tournament);
        assertEquals(2, game.screenState);
        // First place with 28 goals in 7 matches, 80 per cent of the 35 that count as full.
        assertEquals(GameResources.getPlayerName(0), GameResources.getScoreName(0));
        assertEquals(1, GameResources.highScoreStats[0][0]);
        assertEquals(80, GameResources.highScoreStats[0][1]);
        // After the game has finished the tournament, no saved one can be loaded.
        assertFalse("nothing is left to continue", GameResources.loadTournament(new Solver((byte) 20, 1)));
    }
}
