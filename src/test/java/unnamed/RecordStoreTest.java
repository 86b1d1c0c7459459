/*
 * Round-trips persisted data through GameResources. It covers tournaments in the group stage and
 * in the knockouts, an ended tournament, stored shots with the keeper or wall state they carry,
 * player ids and names, and the high-score table. Most tests save, clear or replace the in-memory
 * copy, load again, and compare field by field. The MIDlet started by MidletTest supplies the wall
 * placer and the record stores.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.Transform;

import org.junit.Test;

/** What GameResources writes to the record stores comes back as it was. */
public class RecordStoreTest extends MidletTest {

    /**
     * Builds a tournament of the given mode and records results for it. The player's side gets
     * mark 74 when it is team A and 1 otherwise, the same marks SolverTest's win uses.
     */
    static Solver played(int mode, boolean intoKnockouts) {
        Solver solver = new Solver((byte) mode, 1);
        Round round = solver.solve();
        // && binds tighter than ||, so at least two results are recorded. With intoKnockouts,
        // recording goes on for as long as the group stage lasts.
        for (int i = 0; i < 2 || intoKnockouts && solver.groupStage; i++) {
            solver.recordResult(round.teamA == GameResources.playerIds[0] ? (byte) 74 : (byte) 1, (byte) 2, (byte) 1);
            round = solver.solve();
        }
        return solver;
    }

    static Solver saveAndLoad(Solver saved) throws Exception {
        GameResources.saveTournament(saved, true);
        // The group-stage test saves a mode-21 tournament into this mode-20 solver, so matching
        // fields can only come from the record.
        Solver loaded = new Solver((byte) 20, 1);
        assertTrue(GameResources.loadTournament(loaded));
        return loaded;
    }

    static void assertSameTournament(Solver saved, Solver loaded) {
        assertEquals(saved.groupStage, loaded.groupStage);
        assertEquals(saved.count, loaded.count);
        assertArrayEquals(saved.scores, loaded.scores);
        // The table has 32 rows, and each row is compared whole.
        for (int row = 0; row < 32; row++) {
            assertArrayEquals(saved.table[row], loaded.table[row]);
        }
    }

    @Test
    public void tournamentInTheGroupStageComesBack() throws Exception {
        Solver saved = played(21, false);
        Solver loaded = saveAndLoad(saved);
        assertTrue(loaded.groupStage);
        assertSameTournament(saved, loaded);
        // Beyond the stored fields, the next pairing that solve picks must also agree between the
        // two copies.
        Round next = loaded.solve();
        Round expected = saved.solve();
        assertEquals(expected.teamA, next.teamA);
        assertEquals(expected.teamB, next.teamB);
    }

    @Test
    public void tournamentInTheKnockoutsComesBackWithItsBracket() throws Exception {
        Solver saved = played(20, true);
        Solver loaded = saveAndLoad(saved);
        assertFalse(loaded.groupStage);
        assertEquals(saved.phase, loaded.phase);
        assertArrayEquals(saved.bracket, loaded.bracket);
        assertArrayEquals(saved.firstWon, loaded.firstWon);
        assertArrayEquals(saved.roundTeams, loaded.roundTeams);
        // Only the length of nextRoundTeams is compared, not its contents.
        assertEquals(saved.nextRoundTeams.length, loaded.nextRoundTeams.length);
        assertEquals(saved.row, loaded.row);
        assertEquals(saved.knockoutMatch, loaded.knockoutMatch);
    }

    @Test
    public void endedTournamentIsNotLoaded() throws Exception {
        // Saving null with false ends the tournament, after which loadTournament must refuse by
        // returning false.
        GameResources.saveTournament(null, false);
        assertFalse(GameResources.loadTournament(new Solver((byte) 20, 1)));
    }

    @Test
    public void shotsKeepTheKeeperOrTheWallThatGoesWithThem() throws Exception {
        AvoidanceController keeper = new AvoidanceController(game.wallPlacer, new Transform());
        // Mode 4 and trim 0.3 are set so that a restored keeper can be told apart.
        keeper.mode = 4;
        keeper.trim = 0.3f;
        float[] penalty = {0, -39, -12, 3, 0, 50, 3, 11};
        GameResources.saveShot(1, penalty, keeper, game.wallPlacer);
        WallPlacer wall = game.wallPlacer;
        // Jumper 0 gets length 17 and start 300, and jumper 1 gets start 0. After restore, jumper
        // 0 jumps with time 0, while jumper 1 does not and has time -1.
        wall.jumpLength[0] = 17;
        wall.jumpStart[0] = 300;
        wall.jumpStart[1] = 0;
        float[] freeKick = {5, -27, 4, 9, 10, 45, 7, 2};
        GameResources.saveShot(2, freeKick, keeper, wall);

        // Blanking the in-memory slots makes loadShots refill them from the store.
        GameResources.shotData[1] = new float[8];
        GameResources.shotData[2] = new float[8];
        GameResources.loadShots();
        assertArrayEquals(penalty, GameResources.getShotData(1), 0);
        assertArrayEquals(freeKick, GameResources.getShotData(2), 0);

        AvoidanceController restored = new AvoidanceController(wall, new Transform());
        // Restoring the penalty puts the keeper at x = trim (0.3) and z -49.5.
        GameResources.restoreShot(1, restored, wall);
        assertEquals(4, restored.mode);
        assertEquals(0.3f, restored.keeperPos.x, 0);
        assertEquals(-49.5f, restored.keeperPos.z, 0);
        // jumpLength is cleared first, so reading 17 after the restore proves it came from the
        // stored shot.
        wall.jumpLength[0] = 0;
        GameResources.restoreShot(2, restored, wall);
        assertEquals(17, wall.jumpLength[0]);
        assertTrue(wall.jumping[0]);
        assertEquals(0, wall.jumpTime[0]);
        assertFalse(wall.jumping[1]);
        assertEquals(-1, wall.jumpTime[1]);
    }

    @Test
    public void playersComeBack() throws Exception {
        // The ids are put back at the end, since other tests read the player's team from slot 0.
        byte[] ids = GameResources.playerIds.clone();
        GameResources.playerIds[2] = 30;
        GameResources.playerNameChars[2][0] = 5;
        GameResources.savePlayers();
        GameResources.playerIds[2] = 0;
        GameResources.playerNameChars[2][0] = 0;
        GameResources.loadPlayers2();
        assertEquals(30, GameResources.playerIds[2]);
        assertEquals(5, GameResources.playerNameChars[2][0]);
        GameResources.playerIds = ids;
    }

    @Test
    public void highScoresStayInPlaceOrder() throws Exception {
        // Starts from the preset table. NEW in place 1 lands third, behind the two preset leaders.
        // LATE, in place 2, falls off despite its 99.
        GameResources.loadDefaultScores();
        GameResources.addScore((byte) 1, (byte) 45, "NEW", (byte) 9);
        GameResources.addScore((byte) 2, (byte) 99, "LATE", (byte) 9);
        // Re-reading the table from its store means the order is checked after the round trip, not
        // just in memory.
        GameResources.initHighScores("CocoaFreekickTsbase", (byte) GameResources.highScoreNames.length);
        assertEquals("EON", GameResources.getScoreName(0));
        assertEquals("JAKE", GameResources.getScoreName(1));
        assertEquals("NEW", GameResources.getScoreName(2));
        for (int i = 0; i < GameResources.highScoreNames.length; i++) {
            assertFalse("a second place below every first place falls off", "LATE".equals(GameResources.getScoreName(i)));
        }
    }
}
