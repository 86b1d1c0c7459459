/*
 * Runs the game as a MIDlet wrapped by an ad controller. startApp creates and starts the
 * controller once and remembers the displayable that was current at launch. fxStart then marks the
 * game started, shows that view and starts the game. Closing goes through destroyApp, where
 * bDestroyAdvShowed limits the exit ad to one showing.
 */
package unnamed;

import ads.portal.client.AdController;
import ads.portal.client.ScoreView;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

public class iMidlet extends unnamed.Game {
	public static int APP_ID = 0;
	public static String APP_NAME = "FreekickFootball";
	public static String APP_IDS = "20";
	static iMidlet instance;
	public boolean qStarted = false;
	public boolean gameMidletStarted = false;
	public static AdController adController = null;

	public boolean fxIsStarted() {
		return gameMidletStarted;
	}

	public String fxGetAppName() {
		return APP_NAME;
	}

	public long fxGetAppID() {
		return APP_ID;
	}

	public int fxGetScore() {
		return 0;
	}

	public iMidlet() {
		// APP_ID is parsed from APP_IDS here, so the static field holds 0 until the first instance
		// is built.
		APP_ID = Integer.parseInt(APP_IDS);
		instance = this;
	}

	public void fxContinueGame() {
		// Clearing lastView stops a later fxStart from switching back to it.
		myDisplay.setCurrent(lastView);
		lastView = null;
	}

	public void pauseApp() {
	}

	public void fxStart() {
		try {
			gameMidletStarted = true;
			if (lastView != null) {
				myDisplay.setCurrent(lastView);
			}
			super.startGame();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fxDestroy() {
		try {
			// Setting the flag first makes destroyApp skip the ad and go straight to releasing and
			// exiting.
			bDestroyAdvShowed = true;
			destroyApp(true);
		} catch (Throwable e) {
		}

		super.notifyDestroyed();
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// The first request that may be refused shows an ad and refuses to close by throwing; an
		// unconditional one, or a later call, releases the controller and exits.
		if (!bDestroyAdvShowed && !unconditional) {
			bDestroyAdvShowed = true;
			adController.showAds(new int[] {5});
			adController.sendEvent((byte) 16);
			throw new MIDletStateChangeException("");
		}

		AdController.release();
		super.destroyApp(true);
		super.notifyDestroyed();
	}

	public void startApp() {
		// qStarted restricts this setup to the first call of startApp.
		if (!qStarted) {
			qStarted = true;
			myDisplay = Display.getDisplay(this);
			lastView = myDisplay.getCurrent();
			adController = new AdController(this);
			adController.start();
		}
	}

	private static Displayable lastView;
	private static Display myDisplay;

	public static void fxShowScores(Canvas canvas) {
		// Builds the score page address from the controller's server address, the app name and the
		// channel id, then opens it over the given canvas.
		String url = AdController.serverUrl + "/wap/ac_showscore.jsp" + "?app="
				+ APP_NAME + "_" + AdController.channelId;
		ScoreView.open(url, instance, canvas, adController.settings, null);
	}

	boolean bDestroyAdvShowed = false;

	public static void fxEnd() {
		// Shows the exit ad only if it has not been shown yet; the exception that destroyApp
		// throws to refuse closing is swallowed here.
		if (!instance.bDestroyAdvShowed) {
			try {
				instance.destroyApp(false);
			} catch (Exception e) {
			}
		}
	}
}
