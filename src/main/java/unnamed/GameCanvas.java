package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transform;
import javax.microedition.media.PlayerListener;

// Main game canvas: resource loading, per-frame update and the kick sequence.
public final class GameCanvas extends FullCanvas implements PlayerListener {

	public static boolean paused = false;
	public static byte loadStages = 11;
	public static byte logoCount = 3;

	public static int[] colors = { 0x00FFFFFF, 0x00FFFFFF, 0x00FFFFFF , 0x00FFFFFF , 0x00FFFFFF };

	public byte cursor = 0;
	public byte[] cardSet;
	public byte[] altCardSet;

	public final byte[] cardsFull 		= {1, 2, 4, 5, 6, 7 , 				54};
	public final byte[] actionCodes = {1, 2, 4, 5, 6, 7 };

	public byte[] cornerFrames 	= {16, 	5,	 6 , 7,  15};
	public byte[] crossFrames 		= {8, 9, 53, 70, 52 };
	public byte[] edgeOffsets 		= {11, 10,	72 , 12,  3};
	public byte[] gameCodes = {11, 10, 72, 12 };
	public byte[] cardIds = {13,14,5,6,7,15};
	public byte[] bannerIds = {17};
	public byte[] celebrateFrames = {40, 18, 19};
	public byte[] bonusCodes = {40,19};
	public byte[] continueScript = {20, 21};
	public byte[] confirmItem = {61};
	public byte[] bonusIds = { 62, 63, 64, 66};
	public byte[] labelIds = {23, 24, 25};

	public byte[] currentFrames;
	public byte[][] animationSequences = new byte[10][];
	public byte[] lineBuffer = new byte[10];
	public byte ballState = 0;
	public byte menuState = 0;
	
	public byte aimDirection = -1;
	
	public  byte kickPower = 1;
	
	public byte digitIndex = 0;

	private static int SCREEN_COLOR_A = 475955, SCREEN_COLOR_B = 8441398, SCREEN_COLOR_C = 13093,
			SCREEN_COLOR_D = 14083881, SCREEN_COLOR_E = 43520, SCREEN_COLOR_F = 10079283,
			SCREEN_COLOR_G = 16737792, SCREEN_COLOR_H = 5295104;

	public static int lineHeight;
	public static int cardHeight;
	private byte cellSize2;
	byte scrollOffset;

	long lastBlinkTime = 0;
	long blinkInterval = 350L;
	boolean blinkOn2 = false;

	private static int SMALL_GAP = 3;
	private static int LINE_SPACING = 3*10+5;
	private static byte lineWidth;

	private static byte difficulty2 = 5;
 
	private static short maxWidth;
	private short headerOffset = 19;

	public static byte menuPage = 0;
	public byte loadStage = 0;
	public byte screenState = 0;

	public static int charWidth;
	public static int screenMargin;
	public static int screenWidth;
	public static int screenHeight;

	private static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static Font menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private static int fontLineHeight = smallFont.getHeight() + 2;
	private static int fontOffsetX;
	private static int fontOffsetY;

	String inputText;
	private static ProgressBar currentScreen = null;

	boolean alignedWithBall = false;
	boolean practice = false;
	boolean replayRequested = false;
	boolean menuLocked = false;
	int effect4Time = -1;
	boolean effect5Armed = false;
	int hintIndex = -1;
	boolean keeperSaved = false;
	boolean goalScored = false;
	int score;
	float cameraScale = 1.0f;
	float animTime;
	boolean ballInFlight;
	int catchIndex = -1;
	Vec3[] pathPoints;
	Vec3 cameraTarget;
	float carSpeed;
	float[] matrixBuf = new float[16];
	int bounceCount;
	WallPlacer court;
	boolean kickReady;
	boolean aimLocked;
	boolean animating;
	int lastState;
	boolean ballStopped;
	int hudX;
	int hudY;
	int hudWidth;
	int hudHeight;
	int hudStep;
	int hudCount;
	AvoidanceController animator;
	boolean cameraFlipped = false;
	boolean keeperDove = false;
	Graphics3D graphics3D;
	Light ambientLight;
	CameraController camera;
	Background background;
	boolean paused2;
	boolean leftHeld;
	boolean aiming;
	boolean dirty;
	boolean downHeld;
	boolean gameOver;
	boolean downPressed;
	float heading = 0.0f;
	float pitch = 0.0f;
	float keeperOffset = 0.0f;
	boolean isSimulating = false;
	int animationTime = 5000;
	float barProgress = 0.0f;
	float bobOffset;
	float bobAmount;
	float bobOffsetB;
	float bobSpeed = 1.0f;
	boolean firstBob = true;
	Vec3 ballPos = new Vec3();
	float cameraAngle;
	boolean collisionArmed = false;
	boolean crashed = false;
	boolean exitRequested = false;
	boolean finished = false;
	byte gameState;
	int kickSampleIndex = 0;
	int blinkTimer = 0;
	int blinkPeriod = 4;
	boolean blinkOn = false;
	float[] cellScales = new float[GameResources.directionCount];
	boolean[] toggles = new boolean[3];
	boolean hasLevel = false;
	boolean resultShown = false;
	long lastFrameTime = 0L;
	int frameCount = 0;
	long elapsedMillis;
	boolean inputEnabled = false;
	boolean ballVisibleFlag;
	boolean clearPath;
	boolean stateFlag = false;
	static float bounceFactor = 0.5F;
	static float frictionFactor = 0.1F;
	float ballVelocityX, ballVelocityZ;
	Round player;
	Solver tournament;
	byte matchType;
	
