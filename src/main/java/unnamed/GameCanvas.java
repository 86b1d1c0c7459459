package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Transform;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// Main game canvas: resource loading, per-frame update and the kick sequence.
/**
 * Full-screen canvas that draws every screen of the game in one paint, picked by screenState; the
 * match itself is rendered off-screen into backBuffer first.
 *
 * Game screen and its menu system, driven by keyPressed. screenState selects the screen (2 is the
 * menu, 0 is play), menuState and menuItems the active menu, and menuDepth the menu stack
 * depth.
 */
public final class GameCanvas extends FullCanvas implements PlayerListener {

	public static boolean paused = false;
	public static byte loadStages = 11;
	public static byte logoCount = 3;

	/** Fill colours of the splash frames. */
	public static int[] colors = { 0x00FFFFFF, 0x00FFFFFF, 0x00FFFFFF , 0x00FFFFFF , 0x00FFFFFF };

	/** Highlighted entry of the current menu. */
	public byte cursor = 0;
	public byte[] currentMainMenu;
	public byte[] currentPlayMenu;

	// ---- Menu entry lists (language string ids) --------------------------------
	public final byte[] mainMenuWithReplays 		= {1, 2, 4, 5, 6, 7 , 				54};
	public final byte[] mainMenu = {1, 2, 4, 5, 6, 7 };

	public byte[] pauseMenu 	= {16, 	5,	 6 , 7,  15};
	public byte[] settingsMenu 		= {8, 9, 53, 70, 52 };
	public byte[] playMenuWithContinue 		= {11, 10,	72 , 12,  3};
	public byte[] playMenu = {11, 10, 72, 12 };
	public byte[] tournamentMenu = {13,14,5,6,7,15};
	public byte[] playersMenu = {17};
	public byte[] playerSetupMenu = {40, 18, 19};
	public byte[] opponentMenu = {40,19};
	public byte[] groupDrawMenu = {20, 21};
	public byte[] replayMenu = {61};
	public byte[] helpMenu = { 62, 63, 64, 66};
	public byte[] practiceMenu = {23, 24, 25};

	/** Menu currently shown. */
	public byte[] menuItems;
	// menu stack: the item lists and menu states that were left to open a submenu
	public byte[][] menuStack = new byte[10][];
	/**
	 * Menu states matching the item lists in menuStack; menuDepth indexes both arrays, so
	 * menus can nest at most 10 deep.
	 */
	public byte[] menuStateStack = new byte[10];
	public byte menuDepth = 0;
	/** Selects the right soft key label of a menu. */
	public byte menuState = 0;
	
	public byte gameMode = -1;
	
	public  byte humanPlayers = 1;
	
	public byte playerIndex = 0;

	private static int SCREEN_COLOR_A = 475955, SCREEN_COLOR_B = 8441398, SCREEN_COLOR_C = 13093,
			SCREEN_COLOR_D = 14083881, SCREEN_COLOR_E = 43520, SCREEN_COLOR_F = 10079283,
			SCREEN_COLOR_G = 16737792, SCREEN_COLOR_H = 5295104;

	/** Height of the soft key bar at the bottom. */
	public static int lineHeight;
	public static int cardHeight;
	/** Number of menu entries shown at once. */
	private byte menuRows;
	/** First entry shown of a scrolled menu. */
	byte scrollOffset;

	long lastBlinkTime = 0;
	/**
	 * Milliseconds between blink toggles of the edited character.
	 */
	long blinkInterval = 350L;
	boolean cursorBlinkOn = false;

	/** Left margin of text. */
	private static int TEXT_MARGIN = 3;
	/**
	 * Top of the code screen; the following lines sit 2 and 4 line spacings below it.
	 */
	private static int NAME_SCREEN_TOP = 3*10+5;
	/** Number of text lines that fit on a page. */
	private static byte pageLines;

	private static byte highScoreRows = 5;
 
	private static short maxWidth;
	/** Line spacing of menus. */
	private short menuLineSpacing = 19;

	/** Edited character of a player code. */
	public static byte nameCharIndex = 0;
	public byte loadStage = 0;
	/** Screen currently shown. */
	public byte screenState = 0;

	public static int canvasWidth;
	public static int screenMargin;
	public static int screenWidth;
	public static int screenHeight;

	private static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static Font menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private static int fontLineHeight = smallFont.getHeight() + 2;
	/** First character of the text page shown. */
	private static int pageStart;
	/** Characters drawn up to the end of the text page shown. */
	private static int pageEnd;

	String pageText;
	private static ProgressBar progressBar = null;

	boolean alignedWithBall = false;
	boolean cheerPending = false;
	// Set when the ball touches the goal frame during a flight
	boolean frameHitPending = false;
	// Frame contact of the last finished flight
	boolean hitFrame = false;
	// Path step of the frame contact
	int frameHitStep = -1;
	// Set when the ball hits the wall
	boolean wallHitPending = false;
	// Path step of the wall hit
	int wallHitStep = -1;
	boolean keeperSaved = false;
	boolean booPending = false;
	int wallIndex;
	float swayDirection = 1.0f;
	float animTime;
	boolean ballInFlight;
	/**
	 * Starts at -1; a negative value makes the camera cycles skip mode 2, and any value from 0 up
	 * indexes pathPoints for startDrop.
	 */
	int catchIndex = -1;
	Vec3[] pathPoints;
	Vec3 shotDirection;
	// Time step of the simulation
	float timeStep;
	float[] matrixBuf = new float[16];
	int pathIndex;
	WallPlacer wallPlacer;
	boolean keeperStepping;
	boolean aimLocked;
	boolean wallPassed;
	int keeperDecision;
	boolean keeperShifted;
	int diveTime;
	int diveEndTime;
	int stepTime;
	int stepStartTime;
	int stepEndTime;
	int swayFrame;
	AvoidanceController goalkeeper;
	boolean fixedStep = false;
	boolean aimChanged = false;
	Graphics3D graphics3D;
	Light ambientLight;
	CameraController camera;
	Background background;
	boolean arrowShown;
	boolean leftHeld;
	boolean rightHeld;
	boolean upHeld;
	boolean downHeld;
	boolean curveRightHeld;
	boolean curveLeftHeld;
	float heading = 0.0f;
	float pitch = 0.0f;
	float curve = 0.0f;
	boolean kickSoundPending = false;
	int animationTime = 5000;
	float shotPower = 0.0f;
	float computerAim;
	float markerX;
	float markerY;
	float meterSpeed = 1.0f;
	boolean markerXMoving = true;
	// Ball position at the start of the shot
	Vec3 ballPos = new Vec3();
	// Camera yaw around Y
	float cameraAngle;
	// Set once the ball is inside the goal
	boolean shotIsGoal = false;
	boolean ballInGoal = false;
	boolean fireRequested = false;
	boolean finished = false;
	// Master state driver for game flow
	byte gameState;
	int replaySlot = 0;
	int blinkTimer = 0;
	int blinkPeriod = 4;
	boolean blinkOn = false;
	/**
	 * Sized from GameResources.shotFeatures when the canvas is built, so that value must be set
	 * before construction.
	 * Indexed by slot: 0-1 position, 2-5 turn and steering values, 6-7 the two players.
	 */
	float[] currentShot = new float[GameResources.shotFeatures];
	/**
	 * Holds the first three entries of wallPlacer.jumping.
	 */
	boolean[] wallJumping = new boolean[3];
	boolean listReplay = false;
	boolean replaySaved = false;
	long lastFrameTime = 0L;
	/** Milliseconds since the previous frame. */
	int frameMillis = 0;
	long elapsedMillis;
	boolean inputEnabled = false;
	boolean keeperDone;
	boolean wallsDone;
	boolean tournamentOver = false;
	static float clockRate = 0.5F;
	static float slowClockRate = 0.1F;
	float ballVelocityX, ballVelocityZ;
	Round currentMatch;
	Solver tournament;
	byte lastTeamA;
	
	byte lastTeamB;
	byte lastResult;

	// ---- Off-screen buffer -----------------------------------------------------
	Image backBuffer;
	Graphics backGraphics;
	boolean isIdle = true;
	boolean skipNextFrame = false;
	int frameIndex;
	float keeperShift;
	int scrollPosition = 0;
	// Stronger gravity once the flight is long
	boolean highShot = false;
	// Game.startGame sets 1 when the tick timer cannot be scheduled.
	byte errorMode;

    public GameCanvas() {
        setFullScreenMode(true);
        
        lastFrameTime = System.currentTimeMillis();
        screenHeight = getHeight();
        screenWidth = getWidth();
        screenMargin = 20;
        canvasWidth = screenWidth;
        // Leaves 5 pixels on each side.
        maxWidth = (short) (canvasWidth - 2 * 5);
        screenState = 1;
        loadStage = 0;
        progressBar = new ProgressBar(0, screenHeight - 4, screenWidth, 4);
       
        backBuffer = Image.createImage(screenWidth, screenHeight);
        backGraphics = backBuffer.getGraphics();
       
        backGraphics.setFont(smallFont);
        // Font height plus 2 pixels of padding above and below.
        lineHeight = 2 + smallFont.getHeight() + 2;
        // Three widths of 'W' serve as a fixed three-character slot.
        GameResources.threeCharWidth = (byte) (3 * smallFont.charWidth('W'));
        // Rows of small text that fit below one header line, minus two. For example, height 208,
        // lineHeight 18 and fontLineHeight 16 give 190/16 - 2 = 9.
        pageLines = (byte) ((screenHeight - lineHeight) / fontLineHeight - 2);
        
        // Runs after the screen metrics and back buffer are set, because init() builds the camera
        // from the canvas size.
        init();
    }

    private void init() {
        GameResources.loadArena();
        GameResources.loadPlayers();
        GameResources.loadBallAndShadow();
        GameResources.loadArrow(animationTime);

        wallPlacer = new WallPlacer(this);
        // Needs the wall placer, so the WallPlacer must be created first.
        goalkeeper = new AvoidanceController(wallPlacer, GameResources.keeperTransform);
        shotDirection = new Vec3();
        timeStep = 0.0025000002F;

        camera = new CameraController(this, getWidth(), getHeight());
        background = new Background();
        background.setColor(0xAAAAFF);
        graphics3D = Graphics3D.getInstance();

        ambientLight = new Light();
        ambientLight.setColor(0xFFFFFF);
        ambientLight.setMode(Light.AMBIENT);
        ambientLight.setIntensity(2.0f);
        // The light is registered on the shared Graphics3D instance with an identity transform. An
        // ambient light has no position anyway.
        graphics3D.addLight(ambientLight, new Transform());
	
        gameState = 0;
    }

    // Advances the kick sequence by one step; shoot-out rounds and normal rounds follow different paths.
    private void updateState() {
        // States 13 and 14 are set by update() while input is enabled; they collapse into 7 here,
        // which resets the camera mode and turns input off before the round logic runs.
        if (gameState != 6 && (gameState == 13 || gameState == 14)) {
            camera.setMode((byte) -1, 0.0f, null);
            gameState = 7;
            isIdle = true;
            inputEnabled = false;
        }

        // Shoot-out rounds run 1→10→11→12→5, or 1→8→9 and then 10 or 5; normal rounds run
        // 1→2→3→4→5. Each call advances one step.
        if (currentMatch.shootout) {
            switch (gameState) {
            case 1:
            {
                camera.placeBehind(cameraAngle);

                // The parity of slot, together with the first/second flags, decides whether this
                // side skips straight to state 8. When both flags are set, the sequence is marked
                // finished.
                if ((currentMatch.penaltyIndex % 2 == 1) && currentMatch.humanA || ((currentMatch.penaltyIndex % 2 == 0) && currentMatch.humanB)) {
                    gameState = 8;
                    if (currentMatch.humanA && currentMatch.humanB) {
                        finished = true;
                    }
                    break;
                }

                // nextInt(7) yields 0..6, so modes 2 and 4 each come up with odds of 2/7, and
                // modes 5, 1 and 3 with odds of 1/7.
                switch (GameResources.random.nextInt(7)) {
                case 0:
                    goalkeeper.mode = 5;
                    break;
                case 1:
                    goalkeeper.mode = 1;
                    break;
                case 2:
                case 5:
                    goalkeeper.mode = 2;
                    break;
                case 3:
                    goalkeeper.mode = 3;
                    break;
                case 4:
                case 6:
                    goalkeeper.mode = 4;
                    break;
                default:
                    break;
                }

                gameState = 10;
                camera.placeBehind(cameraAngle);
                renderScene(backGraphics);
                isIdle = false;
                break;
            }
            case 8:
                gameState = 9;
                break;
            case 9:
            {
                if ((currentMatch.penaltyIndex % 2 == 0) && currentMatch.humanA || ((currentMatch.penaltyIndex % 2 == 1) && currentMatch.humanB)) {
                    gameState = 10;
                    camera.placeBehind(cameraAngle);

                    renderScene(backGraphics);
                    isIdle = false;
                    if (currentMatch.humanA && currentMatch.humanB) {
                        finished = true;
                    }
                    break;
                }

                switch (GameResources.random.nextInt(5)) {
                case 0:
                {
                    // 30 minus 0..59 gives a heading from -29 to 30.
                    heading = 30.0f - GameResources.random.nextInt(60);
                    pitch = 16.0f;
                    shotPower = 37.5f;
                    break;
                }
                case 1:
                {
                    final int roll = GameResources.random.nextInt(25);
                    // A roll of 0..12 maps to a heading of -22..-10, and 13..24 maps to 11..22. No
                    // heading in -9..10 comes from this case.
                    if (roll < 13) {
                        heading = -22 + roll;
                    }
                    else {
                        heading = -2 + roll;
                    }
                    pitch = 1 + GameResources.random.nextInt(13);
                    shotPower = 60.0f;
                    break;
                }
                default:
                {
                    final int roll = GameResources.random.nextInt(11);
                    if (roll < 5) {
                        // Rolls 0..4 aim at -22..-11, roll 5 aims at -5..5, and rolls 6..10 aim at
                        // 11..22.
                        heading = -22 + GameResources.random.nextInt(12);
                    }
                    else if (roll == 5) {
                        heading = -5 + GameResources.random.nextInt(11);
                    }
                    else {
                        heading = 22 - GameResources.random.nextInt(12);
                    }

                    pitch = 1 + GameResources.random.nextInt(13);
                    // roll/11.0f is a float division. Roll 0 gives 30 + 15 = 45, and roll 10 gives
                    // about 58.6, so power grows with the roll.
                    shotPower = 30.0f + 30.0f * (1.0f + roll / 11.0f) / 2.0f;
                    break;
                }
                }
                isIdle = true;
                updateCamera();
                gameState = 5;
                break;
            }
            case 10:
                // The shoot-out path uses 1.5 times the normal-path factor plus one. shotPower 30
                // gives 2.5, and 60 gives 7.
                meterSpeed = 1.0f + 1.5f * (1.0f + (shotPower - 30.0f) * 3.0f / 30.0f);
                gameState = 11;
                // -30..29; state 11 negates this into the heading.
                computerAim = -30.0f + GameResources.random.nextInt(60);
                break;
            case 11:
                gameState = 12;
                heading = -computerAim;
                // 2..19, read back as the pitch in state 12.
                computerAim = 2.0f + GameResources.random.nextInt(18);
                break;
            case 12:
                pitch = computerAim;
                isIdle = true;
                updateCamera();
                gameState = 5;
                break;
            default:
                break;
            }
        } else {
            switch (gameState) {
            case 1:
                camera.placeBehind(cameraAngle);
                arrowShown = true;
                gameState = 2;
                break;

            case 2:
                gameState = 3;
                break;

            case 3:
                // shotPower 30 gives 1, 37.5 gives 1.75, and 60 gives 4.
                meterSpeed = 1.0f + (shotPower - 30.0f) * 3.0f / 30.0f;
                gameState = 4;
                // -12.5..11.5 in whole steps.
                markerX = -12.5f + GameResources.random.nextInt(25);
                isIdle = false;
                break;

            case 4:
            {
                // While markerXMoving is set, the first pass through state 4 only picks markerY and
                // stays in state 4. State 0 sets markerXMoving again for the next kick.
                if (markerXMoving) {
                    markerXMoving = false;
                    markerY = -12.5f + GameResources.random.nextInt(25);
                    break;
                }

                isIdle = true;
                arrowShown = false;

                updateCamera();
                gameState = 5;
                break;
            }
            default:
                break;
            }
        }
        // Clearing the request means update() runs updateState() only once per request.
        fireRequested = false;
    }

    public final void update() {
        switch (screenState) {
            case 0:
                if (fireRequested) {
                    updateState();
                }

                // State 15 is left untouched. In state 6, a pending replay (one from the
                // list, whatever the replay offer) opens the menu screen (screenState 2).
                // Otherwise the state moves to 14 only once elapsedMillis has risen above zero,
                // since startKick() starts it at -420.
                if (inputEnabled && keeperDone && wallsDone) {
                    if (GameResources.musicSetting || listReplay) {
                        if (gameState == 6) {
                            if (listReplay) {
                                menuStack[0] = currentMainMenu;

                                menuStateStack[0] = 0;
                                menuDepth = 1;
                                menuItems = replayMenu;
                                menuState = 10;
                                cursor = 0;
                                screenState = 2;
                                listReplay = false;
                            } else if (elapsedMillis > 0L) {
                                gameState = 14;
                            }
                        } else if (gameState != 14 && gameState != 15) {
                            gameState = 13;
                        }
                        isIdle = false;
                    } else {
                        gameState = 7;
                        inputEnabled = false;
                    }
                }

                // The shot index wraps both ways across 0..shotCount-1. With shotCount 4, down
                // from 3 goes to 0, and the other direction from 0 goes to 3. Each flag is
                // consumed after one step.
                if (gameState == 15) {
                    if (downHeld) {
                        replaySlot++;
                        if (replaySlot > GameResources.shotCount - 1) {
                            replaySlot = 0;
                        }

                        downHeld = false;
                    }

                    if (upHeld) {
                        replaySlot--;
                        if (replaySlot < 0) {
                            replaySlot = GameResources.shotCount - 1;
                        }
                        upHeld = false;
                    }

                    // The timer must exceed blinkPeriod and then restarts at 1, so with a period
                    // of 4 the blink flips every fifth call.
                    if (blinkTimer > blinkPeriod) {
                        blinkOn = !blinkOn;
                        blinkTimer = 0;
                    }

                    blinkTimer++;
                }

                tick();
                break;
            case 1: {
                // Holds each logo on screen for 1.5 s. Stage 0 has nothing drawn yet, so it does
                // not wait.
                if (loadStage <= logoCount && loadStage > 0) {
                    try {
                        Thread.sleep(1500L);
                    } catch (Exception e) {
                    }
                }

                // Logo files are numbered from 1, so stage 0 loads /logo1.png. A missing logo
                // jumps to the intro stage and skips the remaining logos.
                if (loadStage < logoCount) {
                    try {
                        GameResources.logoImage = Image.createImage("/logo" + (loadStage + 1) + ".png");

                    } catch (Exception e) {
                        loadStage = logoCount;
                    }
                }

                // A missing intro image is ignored, and loading continues.
                if (loadStage == logoCount) {
                    try {
                        GameResources.introImage = Image.createImage("/intro.png");
                    } catch (Exception e3) {
                    }
                } else if (loadStage == (logoCount + 1)) {
                    try {
                    	GameResources.loadImages(progressBar, GameCanvas.screenWidth);
                        // Needs markLeftImage, so this must come after loadImages().
                        cardHeight = GameResources.markLeftImage.getHeight() + 4;
                        // Counts the rows of height menuLineSpacing that fit under the header and
                        // card strip, minus one. For example, height 208, lineHeight 18 and
                        // cardHeight 20 give 170/19 - 1 = 7.
                        menuRows = (byte) ((screenHeight - lineHeight - cardHeight) / menuLineSpacing - 1);

                        // Fewer than highScoreRows + 1 rows limits highScoreRows to the row count
                        // before the high-score table is sized with it.
                        if (menuRows < highScoreRows + 1) {
                            highScoreRows = menuRows;
                        }

                        // Integer division truncates toward zero, so 7 rows give -(6)/2 = -3.
                        scrollOffset = (byte) (-(menuRows - 1) / 2);
                        GameResources.initHighScores("CocoaFreekickTsbase", highScoreRows);
                        GameResources.loadSounds();
                        // The five registrations share one try block, so a failure on one listener
                        // skips the ones after it without stopping the load.
                        try {
							GameResources.sounds[4].addPlayerListener(this);
							GameResources.sounds[5].addPlayerListener(this);
							GameResources.sounds[6].addPlayerListener(this);
							GameResources.sounds[0].addPlayerListener(this);
							GameResources.sounds[8].addPlayerListener(this);
						} catch (Exception e) {
						}

                        // Two steps of 5 on the progress bar mark the end of the resource stage.
                        progressBar.increment(5);
                        progressBar.increment(5);

                    } catch (Exception e2) {
                        System.out.println(" ***** second stage load resources exception *****");
                        System.out.println("" + e2);
                    }
                } else if (loadStage == (loadStages + 1)) {
                    GameResources.introImage = null;
                    chooseMainMenu();

                    menuState = 0;
                    screenState = 2;
                }

                // loadStage stops at loadStages, so the logo, intro and resource stages each run
                // once.
                if (loadStage < loadStages){
                    loadStage++;
                }

                break;
            }
            default:
                break;
        }
        repaint();
        // Painting is forced to finish before returning only while idle. During play, repaint()
        // stays asynchronous.
        if (isIdle){
            serviceRepaints();
        }
    }

