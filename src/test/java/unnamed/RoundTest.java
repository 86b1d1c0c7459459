/*
 * Exercises Round directly, with no MIDlet. advance takes whether the current kick scored and
 * returns true once the round is over. Covers which side a goal counts for, the regular five kicks
 * each, a draw going to a shoot-out unless the round is hard, the early end of a shoot-out, sudden
 * death, practice that never ends, and a computer side reaching its target.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Round scoring with two players, where no side plays automatically. */
public class RoundTest {

    static Round twoPlayers(boolean hard) {
        // The fourth argument is true here. The computer-opponent test passes false there to leave
        // side B to the computer. The last argument is the hard flag.
        return new Round((byte) 3, true, (byte) 11, true, hard);
    }

    /** Plays the ten kicks of the regular phase; A's kicks score as given, B's never. */
    static boolean playRegular(Round round, boolean... goalsA) {
        boolean over = false;
        // Each pass plays A's kick, then B's missed kick, so advance's answer after B's fifth kick
        // tells whether the regular phase ended.
        for (int kick = 0; kick < 5; kick++) {
            round.advance(goalsA[kick]);
            over = round.advance(false);
        }
        return over;
    }

    @Test
    public void goalsCountForTheSideWhoseTurnItIs() {
        Round round = twoPlayers(false);
        // Kicks alternate A, B, A: goals on the first two give each side 1. turn reads 4 after
        // three kicks, so it is not a plain kick count.
        round.advance(true);
        round.advance(true);
        round.advance(false);
        assertEquals(1, round.goalsA);
        assertEquals(1, round.goalsB);
        assertEquals(4, round.turn);
    }

    @Test
    public void regularPhaseEndsWithTheLeader() {
        Round round = twoPlayers(false);
        assertTrue(playRegular(round, true, false, false, false, false));
        // 74 is the mark for an A win and 1 for a B lead, the same marks Solver records.
        assertEquals(74, round.result());
        assertFalse(round.shootout);

        Round lost = twoPlayers(false);
        lost.advance(false);
        lost.advance(true);
        assertEquals("B leads", 1, lost.result());
    }

    @Test
    public void drawGoesToTheShootOutUnlessHard() {
        assertTrue("a hard round ends on a draw", playRegular(twoPlayers(true), false, false, false, false, false));

        Round round = twoPlayers(false);
        assertFalse(playRegular(round, false, false, false, false, false));
        assertTrue(round.shootout);
        assertEquals(0, round.penaltyIndex);
        // Twelve goal slots are kept for the shoot-out. Even slots are A's kicks, as the early-end
        // test uses.
        assertEquals(12, round.shootoutGoals.length);
    }

    @Test
    public void shootOutEndsOnceNoLaterKickCanChangeIt() {
        Round round = twoPlayers(false);
        playRegular(round, false, false, false, false, false);
        // A scores every kick and B misses every one: after six slots A has 3 and B 3 misses.
        boolean over = false;
        int slots = 0;
        while (!over) {
            over = round.advance(round.penaltyIndex % 2 == 0);
            slots++;
        }
        assertEquals(6, slots);
        assertEquals(74, round.result());
    }

    @Test
    public void suddenDeathGoesOnWhileBothScore() {
        Round round = twoPlayers(false);
        playRegular(round, false, false, false, false, false);
        // Ten scored slots leave the sides level and switch the round to sudden death.
        for (int slot = 0; slot < 10; slot++) {
            assertFalse(round.advance(true));
        }
        assertTrue(round.suddenDeath);
        // || stops at the first true, but both calls run here because the first returns false.
        assertFalse("both scored slots 10 and 11", round.advance(true) || round.advance(true));
        assertEquals("the pair is played again", 10, round.penaltyIndex);
        round.advance(true);
        assertTrue(round.advance(false));
        assertEquals(74, round.result());
    }

    @Test
    public void practiceRoundNeverEnds() {
        Round round = twoPlayers(false);
        // start with true as its second argument turns the same round into practice, where 30
        // scoring kicks neither end it nor count for A.
        round.start(false, true);
        for (int i = 0; i < 30; i++) {
            assertFalse(round.advance(true));
        }
        assertEquals(0, round.goalsA);
    }

    @Test
    public void computerOpponentAlwaysReachesAGuaranteedTarget() {
        GameResources.random.setSeed(5);
        Round round = new Round((byte) 3, true, (byte) 11, false, false);
        // Only A's misses are fed in, at most five, and the loop stops as soon as advance reports
        // the end. B's goals must then equal target.
        for (int kick = 0; kick < 5 && !round.advance(false); kick++) {
        }
        assertEquals(round.target, round.goalsB);
    }
}