	byte keeperPhase;
	byte crowdPhase;

	Image backBuffer;
	Graphics backGraphics;
	boolean isIdle = true;
	boolean exitRequested2 = false;
	int frameIndex;
	float ballSpin;
	int scrollPosition = 0;

    public GameCanvas() {
        setFullScreenMode(true);
        
        lastFrameTime = System.currentTimeMillis();
        screenHeight = getHeight();
        screenWidth = getWidth();
        screenMargin = 20;
        charWidth = screenWidth;
        // Leaves 5 pixels on each side.
        maxWidth = (short) (charWidth - 2 * 5);
        screenState = 1;
        loadStage = 0;
        currentScreen = new ProgressBar(0, screenHeight - 4, screenWidth, 4);
       
        backBuffer = Image.createImage(screenWidth, screenHeight);
        backGraphics = backBuffer.getGraphics();
       
        backGraphics.setFont(smallFont);
        // Font height plus 2 pixels of padding above and below.
        lineHeight = 2 + smallFont.getHeight() + 2;
        // Three widths of 'W' serve as a fixed three-character slot.
        GameResources.threeCharWidth = (byte) (3 * smallFont.charWidth('W'));
        // Rows of small text that fit below one header line, minus two. For example, height 208,
        // lineHeight 18 and fontLineHeight 16 give 190/16 - 2 = 9.
        lineWidth = (byte) ((screenHeight - lineHeight) / fontLineHeight - 2);
        
        // Runs after the screen metrics and back buffer are set, because init() builds the camera
        // from the canvas size.
        init();
    }

