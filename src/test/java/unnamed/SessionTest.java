/*
 * Checks behaviour that spans the session. It covers the start after the sound question, the
 * high-score screen and its reset, the help and about pages, the ad-service calls on iMidlet, and
 * players and settings surviving a restart. Menus are driven through MidletTest's helpers, and
 * GameResources is read directly. Restarts go through exitFromMainMenu or destroyApp and then
 * startMidlet, so the state must survive in the test JVM's record-store files.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SessionTest extends MidletTest {

    static int records(String store) throws Exception {
        // Opening with create set to true means a missing store counts as 0 records rather than
        // failing.
        RecordStore recordStore = RecordStore.openRecordStore(store, true);
        int count = recordStore.getNumRecords();
        recordStore.closeRecordStore();
        return count;
    }

    @Test
    public void startShowsTheMainMenuAfterTheSoundQuestion() throws Exception {
        waitFor("the canvas on the display", () -> Game.display.getCurrent() == game);
        assertTrue(game.menuItems == game.mainMenu);
        // The -6 press in startMidlet is the answer whose effect is checked here.
        assertFalse("the answer No turned the music off", GameResources.musicPlaying);
        assertEquals("Quick match", GameResources.getLangString((short) game.menuItems[0]));
    }

    @Test
    public void highScoresShowAndReset() throws Exception {
        // A first-place entry with 99 goes to the top, so item 4's screen shows it first.
        GameResources.addScore((byte) 1, (byte) 99, "ACE", (byte) 3);
        choose(4);
        assertEquals(5, game.screenState);
        assertEquals("ACE", GameResources.getScoreName(0));
        press(-7);
        choose(5);
        // Item 52 resets the table. initHighScores then reads the store, proving the reset was
        // written and not only shown.
        choose(52);
        assertEquals(6, game.screenState);
        GameResources.initHighScores("CocoaFreekickTsbase", (byte) GameResources.highScoreNames.length);
        assertEquals("the stored table is the preset one again", "EON", GameResources.getScoreName(0));
        press(-6);
        press(-6);
    }

    @Test
    public void helpPagesAndAboutWithTheVersion() throws Exception {
        choose(6);
        choose(63);
        assertEquals(6, game.screenState);
        // The page is string 76 in full. It begins with the title of item 63 followed by a
        // newline.
        assertEquals(GameResources.getLangString((short) 76), game.pageText);
        assertTrue("the item is its page's title", game.pageText.startsWith(GameResources.getLangString((short) 63) + "\n"));
        press(-6);
        press(-6);
        choose(7);
        // indexOf above 0 requires the version to appear after some leading text.
        assertTrue(game.pageText, game.pageText.indexOf("1.0.0") > 0);
        press(-6);
    }

    @Test
    public void adServiceCallsOnTheMidlet() throws Exception {
        assertTrue(iMidlet.instance.fxIsStarted());
        assertEquals(iMidlet.APP_NAME, iMidlet.instance.fxGetAppName());
        assertEquals(20, iMidlet.instance.fxGetAppID());
        assertEquals(0, iMidlet.instance.fxGetScore());
        iMidlet.fxShowScores(game);
        waitFor("the score board", () -> Game.display.getCurrent() instanceof Form);
        Form board = (Form) Game.display.getCurrent();
        // The score board's first item must be a link ending in the app name and score 0.
        assertTrue(((StringItem) board.get(0)).getText().endsWith("/wap/ac_showscore.jsp?app=" + iMidlet.APP_NAME + "_0"));
        // The board replaces the canvas, so the canvas is put back and awaited before later tests
        // press keys.
        Game.display.setCurrent(game);
        waitFor("the canvas again", () -> Game.display.getCurrent() == game);
    }

    @Test
    public void exitSavesAndClosesTheMidlet() throws Exception {
        exitFromMainMenu();
        startMidlet();
        // Leaving from the menu writes one record each for players and settings.
        assertEquals(1, records("CocoaFreekickFootballPlayers"));
        assertEquals(1, records("CocoaFreekickGamesettings"));

        // The phone closing it outright saves too.
        boolean replayOffer = GameResources.musicSetting;
        // The flipped value is saved by destroyApp, then the in-memory value is put back, so only
        // a load from the store can show the flip after the restart.
        GameResources.musicSetting = !replayOffer;
        iMidlet.instance.destroyApp(true);
        GameResources.musicSetting = replayOffer;
        startMidlet();
        assertEquals(!replayOffer, GameResources.musicSetting);
    }

    @Test
    public void settingsAreKeptOverARestart() throws Exception {
        boolean replayOffer = GameResources.musicSetting;
        boolean introCamera = GameResources.sfxSetting;
        // Items 53 and 70 each flip one setting. Both in-memory values are reset before the
        // restart, so the flipped values can only come from the store.
        choose(5);
        choose(53);
        choose(70);
        press(-6);
        exitFromMainMenu();
        GameResources.musicSetting = replayOffer;
        GameResources.sfxSetting = introCamera;
        startMidlet();
        assertEquals(!replayOffer, GameResources.musicSetting);
        assertEquals(!introCamera, GameResources.sfxSetting);
    }
}
