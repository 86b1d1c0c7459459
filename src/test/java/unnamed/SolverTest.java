/*
 * Drives Solver without the MIDlet, with the player's team set in playerIds[0] before each test.
 * solve hands back the next Round, which the tests check involves that team, and recordResult
 * stores its mark. After that the tests read the 32-row table, countPoints, the group order from
 * buildOrder, the knockout bracket and the final placements. Once the player's tournament is over,
 * solve returns null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The tournament: eight groups of four, then the knockout bracket, for one player's team. */
public class SolverTest {

    /**
     * The player's team id, written into slot 0 of playerIds before each test.
     */
    static final byte TEAM = 11;

    @Before
    public void onePlayer() {
        GameResources.playerIds[0] = TEAM;
    }

    /** The mark that records a win for the player's team in the round solve handed back. */
    static byte win(Round round) {
        // Gives 74 when the player is team A and 1 when team B. The semi-final test turns a win
        // into a loss with 75 - mark, which swaps 74 and 1.
        return round.teamA == TEAM ? (byte) 74 : (byte) 1;
    }

    @Test
    public void groupStageFillsEveryPairingWithAResult() {
        Solver solver = new Solver((byte) 20, 1);
        int rounds = 0;
        // The loop ends when groupStage turns false, after the player's three matches, yet every
        // pairing in every group must hold a result.
        for (Round round = solver.solve(); solver.groupStage; round = solver.solve()) {
            assertTrue(round.teamA == TEAM || round.teamB == TEAM);
            solver.recordResult(win(round), (byte) 2, (byte) 0);
            rounds++;
        }
        assertEquals("the player's three group matches", 3, rounds);
        // Column 0 holds a team id, and columns 1 to 3 hold one mark per group opponent.
        for (int row = 0; row < 32; row++) {
            for (int column = 1; column < 4; column++) {
                byte mark = solver.table[row][column];
                assertTrue(mark == 1 || mark == 2 || mark == 74);
            }
        }
        int points = 0;
        for (int row = 0; row < 32; row++) {
            points += solver.countPoints((byte) row);
        }
        int draws = 0;
        for (int row = 0; row < 32; row++) {
            for (int column = 1; column < 4; column++) {
                draws += solver.table[row][column] == 2 ? 1 : 0;
            }
        }
        // Each of the 48 group matches gives 3 points unless drawn. A draw is marked in both
        // teams' rows and gives 2 points in total. Hence the total is 144 - draws/2: for example,
        // 10 draw marks make 5 drawn matches and 139 points.
        assertEquals("3 points a win, 1 a draw, 48 matches", 48 * 3 - draws / 2, points);
        // scores[0] adds the second argument of the player's three results: 3 × 2 = 6.
        assertEquals(6, solver.scores[0]);
    }

    @Test
    public void groupOrderSortsByPointsAndTheBracketSeparatesGroupPartners() {
        Solver solver = new Solver((byte) 20, 1);
        for (Round round = solver.solve(); solver.groupStage; round = solver.solve()) {
            solver.recordResult(win(round), (byte) 0, (byte) 0);
        }
        for (int group = 0; group < 8; group++) {
            // buildOrder gives positions 0 to 3 within the group, so group*4 + order[i] is a table
            // row.
            byte[] order = solver.buildOrder(group);
            for (int place = 1; place < 4; place++) {
                assertTrue(solver.countPoints((byte) (group * 4 + order[place - 1]))
                        >= solver.countPoints((byte) (group * 4 + order[place])));
            }
            byte first = solver.table[group * 4 + order[0]][0];
            byte second = solver.table[group * 4 + order[1]][0];
            int firstSlot = indexOf(solver.bracket, first);
            int secondSlot = indexOf(solver.bracket, second);
            // Bracket slots below 8 form one half of the draw.
            assertTrue("group winners and runners-up sit in opposite halves", (firstSlot < 8) != (secondSlot < 8));
        }
        int group = indexOfRow(solver, TEAM) / 4;
        assertEquals("the player won the group", TEAM, solver.table[group * 4 + solver.buildOrder(group)[0]][0]);
    }

    @Test
    public void winningEveryKnockoutRoundMakesTheChampion() {
        Solver solver = new Solver((byte) 21, 1);
        int rounds = 0;
        Round round = solver.solve();
        while (round != null) {
            solver.recordResult(win(round), (byte) 1, (byte) 0);
            round = solver.solve();
            rounds++;
        }
        assertFalse(solver.groupStage);
        assertEquals("three group matches, last sixteen, quarter, semi and final", 7, rounds);
        byte[] standings = solver.finalPlacements();
        assertEquals(TEAM, standings[0]);
        // finalPlacements lists four teams with the champion first.
        assertEquals(4, standings.length);
        assertNull(solver.solve());
    }

    @Test
    public void losingTheSemiFinalLeavesTheThirdPlaceMatch() {
        Solver solver = new Solver((byte) 20, 1);
        int knockoutRounds = 0;
        Round round = solver.solve();
        while (round != null) {
            // Phase 3 is the semi-final. Losing it leads to the third-place match instead of the
            // final, which gives four knockout rounds.
            boolean semiFinal = !solver.groupStage && solver.phase == 3;
            solver.recordResult(semiFinal ? (byte) (75 - win(round)) : win(round), (byte) 0, (byte) 0);
            knockoutRounds += solver.groupStage ? 0 : 1;
            round = solver.solve();
            assertTrue(round == null || round.teamA == TEAM || round.teamB == TEAM);
        }
        assertEquals("last sixteen, quarter, semi and the match for third", 4, knockoutRounds);
        byte[] standings = solver.finalPlacements();
        // After the third-place match, the team finishes third or fourth.
        assertTrue(standings[2] == TEAM || standings[3] == TEAM);
    }

    static int indexOf(byte[] values, byte value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    static int indexOfRow(Solver solver, byte team) {
        for (int row = 0; row < solver.table.length; row++) {
            if (solver.table[row][0] == team) {
                return row;
            }
        }
        return -1;
    }
}
