package unnamed;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends FullCanvas implements PlayerListener {

    public static boolean paused = false;
    public static byte difficulty = 3;
    public static int[] colors = {0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF};

    // Menu cursor and item IDs
    public byte cursor = 0;
    public final byte[] actionCodes = {1, 2, 4, 5, 6, 7};
    public byte[] cornerFrames = {16, 5, 6, 7, 15};
    public byte[] bannerIds = {17};
    public byte[] confirmItem = {61};
    public byte[] bonusIds = {62, 63, 64, 66};
    public byte[] labelIds = {23, 24, 25};

    // Which item set is currently active (points at one of the arrays above)
    public byte[] currentFrames;

    // Menu state & cursor position
    public byte menuState = 0;
    public byte digitIndex = 0;

    public static int lineHeight;
    public byte screenState = 0;

    // Simulation flags & physics
    boolean isSimulating = false;
    boolean ballVisible = false;
    // Set when the ball touches the goal frame during a flight
    boolean bounced = false;
    // Frame contact of the last finished flight
    boolean confirmed = false;
    // Path step of the frame contact
    int frameHitIndex = -1;
    // Set when the ball hits the wall
    boolean wallHit = false;
    // Path step of the wall hit
    int wallHitIndex = -1;
    boolean catched = false;
    boolean collisionEnabled = false;
    float ballSpeed;
    int ballIndex = -1;
    Vec3[] initialPath;
    // Time step of the simulation
    float initialForce;
    WallPlacer playZone;
    boolean ballIntercepted;
    boolean reachEnabled;
    AvoidanceController playerController;
    float initialTurn = 0.0f;
    float initProbability = 0.0f;
    float turn = 0.0f;
    // Stronger gravity once the flight is long
    boolean chasing = false;
    float steeringValue = 0.0f;
    // Ball position at the start of the shot
    Vec3 relativeBallPos = new Vec3();

    // Camera yaw around Y
    float camYaw;

    // Set once the ball is inside the goal
    boolean insideGoal = false;

    // Master state driver for game flow
    byte gameState;
    /**
     * Indexed by slot: 0-1 position, 2-5 turn and steering values, 6-7 the two players.
     */
    float[] initialState_files = new float[GameResources.shotCount]; // Shot parameters saved before the flight
    /**
     * Holds the first three entries of playZone.flags.
     */
    boolean[] initialState_mainObj = new boolean[3]; // Wall flags saved before the flight
    boolean hasLevel = false;
    float lateralSpeed;
    float verticalSpeed;
    Round allRounds;
    float spinAmount;

    // Steps the ball through its flight and stores the resulting path
    private void simulateFlight() {
        float[] reachManipulators = new float[5];
        int tmp = 0;
        int lastHit = 0;
        int i = 0;
        boolean A = false;
        // Capacity matches the 2000-step limit at the end of the loop.
        Vec3[] path = new Vec3[2000];
        Vec3 tempBallPos = new Vec3(relativeBallPos.x, relativeBallPos.y, relativeBallPos.z);
        path[i] = new Vec3(tempBallPos.x, tempBallPos.y, tempBallPos.z);
        i++;
        boolean B = false;
        // Slots 0..7 are written, so GameResources.shotCount must be at least 8.
        if (!hasLevel) {
            initialState_files[0] = relativeBallPos.x;
            initialState_files[1] = relativeBallPos.z;
            initialState_files[2] = initialTurn;
            initialState_files[3] = initProbability;
            initialState_files[4] = turn;
            initialState_files[5] = steeringValue;
            // On even turns slot 7 holds player1 and slot 6 holds player2. On odd turns they swap.
            if (allRounds.turn % 2 == 0) {
                initialState_files[7] = allRounds.player1;
                initialState_files[6] = allRounds.player2;
            } else {
                initialState_files[7] = allRounds.player2;
                initialState_files[6] = allRounds.player1;
            }
            for (int j = 0; j < initialState_mainObj.length; j++) {
                initialState_mainObj[j] = playZone.flags[j];
            }
        }
        isSimulating = true;
        ballVisible = true;
        bounced = false;
        frameHitIndex = -1;
        wallHit = false;
        wallHitIndex = -1;
        catched = false;
        collisionEnabled = true;
        playerController.setSteer(initialTurn);
        while (!B) {
            // Moves the ball along world heading camYaw + initialTurn in degrees, scaled by the
            // time step. At heading 0 only z decreases; at heading 90 only x decreases.
            tempBallPos.x -= lateralSpeed * (float) Math.sin(Math.toRadians(camYaw + initialTurn)) * initialForce;
            tempBallPos.y += verticalSpeed * initialForce;
            tempBallPos.z -= lateralSpeed * (float) Math.cos(Math.toRadians(camYaw + initialTurn)) * initialForce;

            // Checked until reachEnabled is set, either by a wall hit or by passing minZ without
            // one.
            if (!reachEnabled && tempBallPos.z < playZone.maxZ + 0.15f) {
                if (playZone.isInside(tempBallPos, initialTurn)) {
                    // The spread of -20..20 is pushed away from zero to -40..-20 or 20..40, so the
                    // new heading is at least 20 degrees off viewAngle. For example, 0.75 gives 10
                    // and then 30, and 0.25 gives -10 and then -30.
                    float rand = (GameResources.random.nextFloat()) * 40f - 20f;
                    if (rand < 0) {
                        rand -= 20;
                    } else {
                        rand += 20;
                    }
                    initialTurn = playZone.viewAngle + rand;
                    turn = 0.0f;
                    reachEnabled = true;
                    A = true;
                    // A wall hit halves both speeds and records the step it happened on.
                    lateralSpeed = (float) (lateralSpeed * 0.5);
                    verticalSpeed = (float) (verticalSpeed * 0.5);
                    wallHit = true;
                    wallHitIndex = i;
                } else {
                    if (tempBallPos.z < playZone.minZ) {
                        reachEnabled = true;
                    }
                }
            }
            // lastHit makes the interception check run once, on the first step past z = -49. Slot
            // 2 carries the step count in, and its value after a catch becomes the path length.
            if (lastHit == 0 && tempBallPos.z < -49) {
                reachManipulators[0] = initialTurn;
                reachManipulators[1] = initProbability;
                reachManipulators[2] = i;
                ballIndex = i - 1;
                // Only a start position of exactly z = -39 uses checkPathByMode.
                if (relativeBallPos.z == -39.0f) {
                    if (playerController.checkPathByMode(path, initialForce, reachManipulators)) {
                        ballIntercepted = true;
                        i = (int) reachManipulators[2];
                        System.out.println("Ball catched: " + tempBallPos);
                        catched = true;
                        break;
                    }
                } else {
                    if (playerController.checkPath(path, initialForce, reachManipulators)) {
                        ballIntercepted = true;
                        i = (int) reachManipulators[2];
                        System.out.println("Ball catched: " + tempBallPos);
                        catched = true;
                        break;
                    }
                }
                lastHit = 1;
            }
            // This keeps the ball 0.15 above the ground. A bounce keeps 90% of both speeds and
            // flips the vertical one. After an earlier contact (A) both are halved again, to 45%.
            if (tempBallPos.y < 0.15f) {
                tempBallPos.y = 0.15f;
                lateralSpeed *= 0.90f;
                verticalSpeed = -0.9f * verticalSpeed;
                if (A) {
                    lateralSpeed = (float) (0.5 * lateralSpeed);
                    verticalSpeed = (float) (0.5 * verticalSpeed);
                }
            }
            if (Math.abs(tempBallPos.x) > 35) {
                if (Math.abs(tempBallPos.x) > 44.85f && tempBallPos.y < 1.075f) {
                    // Math.abs(x) / x is the sign of x. It is never zero here because |x| > 35.
                    tempBallPos.x = Math.abs(tempBallPos.x) / tempBallPos.x * 44.85f;
                    // This sets the world heading to its negative, which mirrors the flight off
                    // the side. For example, camYaw 10 and initialTurn 20 (heading 30) become
                    // initialTurn -40 (heading -30).
                    initialTurn = -2f * camYaw - initialTurn;
                    lateralSpeed = lateralSpeed * 0.2f;
                    verticalSpeed = verticalSpeed * 0.2f;
                    A = true;
                } else {
                    // These tests compare y with lines rising 0.5 per unit beyond |x| = 45. When
                    // no bounce case matches, B ends the flight.
                    if (!(tempBallPos.y - 0.5 * (Math.abs(tempBallPos.x) - 45) + 0.3f - 1 < 0) || !(Math.abs(tempBallPos.x) - 45.30f > 0)) {
                        if (Math.abs(tempBallPos.x) - 45 > 10 && tempBallPos.y > 9 && tempBallPos.y < 10) {
                            if (Math.abs(tempBallPos.x) - 45 < 11) {
                                tempBallPos.x = Math.abs(tempBallPos.x) / tempBallPos.x * 54.85f;
                                initialTurn = -2f * camYaw - initialTurn;
                                A = true;
                                lateralSpeed = lateralSpeed * 0.2f;
                                verticalSpeed = verticalSpeed * 0.2f;
                            } else {
                                tempBallPos.y = 8.85f;
                                verticalSpeed = 0.0f;
                                lateralSpeed = lateralSpeed * 0.2f;
                            }
                        } else {
                            if (!(tempBallPos.y - 0.5 * (Math.abs(tempBallPos.x) - 45) + 0.3f - 5 < 0) || !(Math.abs(tempBallPos.x) - 45.30f > 10) || !(tempBallPos.y > 9.15f)) {
                                if (tempBallPos.y + 0.5 * (Math.abs(tempBallPos.x) - 45) + 0.15f - 71 > 0 && tempBallPos.y > 19f) {
                                    if (verticalSpeed > 0.0f) {
                                        verticalSpeed = -verticalSpeed;
                                    }
                                    lateralSpeed = lateralSpeed * 0.2f;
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
                    if (insideGoal) {
                        // Inside the goal the side nets hold the ball at |x| = 4.40, which is 4.55
                        // minus 0.15, and aim it 5 degrees inward.
                        if (tempBallPos.x - 0.15f < -4.55f) {
                            tempBallPos.x = -4.40f;
                            lateralSpeed *= 0.1f;
                            initialTurn = -camYaw - 5.00f;
                        } else if (tempBallPos.x + 0.15f > 4.55f) {
                            tempBallPos.x = 4.40f;
                            lateralSpeed *= 0.1f;
                            initialTurn = -camYaw + 5.00f;
                        }

                        // The goal roof slopes at 2.5 + 0.3 * (50 + z). That is 2.5 at z = -50 and
                        // 1.75 at z = -52.5. The ball is held below it by 0.15 plus a 0.075
                        // margin.
                        if (-tempBallPos.z - 50.15f < (2.5f)) {
                            if (tempBallPos.y + 0.15f > (2.5f) + 0.29999995f * (50.0f + tempBallPos.z)) {
                                tempBallPos.y = (2.5f) + 0.29999995f * (50.0f + tempBallPos.z) - 0.15f - 0.075f;
                                lateralSpeed *= 0.1f;
                                verticalSpeed = 0.0f;
                            }
                        }
                        // The back net leans with height: depth is 52.5 + 0.7 * (1 - y / 2.5).
                        // That gives 53.2 at y = 0 and 52.5 at y = 2.5.
                        if (-tempBallPos.z + 0.15f > (52.5f) + 0.70000005f * (1.0f - tempBallPos.y / (2.5f))) {
                            tempBallPos.z = -(52.5f) - 0.70000005f * (1f - tempBallPos.y / (2.5f)) + 0.15f;
                            lateralSpeed = (float) (lateralSpeed * (0.1f * Math.abs(Math.sin(Math.toRadians(camYaw + initialTurn)))));
                            verticalSpeed = 0.0f;
                            // Adding 360 keeps the remainder non-negative, because Java's % takes
                            // the sign of the dividend. This holds for headings above -360.
                            if (((initialTurn + camYaw + 360) % 360) > 180) {
                                initialTurn = -camYaw + 270.0f;
                            } else {
                                initialTurn = -camYaw + 90.0f;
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
                                        if (((camYaw + initialTurn + 360) % 360) > 250.0f || ((camYaw + initialTurn + 360) % 360) == 0.0f) {
                                            tempBallPos.x = 4.40f;
                                            if (((camYaw + initialTurn + 360) % 360) == 0.0f || ((camYaw + initialTurn + 360) % 360) > 340.0f) {
                                                initialTurn = -camYaw + 360.0f - ((camYaw + initialTurn + 360) % 360) + 5.00f;
                                            } else {
                                                initialTurn = -camYaw + 360.0f - ((camYaw + initialTurn + 360) % 360) - 5.00f;
                                            }
                                        } else {
                                            tempBallPos.z = -49.85f;
                                        }
                                    } else {
                                        if (tempBallPos.z + 50 < tempBallPos.x - 4.55f) {
                                            tempBallPos.x = 4.7000003f;
                                            initialTurn = -camYaw + 360.0f - ((camYaw + initialTurn + 360) % 360) - 5.00f;
                                        } else {
                                            tempBallPos.z = -49.85f;
                                            initialTurn = -camYaw + 180.0f - ((camYaw + initialTurn + 360) % 360);
                                            // This keeps the world heading from dropping below 150
                                            // after the bounce.
                                            if (initialTurn + camYaw < 150.0f) {
                                                initialTurn = 150 - camYaw;
                                            }
                                        }
                                        lateralSpeed = lateralSpeed * 0.7f;
                                    }
                                    bounced = true;
                                    frameHitIndex = i;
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
                                        if ((((camYaw + initialTurn + 360) % 360)) < 110) {
                                            tempBallPos.x = -4.40f;
                                            if (((camYaw + initialTurn + 360) % 360) < 20) {
                                                initialTurn = -camYaw + 360.0f - ((camYaw + initialTurn + 360) % 360) - 5.00f;
                                            } else {
                                                initialTurn = -camYaw + 360.0f - ((camYaw + initialTurn + 360) % 360) + 5.00f;
                                            }
                                        } else {
                                            tempBallPos.z = -49.85f;
                                        }
                                    } else {
                                        if (tempBallPos.z + 50 > -(tempBallPos.x - 4.55f)) {
                                            tempBallPos.x = -4.7000003f;
                                            initialTurn = -camYaw + 360.0f - ((camYaw + initialTurn + 360) % 360) + 5.00f;
                                        } else {
                                            tempBallPos.z = -49.85f;
                                            initialTurn = -camYaw + 180.0f - ((camYaw + initialTurn + 360) % 360);
                                            // This keeps the world heading from rising above 120
                                            // after the bounce.
                                            if (initialTurn + camYaw > 120.0f) {
                                                initialTurn = 120.0f - camYaw;
                                            }
                                        }
                                        lateralSpeed = lateralSpeed * 0.7f;
                                    }
                                    bounced = true;
                                    frameHitIndex = i;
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
                                    if (verticalSpeed > 0.0f) {
                                        verticalSpeed = -verticalSpeed;
                                    }
                                    insideGoal = true;
                                    A = true;
                                } else {
                                    if (verticalSpeed < 0.0f) {
                                        verticalSpeed = -verticalSpeed;
                                    }
                                    // The new world heading is 180 minus the old one, so the ball
                                    // rebounds off the top of the bar.
                                    initialTurn = 180.0f - initialTurn - 2.00f * (camYaw);
                                    A = true;
                                    lateralSpeed = lateralSpeed * 0.7f;
                                }
                                bounced = true;
                                frameHitIndex = i;
                            } else {
                                if (-tempBallPos.z > 50 && Math.abs(tempBallPos.x) < 4.55f && tempBallPos.y < 2.8f && tempBallPos.z > -50.15f) {
                                    insideGoal = true;
                                    A = true;
                                } else {
                                    // This covers the side net between z = -50 and the back net's
                                    // 53.2 depth at ground level.
                                    if (tempBallPos.z < -50 && tempBallPos.z > -53.20f && Math.abs(tempBallPos.x) - 0.15f < 4.55f && Math.abs(tempBallPos.x) > 4.25f && tempBallPos.y < 2.80f) {
                                        lateralSpeed = (float) (Math.abs(Math.sin(Math.toRadians(camYaw + initialTurn))) * lateralSpeed * 0.1f);
                                        A = true;
                                        initialTurn = -camYaw - 5.00f * (Math.abs(tempBallPos.x) / tempBallPos.x);
                                        System.out.println(initialTurn + camYaw + " new angle in coll");
                                        tempBallPos.x = (4.7000003f) * (Math.abs(tempBallPos.x) / tempBallPos.x);
                                    } else {
                                        // Only balls heading back out, with world heading between
                                        // 90 and 270, stop against the inner back.
                                        if (tempBallPos.z > -53.350002f && Math.abs(tempBallPos.x) < 4.55f && -tempBallPos.z > 51.6f && tempBallPos.y < 2.80f
                                                && ((initialTurn + camYaw + 360) % 360) < 270.0f && ((initialTurn + camYaw + 360) % 360) > 90.0f) {
                                            tempBallPos.z = -51.75f;
                                            lateralSpeed = 0.0f;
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
                        initialTurn = 180.0f - 2.00f * (camYaw) - initialTurn;
                        lateralSpeed = lateralSpeed * 0.2f;
                        verticalSpeed = verticalSpeed * 0.2f;
                        A = true;
                    } else {
                        if (!(tempBallPos.y - 0.5 * (-tempBallPos.z - 60) + 0.3f - 1 < 0) || !(Math.abs(tempBallPos.z) - 60.30f > 0)) {
                            if (Math.abs(tempBallPos.z) - 60 > 10 && tempBallPos.y > 9 && tempBallPos.y < 10) {
                                if (Math.abs(tempBallPos.z) - 60 < 11) {
                                    tempBallPos.z = -69.85f;
                                    initialTurn = 180.0f - 2.00f * (camYaw) - initialTurn;
                                    A = true;
                                    lateralSpeed = lateralSpeed * 0.2f;
                                    verticalSpeed = verticalSpeed * 0.2f;
                                } else {
                                    tempBallPos.y = 8.85f;
                                    verticalSpeed = 0.0f;
                                    lateralSpeed = lateralSpeed * 0.2f;
                                }
                            } else {
                                if (!(tempBallPos.y - 0.5 * (Math.abs(tempBallPos.z) - 60) + 0.3f - 5 < 0) || !(-tempBallPos.z - 60.30f > 10) || !(tempBallPos.y > 9.15f)) {
                                    if (tempBallPos.y + 0.5 * (Math.abs(tempBallPos.z) - 60) + 0.15f - 71 > 0 && tempBallPos.y > 19f) {
                                        if (verticalSpeed > 0.0f) {
                                            verticalSpeed = -verticalSpeed;
                                        }
                                        lateralSpeed = lateralSpeed * 0.2f;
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
            lateralSpeed -= 0.1f * initialForce;
            // Gravity rises to 12.753 after step 100 only while chasing.
            verticalSpeed -= (chasing && i > 100 ? 12.753f : 9.81f) * initialForce;
            // turn curves the heading by turn degrees per unit of time.
            initialTurn += 1.0f * turn * initialForce;
            // Beyond z = 0 the lateral speed halves on every step.
            if (tempBallPos.z > 0) {
                lateralSpeed = (float) (lateralSpeed * 0.5);
            }

            // y equals 0.15 exactly only on steps where the ground clamp assigned it. After 90
            // steps, such a step with lateral speed under 0.1 counts as the ball at rest.
            if (i > 90 && tempBallPos.y == 0.15f && Math.abs(lateralSpeed) < 0.1) {
                B = true;
                tempBallPos.y = 0.15f;
            }
            // path holds 2000 entries, so the loop stops before index 2000 would be written.
            if (i == 2000) {
                B = true;
            }
        }
        spinAmount = playerController.lateralOffset;
        updateRaceTimers();
        // Keeps only the i recorded steps. After a catch, i is the count set by the controller.
        initialPath = new Vec3[i];
        for (int j = 0; j < i; ++j) {
            initialPath[j] = path[j];
        }
        // confirmed keeps the goal-frame contact of this flight until the next one.
        confirmed = bounced;

    }

    // Steps the selected player id up or down until it differs from the earlier ones, wrapping within 0..31
    private void adjustDigit(boolean increase) {
        // Every change rescans all earlier entries, so the loop ends only on a value that none of
        // entries 0..digitIndex-1 hold.
        boolean tmp = false;
        while (!tmp) {
            tmp = true;
            for (int j = 0; j < digitIndex; j++) {
                if (GameResources.playerIds[j] == GameResources.playerIds[digitIndex]) {
                    tmp = false;
                    if (increase) {
                        GameResources.playerIds[digitIndex] = (byte) (GameResources.playerIds[digitIndex] + 1);

                        // Wraps 31 to 0 going up and 0 to 31 going down.
                        if (GameResources.playerIds[digitIndex] > 31) {
                            GameResources.playerIds[digitIndex] = 0;
                        }
                    } else {
                        GameResources.playerIds[digitIndex] = (byte) (GameResources.playerIds[digitIndex] - 1);
                        if (GameResources.playerIds[digitIndex] < 0) {
                            GameResources.playerIds[digitIndex] = 31;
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
            // Hiding from state 0 opens the menu at cornerFrames with the cursor reset.
            if (screenState == 0) {
                currentFrames = cornerFrames;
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
}
