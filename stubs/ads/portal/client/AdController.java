/*
 * Stand-in for the ad and score-board service's controller, which is not rebuilt: it shows no
 * ads and makes no network call. start() hands the MIDlet its fxStart(); the exit event hands it
 * fxDestroy() once the current event, the refusing destroyApp, has returned.
 */
package ads.portal.client;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AdController {

    /** The score board's address; a setting, pointing at this machine unless it is set. */
    public static String serverUrl = System.getProperty("ads.serverUrl") != null ? System.getProperty("ads.serverUrl") : "http://localhost";
    public static String channelId = "0";

    public Hashtable settings = new Hashtable();

    private final MIDlet midlet;

    public AdController(MIDlet midlet) {
        this.midlet = midlet;
    }

    public void start() {
        call("fxStart");
    }

    public void showAds(int[] adIds) {
    }

    public void sendEvent(byte event) {
        if (event == 16) {
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    call("fxDestroy");
                }
            });
        }
    }

    public static void release() {
    }

    private void call(String method) {
        try {
            midlet.getClass().getMethod(method).invoke(midlet);
        } catch (Exception e) {
            throw new IllegalStateException(method + " failed: " + e);
        }
    }
}
