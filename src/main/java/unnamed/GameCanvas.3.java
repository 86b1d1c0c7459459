package unnamed;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Light;
import javax.microedition.media.PlayerListener;

/**
 * Full-screen canvas that draws every screen of the game in one paint, picked by curveCtrl; the
 * match itself is rendered off-screen into image first.
 */
public final class GameCanvas extends FullCanvas implements PlayerListener {

    public static boolean paused = false;

    public static byte cellSize = 11;
    public static byte difficulty = 3;
    /** Fill colours of the splash frames. */
    public static int[] colors = {0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF};
    /** Highlighted entry of the current menu. */
    public byte cursor = 0;
    public byte[] activeList;
    public byte[] activeList2;

    // ---- Menu entry lists (language string ids) --------------------------------
    public final byte[] contentParams = {1, 2, 4, 5, 6, 7, 54, };
    public final byte[] paramSets = {1, 2, 4, 5, 6, 7, };
    public byte[] exitIdx = {16, 5, 6, 7, 15, };
    public byte[] shootState = {11, 10, 72, 12, };
    public byte[] celebIdx = {17};
    public byte[] winIdx = {40, 18, 19};
    public byte[] loseIdx = {40, 19};
    public byte[] drawIdx = {20, 21};
    public byte[] penaltyIdx = {61};
    public byte[] groupIdx = {62, 63, 64,66};
    /** Menu currently shown. */
    public byte[] currentMenu;
    public byte dialogState = 0;
    /** Selects the right soft key label of a menu. */
    public byte menuType = 0;
    public byte gameMode = -1;
    public byte countValue = 1;
    public byte playerSlot = 0;

    // ---- Colours ---------------------------------------------------------------
    private static int outlineColor = 475955;
    private static int textColor = 10079283;
    private static int highlightColor = 16737792;
    private static int titleColor = 5295104;

    // ---- Screen geometry -------------------------------------------------------
    /** Height of the soft key bar at the bottom. */
    public static int charWidth;
    public static int cardHeight;
    /** Number of menu entries shown at once. */
    private byte cellWidth;
    /** First entry shown of a scrolled menu. */
    byte scrollOffset;

    long startTime = 0L;
    /**
     * Milliseconds between blink toggles of the edited character.
     */
    long blinkInterval = 350L;
    boolean cursorVisible = false;
    /** Left margin of text. */
    private static int HALF_WIDTH = 3;
    /**
     * Top of the code screen; the following lines sit 2 and 4 line spacings below it.
     */
    private static int API_LABEL_SLAVE = 35;
    /** Number of text lines that fit on a page. */
    private static byte stripeWidth;
    private static byte stripeHeight = 5;
    private static short maxHeight;
    /** Line spacing of menus. */
    private short maxTier = 19;
    /** Edited character of a player code. */
    public static byte charCursor = 0;
    public byte loadPhase = 0;
    /** Screen currently shown. */
    public byte curveCtrl = 0;
    public static int layoutOffset;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Face 64 is proportional, style 0 plain, size 8 small.
     */
    private static Font sizeLUT = Font.getFont(64, 0, 8);
    /**
     * Face 32 is monospace, style 1 bold, size 0 medium.
     */
    private static Font menuFont = Font.getFont(32, 1, 0);
    /**
     * Static field read through a null cast. Java resolves static members by type, so no
     * NullPointerException is thrown. sizeLUT is declared above and so is initialised first;
     * moving this line above it would read a null font. The 2 adds spacing between lines.
     */
    private static int fontHeight = ((GameCanvas) null).sizeLUT.getHeight() + 2;
    /** First character of the text page shown. */
    private static int fontwid;
    /** Characters drawn up to the end of the text page shown. */
    private static int fonthei;
    String messageText;
    boolean blinkOn = false;
    boolean inputLocked = false;
    boolean soundBlocked = false;
    boolean soundPending = false;
    float animTime;
    Light _ambientLight;
    boolean lightEnabled;
    float aimX = 0.0F;
    boolean aimLocked = false;
    float power = 0.0F;
    float aimValue;
    float targetX;
    float targetY;
    boolean firstDraw = true;
    boolean flashOn = false;
    boolean showCode = false;
    byte gamePhase;
    int shotIndex = 0;
    boolean slotBlink = false;
    /**
     * Sized from GameResources.valueCount when the canvas is built, so that value must be set
     * before construction.
     */
    float[] slotValues = new float[GameResources.valueCount];
    boolean saveDone = false;
    long lastCallTime = 0L;
    /** Milliseconds since the previous frame. */
    int frameDelta = 0;
    long time;
    boolean tournamentOver = false;
    Match match;
    Solver solver;
    byte resultTeamA;
    byte resultTeamB;
    byte resultState;

    // ---- Off-screen buffer -----------------------------------------------------
    Image image;
    Graphics graphics;
    boolean redrawScene = true;
    boolean skipFrame = false;