    private void startKick() {
        // Elapsed time starts negative, so update() does not react to the kick for the first 420
        // ms.
        elapsedMillis = -420L;

        if (currentMatch.shootout) {
            camera.setMode((byte) 4, 0.0f, null);
        } else {
			switch (GameResources.random.nextInt(4)) {
			case 0: {
				// Dropping onto a catch point needs a valid pathPoints entry. Otherwise this roll
				// falls back to mode 5.
				if (catchIndex > 0) {
					camera.mode = 2;
					camera.startDrop(pathPoints[catchIndex], cameraAngle);
					break;
				}
				camera.setMode((byte) 5, 0.0f, null);
				break;
			}
			case 1:
				camera.setMode((byte) 5, 0.0f, null);
				break;
			case 2:
				camera.setMode((byte) 4, 0.0f, null);
				break;
			case 3:
				camera.setMode((byte) 3, 0.0f, null);
				break;
			default:
				break;
			}
        }

        // Power is split by the pitch angle. For example, 37.5 at 16° gives about 10.3 upward and
        // 36.0 forward.
        ballVelocityZ = (float) (shotPower * Math.sin(Math.toRadians(pitch)));
        ballVelocityX = (float) (shotPower * Math.cos(Math.toRadians(pitch)));
        ballInFlight = true;

        pathIndex = 0;
        setDiveTimes();

        // In M3G a null appearance stops that submesh from being rendered.
        GameResources.keeperMesh.setAppearance(0, null);

        keeperShifted = false;
        goalkeeper.update(cameraAngle, ballPos, 1, currentMatch.shootout);

        wallPassed = false;
        GameResources.kickerTransform.setIdentity();

        if (currentMatch.shootout) {
            // Places the kicker 3.61 units behind the ball along the camera angle, then 0.545
            // units to the side, and turns it 180° to face the ball.
            GameResources.kickerTransform.postTranslate((float) (ballPos.x + Math.sin(Math.toRadians(cameraAngle)) * 3.61), 0.0f, (float) (ballPos.z + Math.cos(Math.toRadians(cameraAngle)) * 3.61f));
            GameResources.kickerTransform.postTranslate(-(float) Math.cos(Math.toRadians(cameraAngle)) * 0.545f, 0.0f, (float) Math.sin(Math.toRadians(cameraAngle)) * 0.545f);
            GameResources.kickerTransform.postRotate(180 + cameraAngle, 0.0f, 1.0f, 0.0f);
        } else {
            // Normal rounds offset the kicker's angle by currentShot[2] and keep that offset as the
            // heading.
            final float f = this.currentShot[2];
            heading = f;
            GameResources.kickerTransform.postTranslate((float) (ballPos.x + Math.sin(Math.toRadians(cameraAngle + f)) * 3.61), 0.0f, (float) (ballPos.z + Math.cos(Math.toRadians(cameraAngle + heading)) * 3.61f));
            GameResources.kickerTransform.postTranslate(-(float) Math.cos(Math.toRadians(cameraAngle + f)) * 0.545f, 0.0f, (float) Math.sin(Math.toRadians(cameraAngle + f)) * 0.545f);
            GameResources.kickerTransform.postRotate(180 + cameraAngle + f, 0.0f, 1.0f, 0.0f);
        }

        // Flattens the kicker to 85% of its height.
        GameResources.kickerTransform.postScale(1.0f, 0.85f, 1.0f);

        GameResources.keeperGroup.animate(60);
        GameResources.keeperTransform.setIdentity();

        final float[] k = goalkeeper.getPosition();
        GameResources.keeperTransform.postTranslate(k[0], k[1], k[2]);

        ballInFlight = true;
        GameResources.ballTransform.setIdentity();
        GameResources.ballTransform.postTranslate(ballPos.x, ballPos.y, ballPos.z);
        GameResources.shadowTransform.setIdentity();
        GameResources.shadowTransform.postTranslate(ballPos.x, 0.2f, ballPos.z);
        wallsDone = false;
        keeperDone = true;

        // The keeper is done at once only when it makes no dive (decision 0).
        if (keeperDecision != 0) {
            keeperDone = false;
        }

        ballInGoal = false;
        // Read after goalkeeper.update(), so this value belongs to the kick just started.
        keeperShift = goalkeeper.lateralOffset;
    }

   private void tick() {
      // The default clock step is half the frame delta. States 5 and 6 may override it below.
      this.animTime = (float)this.frameMillis * clockRate;
      // States 5 and 6 run the flight clock, and all others run the per-state switch. States 4,
      // 10, 11 and 12 skip updateAnimation.
      if (this.gameState != 5 && this.gameState != 6) {
         if (this.gameState != 11 && this.gameState != 10 && this.gameState != 12 && this.gameState != 4) {
            this.updateAnimation();
         }

         switch(this.gameState) {
            case 0:
               this.finished = false;
               this.listReplay = false;
               this.inputEnabled = false;
               this.catchIndex = -1;
               this.pathPoints = null;
               this.shotDirection.x = 0.0F;
               this.shotDirection.y = 0.0F;
               this.shotDirection.z = 0.0F;
               this.pathIndex = 0;
               // Starts the flight clock 420 below zero so the chase camera, flight and animation
               // updates wait. At 0.5 per ms of frame delta, 40 ms frames add 20 each and reach
               // zero after 21 frames.
               this.elapsedMillis = -420L;
               this.keeperDecision = 0;
               this.arrowShown = false;
               if (!this.currentMatch.shootout) {
                  this.placeBallAtRandom();
                  this.goalkeeper.update(this.cameraAngle, this.ballPos, 0, false);
                  // Field of view is 22 degrees here and 33 in a shoot-out. Near is 1 and far is
                  // 300 in both cases.
                  this.camera.camera.setPerspective(22.0F, (float)this.getWidth() / (float)this.getHeight(), 1.0F, 300.0F);
                  this.wallPassed = false;
                  this.wallsDone = false;
               } else {
                  this.placeBallForPenalty();
                  this.goalkeeper.update(this.cameraAngle, this.ballPos, 0, true);
                  this.camera.camera.setPerspective(33.0F, (float)this.getWidth() / (float)this.getHeight(), 1.0F, 300.0F);
                  // With wallCount at 0, no walls are animated or rendered.
                  this.goalkeeper.mode = 3;
                  this.wallPlacer.wallCount = 0;
                  this.applyCameraView(this.goalkeeper.mode);
                  this.wallPassed = true;
                  this.wallsDone = true;
               }

               GameResources.kickerTransform.setIdentity();
               // Puts the kicker 3.61 behind the ball along the camera angle and 0.545 to its
               // side. It is turned 180 degrees to face the ball and flattened to 0.85 height. At
               // angle 0 this gives x = ball.x - 0.545 and z = ball.z + 3.61.
               GameResources.kickerTransform.postTranslate((float)(this.ballPos.x + 3.61D * Math.sin(Math.toRadians(this.cameraAngle))), 0.0F, (float)(this.ballPos.z + 3.61F * Math.cos(Math.toRadians(this.cameraAngle))));
               GameResources.kickerTransform.postTranslate(-0.545F * (float)Math.cos(Math.toRadians(this.cameraAngle)), 0.0F, 0.545F * (float)Math.sin(Math.toRadians(this.cameraAngle)));
               GameResources.kickerTransform.postRotate(this.cameraAngle + 180.0F, 0.0F, 1.0F, 0.0F);
               GameResources.kickerTransform.postScale(1.0F, 0.85F, 1.0F);
               this.diveTime = 0;
               this.swayFrame = 0;
               GameResources.kickerGroup.animate(0);

               // wallIndex is a field, not a local. renderScene uses it as its loop counter too.
               for(this.wallIndex = 0; this.wallIndex < this.wallPlacer.wallCount; ++this.wallIndex) {
                  GameResources.wallGroups[this.wallIndex].animate(0);
               }

               this.camera.setMode((byte)-1, 0.0F, null);
               this.stepTime = 0;
               this.aimLocked = false;
               GameResources.keeperMesh.setAppearance(0, null);
               this.ballInFlight = true;
               this.keeperShifted = false;
               this.goalkeeper.diveSteps[1] = -1;
               this.goalkeeper.diveSteps[2] = -1;
               GameResources.keeperGroup.animate(60);
               GameResources.keeperTransform.setIdentity();
               float[] keeperPos = this.goalkeeper.getPosition();
               GameResources.keeperTransform.postTranslate(keeperPos[0], keeperPos[1], keeperPos[2]);
               GameResources.keeperTransform.postRotate(this.cameraAngle, 0.0F, 1.0F, 0.0F);
               GameResources.ballTransform.setIdentity();
               GameResources.ballTransform.postTranslate(this.ballPos.x, this.ballPos.y, this.ballPos.z);
               GameResources.shadowTransform.setIdentity();
               GameResources.shadowTransform.postTranslate(this.ballPos.x, 0.2F, this.ballPos.z);
               if (!this.currentMatch.shootout) {
                  GameResources.arrowTransform = new Transform(GameResources.ballTransform);
                  // Because the translate is post-multiplied after the scale, its offsets shrink
                  // by the same 0.01/0.02/0.01 factors.
                  GameResources.arrowTransform.postScale(0.01F, 0.02F, 0.01F);
                  GameResources.arrowTransform.postTranslate(-2.0F * (float)Math.sin(Math.toRadians(this.cameraAngle)), 0.2F, -2.0F * (float)Math.cos(Math.toRadians(this.cameraAngle)));
                  GameResources.arrowGroup.animate(this.animationTime);
                  ((Material)GameResources.arrowGroup.find(18)).setColor(1024, 16776960);
                  GameResources.arrowTransform.postRotate(this.cameraAngle, 0.0F, 1.0F, 0.0F);
                  GameResources.arrowTransform.postRotate(4.0F, 1.0F, 0.0F, 0.0F);
               }

               this.shotIsGoal = false;
               this.ballInGoal = false;
               this.heading = 0.0F;
               this.pitch = 2.0F;
               this.curve = 0.0F;
               this.shotPower = 30.0F;
               this.markerX = 12.5F;
               this.markerY = 12.5F;
               this.markerXMoving = true;
               this.meterSpeed = 1.0F;
               this.keeperDone = false;
               this.isIdle = true;
               this.camera.startFlyBy(this.cameraAngle);
               GameResources.playSound(0);
               // With GameResources.sfxSetting off, the intro camera move is skipped and the state
               // advances at once.
               if (!GameResources.sfxSetting) {
                  this.gameState = 1;
                  this.updateState();
                  return;
               }

               // This test is the exact negation of the fly-by test in case 1. Keep both in step:
               // the fly-by was already started above, and case 1 steps whichever camera move is
               // chosen here.
               if ((this.currentMatch.turn != 2 || this.currentMatch.humanA) && this.currentMatch.turn != 1 || this.currentMatch.practiceRound) {
                  if (this.currentMatch.shootout && (this.currentMatch.penaltyIndex % 2 == 0 && this.currentMatch.humanB || this.currentMatch.penaltyIndex % 2 == 1 && this.currentMatch.humanA)) {
                     this.camera.startFrontView();
                  } else {
                     this.camera.startOrbit(this.cameraAngle);
                  }
               }

               this.gameState = 1;
               // the intro camera starts stepping in this same frame
            case 1:
               if ((this.currentMatch.turn == 2 && !this.currentMatch.humanA || this.currentMatch.turn == 1) && !this.currentMatch.practiceRound) {
                  // stepFlyBy reports completion by returning false, while stepFrontView and
                  // stepOrbit return true. The state advances only once the move is done.
                  if (!this.camera.stepFlyBy()) {
                     this.updateState();
                     this.camera.placeBehind(this.cameraAngle);
                  }
               } else if (this.currentMatch.shootout && (this.currentMatch.penaltyIndex % 2 == 0 && this.currentMatch.humanB || this.currentMatch.penaltyIndex % 2 == 1 && this.currentMatch.humanA)) {
                  if (this.camera.stepFrontView()) {
                     this.updateState();
                     this.camera.placeBehind(this.cameraAngle);
                  }
               } else if (this.camera.stepOrbit()) {
                  this.updateState();
                  this.camera.placeBehind(this.cameraAngle);
               }
               break;
            case 2:
               if (this.leftHeld) {
                  this.aimChanged = true;
                  // Heading moves 1 degree per frame and is held to ±30 around the camera angle.
                  // Reaching a limit clears the held flag so the turn stops. The kicker is
                  // re-placed on its circle around the ball each step, as in state 0.
                  if (this.heading < 30.0F) {
                     this.heading += 1.0F;
                     GameResources.kickerTransform.setIdentity();
                     GameResources.kickerTransform.postTranslate((float)(this.ballPos.x + 3.61D * Math.sin(Math.toRadians(this.cameraAngle + this.heading))), 0.0F, (float)(this.ballPos.z + 3.61F * Math.cos(Math.toRadians(this.cameraAngle + this.heading))));
                     GameResources.kickerTransform.postTranslate(-0.545F * (float)Math.cos(Math.toRadians(this.cameraAngle + this.heading)), 0.0F, 0.545F * (float)Math.sin(Math.toRadians(this.cameraAngle + this.heading)));
                     GameResources.kickerTransform.postRotate(this.cameraAngle + this.heading + 180.0F, 0.0F, 1.0F, 0.0F);
                     GameResources.kickerTransform.postScale(1.0F, 0.85F, 1.0F);
                  } else {
                     this.heading = 30.0F;
                     this.leftHeld = false;
                  }

                  this.camera.placeBehind(this.cameraAngle + this.heading);
               } else if (this.rightHeld) {
                  this.aimChanged = true;
                  if (this.heading > -30.0F) {
                     this.heading -= 1.0F;
                     GameResources.kickerTransform.setIdentity();
                     GameResources.kickerTransform.postTranslate((float)(this.ballPos.x + 3.61D * Math.sin(Math.toRadians(this.cameraAngle + this.heading))), 0.0F, (float)(this.ballPos.z + 3.61F * Math.cos(Math.toRadians(this.cameraAngle + this.heading))));
                     GameResources.kickerTransform.postTranslate(-0.545F * (float)Math.cos(Math.toRadians(this.cameraAngle + this.heading)), 0.0F, 0.545F * (float)Math.sin(Math.toRadians(this.cameraAngle + this.heading)));
                     GameResources.kickerTransform.postRotate(this.cameraAngle + this.heading + 180.0F, 0.0F, 1.0F, 0.0F);
                     GameResources.kickerTransform.postScale(1.0F, 0.85F, 1.0F);
                  } else {
                     this.heading = -30.0F;
                     this.rightHeld = false;
                  }

                  this.camera.placeBehind(this.cameraAngle + this.heading);
               }

               if (this.upHeld) {
                  this.aimChanged = true;
                  // Pitch stays within 2..18 in 1-degree steps, cleared the same way at each
                  // limit.
                  if (this.pitch < 18.0F) {
                     this.pitch += 1.0F;
                  } else {
                     this.pitch = 18.0F;
                     this.upHeld = false;
                  }
               } else if (this.downHeld) {
                  this.aimChanged = true;
                  if (this.pitch > 2.0F) {
                     this.pitch -= 1.0F;
                  } else {
                     this.pitch = 2.0F;
                     this.downHeld = false;
                  }
               }

               if (this.curveRightHeld) {
                  this.aimChanged = true;
                  // The curve stays within ±35 in steps of 2.
                  if (this.curve < 35.0F) {
                     this.curve += 2.0F;
                  } else {
                     this.curve = 35.0F;
                     this.curveRightHeld = false;
                  }
               }

               if (this.curveLeftHeld) {
                  this.aimChanged = true;
                  if (this.curve > -35.0F) {
                     this.curve -= 2.0F;
                  } else {
                     this.curve = -35.0F;
                     this.curveLeftHeld = false;
                  }
               }

               // The arrow is rebuilt only on frames where some aim value changed. Its tilt is 1.5
               // times pitch, so 3 to 27 degrees. Its animation time is animationTime minus 100
               // per unit of offset, which at 5000 gives 1500 to 8500 over ±35.
               if (this.aimChanged) {
                  GameResources.arrowTransform = new Transform(GameResources.ballTransform);
                  GameResources.arrowTransform.postScale(0.01F, 0.02F, 0.01F);
                  GameResources.arrowTransform.postTranslate(-2.0F * (float)Math.sin(Math.toRadians(this.cameraAngle)), 0.2F, -2.0F * (float)Math.cos(Math.toRadians(this.cameraAngle)));
                  GameResources.arrowTransform.postRotate(this.cameraAngle + this.heading, 0.0F, 1.0F, 0.0F);
                  GameResources.arrowTransform.postRotate(1.5F * this.pitch, 1.0F, 0.0F, 0.0F);
                  GameResources.arrowGroup.animate(this.animationTime - (int)(this.curve * 100.0F));
               }

               return;
            case 3:
               // In the power phase only the curve still moves, kept to ±35 in steps of
               // 2.
               if (this.leftHeld) {
                  if (this.curve < 35.0F) {
                     this.curve += 2.0F;
                  } else {
                     this.curve = 35.0F;
                     this.curveRightHeld = false;
                  }
               }

               if (this.rightHeld) {
                  if (this.curve > -35.0F) {
                     this.curve -= 2.0F;
                  } else {
                     this.curve = -35.0F;
                     this.curveLeftHeld = false;
                  }
               }

               GameResources.arrowGroup.animate(this.animationTime - (int)(this.curve * 100.0F));

               if (this.upHeld) {
                  // Power rises 1.5 per frame within 30..60, so a full charge takes 20 frames.
                  // Clamping before the colour step keeps the formula inside that range.
                  if (this.shotPower < 60.0F) {
                     this.shotPower += 1.5F;
                     if (this.shotPower > 60.0F) {
                        this.shotPower = 60.0F;
                     }

                     // fade the arrow from yellow towards red as power grows
                     int val = (int)((0.5F + (this.shotPower - 30.0F) / 60.0F) * 255.0F) * 256;
                     ((Material)GameResources.arrowGroup.find(18)).setColor(1024, 16776960 - val);
                  } else {
                     this.shotPower = 60.0F;
                     this.upHeld = false;
                  }
               } else if (this.downHeld) {
                  if (this.shotPower > 30.0F) {
                     this.shotPower -= 1.5F;
                     if (this.shotPower < 30.0F) {
                        this.shotPower = 30.0F;
                     }

                     // Same colour rule as for rising power. At power 30, 127*256 is taken off
                     // 0xFFFF00, giving 0xFF8000. At 60, 255*256 is taken off, giving 0xFF0000.
                     // The first change jumps from the yellow set in state 0 to orange.
                     int val = (int)((0.5F + (this.shotPower - 30.0F) / 60.0F) * 255.0F) * 256;
                     ((Material)GameResources.arrowGroup.find(18)).setColor(1024, 16776960 - val);
                  } else {
                     this.shotPower = 30.0F;
                     this.downHeld = false;
                  }
               }

               return;
            case 4:
               // Only one of markerX or markerY swings, chosen by markerXMoving. It bounces within
               // 0..25 by reversing meterSpeed at either end.
               if (this.markerXMoving) {
                  this.markerX += this.meterSpeed;
                  if (this.markerX > 25.0F) {
                     this.markerX = 25.0F;
                     this.meterSpeed = -this.meterSpeed;
                  } else if (this.markerX < 0.0F) {
                     this.markerX = 0.0F;
                     this.meterSpeed = -this.meterSpeed;
                  }
               } else {
                  this.markerY += this.meterSpeed;
                  if (this.markerY > 25.0F) {
                     this.markerY = 25.0F;
                     this.meterSpeed = -this.meterSpeed;
                  } else if (this.markerY < 0.0F) {
                     this.markerY = 0.0F;
                     this.meterSpeed = -this.meterSpeed;
                  }
               }

               return;
            case 7:
               this.isIdle = false;
               this.inputEnabled = false;
               this.ballInGoal = false;
               // advance returns true when the round is over. When it returns false, sounds stop
               // and the next kick restarts at state 0.
               if (this.currentMatch.advance(this.shotIsGoal)) {
                  byte result = this.currentMatch.result();
                  this.loadMatchState(this.currentMatch);
                  // gameMode 1 or 3 leaves without recording a result. Any other value needs a
                  // tournament, records the score and fetches the next round.
                  if (this.gameMode != 1 && this.gameMode != 3) {
                     this.menuDepth = 0;
                     this.menuItems = this.tournamentMenu;
                     this.tournament.recordResult(result, this.currentMatch.goalsA, this.currentMatch.goalsB);
                     boolean stageBefore = this.tournament.groupStage;
                     this.currentMatch = this.tournament.solve();
                     // A change in groupStage across solve() marks a message to show.
                     if (stageBefore != this.tournament.groupStage) {
                        this.tournamentOver = true;
                     }

                     // No next round means the tournament is finished, so the menu returns to
                     // state 0.
                     if (this.currentMatch == null) {
                        this.menuState = 0;
                        this.chooseMainMenu();
                     } else {
                        this.menuState = 4;
                        this.menuItems = this.tournamentMenu;
                     }

                     this.cursor = 0;
                  } else {
                     this.menuDepth = 0;
                     this.chooseMainMenu();
                     this.menuState = 0;
                  }

                  this.cursor = 0;
                  this.screenState = 9;
                  GameResources.playSound(9);
                  return;
               }

               GameResources.stopSounds();
               this.gameState = 0;
               return;
            case 10:
               // Ping-pongs within 30..60 by reversing meterSpeed at either end.
               this.shotPower += this.meterSpeed;
               if (this.shotPower < 30.0F) {
                  this.shotPower = 30.0F;
                  this.meterSpeed = -this.meterSpeed;
               } else if (this.shotPower > 60.0F) {
                  this.shotPower = 60.0F;
                  this.meterSpeed = -this.meterSpeed;
               }

               return;
            case 11:
               // Ping-pongs within -30..30.
               this.computerAim += this.meterSpeed;
               if (this.computerAim < -30.0F) {
                  this.computerAim = -30.0F;
                  this.meterSpeed = -this.meterSpeed;
               } else if (this.computerAim > 30.0F) {
                  this.computerAim = 30.0F;
                  this.meterSpeed = -this.meterSpeed;
               }

               return;
            case 12:
               // Ping-pongs within 2..20.
               this.computerAim += this.meterSpeed;
               if (this.computerAim < 2.0F) {
                  this.computerAim = 2.0F;
                  this.meterSpeed = -this.meterSpeed;
               } else if (this.computerAim > 20.0F) {
                  this.computerAim = 20.0F;
                  this.meterSpeed = -this.meterSpeed;
               }

               return;
            default:
               return;
         }
      } else {
         if (this.gameState == 5 && !this.currentMatch.shootout && this.elapsedMillis > 0L) {
            this.camera.updateChase();
         }

         // Sound 3 plays once, on the first frame the clock is past zero, and then kickSoundPending is
         // cleared.
         if (this.gameState == 5 && this.elapsedMillis > 0L && this.kickSoundPending) {
            GameResources.playSound(3);
            this.kickSoundPending = false;
         }

         if (this.gameState == 6) {
            // State 6 advances the clock at 0.1 per ms instead of 0.5, five times slower.
            this.animTime = slowClockRate * (float)this.frameMillis;
         }

         if (this.fixedStep) {
            // With fixedStep set, the step is a fixed 5 per frame whatever the frame delta.
            this.animTime = clockRate * 10.0F;
         }

         // Compound assignment to the long truncates each frame's sum, so fractions of a step are
         // dropped.
         this.elapsedMillis += this.animTime;
         // updateWalls is skipped only while ballPos.z is exactly -89.
         if (this.ballPos.z != -89.0F) {
            this.updateWalls();
         }

         if (this.elapsedMillis > 0L) {
            if (this.ballInFlight) {
               this.updateBallPosition();
            }

            this.updateAnimation();
         }

         // The sky animates only while the clock is at 513 or below.
         if (this.elapsedMillis <= 513L) {
            this.animateSky();
         }
      }
   }

