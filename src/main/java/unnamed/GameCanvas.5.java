package unnamed;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.m3g.Object3D;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends FullCanvas implements PlayerListener {

    public static boolean paused = false;
    public static byte difficulty = 3;
    public final byte[] cardsFull = new byte[]{1, 2, 4, 5, 6, 7, 54};
    public final byte[] actionCodes = new byte[]{1, 2, 4, 5, 6, 7};
    public byte[] cornerFrames = new byte[]{16, 5, 6, 7, 15};
    public byte[] cardIds = new byte[]{13, 14, 5, 6, 7, 15};
    public byte[] bonusCodes = new byte[]{40, 19};
    public byte[] continueScript = new byte[]{20, 21};
    public byte[] bonusIds = new byte[]{62, 63, 64, 66};
    public byte[][] animationSequences = new byte[10][];
    float heading = 0.0F;
    float pitch = 0.0F;
    boolean animating2 = false;
    float barProgress = 0.0F;
    float bobAmount;
    float bobOffsetB;
    float cameraAngle;
    boolean collisionArmed = false;
    boolean crashed = false;
    long lastFrameTime = 0L;
    long elapsedMillis;
    public static int lineHeight;
    public static int cardHeight;
    public static int screenHeight;
    boolean bounced = false;
    boolean confirmed = false;
    int effect4Time = -1;
    boolean effect5Armed = false;
    int cameraTarget = -1;
    boolean inputEnabled;
    boolean actionPending = false;
    int racerIndex;
    float cameraScale = 1.0F;
    float animTime;
    Vec3[] pathPoints;
    Vec3 cameraController;
    float carSpeed;
    float[] matrixBuf = new float[16];
    int bounceCount;
    WallPlacer court;
    boolean ballKicked;
    int lastState;
    boolean ballStopped;
    int approachOffset;
    int approachLength;
    int elapsedTime;
    int bestTime;
    int opponentTeamGoals;
    int bobFrame;
    AvoidanceController animator;
    CameraController camera;
    boolean ballVisibleFlag;
    boolean clearPath;
    float ballVelocityX;
    float ballVelocityZ;
    Round player;
    float ballSpin;

    private void updateCamera() {
        // Nudges heading and pitch by half of each value's distance from 12.5, so 12.5 leaves them
        // unchanged and 20 adds 3.75.
        this.heading += 0.5F * (this.bobAmount - 12.5F);
        this.pitch += 0.5F * (this.bobOffsetB - 12.5F);
        // Pitch is kept within 2 to 18 degrees before it is used for the flight split below.
        if (this.pitch < 2.0F) {
            this.pitch = 2.0F;
        } else if (this.pitch > 18.0F) {
            this.pitch = 18.0F;
        }

        // Only pitches above 8 degrees set animating2.
        this.animating2 = this.pitch > 8.0F;
        CameraController.yaw = 360.0F;
        // Splits barProgress by pitch into a vertical and a forward part; pitch 18 with
        // barProgress 10 gives about 3.09 and 9.51.
        this.ballVelocityZ = (float) (this.barProgress * Math.sin(Math.toRadians((double)this.pitch)));
        this.ballVelocityX = (float) (this.barProgress * Math.cos(Math.toRadians((double)this.pitch)));
        GameResources.keeperTransform.postRotate(-this.cameraAngle, 0.0F, 1.0F, 0.0F);
        this.simulateFlight();
        // startDrop takes the last path point, so pathPoints must hold at least one entry once
        // simulateFlight has run.
        this.camera.startDrop(this.pathPoints[this.pathPoints.length - 1], this.cameraAngle);
        // Unit direction in the ground plane from heading plus cameraAngle; updateTrackPosition
        // spins the ball about the axis perpendicular to it.
        this.cameraController.x = -((float) Math.sin(Math.toRadians((double)(this.heading + this.cameraAngle))));
        this.cameraController.z = -((float) Math.cos(Math.toRadians((double)(this.heading + this.cameraAngle))));
        this.clearPath = this.player.revealed;
        this.ballVisibleFlag = true;
        if (this.lastState != 0) {
            this.ballVisibleFlag = false;
        }

        GameResources.stopSounds();
        GameResources.playSound(7);
        // Resets the frame clock after the setup work so the first frame's time step does not
        // include it.
        this.lastFrameTime = System.currentTimeMillis();
    }

    private void updateSprites() {
        this.clearPath = true;

        for (this.racerIndex = 0; this.racerIndex < this.court.wallCount; ++this.racerIndex) {
            // A wall only moves once elapsedMillis has passed its duration.
            if (this.court.durations[this.racerIndex] < this.elapsedMillis) {
                // Any wall still stepping keeps clearPath false for this frame.
                if (this.court.timers[this.racerIndex] > this.court.counts[this.racerIndex] && this.court.counts[this.racerIndex] >= 0) {
                    this.clearPath = false;
                    if (this.court.flags[this.racerIndex]) {
                        this.court.counts[this.racerIndex] = (int) ((float) this.court.counts[this.racerIndex] + this.animTime * 1.3F);
                    } else {
                        this.court.counts[this.racerIndex] = (int) ((float) this.court.counts[this.racerIndex] - this.animTime * 1.3F);
                    }

                    ((Object3D) GameResources.wallGroups[this.racerIndex]).animate(this.court.counts[this.racerIndex]);
                } else if (this.court.flags[this.racerIndex]) {
                    // step back once and clear the flag
                    this.clearPath = false;
                    this.court.counts[this.racerIndex] = (int) ((float) this.court.counts[this.racerIndex] - this.animTime * 1.3F);
                    this.court.flags[this.racerIndex] = false;
                }
            }
        }
    }

    private void updateTrackPosition() {
        GameResources.ballTransform.get(this.matrixBuf);
        // Path index comes from elapsed seconds over carSpeed: 1500 ms at 0.05 gives 30. A zero
        // carSpeed gives Integer.MAX_VALUE here, which the clamp below holds to the last point.
        this.bounceCount = (int) (this.elapsedMillis * 0.001 / this.carSpeed);
        boolean isOnTrack = true;
        // Sounds 4 and 5 each play once, when the index first passes their trigger, because their
        // flags are cleared.
        if (this.bounced && this.effect4Time < this.bounceCount) {
            GameResources.playSound(4);
            this.bounced = false;
        }

        if (this.effect5Armed && this.cameraTarget < this.bounceCount) {
            GameResources.playSound(5);
            this.effect5Armed = false;
        }

        // The clamp must come before any indexing. Reaching the end stops the spin and enables
        // input.
        if (this.bounceCount >= this.pathPoints.length) {
            this.bounceCount = this.pathPoints.length - 1;
            // actionPending is one-shot: sound 1 plays at most once however many exit conditions
            // are met.
            if (this.actionPending) {
                this.actionPending = false;
                GameResources.playSound(1);
            }

            isOnTrack = false;
            this.inputEnabled = true;
        }

        // Going beyond -50 in z is a crash only while collisionArmed is set.
        if (this.pathPoints[this.bounceCount].z < -50.0F) {
            if (this.collisionArmed) {
                this.crashed = true;
            } else if (this.actionPending) {
                this.actionPending = false;
                GameResources.playSound(1);
            }
        }

        // Leaving the band |x| <= 35 also ends the pending action.
        if (Math.abs(this.pathPoints[this.bounceCount].x) - 35.0F > 0.0F && this.actionPending) {
            this.actionPending = false;
            GameResources.playSound(1);
        }

        // place the ball at the current path point (translation column of the matrix)
        this.matrixBuf[3] = this.pathPoints[this.bounceCount].x;
        this.matrixBuf[7] = this.pathPoints[this.bounceCount].y;
        this.matrixBuf[11] = this.pathPoints[this.bounceCount].z;
        GameResources.ballTransform.set(this.matrixBuf);

        if (isOnTrack) {
            // The roll angle grows with barProgress and is applied only while still on the path.
            GameResources.ballTransform.postRotate(-this.barProgress / 3.0F, -this.cameraController.z, 0.0F, this.cameraController.x);
        }

        GameResources.shadowTransform.setIdentity();
        // The shadow follows the ball in x and z at a fixed height of 0.2.
        GameResources.shadowTransform.postTranslate(this.matrixBuf[3], 0.2F, this.matrixBuf[11]);
    }

    private void updateAnimation() {
        if (this.lastState != 0) {
            // A phase index of -1 disables that phase.
            if (this.bounceCount >= this.animator.phaseIndices[2] && this.animator.phaseIndices[2] != -1) {
                if (!this.ballStopped) {
                    this.ballStopped = true;
                    // Applies the remaining ballSpin offset at once; ballStopped makes this happen
                    // only once.
                    GameResources.keeperTransform.postTranslate(this.ballSpin, 0.0F, 0.0F);
                    ((Object3D) GameResources.keeperGroup).animate(60);
                }

                if (this.approachOffset < this.approachLength) {
                    // States ±1 and ±4 advance the approach 1.3 times faster than the others.
                    if (this.lastState != -1 && this.lastState != 1) {
                        if (this.lastState == -4 || this.lastState == 4) {
                            this.approachOffset = (int) ((float) this.approachOffset + this.animTime * 1.3F);
                        } else {
                            this.approachOffset = (int) ((float) this.approachOffset + this.animTime);
                        }
                    } else {
                        this.approachOffset = (int) ((float) this.approachOffset + this.animTime * 1.3F);
                    }

                    ((Object3D) GameResources.keeperGroup).animate(this.approachOffset);
                } else if (!this.ballVisibleFlag) {
                    ((Object3D) GameResources.keeperGroup).animate(this.approachLength);
                    this.ballVisibleFlag = true;
                }
            } else if (this.animator.phaseIndices[1] != -1 && this.bounceCount >= this.animator.phaseIndices[1]) {
                if (this.elapsedTime < this.opponentTeamGoals) {
                    this.elapsedTime = (int) ((float) this.elapsedTime + this.animTime);
                    if (this.elapsedTime >= 600) {
                        // each wrapped 600-frame cycle moves the keeper one unit toward the origin
                        this.elapsedTime -= 600;
                        if (this.ballSpin >= 0.0F) {
                            GameResources.keeperTransform.postTranslate(1.0F, 0.0F, 0.0F);
                            --this.ballSpin;
                        } else {
                            GameResources.keeperTransform.postTranslate(-1.0F, 0.0F, 0.0F);
                            ++this.ballSpin;
                        }
                    }

                    ((Object3D) GameResources.keeperGroup).animate(this.bestTime + this.elapsedTime % 600);
                } else if (!this.ballStopped) {
                    this.ballStopped = true;
                    GameResources.keeperTransform.postTranslate(this.ballSpin, 0.0F, 0.0F);
                    ((Object3D) GameResources.keeperGroup).animate(60);
                }
            } else {
                if (this.animator.phaseIndices[2] == -1) {
                    this.ballVisibleFlag = true;
                }

                // idle sway: ping-pong between frames 9 and 99
                this.bobFrame = (int) (this.bobFrame + this.cameraScale * this.animTime * 0.2);
                // With cameraScale 1 and animTime 50, bobFrame rises 10 per call until it passes
                // 99, then it is set back and the direction flips.
                if (this.bobFrame >= 100 || this.bobFrame <= 8) {
                    if (this.bobFrame >= 100) {
                        this.bobFrame = 99;
                    } else if (this.bobFrame <= 8) {
                        this.bobFrame = 9;
                    }

                    this.cameraScale *= -1.0F;
                }

                ((Object3D) GameResources.keeperGroup).animate(this.bobFrame);
            }
        } else if (this.ballKicked) {
            // A fixed 100 per call, independent of animTime.
            this.elapsedTime += 100;
            if (this.elapsedTime < this.opponentTeamGoals) {
                ((Object3D) GameResources.keeperGroup).animate(this.bestTime + this.elapsedTime);
            } else {
                this.ballKicked = false;
                GameResources.keeperTransform.postTranslate(this.animator.finalOffset, 0.0F, 0.0F);
                ((Object3D) GameResources.keeperGroup).animate(60);
            }
        } else {
            this.bobFrame = (int) (this.bobFrame + this.cameraScale * this.animTime * 0.2);
            if (this.bobFrame >= 100 || this.bobFrame <= 8) {
                if (this.bobFrame >= 100) {
                    this.bobFrame = 99;
                }

                if (this.bobFrame <= 8) {
                    this.bobFrame = 9;
                }

                this.cameraScale *= -1.0F;
            }

            ((Object3D) GameResources.keeperGroup).animate(this.bobFrame);
        }

    }

    private void animateSky() {
        ((Object3D) GameResources.kickerGroup).animate((int) ((this.elapsedMillis + 420L) * 2.5F));
    }

}
