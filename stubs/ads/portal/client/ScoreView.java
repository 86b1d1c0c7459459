/*
 * Stand-in for the score-board service's view, which is not rebuilt: a plain screen that shows
 * the board's address, with a Back command that returns to the game's canvas.
 */
package ads.portal.client;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class ScoreView {

    public static void open(String url, MIDlet midlet, final Canvas canvas, Hashtable settings, Object listener) {
        final Display display = Display.getDisplay(midlet);
        Form form = new Form("Scores");
        form.append(url);
        form.addCommand(new Command("Back", Command.BACK, 1));
        form.setCommandListener(new CommandListener() {
            public void commandAction(Command command, Displayable displayable) {
                display.setCurrent(canvas);
            }
        });
        display.setCurrent(form);
    }
}