   /**
    * Copies both teams and the result of the given round into the last-result fields.
    */
   private void loadMatchState(Round round) {
      this.lastTeamA = round.teamA;
      this.lastTeamB = round.teamB;
      this.lastResult = round.result();
   }

   private void startMatch(Round round) {
      byte giver;
      byte taker;
      // Which team gives and which takes follows round.humanA.
      if (round.humanA) {
         giver = round.teamA;
         taker = round.teamB;
      } else {
         giver = round.teamB;
         taker = round.teamA;
      }

      GameResources.showDressingRoom(giver, taker);
      this.currentMatch = round;
      this.gameState = 0;
      this.screenState = 4;
      // The pre-match screen shows a random history entry 0..161.
      this.setText(GameResources.getHistoryString((short)GameResources.random.nextInt(162)));
   }

   /**
    * Each player's rank is its position in placements plus one. Scores are scaled by 100/35, so 35
    * gives 100 and 21 gives 60.
    */
   private void endTournament() {
      byte[] placements = this.tournament.finalPlacements();

      for(int i = 0; i < this.tournament.count; ++i) {
         for(int place = 0; place < placements.length; ++place) {
            if (placements[place] == GameResources.playerIds[i]) {
               GameResources.addScore((byte)(place + 1), (byte)(this.tournament.scores[i] * 100 / 35), GameResources.getPlayerName(i), GameResources.playerIds[i]);
            }
         }
      }

      // A save failure is only logged, and the tournament is dropped anyway.
      try {
         GameResources.saveTournament(null, false);
      } catch (Exception e) {
         System.out.println("Error at saving empty tournament at doEndTournament");
         e.printStackTrace();
      }

      this.tournament = null;
   }

   /**
    * releaseTarget sits in finally so the graphics target is released even if rendering throws.
    */
   private void renderScene(Graphics graphics) {
      try {
         this.graphics3D.bindTarget(graphics);
         this.graphics3D.clear(this.background);
         if (this.camera.mode == 2) {
            // pathPoints must be set in mode 2. With 40 points and pathIndex 30, the factor is 1
            // - 30/60 = 0.5.
            this.camera.updateDrop(1.0F - (float)this.pathIndex / (float)(1.5D * this.pathPoints.length));
         } else {
            this.camera.updateMode(0.0F);
         }

         this.camera.render(this.graphics3D);
         // The aim arrow is drawn only while arrowShown is set.
         if (this.arrowShown) {
            this.graphics3D.render(GameResources.arrowGroup, GameResources.arrowTransform);
         }

         this.graphics3D.render(GameResources.kickerGroup, GameResources.kickerTransform);

         for(this.wallIndex = 0; this.wallIndex < this.wallPlacer.wallCount; ++this.wallIndex) {
            this.graphics3D.render(GameResources.wallGroups[this.wallIndex], GameResources.wallTransforms[this.wallIndex]);
         }

         // In states 5 to 7 after aimLocked, ball and shadow are drawn only while the current
         // path point has z above -48.5. This needs pathPoints set and pathIndex within its
         // bounds.
         if (this.gameState >= 5 && this.gameState <= 7 && this.aimLocked) {
            if (this.pathPoints[this.pathIndex].z > -48.5D) {
               this.graphics3D.render(GameResources.ballGroup, GameResources.ballTransform);
               this.graphics3D.render(GameResources.shadowGroup, GameResources.shadowTransform);
            } else {
               // the ball is past the line: hide it and switch the keeper's look once
               if (this.ballInFlight) {
                  // The ballInFlight guard makes the keeper's appearance switch happen once, and
                  // keeperSaved does the same for sound 6.
                  GameResources.keeperMesh.setAppearance(0, GameResources.keeperAppearance);
               }

               this.ballInFlight = false;
               if (this.keeperSaved) {
                  GameResources.playSound(6);
                  this.keeperSaved = false;
               }

               this.inputEnabled = true;
            }
         } else {
            this.graphics3D.render(GameResources.ballGroup, GameResources.ballTransform);
            this.graphics3D.render(GameResources.shadowGroup, GameResources.shadowTransform);
         }

         this.graphics3D.render(GameResources.keeperGroup, GameResources.keeperTransform);
         this.graphics3D.render(GameResources.arenaGroup, GameResources.arenaTransform);
         // The cube is drawn only in states 8 and 9.
         if (this.gameState == 8 || this.gameState == 9) {
            this.graphics3D.render(GameResources.cubeGroup, GameResources.cubeTransform);
         }
      } finally {
         this.graphics3D.releaseTarget();
      }

   }