    /**
     * Synchronized on the canvas, so a paint never runs at the same time as another synchronized
     * method of this object. Frame timing is taken before the screen switch, so every screen
     * updates it.
     */
    public final synchronized void paint(Graphics g) {
        long t = System.currentTimeMillis();
        // Gap between this paint and the previous one; on the first call lastCallTime is still 0.
        frameDelta = (int) (-lastCallTime + t);
        lastCallTime = t;
        // Every screen starts with the small proportional font; sections that switch fonts set it
        // back.
        g.setFont(sizeLUT);
        // curveCtrl picks the screen; values without a case draw nothing.
        switch (this.curveCtrl) {
            case 0:
                // Drops one whole frame: nothing is drawn, and the flag is cleared so the next
                // paint draws normally.
                if (skipFrame) {
                    skipFrame = false;
                    return;
                }
                // The off-screen image is re-rendered only while redrawScene is set; otherwise its
                // last contents are copied to the screen unchanged.
                if (redrawScene) {
                    renderScene(this.graphics);
                }
                // Anchor 20 is TOP|LEFT. The other anchors used here are 17 TOP|HCENTER, 24
                // TOP|RIGHT, 33 BOTTOM|HCENTER and 3 HCENTER|VCENTER.
                g.drawImage(this.image, 0, 0, 20);
                // The scoreboard is left out in phases 6, 14 and 15 and in game mode 2.
                if (gamePhase != 6 && gamePhase != 14 && gamePhase != 15 && gameMode != 2) {

                    // TOP SCOREBOARD

                    g.drawImage(GameResources.stripeImage, 0, 0, 20);
                    g.setColor(0xFFFFFF);
                    g.drawImage(GameResources.getTrackFrame(match.colorA), 4, 4, 20);
                    g.drawImage(GameResources.getTrackFrame(match.colorB), 4, 8 + GameResources.trackHeight, 20);
                    // The name id is the colour plus 32; the byte cast wraps sums above 127 to
                    // negative values.
                    g.drawString(GameResources.getTeamName((short) (byte) (match.colorA + 32)), 8 + GameResources.trackTiles, 4, 20);
                    g.drawString(GameResources.getTeamName((short) (byte) (match.colorB + 32)), 8 + GameResources.trackTiles, 8 + GameResources.trackHeight, 20);
                    short w = GameResources.spriteData[GameResources.loadStage * 4 + 2];
                    if (match.penaltyMode) {
                        g.setColor(outlineColor);
                        // Ten penalty marks in five columns of two: k / 2 picks the column and k %
                        // 2 the row. Even slots go on team A's line, odd slots on team B's; slot 7
                        // lands in column 3 of the lower row. Taken shots show loadStage when
                        // marks[k] is set and screenState otherwise, and shots not yet taken show
                        // phaseMiss.
                        for (int k = 0; k < 10; k++) {
                            drawSprite(k < match.slot ? (match.marks[k] ? GameResources.loadStage : GameResources.screenState) : (byte) GameResources.phaseMiss, g, k / 2 * w + 12 + GameResources.trackTiles + GameResources.offsetX, k % 2 * (4 + GameResources.trackHeight) + 4);
                        }
                        // When won is set, slots 10 and 11 appear as a sixth column, so marks must
                        // then hold at least 12 entries.
                        if (match.won) {
                            for (int k = 10; k < 12; k++) {
                                drawSprite(k < match.slot ? (match.marks[k] ? GameResources.loadStage : GameResources.screenState) : (byte) GameResources.phaseMiss, g, k / 2 * w + 12 + GameResources.trackTiles + GameResources.offsetX, k % 2 * (4 + GameResources.trackHeight) + 4);
                            }
                        }
                        // While flashOn, the slot about to be taken is drawn with loadStage over
                        // its phaseMiss mark, so it blinks.
                        if (flashOn) {
                            drawSprite(GameResources.loadStage, g, match.slot / 2 * w + 12 + GameResources.trackTiles + GameResources.offsetX, match.slot % 2 * (4 + GameResources.trackHeight) + 4);
                        }
                    } else {
                        int k = 0;
                        int l = 0;
                        // Odd turns put the phaseTwentyTwo marker on team A's row, even turns on
                        // team B's. While flashOn, the side to play shows its count plus one. The
                        // digit sprites run on from phaseFourteen, so count plus one must stay
                        // within them.
                        if (match.turn % 2 == 1) {
                            drawSprite(GameResources.phaseTwentyTwo, g, 12 + 2 * GameResources.trackTiles + GameResources.offsetX, 4);
                            if (flashOn) {
                                k = 1;
                            }
                        } else {
                            drawSprite(GameResources.phaseTwentyTwo, g, 12 + 2 * GameResources.trackTiles + GameResources.offsetX, 8 + GameResources.trackHeight);
                            if (flashOn) {
                                l = 1;
                            }
                        }
                        // Counts are drawn in the bold monospace font, which is set back to
                        // sizeLUT below so later text in this paint keeps the small font.
                        g.setFont(menuFont);
                        drawSprite((byte) (GameResources.phaseFourteen + match.countA + k), g, 12 + GameResources.trackTiles + GameResources.offsetX, 6);
                        drawSprite((byte) (GameResources.phaseFourteen + match.countB + l), g, 12 + GameResources.trackTiles + GameResources.offsetX, 4 + GameResources.trackHeight + 6);
                        drawSprite(GameResources.loadStage, g, screenWidth - 4 - 30, 4);
                        // Turns left: turns 1 and 2 show 5, turn 3 shows 4, turn 10 shows 1.
                        // Anchor 24 is TOP|RIGHT, so the number ends 4 px from the right edge.
                        g.drawString("" + (5 - (match.turn - 1) / 2), screenWidth - 4, 4, 24);
                        g.setFont(sizeLUT);
                    }
                }
                switch (gamePhase) {
                    case 4: {
                        // a and b are the centre of the phaseShoot sprite, whose right edge sits
                        // 10 px from the screen edge just under the stripe. The phaseEnd marker is
                        // centred 12 px up and left of that centre, then moved by targetX and
                        // targetY.
                        int a = screenWidth - 10 - GameResources.spriteData[GameResources.phaseShoot * 4 + 2] / 2;
                        int b = GameResources.stripeImage.getHeight() + GameResources.spriteData[GameResources.phaseShoot * 4 + 2] / 2;
                        drawSprite(GameResources.phaseShoot, g, a - GameResources.spriteData[GameResources.phaseShoot * 4 + 2] / 2, b - GameResources.spriteData[GameResources.phaseShoot * 4 + 2] / 2);
                        int half = GameResources.spriteData[GameResources.phaseEnd * 4 + 2] / 2;
                        drawSprite(GameResources.phaseEnd, g, a - 12 + (int) targetX - half, -half + b - 12 + (int) targetY);
                        break;
                    }
                    case 5:
                        if (flashOn) {
                            // The sound plays once per pending request. soundPending is cleared
                            // after playing, while soundBlocked only defers it to a later flash.
                            if (soundPending && !soundBlocked) {
                                GameResources.playSound(2);
                                soundPending = false;
                            }
                            drawSprite(GameResources.phaseTwenty, g, (screenWidth - GameResources.spriteData[GameResources.phaseTwenty * 4 + 2]) / 2, screenHeight / 2);
                        }
                        break;
                    case 6:
                        drawMenuBar(g);
                        g.drawImage(GameResources.stripeImage, 0, screenHeight - charWidth, 20);
                        drawLabels(g, "", GameResources.getLangString((short)74));
                        g.drawString(GameResources.getLangString((short)73), screenWidth / 2, screenHeight - fontHeight, 17);
                        // Blinks, on for half of every 100 units of time.
                        if (time % 100L < 50L) {
                            drawSprite(GameResources.phaseTwentyOne, g, screenWidth - 40, 40);
                        }
                        break;
                    case 10:
                        if (!showCode) {
                            // power bar grows with the shot power
                            g.setClip(screenWidth - 5 - GameResources.spriteData[4 * GameResources.phaseKickoff + 2], GameResources.stripeImage.getHeight() + 5, 27 + (int) ((power - 30.0F) / 30.0F * 37.0F), GameResources.spriteData[4 * GameResources.phaseKickoff + 3]);
                            // spriteData holds four shorts per sprite: source x, source y, width
                            // and height in the sheet. Anchoring the sheet's right edge at the
                            // given x plus the sheet width puts its left edge at the clip minus
                            // the source x. The sprite's source area then lands inside the clip
                            // set above.
                            g.drawImage(GameResources.shadowImage, screenWidth - 5 - GameResources.spriteData[4 * GameResources.phaseKickoff] - GameResources.spriteData[4 * GameResources.phaseKickoff + 2] + GameResources.shadowImage.getWidth(), GameResources.stripeImage.getHeight() + 5 - GameResources.spriteData[4 * GameResources.phaseKickoff + 1], 24);
                            // Full clip restored, since later drawing relies on it.
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        break;
                    case 11:
                    case 12: {
                        short w = GameResources.spriteData[GameResources.goalFrame * 4 + 2];
                        int i = -5 + screenWidth - w;
                        int j = GameResources.stripeImage.getHeight() + 2;
                        drawSprite(GameResources.goalFrame, g, i, j);
                        // Phase 11 moves the marker across the goal by aimValue from its middle.
                        // Phase 12 places it at minus aimX and raises it by aimValue from 3 px
                        // inside the goal's bottom.
                        if (gamePhase == 11) {
                            drawSprite(GameResources.phaseNine, g, i + w / 2 + (int) aimValue - GameResources.spriteData[GameResources.phaseNine * 4 + 2] / 2, j + 10);
                            break;
                        }
                        drawSprite(GameResources.phaseNine, g, i + w / 2 - (int) aimX - GameResources.spriteData[GameResources.phaseNine * 4 + 2] / 2, j + (GameResources.spriteData[GameResources.goalFrame * 4 + 3] - (int) aimValue) - 3 - GameResources.spriteData[GameResources.phaseNine * 4 + 2] / 2);
                        break;
                    }
                    case 13:
                        if (flashOn) {
                            drawSprite(GameResources.phaseTwenty, g, (screenWidth - GameResources.spriteData[GameResources.phaseTwenty * 4 + 2]) / 2, screenHeight / 2);
                        }
                        g.drawImage(GameResources.stripeImage, 0, screenHeight - charWidth, 20);
                        drawLabels(g, GameResources.getLangString((short)40), GameResources.getLangString((short)61));
                        break;
                    case 14:
                        g.drawImage(GameResources.stripeImage, 0, screenHeight - charWidth, 20);
                        drawLabels(g, GameResources.getLangString((short)40), GameResources.getLangString((short)58));
                        g.drawString(GameResources.getLangString((short)73), screenWidth / 2, screenHeight - fontHeight, 17);
                        break;
                    case 15: {
                        if (saveDone) {
                            int j = 0;
                            // The do-while draws at least one stripe even on a screen shorter than
                            // it. The stripe height must be positive or the loop never ends.
                            do {
                                g.drawImage(GameResources.stripeImage, 0, j, 20);
                            } while ((j += GameResources.stripeImage.getHeight()) < screenHeight);

                            g.setColor(titleColor);
                            g.drawString(GameResources.getLangString((short)65), screenWidth / 2, screenHeight / 2 - 10, 17);
                            drawLabels(g, GameResources.getLangString((short)27), "");
                            break;
                        }

                        int j = 0;
                        do {
                            g.drawImage(GameResources.stripeImage, 0, j, 20);
                        } while ((j += GameResources.stripeImage.getHeight()) < screenHeight);

                        g.setColor(titleColor);
                        g.drawString(GameResources.getLangString((short)55), screenWidth / 2, screenHeight / 2 - 40, 17);
                        // A slot counts as filled when shotData[i][1] is non-zero. Filled slots
                        // show label 60 with a 1-based number, empty ones label 57.
                        for (int i = 0; i < GameResources.shotCount; i++) {
                            if (shotIndex == i) {
                                drawLabels(g, GameResources.shotData[i][1] != 0.0F ? GameResources.getLangString((short)59) : GameResources.getLangString((short)58), GameResources.getLangString((short)37));
                                g.setColor(slotBlink ? highlightColor : highlightColor);
                            } else {
                                g.setColor(textColor);
                            }
                            g.drawString(GameResources.shotData[i][1] != 0.0F ? (GameResources.getLangString((short)60) + (i + 1)) : GameResources.getLangString((short)57), screenWidth / 2, screenHeight / 2 - 20 + i * 20, 17);
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Drawn last, so the code page covers the game screen and everything drawn above.
                if (showCode) {
                    int j = 0;
                    do {
                        g.drawImage(GameResources.stripeImage, 0, j, 20);
                    } while ((j += GameResources.stripeImage.getHeight()) < screenHeight);

                    g.setColor(titleColor);

                    String string = "";
                    // Phase 8 with an even slot, or phase 10 with an odd slot, shows row 1 of
                    // playerStats; any other case shows row 0. Both rows are read up to the length
                    // of row 0, so row 1 must be at least that long.
                    if (gamePhase == 8 && match.slot % 2 == 0 || gamePhase == 10 && match.slot % 2 == 1) {
                        for (int i = 0; i < GameResources.playerStats[0].length; i++) {
                            string += GameResources.charTable[GameResources.playerStats[1][i]];
                        }
                    } else {
                        for (int i = 0; i < GameResources.playerStats[0].length; i++) {
                            string += GameResources.charTable[GameResources.playerStats[0][i]];
                        }
                    }
                    g.drawString(string, screenWidth / 2, screenHeight / 2 - 10, 17);

                    drawLabels(g, GameResources.getLangString((short)27), "");
                }
                break;
            case 1:
                // Index loadPhase - 1 into the five colours means difficulty may be at most 6.
                // With difficulty 3, phases 1 and 2 show splash frames and phases 0 and 3 draw
                // nothing. Phases 4 to 10 then show the progress bar, and from 11 on the prompt
                // and soft keys appear.
                if (loadPhase > 0 && loadPhase < difficulty) {
                    g.setColor(colors[loadPhase - 1]);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(GameResources.tertiaryImage, (screenWidth >> 1) - (GameResources.tertiaryImage.getWidth() >> 1), screenHeight / 2 - GameResources.tertiaryImage.getHeight() / 2, 20);
                } else if (loadPhase > difficulty) {
                    drawOverlay(g);
                    g.drawImage(GameResources.secondaryImage, screenWidth >> 1, screenHeight / 2, 3);
                    if (loadPhase > difficulty && loadPhase < cellSize) {
                        ProgressBar.paint(g);

                        // outlined text: four shifted copies, then the text itself
                        g.setColor(outlineColor);
                        drawWrappedText(g, GameResources.getLangString((short)42), 0, 2, maxHeight, HALF_WIDTH - 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)42), 0, 2, maxHeight, HALF_WIDTH + 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)42), 0, 2, maxHeight, HALF_WIDTH, screenHeight - 53, 1);
                        drawWrappedText(g, GameResources.getLangString((short)42), 0, 2, maxHeight, HALF_WIDTH, screenHeight - 51, 1);

                        g.setColor(textColor);
                        drawWrappedText(g, GameResources.getLangString((short)42), 0, 2, maxHeight, HALF_WIDTH, screenHeight - 52, 1);
                    } else {
                        g.setColor(outlineColor);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxHeight, HALF_WIDTH - 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxHeight, HALF_WIDTH + 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxHeight, HALF_WIDTH, screenHeight - 53, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxHeight, HALF_WIDTH, screenHeight - 51, 1);

                        g.setColor(textColor);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxHeight, HALF_WIDTH, screenHeight - 52, 1);

                        g.setColor(outlineColor);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxHeight, HALF_WIDTH - 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxHeight, HALF_WIDTH + 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxHeight, HALF_WIDTH, screenHeight - 53, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxHeight, HALF_WIDTH, screenHeight - 51, 1);

                        g.setColor(textColor);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxHeight, HALF_WIDTH, screenHeight - 52, 1);

