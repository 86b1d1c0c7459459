package unnamed;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Object3D;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends FullCanvas implements PlayerListener
{

    float heading = 0.0F;

    float pitch = 0.0F;
    float keeperOffset = 0.0F;

    float barProgress = 0.0F;
    Vec3 ballPos = new Vec3();
    float cameraAngle;

    boolean collisionArmed = false;

    public static boolean paused = false;
    boolean crashed = false;
    boolean finished = false;
    byte gameState;
    public static byte difficulty = 3;
    private static byte difficulty2 = 5;
    int kickSampleIndex = 0;
    float[] cellScales = new float[GameData.sampleCount];
    boolean hasLevel = false;
    long lastFrameTime = 0L;
    long elapsedMillis;
    private short headerOffset = 19;
    public byte screenState = 0;

    public static int lineHeight;

    boolean inputEnabled = false;
    private static Font menuFont = Font.getFont(32, 1, 0);
    private static ProgressBar currentScreen = null;

    boolean exitRequested2 = false;

    public byte[] cardSet;
    public byte[] altCardSet;
    boolean ballVisibleFlag;
    public final byte[] cardsFull =
    {
        1, 2, 4, 5, 6, 7, 54
    };
    public final byte[] actionCodes =
    {
        1, 2, 4, 5, 6, 7
    };
    public byte[] cornerFrames =
    {
        16, 5, 6, 7, 15
    };
    public byte[] edgeOffsets =
    {
        11, 10, 72, 12, 3
    };
    public byte[] gridCodes =
    {
        11, 10, 72, 12
    };
    public byte[] confirmItem =
    {
        61
    };
    public byte[] currentFrames;
    float ballSpin;
    boolean clearPath;
    boolean isIdle = true;

    float ballVelocityZ;
    float ballVelocityX;
    public byte[] lineBuffer = new byte[10];
    Solver tournament;
    int eventCount = 0;

    public static int frameNumber;

    boolean ballVisible = false, bounced = false;
    boolean confirmed = false, actionPending = false;


    float animTime;

    boolean animating2 = false, view;
    boolean ballInFlight;

    int catchIndex = -1;

    Vec3 pathPoints[];

    Vec3 cameraController;
    int bounceCount;
    WallPlacer court;
    AvoidanceController animator;

    Light ambientLight;
    CameraController camera;
    boolean paused2;

    boolean ballStopped;
    boolean animating;
    boolean ballCaught;
    int lastState;

    /**
     * Prepares the stored shot at kickSampleIndex for playback: ball, keeper, kicker, camera and
     * state flags.
     */
    private void startLevel()
    {
        finished = false;
        collisionArmed = false;
        // A zero second entry means no shot is stored in this slot. Only finished and
        // collisionArmed are reset, and hasLevel keeps its old value.
        if (GameData.shotData[kickSampleIndex][1] == 0.0F)
        {
            return;
        }
        hasLevel = true;
        float sampleData[] = GameData.getShotData(kickSampleIndex);
        GameData.showDressingRoom((byte)sampleData[6], (byte)sampleData[7]);
        ballPos.x = sampleData[0];
        ballPos.z = sampleData[1];
        heading = sampleData[2];
        pitch = sampleData[3];
        keeperOffset = sampleData[4];
        barProgress = sampleData[5];
        ballPos.y = 0.15F;
        // True only when the pitch is above 8 degrees.
        animating2 = pitch > 8F ? true : false;
        // Coordinates are truncated to int before atan2, so fractional ball positions do not
        // change the angle.
        cameraAngle = Trig.atan2((int)ballPos.z + 50, -(int)ballPos.x);
        // restartLevel uses the same negative start value, so keep the two equal.
        elapsedMillis = -420L;
        // Splits the strength by pitch in degrees. With barProgress 20 and pitch 30, ballVelocityZ
        // is 10 and ballVelocityX is about 17.32.
        ballVelocityZ = (float)((double)barProgress * Math.sin(Math.toRadians(pitch)));
        ballVelocityX = (float)((double)barProgress * Math.cos(Math.toRadians(pitch)));
        // Unit direction from heading plus cameraAngle, negated on both axes.
        cameraController.x = -(float)Math.sin(Math.toRadians(heading + cameraAngle));
        cameraController.z = -(float)Math.cos(Math.toRadians(heading + cameraAngle));
        bounceCount = 0;
        catchIndex = -1;
        ballCaught = false;
        GameData.keeperMesh.setAppearance(0, null);
        ballStopped = false;
        // Exact float comparison, so only a stored z of exactly -39 takes this branch.
        if (ballPos.z == -39F)
        {
            court.wallCount = 0;
            GameData.restoreShot(kickSampleIndex, animator, court);
            animator.update(cameraAngle, ballPos, 2, true);
        } else
        {
            court.wallCount = 3;
            for (int i = 0; i < sampleData.length; i++)
            {
                GameData.restoreShot(kickSampleIndex, animator, court);
            }

            animator.update(cameraAngle, ballPos, 2, false);
        }
        animating = false;
        ((Object3D) (GameData.keeperGroup)).animate(60);
        GameData.keeperTransform.setIdentity();
        Object obj = null;
        float keeperPos[] = animator.getPosition();
        GameData.keeperTransform.postTranslate(keeperPos[0], keeperPos[1], keeperPos[2]);
        ballInFlight = true;
        GameData.ballTransform.setIdentity();
        GameData.ballTransform.postTranslate(ballPos.x, ballPos.y, ballPos.z);
        GameData.shadowTransform.setIdentity();
        GameData.shadowTransform.postTranslate(ballPos.x, 0.2F, ballPos.z);
        // Must run before the camera switch below, because case 0 reads the catchIndex it sets.
        // catchIndex was reset to -1 just above.
        simulateFlight();
        camera.startFlyBy(cameraAngle);
        switch (GameData.random.nextInt(4))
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
        GameData.kickerTransform.setIdentity();
        if (ballPos.z == -89F)
        {
            // Puts the kicker 3.61 units out along the angle and 0.545 units sideways, then turns
            // him to face back along it.
            GameData.kickerTransform.postTranslate((float)(ballPos.x + Math.sin(Math.toRadians(cameraAngle)) * 3.61), 0.0F, (float)(ballPos.z + Math.cos(Math.toRadians(cameraAngle)) * 3.61F));
            GameData.kickerTransform.postTranslate(-(float)Math.cos(Math.toRadians(cameraAngle)) * 0.545F, 0.0F, (float)Math.sin(Math.toRadians(cameraAngle)) * 0.545F);
            GameData.kickerTransform.postRotate(180F + cameraAngle, 0.0F, 1.0F, 0.0F);
        } else
        {
            // This overwrites the heading loaded from the shot data with cellScales[2] before it
            // is used in the offset.
            heading = cellScales[2];
            GameData.kickerTransform.postTranslate((float)(ballPos.x + Math.sin(Math.toRadians(cameraAngle + heading)) * 3.61), 0.0F, (float)(ballPos.z + Math.cos(Math.toRadians(cameraAngle + heading)) * 3.61F));
            GameData.kickerTransform.postTranslate(-(float)Math.cos(Math.toRadians(cameraAngle + heading)) * 0.545F, 0.0F, (float)Math.sin(Math.toRadians(cameraAngle + heading)) * 0.545F);
            GameData.kickerTransform.postRotate(180F + cameraAngle + heading, 0.0F, 1.0F, 0.0F);
        }
        crashed = false;
        ballSpin = animator.lateralOffset;
        clearPath = false;
        ballVisibleFlag = true;
        // The ball flag stays true only when lastState is 0.
        if (lastState != 0)
        {
            ballVisibleFlag = false;
        }
        inputEnabled = false;
        paused2 = false;
        gameState = 6;
        isIdle = true;
        inputEnabled = false;
        screenState = 0;
        exitRequested2 = true;
    }

    /**
     * Replays the current shot from its start. Position, heading and velocities from startLevel
     * are kept; only timers, transforms and flags are reset.
     */
    private void restartLevel()
    {
        exitRequested2 = true;
        elapsedMillis = -420L;
        updateRaceTimers();
        ballStopped = false;
        animator.update(cameraAngle, ballPos, 1, ballPos.z == -39F);
        animating = false;
        ((Object3D) (GameData.keeperGroup)).animate(60);
        GameData.keeperTransform.setIdentity();
        GameData.keeperMesh.setAppearance(0, null);
        Object obj = null;
        float keeperPos[] = animator.getPosition();
        GameData.keeperTransform.postTranslate(keeperPos[0], keeperPos[1], keeperPos[2]);
        ballInFlight = true;
        GameData.ballTransform.setIdentity();
        GameData.ballTransform.postTranslate(ballPos.x, ballPos.y, ballPos.z);
        GameData.shadowTransform.setIdentity();
        GameData.shadowTransform.postTranslate(ballPos.x, 0.2F, ballPos.z);
        bounceCount = 0;
        try
        {
            // If catchIndex is still -1 the array access throws, and the empty catch leaves the
            // camera mode as it was.
            camera.setMode(camera.mode, cameraAngle, pathPoints[catchIndex]);
        }
        catch (Exception exception) { }
        animating = false;
        ballSpin = animator.lateralOffset;
        gameState = 6;
        isIdle = true;
        inputEnabled = false;
        clearPath = false;
        ballVisibleFlag = true;
        if (lastState != 0)
        {
            ballVisibleFlag = false;
        }
        for (int i = 0; i < 3; i++)
        {
            ((Object3D) (GameData.wallGroups[i])).animate(0);
        }

    }

    public final void playerUpdate(Player player, String event, Object data)
    {
        eventCount++;
        // Every later check rereads GameData.currentSound, so their order matters if playSound
        // changes it.
        if ((event.equals("endOfMedia") || event.equals("stopped")) && GameData.currentSound == 0)
        {
            GameData.playSound(11);
        }
        if (event.equals("endOfMedia"))
        {
            if (GameData.currentSound == 5 || GameData.currentSound == 6)
            {
                GameData.playSound(8);
                actionPending = false;
            }
            if (GameData.currentSound == 8)
            {
                GameData.playSound(1);
            }
            if (GameData.currentSound == 4)
            {
                if (ballVisible && crashed)
                {
                    GameData.playSound(2);
                    ballVisible = false;
                } else
                {
                    GameData.playSound(1);
                }
                actionPending = false;
            }
            return;
        } else
        {
            return;
        }
    }

    private void chooseCardSet()
    {
        // The full set, which adds item 54, is offered when any of the first three shot slots
        // holds a stored shot.
        cardSet = GameData.shotData[0][1] != 0.0F || GameData.shotData[1][1] != 0.0F || GameData.shotData[2][1] != 0.0F ? cardsFull : actionCodes;
        currentFrames = cardSet;
    }

    private void copyBoardState()
    {
        // Copies playerIds and playerStats, 4 by 5, before loading and puts the copies back
        // afterwards. Loading a tournament therefore never changes them, whether it succeeds or
        // fails.
        boolean ok = false;
        byte ids[] = new byte[4];
        byte stats[][] = new byte[4][5];
        for (int i = 0; i < 4; i++)
        {
            ids[i] = GameData.playerIds[i];
            for (int k = 0; k < 5; k++)
            {
                stats[i][k] = GameData.playerStats[i][k];
            }

        }

        Solver temp = null;
        try
        {
            temp = new Solver((byte)20, 1);
            // A thrown exception is printed and ok stays false, so the shorter gridCodes set is
            // used.
            ok = GameData.loadTournament(temp);
        }
        catch (Exception e)
        {
            System.out.println((new StringBuffer()).append("exsepsn ").append(e).toString());
        }
        if (ok)
        {
            tournament = temp;
            // Only after a successful load does the set include the extra item 3.
            altCardSet = edgeOffsets;
        } else
        {
            altCardSet = gridCodes;
        }
        currentFrames = altCardSet;
        GameData.playerIds = ids;
        GameData.playerStats = stats;
    }
}