    /**
     * Synchronized on the canvas, so a paint never runs at the same time as another synchronized
     * method of this object. Frame timing is taken before the screen switch, so every screen
     * updates it.
     */
    public final synchronized void paint(Graphics g) {
        long t = System.currentTimeMillis();
        // Gap between this paint and the previous one; on the first call lastFrameTime is still 0.
        frameMillis = (int) (-lastFrameTime + t);
        lastFrameTime = t;
        // Every screen starts with the small proportional font; sections that switch fonts set it
        // back.
        g.setFont(smallFont);
        // screenState picks the screen; values without a case draw nothing.
        switch (this.screenState) {
            case 0:
                // Drops one whole frame: nothing is drawn, and the flag is cleared so the next
                // paint draws normally.
                if (skipNextFrame) {
                    skipNextFrame = false;
                    return;
                }
                // The off-screen image is re-rendered only while isIdle is set; otherwise its
                // last contents are copied to the screen unchanged.
                if (isIdle) {
                    renderScene(this.backGraphics);
                }
                // Anchor 20 is TOP|LEFT. The other anchors used here are 17 TOP|HCENTER, 24
                // TOP|RIGHT, 33 BOTTOM|HCENTER and 3 HCENTER|VCENTER.
                g.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                // The scoreboard is left out in phases 6, 14 and 15 and in game mode 2.
                if (gameState != 6 && gameState != 14 && gameState != 15 && gameMode != 2) {

                    // TOP SCOREBOARD

                    g.drawImage(GameResources.stripeImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xFFFFFF);
                    g.drawImage(GameResources.getFlag(currentMatch.teamA), 4, 4, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(GameResources.getFlag(currentMatch.teamB), 4, 8 + GameResources.flagHeight, Graphics.TOP | Graphics.LEFT);
                    // The short name id is the team plus 32; the byte cast wraps sums above 127 to
                    // negative values.
                    g.drawString(GameResources.getTeamName((short) (byte) (currentMatch.teamA + 32)), 8 + GameResources.flagWidth, 4, Graphics.TOP | Graphics.LEFT);
                    g.drawString(GameResources.getTeamName((short) (byte) (currentMatch.teamB + 32)), 8 + GameResources.flagWidth, 8 + GameResources.flagHeight, Graphics.TOP | Graphics.LEFT);
                    short w = GameResources.spriteData[GameResources.sprite0 * 4 + 2];
                    if (currentMatch.shootout) {
                        g.setColor(SCREEN_COLOR_A);
                        // Ten penalty marks in five columns of two: k / 2 picks the column and k %
                        // 2 the row. Even slots go on team A's line, odd slots on team B's; slot 7
                        // lands in column 3 of the lower row. Taken shots show sprite0 when
                        // shootoutGoals[k] is set and sprite1 otherwise, and shots not yet taken show
                        // sprite2.
                        for (int k = 0; k < 10; k++) {
                            drawSprite(k < currentMatch.penaltyIndex ? (currentMatch.shootoutGoals[k] ? GameResources.sprite0 : GameResources.sprite1) : (byte) GameResources.sprite2, g, k / 2 * w + 12 + GameResources.flagWidth + GameResources.threeCharWidth, k % 2 * (4 + GameResources.flagHeight) + 4);
                        }
                        // In sudden death, slots 10 and 11 appear as a sixth column, so shootoutGoals
                        // must then hold at least 12 entries.
                        if (currentMatch.suddenDeath) {
                            for (int k = 10; k < 12; k++) {
                                drawSprite(k < currentMatch.penaltyIndex ? (currentMatch.shootoutGoals[k] ? GameResources.sprite0 : GameResources.sprite1) : (byte) GameResources.sprite2, g, k / 2 * w + 12 + GameResources.flagWidth + GameResources.threeCharWidth, k % 2 * (4 + GameResources.flagHeight) + 4);
                            }
                        }
                        // While ballInGoal, the slot about to be taken is drawn with sprite0 over
                        // its sprite2 mark.
                        if (ballInGoal) {
                            drawSprite(GameResources.sprite0, g, currentMatch.penaltyIndex / 2 * w + 12 + GameResources.flagWidth + GameResources.threeCharWidth, currentMatch.penaltyIndex % 2 * (4 + GameResources.flagHeight) + 4);
                        }
                    } else {
                        int k = 0;
                        int l = 0;
                        // Odd turns put the sprite22 marker on team A's row, even turns on
                        // team B's. While ballInGoal, the side to play shows its count plus one. The
                        // digit sprites run on from sprite14, so count plus one must stay
                        // within them.
                        if (currentMatch.turn % 2 == 1) {
                            drawSprite(GameResources.sprite22, g, 12 + 2 * GameResources.flagWidth + GameResources.threeCharWidth, 4);
                            if (ballInGoal) {
                                k = 1;
                            }
                        } else {
                            drawSprite(GameResources.sprite22, g, 12 + 2 * GameResources.flagWidth + GameResources.threeCharWidth, 8 + GameResources.flagHeight);
                            if (ballInGoal) {
                                l = 1;
                            }
                        }
                        // Counts are drawn in the bold monospace font, which is set back to
                        // smallFont below so later text in this paint keeps the small font.
                        g.setFont(menuFont);
                        drawSprite((byte) (GameResources.sprite14 + currentMatch.goalsA + k), g, 12 + GameResources.flagWidth + GameResources.threeCharWidth, 6);
                        drawSprite((byte) (GameResources.sprite14 + currentMatch.goalsB + l), g, 12 + GameResources.flagWidth + GameResources.threeCharWidth, 4 + GameResources.flagHeight + 6);
                        drawSprite(GameResources.sprite0, g, screenWidth - 4 - 30, 4);
                        // Turns left: turns 1 and 2 show 5, turn 3 shows 4, turn 10 shows 1.
                        // Anchor 24 is TOP|RIGHT, so the number ends 4 px from the right edge.
                        g.drawString("" + (5 - (currentMatch.turn - 1) / 2), screenWidth - 4, 4, Graphics.TOP | Graphics.RIGHT);
                        g.setFont(smallFont);
                    }
                }
                switch (gameState) {
                    case 4: {
                        // a and b are the centre of the sprite3 sprite, whose right edge sits
                        // 10 px from the screen edge just under the stripe. The sprite4 marker is
                        // centred 12 px up and left of that centre, then moved by markerX and
                        // markerY.
                        int a = screenWidth - 10 - GameResources.spriteData[GameResources.sprite3 * 4 + 2] / 2;
                        int b = GameResources.stripeImage.getHeight() + GameResources.spriteData[GameResources.sprite3 * 4 + 2] / 2;
                        drawSprite(GameResources.sprite3, g, a - GameResources.spriteData[GameResources.sprite3 * 4 + 2] / 2, b - GameResources.spriteData[GameResources.sprite3 * 4 + 2] / 2);
                        int half = GameResources.spriteData[GameResources.sprite4 * 4 + 2] / 2;
                        drawSprite(GameResources.sprite4, g, a - 12 + (int) markerX - half, -half + b - 12 + (int) markerY);
                        break;
                    }
                    case 5:
                        if (ballInGoal) {
                            // The sound plays once per pending request. cheerPending is cleared
                            // after playing, while hitFrame only defers it to a later flash.
                            if (cheerPending && !hitFrame) {
                                GameResources.playSound(2);
                                cheerPending = false;
                            }
                            drawSprite(GameResources.sprite20, g, (screenWidth - GameResources.spriteData[GameResources.sprite20 * 4 + 2]) / 2, screenHeight / 2);
                        }
                        break;
                    case 6:
                        drawMenuBar(g);
                        g.drawImage(GameResources.stripeImage, 0, screenHeight - lineHeight, Graphics.TOP | Graphics.LEFT);
                        drawLabels(g, "", GameResources.getLangString((short)74));
                        g.drawString(GameResources.getLangString((short)73), screenWidth / 2, screenHeight - fontLineHeight, Graphics.TOP | Graphics.HCENTER);
                        // Blinks, on for half of every 100 units of elapsedMillis.
                        if (elapsedMillis % 100L < 50L) {
                            drawSprite(GameResources.sprite21, g, screenWidth - 40, 40);
                        }
                        break;
                    case 10:
                        if (!finished) {
                            // power bar grows with the shot power
                            g.setClip(screenWidth - 5 - GameResources.spriteData[4 * GameResources.sprite5 + 2], GameResources.stripeImage.getHeight() + 5, 27 + (int) ((shotPower - 30.0F) / 30.0F * 37.0F), GameResources.spriteData[4 * GameResources.sprite5 + 3]);
                            // spriteData holds four shorts per sprite: source x, source y, width
                            // and height in the sheet. Anchoring the sheet's right edge at the
                            // given x plus the sheet width puts its left edge at the clip minus
                            // the source x. The sprite's source area then lands inside the clip
                            // set above.
                            g.drawImage(GameResources.shadowImage, screenWidth - 5 - GameResources.spriteData[4 * GameResources.sprite5] - GameResources.spriteData[4 * GameResources.sprite5 + 2] + GameResources.shadowImage.getWidth(), GameResources.stripeImage.getHeight() + 5 - GameResources.spriteData[4 * GameResources.sprite5 + 1], Graphics.TOP | Graphics.RIGHT);
                            // Full clip restored, since later drawing relies on it.
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        break;
                    case 11:
                    case 12: {
                        short w = GameResources.spriteData[GameResources.sprite8 * 4 + 2];
                        int i = -5 + screenWidth - w;
                        int j = GameResources.stripeImage.getHeight() + 2;
                        drawSprite(GameResources.sprite8, g, i, j);
                        // Phase 11 moves the marker across the goal by computerAim from its middle.
                        // Phase 12 places it at minus heading and raises it by computerAim from 3 px
                        // inside the goal's bottom.
                        if (gameState == 11) {
                            drawSprite(GameResources.sprite9, g, i + w / 2 + (int) computerAim - GameResources.spriteData[GameResources.sprite9 * 4 + 2] / 2, j + 10);
                            break;
                        }
                        drawSprite(GameResources.sprite9, g, i + w / 2 - (int) heading - GameResources.spriteData[GameResources.sprite9 * 4 + 2] / 2, j + (GameResources.spriteData[GameResources.sprite8 * 4 + 3] - (int) computerAim) - 3 - GameResources.spriteData[GameResources.sprite9 * 4 + 2] / 2);
                        break;
                    }
                    case 13:
                        if (ballInGoal) {
                            drawSprite(GameResources.sprite20, g, (screenWidth - GameResources.spriteData[GameResources.sprite20 * 4 + 2]) / 2, screenHeight / 2);
                        }
                        g.drawImage(GameResources.stripeImage, 0, screenHeight - lineHeight, Graphics.TOP | Graphics.LEFT);
                        drawLabels(g, GameResources.getLangString((short)40), GameResources.getLangString((short)61));
                        break;
                    case 14:
                        g.drawImage(GameResources.stripeImage, 0, screenHeight - lineHeight, Graphics.TOP | Graphics.LEFT);
                        drawLabels(g, GameResources.getLangString((short)40), GameResources.getLangString((short)58));
                        g.drawString(GameResources.getLangString((short)73), screenWidth / 2, screenHeight - fontLineHeight, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 15: {
                        if (replaySaved) {
                            int j = 0;
                            // The do-while draws at least one stripe even on a screen shorter than
                            // it. The stripe height must be positive or the loop never ends.
                            do {
                                g.drawImage(GameResources.stripeImage, 0, j, Graphics.TOP | Graphics.LEFT);
                            } while ((j += GameResources.stripeImage.getHeight()) < screenHeight);

                            g.setColor(SCREEN_COLOR_H);
                            g.drawString(GameResources.getLangString((short)65), screenWidth / 2, screenHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);
                            drawLabels(g, GameResources.getLangString((short)27), "");
                            break;
                        }

                        int j = 0;
                        do {
                            g.drawImage(GameResources.stripeImage, 0, j, Graphics.TOP | Graphics.LEFT);
                        } while ((j += GameResources.stripeImage.getHeight()) < screenHeight);

                        g.setColor(SCREEN_COLOR_H);
                        g.drawString(GameResources.getLangString((short)55), screenWidth / 2, screenHeight / 2 - 40, Graphics.TOP | Graphics.HCENTER);
                        // A slot counts as filled when shotData[i][1] is non-zero. Filled slots
                        // show label 60 with a 1-based number, empty ones label 57.
                        for (int i = 0; i < GameResources.shotCount; i++) {
                            if (replaySlot == i) {
                                drawLabels(g, GameResources.shotData[i][1] != 0.0F ? GameResources.getLangString((short)59) : GameResources.getLangString((short)58), GameResources.getLangString((short)37));
                                g.setColor(blinkOn ? SCREEN_COLOR_G : SCREEN_COLOR_G);
                            } else {
                                g.setColor(SCREEN_COLOR_F);
                            }
                            g.drawString(GameResources.shotData[i][1] != 0.0F ? (GameResources.getLangString((short)60) + (i + 1)) : GameResources.getLangString((short)57), screenWidth / 2, screenHeight / 2 - 20 + i * 20, Graphics.TOP | Graphics.HCENTER);
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Drawn last, so the code page covers the game screen and everything drawn above.
                if (finished) {
                    int j = 0;
                    do {
                        g.drawImage(GameResources.stripeImage, 0, j, Graphics.TOP | Graphics.LEFT);
                    } while ((j += GameResources.stripeImage.getHeight()) < screenHeight);

                    g.setColor(SCREEN_COLOR_H);

                    String string = "";
                    // Phase 8 with an even slot, or phase 10 with an odd slot, shows row 1 of
                    // playerNameChars; any other case shows row 0. Both rows are read up to the length
                    // of row 0, so row 1 must be at least that long.
                    if (gameState == 8 && currentMatch.penaltyIndex % 2 == 0 || gameState == 10 && currentMatch.penaltyIndex % 2 == 1) {
                        for (int i = 0; i < GameResources.playerNameChars[0].length; i++) {
                            string += GameResources.charTable[GameResources.playerNameChars[1][i]];
                        }
                    } else {
                        for (int i = 0; i < GameResources.playerNameChars[0].length; i++) {
                            string += GameResources.charTable[GameResources.playerNameChars[0][i]];
                        }
                    }
                    g.drawString(string, screenWidth / 2, screenHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);

                    drawLabels(g, GameResources.getLangString((short)27), "");
                }
                break;
            case 1:
                // Index loadStage - 1 into the five colours means logoCount may be at most 6.
                // With logoCount 3, phases 1 and 2 show splash frames and phases 0 and 3 draw
                // nothing. Phases 4 to 10 then show the progress bar, and from 11 on the prompt
                // and soft keys appear.
                if (loadStage > 0 && loadStage < logoCount) {
                    g.setColor(colors[loadStage - 1]);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(GameResources.logoImage, (screenWidth >> 1) - (GameResources.logoImage.getWidth() >> 1), screenHeight / 2 - GameResources.logoImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                } else if (loadStage > logoCount) {
                    drawOverlay(g);
                    g.drawImage(GameResources.introImage, screenWidth >> 1, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    if (loadStage > logoCount && loadStage < loadStages) {
                        ProgressBar.paint(g);

                        // outlined text: four shifted copies, then the text itself
                        g.setColor(SCREEN_COLOR_A);
                        drawWrappedText(g, GameResources.getLangString((short)42), 0, 2, maxWidth, TEXT_MARGIN - 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)42), 0, 2, maxWidth, TEXT_MARGIN + 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)42), 0, 2, maxWidth, TEXT_MARGIN, screenHeight - 53, 1);
                        drawWrappedText(g, GameResources.getLangString((short)42), 0, 2, maxWidth, TEXT_MARGIN, screenHeight - 51, 1);

                        g.setColor(SCREEN_COLOR_F);
                        drawWrappedText(g, GameResources.getLangString((short)42), 0, 2, maxWidth, TEXT_MARGIN, screenHeight - 52, 1);
                    } else {
                        g.setColor(SCREEN_COLOR_A);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxWidth, TEXT_MARGIN - 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxWidth, TEXT_MARGIN + 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxWidth, TEXT_MARGIN, screenHeight - 53, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxWidth, TEXT_MARGIN, screenHeight - 51, 1);

                        g.setColor(SCREEN_COLOR_F);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxWidth, TEXT_MARGIN, screenHeight - 52, 1);

                        g.setColor(SCREEN_COLOR_A);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxWidth, TEXT_MARGIN - 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxWidth, TEXT_MARGIN + 1, screenHeight - 52, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxWidth, TEXT_MARGIN, screenHeight - 53, 1);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxWidth, TEXT_MARGIN, screenHeight - 51, 1);

                        g.setColor(SCREEN_COLOR_F);
                        drawWrappedText(g, GameResources.getLangString((short)28), 0, 2, maxWidth, TEXT_MARGIN, screenHeight - 52, 1);

                        g.setColor(SCREEN_COLOR_A);

                        // Soft key labels get the same one-pixel outline: label 29 right-aligned 4
                        // px from the right edge, label 30 at x 4.
                        g.drawString(GameResources.getLangString((short)29), screenWidth - 4 + 1, screenHeight - fontLineHeight, Graphics.TOP | Graphics.RIGHT);
                        g.drawString(GameResources.getLangString((short)29), screenWidth - 4 - 1, screenHeight - fontLineHeight, Graphics.TOP | Graphics.RIGHT);
                        g.drawString(GameResources.getLangString((short)29), screenWidth - 4, screenHeight - fontLineHeight - 1, Graphics.TOP | Graphics.RIGHT);
                        g.drawString(GameResources.getLangString((short)29), screenWidth - 4, screenHeight - fontLineHeight + 1, Graphics.TOP | Graphics.RIGHT);

                        g.drawString(GameResources.getLangString((short)30), 4, screenHeight - fontLineHeight + 1, Graphics.TOP | Graphics.LEFT);
                        g.drawString(GameResources.getLangString((short)30), 4, screenHeight - fontLineHeight - 1, Graphics.TOP | Graphics.LEFT);
                        g.drawString(GameResources.getLangString((short)30), 5, screenHeight - fontLineHeight, Graphics.TOP | Graphics.LEFT);
                        g.drawString(GameResources.getLangString((short)30), 3, screenHeight - fontLineHeight, Graphics.TOP | Graphics.LEFT);

                        g.setColor(SCREEN_COLOR_F);
                        g.drawString(GameResources.getLangString((short)29), screenWidth - 4, screenHeight - fontLineHeight, Graphics.TOP | Graphics.RIGHT);
                        g.drawString(GameResources.getLangString((short)30), 4, screenHeight - fontLineHeight, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;

            case 2: {
                drawOverlay(g);
                short k = 2;
                // Menus are told apart by reference, not by content. menuItems must hold one of
                // these very arrays; an equal copy would fall through to the generic menu branch.
                if (menuItems == playersMenu) {
                    String string = GameResources.getLangString((short)menuItems[0]);
                    g.setColor(SCREEN_COLOR_H);
                    g.drawString(string, screenWidth / 2, screenHeight / 2 - 3, Graphics.BOTTOM | Graphics.HCENTER);
                    g.setColor(SCREEN_COLOR_F);
                    g.drawString("" + humanPlayers, screenWidth / 2, screenHeight / 2 + 3, Graphics.TOP | Graphics.HCENTER);
                    drawLabels(g, GameResources.getLangString((short)27), GameResources.getLangString((short)37));
                    // Only the top left 7 by 12 px of playerImage shows, centred just above the
                    // bottom edge. The clip is reset to the full screen right after so later
                    // drawing is not cut.
                    g.setClip(screenWidth / 2 - 3, screenHeight - 14, 7, 12);
                    g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, screenWidth, screenHeight);
                } else if (menuItems != playerSetupMenu && menuItems != opponentMenu) {
                    if (menuItems == replayMenu) {
                        g.setColor(SCREEN_COLOR_H);
                        g.drawString(GameResources.getLangString((short)54), screenWidth / 2, screenHeight / 2 - 2 * menuLineSpacing, Graphics.TOP | Graphics.HCENTER);
                        g.setColor(SCREEN_COLOR_F);
                        for (int i = 0; i < GameResources.shotCount; i++) {
                            if (replaySlot == i) {
                                drawLabels(g, GameResources.shotData[i][1] != 0.0F ? GameResources.getLangString((short)54) : "", GameResources.getLangString((short)37));
                                g.setColor(SCREEN_COLOR_G);
                            } else {
                                g.setColor(SCREEN_COLOR_F);
                            }
                            // Slot 0 sits one line above the centre, each further slot one line
                            // lower.
                            g.drawString(GameResources.shotData[i][1] != 0.0F ? (GameResources.getLangString((short)60) + (i + 1)) : GameResources.getLangString((short)57), screenWidth / 2, screenHeight / 2 + (i - 1) * menuLineSpacing, Graphics.TOP | Graphics.HCENTER);
                        }
                    } else if (menuItems.length <= menuRows) {
                        short lineOffset = 0;
                        // Offset that centres the block of lines on the area between cardHeight
                        // and the soft key bar. With menuLineSpacing 19, four entries start 38 above the
                        // centre. Three start 9 + 19 = 28 above it, since -19 / 2 truncates to -9.
                        int countOff = menuItems.length % 2 == 0 ? -menuItems.length / 2 * menuLineSpacing : -menuLineSpacing / 2 - menuItems.length / 2 * menuLineSpacing;
                        for (int i = 0; i < menuItems.length; i++) {
                            g.setColor(SCREEN_COLOR_F);
                            if (i == cursor) {
                                g.setColor(SCREEN_COLOR_G);
                            }
                            String string = GameResources.getLangString((short)menuItems[i]);
                            // Entries 8, 9, 53 and 70 get an on/off suffix, label 35 or 36, each
                            // read from its own flag.
                            if (menuItems[i] == 8) {
                                string = GameResources.getLangString((short)menuItems[i]) + (GameResources.musicPlaying ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (menuItems[i] == 9) {
                                string = GameResources.getLangString((short)menuItems[i]) + (GameResources.sfxPlaying ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (menuItems[i] == 53) {
                                string = GameResources.getLangString((short)menuItems[i]) + (GameResources.musicSetting ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (menuItems[i] == 70) {
                                string = GameResources.getLangString((short)menuItems[i]) + (GameResources.sfxSetting ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            g.drawString(string, screenWidth / 2, cardHeight + (screenHeight - (cardHeight + lineHeight)) / 2 + countOff + lineOffset, Graphics.TOP | Graphics.HCENTER);

                            lineOffset += menuLineSpacing;
                        }
                        String string = "";
                        // Right soft key: label 26 for menu type 0, none for types 1 and 4, label
                        // 37 for any other.
                        if (menuState == 0) {
                            string = GameResources.getLangString((short)26);
                        } else if (menuState != 1 && menuState != 4) {
                            string = GameResources.getLangString((short)37);
                        }
                        drawLabels(g, GameResources.getLangString((short)38), string);
                    } else {
                        // only menuRows entries fit: show them from the scroll offset on, wrapping around
                        byte first = (byte) ((scrollOffset + menuItems.length) % menuItems.length);
                        short lineOffset = 0;
                        int countOff = menuRows % 2 == 0 ? -menuRows / 2 * menuLineSpacing : -menuLineSpacing / 2 - menuRows / 2 * menuLineSpacing;
                        for (int n = 0; n < menuRows; n++) {
                            int l = (first + n) % menuItems.length;
                            g.setColor(SCREEN_COLOR_F);
                            if (l == cursor) {
                                g.setColor(SCREEN_COLOR_G);
                            }
                            String str = GameResources.getLangString((short)menuItems[l]);
                            if (menuItems[l] == 8) {
                                str = GameResources.getLangString((short)menuItems[l]) + (GameResources.musicPlaying ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (menuItems[l] == 9) {
                                str = GameResources.getLangString((short)menuItems[l]) + (GameResources.sfxPlaying ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (menuItems[l] == 53) {
                                str = GameResources.getLangString((short)menuItems[l]) + (GameResources.musicSetting ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            if (menuItems[l] == 70) {
                                str = GameResources.getLangString((short)menuItems[l]) + (GameResources.sfxSetting ? GameResources.getLangString((short)35) : GameResources.getLangString((short)36));
                            }
                            g.drawString(str, screenWidth / 2, cardHeight + (screenHeight - (cardHeight + lineHeight)) / 2 + countOff + lineOffset, Graphics.TOP | Graphics.HCENTER);
                            lineOffset += menuLineSpacing;
                        }
                        String string = "";
                        if (menuState == 0) {
                            string = GameResources.getLangString((short)26);
                        } else if (menuState != 1 && menuState != 4) {
                            string = GameResources.getLangString((short)37);
                        }
                        drawLabels(g, GameResources.getLangString((short)38), string);
                        g.setClip(screenWidth / 2 - 3, screenHeight - 14, 7, 12);
                        g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, screenWidth, screenHeight);
                    }
                } else {
                    g.setColor(SCREEN_COLOR_H);
                    String str = "";
                    for (int l = 0; l < GameResources.playerNameChars[0].length; l++) {
                        str += GameResources.charTable[GameResources.playerNameChars[playerIndex][l]];
                    }

                    // The win menu names the 1-based slot and its code; the lose menu shows label
                    // 22 only.
                    g.drawString((menuItems == playerSetupMenu ? (GameResources.getLangString((short)46) + (playerIndex + 1) + ": " + str) : (GameResources.getLangString((short)22) + ":")), screenWidth / 2, menuLineSpacing + cardHeight, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(GameResources.getTeamName((short)GameResources.playerIds[playerIndex]), screenWidth / 2, cardHeight + 2 * menuLineSpacing, Graphics.BOTTOM | Graphics.HCENTER);
                    for (int l = 0; l < menuItems.length; l++) {
                        g.setColor(SCREEN_COLOR_F);
                        if (l == cursor) {
                            g.setColor(SCREEN_COLOR_G);
                        }
                        g.drawString(GameResources.getLangString((short)menuItems[l]), screenWidth / 2, cardHeight + 2 * menuLineSpacing + (screenHeight - (cardHeight + 4 + 2 * menuLineSpacing) - lineHeight) / 2 - menuLineSpacing / 2 + k, Graphics.BOTTOM | Graphics.HCENTER);
                        k += menuLineSpacing;
                    }

                    drawLabels(g, GameResources.getLangString((short)38), GameResources.getLangString((short)37));
                }
                break;
            }

            case 4: {
                int xOffset = 4;

                drawOverlay(g);
                g.setClip(0, 0, screenWidth, screenHeight);

                if (currentMatch.practiceRound) {
                    g.setColor(SCREEN_COLOR_H);
                    String string = GameResources.getTeamName((short)currentMatch.teamA) + "  " + GameResources.getLangString((short)12);
                    g.drawString(string, screenWidth / 2, 4 + menuLineSpacing, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.setColor(SCREEN_COLOR_H);
                    g.drawString(GameResources.getLangString((short)67), screenWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);
                    String string = GameResources.getTeamName((short)currentMatch.teamA);
                    // The name's width in the current font sets how far left the team's frame is
                    // placed, so frame and name sit together around the centre.
                    int i = g.getFont().charsWidth(string.toCharArray(), 0, string.length());
                    g.drawImage(GameResources.getFlag(currentMatch.teamA), screenWidth / 2 - (i + GameResources.flagWidth) / 2, 8 + menuLineSpacing, Graphics.TOP | Graphics.HCENTER);
                    g.drawString(string, screenWidth / 2 + GameResources.flagWidth / 2, 8 + menuLineSpacing, Graphics.TOP | Graphics.HCENTER);
                    xOffset = 12;

                    string = GameResources.getTeamName((short)currentMatch.teamB);
                    i = g.getFont().charsWidth(string.toCharArray(), 0, string.length());
                    g.drawImage(GameResources.getFlag(currentMatch.teamB), screenWidth / 2 - (i + GameResources.flagWidth) / 2, 12 + 2 * menuLineSpacing, Graphics.TOP | Graphics.HCENTER);
                    g.drawString(string, screenWidth / 2 + GameResources.flagWidth / 2, 12 + 2 * menuLineSpacing, Graphics.TOP | Graphics.HCENTER);
                }

                // Text starts 4 px down under the one-line header and 16 px down under the two
                // team lines: 4 / 3 * 4 = 4 and 12 / 3 * 4 = 16.
                byte textHeight = (byte) ((byte) (xOffset / 3) * 4);

                g.drawString(GameResources.getLangString((short)56), screenWidth / 2, textHeight + 3 * menuLineSpacing, Graphics.TOP | Graphics.HCENTER);
                // pageEnd keeps where the drawn page ends, so paging can go on from there.
                pageEnd = drawWrappedText(g, pageText, pageStart, pageLines - 3, screenWidth - 20, 10, textHeight + 4 * menuLineSpacing, 1);
                // The hint shows whenever the text does not fit on one page or a later page is
                // shown.
                if (pageEnd != pageText.length() || pageStart != 0) {
                    // Only the lower 6 px of that 7 by 12 area shows here.
                    g.setClip(screenWidth / 2 - 3, screenHeight - 14 + 6, 7, 6);
                    g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
                drawLabels(g, GameResources.getLangString((short)40), "");
                break;
            }
            case 5: {
                drawOverlay(g);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(SCREEN_COLOR_H);
                g.drawString(GameResources.getLangString((short)68), screenWidth >> 1, menuLineSpacing / 2, Graphics.TOP | Graphics.HCENTER);
                // l centres the three columns; frame, percentage and name follow at fixed offsets,
                // and rows start two lines down.
                int l = (screenWidth - (3 * (GameResources.threeCharWidth + GameResources.flagWidth) / 2 + GameResources.threeCharWidth * 5 / 3)) / 2;

                g.setColor(SCREEN_COLOR_F);
                for (int row = 0; row < GameResources.highScoreStats.length; row++) {
                    g.drawImage(GameResources.getFlag(GameResources.highScoreStats[row][2]), l, (row + 2) * menuLineSpacing, Graphics.TOP | Graphics.LEFT);
                    g.drawString(GameResources.highScoreStats[row][1] + "%", l + 3 * GameResources.flagWidth / 2, (row + 2) * menuLineSpacing, Graphics.TOP | Graphics.LEFT);
                    g.drawString(GameResources.getScoreName(row), l + 3 * (GameResources.threeCharWidth + GameResources.flagWidth) / 2, (row + 2) * menuLineSpacing, Graphics.TOP | Graphics.LEFT);
                }
                drawLabels(g, GameResources.getLangString((short)27), GameResources.getLangString((short)37));
                g.setClip(screenWidth / 2 - 8, screenHeight - 9, 19, 7);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            }
            case 6:
                drawOverlay(g);
                g.setColor(SCREEN_COLOR_F);
                // Centres pageLines lines of text above the soft key bar; pageEnd records where
                // the page ends.
                pageEnd = drawText(g, pageStart, TEXT_MARGIN, (screenHeight - lineHeight) / 2 - pageLines * fontLineHeight / 2);
                // The whole text fits on the first page, so there is no left soft key and no hint.
                if (pageEnd == pageText.length() && pageStart == 0) {
                    drawLabels(g, "", GameResources.getLangString((short)37));
                } else {
                    drawLabels(g, GameResources.getLangString((short)39), GameResources.getLangString((short)37));
                    g.setClip(screenWidth / 2 - 3, screenHeight - 14 + 6, 7, 6);
                    g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
                break;
            case 7: {
                drawOverlay(g);
                g.setColor(SCREEN_COLOR_H);
                g.drawString(GameResources.getLangString((short)18), screenWidth >> 1, NAME_SCREEN_TOP, Graphics.TOP | Graphics.HCENTER);
                g.drawString(GameResources.getLangString((short)31), screenWidth >> 1, NAME_SCREEN_TOP + 2 * menuLineSpacing, Graphics.TOP | Graphics.HCENTER);

                // player code, the edited character blinks
                short v = (short) ((screenWidth >> 1) - 25);
                for (byte x = 0; x < GameResources.playerNameChars[0].length; x++) {
                    g.setColor(x == nameCharIndex && cursorBlinkOn ? SCREEN_COLOR_G : SCREEN_COLOR_F);
                    g.drawChar(GameResources.charTable[GameResources.playerNameChars[playerIndex][x]], v, NAME_SCREEN_TOP + 4 * menuLineSpacing + 4, Graphics.TOP | Graphics.HCENTER);
                    v += 10;
                }

                // The blink is toggled only while painting. The cursor changes at most once per
                // frame and no sooner than every blinkInterval ms.
                if (System.currentTimeMillis() - lastBlinkTime >= blinkInterval) {
                    lastBlinkTime = System.currentTimeMillis();
                    cursorBlinkOn = !cursorBlinkOn;
                }
                drawLabels(g, GameResources.getLangString((short)27), GameResources.getLangString((short)37));
                g.setClip(screenWidth / 2 - 3, screenHeight - 14, 7, 12);
                g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            }
            case 9:
                drawOverlay(g);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(SCREEN_COLOR_F);
                // Without a match and before the tournament is over, the first three entries of
                // the final placements give the top three teams, so finalPlacements must return
                // at least three.
                if (currentMatch == null && !tournamentOver) {
                    g.drawImage(GameResources.outroImage, screenWidth / 2, screenHeight - lineHeight, Graphics.BOTTOM | Graphics.HCENTER);
                    byte[] placements = tournament.finalPlacements();

                    // The stripe band is clipped to the height of the three rows plus 3 px.
                    g.setClip(0, 0, screenWidth, 3 * (5 + GameResources.flagHeight) + 3);
                    for (int y = 0; y < 3 * (5 + GameResources.flagHeight) + 3; y += GameResources.stripeImage.getHeight()) {
                        g.drawImage(GameResources.stripeImage, 0, y, Graphics.TOP | Graphics.LEFT);
                    }
                    g.setClip(0, 0, screenWidth, screenHeight);

                    for (int x = 0; x < 3; x++) {
                        g.drawImage(GameResources.getFlag(placements[x]), screenWidth / 2, (x + 1) * (5 + GameResources.flagHeight), Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawString(GameResources.getTeamName((short)(placements[x] + 32)), screenWidth / 2 + GameResources.flagWidth + GameResources.threeCharWidth / 2, (x + 1) * (5 + GameResources.flagHeight), Graphics.BOTTOM | Graphics.HCENTER);
                        // Places use three consecutive sprites starting at sprite15.
                        drawSprite((byte)(GameResources.sprite15 + x), g, screenWidth / 2 - 2 * GameResources.flagWidth, (x + 1) * (5 + GameResources.flagHeight) - GameResources.flagHeight);
                    }
                } else {
                    // State 1 names team B under label 48, state 74 names team A, and state 2
                    // shows label 49. Other values leave only the soft key.
                    switch (lastResult) {
                        case 1:
                            g.drawString(GameResources.getLangString((short)48), screenWidth / 2, screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString(GameResources.getTeamName((short)lastTeamB), screenWidth / 2, screenHeight / 2 + 10, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 2:
                            g.drawString(GameResources.getLangString((short)49), screenWidth / 2, screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 74:
                            g.drawString(GameResources.getLangString((short)48), screenWidth / 2, screenHeight / 2 - 10, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString(GameResources.getTeamName((short)lastTeamA), screenWidth / 2, screenHeight / 2 + 10, Graphics.BOTTOM | Graphics.HCENTER);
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
                g.setColor(SCREEN_COLOR_F);

                g.drawString(GameResources.getLangString((short)19), screenWidth >> 1, screenHeight / 2 - menuLineSpacing, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawImage(GameResources.getFlag(GameResources.playerIds[playerIndex]), screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                g.drawString(GameResources.getTeamName((short)GameResources.playerIds[playerIndex]), screenWidth / 2, screenHeight / 2 + menuLineSpacing, Graphics.TOP | Graphics.HCENTER);
                drawLabels(g, GameResources.getLangString((short)27), GameResources.getLangString((short)37));
                g.setClip(screenWidth / 2 - 3, screenHeight - 14, 7, 12);
                g.drawImage(GameResources.playerImage, screenWidth / 2 - 3, screenHeight - 14, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            case 12:
                drawOverlay(g);
                g.setColor(SCREEN_COLOR_F);
                // The board shows while play goes on. After the tournament, or once the solver is
                // complete, the panel shows instead, with label 69 above it only when the
                // tournament is over.
                if (!tournamentOver && !tournament.groupStage) {
                    drawBoard(g);
                } else {
                    if (tournamentOver) {
                        g.drawString(GameResources.getLangString((short)69), screenWidth / 2, screenHeight / 2 - 3 * GameResources.tableRowHeight - fontLineHeight * 3 / 2, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    drawPanel(g);
                }
                drawLabels(g, "", GameResources.getLangString((short)37));
                break;
            default:
                break;
        }
    }

	private void drawMenuBar(Graphics graphics) {
		int selected = this.camera.mode - 2;
		byte firstSprite;
		if(this.catchIndex < 0) {
			firstSprite = GameResources.sprite10;
		} else {
			if(selected == 0) {
				this.drawSprite(GameResources.sprite11, graphics, 4, 3);
			}

			firstSprite = GameResources.sprite12;
		}
		this.drawSprite(firstSprite, graphics, 5, 5);

		for(int slot = 1; slot < 4; ++slot) {
			this.drawSprite(GameResources.sprite12, graphics, 5 + slot * (GameResources.spriteData[GameResources.sprite12 * 4 + 2] + 5), 5);
			if(selected == slot) {
				this.drawSprite(GameResources.sprite11, graphics, 4 + slot * (GameResources.spriteData[GameResources.sprite12 * 4 + 2] + 5), 3);
			}
		}

		this.drawSprite(GameResources.sprite16, graphics, 10, 10);
		this.drawSprite(GameResources.sprite17, graphics, 10 + 1 * (5 + GameResources.spriteData[GameResources.sprite12 * 4 + 2]), 10);
		this.drawSprite(GameResources.sprite18, graphics, 10 + 2 * (5 + GameResources.spriteData[GameResources.sprite12 * 4 + 2]), 10);
		this.drawSprite(GameResources.sprite19, graphics, 10 + 3 * (5 + GameResources.spriteData[GameResources.sprite12 * 4 + 2]), 10);
	}

	private void drawBoard(Graphics graphics) {
		int w = (screenWidth - 40 - 2 * GameResources.flagWidth - 2 * GameResources.threeCharWidth) / 8;
		int offX = 20 + GameResources.flagWidth + GameResources.threeCharWidth;
		int offY = -GameResources.flagHeight / 2 - 1;
		int winColor = 0x00ff00;
		int loseColor = 0xff6600;
		for(int i = 0 ; i < 8; ++i) {
			graphics.setColor(0xffffff);
			graphics.drawImage(GameResources.getFlag(tournament.bracket[i]), 10, screenHeight/2 + (i-4) * GameResources.tableRowHeight, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawString(GameResources.getTeamName((short) (tournament.bracket[i] + 32)), 10 + GameResources.flagWidth + 10,
				screenHeight/2 + (i-4) * GameResources.tableRowHeight, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(
				GameResources.getFlag(tournament.bracket[i + 8]),
				screenWidth  - 10,
				screenHeight/2 + (i-4) * GameResources.tableRowHeight,
				Graphics.BOTTOM | Graphics.RIGHT);
			graphics.drawString(GameResources.getTeamName(
				(short) (tournament.bracket[i + 8] + 32)),
				screenWidth  - (10 + GameResources.flagWidth + 10),
				screenHeight/2 + (i-4) * GameResources.tableRowHeight,
				Graphics.BOTTOM | Graphics.RIGHT);
			graphics.setColor(winColor);

			graphics.fillRect(offX, screenHeight/2 + (i-4) * GameResources.tableRowHeight + offY, w, 2);
			graphics.fillRect(screenWidth - w - offX, screenHeight/2 + (i-4) * GameResources.tableRowHeight + offY, w, 2);
		}

		// rounds the tournament has not reached yet are drawn in the second colour only
		byte phase = tournament.phase;
		if(phase < 2) {
			winColor = loseColor;
		}

		for(int i = 0; i < 4; ++i) {
			int topColor = tournament.firstWon[i] ? winColor : loseColor;
			int bottomColor = tournament.firstWon[i] ? loseColor : winColor;
			graphics.setColor(topColor);
			graphics.fillRect(offX + w - 2, screenHeight / 2 + (2 * i - 4) * GameResources.tableRowHeight + offY, 2, (GameResources.tableRowHeight + 2) / 2);
			graphics.setColor(bottomColor);
			graphics.fillRect(offX + w - 2, screenHeight / 2 + (2 * i - 4) * GameResources.tableRowHeight + offY + (GameResources.tableRowHeight + 2) / 2, 2, (GameResources.tableRowHeight + 2) / 2);
			int rightTopColor = tournament.firstWon[i + 4] ? winColor : loseColor;
			int rightBottomColor = tournament.firstWon[i + 4] ? loseColor : winColor;
			graphics.setColor(rightTopColor);
			graphics.fillRect(screenWidth - w - offX, screenHeight / 2 + (2 * i - 4) * GameResources.tableRowHeight + offY, 2, (GameResources.tableRowHeight + 2) / 2);
			graphics.setColor(rightBottomColor);
			graphics.fillRect(screenWidth - w - offX, screenHeight / 2 + (2 * i - 4) * GameResources.tableRowHeight + offY + (GameResources.tableRowHeight + 2) / 2, 2, (GameResources.tableRowHeight + 2) / 2);
		}

		graphics.setColor(winColor);

		for(int i = 0; i < 4; ++i) {
			graphics.fillRect(offX + w - 2, screenHeight / 2 + (2 * i - 4) * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2, w, 2);
			graphics.fillRect(screenWidth - 2 * w - offX + 2, screenHeight / 2 + (2 * i - 4) * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2, w, 2);
		}

		if(phase < 3) {
			winColor = loseColor;
		}

		for(int i = 0; i < 2; ++i) {
			int topColor = tournament.firstWon[8 + i] ? winColor : loseColor;
			int bottomColor = tournament.firstWon[8 + i] ? loseColor : winColor;
			graphics.setColor(topColor);
			graphics.fillRect(offX + 2 * w - 2, screenHeight / 2 + (4 * i - 4) * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2, 2, GameResources.tableRowHeight);
			graphics.setColor(bottomColor);
			graphics.fillRect(offX + 2 * w - 2, screenHeight / 2 + (4 * i - 4) * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2 + (GameResources.tableRowHeight + 1), 2, GameResources.tableRowHeight + 1);
			int rightTopColor = tournament.firstWon[8 + i + 2] ? winColor : loseColor;
			int rightBottomColor = tournament.firstWon[8 + i + 2] ? loseColor : winColor;
			graphics.setColor(rightTopColor);
			graphics.fillRect(screenWidth - 2 * w - offX, screenHeight / 2 + (4 * i - 4) * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2, 2, GameResources.tableRowHeight);
			graphics.setColor(rightBottomColor);
			graphics.fillRect(screenWidth - 2 * w - offX, screenHeight / 2 + (4 * i - 4) * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2 + GameResources.tableRowHeight + 1, 2, GameResources.tableRowHeight + 1);
		}

		graphics.setColor(winColor);

		for(int i = 0; i < 2; ++i) {
			graphics.fillRect(offX + 2 * w - 2, screenHeight / 2 + (4 * i - 4) * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2 + GameResources.tableRowHeight, w, 2);
			graphics.fillRect(screenWidth - 3 * w - offX + 2, screenHeight / 2 + (4 * i - 4) * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2 + GameResources.tableRowHeight, w, 2);
		}

		if(phase < 4) {
			winColor = loseColor;
		}

		int finalTopColor = tournament.firstWon[12] ? winColor : loseColor;
		int finalBottomColor = tournament.firstWon[12] ? loseColor : winColor;
		graphics.setColor(finalTopColor);
		graphics.fillRect(offX + 3 * w - 2, screenHeight / 2 + -4 * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2 + GameResources.tableRowHeight, 2, 2 * GameResources.tableRowHeight + 1);
		graphics.setColor(finalBottomColor);
		graphics.fillRect(offX + 3 * w - 2, screenHeight / 2 + -4 * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2 + GameResources.tableRowHeight + (2 * GameResources.tableRowHeight + 1), 2, 2 * GameResources.tableRowHeight + 1);
		int finalRightTopColor = tournament.firstWon[13] ? winColor : loseColor;
		int finalRightBottomColor = tournament.firstWon[13] ? loseColor : winColor;
		graphics.setColor(finalRightTopColor);
		graphics.fillRect(screenWidth - 3 * w - offX, screenHeight / 2 + -4 * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2 + GameResources.tableRowHeight, 2, 2 * GameResources.tableRowHeight + 1);
		graphics.setColor(finalRightBottomColor);
		graphics.fillRect(screenWidth - 3 * w - offX, screenHeight / 2 + -4 * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2 + GameResources.tableRowHeight + (2 * GameResources.tableRowHeight + 1), 2, 2 * GameResources.tableRowHeight + 1);
		graphics.setColor(winColor);
		graphics.fillRect(offX + 3 * w - 2, screenHeight / 2 + -4 * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2 + GameResources.tableRowHeight + 2 * GameResources.tableRowHeight, w, 2);
		graphics.fillRect(screenWidth - 4 * w - offX + 2, screenHeight / 2 + -4 * GameResources.tableRowHeight + offY + GameResources.tableRowHeight / 2 + GameResources.tableRowHeight + 2 * GameResources.tableRowHeight, w, 2);
	}

	private void drawPanel(Graphics graphics) {
		graphics.setColor(SCREEN_COLOR_D);
		graphics.fillArc(screenWidth / 2 - GameResources.tableWidth / 2 - GameResources.flagWidth / 2, screenHeight / 2 - (GameResources.tableRowHeight << 1) - GameResources.flagHeight / 2, GameResources.flagWidth, GameResources.flagHeight, 0, 360);
		graphics.fillArc(screenWidth / 2 + GameResources.tableWidth / 2 - GameResources.flagWidth / 2, screenHeight / 2 - (GameResources.tableRowHeight << 1) - GameResources.flagHeight / 2, GameResources.flagWidth, GameResources.flagHeight, 0, 360);
		graphics.fillArc(screenWidth / 2 - GameResources.tableWidth / 2 - GameResources.flagWidth / 2, screenHeight / 2 + (GameResources.tableRowHeight << 1) - GameResources.flagHeight / 2, GameResources.flagWidth, GameResources.flagHeight, 0, 360);
		graphics.fillArc(screenWidth / 2 + GameResources.tableWidth / 2 - GameResources.flagWidth / 2, screenHeight / 2 + (GameResources.tableRowHeight << 1) - GameResources.flagHeight / 2, GameResources.flagWidth, GameResources.flagHeight, 0, 360);
		graphics.fillRect(screenWidth / 2 - GameResources.tableWidth / 2 - GameResources.flagWidth / 2, screenHeight / 2 - (GameResources.tableRowHeight << 1), GameResources.tableWidth + GameResources.flagWidth, GameResources.tableRowHeight << 2);
		graphics.fillRect(screenWidth / 2 - GameResources.tableWidth / 2, screenHeight / 2 - (GameResources.tableRowHeight << 1) - GameResources.flagHeight / 2, GameResources.tableWidth, GameResources.flagHeight + (GameResources.tableRowHeight << 2));
		graphics.setColor(SCREEN_COLOR_C);
		graphics.fillRect(screenWidth / 2 - GameResources.tableWidth / 2 - GameResources.flagWidth / 2, screenHeight / 2 - (GameResources.tableRowHeight << 1), GameResources.tableWidth + GameResources.flagWidth, GameResources.tableRowHeight << 2);
		graphics.setColor(SCREEN_COLOR_E);
		graphics.fillRect(screenWidth / 2 - GameResources.tableWidth / 2, screenMargin + screenHeight / 2 - GameResources.tableRowHeight - screenMargin / 4 - GameResources.flagHeight / 4, GameResources.tableWidth, 1);
		graphics.fillRect(screenWidth / 2 - GameResources.tableWidth / 2, screenMargin + screenHeight / 2 - screenMargin / 4 - GameResources.flagHeight / 4, GameResources.tableWidth, 1);
		graphics.fillRect(screenWidth / 2 - GameResources.tableWidth / 2, screenMargin + screenHeight / 2 + GameResources.tableRowHeight - screenMargin / 4 - GameResources.flagHeight / 4, GameResources.tableWidth, 1);
		byte halfHeight = (byte) (smallFont.getHeight() / 2);
		graphics.setFont(menuFont);
		graphics.drawString(
			"< " + GameResources.getLangString((short) 47) +
				" " + "" + GameResources.charTable[this.cursor + 1] + " >",
			screenWidth / 2,
			screenHeight / 2 - 3 * GameResources.tableRowHeight,
			Graphics.BOTTOM | Graphics.HCENTER);
		graphics.setFont(smallFont);
		graphics.setColor(SCREEN_COLOR_D);
		int left = screenWidth / 2 - GameResources.tableWidth / 2;
		int panelTop = screenHeight / 2 - (GameResources.tableRowHeight << 1);
		int rowTop = panelTop - 3;
		byte[] order = tournament.buildOrder(this.cursor);

		for(int row = 0; row < 4; ++row) {
			byte entry = order[row];
			graphics.drawImage(GameResources.getFlag(tournament.table[4 * this.cursor + entry][0]), left + 10, rowTop + row * GameResources.tableRowHeight + halfHeight, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(GameResources.getTeamName((short) (tournament.table[4 * this.cursor + entry][0] + 32)), left + GameResources.tableWidth / 2, GameResources.flagHeight / 2 + rowTop + row * GameResources.tableRowHeight, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString("" + tournament.countPoints((byte) (4 * this.cursor + entry)), left + GameResources.tableWidth - 5, GameResources.flagHeight / 2 + rowTop + row * GameResources.tableRowHeight, Graphics.TOP | Graphics.RIGHT);
		}

		graphics.setClip(screenWidth / 2 - ((GameResources.playerImage.getWidth() - 7) / 2), screenHeight - 10, 12, 7);
		graphics.drawImage(GameResources.playerImage, screenWidth / 2 - ((GameResources.playerImage.getWidth() - 7) / 2) - 7, screenHeight - 10, Graphics.LEFT | Graphics.TOP);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private void drawSprite(byte sprite, Graphics graphics, int x, int y) {
		drawSprite(sprite, graphics, x, y, Graphics.TOP | Graphics.LEFT);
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
		frameIndex = 0;
		while (pos < text.length() && lines < maxLines) {
			char ch = text.charAt(pos);
			int widthAfter = textWidth += smallFont.charWidth(ch);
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
				frameIndex++;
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
			frameIndex++;
		}

		if (pos == text.length() && start < pos) {
			graphics.drawString(text.substring(start, pos), align == 1 ? x + (boxWidth >> 1) : align == 8 ? x + boxWidth : x, y,
				Graphics.TOP | align);
			start = pos;
			frameIndex++;
		}
		return start;
	}

	private int drawText(Graphics graphics, int from, int x, int y) {
		return this.drawWrappedText(graphics, this.pageText, from, pageLines, maxWidth, x, y, 1);
	}

	private void setText(String text) {
		this.pageText = text;
		pageEnd = 0;
		pageStart = 0;
	}

	private void drawOverlay(Graphics graphics) {
		graphics.setColor(SCREEN_COLOR_A);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		if (screenState != 1) {
			graphics.drawImage(GameResources.backgroundImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		}

		if (screenState != 2 && screenState != 12) {
			return;
		}

		if (this.menuItems == this.tournamentMenu && screenState == 2) {
			graphics.setColor(SCREEN_COLOR_H);
			graphics.drawString(GameResources.getLangString((short) 67), screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString(":", screenWidth / 2, 2 + menuLineSpacing, Graphics.TOP | Graphics.HCENTER);
			graphics.drawImage(
				GameResources.getFlag(this.currentMatch.teamA),
				screenWidth / 2 - GameResources.threeCharWidth - 2 * GameResources.flagWidth, 2 + menuLineSpacing,
				Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(
				GameResources.getFlag(this.currentMatch.teamB),
				screenWidth / 2 + GameResources.threeCharWidth + 2 * GameResources.flagWidth, 2 + menuLineSpacing,
				Graphics.TOP | Graphics.RIGHT);
			graphics.drawString(GameResources.getTeamName((short) (byte) (this.currentMatch.teamA + 32)), screenWidth / 2 - GameResources.threeCharWidth, 2 + menuLineSpacing,
				Graphics.TOP | Graphics.HCENTER);
			graphics.drawString(GameResources.getTeamName((short) (byte) (this.currentMatch.teamB + 32)), screenWidth / 2 + GameResources.threeCharWidth, 2 + menuLineSpacing,
				Graphics.TOP | Graphics.HCENTER);
		} else if (screenState != 12) {
			graphics.drawImage(GameResources.markLeftImage, screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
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

	private void placeBallAtRandom() {
		if(!this.currentMatch.humanA || !this.currentMatch.humanB || this.currentMatch.turn % 2 == 1) {
			ballPos.x = (float)(GameResources.random.nextInt(70) - 35);
			ballPos.z = -(30 - GameResources.random.nextInt(10));
		}

		ballPos.y = 0.15F;
		cameraAngle = Trig.atan2((float) ((int) ballPos.z + 50),
				(float) -(int) ballPos.x);
	}

	private void placeBallForPenalty() {
		ballPos.x = 0;
		ballPos.y = 0.15F;
		ballPos.z = -39;
		cameraAngle = 0;
		goalkeeper.setSteer(heading);
	}

    private void updateCamera() {
        // Nudges heading and pitch by half of each value's distance from 12.5, so 12.5 leaves them
        // unchanged and 20 adds 3.75.
        this.heading += 0.5F * (this.markerX - 12.5F);
        this.pitch += 0.5F * (this.markerY - 12.5F);
        // Pitch is kept within 2 to 18 degrees before it is used for the flight split below.
        if (this.pitch < 2.0F) {
            this.pitch = 2.0F;
        } else if (this.pitch > 18.0F) {
            this.pitch = 18.0F;
        }

        // Only pitches above 8 degrees set highShot.
        this.highShot = this.pitch > 8.0F;
        CameraController.chasePitch = 360.0F;
        // Splits shotPower by pitch into a vertical and a forward part; pitch 18 with
        // shotPower 10 gives about 3.09 and 9.51.
        this.ballVelocityZ = (float) (this.shotPower * Math.sin(Math.toRadians(this.pitch)));
        this.ballVelocityX = (float) (this.shotPower * Math.cos(Math.toRadians(this.pitch)));
        GameResources.keeperTransform.postRotate(-this.cameraAngle, 0.0F, 1.0F, 0.0F);
        this.simulateFlight();
        // startDrop takes the last path point, so pathPoints must hold at least one entry once
        // simulateFlight has run.
        this.camera.startDrop(this.pathPoints[this.pathPoints.length - 1], this.cameraAngle);
        // Unit direction in the ground plane from heading plus cameraAngle; updateBallPosition
        // spins the ball about the axis perpendicular to it.
        this.shotDirection.x = -((float) Math.sin(Math.toRadians(this.heading + this.cameraAngle)));
        this.shotDirection.z = -((float) Math.cos(Math.toRadians(this.heading + this.cameraAngle)));
        this.wallsDone = this.currentMatch.shootout;
        this.keeperDone = true;
        if (this.keeperDecision != 0) {
            this.keeperDone = false;
        }

        GameResources.stopSounds();
        GameResources.playSound(7);
        // Resets the frame clock after the setup work so the first frame's time step does not
        // include it.
        this.lastFrameTime = System.currentTimeMillis();
    }

    private void updateWalls() {
        this.wallsDone = true;

        for (this.wallIndex = 0; this.wallIndex < this.wallPlacer.wallCount; ++this.wallIndex) {
            // A wall only moves once elapsedMillis has passed its duration.
            if (this.wallPlacer.jumpStart[this.wallIndex] < this.elapsedMillis) {
                // Any wall still stepping keeps wallsDone false for this frame.
                if (this.wallPlacer.jumpLength[this.wallIndex] > this.wallPlacer.jumpTime[this.wallIndex] && this.wallPlacer.jumpTime[this.wallIndex] >= 0) {
                    this.wallsDone = false;
                    if (this.wallPlacer.jumping[this.wallIndex]) {
                        this.wallPlacer.jumpTime[this.wallIndex] = (int) (this.wallPlacer.jumpTime[this.wallIndex] + this.animTime * 1.3F);
                    } else {
                        this.wallPlacer.jumpTime[this.wallIndex] = (int) (this.wallPlacer.jumpTime[this.wallIndex] - this.animTime * 1.3F);
                    }

                    GameResources.wallGroups[this.wallIndex].animate(this.wallPlacer.jumpTime[this.wallIndex]);
                } else if (this.wallPlacer.jumping[this.wallIndex]) {
                    // step back once and clear the flag
                    this.wallsDone = false;
                    this.wallPlacer.jumpTime[this.wallIndex] = (int) (this.wallPlacer.jumpTime[this.wallIndex] - this.animTime * 1.3F);
                    this.wallPlacer.jumping[this.wallIndex] = false;
                }
            }
        }
    }

    private void updateBallPosition() {
        GameResources.ballTransform.get(this.matrixBuf);
        // Path index comes from elapsed seconds over timeStep: 1500 ms at 0.05 gives 30. A zero
        // timeStep gives Integer.MAX_VALUE here, which the clamp below holds to the last point.
        this.pathIndex = (int) (this.elapsedMillis * 0.001 / this.timeStep);
        boolean isOnTrack = true;
        // Sounds 4 and 5 each play once, when the index first passes their trigger, because their
        // flags are cleared.
        if (this.frameHitPending && this.frameHitStep < this.pathIndex) {
            GameResources.playSound(4);
            this.frameHitPending = false;
        }

        if (this.wallHitPending && this.wallHitStep < this.pathIndex) {
            GameResources.playSound(5);
            this.wallHitPending = false;
        }

        // The clamp must come before any indexing. Reaching the end stops the spin and enables
        // input.
        if (this.pathIndex >= this.pathPoints.length) {
            this.pathIndex = this.pathPoints.length - 1;
            // booPending is one-shot: sound 1 plays at most once however many exit conditions
            // are met.
            if (this.booPending) {
                this.booPending = false;
                GameResources.playSound(1);
            }

            isOnTrack = false;
            this.inputEnabled = true;
        }

        // Going beyond -50 in z puts the ball in the goal only while shotIsGoal is set.
        if (this.pathPoints[this.pathIndex].z < -50.0F) {
            if (this.shotIsGoal) {
                this.ballInGoal = true;
            } else if (this.booPending) {
                this.booPending = false;
                GameResources.playSound(1);
            }
        }

        // Leaving the band |x| <= 35 also ends the pending action.
        if (Math.abs(this.pathPoints[this.pathIndex].x) - 35.0F > 0.0F && this.booPending) {
            this.booPending = false;
            GameResources.playSound(1);
        }

        // place the ball at the current path point (translation column of the matrix)
        this.matrixBuf[3] = this.pathPoints[this.pathIndex].x;
        this.matrixBuf[7] = this.pathPoints[this.pathIndex].y;
        this.matrixBuf[11] = this.pathPoints[this.pathIndex].z;
        GameResources.ballTransform.set(this.matrixBuf);

        if (isOnTrack) {
            // The roll angle grows with shotPower and is applied only while still on the path.
            GameResources.ballTransform.postRotate(-this.shotPower / 3.0F, -this.shotDirection.z, 0.0F, this.shotDirection.x);
        }

        GameResources.shadowTransform.setIdentity();
        // The shadow follows the ball in x and z at a fixed height of 0.2.
        GameResources.shadowTransform.postTranslate(this.matrixBuf[3], 0.2F, this.matrixBuf[11]);
    }

    private void updateAnimation() {
        if (this.keeperDecision != 0) {
            // A phase index of -1 disables that phase. A caught ball that renderScene has already
            // hidden stops pathIndex, so it starts the dive even short of the dive's index.
            if ((this.pathIndex >= this.goalkeeper.diveSteps[2] || !this.ballInFlight) && this.goalkeeper.diveSteps[2] != -1) {
                if (!this.keeperShifted) {
                    this.keeperShifted = true;
                    // Applies the remaining keeperShift offset at once; keeperShifted makes this happen
                    // only once.
                    GameResources.keeperTransform.postTranslate(this.keeperShift, 0.0F, 0.0F);
                    GameResources.keeperGroup.animate(60);
                }

                if (this.diveTime < this.diveEndTime) {
                    // States ±1 and ±4 advance the approach 1.3 times faster than the others.
                    if (this.keeperDecision != -1 && this.keeperDecision != 1) {
                        if (this.keeperDecision == -4 || this.keeperDecision == 4) {
                            this.diveTime = (int) (this.diveTime + this.animTime * 1.3F);
                        } else {
                            this.diveTime = (int) (this.diveTime + this.animTime);
                        }
                    } else {
                        this.diveTime = (int) (this.diveTime + this.animTime * 1.3F);
                    }

                    GameResources.keeperGroup.animate(this.diveTime);
                } else if (!this.keeperDone) {
                    GameResources.keeperGroup.animate(this.diveEndTime);
                    this.keeperDone = true;
                }
            } else if (this.goalkeeper.diveSteps[1] != -1 && this.pathIndex >= this.goalkeeper.diveSteps[1]) {
                if (this.stepTime < this.stepEndTime) {
                    this.stepTime = (int) (this.stepTime + this.animTime);
                    if (this.stepTime >= 600) {
                        // each wrapped 600-frame cycle moves the keeper one unit toward the origin
                        this.stepTime -= 600;
                        if (this.keeperShift >= 0.0F) {
                            GameResources.keeperTransform.postTranslate(1.0F, 0.0F, 0.0F);
                            --this.keeperShift;
                        } else {
                            GameResources.keeperTransform.postTranslate(-1.0F, 0.0F, 0.0F);
                            ++this.keeperShift;
                        }
                    }

                    GameResources.keeperGroup.animate(this.stepStartTime + this.stepTime % 600);
                } else if (!this.keeperShifted) {
                    this.keeperShifted = true;
                    GameResources.keeperTransform.postTranslate(this.keeperShift, 0.0F, 0.0F);
                    GameResources.keeperGroup.animate(60);
                }
            } else {
                if (this.goalkeeper.diveSteps[2] == -1) {
                    this.keeperDone = true;
                }

                // idle sway: ping-pong between frames 9 and 99
                this.swayFrame = (int) (this.swayFrame + this.swayDirection * this.animTime * 0.2);
                // With swayDirection 1 and animTime 50, swayFrame rises 10 per call until it passes
                // 99, then it is set back and the direction flips.
                if (this.swayFrame >= 100 || this.swayFrame <= 8) {
                    if (this.swayFrame >= 100) {
                        this.swayFrame = 99;
                    } else if (this.swayFrame <= 8) {
                        this.swayFrame = 9;
                    }

                    this.swayDirection *= -1.0F;
                }

                GameResources.keeperGroup.animate(this.swayFrame);
            }
        } else if (this.keeperStepping) {
            // A fixed 100 per call, independent of animTime.
            this.stepTime += 100;
            if (this.stepTime < this.stepEndTime) {
                GameResources.keeperGroup.animate(this.stepStartTime + this.stepTime);
            } else {
                this.keeperStepping = false;
                GameResources.keeperTransform.postTranslate(this.goalkeeper.lateralOffset, 0.0F, 0.0F);
                GameResources.keeperGroup.animate(60);
            }
        } else {
            this.swayFrame = (int) (this.swayFrame + this.swayDirection * this.animTime * 0.2);
            if (this.swayFrame >= 100 || this.swayFrame <= 8) {
                if (this.swayFrame >= 100) {
                    this.swayFrame = 99;
                }

                if (this.swayFrame <= 8) {
                    this.swayFrame = 9;
                }

                this.swayDirection *= -1.0F;
            }

            GameResources.keeperGroup.animate(this.swayFrame);
        }

    }

    private void animateSky() {
        GameResources.kickerGroup.animate((int) ((this.elapsedMillis + 420L) * 2.5F));
    }

	public final void keyPressed(int keyCode) {
		// -6 and -7 are the soft keys, -5 the select key; other negative codes map to game actions
		if (keyCode < 0 && keyCode != -6 && keyCode != -7 && keyCode != -5) {
			keyCode = getGameAction(keyCode);
		}
		switch (screenState) {
		case 0:
			if (keyCode == -7) {
				// While finished is set, the first right soft key press only clears it.
				if (finished) {
					finished = false;
					return;
				}
				if (gameState == 13 || gameState == 14) {
					fireRequested = true;
					return;
				}
				if (gameState == 15) {
					// First press saves the replay; replaySaved then makes the next press go to
					// state 14. If the save throws, replaySaved stays false and the next press
					// retries.
					if (!replaySaved) {
						try {
							GameResources.saveShot(replaySlot, currentShot, goalkeeper, wallPlacer);
							replaySaved = true;
						} catch (Exception e) {
							System.out.println("Something went wrong at saving replay at key pressed " + e);
						}
						return;
					}
					gameState = 14;
					return;
				}
				if (gameState == 6) {
					return;
				}
				GameResources.stopSounds();
				GameResources.playSound(9);
				// Open the pause menu from play; state 6 ignores this key.
				menuItems = pauseMenu;
				menuState = 1;
				cursor = 0;
				screenState = 2;//inmenu
				return;
			}
			if (finished) {
				if (keyCode == Canvas.FIRE || keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
					finished = false;
				}
				return;
			}
			if (keyCode == -6) {
				if (gameState == 13) {
					elapsedMillis = -420;
					gameState = 6;
					startKick();
					skipNextFrame = true;
					isIdle = true;
					inputEnabled = false;
					GameResources.playSound(10);
					return;
				}
				
				if (gameState == 14) {
					replaySlot = 0;
					replaySaved = false;
					gameState = 15;
					return;
				}
				
				if (gameState == 15) {
					// Once the replay is saved, the left soft key does nothing here.
					if (replaySaved) return;						
					gameState = 14;
					return;
				}
				
				if (gameState == 6) {
					if (listReplay) {
						// Seed the stack with the main list at depth 0, so backing out of the
						// confirm menu returns there.
						menuStack[0] = currentMainMenu;
						menuStateStack[0] = 0;
						menuDepth = 1;
						menuItems = replayMenu;
						menuState = 10;
						cursor = 0;
						screenState = 2;//inmenu
						listReplay = false;
					} else {
						gameState = 14;
					}
					isIdle = false;
					return;
				}
				return;
			} 
			
			if (gameState == 14) {
				if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
					restartReplay();
					return;
				}
			}
			if (gameState == 6) {
				handleKeyCommand(keyCode, true);
				return;
			}
			
			if (gameState == 8 || gameState == 9) {
				handleKeeperKey(keyCode, true);
			} else {
				setKeyHeld(keyCode, true);
			}
			return;
		case 1:
			// Keys are ignored until loading reaches loadStages. The left soft key then turns sound
			// off, the confirm keys turn it on, and both advance past loadStages.
			if (loadStage != loadStages) {
				return;
			}
			if (keyCode == -6) {
				GameResources.musicPlaying = false;
				GameResources.sfxPlaying = false;
				loadStage = (byte) (loadStages + 1);
			}
			if (keyCode == -7 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
				GameResources.musicPlaying = true;
				GameResources.sfxPlaying = true;
				loadStage = (byte) (loadStages + 1);
				GameResources.playSound(9);
			}
			return;
		case 2://inmenu
			switch (keyCode) {
			case Canvas.KEY_NUM2:	
			case Canvas.UP:
				// cursor wraps from 0 to the last item; scrollOffset follows when the cursor moves
				// above the visible window.
				cursor--;
				if (cursor < 0) {
					cursor = (byte) (menuItems.length - 1);
				}
				if (cursor % menuItems.length == (this.scrollOffset + menuItems.length) % menuItems.length) {
					this.scrollOffset--;
					if (this.scrollOffset < 0) {
						this.scrollOffset += menuItems.length;
					}
				}
				// In the playersMenu menu, up and down change humanPlayers instead of moving the
				// selection. It cycles 1..2 when gameMode is 1 or 3, otherwise 1..playerCount.
				if (menuItems == playersMenu) {
					humanPlayers++;
					if (gameMode == 1 || gameMode == 3) {
						if (humanPlayers > 2) {
							humanPlayers = 1;
						}
					} else {
						if (humanPlayers > GameResources.playerCount) {
							humanPlayers = (byte) 1;
						}
					}
				}
				// In the replay menu, replaySlot cycles over 0..shotCount-1.
				if (menuState == 10) {
					replaySlot--;
					if (replaySlot < 0) {
						replaySlot = GameResources.shotCount - 1;
					}
				}
				return;
				
			case Canvas.KEY_NUM8:
			case Canvas.DOWN:
				cursor++;
				// The window check runs before the cursor wraps back to 0.
				if (cursor % menuItems.length == (this.scrollOffset + menuRows - 1 + menuItems.length)	% menuItems.length) {
					this.scrollOffset++;
					if (this.scrollOffset > menuItems.length) {
						this.scrollOffset -= menuItems.length;
					}
				}
				if (cursor > menuItems.length - 1) {
					cursor = 0;
				}
				if (menuItems == playersMenu) {
					humanPlayers--;
					if (gameMode == 1 || gameMode == 3) {
						if (humanPlayers <= 0) {
							humanPlayers = 2;
						}
					} else {
						if (humanPlayers <= 0) {
							humanPlayers = (byte) GameResources.playerCount;
						}
					}
				}
				if (menuState == 10) {
					replaySlot++;
					if (replaySlot > GameResources.shotCount - 1) {
						replaySlot = 0;
					}
				}
				return;

			case -6:
				// Back from the root menu exits the game. Menu states 1 and 4 have no parent and
				// ignore back.
				if (menuState == 0) {
					GameResources.stopSounds();
					Game.instance.exitGame();
				} else if (menuState != 1 && menuState != 4) {
					if (menuState == 2) {
						cursor = 0;
						menuDepth--;
						menuItems = menuStack[menuDepth];
						menuState = menuStateStack[menuDepth];
						if (menuItems == playerSetupMenu) playerIndex--;
						// Put the cursor back on the item that opened this submenu. The loop needs
						// that code to be in the restored list, or it runs past the end.
						while (menuItems[cursor] != 5) {
							cursor++;
						}
						
					} else if (menuState == 11){
						cursor = 0;
						menuDepth--;
						menuItems = menuStack[menuDepth];
						menuState = menuStateStack[menuDepth];
						if (menuItems == playerSetupMenu) playerIndex--;
						while (menuItems[cursor] != 6) {
							cursor++;
						}
						
					} else if (menuState == 3){
						cursor = 0;
						menuDepth--;
						menuItems = menuStack[menuDepth];
						menuState = menuStateStack[menuDepth];
						if (menuItems == playerSetupMenu) playerIndex--;
						while (menuItems[cursor] != 2) {
							cursor++;
						}
						
					} else if (menuState == 10){
						cursor = 0;
						menuDepth--;
						menuItems = menuStack[menuDepth];
						menuState = menuStateStack[menuDepth];
						while (menuItems[cursor] != 54) {
							cursor++;
						}
					} else if (menuState == 6 && gameMode == 2){
						cursor = 0;
						menuDepth--;
						menuItems = menuStack[menuDepth];
						menuState = menuStateStack[menuDepth];
						if (menuItems == playerSetupMenu) playerIndex--;
						while (menuItems[cursor] != 12) {
							cursor++;
						}
						
					} else {
						// Pop without searching; the cursor returns to the first item.
						menuDepth--;
						menuItems = menuStack[menuDepth];
						menuState = menuStateStack[menuDepth];
						cursor = 0;
						// playerIndex counts the player slots pushed onto playerSetupMenu, so
						// popping that list takes one back.
						if (menuItems == playerSetupMenu) playerIndex--;
					}
				}
				
				// Back into state 3 puts the cursor on the item that set gameMode, in
				// playMenu order: 11 (1) at 0, 10 (0) at 1, 72 (3) at 2, 12 (2) at 3. The choice
				// is then reset.
				if (menuState == 3) {
					switch (gameMode) {
					case 0:
						cursor = 1;
						break;
					case 2:
						cursor = 3;
						break;
					case 3:
						cursor = 2;
						break;
					default:
						cursor = 0;
						break;
					}
					gameMode = -1;
					playerIndex = 0;
					humanPlayers = (byte) 1;
				}
				break;

			case -7:
			case -5:
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				if (menuItems[cursor] == 1) {
					gameMode = 1;
					byte savedNum = 0;
					// Draw a random opponent id in 0..31 that differs from the first player's id.
					while ((savedNum = (byte) GameResources.random.nextInt(32)) == GameResources.playerIds[0]) {}
					startMatch(new Round(GameResources.playerIds[0], true, savedNum, false, false));
				} else if (menuItems[cursor] == 2) {
					gameMode = -1;
					playerIndex = 0;
					// Push pattern used by every submenu: store the current list and state at
					// depth menuDepth, then increment.
					menuStack[menuDepth] = menuItems;
					menuStateStack[menuDepth] = menuState;
					menuDepth++;
					choosePlayMenu();
					menuState = 3;
					cursor = 0;
					humanPlayers = 1;
				} else if (menuItems[cursor] == 5) {
					menuStack[menuDepth] = menuItems;
					menuStateStack[menuDepth] = menuState;
					menuDepth++;
					menuItems = settingsMenu;
					menuState = 2;
					cursor = 0;
				} else if (menuItems[cursor] == 14) {
					menuStack[menuDepth] = menuItems;
					menuStateStack[menuDepth] = menuState;
					menuDepth++;
					screenState = 12;
					cursor = (byte) (tournament.row/4);
				} else if (menuItems[cursor] == 3) {
					// Starting a tournament clears the menu stack. If loading fails, the screen
					// shows a message instead.
					menuDepth = 0;
					tournament = new Solver((byte) 20, 1);
					try {
						if (GameResources.loadTournament(tournament)) {
							currentMatch = tournament.solve();
							gameMode = 0;
							menuItems = tournamentMenu;
							menuState = 4;
							cursor = 0;
						} else {
							setText(GameResources.getLangString((short) 50));
							screenState = 6;
						}
					} catch (Exception e) {
						System.out.println("Loading tournament exception!");
						e.printStackTrace();
					}
				} else if(menuItems[cursor] == 10 || menuItems[cursor] == 11 || menuItems[cursor] == 72){
					gameMode = (menuItems[cursor] == 10?(byte)0:(menuItems[cursor] == 11?(byte)1:(byte)3));
					menuStack[menuDepth] = menuItems;
					menuStateStack[menuDepth] = menuState;
					menuDepth++;
					menuItems = playersMenu;
					menuState = 5;
					cursor = 0;
					humanPlayers = 1;
				} else if (menuItems[cursor] == 12 || menuItems[cursor] == 17) {
					if (menuItems[cursor] == 12) {
						humanPlayers = 1;
						gameMode = 2;
					}
					menuStack[menuDepth] = menuItems;
					menuStateStack[menuDepth] = menuState;
					menuDepth++;
					menuItems = playerSetupMenu;
					menuState = 6;
					cursor = 0;
					playerIndex = 0;
				} else if (menuItems[cursor] == 40) {
					switch (gameMode) {
					case 0:
						// gameMode 0: the same list is pushed once per selected player until
						// playerIndex reaches humanPlayers, then the continue menu opens.
						if (playerIndex + 1 < humanPlayers) {
							menuStack[menuDepth] = menuItems;
							menuStateStack[menuDepth] = menuState;
							menuDepth++;
							playerIndex++;
							cursor = 0;
							nextFreeTeam(true);
						} else {
							playerIndex++;
							menuStack[menuDepth] = menuItems;
							menuStateStack[menuDepth] = menuState;
							menuDepth++;
							menuItems = groupDrawMenu;
							menuState = 7;
							cursor = 0;
						}
						break;
					case 1:
					case 3:
						// One player: the first 40 opens opponentMenu, which holds 40 again;
						// choosing it with playerIndex 1 starts the match.
						if (humanPlayers == 1) {
							if (playerIndex == 0) {
								menuStack[menuDepth] = menuItems;
								menuStateStack[menuDepth] = menuState;
								menuDepth++;
								menuItems = opponentMenu;
								menuState = 9;
								cursor = 0;
								playerIndex++;
								nextFreeTeam(true);
							} else {
							startMatch(new Round(GameResources.playerIds[0], true, GameResources.playerIds[1], false, false));
							}
						} else {
							// Two players: the second pick starts the match with both slots
							// flagged true.
							if (playerIndex == 1) {
								startMatch(new Round(GameResources.playerIds[0], true, GameResources.playerIds[1], true, false));
							} else {
								menuStack[menuDepth] = menuItems;
								menuStateStack[menuDepth] = menuState;
								menuDepth++;
								playerIndex++;
								cursor = 0;
								nextFreeTeam(true);
							}
						}
						break;
					case 2:
						menuStack[menuDepth] = menuItems;
						menuStateStack[menuDepth] = menuState;
						menuDepth++;
						menuItems = practiceMenu;
						menuState = 8;
						cursor = 0;
						playerIndex++;
						break;
					}
				} else if (menuItems[cursor] == 20 || menuItems[cursor] == 21) {
					Solver created;
					if (menuItems[cursor] == 20) {
						// A new tournament with humanPlayers players replaces the old one and clears
						// the stack.
						created = new Solver((byte) 20, this.humanPlayers);
					} else {
						created = new Solver((byte) 21, this.humanPlayers);
					}
					tournament = created;
					menuDepth = 0;
					menuState = 4;
					cursor = 0;
					currentMatch = tournament.solve();
					menuItems =tournamentMenu;
				} else if (menuItems[cursor] == 15) {
					// A save failure is only logged; the tournament is dropped either way.
					if (tournament != null) {
						try {
							GameResources.saveTournament(tournament, true);
						} catch (Exception e) {
							System.out.println("Error saving tournament!");
							e.printStackTrace();
						}
					}
					tournament = null;
					menuDepth = 0;
					chooseMainMenu();
					menuState = 0;
					cursor = 0;
				} else if (menuItems[cursor] == 6) {
					menuStack[menuDepth] = menuItems;
					menuStateStack[menuDepth] = menuState;
					menuDepth++;
					menuItems = helpMenu;
					menuState = 11;
					cursor = 0;
				} else if (menuItems[cursor] == 66) {
					setText(GameResources.getLangString((short) 78));
					screenState = 6;
				} else if (menuItems[cursor] == 62) {
					setText(GameResources.getLangString((short) 75));
					screenState = 6;
				} else if (menuItems[cursor] == 64) {
					setText(GameResources.getLangString((short) 77));
					screenState = 6;
				} else if (menuItems[cursor] == 63) {
					setText(GameResources.getLangString((short) 76));
					screenState = 6;
				} else if (menuItems[cursor] == 7) {
					setText(GameResources.getLangString((short) 0) + "\n"
							+ GameResources.getLangString((short) 41)
							+ GameResources.version + "\n"
							+ GameResources.getLangString((short) 43) + "\n"
							+ GameResources.getLangString((short) 45) + "\n"
							+ GameResources.getLangString((short) 44));
					screenState = 6;
				} else if (menuItems[cursor] == 8) {
					GameResources.musicPlaying = !GameResources.musicPlaying;
				} else if (menuItems[cursor] == 9) {
					GameResources.sfxPlaying = !GameResources.sfxPlaying;
					GameResources.stopSounds();
					if (GameResources.sfxPlaying) {
						GameResources.playSound(9);
					}
				} else if (menuItems[cursor] == 53) {
					GameResources.musicSetting = !GameResources.musicSetting;
				} else if (menuItems[cursor] == 70) {
					GameResources.sfxSetting = !GameResources.sfxSetting;
				} else if (menuItems[cursor] == 52) {
					GameResources.loadDefaultScores();
					setText(GameResources.getLangString((short) 71));
					screenState = 6;
				} else if (menuItems[cursor] == 24) {
					// Items 23, 24 and 25 start a round with the same player on both sides and
					// differ only in the start flags.
					Round round = new Round(GameResources.playerIds[0], true, GameResources.playerIds[0], false, false);
					round.start(true, true);
					startMatch(round);
				} else if (menuItems[cursor] == 23) {
					Round round = new Round(GameResources.playerIds[0], true, GameResources.playerIds[0], false, false);
					round.start(false, true);
					startMatch(round);
				} else if (menuItems[cursor] == 25) {
					Round round = new Round(GameResources.playerIds[0], true, GameResources.playerIds[0], false, false);
					round.start(true, false);
					startMatch(round);
				} else if (menuItems[cursor] == 4) {
					screenState = 5;
				} else if (menuItems[cursor] == 18) {
					nameCharIndex = (byte) 0;
					screenState = 7;
				} else if (menuItems[cursor] == 19) {
					screenState = 10;
				} else if (menuItems[cursor] == 16) {
					GameResources.stopSounds();
					playSoundEvent();
					screenState = 0;
					skipNextFrame = true;
				} else if (menuItems[cursor] == 13) {
					startMatch(currentMatch);
				} else if (menuItems[cursor] == 54) {
					replaySlot = 0;
					menuStack[menuDepth] = menuItems;
					menuStateStack[menuDepth] = menuState;
					menuDepth++;
					menuItems = replayMenu;
					menuState = 10;
					cursor = 0;
				} else if (menuItems[cursor] == 61) {
					playReplay();
				}
				// Every action that breaks here re-centres the scroll window.
				break;

			case Canvas.KEY_NUM0:
				return;
			default:
				return;
			}
			// keep the selected item centred in the visible rows
			scrollOffset = (byte) (cursor - (menuRows - 1) / 2);
			return;
		case 4:
			switch (keyCode) {
			case -7:
			case -5:
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				GameResources.stopSounds();
				// For gameMode 3, reset these player fields before the match starts.
				if (gameMode == 3) {
					currentMatch.turn = 11;
					currentMatch.shootout = true;
					GameResources.showDressingRoom(currentMatch.teamA, currentMatch.teamB);
					currentMatch.penaltyIndex = 0;
					currentMatch.shootoutGoals = new boolean[12];
				}
				gameState = 0;
				inputEnabled = false;
				screenState = 0;
				skipNextFrame = true;
				break;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				// Page through the text. It restarts at 0 once the next start equals the current
				// one or reaches the end of pageText.
				pageStart = (pageStart == pageEnd || pageEnd == this.pageText.length()) ? 0 : pageEnd;
				break;
			case 35: // key#
			case 42: // key*
				break;
			}
			return;
		case 5:
			switch (keyCode) {
			case -7:
			case -6:
			case -5:
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				screenState = 2;//inmenu
				break;
			}
			return;
		case 6:
			switch (keyCode) {
			case -7:
			case -5:
			case Canvas.DOWN:
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_NUM8:
				pageStart = (pageStart == pageEnd || pageEnd == this.pageText
						.length()) ? 0
						: pageEnd;
				break;
			case -6:
				screenState = 2;//inmenu
				break;
			}
			return;
		case 7:
			switch (keyCode) {
			case -7:
			case -6:
			case -5:
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				screenState = 2;//inmenu
				break;
			case Canvas.UP:
			case Canvas.KEY_NUM2:
				// Each stat character cycles over charTable indices.
				GameResources.playerNameChars[playerIndex][nameCharIndex] = (byte) (GameResources.playerNameChars[playerIndex][nameCharIndex] - 1);
				if (GameResources.playerNameChars[playerIndex][nameCharIndex] < 0) {
					GameResources.playerNameChars[playerIndex][nameCharIndex] = (byte) (GameResources.charTable.length - 1);
				}
				return;
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
				// The selected column is clamped to the row, not wrapped.
				nameCharIndex = (byte) (nameCharIndex - 1);
				if (nameCharIndex < 0) {
					nameCharIndex = 0;
				}
				return;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				nameCharIndex = (byte) (nameCharIndex + 1);
				if (nameCharIndex > GameResources.playerNameChars[playerIndex].length - 1) {
					nameCharIndex = (byte) (GameResources.playerNameChars[playerIndex].length - 1);
				}
				return;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				GameResources.playerNameChars[playerIndex][nameCharIndex] = (byte) (GameResources.playerNameChars[playerIndex][nameCharIndex] + 1);
				if (GameResources.playerNameChars[playerIndex][nameCharIndex] > GameResources.charTable.length - 1) {
					GameResources.playerNameChars[playerIndex][nameCharIndex] = 0;
				}
				return;
			}
			return;
		case 9:
			switch (keyCode) {
			case -7:
			case -5:
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				// With no current round and no pending message, confirming ends the tournament. A
				// pending message shows screen 12 first.
				if ((currentMatch == null) && (!tournamentOver))
					endTournament();
				screenState = 2;//inmenu
				if (tournamentOver) {
					if (currentMatch == null) {
						menuItems = currentMainMenu;
						menuState = 0;
					} else {
						menuItems = tournamentMenu;
						menuState = 4;
					}
					screenState = 12;
				}
				break;
			}
			return;
		case 10:
			switch (keyCode) {
			case -7:
			case -6:
			case -5:
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				screenState = 2;
				break;
			case Canvas.UP:
			case Canvas.KEY_NUM2:
				// Player ids cycle 0..31, the same range used for random opponents. nextFreeTeam
				// gets the step direction.
				GameResources.playerIds[playerIndex] = (byte) (GameResources.playerIds[playerIndex] - 1);
				if (GameResources.playerIds[playerIndex] < 0) {
					GameResources.playerIds[playerIndex] = 31;
				}
				nextFreeTeam(false);
				return;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				GameResources.playerIds[playerIndex] = (byte) (GameResources.playerIds[playerIndex] + 1);
				if (GameResources.playerIds[playerIndex] > 31) {
					GameResources.playerIds[playerIndex] = 0;
				}
				nextFreeTeam(true);
				return;
			}
			return;
		case 12:
			switch (keyCode) {
			case -6:
				cursor = 1;
				// Back from screen 12 returns to screen 9 when there is no round, otherwise to the
				// menu with the cursor on item 1. Both have no parent menu, so the entry that item
				// 14 pushed is dropped.
				menuDepth = 0;
				screenState = (currentMatch == null ? (byte) 9 : (byte) 2);
				tournamentOver = false;
				scrollOffset = (byte) (cursor - (menuRows - 1) / 2);
				return;
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
				cursor = (byte) (cursor - 1);
				if (cursor < 0) {
					// Selection wraps over 8 positions, 0..7.
					cursor = 7;
				}
				return;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				cursor = (byte) (cursor + 1);
				if (cursor > 7) {
					cursor = 0;
				}
				return;
			}
			return;
		}
	}

    
    /**
     * Only screen state 0 reacts to releases. States 8 and 9 go through handleKeeperKey, which
     * changes nothing on release but still re-applies the camera view.
     */
    public final void keyReleased(int actionCode){
        switch (screenState){
            case 0x0:{
                if(gameState==0x8||gameState==0x9){
                    
                    handleKeeperKey(actionCode,false);
                    return;
                }
                setKeyHeld(actionCode,false);
            }
            break;
        }
    }
    
    /**
     * Negative codes are mapped to game actions first; the number keys 2, 4, 6 and 8 act as the
     * arrows.
     */
    private void setKeyHeld(int actionCode,boolean pressing){
        if (actionCode<0){
            actionCode=getGameAction(actionCode);
        }
        switch (actionCode){
        case UP:
        case Canvas.KEY_NUM2:{
            if(pressing){
                upHeld=true;    
            }
            else
            {
                upHeld=false;
            }
            
        }break;
        case LEFT:
        case Canvas.KEY_NUM4:{
            if(pressing){
                leftHeld=true;
            }
            else{
                leftHeld=false;
            }
        }break;
        case RIGHT:
        case Canvas.KEY_NUM6:{
            if(pressing){
                rightHeld=true;    
            }
            else{
                rightHeld=false;
            }
        }break;
        case DOWN:
        case Canvas.KEY_NUM8:{
            if(pressing){
                downHeld=true;
            }
            else{
                downHeld=false;
            }
        }break;
        case FIRE:
        case Canvas.KEY_NUM5:{
            // Fire sets the fire request in every state except 5, 7, 8 and 9.
            if(pressing && (gameState<0x5|| gameState>0x9||gameState==0xd||gameState==0x6)){
                fireRequested=true;
            }
        }break;
        case Canvas.KEY_NUM0:
        {
            if(pressing){
               
            }
        }break;
        case Canvas.KEY_NUM1:
        {
            if(pressing){
               
            }
        }break;
        case Canvas.KEY_NUM3:
        {
            if(pressing){
                
            }
        }break;
        case Canvas.KEY_NUM7:
        {
            if(pressing){
                
            }
        }break;
        }
        
    }
    
    /**
     * Mode changes go through camera.setMode. The branches that call startDrop return early and
     * skip setMode.
     */
    private void handleKeyCommand(int actionCode,boolean pressing){
        if (actionCode<0){
            actionCode=getGameAction(actionCode);
        }
        switch (actionCode){
            case UP:
                break;
            case LEFT:{
                // cycle camera modes 2..5 downwards; mode 2 drops onto the selected path point
                if ( pressing){
                    camera.mode--;
                    // This wraps below 2 back to the top of the range, so stepping down from 2
                    // gives 5.
                    if (camera.mode<2){
                        camera.mode+=4;
                    }
                    if ( camera.mode==2 ){
                        if (catchIndex>=0){
                            camera.mode=2;
                            camera.startDrop(pathPoints[catchIndex], cameraAngle);
                            return;
                        }
                        else{
                            camera.mode=5;
                        }
                    }
                    camera.setMode(camera.mode, 0, null);
                }
            }break;
            case RIGHT:{
                // cycle camera modes 2..5 upwards; mode 2 drops onto the selected path point
                if (pressing){
                    camera.mode++;
                    if (camera.mode>5)
                    {
                        camera.mode=2;
                    }
                    if ( camera.mode==2 )
                    {
                        if (catchIndex>=0){
                            camera.mode=2;
                            camera.startDrop(pathPoints[catchIndex], cameraAngle);
                            return;
                        }
                        else{
                            camera.mode=3;
                        }
                    }
                    camera.setMode(camera.mode,0,null);
                }
            }break;
            case DOWN:
                break;
            case FIRE:
            case Canvas.KEY_NUM5:
            case -0x5:{
                if (pressing){
                    restartReplay();
                }
            }break;
            case Canvas.KEY_NUM0:
            {
                if (pressing){
                    camera.transform.postTranslate(0,1,0);
                }
            }break;
            case Canvas.KEY_NUM1:
            {
                // Point 0 is excluded here, although the camera cycles accept catchIndex 0. The upper
                // bound keeps pathPoints[catchIndex] in range.
                if (pressing && catchIndex< pathPoints.length &&
                        catchIndex>0)
                {
                    camera.mode=2;
                    camera.startDrop(pathPoints[catchIndex], cameraAngle);
                    return;
                }
            }
            // without a drop the key is handled like key 2
            case Canvas.KEY_NUM2:
            {
                if (pressing){
                    camera.setMode((byte)3, 0, null);
                }
                else{
                    upHeld=false;
                }
            }break;
            case Canvas.KEY_NUM3:
            {
                if (pressing){
                    camera.setMode((byte)4, 0, null);
                }
                else{
                    curveRightHeld=false;
                }
            }break;
            case Canvas.KEY_NUM4:
            {
                if (pressing){
                    camera.setMode((byte)5, 0, null);
                }
            }break;
            case Canvas.KEY_NUM6:
            {
                if (pressing){
                    rightHeld=true;
                }
                else{
                    rightHeld=false;
                }
            }break;         
            case Canvas.KEY_NUM7:
            {
                if (pressing){
                    camera.transform.postRotate(-5,0,1,0);
                }
            }break;
            case Canvas.KEY_NUM8:
            {
                if (pressing){
                    downHeld=true;
                }
                else{
                    downHeld=false;
                }
            }break;
            case Canvas.KEY_NUM9:
            {
                if (pressing){
                    camera.transform.postRotate(5,0,1,0);
                }
            }break;
            case (KEY_STAR) :
            {
                if (pressing){
                    keeperDone=true;
                }
            }break;
            case KEY_POUND :
            {
                if (pressing){
                    fixedStep=!fixedStep;
                    camera.transform.postTranslate(0,0,1);
                }
            }break;  
        }
    }
    
    /**
     * The flag is true on press and false on release. Movement only happens on press, but the view
     * is refreshed in both cases.
     */
    private void handleKeeperKey(int actionCode,boolean pressing){
        if (actionCode<0){
            actionCode=getGameAction(actionCode);
        }
        switch (actionCode){
            case LEFT:
            case KEY_NUM4:
            {
                // In state 9, left and right step goalkeeper.mode within 1..5 and break before the
                // state 8 movement.
                if (gameState==0x9&&pressing){
                    if (goalkeeper.mode>1){
                        goalkeeper.mode--; 
                    }
                    break;
                }
                // The strict bound stops further steps to the left once keeperPos.x is at or below
                // -0.4.
                if (gameState==0x8&&pressing&&goalkeeper.keeperPos.x>-0.4f){
                    goalkeeper.advance(-0.1f);
                    // decision is cleared before setDiveTimes reads it. On this path it
                    // therefore always takes the default branch, giving diveTime 0 and
                    // diveEndTime -1.
                    goalkeeper.decision=0;
                    keeperStepping=true;
                    setDiveTimes();
                }
            }break;
            case RIGHT:
            case KEY_NUM6:
            {
                if (gameState==0x9&&pressing){
                    if (goalkeeper.mode<5)
                    {
                        goalkeeper.mode++;      
                    }
                    break;
                }
                if(gameState==0x8){
                    if (pressing&&goalkeeper.keeperPos.x<0.4f)
                    {
                        goalkeeper.advance( 0.1f);
                        goalkeeper.decision=0;
                        keeperStepping=true;
                        setDiveTimes();
                    }
                }
            }break;
            case FIRE:
            case KEY_NUM5:
            case -0x5:
            {
                if (pressing){
                    fireRequested=true;    
                }
                
            }break;
            
        }
       
       // This runs for every key handled here, including unlisted ones, using the current
       // goalkeeper.mode.
       applyCameraView(goalkeeper.mode);
    }
    
    /**
     * This copies the decision and picks an offset and length from it. In every listed case the
     * length exceeds the offset, for example 0x5dc - 0x3de = 510 for decision 3. Decision 0 or
     * values outside -4..6 give offset 0 and length -1.
     */
    private void setDiveTimes(){
        keeperDecision=goalkeeper.decision;
        
        switch (keeperDecision){
            case -0x4:{
                diveTime =0x1c20;
                diveEndTime=0x1fa4;
            }break;
            case -0x3:{
                diveTime=0x196e;
                diveEndTime=0x1b58;
            }break;
            case -0x2:{
                diveTime=0x2076;
                diveEndTime=0x2486;
            }break;
            
            case -0x1:{
                diveTime=0x2594;
                diveEndTime=0x2a30;
              
            }break;
            case 0x1:{
                diveTime=0x1022;
                diveEndTime=0x14dc;
               
            }break;
            case 0x2:{
                diveTime=0xb0e;
                diveEndTime=0xf0a;
            }break;
            case 0x3:{
                diveTime=0x3de;
                diveEndTime=0x5dc;
            }break;
            case 0x4:{
                diveTime=0x6a4;
                diveEndTime=0xa28;
            }break;
            case 0x5:{
                diveTime=0x78;
                diveEndTime=0x208;
            }break;
            case 0x6:{
                diveTime=0x226;
                diveEndTime=0x366;
            }break;
            default:
                diveTime=0x0;
                diveEndTime=-0x1;
            break;
        }
        // This restarts the elapsed count whenever the timers are recomputed.
        stepTime=0x0;
        // A lateralOffset of zero counts as non-negative and takes the first value.
        stepStartTime= (goalkeeper.lateralOffset>=0
                ?0x15c2:0x2b5c);
        
        // The value is truncated toward zero, for example a steerRate of 0.0125 gives 12.
        stepEndTime=(int)(1e3f*goalkeeper.steerRate);

    }
    /**
     * Each call resets cubeTransform first, so views outside 1..5 leave it as identity. Views 1
     * and 5 sit 3 units either side of keeperPos.x, views 2 and 4 sit 1.2 units either side, and view
     * 3 is centred with the largest scale. A z scale of 0 flattens the cube.
     */
    private void applyCameraView(int view){
        GameResources.cubeTransform.setIdentity();
        switch (view){
            case 0x1:
            {
                GameResources.cubeTransform.
                        postTranslate(goalkeeper.keeperPos.x - 3,1.4f,-51);
                GameResources.cubeTransform.
                        postScale(0.35f,0.19f,0);
            }break;
            case 0x2:
            {
                GameResources.cubeTransform.
                        postTranslate(goalkeeper.keeperPos.x-1.2f,
                        1.4f,-51);
                GameResources.cubeTransform.
                        postScale(0.4f,0.2f,0);
            }break;
            case 0x3:
            {
                GameResources.cubeTransform.
                        postTranslate(goalkeeper.keeperPos.x,1.4f,-51);
                GameResources.cubeTransform.
                        postScale(0.45f,0.25f,0);
            }break;
            case 0x4:
            {
                GameResources.cubeTransform.
                        postTranslate(goalkeeper.keeperPos.x+1.2f,
                        1.4f,-51);
                GameResources.cubeTransform.
                        postScale(0.4f,0.2f,0);
            }break;
            case 0x5:
            {
                GameResources.cubeTransform.
                        postTranslate(goalkeeper.keeperPos.x + 3,1.4f,-51);
                GameResources.cubeTransform.
                        postScale(0.35f,0.19f,0);
            }break;
        }
        
        
    }

    // Steps the ball through its flight and stores the resulting path
    private void simulateFlight() {
        float[] reachManipulators = new float[5];
        int tmp = 0;
        int lastHit = 0;
        int i = 0;
        boolean A = false;
        // Capacity matches the 2000-step limit at the end of the loop.
        Vec3[] path = new Vec3[2000];
        Vec3 tempBallPos = new Vec3(ballPos.x, ballPos.y, ballPos.z);
        path[i] = new Vec3(tempBallPos.x, tempBallPos.y, tempBallPos.z);
        i++;
        boolean B = false;
        // Slots 0..7 are written, so GameResources.shotFeatures must be at least 8.
        if (!listReplay) {
            currentShot[0] = ballPos.x;
            currentShot[1] = ballPos.z;
            currentShot[2] = heading;
            currentShot[3] = pitch;
            currentShot[4] = curve;
            currentShot[5] = shotPower;
            // On even turns slot 7 holds player1 and slot 6 holds player2. On odd turns they swap.
            if (currentMatch.turn % 2 == 0) {
                currentShot[7] = currentMatch.teamA;
                currentShot[6] = currentMatch.teamB;
            } else {
                currentShot[7] = currentMatch.teamB;
                currentShot[6] = currentMatch.teamA;
            }
            for (int j = 0; j < wallJumping.length; j++) {
                wallJumping[j] = wallPlacer.jumping[j];
            }
        }
        kickSoundPending = true;
        cheerPending = true;
        frameHitPending = false;
        frameHitStep = -1;
        wallHitPending = false;
        wallHitStep = -1;
        keeperSaved = false;
        booPending = true;
        goalkeeper.setSteer(heading);
        while (!B) {
            // Moves the ball along world heading cameraAngle + heading in degrees, scaled by the
            // time step. At heading 0 only z decreases; at heading 90 only x decreases.
            tempBallPos.x -= ballVelocityX * (float) Math.sin(Math.toRadians(cameraAngle + heading)) * timeStep;
            tempBallPos.y += ballVelocityZ * timeStep;
            tempBallPos.z -= ballVelocityX * (float) Math.cos(Math.toRadians(cameraAngle + heading)) * timeStep;

            // Checked until wallPassed is set, either by a wall hit or by passing minZ without
            // one.
            if (!wallPassed && tempBallPos.z < wallPlacer.maxZ + 0.15f) {
                if (wallPlacer.isInside(tempBallPos, heading)) {
                    // The spread of -20..20 is pushed away from zero to -40..-20 or 20..40, so the
                    // new heading is at least 20 degrees off viewAngle. For example, 0.75 gives 10
                    // and then 30, and 0.25 gives -10 and then -30.
                    float rand = (GameResources.random.nextFloat()) * 40f - 20f;
                    if (rand < 0) {
                        rand -= 20;
                    } else {
                        rand += 20;
                    }
                    heading = wallPlacer.reboundAngle + rand;
                    curve = 0.0f;
                    wallPassed = true;
                    A = true;
                    // A wall hit halves both speeds and records the step it happened on.
                    ballVelocityX = (float) (ballVelocityX * 0.5);
                    ballVelocityZ = (float) (ballVelocityZ * 0.5);
                    wallHitPending = true;
                    wallHitStep = i;
                } else {
                    if (tempBallPos.z < wallPlacer.minZ) {
                        wallPassed = true;
                    }
                }
            }
            // lastHit makes the interception check run once, on the first step past z = -49. Slot
            // 2 carries the step count in, and its value after a catch becomes the path length.
            if (lastHit == 0 && tempBallPos.z < -49) {
                reachManipulators[0] = heading;
                reachManipulators[1] = pitch;
                reachManipulators[2] = i;
                catchIndex = i - 1;
                // Only a start position of exactly z = -39 uses checkPathByMode.
                if (ballPos.z == -39.0f) {
                    if (goalkeeper.checkPathByMode(path, timeStep, reachManipulators)) {
                        aimLocked = true;
                        i = (int) reachManipulators[2];
                        System.out.println("Ball catched: " + tempBallPos);
                        keeperSaved = true;
                        break;
                    }
                } else {
                    if (goalkeeper.checkPath(path, timeStep, reachManipulators)) {
                        aimLocked = true;
                        i = (int) reachManipulators[2];
                        System.out.println("Ball catched: " + tempBallPos);
                        keeperSaved = true;
                        break;
                    }
                }
                lastHit = 1;
            }
            // This keeps the ball 0.15 above the ground. A bounce keeps 90% of both speeds and
            // flips the vertical one. After an earlier contact (A) both are halved again, to 45%.
            if (tempBallPos.y < 0.15f) {
                tempBallPos.y = 0.15f;
                ballVelocityX *= 0.90f;
                ballVelocityZ = -0.9f * ballVelocityZ;
                if (A) {
                    ballVelocityX = (float) (0.5 * ballVelocityX);
                    ballVelocityZ = (float) (0.5 * ballVelocityZ);
                }
            }
            if (Math.abs(tempBallPos.x) > 35) {
                if (Math.abs(tempBallPos.x) > 44.85f && tempBallPos.y < 1.075f) {
                    // Math.abs(x) / x is the sign of x. It is never zero here because |x| > 35.
                    tempBallPos.x = Math.abs(tempBallPos.x) / tempBallPos.x * 44.85f;
                    // This sets the world heading to its negative, which mirrors the flight off
                    // the side. For example, cameraAngle 10 and heading 20 (world heading 30) become
                    // heading -40 (world heading -30).
                    heading = -2f * cameraAngle - heading;
                    ballVelocityX = ballVelocityX * 0.2f;
                    ballVelocityZ = ballVelocityZ * 0.2f;
                    A = true;
                } else {
                    // These tests compare y with lines rising 0.5 per unit beyond |x| = 45. When
                    // no bounce case matches, B ends the flight.
                    if (!(tempBallPos.y - 0.5 * (Math.abs(tempBallPos.x) - 45) + 0.3f - 1 < 0) || !(Math.abs(tempBallPos.x) - 45.30f > 0)) {
                        if (Math.abs(tempBallPos.x) - 45 > 10 && tempBallPos.y > 9 && tempBallPos.y < 10) {
                            if (Math.abs(tempBallPos.x) - 45 < 11) {
                                tempBallPos.x = Math.abs(tempBallPos.x) / tempBallPos.x * 54.85f;
                                heading = -2f * cameraAngle - heading;
                                A = true;
                                ballVelocityX = ballVelocityX * 0.2f;
                                ballVelocityZ = ballVelocityZ * 0.2f;
                            } else {
                                tempBallPos.y = 8.85f;
                                ballVelocityZ = 0.0f;
                                ballVelocityX = ballVelocityX * 0.2f;
                            }
                        } else {
                            if (!(tempBallPos.y - 0.5 * (Math.abs(tempBallPos.x) - 45) + 0.3f - 5 < 0) || !(Math.abs(tempBallPos.x) - 45.30f > 10) || !(tempBallPos.y > 9.15f)) {
                                if (tempBallPos.y + 0.5 * (Math.abs(tempBallPos.x) - 45) + 0.15f - 71 > 0 && tempBallPos.y > 19f) {
                                    if (ballVelocityZ > 0.0f) {
                                        ballVelocityZ = -ballVelocityZ;
                                    }
                                    ballVelocityX = ballVelocityX * 0.2f;
                                    A = true;
                                } else {
                                    // The flight also ends once |x| exceeds 80.
                                    if (Math.abs(tempBallPos.x) - 35 - 10 > 35) {
                                        B = true;
                                    }
                                }
                            } else {
                                B = true;
                            }
                        }
                    } else {
                        B = true;
                    }
                }
            }
            // The goal region spans z from -49.85 down to -59.85. Past that lies the far wall.
            if (tempBallPos.z < -49.85f) {
                if (tempBallPos.z > -59.85f) {
                    if (shotIsGoal) {
                        // Inside the goal the side nets hold the ball at |x| = 4.40, which is 4.55
                        // minus 0.15, and aim it 5 degrees inward.
                        if (tempBallPos.x - 0.15f < -4.55f) {
                            tempBallPos.x = -4.40f;
                            ballVelocityX *= 0.1f;
                            heading = -cameraAngle - 5.00f;
                        } else if (tempBallPos.x + 0.15f > 4.55f) {
                            tempBallPos.x = 4.40f;
                            ballVelocityX *= 0.1f;
                            heading = -cameraAngle + 5.00f;
                        }

                        // The goal roof slopes at 2.5 + 0.3 * (50 + z). That is 2.5 at z = -50 and
                        // 1.75 at z = -52.5. The ball is held below it by 0.15 plus a 0.075
                        // margin.
                        if (-tempBallPos.z - 50.15f < (2.5f)) {
                            if (tempBallPos.y + 0.15f > (2.5f) + 0.29999995f * (50.0f + tempBallPos.z)) {
                                tempBallPos.y = (2.5f) + 0.29999995f * (50.0f + tempBallPos.z) - 0.15f - 0.075f;
                                ballVelocityX *= 0.1f;
                                ballVelocityZ = 0.0f;
                            }
                        }
                        // The back net leans with height: depth is 52.5 + 0.7 * (1 - y / 2.5).
                        // That gives 53.2 at y = 0 and 52.5 at y = 2.5.
                        if (-tempBallPos.z + 0.15f > (52.5f) + 0.70000005f * (1.0f - tempBallPos.y / (2.5f))) {
                            tempBallPos.z = -(52.5f) - 0.70000005f * (1f - tempBallPos.y / (2.5f)) + 0.15f;
                            ballVelocityX = (float) (ballVelocityX * (0.1f * Math.abs(Math.sin(Math.toRadians(cameraAngle + heading)))));
                            ballVelocityZ = 0.0f;
                            // Adding 360 keeps the remainder non-negative, because Java's % takes
                            // the sign of the dividend. This holds for headings above -360.
                            if (((heading + cameraAngle + 360) % 360) > 180) {
                                heading = -cameraAngle + 270.0f;
                            } else {
                                heading = -cameraAngle + 90.0f;
                            }
                        }
                    } else {
                        // A post hit is contact within 0.15 of |x| = 4.55, below 2.8 and at the
                        // goal line.
                        if (tempBallPos.z > -50.15f && Math.abs(Math.abs(tempBallPos.x) - 4.55f) < 0.15f && tempBallPos.y < 2.8f) {
                            if (tempBallPos.x > 0.00f) {
                                // tmp lets only the first post contact of a flight change the
                                // heading. Later contacts only push x back.
                                if (tmp != 0) {
                                    if (tempBallPos.x - 4.55f < 0) {
                                        tempBallPos.x = 4.40f;
                                    }
                                } else {
                                    if (tempBallPos.x - 4.55f < 0) {
                                        // Only headings above 250 or exactly 0 are turned off the
                                        // post. Any other heading puts the ball back in front of
                                        // the goal line.
                                        if (((cameraAngle + heading + 360) % 360) > 250.0f || ((cameraAngle + heading + 360) % 360) == 0.0f) {
                                            tempBallPos.x = 4.40f;
                                            if (((cameraAngle + heading + 360) % 360) == 0.0f || ((cameraAngle + heading + 360) % 360) > 340.0f) {
                                                heading = -cameraAngle + 360.0f - ((cameraAngle + heading + 360) % 360) + 5.00f;
                                            } else {
                                                heading = -cameraAngle + 360.0f - ((cameraAngle + heading + 360) % 360) - 5.00f;
                                            }
                                        } else {
                                            tempBallPos.z = -49.85f;
                                        }
                                    } else {
                                        if (tempBallPos.z + 50 < tempBallPos.x - 4.55f) {
                                            tempBallPos.x = 4.7000003f;
                                            heading = -cameraAngle + 360.0f - ((cameraAngle + heading + 360) % 360) - 5.00f;
                                        } else {
                                            tempBallPos.z = -49.85f;
                                            heading = -cameraAngle + 180.0f - ((cameraAngle + heading + 360) % 360);
                                            // This keeps the world heading from dropping below 150
                                            // after the bounce.
                                            if (heading + cameraAngle < 150.0f) {
                                                heading = 150 - cameraAngle;
                                            }
                                        }
                                        ballVelocityX = ballVelocityX * 0.7f;
                                    }
                                    frameHitPending = true;
                                    frameHitStep = i;
                                }
                                tmp = 1;
                                A = true;
                            } else {
                                if (tmp != 0) {
                                    if (tempBallPos.x + 4.55f < 0) {
                                        tempBallPos.x = -4.40f;
                                    }
                                } else {
                                    if (tempBallPos.x + 4.55f > 0) {
                                        if ((((cameraAngle + heading + 360) % 360)) < 110) {
                                            tempBallPos.x = -4.40f;
                                            if (((cameraAngle + heading + 360) % 360) < 20) {
                                                heading = -cameraAngle + 360.0f - ((cameraAngle + heading + 360) % 360) - 5.00f;
                                            } else {
                                                heading = -cameraAngle + 360.0f - ((cameraAngle + heading + 360) % 360) + 5.00f;
                                            }
                                        } else {
                                            tempBallPos.z = -49.85f;
                                        }
                                    } else {
                                        if (tempBallPos.z + 50 > -(tempBallPos.x - 4.55f)) {
                                            tempBallPos.x = -4.7000003f;
                                            heading = -cameraAngle + 360.0f - ((cameraAngle + heading + 360) % 360) + 5.00f;
                                        } else {
                                            tempBallPos.z = -49.85f;
                                            heading = -cameraAngle + 180.0f - ((cameraAngle + heading + 360) % 360);
                                            // This keeps the world heading from rising above 120
                                            // after the bounce.
                                            if (heading + cameraAngle > 120.0f) {
                                                heading = 120.0f - cameraAngle;
                                            }
                                        }
                                        ballVelocityX = ballVelocityX * 0.7f;
                                    }
                                    frameHitPending = true;
                                    frameHitStep = i;
                                }
                                tmp = 1;
                                A = true;
                            }
                        } else {
                            if (Math.abs(tempBallPos.x) < 4.55f && Math.abs(tempBallPos.y - 2.8f) < 0.15f && tempBallPos.z > -50.15f) {
                                // Below the bar the ball is forced just under it and counted as
                                // inside the goal. Above the bar it bounces upward.
                                if (tempBallPos.y < 2.8f) {
                                    tempBallPos.y = 2.6499999f;
                                    tempBallPos.z = -50;
                                    if (ballVelocityZ > 0.0f) {
                                        ballVelocityZ = -ballVelocityZ;
                                    }
                                    shotIsGoal = true;
                                    A = true;
                                } else {
                                    if (ballVelocityZ < 0.0f) {
                                        ballVelocityZ = -ballVelocityZ;
                                    }
                                    // The new world heading is 180 minus the old one, so the ball
                                    // rebounds off the top of the bar.
                                    heading = 180.0f - heading - 2.00f * (cameraAngle);
                                    A = true;
                                    ballVelocityX = ballVelocityX * 0.7f;
                                }
                                frameHitPending = true;
                                frameHitStep = i;
                            } else {
                                if (-tempBallPos.z > 50 && Math.abs(tempBallPos.x) < 4.55f && tempBallPos.y < 2.8f && tempBallPos.z > -50.15f) {
                                    shotIsGoal = true;
                                    A = true;
                                } else {
                                    // This covers the side net between z = -50 and the back net's
                                    // 53.2 depth at ground level.
                                    if (tempBallPos.z < -50 && tempBallPos.z > -53.20f && Math.abs(tempBallPos.x) - 0.15f < 4.55f && Math.abs(tempBallPos.x) > 4.25f && tempBallPos.y < 2.80f) {
                                        ballVelocityX = (float) (Math.abs(Math.sin(Math.toRadians(cameraAngle + heading))) * ballVelocityX * 0.1f);
                                        A = true;
                                        heading = -cameraAngle - 5.00f * (Math.abs(tempBallPos.x) / tempBallPos.x);
                                        System.out.println(heading + cameraAngle + " new angle in coll");
                                        tempBallPos.x = (4.7000003f) * (Math.abs(tempBallPos.x) / tempBallPos.x);
                                    } else {
                                        // Only balls heading back out, with world heading between
                                        // 90 and 270, stop against the inner back.
                                        if (tempBallPos.z > -53.350002f && Math.abs(tempBallPos.x) < 4.55f && -tempBallPos.z > 51.6f && tempBallPos.y < 2.80f
                                                && ((heading + cameraAngle + 360) % 360) < 270.0f && ((heading + cameraAngle + 360) % 360) > 90.0f) {
                                            tempBallPos.z = -51.75f;
                                            ballVelocityX = 0.0f;
                                            A = true;
                                        } else {
                                            if (tempBallPos.z > -53.350002f && Math.abs(tempBallPos.x) < 4.55f && -tempBallPos.z > 50 && tempBallPos.y < 2.80f && tempBallPos.y > 2.5f) {
                                                tempBallPos.y = tempBallPos.y + 0.15f;
                                                A = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (-tempBallPos.z > 59.85f && tempBallPos.y < 1.075f) {
                        tempBallPos.z = -59.85f;
                        // This reflects the heading off the wall at z = -59.85: the world heading
                        // becomes 180 minus the old one.
                        heading = 180.0f - 2.00f * (cameraAngle) - heading;
                        ballVelocityX = ballVelocityX * 0.2f;
                        ballVelocityZ = ballVelocityZ * 0.2f;
                        A = true;
                    } else {
                        if (!(tempBallPos.y - 0.5 * (-tempBallPos.z - 60) + 0.3f - 1 < 0) || !(Math.abs(tempBallPos.z) - 60.30f > 0)) {
                            if (Math.abs(tempBallPos.z) - 60 > 10 && tempBallPos.y > 9 && tempBallPos.y < 10) {
                                if (Math.abs(tempBallPos.z) - 60 < 11) {
                                    tempBallPos.z = -69.85f;
                                    heading = 180.0f - 2.00f * (cameraAngle) - heading;
                                    A = true;
                                    ballVelocityX = ballVelocityX * 0.2f;
                                    ballVelocityZ = ballVelocityZ * 0.2f;
                                } else {
                                    tempBallPos.y = 8.85f;
                                    ballVelocityZ = 0.0f;
                                    ballVelocityX = ballVelocityX * 0.2f;
                                }
                            } else {
                                if (!(tempBallPos.y - 0.5 * (Math.abs(tempBallPos.z) - 60) + 0.3f - 5 < 0) || !(-tempBallPos.z - 60.30f > 10) || !(tempBallPos.y > 9.15f)) {
                                    if (tempBallPos.y + 0.5 * (Math.abs(tempBallPos.z) - 60) + 0.15f - 71 > 0 && tempBallPos.y > 19f) {
                                        if (ballVelocityZ > 0.0f) {
                                            ballVelocityZ = -ballVelocityZ;
                                        }
                                        ballVelocityX = ballVelocityX * 0.2f;
                                        A = true;
                                    } else {
                                        // The flight ends once |z| exceeds 95.
                                        if (Math.abs(tempBallPos.z) - 50 - 10 > 35) {
                                            B = true;
                                        }
                                    }
                                } else {
                                    B = true;
                                }
                            }
                        } else {
                            B = true;
                        }
                    }
                }
            }
            // Records this step after all collision adjustments.
            path[i] = new Vec3(tempBallPos.x, tempBallPos.y, tempBallPos.z);
            i++;
            ballVelocityX -= 0.1f * timeStep;
            // Gravity rises to 12.753 after step 100 only while highShot.
            ballVelocityZ -= (highShot && i > 100 ? 12.753f : 9.81f) * timeStep;
            // The curve turns the heading by curve degrees per unit of time.
            heading += 1.0f * curve * timeStep;
            // Beyond z = 0 the lateral speed halves on every step.
            if (tempBallPos.z > 0) {
                ballVelocityX = (float) (ballVelocityX * 0.5);
            }

            // y equals 0.15 exactly only on steps where the ground clamp assigned it. After 90
            // steps, such a step with lateral speed under 0.1 counts as the ball at rest.
            if (i > 90 && tempBallPos.y == 0.15f && Math.abs(ballVelocityX) < 0.1) {
                B = true;
                tempBallPos.y = 0.15f;
            }
            // path holds 2000 entries, so the loop stops before index 2000 would be written.
            if (i == 2000) {
                B = true;
            }
        }
        keeperShift = goalkeeper.lateralOffset;
        setDiveTimes();
        // Keeps only the i recorded steps. After a catch, i is the count set by the controller.
        pathPoints = new Vec3[i];
        for (int j = 0; j < i; ++j) {
            pathPoints[j] = path[j];
        }
        // hitFrame keeps the goal-frame contact of this flight until the next one.
        hitFrame = frameHitPending;

    }

    // Steps the selected player id up or down until it differs from the earlier ones, wrapping within 0..31
    private void nextFreeTeam(boolean increase) {
        // Every change rescans all earlier entries, so the loop ends only on a value that none of
        // entries 0..playerIndex-1 hold.
        boolean tmp = false;
        while (!tmp) {
            tmp = true;
            for (int j = 0; j < playerIndex; j++) {
                if (GameResources.playerIds[j] == GameResources.playerIds[playerIndex]) {
                    tmp = false;
                    if (increase) {
                        GameResources.playerIds[playerIndex] = (byte) (GameResources.playerIds[playerIndex] + 1);

                        // Wraps 31 to 0 going up and 0 to 31 going down.
                        if (GameResources.playerIds[playerIndex] > 31) {
                            GameResources.playerIds[playerIndex] = 0;
                        }
                    } else {
                        GameResources.playerIds[playerIndex] = (byte) (GameResources.playerIds[playerIndex] - 1);
                        if (GameResources.playerIds[playerIndex] < 0) {
                            GameResources.playerIds[playerIndex] = 31;
                        }
                    }
                }
            }
        }
    }

    // Stops the sounds when hidden and, from screen state 0, switches to the menu
    public final void hideNotify() {
        // Screen state 1 is left untouched on hide.
        if (screenState != 1) {
            GameResources.stopSounds();
            GameResources.sfxPlaying = false;
            // Hiding from state 0 opens the menu at pauseMenu with the cursor reset.
            if (screenState == 0) {
                menuItems = pauseMenu;
                menuState = 1;
                cursor = 0;
                screenState = 2;
            }
        }
    }

    // Plays sound 9 again when shown, except in screen state 1
    public final void showNotify() {
        if (screenState != 1) {
            GameResources.playSound(9);
        }
    }

    // Plays the sound that belongs to the current game state
    private void playSoundEvent() {
        int sound;
        // States 2, 3 and 4 share sound 11. States without a case play nothing.
        switch (gameState) {
            case 1:
                sound = 0;
                break;
            case 2:
            case 3:
            case 4:
                sound = 11;
                break;
            case 6:
                sound = 10;
                break;
            default:
                return;
        }
        GameResources.playSound(sound);
    }

    /**
     * Prepares the stored shot at replaySlot for playback: ball, keeper, kicker, camera and
     * state flags.
     */
    private void playReplay()
    {
        finished = false;
        shotIsGoal = false;
        // A zero second entry means no shot is stored in this slot. Only finished and
        // shotIsGoal are reset, and listReplay keeps its old value.
        if (GameResources.shotData[replaySlot][1] == 0.0F)
        {
            return;
        }
        listReplay = true;
        float sampleData[] = GameResources.getShotData(replaySlot);
        GameResources.showDressingRoom((byte)sampleData[6], (byte)sampleData[7]);
        ballPos.x = sampleData[0];
        ballPos.z = sampleData[1];
        heading = sampleData[2];
        pitch = sampleData[3];
        curve = sampleData[4];
        shotPower = sampleData[5];
        ballPos.y = 0.15F;
        // True only when the pitch is above 8 degrees.
        highShot = pitch > 8F;
        // Coordinates are truncated to int before atan2, so fractional ball positions do not
        // change the angle.
        cameraAngle = Trig.atan2((int)ballPos.z + 50, -(int)ballPos.x);
        // restartReplay uses the same negative start value, so keep the two equal.
        elapsedMillis = -420L;
        // Splits the strength by pitch in degrees. With shotPower 20 and pitch 30, ballVelocityZ
        // is 10 and ballVelocityX is about 17.32.
        ballVelocityZ = (float)(shotPower * Math.sin(Math.toRadians(pitch)));
        ballVelocityX = (float)(shotPower * Math.cos(Math.toRadians(pitch)));
        // Unit direction from heading plus cameraAngle, negated on both axes.
        shotDirection.x = -(float)Math.sin(Math.toRadians(heading + cameraAngle));
        shotDirection.z = -(float)Math.cos(Math.toRadians(heading + cameraAngle));
        pathIndex = 0;
        catchIndex = -1;
        aimLocked = false;
        GameResources.keeperMesh.setAppearance(0, null);
        keeperShifted = false;
        // Exact float comparison, so only a stored z of exactly -39 takes this branch.
        if (ballPos.z == -39F)
        {
            wallPlacer.wallCount = 0;
            GameResources.restoreShot(replaySlot, goalkeeper, wallPlacer);
            goalkeeper.update(cameraAngle, ballPos, 2, true);
        } else
        {
            wallPlacer.wallCount = 3;
            for (int i = 0; i < sampleData.length; i++)
            {
                GameResources.restoreShot(replaySlot, goalkeeper, wallPlacer);
            }

            goalkeeper.update(cameraAngle, ballPos, 2, false);
        }
        wallPassed = false;
        GameResources.keeperGroup.animate(60);
        GameResources.keeperTransform.setIdentity();
        Object obj = null;
        float keeperPos[] = goalkeeper.getPosition();
        GameResources.keeperTransform.postTranslate(keeperPos[0], keeperPos[1], keeperPos[2]);
        ballInFlight = true;
        GameResources.ballTransform.setIdentity();
        GameResources.ballTransform.postTranslate(ballPos.x, ballPos.y, ballPos.z);
        GameResources.shadowTransform.setIdentity();
        GameResources.shadowTransform.postTranslate(ballPos.x, 0.2F, ballPos.z);
        // Must run before the camera switch below, because case 0 reads the catchIndex it sets.
        // catchIndex was reset to -1 just above.
        simulateFlight();
        camera.startFlyBy(cameraAngle);
        switch (GameResources.random.nextInt(4))
        {
        case 0:
            // Index 0 counts as no catch point, the same as -1.
            if (catchIndex > 0)
            {
                camera.mode = 2;
                camera.startDrop(pathPoints[catchIndex], cameraAngle);
                break;
            }
            // without a catch point this falls through to the next mode
        case 1:
            camera.setMode((byte)5, 0.0F, null);
            break;

        case 2:
            camera.setMode((byte)4, 0.0F, null);
            break;

        case 3:
            camera.setMode((byte)3, 0.0F, null);
            break;
        }
        GameResources.kickerTransform.setIdentity();
        if (ballPos.z == -89F)
        {
            // Puts the kicker 3.61 units out along the angle and 0.545 units sideways, then turns
            // him to face back along it.
            GameResources.kickerTransform.postTranslate((float)(ballPos.x + Math.sin(Math.toRadians(cameraAngle)) * 3.61), 0.0F, (float)(ballPos.z + Math.cos(Math.toRadians(cameraAngle)) * 3.61F));
            GameResources.kickerTransform.postTranslate(-(float)Math.cos(Math.toRadians(cameraAngle)) * 0.545F, 0.0F, (float)Math.sin(Math.toRadians(cameraAngle)) * 0.545F);
            GameResources.kickerTransform.postRotate(180F + cameraAngle, 0.0F, 1.0F, 0.0F);
        } else
        {
            // This overwrites the heading loaded from the shot data with currentShot[2] before it
            // is used in the offset.
            heading = currentShot[2];
            GameResources.kickerTransform.postTranslate((float)(ballPos.x + Math.sin(Math.toRadians(cameraAngle + heading)) * 3.61), 0.0F, (float)(ballPos.z + Math.cos(Math.toRadians(cameraAngle + heading)) * 3.61F));
            GameResources.kickerTransform.postTranslate(-(float)Math.cos(Math.toRadians(cameraAngle + heading)) * 0.545F, 0.0F, (float)Math.sin(Math.toRadians(cameraAngle + heading)) * 0.545F);
            GameResources.kickerTransform.postRotate(180F + cameraAngle + heading, 0.0F, 1.0F, 0.0F);
        }
        ballInGoal = false;
        keeperShift = goalkeeper.lateralOffset;
        wallsDone = false;
        keeperDone = true;
        // keeperDone stays true only when keeperDecision is 0.
        if (keeperDecision != 0)
        {
            keeperDone = false;
        }
        inputEnabled = false;
        arrowShown = false;
        gameState = 6;
        isIdle = true;
        inputEnabled = false;
        screenState = 0;
        skipNextFrame = true;
    }

    /**
     * Replays the current shot from its start. Position, heading and velocities from playReplay
     * are kept; only timers, transforms and flags are reset.
     */
    private void restartReplay()
    {
        skipNextFrame = true;
        elapsedMillis = -420L;
        setDiveTimes();
        keeperShifted = false;
        goalkeeper.update(cameraAngle, ballPos, 1, ballPos.z == -39F);
        wallPassed = false;
        GameResources.keeperGroup.animate(60);
        GameResources.keeperTransform.setIdentity();
        GameResources.keeperMesh.setAppearance(0, null);
        Object obj = null;
        float keeperPos[] = goalkeeper.getPosition();
        GameResources.keeperTransform.postTranslate(keeperPos[0], keeperPos[1], keeperPos[2]);
        ballInFlight = true;
        GameResources.ballTransform.setIdentity();
        GameResources.ballTransform.postTranslate(ballPos.x, ballPos.y, ballPos.z);
        GameResources.shadowTransform.setIdentity();
        GameResources.shadowTransform.postTranslate(ballPos.x, 0.2F, ballPos.z);
        pathIndex = 0;
        try
        {
            // If catchIndex is still -1 the array access throws, and the empty catch leaves the
            // camera mode as it was.
            camera.setMode(camera.mode, cameraAngle, pathPoints[catchIndex]);
        }
        catch (Exception exception) { }
        wallPassed = false;
        keeperShift = goalkeeper.lateralOffset;
        gameState = 6;
        isIdle = true;
        inputEnabled = false;
        wallsDone = false;
        keeperDone = true;
        if (keeperDecision != 0)
        {
            keeperDone = false;
        }
        for (int i = 0; i < 3; i++)
        {
            GameResources.wallGroups[i].animate(0);
        }

    }

    public final void playerUpdate(Player player, String event, Object data)
    {
        scrollPosition++;
        // Every later check rereads GameResources.currentSound, so their order matters if playSound
        // changes it.
        if ((event.equals("endOfMedia") || event.equals("stopped")) && GameResources.currentSound == 0)
        {
            GameResources.playSound(11);
        }
        if (event.equals("endOfMedia"))
        {
            if (GameResources.currentSound == 5 || GameResources.currentSound == 6)
            {
                GameResources.playSound(8);
                booPending = false;
            }
            if (GameResources.currentSound == 8)
            {
                GameResources.playSound(1);
            }
            if (GameResources.currentSound == 4)
            {
                if (cheerPending && ballInGoal)
                {
                    GameResources.playSound(2);
                    cheerPending = false;
                } else
                {
                    GameResources.playSound(1);
                }
                booPending = false;
            }
            return;
        } else
        {
            return;
        }
    }

    private void chooseMainMenu()
    {
        // The full set, which adds item 54, is offered when any of the first three shot slots
        // holds a stored shot.
        currentMainMenu = GameResources.shotData[0][1] != 0.0F || GameResources.shotData[1][1] != 0.0F || GameResources.shotData[2][1] != 0.0F ? mainMenuWithReplays : mainMenu;
        menuItems = currentMainMenu;
    }

    private void choosePlayMenu()
    {
        // Copies playerIds and playerNameChars, 4 by 5, before loading and puts the copies back
        // afterwards. Loading a tournament therefore never changes them, whether it succeeds or
        // fails.
        boolean ok = false;
        byte ids[] = new byte[4];
        byte stats[][] = new byte[4][5];
        for (int i = 0; i < 4; i++)
        {
            ids[i] = GameResources.playerIds[i];
            for (int k = 0; k < 5; k++)
            {
                stats[i][k] = GameResources.playerNameChars[i][k];
            }

        }

        Solver temp = null;
        try
        {
            temp = new Solver((byte)20, 1);
            // A thrown exception is printed and ok stays false, so the shorter playMenu set is
            // used.
            ok = GameResources.loadTournament(temp);
        }
        catch (Exception e)
        {
            System.out.println((new StringBuffer()).append("exsepsn ").append(e).toString());
        }
        if (ok)
        {
            tournament = temp;
            // Only after a successful load does the set include the extra item 3.
            currentPlayMenu = playMenuWithContinue;
        } else
        {
            currentPlayMenu = playMenu;
        }
        menuItems = currentPlayMenu;
        GameResources.playerIds = ids;
        GameResources.playerNameChars = stats;
    }
}
