package unnamed;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends FullCanvas implements PlayerListener {
	public static boolean paused = false;
	public static byte startScreen = 11;
	public static byte difficulty = 3;
	public static int[] textColors = {16777215, 16777215, 16777215, 16777215, 16777215};
	public byte cursor = 0;
	public final byte[] mainItems = {1, 2, 4, 5, 6, 7};
	public byte[] pauseItems = {16, 5, 6, 7, 15};
	public byte[] settingsItems = {11, 10, 72, 12, 3};
	public byte[] settingsItemsShort = {11, 10, 72, 12};
	public byte[] cardIds = {13, 14, 5, 6, 7, 15};
	public byte[] confirmItems = {23, 24, 25};
	public byte[] currentFrames;
	public byte[] itemBuffer = new byte[10];
	public byte subState = 0;
	private static int SCREEN_COLOR_A = 475955;
	private static int SCREEN_COLOR_B = 8441398;
	private static int PANEL_COLOR = 13093;
	private static int PANEL_EDGE_COLOR = 14083881;
	private static int PANEL_LINE_COLOR = 43520;
	private static int SCREEN_COLOR_F = 10079283;
	private static int SCREEN_COLOR_H = 5295104;
	public static int lineHeight;
	public static int headerHeight;
	private static byte lineWidth;
	private static short maxWidth;
	private short headerOffset = 19;
	public byte screenState = 0;
	public static int frameCount;
	public static int screenWidth;
	public static int screenHeight;
	private static Font largeFont = Font.getFont(64, 0, 8);
	private static Font menuFont = Font.getFont(32, 1, 0);
	private static int fontLineHeight = largeFont.getHeight() + 2;
	private static int fontOffsetX;
	private static int fontOffsetY;
	String inputText;
	int catchIndex = -1;
	Animator animator;
	Camera camera;
	boolean leftPressed;
	boolean rightPressed;
	boolean upPressed;
	boolean downPressed;
	float heading = 0.0F;
	Vector3 ballPos = new Vector3();
	float cameraAngle;
	Player player;
	Tournament tournament;
	int lineCount;

	private void drawMenuBar(Graphics graphics) {
		int selected = this.camera.mode - 2;
		byte firstSprite;
		if(this.catchIndex < 0) {
			firstSprite = GameResources.slotEmptySprite;
		} else {
			if(selected == 0) {
				this.drawSprite(GameResources.slotHighlightSprite, graphics, 4, 3);
			}

			firstSprite = GameResources.slotSprite;
		}
		this.drawSprite(firstSprite, graphics, 5, 5);

		for(int slot = 1; slot < 4; ++slot) {
			this.drawSprite(GameResources.slotSprite, graphics, 5 + slot * (GameResources.spriteData[GameResources.slotSprite * 4 + 2] + 5), 5);
			if(selected == slot) {
				this.drawSprite(GameResources.slotHighlightSprite, graphics, 4 + slot * (GameResources.spriteData[GameResources.slotSprite * 4 + 2] + 5), 3);
			}
		}

		this.drawSprite(GameResources.firstIconSprite, graphics, 10, 10);
		this.drawSprite(GameResources.secondIconSprite, graphics, 10 + 1 * (5 + GameResources.spriteData[GameResources.slotSprite * 4 + 2]), 10);
		this.drawSprite(GameResources.thirdIconSprite, graphics, 10 + 2 * (5 + GameResources.spriteData[GameResources.slotSprite * 4 + 2]), 10);
		this.drawSprite(GameResources.fourthIconSprite, graphics, 10 + 3 * (5 + GameResources.spriteData[GameResources.slotSprite * 4 + 2]), 10);
	}

	private void drawBoard(Graphics graphics) {
		int w = (screenWidth - 40 - 2 * GameResources.trackTiles - 2 * GameResources.offsetX) / 8;
		int offX = 20 + GameResources.trackTiles + GameResources.offsetX;
		int offY = -GameResources.trackHeight / 2 - 1;
		int winColor = 0x00ff00;
		int loseColor = 0xff6600;
		for(int i = 0 ; i < 8; ++i) {
			graphics.setColor(0xffffff);
			graphics.drawImage(GameResources.getTrackFrame(tournament.roundKey[i]), 10, screenHeight/2 + (i-4) * GameResources.frameHeight, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawString(GameResources.getTeamName((short) (tournament.roundKey[i] + 32)), 10 + GameResources.trackTiles + 10,
				screenHeight/2 + (i-4) * GameResources.frameHeight, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(
				GameResources.getTrackFrame(tournament.roundKey[i + 8]),
				screenWidth  - 10,
				screenHeight/2 + (i-4) * GameResources.frameHeight,
				Graphics.BOTTOM | Graphics.RIGHT);
			graphics.drawString(GameResources.getTeamName(
				(short) (tournament.roundKey[i + 8] + 32)),
				screenWidth  - (10 + GameResources.trackTiles + 10),
				screenHeight/2 + (i-4) * GameResources.frameHeight,
				Graphics.BOTTOM | Graphics.RIGHT);
			graphics.setColor(winColor);

			graphics.fillRect(offX, screenHeight/2 + (i-4) * GameResources.frameHeight + offY, w, 2);
			graphics.fillRect(screenWidth - w - offX, screenHeight/2 + (i-4) * GameResources.frameHeight + offY, w, 2);
		}

		// rounds the tournament has not reached yet are drawn in the second colour only
		byte phase = tournament.phase;
		if(phase < 2) {
			winColor = loseColor;
		}

		for(int i = 0; i < 4; ++i) {
			int topColor = tournament.marked[i] ? winColor : loseColor;
			int bottomColor = tournament.marked[i] ? loseColor : winColor;
			graphics.setColor(topColor);
			graphics.fillRect(offX + w - 2, screenHeight / 2 + (2 * i - 4) * GameResources.frameHeight + offY, 2, (GameResources.frameHeight + 2) / 2);
			graphics.setColor(bottomColor);
			graphics.fillRect(offX + w - 2, screenHeight / 2 + (2 * i - 4) * GameResources.frameHeight + offY + (GameResources.frameHeight + 2) / 2, 2, (GameResources.frameHeight + 2) / 2);
			int rightTopColor = tournament.marked[i + 4] ? winColor : loseColor;
			int rightBottomColor = tournament.marked[i + 4] ? loseColor : winColor;
			graphics.setColor(rightTopColor);
			graphics.fillRect(screenWidth - w - offX, screenHeight / 2 + (2 * i - 4) * GameResources.frameHeight + offY, 2, (GameResources.frameHeight + 2) / 2);
			graphics.setColor(rightBottomColor);
			graphics.fillRect(screenWidth - w - offX, screenHeight / 2 + (2 * i - 4) * GameResources.frameHeight + offY + (GameResources.frameHeight + 2) / 2, 2, (GameResources.frameHeight + 2) / 2);
		}

		graphics.setColor(winColor);

		for(int i = 0; i < 4; ++i) {
			graphics.fillRect(offX + w - 2, screenHeight / 2 + (2 * i - 4) * GameResources.frameHeight + offY + GameResources.frameHeight / 2, w, 2);
			graphics.fillRect(screenWidth - 2 * w - offX + 2, screenHeight / 2 + (2 * i - 4) * GameResources.frameHeight + offY + GameResources.frameHeight / 2, w, 2);
		}

		if(phase < 3) {
			winColor = loseColor;
		}

		for(int i = 0; i < 2; ++i) {
			int topColor = tournament.marked[8 + i] ? winColor : loseColor;
			int bottomColor = tournament.marked[8 + i] ? loseColor : winColor;
			graphics.setColor(topColor);
			graphics.fillRect(offX + 2 * w - 2, screenHeight / 2 + (4 * i - 4) * GameResources.frameHeight + offY + GameResources.frameHeight / 2, 2, GameResources.frameHeight);
			graphics.setColor(bottomColor);
			graphics.fillRect(offX + 2 * w - 2, screenHeight / 2 + (4 * i - 4) * GameResources.frameHeight + offY + GameResources.frameHeight / 2 + (GameResources.frameHeight + 1), 2, GameResources.frameHeight + 1);
			int rightTopColor = tournament.marked[8 + i + 2] ? winColor : loseColor;
			int rightBottomColor = tournament.marked[8 + i + 2] ? loseColor : winColor;
			graphics.setColor(rightTopColor);
			graphics.fillRect(screenWidth - 2 * w - offX, screenHeight / 2 + (4 * i - 4) * GameResources.frameHeight + offY + GameResources.frameHeight / 2, 2, GameResources.frameHeight);
			graphics.setColor(rightBottomColor);
			graphics.fillRect(screenWidth - 2 * w - offX, screenHeight / 2 + (4 * i - 4) * GameResources.frameHeight + offY + GameResources.frameHeight / 2 + GameResources.frameHeight + 1, 2, GameResources.frameHeight + 1);
		}

		graphics.setColor(winColor);

		for(int i = 0; i < 2; ++i) {
			graphics.fillRect(offX + 2 * w - 2, screenHeight / 2 + (4 * i - 4) * GameResources.frameHeight + offY + GameResources.frameHeight / 2 + GameResources.frameHeight, w, 2);
			graphics.fillRect(screenWidth - 3 * w - offX + 2, screenHeight / 2 + (4 * i - 4) * GameResources.frameHeight + offY + GameResources.frameHeight / 2 + GameResources.frameHeight, w, 2);
		}

		if(phase < 4) {
			winColor = loseColor;
		}

		int finalTopColor = tournament.marked[12] ? winColor : loseColor;
		int finalBottomColor = tournament.marked[12] ? loseColor : winColor;
		graphics.setColor(finalTopColor);
		graphics.fillRect(offX + 3 * w - 2, screenHeight / 2 + -4 * GameResources.frameHeight + offY + GameResources.frameHeight / 2 + GameResources.frameHeight, 2, 2 * GameResources.frameHeight + 1);
		graphics.setColor(finalBottomColor);
		graphics.fillRect(offX + 3 * w - 2, screenHeight / 2 + -4 * GameResources.frameHeight + offY + GameResources.frameHeight / 2 + GameResources.frameHeight + (2 * GameResources.frameHeight + 1), 2, 2 * GameResources.frameHeight + 1);
		int finalRightTopColor = tournament.marked[13] ? winColor : loseColor;
		int finalRightBottomColor = tournament.marked[13] ? loseColor : winColor;
		graphics.setColor(finalRightTopColor);
		graphics.fillRect(screenWidth - 3 * w - offX, screenHeight / 2 + -4 * GameResources.frameHeight + offY + GameResources.frameHeight / 2 + GameResources.frameHeight, 2, 2 * GameResources.frameHeight + 1);
		graphics.setColor(finalRightBottomColor);
		graphics.fillRect(screenWidth - 3 * w - offX, screenHeight / 2 + -4 * GameResources.frameHeight + offY + GameResources.frameHeight / 2 + GameResources.frameHeight + (2 * GameResources.frameHeight + 1), 2, 2 * GameResources.frameHeight + 1);
		graphics.setColor(winColor);
		graphics.fillRect(offX + 3 * w - 2, screenHeight / 2 + -4 * GameResources.frameHeight + offY + GameResources.frameHeight / 2 + GameResources.frameHeight + 2 * GameResources.frameHeight, w, 2);
		graphics.fillRect(screenWidth - 4 * w - offX + 2, screenHeight / 2 + -4 * GameResources.frameHeight + offY + GameResources.frameHeight / 2 + GameResources.frameHeight + 2 * GameResources.frameHeight, w, 2);
	}

	private void drawPanel(Graphics graphics) {
		graphics.setColor(PANEL_EDGE_COLOR);
		graphics.fillArc(screenWidth / 2 - GameResources.frameWidth / 2 - GameResources.trackTiles / 2, screenHeight / 2 - (GameResources.frameHeight << 1) - GameResources.trackHeight / 2, GameResources.trackTiles, GameResources.trackHeight, 0, 360);
		graphics.fillArc(screenWidth / 2 + GameResources.frameWidth / 2 - GameResources.trackTiles / 2, screenHeight / 2 - (GameResources.frameHeight << 1) - GameResources.trackHeight / 2, GameResources.trackTiles, GameResources.trackHeight, 0, 360);
		graphics.fillArc(screenWidth / 2 - GameResources.frameWidth / 2 - GameResources.trackTiles / 2, screenHeight / 2 + (GameResources.frameHeight << 1) - GameResources.trackHeight / 2, GameResources.trackTiles, GameResources.trackHeight, 0, 360);
		graphics.fillArc(screenWidth / 2 + GameResources.frameWidth / 2 - GameResources.trackTiles / 2, screenHeight / 2 + (GameResources.frameHeight << 1) - GameResources.trackHeight / 2, GameResources.trackTiles, GameResources.trackHeight, 0, 360);
		graphics.fillRect(screenWidth / 2 - GameResources.frameWidth / 2 - GameResources.trackTiles / 2, screenHeight / 2 - (GameResources.frameHeight << 1), GameResources.frameWidth + GameResources.trackTiles, GameResources.frameHeight << 2);
		graphics.fillRect(screenWidth / 2 - GameResources.frameWidth / 2, screenHeight / 2 - (GameResources.frameHeight << 1) - GameResources.trackHeight / 2, GameResources.frameWidth, GameResources.trackHeight + (GameResources.frameHeight << 2));
		graphics.setColor(PANEL_COLOR);
		graphics.fillRect(screenWidth / 2 - GameResources.frameWidth / 2 - GameResources.trackTiles / 2, screenHeight / 2 - (GameResources.frameHeight << 1), GameResources.frameWidth + GameResources.trackTiles, GameResources.frameHeight << 2);
		graphics.setColor(PANEL_LINE_COLOR);
		graphics.fillRect(screenWidth / 2 - GameResources.frameWidth / 2, GameResources.screenMargin + screenHeight / 2 - GameResources.frameHeight - GameResources.screenMargin / 4 - GameResources.trackHeight / 4, GameResources.frameWidth, 1);
		graphics.fillRect(screenWidth / 2 - GameResources.frameWidth / 2, GameResources.screenMargin + screenHeight / 2 - GameResources.screenMargin / 4 - GameResources.trackHeight / 4, GameResources.frameWidth, 1);
		graphics.fillRect(screenWidth / 2 - GameResources.frameWidth / 2, GameResources.screenMargin + screenHeight / 2 + GameResources.frameHeight - GameResources.screenMargin / 4 - GameResources.trackHeight / 4, GameResources.frameWidth, 1);
		byte halfHeight = (byte) (largeFont.getHeight() / 2);
		graphics.setFont(menuFont);
		graphics.drawString(
			"< " + GameResources.getLangString((short) 47) +
				" " + "" + GameResources.charTable[this.cursor + 1] + " >",
			screenWidth / 2,
			screenHeight / 2 - 3 * GameResources.frameHeight,
			Graphics.BOTTOM | Graphics.HCENTER);
		graphics.setFont(largeFont);
		graphics.setColor(PANEL_EDGE_COLOR);
		int left = screenWidth / 2 - GameResources.frameWidth / 2;
		int panelTop = screenHeight / 2 - (GameResources.frameHeight << 1);
		int rowTop = panelTop - 3;
		byte[] order = tournament.buildOrder(this.cursor);

		for(int row = 0; row < 4; ++row) {
			byte entry = order[row];
			graphics.drawImage(GameResources.getTrackFrame(tournament.table[4 * this.cursor + entry][0]), left + 10, rowTop + row * GameResources.frameHeight + halfHeight, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(GameResources.getTeamName((short) (tournament.table[4 * this.cursor + entry][0] + 32)), left + GameResources.frameWidth / 2, GameResources.trackHeight / 2 + rowTop + row * GameResources.frameHeight, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString("" + tournament.countPoints((byte) (4 * this.cursor + entry)), left + GameResources.frameWidth - 5, GameResources.trackHeight / 2 + rowTop + row * GameResources.frameHeight, Graphics.TOP | Graphics.RIGHT);
		}

		graphics.setClip(screenWidth / 2 - ((GameResources.playerImage.getWidth() - 7) / 2), screenHeight - 10, 12, 7);
		graphics.drawImage(GameResources.playerImage, screenWidth / 2 - ((GameResources.playerImage.getWidth() - 7) / 2) - 7, screenHeight - 10, Graphics.LEFT | Graphics.TOP);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private void drawSprite(byte sprite, Graphics graphics, int x, int y) {
		drawSprite(sprite, graphics, x, y, 20);
	}

	private static void drawSprite(byte sprite, Graphics graphics, int x, int y, int anchor) {
		graphics.setClip(x, y, GameResources.spriteData[sprite * 4 + 2], GameResources.spriteData[sprite * 4 + 3]);
		graphics.drawImage(GameResources.shadowImage, x - GameResources.spriteData[sprite * 4], y - GameResources.spriteData[sprite * 4 + 1], anchor);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private int drawWrappedText(Graphics graphics, String text, int from, int maxLines, int boxWidth, int x, int y, int defaultAlign) {
		int start = from;
		int pos = from;
		int lines = 0;
		int textWidth = 0;
		int align = defaultAlign;
		int nextAlign = defaultAlign;
		int lastSpace = from;
		int minBreak = from;
		lineCount = 0;
		while (pos < text.length() && lines < maxLines) {
			char ch = text.charAt(pos);
			int widthAfter = textWidth += largeFont.charWidth(ch);
			align = nextAlign;
			lastSpace = ch == ' ' ? pos : lastSpace;
			// control characters 1, 2 and 3 switch to left, centred and right alignment
			nextAlign = ch == '\n' ? defaultAlign : ch == '\u0003' ? 8 : ch == '\u0002' ? 1 : ch == '\u0001' ? 4 : nextAlign;
			if (textWidth >= boxWidth) {
				if (minBreak <= lastSpace) {
					pos = lastSpace;
				}
				if (text.charAt(start) == ' ') {
					start++;
				}
				if (start < pos) {
					graphics.drawString(text.substring(start, pos), align == 1 ? x + (boxWidth >> 1) : align == 8 ? x + boxWidth : x, y,
						Graphics.TOP | align);
					if ((textWidth < boxWidth || textWidth >= boxWidth && ch == ' ') && widthAfter == textWidth) {
						pos++;
					}
					start = pos;
					minBreak = pos + 1;
				} else {
					graphics.drawString(text.substring(pos, start), align == 1 ? x + (boxWidth >> 1) : align == 8 ? x + boxWidth : x, y,
						Graphics.TOP | align);
					minBreak = start + 1;
					pos = start;
				}
				y += fontLineHeight;
				lines++;
				textWidth = 0;
				lineCount++;
				continue;
			}
			if (ch != '\n' && align == nextAlign) {
				pos++;
				continue;
			}
			if (text.charAt(start) == ' ') {
				start++;
			}
			graphics.drawString(text.substring(start, pos), align == 1 ? x + (boxWidth >> 1) : align == 8 ? x + boxWidth : x, y,
				Graphics.TOP | align);
			if ((textWidth < boxWidth || textWidth >= boxWidth && ch == ' ') && widthAfter == textWidth) {
				pos++;
			}
			start = pos;
			minBreak = pos + 1;
			y += fontLineHeight;
			lines++;
			textWidth = 0;
			lineCount++;
		}

		if (pos == text.length() && start < pos) {
			graphics.drawString(text.substring(start, pos), align == 1 ? x + (boxWidth >> 1) : align == 8 ? x + boxWidth : x, y,
				Graphics.TOP | align);
			start = pos;
			lineCount++;
		}
		return start;
	}

	private int drawText(Graphics graphics, int from, int x, int y) {
		return this.drawWrappedText(graphics, this.inputText, from, lineWidth, maxWidth, x, y, 1);
	}

	private void setText(String text) {
		this.inputText = text;
		fontOffsetY = 0;
		fontOffsetX = 0;
	}

	private void drawOverlay(Graphics graphics) {
		graphics.setColor(SCREEN_COLOR_A);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		if (screenState != 1) {
			graphics.drawImage(GameResources.cubeGroup, screenWidth >> 1, screenHeight >> 1, 3);
		}

		if (screenState != 2 && screenState != 12) {
			return;
		}

		if (this.currentFrames == this.cardIds && screenState == 2) {
			graphics.setColor(SCREEN_COLOR_H);
			graphics.drawString(GameResources.getLangString((short) 67), screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString(":", screenWidth / 2, 2 + headerOffset, Graphics.TOP | Graphics.HCENTER);
			graphics.drawImage(
				GameResources.getTrackFrame(this.player.colorA),
				screenWidth / 2 - GameResources.offsetX - 2 * GameResources.trackTiles, 2 + headerOffset,
				Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(
				GameResources.getTrackFrame(this.player.colorB),
				screenWidth / 2 + GameResources.offsetX + 2 * GameResources.trackTiles, 2 + headerOffset,
				Graphics.TOP | Graphics.RIGHT);
			graphics.drawString(GameResources.getTeamName((short) (byte) (this.player.colorA + 32)), screenWidth / 2 - GameResources.offsetX, 2 + headerOffset,
				Graphics.TOP | Graphics.HCENTER);
			graphics.drawString(GameResources.getTeamName((short) (byte) (this.player.colorB + 32)), screenWidth / 2 + GameResources.offsetX, 2 + headerOffset,
				Graphics.TOP | Graphics.HCENTER);
		} else if (screenState != 12) {
			graphics.drawImage(GameResources.phaseNine, screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
		}
	}

	private static void drawLabels(Graphics graphics, String prev, String next) {
		graphics.setColor(SCREEN_COLOR_F);
		String left;
		String right;
		if (!GameCanvas.paused) {
			left = next;
			right = prev;
		} else {
			left = prev;
			right = next;
		}

		short rightWidth = (short) graphics.getFont().stringWidth(right);
		graphics.setColor(SCREEN_COLOR_B);
		graphics
			.drawLine(0, screenHeight - lineHeight, screenWidth, screenHeight
				- lineHeight);
		graphics.drawString(right, (screenWidth - rightWidth) - 4, screenHeight
			- fontLineHeight, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(left, 4, screenHeight - fontLineHeight,
			Graphics.TOP | Graphics.LEFT);
	}

	private void randomizeBody() {
		if(!this.player.first || !this.player.second || this.player.turn % 2 == 1) {
			ballPos.x = (float)(GameResources.random.nextInt(70) - 35);
			ballPos.z = -(30 - GameResources.random.nextInt(10));
		}

		ballPos.y = 0.15F;
		cameraAngle = Trig.atan2((float) ((int) ballPos.z + 50),
				(float) -(int) ballPos.x);
	}

	private void resetBody() {
		ballPos.x = 0;
		ballPos.y = 0.15F;
		ballPos.z = -39;
		cameraAngle = 0;
		animator.setSteer(heading);
	}

}