    private void init() {
        GameResources.loadArena();
        GameResources.loadPlayers();
        GameResources.loadBallAndShadow();
        GameResources.loadArrow(animationTime);

        court = new WallPlacer(this);
        // Needs the court, so the WallPlacer must be created first.
        animator = new AvoidanceController(court, GameResources.keeperTransform);
        cameraTarget = new Vec3();
        carSpeed = 0.0025000002F;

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

    // Advances the kick sequence by one step; revealed rounds and hidden rounds follow different paths.
    private void updateState() {
        // States 13 and 14 are set by update() while input is enabled; they collapse into 7 here,
        // which resets the camera mode and turns input off before the round logic runs.
        if (gameState != 6 && (gameState == 13 || gameState == 14)) {
            camera.setMode((byte) -1, 0.0f, null);
            gameState = 7;
            isIdle = true;
            inputEnabled = false;
        }

        // Revealed rounds run 1→10→11→12→5, or 1→8→9 and then 10 or 5; hidden rounds run
        // 1→2→3→4→5. Each call advances one step.
        if (player.revealed) {
            switch (gameState) {
            case 1:
            {
                camera.placeBehind(cameraAngle);

                // The parity of slot, together with the first/second flags, decides whether this
                // side skips straight to state 8. When both flags are set, the sequence is marked
                // finished.
                if ((player.slot % 2 == 1) && player.first || ((player.slot % 2 == 0) && player.second)) {
                    gameState = 8;
                    if (player.first && player.second) {
                        finished = true;
                    }
                    break;
                }

                // nextInt(7) yields 0..6, so modes 2 and 4 each come up with odds of 2/7, and
                // modes 5, 1 and 3 with odds of 1/7.
                switch (GameResources.random.nextInt(7)) {
                case 0:
                    animator.mode = 5;
                    break;
                case 1:
                    animator.mode = 1;
                    break;
                case 2:
                case 5:
                    animator.mode = 2;
                    break;
                case 3:
                    animator.mode = 3;
                    break;
                case 4:
                case 6:
                    animator.mode = 4;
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
                if ((player.slot % 2 == 0) && player.first || ((player.slot % 2 == 1) && player.second)) {
                    gameState = 10;
                    camera.placeBehind(cameraAngle);

                    renderScene(backGraphics);
                    isIdle = false;
                    if (player.first && player.second) {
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
                    barProgress = 37.5f;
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
                    barProgress = 60.0f;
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
                    barProgress = 30.0f + 30.0f * (1.0f + roll / 11.0f) / 2.0f;
                    break;
                }
                }
                isIdle = true;
                updateCamera();
                gameState = 5;
                break;
            }
            case 10:
                // The revealed path uses 1.5 times the hidden-path factor plus one. barProgress 30
                // gives 2.5, and 60 gives 7.
                bobSpeed = 1.0f + 1.5f * (1.0f + (barProgress - 30.0f) * 3.0f / 30.0f);
                gameState = 11;
                // -30..29; state 11 negates this into the heading.
                bobOffset = -30.0f + GameResources.random.nextInt(60);
                break;
            case 11:
                gameState = 12;
                heading = -bobOffset;
                // 2..19, read back as the pitch in state 12.
                bobOffset = 2.0f + GameResources.random.nextInt(18);
                break;
            case 12:
                pitch = bobOffset;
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
                paused2 = true;
                gameState = 2;
                break;

            case 2:
                gameState = 3;
                break;

            case 3:
                // barProgress 30 gives 1, 37.5 gives 1.75, and 60 gives 4.
                bobSpeed = 1.0f + (barProgress - 30.0f) * 3.0f / 30.0f;
                gameState = 4;
                // -12.5..11.5 in whole steps.
                bobAmount = -12.5f + GameResources.random.nextInt(25);
                isIdle = false;
                break;

            case 4:
            {
                // While firstBob is set, the first pass through state 4 only picks bobOffsetB and
                // stays in state 4. The shown code never sets firstBob back to true.
                if (firstBob) {
                    firstBob = false;
                    bobOffsetB = -12.5f + GameResources.random.nextInt(25);
                    break;
                }

                isIdle = true;
                paused2 = false;

                updateCamera();
                gameState = 5;
                break;
            }
            default:
                break;
            }
        }
        // Clearing the request means update() runs updateState() only once per request.
        exitRequested = false;
    }

    public final void update() {
        switch (screenState) {
            case 0:
                if (exitRequested) {
                    updateState();
                }

                // State 15 is left untouched. In state 6, a pending level opens the menu screen
                // (screenState 2). Otherwise the state moves to 14 only once elapsedMillis has
                // risen above zero, since startKick() starts it at -420.
                if (inputEnabled && ballVisibleFlag && clearPath) {
                    if (GameResources.musicSetting) {
                        if (gameState == 6) {
                            if (hasLevel) {
                                animationSequences[0] = cardSet;

                                lineBuffer[0] = 0;
                                ballState = 1;
                                currentFrames = confirmItem;
                                menuState = 10;
                                cursor = 0;
                                screenState = 2;
                                hasLevel = false;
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
                        kickSampleIndex++;
                        if (kickSampleIndex > GameResources.shotCount - 1) {
                            kickSampleIndex = 0;
                        }

                        downHeld = false;
                    }

                    if (dirty) {
                        kickSampleIndex--;
                        if (kickSampleIndex < 0) {
                            kickSampleIndex = GameResources.shotCount - 1;
                        }
                        dirty = false;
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
                        GameResources.tertiaryImage = Image.createImage("/logo" + (loadStage + 1) + ".png");

                    } catch (Exception e) {
                        loadStage = logoCount;
                    }
                }

                // A missing intro image is ignored, and loading continues.
                if (loadStage == logoCount) {
                    try {
                        GameResources.secondaryImage = Image.createImage("/intro.png");
                    } catch (Exception e3) {
                    }
                } else if (loadStage == (logoCount + 1)) {
                    try {
                    	GameResources.loadTrack(currentScreen, GameCanvas.screenWidth);
                        // Needs markLeftImage, so this must come after loadTrack().
                        cardHeight = GameResources.markLeftImage.getHeight() + 4;
                        // Counts the rows of height headerOffset that fit under the header and
                        // card strip, minus one. For example, height 208, lineHeight 18 and
                        // cardHeight 20 give 170/19 - 1 = 7.
                        cellSize2 = (byte) ((screenHeight - lineHeight - cardHeight) / headerOffset - 1);

                        // Fewer than difficulty2 + 1 rows limits difficulty2 to the row count
                        // before the high-score table is sized with it.
                        if (cellSize2 < difficulty2 + 1) {
                            difficulty2 = cellSize2;
                        }

                        // Integer division truncates toward zero, so 7 rows give -(6)/2 = -3.
                        scrollOffset = (byte) (-(cellSize2 - 1) / 2);
                        GameResources.initHighScores("CocoaFreekickTsbase", difficulty2);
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
                        currentScreen.increment(5);
                        currentScreen.increment(5);

                    } catch (Exception e2) {
                        System.out.println(" ***** second stage load resources exception *****");
                        System.out.println("" + e2);
                    }
                } else if (loadStage == (loadStages + 1)) {
                    GameResources.secondaryImage = null;
                    chooseCardSet();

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

        if (player.revealed) {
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
        ballVelocityZ = (float) (barProgress * Math.sin(Math.toRadians(pitch)));
        ballVelocityX = (float) (barProgress * Math.cos(Math.toRadians(pitch)));
        ballInFlight = true;

        bounceCount = 0;
        updateRaceTimers();

        // In M3G a null appearance stops that submesh from being rendered.
        GameResources.keeperMesh.setAppearance(0, null);

        ballStopped = false;
        animator.update(cameraAngle, ballPos, 1, player.revealed);

        animating = false;
        GameResources.kickerTransform.setIdentity();

        if (player.revealed) {
            // Places the kicker 3.61 units behind the ball along the camera angle, then 0.545
            // units to the side, and turns it 180° to face the ball.
            GameResources.kickerTransform.postTranslate((float) (ballPos.x + Math.sin(Math.toRadians(cameraAngle)) * 3.61), 0.0f, (float) (ballPos.z + Math.cos(Math.toRadians(cameraAngle)) * 3.61f));
            GameResources.kickerTransform.postTranslate(-(float) Math.cos(Math.toRadians(cameraAngle)) * 0.545f, 0.0f, (float) Math.sin(Math.toRadians(cameraAngle)) * 0.545f);
            GameResources.kickerTransform.postRotate(180 + cameraAngle, 0.0f, 1.0f, 0.0f);
        } else {
            // Hidden rounds offset the kicker's angle by cellScales[2] and keep that offset as the
            // heading.
            final float f = this.cellScales[2];
            heading = f;
            GameResources.kickerTransform.postTranslate((float) (ballPos.x + Math.sin(Math.toRadians(cameraAngle + f)) * 3.61), 0.0f, (float) (ballPos.z + Math.cos(Math.toRadians(cameraAngle + heading)) * 3.61f));
            GameResources.kickerTransform.postTranslate(-(float) Math.cos(Math.toRadians(cameraAngle + f)) * 0.545f, 0.0f, (float) Math.sin(Math.toRadians(cameraAngle + f)) * 0.545f);
            GameResources.kickerTransform.postRotate(180 + cameraAngle + f, 0.0f, 1.0f, 0.0f);
        }

        // Flattens the kicker to 85% of its height.
        GameResources.kickerTransform.postScale(1.0f, 0.85f, 1.0f);

        ((Object3D) GameResources.keeperGroup).animate(60);
        GameResources.keeperTransform.setIdentity();

        Object placeholder = null;

        final float[] k = animator.getPosition();
        GameResources.keeperTransform.postTranslate(k[0], k[1], k[2]);

        ballInFlight = true;
        GameResources.ballTransform.setIdentity();
        GameResources.ballTransform.postTranslate(ballPos.x, ballPos.y, ballPos.z);
        GameResources.shadowTransform.setIdentity();
        GameResources.shadowTransform.postTranslate(ballPos.x, 0.2f, ballPos.z);
        clearPath = false;
        ballVisibleFlag = true;

        // The ball stays hidden whenever the previous state was not 0.
        if (lastState != 0) {
            ballVisibleFlag = false;
        }

        crashed = false;
        // Read after animator.update(), so this value belongs to the kick just started.
        ballSpin = animator.lateralOffset;
    }

}