                        g.setColor(outlineColor);

                        // Soft key labels get the same one-pixel outline: label 29 right-aligned 4
                        // px from the right edge, label 30 at x 4.
                        g.drawString(GameResources.getLangString((short)29), screenWidth - 4 + 1, screenHeight - fontHeight, 24);
                        g.drawString(GameResources.getLangString((short)29), screenWidth - 4 - 1, screenHeight - fontHeight, 24);
                        g.drawString(GameResources.getLangString((short)29), screenWidth - 4, screenHeight - fontHeight - 1, 24);
                        g.drawString(GameResources.getLangString((short)29), screenWidth - 4, screenHeight - fontHeight + 1, 24);

                        g.drawString(GameResources.getLangString((short)30), 4, screenHeight - fontHeight + 1, 20);
                        g.drawString(GameResources.getLangString((short)30), 4, screenHeight - fontHeight - 1, 20);
                        g.drawString(GameResources.getLangString((short)30), 5, screenHeight - fontHeight, 20);
                        g.drawString(GameResources.getLangString((short)30), 3, screenHeight - fontHeight, 20);

                        g.setColor(textColor);
                        g.drawString(GameResources.getLangString((short)29), screenWidth - 4, screenHeight - fontHeight, 24);
                        g.drawString(GameResources.getLangString((short)30), 4, screenHeight - fontHeight, 20);
                    }
                }
                break;

            case 2: {
                drawOverlay(g);
                short k = 2;
                // Menus are told apart by reference, not by content. currentMenu must hold one of
                // these very arrays; an equal copy would fall through to the generic menu branch.
                if (currentMenu == celebIdx) {
                    String string = GameResources.getLangString((short)currentMenu[0]);
                    g.setColor(titleColor);
                    g.drawString(string, screenWidth / 2, screenHeight / 2 - 3, 33);
                    g.setColor(textColor);
                    g.drawString("" + countValue, screenWidth / 2, screenHeight / 2 + 3, 17);
                    drawLabels(g, GameResources.getLangString((short)27), GameResources.getLangString((short)37));
                    // Only the top left 7 by 12 px of playerImage shows, centred just above the
                    // bottom edge. The clip is reset to the full screen right after so later
                    // drawing is not cut.
                    g.setClip(screenWidth / 2 - 3, screenHeight - 14, 7, 12);
                    g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                } else if (currentMenu != winIdx && currentMenu != loseIdx) {
                    if (currentMenu == penaltyIdx) {
                        g.setColor(titleColor);
                        g.drawString(GameResources.getLangString((short)54), screenWidth / 2, screenHeight / 2 - 2 * maxTier, 17);
                        g.setColor(textColor);
                        for (int i = 0; i < GameResources.shotCount; i++) {
                            if (shotIndex == i) {
                                drawLabels(g, GameResources.shotData[i][1] != 0.0F ? GameResources.getLangString((short)54) : "", GameResources.getLangString((short)37));
                                g.setColor(highlightColor);
                            } else {
                                g.setColor(textColor);
                            }
                            // Slot 0 sits one line above the centre, each further slot one line
                            // lower.
                            g.drawString(GameResources.shotData[i][1] != 0.0F ? (GameResources.getLangString((short)60) + (i + 1)) : GameResources.getLangString((short)57), screenWidth / 2, screenHeight / 2 + (i - 1) * maxTier, 17);
                        }
                    } else if (currentMenu.length <= cellWidth) {
                        short lineOffset = 0;
                        // Offset that centres the block of lines on the area between cardHeight
                        // and the soft key bar. With maxTier 19, four entries start 38 above the
                        // centre. Three start 9 + 19 = 28 above it, since -19 / 2 truncates to -9.
                        int countOff = currentMenu.length % 2 == 0 ? -currentMenu.length / 2 * maxTier : -maxTier / 2 - currentMenu.length / 2 * maxTier;
                        for (int i = 0; i < currentMenu.length; i++) {
                            g.setColor(textColor);
                            if (i == cursor) {
                                g.setColor(highlightColor);
                            }
                            String string = GameResources.getLangString((short)currentMenu[i]);
                            // Entries 8, 9, 53 and 70 get an on/off suffix, label 35 or 36, each
                            // read from its own flag.
                            if (currentMenu[i] == 8) {
                                string = GameResources.getLangString((short)currentMenu[i]) + (GameResources.musicPlaying ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (currentMenu[i] == 9) {
                                string = GameResources.getLangString((short)currentMenu[i]) + (GameResources.sfxPlaying ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (currentMenu[i] == 53) {
                                string = GameResources.getLangString((short)currentMenu[i]) + (GameResources.musicSetting ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (currentMenu[i] == 70) {
                                string = GameResources.getLangString((short)currentMenu[i]) + (GameResources.sfxSetting ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            g.drawString(string, screenWidth / 2, cardHeight + (screenHeight - (cardHeight + charWidth)) / 2 + countOff + lineOffset, 17);

                            lineOffset += maxTier;
                        }
                        String string = "";
                        // Right soft key: label 26 for menu type 0, none for types 1 and 4, label
                        // 37 for any other.
                        if (menuType == 0) {
                            string = GameResources.getLangString((short)26);
                        } else if (menuType != 1 && menuType != 4) {
                            string = GameResources.getLangString((short)37);
                        }
                        drawLabels(g, GameResources.getLangString((short)38), string);
                    } else {
                        // only cellWidth entries fit: show them from the scroll offset on, wrapping around
                        byte first = (byte) ((scrollOffset + currentMenu.length) % currentMenu.length);
                        short lineOffset = 0;
                        int countOff = cellWidth % 2 == 0 ? -cellWidth / 2 * maxTier : -maxTier / 2 - cellWidth / 2 * maxTier;
                        for (int n = 0; n < cellWidth; n++) {
                            int l = (first + n) % currentMenu.length;
                            g.setColor(textColor);
                            if (l == cursor) {
                                g.setColor(highlightColor);
                            }
                            String str = GameResources.getLangString((short)currentMenu[l]);
                            if (currentMenu[l] == 8) {
                                str = GameResources.getLangString((short)currentMenu[l]) + (GameResources.musicPlaying ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (currentMenu[l] == 9) {
                                str = GameResources.getLangString((short)currentMenu[l]) + (GameResources.sfxPlaying ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (currentMenu[l] == 53) {
                                str = GameResources.getLangString((short)currentMenu[l]) + (GameResources.musicSetting ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (currentMenu[l] == 70) {
                                str = GameResources.getLangString((short)currentMenu[l]) + (GameResources.sfxSetting ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            g.drawString(str, screenWidth / 2, cardHeight + (screenHeight - (cardHeight + charWidth)) / 2 + countOff + lineOffset, 17);
                            lineOffset += maxTier;
                        }
                        String string = "";
                        if (menuType == 0) {
                            string = GameResources.getLangString((short)26);
                        } else if (menuType != 1 && menuType != 4) {
                            string = GameResources.getLangString((short)37);
                        }
                        drawLabels(g, GameResources.getLangString((short)38), string);
                        g.setClip(screenWidth / 2 - 3, screenHeight - 14, 7, 12);
                        g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, 20);
                        g.setClip(0, 0, screenWidth, screenHeight);
                    }
                } else {
                    g.setColor(titleColor);
                    String str = "";
                    for (int l = 0; l < GameResources.playerStats[0].length; l++) {
                        str += GameResources.charTable[GameResources.playerStats[playerSlot][l]];
                    }

                    // The win menu names the 1-based slot and its code; the lose menu shows label
                    // 22 only.
                    g.drawString((currentMenu == winIdx ? (GameResources.getLangString((short)46) + (playerSlot + 1) + ": " + str) : (GameResources.getLangString((short)22) + ":")), screenWidth / 2, maxTier + cardHeight, 33);
                    g.drawString(GameResources.getTeamName((short)GameResources.playerIds[playerSlot]), screenWidth / 2, cardHeight + 2 * maxTier, 33);
                    for (int l = 0; l < currentMenu.length; l++) {
                        g.setColor(textColor);
                        if (l == cursor) {
                            g.setColor(highlightColor);
                        }
                        g.drawString(GameResources.getLangString((short)currentMenu[l]), screenWidth / 2, cardHeight + 2 * maxTier + (screenHeight - (cardHeight + 4 + 2 * maxTier) - charWidth) / 2 - maxTier / 2 + k, 33);
                        k += maxTier;
                    }

                    drawLabels(g, GameResources.getLangString((short)38), GameResources.getLangString((short)37));
                }
                break;
            }

            case 4: {
                int xOffset = 4;

                drawOverlay(g);
                g.setClip(0, 0, screenWidth, screenHeight);

                if (match.started) {
                    g.setColor(titleColor);
                    String string = GameResources.getTeamName((short)match.colorA) + "  " + GameResources.getLangString((short)12);
                    g.drawString(string, screenWidth / 2, 4 + maxTier, 17);
                } else {
                    g.setColor(titleColor);
                    g.drawString(GameResources.getLangString((short)67), screenWidth / 2, 4, 17);
                    String string = GameResources.getTeamName((short)match.colorA);
                    // The name's width in the current font sets how far left the team's frame is
                    // placed, so frame and name sit together around the centre.
                    int i = g.getFont().charsWidth(string.toCharArray(), 0, string.length());
                    g.drawImage(GameResources.getTrackFrame(match.colorA), screenWidth / 2 - (i + GameResources.trackTiles) / 2, 8 + maxTier, 17);
                    g.drawString(string, screenWidth / 2 + GameResources.trackTiles / 2, 8 + maxTier, 17);
                    xOffset = 12;

                    string = GameResources.getTeamName((short)match.colorB);
                    i = g.getFont().charsWidth(string.toCharArray(), 0, string.length());
                    g.drawImage(GameResources.getTrackFrame(match.colorB), screenWidth / 2 - (i + GameResources.trackTiles) / 2, 12 + 2 * maxTier, 17);
                    g.drawString(string, screenWidth / 2 + GameResources.trackTiles / 2, 12 + 2 * maxTier, 17);
                }

                // Text starts 4 px down under the one-line header and 16 px down under the two
                // team lines: 4 / 3 * 4 = 4 and 12 / 3 * 4 = 16.
                byte textHeight = (byte) ((byte) (xOffset / 3) * 4);

                g.drawString(GameResources.getLangString((short)56), screenWidth / 2, textHeight + 3 * maxTier, 17);
                // fonthei keeps where the drawn page ends, so paging can go on from there.
                fonthei = drawWrappedText(g, messageText, fontwid, stripeWidth - 3, screenWidth - 20, 10, textHeight + 4 * maxTier, 1);
                // The hint shows whenever the text does not fit on one page or a later page is
                // shown.
                if (fonthei != messageText.length() || fontwid != 0) {
                    // Only the lower 6 px of that 7 by 12 area shows here.
                    g.setClip(screenWidth / 2 - 3, screenHeight - 14 + 6, 7, 6);
                    g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
                drawLabels(g, GameResources.getLangString((short)40), "");
                break;
            }
            case 5: {
                drawOverlay(g);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(titleColor);
                g.drawString(GameResources.getLangString((short)68), screenWidth >> 1, maxTier / 2, 17);
                // l centres the three columns; frame, percentage and name follow at fixed offsets,
                // and rows start two lines down.
                int l = (screenWidth - (3 * (GameResources.offsetX + GameResources.trackTiles) / 2 + GameResources.offsetX * 5 / 3)) / 2;

                g.setColor(textColor);
                for (int j2 = 0; j2 < GameResources.highScoreStats.length; j2++) {
                    g.drawImage(GameResources.getTrackFrame(GameResources.highScoreStats[j2][2]), l, (j2 + 2) * maxTier, 20);
                    g.drawString(GameResources.highScoreStats[j2][1] + "%", l + 3 * GameResources.trackTiles / 2, (j2 + 2) * maxTier, 20);
                    g.drawString(GameResources.getScoreName(j2), l + 3 * (GameResources.offsetX + GameResources.trackTiles) / 2, (j2 + 2) * maxTier, 20);
                }
                drawLabels(g, GameResources.getLangString((short)27), GameResources.getLangString((short)37));
                g.setClip(screenWidth / 2 - 8, screenHeight - 9, 19, 7);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            }
            case 6:
                drawOverlay(g);
                g.setColor(textColor);
                // Centres stripeWidth lines of text above the soft key bar; fonthei records where
                // the page ends.
                fonthei = drawText(g, fontwid, HALF_WIDTH, (screenHeight - charWidth) / 2 - stripeWidth * fontHeight / 2);
                // The whole text fits on the first page, so there is no left soft key and no hint.
                if (fonthei == messageText.length() && fontwid == 0) {
                    drawLabels(g, "", GameResources.getLangString((short)37));
                } else {
                    drawLabels(g, GameResources.getLangString((short)39), GameResources.getLangString((short)37));
                    g.setClip(screenWidth / 2 - 3, screenHeight - 14 + 6, 7, 6);
                    g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
                break;
            case 7: {
                drawOverlay(g);
                g.setColor(titleColor);
                g.drawString(GameResources.getLangString((short)18), screenWidth >> 1, API_LABEL_SLAVE, 17);
                g.drawString(GameResources.getLangString((short)31), screenWidth >> 1, API_LABEL_SLAVE + 2 * maxTier, 17);

                // player code, the edited character blinks
                short v = (short) ((screenWidth >> 1) - 25);
                for (byte x = 0; x < GameResources.playerStats[0].length; x++) {
                    g.setColor(x == charCursor && cursorVisible ? highlightColor : textColor);
                    g.drawChar(GameResources.charTable[GameResources.playerStats[playerSlot][x]], v, API_LABEL_SLAVE + 4 * maxTier + 4, 17);
                    v += 10;
                }

                // The blink is toggled only while painting. The cursor changes at most once per
                // frame and no sooner than every blinkInterval ms.
                if (System.currentTimeMillis() - startTime >= blinkInterval) {
                    startTime = System.currentTimeMillis();
                    cursorVisible = !cursorVisible;
                }
                drawLabels(g, GameResources.getLangString((short)27), GameResources.getLangString((short)37));
                g.setClip(screenWidth / 2 - 3, screenHeight - 14, 7, 12);
                g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, 20);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            }
            case 9:
                drawOverlay(g);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(textColor);
                // Without a match and before the tournament is over, the first three entries of
                // the solver key give the top three teams, so extractKey must return at least
                // three.
                if (match == null && !tournamentOver) {
                    g.drawImage(GameResources.outroImage, screenWidth / 2, screenHeight - charWidth, 33);
                    byte[] arrayOfByte = solver.extractKey();

                    // The stripe band is clipped to the height of the three rows plus 3 px.
                    g.setClip(0, 0, screenWidth, 3 * (5 + GameResources.trackHeight) + 3);
                    for (int y = 0; y < 3 * (5 + GameResources.trackHeight) + 3; y += GameResources.stripeImage.getHeight()) {
                        g.drawImage(GameResources.stripeImage, 0, y, 20);
                    }
                    g.setClip(0, 0, screenWidth, screenHeight);

                    for (int x = 0; x < 3; x++) {
                        g.drawImage(GameResources.getTrackFrame(arrayOfByte[x]), screenWidth / 2, (x + 1) * (5 + GameResources.trackHeight), 33);
                        g.drawString(GameResources.getTeamName((short)(arrayOfByte[x] + 32)), screenWidth / 2 + GameResources.trackTiles + GameResources.offsetX / 2, (x + 1) * (5 + GameResources.trackHeight), 33);
                        // Places use three consecutive sprites starting at phaseFifteen.
                        drawSprite((byte)(GameResources.phaseFifteen + x), g, screenWidth / 2 - 2 * GameResources.trackTiles, (x + 1) * (5 + GameResources.trackHeight) - GameResources.trackHeight);
                    }
                } else {
                    // State 1 names team B under label 48, state 74 names team A, and state 2
                    // shows label 49. Other values leave only the soft key.
                    switch (resultState) {
                        case 1:
                            g.drawString(GameResources.getLangString((short)48), screenWidth / 2, screenHeight / 2, 33);
                            g.drawString(GameResources.getTeamName((short)resultTeamB), screenWidth / 2, screenHeight / 2 + 10, 33);
                            break;
                        case 2:
                            g.drawString(GameResources.getLangString((short)49), screenWidth / 2, screenHeight / 2, 33);
                            break;
                        case 74:
                            g.drawString(GameResources.getLangString((short)48), screenWidth / 2, screenHeight / 2 - 10, 33);
                            g.drawString(GameResources.getTeamName((short)resultTeamA), screenWidth / 2, screenHeight / 2 + 10, 33);
                            break;
                        default:
                            break;
                    }
                }
                drawLabels(g, GameResources.getLangString((short)40), "");
                break;
            case 10:
                drawOverlay(g);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(textColor);

                g.drawString(GameResources.getLangString((short)19), screenWidth >> 1, screenHeight / 2 - maxTier, 33);
                g.drawImage(GameResources.getTrackFrame(GameResources.playerIds[playerSlot]), screenWidth / 2, screenHeight / 2, 17);
                g.drawString(GameResources.getTeamName((short)GameResources.playerIds[playerSlot]), screenWidth / 2, screenHeight / 2 + maxTier, 17);
                drawLabels(g, GameResources.getLangString((short)27), GameResources.getLangString((short)37));
                g.setClip(screenWidth / 2 - 3, screenHeight - 14, 7, 12);
                g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, 20);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            case 12:
                drawOverlay(g);
                g.setColor(textColor);
                // The board shows while play goes on. After the tournament, or once the solver is
                // complete, the panel shows instead, with label 69 above it only when the
                // tournament is over.
                if (!tournamentOver && !solver.complete) {
                    drawBoard(g);
                } else {
                    if (tournamentOver) {
                        g.drawString(GameResources.getLangString((short)69), screenWidth / 2, screenHeight / 2 - 3 * GameResources.rowSpacing - fontHeight * 3 / 2, 33);
                    }
                    drawPanel(g);
                }
                drawLabels(g, "", GameResources.getLangString((short)37));
                break;
            default:
                break;
        }
    }

}
