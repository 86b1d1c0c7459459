package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts unnamed.iMidlet in MicroEmulator's headless mode with the system class loader, so the
 * test reaches Game.scene, answers the sound question and waits for the main menu. Each test JVM
 * keeps its record stores in files of its own, so they outlive a restart of the MIDlet.
 */
public abstract class MidletTest {

    static GameCanvas game;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Only the first start in a JVM makes the directory, so a restart reads the stores the
        // previous run wrote. user.home points there too, so the file stores land in this JVM's
        // directory.
        if (System.getProperty("unnamed.rms") == null) {
            System.setProperty("unnamed.rms", Files.createTempDirectory("rms").toString());
            System.setProperty("user.home", System.getProperty("unnamed.rms"));
        }
        // Cleared so the wait below cannot see the scene left by a previous run.
        Game.scene = null;
        Headless.main(new String[] {"--rms", "file", "--usesystemclassloader", "--propertiesjad",
            "target/classes/META-INF/MANIFEST.MF", "unnamed.iMidlet"});
        // Loading is done when loadStage reaches loadStages, and the sound question is then on
        // screen.
        waitFor("the sound question", () -> Game.scene != null && Game.scene.loadStage == GameCanvas.loadStages);
        game = Game.scene;
        // Answers No to the sound question.
        press(-6);
        waitFor("the main menu", () -> game.screenState == 2);
    }

    /** Leaves from the main menu and waits until the MIDlet has closed. */
    static void exitFromMainMenu() throws InterruptedException {
        press(-6);
        waitFor("the MIDlet to close", () -> MIDletBridge.getMIDletContext() == null);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) throws InterruptedException {
        // Polls for at most 1200 × 25 ms = 30 s. The assert checks once more, so a condition met
        // during the last sleep still passes.
        for (int i = 0; i < 1200 && !condition.holds(); i++) {
            Thread.sleep(25);
        }
        assertTrue("waited for " + what, condition.holds());
    }

    static void press(int keyCode) throws InterruptedException {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
        // Gives the game loop time to see the key before the next step.
        Thread.sleep(60);
    }

    /** Holds the key down until the condition holds, as a player watching the screen would. */
    static void holdUntil(int keyCode, String what, Condition condition) throws InterruptedException {
        game.keyPressed(keyCode);
        waitFor(what, condition);
        game.keyReleased(keyCode);
        Thread.sleep(60);
    }

    /** Moves the menu cursor onto the item with this string id and selects it. */
    static void choose(int item) throws InterruptedException {
        // Fails after as many presses as there are items, instead of looping forever when the item
        // is missing.
        for (int i = 0; game.menuItems[game.cursor] != item; i++) {
            assertTrue("menu item " + item, i < game.menuItems.length);
            press(Canvas.DOWN);
        }
        press(-7);
    }

    /** Turns the intro camera (setting 70) off, which shortens every kick by its fly-by. */
    static void skipIntroCamera() throws InterruptedException {
        // choose(70) flips the setting, so it is chosen only while the camera is on.
        if (GameResources.sfxSetting) {
            choose(5);
            choose(70);
            press(-6);
        }
    }

    /** Plays the kick in front of the player with the fire key only, and waits for its end. */
    static void fireKick() throws InterruptedException {
        // 2, 8 and 10 are the states in which a kick waits to be taken.
        waitFor("a kick to take", () -> game.gameState == 2 || game.gameState == 8 || game.gameState == 10);
        // Fire is pressed until the ball is in flight (5) or the flight has ended (13).
        while (game.gameState != 5 && game.gameState != 13) {
            press(Canvas.KEY_NUM5);
        }
        waitFor("the end of the flight", () -> game.gameState == 13);
    }

    /** From the pre-match screen, plays every kick with the fire key until the result shows. */
    static void playToTheResult() throws InterruptedException {
        press(-7);
        // Screen 0 is play. Any other screen ends the loop, and only the results screen, 9, passes
        // the assert.
        while (game.screenState == 0) {
            fireKick();
            press(-7);
            waitFor("the next kick or the result", () -> game.screenState != 0 || game.gameState == 2 || game.gameState == 8 || game.gameState == 10);
        }
        assertEquals(9, game.screenState);
    }
}
