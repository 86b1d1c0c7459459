/*
 * Runs the game as a MIDlet. The constructor loads resources and builds the shared GameCanvas,
 * startGame shows it and calls its update on a Timer thread, and destroyApp stops the timer and
 * sounds and then saves players, settings and any tournament.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// Entry point / MIDlet
/**
 * Game Entry Point
 * 
 */

public abstract class Game extends MIDlet {
    public static Display display;
    public static Game instance;
    public static GameCanvas scene;

    Timer timer = new Timer();

    public Game() {
        instance = this;
        display = Display.getDisplay(this);

        // Any exception here is swallowed and can leave scene null, which the timer task and
        // pauseApp check for.
        try {
            GameResources.loadPlayers2();
            GameResources.loadShots();
            GameResources.loadSprites();
            GameResources.loadSettings();
            GameResources.loadStrings();
            scene = new GameCanvas();
        } catch(Exception e) {
        }
    }

    public void startGame() {

        try {
            display.setCurrent(scene);
            // Fixed-delay scheduling: the first run is immediate, then each run starts 50 ms after
            // the previous one ends, so at most about 20 updates a second.
            timer.schedule(new TimerTask()
            {
                public final void run()
                {
                    if (scene != null)
                    {
                        // Catching here stops one failed update from killing the Timer thread,
                        // which would cancel every later run.
                        try {
                            scene.update();
                            return;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("timer task in Game.java " + e.toString());
                        }
                    }
                }
            }, 0L, 50L);
        } catch(Exception e2) {
            // If showing or scheduling fails, the canvas is shown with errorMode 1.
            try {
                GameResources.loadStrings();
                scene.errorMode =  1;
                display.setCurrent(scene);
            } catch(Exception e) {
            }

        }
    }

    public void pauseApp() {
        if (scene != null)
            scene.hideNotify();
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        timer.cancel();
        GameResources.stopSounds();

        // Any exception skips the remaining saves and the 200 ms sleep. A null scene fails at the
        // tournament check, after players and settings are saved.
        try {
            GameResources.savePlayers();
            GameResources.saveSettings();
            if (scene.tournament != null)
                GameResources.saveTournament(scene.tournament, true);
            Thread.sleep(200L); } catch (Exception e) { } 

            System.gc();
    }

    public final void exitGame() {   	
        try {
            destroyApp(false);
            iMidlet.fxEnd();
        } catch(Exception e) {
        }
    }
}
