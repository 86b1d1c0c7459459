/*
 * Draws one bar filled by a value clamped to 0–100. All fields are static, so every instance
 * shares one bar, and a new instance moves it and resets progress to 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar {

	private static int progress;
	private static int x;
	private static int y;
	private static int width;
	private static int height;

	public ProgressBar(int left, int top, int barWidth, int barHeight) {
			setBounds(left, top, barWidth, barHeight);
	}

	private static void setBounds(int left, int top, int barWidth, int barHeight) {
		x = left;
		y = top;
		width = barWidth;
		height = barHeight;
		progress = 0;
	}

	public final void increment(int amount) {
		setValue(progress + amount);
	}

	private static void setValue(int value) {
		if (value < 0) {
			value = 0;
		} else if (value > 100) {
			value = 100;
		}

		progress = value;
	}

	public static synchronized void paint(Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(0);
		// The fill covers the inner width inside a 1-pixel border: width 102 at progress 50 gives
		// 50 pixels.
		int filled = (width - 2) * progress / 100;
		graphics.fillRect(x + 1, y + 1, filled, height - 2);
	}

}
