package unnamed;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transform;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends FullCanvas implements PlayerListener {
   public static boolean touching = false;
   public static byte dialogType = 11;
   public static byte smallShot = 3;
   public static int[] colors = {16777215, 16777215, 16777215, 16777215, 16777215};
   public byte cursor = 0;
   public byte[] altCardSet;
   public final byte[] cardsFull = {1, 2, 4, 5, 6, 7, 54};
   public final byte[] actionCodes = {1, 2, 4, 5, 6, 7};
   public byte[] cornerFrames = {16, 5, 6, 7, 15};
   public byte[] edgeOffsets = {11, 10, 72, 12, 3};
   public byte[] gridCodes = {11, 10, 72, 12};
   public byte[] cardIds = {13, 14, 5, 6, 7, 15};
   public byte[] bonusCodes = {40, 19};
   public byte[] continueScript = {20, 21};
   public byte[] currentFrames;
   public byte ballState = 0;
   public byte menuState = 0;
   public byte aimDirection = -1;
   public byte kickPower = 1;
   public static int lineHeight;
   public static int cardHeight;
   boolean blinkOn2 = false;
   private static byte difficulty2 = 5;
   private short headerOffset = 19;
   public byte screenState = 0;
   public static int screenWidth;
   public static int screenHeight;
   private static Font largeFont = Font.getFont(64, 0, 8);
   String inputText;
   private static ProgressBar currentScreen = null;
   boolean isSimulating = false;
   boolean bounced = false;
   boolean confirmed = false;
   int effect4Time = -1;
   boolean caught = false;
   int racerIndex;
   float cameraScale = 1.0F;
   float animTime;
   boolean ballInFlight;
   int catchIndex = -1;
   Vec3[] pathPoints;
   Vec3 cameraController;
   float carSpeed;
   int bounceCount;
   WallPlacer court;
   boolean ballCaught;
   boolean animating;
   int lastState;
   boolean ballStopped;
   int approachOffset;
   int bobFrame;
   int keeperBackoff;
   AvoidanceController animator;
   boolean cameraFlipped = false;
   boolean keeperDove = false;
   Graphics3D graphics3D;
   CameraController camera;
   Background background;
   boolean paused2;
   boolean leftHeld;
   boolean aiming;
   boolean dirty;
   boolean downHeld;
   boolean gameOver;
   boolean downPressed;
   float heading = 0.0F;
   float pitch = 0.0F;
   float keeperOffset = 0.0F;
   int animationTime = 5000;
   float barProgress = 0.0F;
   float bobOffset;
   float bobAmount;
   float bobOffsetB;
   float bobSpeed = 1.0F;
   boolean firstBob = true;
   Vec3 ballPos = new Vec3();
   float cameraAngle;
   boolean collisionArmed = false;
   boolean crashed = false;
   boolean finished = false;
   byte gameState;
   boolean hasLevel = false;
   long lastFrameTime = 0L;
   int frameDelta = 0;
   long elapsedMillis;
   boolean inputEnabled = false;
   boolean ballVisibleFlag;
   boolean clearPath;
   boolean hasMessage = false;
   static float BALL_BOUNCE = 0.5F;
   static float BALL_DAMP = 0.1F;
   Round player;
   Solver tournament;
   byte matchType;
   byte keeperPhase;
   byte crowdPhase;
   boolean isIdle = true;

   private void tick() {
      // The default clock step is half the frame delta. States 5 and 6 may override it below.
      this.animTime = (float)this.frameDelta * BALL_BOUNCE;
      // States 5 and 6 run the flight clock, and all others run the per-state switch. States 4,
      // 10, 11 and 12 skip updateAnimation.
      if (this.gameState != 5 && this.gameState != 6) {
         if (this.gameState != 11 && this.gameState != 10 && this.gameState != 12 && this.gameState != 4) {
            this.updateAnimation();
         }

         switch(this.gameState) {
            case 0:
               this.finished = false;
               this.hasLevel = false;
               this.inputEnabled = false;
               this.catchIndex = -1;
               this.pathPoints = null;
               this.cameraController.x = 0.0F;
               this.cameraController.y = 0.0F;
               this.cameraController.z = 0.0F;
               this.bounceCount = 0;
               // Starts the flight clock 420 below zero so the chase camera, flight and animation
               // updates wait. At 0.5 per ms of frame delta, 40 ms frames add 20 each and reach
               // zero after 21 frames.
               this.elapsedMillis = -420L;
               this.lastState = 0;
               this.paused2 = false;
               if (!this.player.revealed) {
                  this.resetBody();
                  this.animator.update(this.cameraAngle, this.ballPos, 0, false);
                  // Field of view is 22 degrees here and 33 when revealed. Near is 1 and far is
                  // 300 in both cases.
                  this.camera.camera.setPerspective(22.0F, (float)this.getWidth() / (float)this.getHeight(), 1.0F, 300.0F);
                  this.animating = false;
                  this.clearPath = false;
               } else {
                  this.randomizeBody();
                  this.animator.update(this.cameraAngle, this.ballPos, 0, true);
                  this.camera.camera.setPerspective(33.0F, (float)this.getWidth() / (float)this.getHeight(), 1.0F, 300.0F);
                  // With wallCount at 0, no walls are animated or rendered.
                  this.animator.mode = 3;
                  this.court.wallCount = 0;
                  this.applyCameraView(this.animator.mode);
                  this.animating = true;
                  this.clearPath = true;
               }

               GameData.kickerTransform.setIdentity();
               // Puts the kicker 3.61 behind the ball along the camera angle and 0.545 to its
               // side. It is turned 180 degrees to face the ball and flattened to 0.85 height. At
               // angle 0 this gives x = ball.x - 0.545 and z = ball.z + 3.61.
               GameData.kickerTransform.postTranslate((float)((double)this.ballPos.x + 3.61D * Math.sin(Math.toRadians((double)this.cameraAngle))), 0.0F, (float)((double)this.ballPos.z + 3.61F * Math.cos(Math.toRadians((double)this.cameraAngle))));
               GameData.kickerTransform.postTranslate(-0.545F * (float)Math.cos(Math.toRadians((double)this.cameraAngle)), 0.0F, 0.545F * (float)Math.sin(Math.toRadians((double)this.cameraAngle)));
               GameData.kickerTransform.postRotate(this.cameraAngle + 180.0F, 0.0F, 1.0F, 0.0F);
               GameData.kickerTransform.postScale(1.0F, 0.85F, 1.0F);
               this.approachOffset = 0;
               this.bobFrame = 0;
               ((Object3D)GameData.kickerGroup).animate(0);

               // racerIndex is a field, not a local. renderScene uses it as its loop counter too.
               for(this.racerIndex = 0; this.racerIndex < this.court.wallCount; ++this.racerIndex) {
                  ((Object3D)GameData.wallGroups[this.racerIndex]).animate(0);
               }

               this.camera.setMode((byte)-1, 0.0F, null);
               this.keeperBackoff = 0;
               this.ballCaught = false;
               GameData.keeperMesh.setAppearance(0, null);
               this.ballInFlight = true;
               this.ballStopped = false;
               this.animator.actionCodes[1] = -1;
               this.animator.actionCodes[2] = -1;
               ((Object3D)GameData.keeperGroup).animate(60);
               GameData.keeperTransform.setIdentity();
               float[] keeperPos = this.animator.getPosition();
               GameData.keeperTransform.postTranslate(keeperPos[0], keeperPos[1], keeperPos[2]);
               GameData.keeperTransform.postRotate(this.cameraAngle, 0.0F, 1.0F, 0.0F);
               GameData.ballTransform.setIdentity();
               GameData.ballTransform.postTranslate(this.ballPos.x, this.ballPos.y, this.ballPos.z);
               GameData.shadowTransform.setIdentity();
               GameData.shadowTransform.postTranslate(this.ballPos.x, 0.2F, this.ballPos.z);
               if (!this.player.revealed) {
                  GameData.arrowTransform = new Transform(GameData.ballTransform);
                  // Because the translate is post-multiplied after the scale, its offsets shrink
                  // by the same 0.01/0.02/0.01 factors.
                  GameData.arrowTransform.postScale(0.01F, 0.02F, 0.01F);
                  GameData.arrowTransform.postTranslate(-2.0F * (float)Math.sin(Math.toRadians((double)this.cameraAngle)), 0.2F, -2.0F * (float)Math.cos(Math.toRadians((double)this.cameraAngle)));
                  ((Object3D)GameData.arrowGroup).animate(this.animationTime);
                  ((Material)((Object3D)GameData.arrowGroup).find(18)).setColor(1024, 16776960);
                  GameData.arrowTransform.postRotate(this.cameraAngle, 0.0F, 1.0F, 0.0F);
                  GameData.arrowTransform.postRotate(4.0F, 1.0F, 0.0F, 0.0F);
               }

               this.collisionArmed = false;
               this.crashed = false;
               this.heading = 0.0F;
               this.pitch = 2.0F;
               this.keeperOffset = 0.0F;
               this.barProgress = 30.0F;
               this.bobAmount = 12.5F;
               this.bobOffsetB = 12.5F;
               this.firstBob = true;
               this.bobSpeed = 1.0F;
               this.ballVisibleFlag = false;
               this.isIdle = true;
               this.camera.startFlyBy(this.cameraAngle);
               GameData.playSound(0);
               // With GameData.sfxSetting off, the intro camera move is skipped and the state
               // advances at once.
               if (!GameData.sfxSetting) {
                  this.gameState = 1;
                  this.updateState();
                  return;
               }

               // This test is the exact negation of the fly-by test in case 1. Keep both in step:
               // the fly-by was already started above, and case 1 steps whichever camera move is
               // chosen here.
               if ((this.player.turn != 2 || this.player.first) && this.player.turn != 1 || this.player.started) {
                  if (this.player.revealed && (this.player.slot % 2 == 0 && this.player.second || this.player.slot % 2 == 1 && this.player.first)) {
                     this.camera.startFrontView();
                  } else {
                     this.camera.startOrbit(this.cameraAngle);
                  }
               }

               this.gameState = 1;
               // the intro camera starts stepping in this same frame
            case 1:
               if ((this.player.turn == 2 && !this.player.first || this.player.turn == 1) && !this.player.started) {
                  // stepFlyBy reports completion by returning false, while stepFrontView and
                  // stepOrbit return true. The state advances only once the move is done.
                  if (!this.camera.stepFlyBy()) {
                     this.updateState();
                     this.camera.placeBehind(this.cameraAngle);
                  }
               } else if (this.player.revealed && (this.player.slot % 2 == 0 && this.player.second || this.player.slot % 2 == 1 && this.player.first)) {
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
                  this.keeperDove = true;
                  // Heading moves 1 degree per frame and is held to ±30 around the camera angle.
                  // Reaching a limit clears the held flag so the turn stops. The kicker is
                  // re-placed on its circle around the ball each step, as in state 0.
                  if (this.heading < 30.0F) {
                     this.heading += 1.0F;
                     GameData.kickerTransform.setIdentity();
                     GameData.kickerTransform.postTranslate((float)((double)this.ballPos.x + 3.61D * Math.sin(Math.toRadians((double)(this.cameraAngle + this.heading)))), 0.0F, (float)((double)this.ballPos.z + 3.61F * Math.cos(Math.toRadians((double)(this.cameraAngle + this.heading)))));
                     GameData.kickerTransform.postTranslate(-0.545F * (float)Math.cos(Math.toRadians((double)(this.cameraAngle + this.heading))), 0.0F, 0.545F * (float)Math.sin(Math.toRadians((double)(this.cameraAngle + this.heading))));
                     GameData.kickerTransform.postRotate(this.cameraAngle + this.heading + 180.0F, 0.0F, 1.0F, 0.0F);
                     GameData.kickerTransform.postScale(1.0F, 0.85F, 1.0F);
                  } else {
                     this.heading = 30.0F;
                     this.leftHeld = false;
                  }

                  this.camera.placeBehind(this.cameraAngle + this.heading);
               } else if (this.aiming) {
                  this.keeperDove = true;
                  if (this.heading > -30.0F) {
                     this.heading -= 1.0F;
                     GameData.kickerTransform.setIdentity();
                     GameData.kickerTransform.postTranslate((float)((double)this.ballPos.x + 3.61D * Math.sin(Math.toRadians((double)(this.cameraAngle + this.heading)))), 0.0F, (float)((double)this.ballPos.z + 3.61F * Math.cos(Math.toRadians((double)(this.cameraAngle + this.heading)))));
                     GameData.kickerTransform.postTranslate(-0.545F * (float)Math.cos(Math.toRadians((double)(this.cameraAngle + this.heading))), 0.0F, 0.545F * (float)Math.sin(Math.toRadians((double)(this.cameraAngle + this.heading))));
                     GameData.kickerTransform.postRotate(this.cameraAngle + this.heading + 180.0F, 0.0F, 1.0F, 0.0F);
                     GameData.kickerTransform.postScale(1.0F, 0.85F, 1.0F);
                  } else {
                     this.heading = -30.0F;
                     this.aiming = false;
                  }

                  this.camera.placeBehind(this.cameraAngle + this.heading);
               }

               if (this.dirty) {
                  this.keeperDove = true;
                  // Pitch stays within 2..18 in 1-degree steps, cleared the same way at each
                  // limit.
                  if (this.pitch < 18.0F) {
                     this.pitch += 1.0F;
                  } else {
                     this.pitch = 18.0F;
                     this.dirty = false;
                  }
               } else if (this.downHeld) {
                  this.keeperDove = true;
                  if (this.pitch > 2.0F) {
                     this.pitch -= 1.0F;
                  } else {
                     this.pitch = 2.0F;
                     this.downHeld = false;
                  }
               }

               if (this.gameOver) {
                  this.keeperDove = true;
                  // The sideways offset stays within ±35 in steps of 2.
                  if (this.keeperOffset < 35.0F) {
                     this.keeperOffset += 2.0F;
                  } else {
                     this.keeperOffset = 35.0F;
                     this.gameOver = false;
                  }
               }

               if (this.downPressed) {
                  this.keeperDove = true;
                  if (this.keeperOffset > -35.0F) {
                     this.keeperOffset -= 2.0F;
                  } else {
                     this.keeperOffset = -35.0F;
                     this.downPressed = false;
                  }
               }

               // The arrow is rebuilt only on frames where some aim value changed. Its tilt is 1.5
               // times pitch, so 3 to 27 degrees. Its animation time is animationTime minus 100
               // per unit of offset, which at 5000 gives 1500 to 8500 over ±35.
               if (this.keeperDove) {
                  GameData.arrowTransform = new Transform(GameData.ballTransform);
                  GameData.arrowTransform.postScale(0.01F, 0.02F, 0.01F);
                  GameData.arrowTransform.postTranslate(-2.0F * (float)Math.sin(Math.toRadians((double)this.cameraAngle)), 0.2F, -2.0F * (float)Math.cos(Math.toRadians((double)this.cameraAngle)));
                  GameData.arrowTransform.postRotate(this.cameraAngle + this.heading, 0.0F, 1.0F, 0.0F);
                  GameData.arrowTransform.postRotate(1.5F * this.pitch, 1.0F, 0.0F, 0.0F);
                  ((Object3D)GameData.arrowGroup).animate(this.animationTime - (int)(this.keeperOffset * 100.0F));
               }

               return;
            case 3:
               // In the power phase only the sideways offset still moves, kept to ±35 in steps of
               // 2.
               if (this.leftHeld) {
                  if (this.keeperOffset < 35.0F) {
                     this.keeperOffset += 2.0F;
                  } else {
                     this.keeperOffset = 35.0F;
                     this.gameOver = false;
                  }
               }

               if (this.aiming) {
                  if (this.keeperOffset > -35.0F) {
                     this.keeperOffset -= 2.0F;
                  } else {
                     this.keeperOffset = -35.0F;
                     this.downPressed = false;
                  }
               }

               ((Object3D)GameData.arrowGroup).animate(this.animationTime - (int)(this.keeperOffset * 100.0F));

               if (this.dirty) {
                  // Power rises 1.5 per frame within 30..60, so a full charge takes 20 frames.
                  // Clamping before the colour step keeps the formula inside that range.
                  if (this.barProgress < 60.0F) {
                     this.barProgress += 1.5F;
                     if (this.barProgress > 60.0F) {
                        this.barProgress = 60.0F;
                     }

                     // fade the arrow from yellow towards red as power grows
                     int val = (int)((0.5F + (this.barProgress - 30.0F) / 60.0F) * 255.0F) * 256;
                     ((Material)((Object3D)GameData.arrowGroup).find(18)).setColor(1024, 16776960 - val);
                  } else {
                     this.barProgress = 60.0F;
                     this.dirty = false;
                  }
               } else if (this.downHeld) {
                  if (this.barProgress > 30.0F) {
                     this.barProgress -= 1.5F;
                     if (this.barProgress < 30.0F) {
                        this.barProgress = 30.0F;
                     }

                     // Same colour rule as for rising power. At power 30, 127*256 is taken off
                     // 0xFFFF00, giving 0xFF8000. At 60, 255*256 is taken off, giving 0xFF0000.
                     // The first change jumps from the yellow set in state 0 to orange.
                     int val = (int)((0.5F + (this.barProgress - 30.0F) / 60.0F) * 255.0F) * 256;
                     ((Material)((Object3D)GameData.arrowGroup).find(18)).setColor(1024, 16776960 - val);
                  } else {
                     this.barProgress = 30.0F;
                     this.downHeld = false;
                  }
               }

               return;
            case 4:
               // Only one of bobAmount or bobOffsetB swings, chosen by firstBob. It bounces within
               // 0..25 by reversing bobSpeed at either end.
               if (this.firstBob) {
                  this.bobAmount += this.bobSpeed;
                  if (this.bobAmount > 25.0F) {
                     this.bobAmount = 25.0F;
                     this.bobSpeed = -this.bobSpeed;
                  } else if (this.bobAmount < 0.0F) {
                     this.bobAmount = 0.0F;
                     this.bobSpeed = -this.bobSpeed;
                  }
               } else {
                  this.bobOffsetB += this.bobSpeed;
                  if (this.bobOffsetB > 25.0F) {
                     this.bobOffsetB = 25.0F;
                     this.bobSpeed = -this.bobSpeed;
                  } else if (this.bobOffsetB < 0.0F) {
                     this.bobOffsetB = 0.0F;
                     this.bobSpeed = -this.bobSpeed;
                  }
               }

               return;
            case 7:
               this.isIdle = false;
               this.inputEnabled = false;
               this.crashed = false;
               // advance returns true when the round is over. When it returns false, sounds stop
               // and the next kick restarts at state 0.
               if (this.player.advance(this.collisionArmed)) {
                  byte result = this.player.result();
                  this.loadMatchState(this.player);
                  // aimDirection 1 or 3 leaves without recording a result. Any other value needs a
                  // tournament, records the score and fetches the next round.
                  if (this.aimDirection != 1 && this.aimDirection != 3) {
                     this.ballState = 0;
                     this.currentFrames = this.cardIds;
                     this.tournament.recordResult(result, this.player.scoreA, this.player.scoreB);
                     boolean stageBefore = this.tournament.stageFlag;
                     this.player = this.tournament.nextRound();
                     // A change in stageFlag across nextRound marks a message to show.
                     if (stageBefore != this.tournament.stageFlag) {
                        this.hasMessage = true;
                     }

                     // No next round means the tournament is finished, so the menu returns to
                     // state 0.
                     if (this.player == null) {
                        this.menuState = 0;
                        this.chooseCardSet();
                     } else {
                        this.menuState = 4;
                        this.currentFrames = this.cardIds;
                     }

                     this.cursor = 0;
                  } else {
                     this.ballState = 0;
                     this.chooseCardSet();
                     this.menuState = 0;
                  }

                  this.cursor = 0;
                  this.screenState = 9;
                  GameData.playSound(9);
                  return;
               }

               GameData.stopSounds();
               this.gameState = 0;
               return;
            case 10:
               // Ping-pongs within 30..60 by reversing bobSpeed at either end.
               this.barProgress += this.bobSpeed;
               if (this.barProgress < 30.0F) {
                  this.barProgress = 30.0F;
                  this.bobSpeed = -this.bobSpeed;
               } else if (this.barProgress > 60.0F) {
                  this.barProgress = 60.0F;
                  this.bobSpeed = -this.bobSpeed;
               }

               return;
            case 11:
               // Ping-pongs within -30..30.
               this.bobOffset += this.bobSpeed;
               if (this.bobOffset < -30.0F) {
                  this.bobOffset = -30.0F;
                  this.bobSpeed = -this.bobSpeed;
               } else if (this.bobOffset > 30.0F) {
                  this.bobOffset = 30.0F;
                  this.bobSpeed = -this.bobSpeed;
               }

               return;
            case 12:
               // Ping-pongs within 2..20.
               this.bobOffset += this.bobSpeed;
               if (this.bobOffset < 2.0F) {
                  this.bobOffset = 2.0F;
                  this.bobSpeed = -this.bobSpeed;
               } else if (this.bobOffset > 20.0F) {
                  this.bobOffset = 20.0F;
                  this.bobSpeed = -this.bobSpeed;
               }

               return;
            default:
               return;
         }
      } else {
         if (this.gameState == 5 && !this.player.revealed && this.elapsedMillis > 0L) {
            this.camera.updateChase();
         }

         // Sound 3 plays once, on the first frame the clock is past zero, and then isSimulating is
         // cleared.
         if (this.gameState == 5 && this.elapsedMillis > 0L && this.isSimulating) {
            GameData.playSound(3);
            this.isSimulating = false;
         }

         if (this.gameState == 6) {
            // State 6 advances the clock at 0.1 per ms instead of 0.5, five times slower.
            this.animTime = BALL_DAMP * (float)this.frameDelta;
         }

         if (this.cameraFlipped) {
            // With cameraFlipped set, the step is a fixed 5 per frame whatever the frame delta.
            this.animTime = BALL_BOUNCE * 10.0F;
         }

         // Compound assignment to the long truncates each frame's sum, so fractions of a step are
         // dropped.
         this.elapsedMillis += this.animTime;
         // updateSprites is skipped only while ballPos.z is exactly -89.
         if (this.ballPos.z != -89.0F) {
            this.updateSprites();
         }

         if (this.elapsedMillis > 0L) {
            if (this.ballInFlight) {
               this.updateTrackPosition();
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
    * Copies both colours and the result of the given round into the match fields.
    */
   private void loadMatchState(Round round) {
      this.matchType = round.colorA;
      this.keeperPhase = round.colorB;
      this.crowdPhase = round.result();
   }

   private void startMatch(Round round) {
      byte giver;
      byte taker;
      // Which colour gives and which takes follows round.first.
      if (round.first) {
         giver = round.colorA;
         taker = round.colorB;
      } else {
         giver = round.colorB;
         taker = round.colorA;
      }

      GameData.showDressingRoom(giver, taker);
      this.player = round;
      this.gameState = 0;
      this.screenState = 4;
      // The match fields come from a random history entry 0..161, not from round itself.
      this.loadMatchState(GameData.getHistoryString((short)GameData.random.nextInt(162)));
   }

   /**
    * Each player's rank is its position in placements plus one. Scores are scaled by 100/35, so 35
    * gives 100 and 21 gives 60.
    */
   private void endTournament() {
      byte[] placements = this.tournament.extractKey();

      for(int i = 0; i < this.tournament.count; ++i) {
         for(int j1 = 0; j1 < placements.length; ++j1) {
            if (placements[j1] == GameData.playerIds[i]) {
               GameData.addScore((byte)(j1 + 1), (byte)(this.tournament.scores[i] * 100 / 35), GameData.getPlayerName(i), GameData.playerIds[i]);
            }
         }
      }

      // A save failure is only logged, and the tournament is dropped anyway.
      try {
         GameData.saveTournament(null, false);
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
            // pathPoints must be set in mode 2. With 40 points and bounceCount 30, the factor is 1
            // - 30/60 = 0.5.
            this.camera.updateDrop(1.0F - (float)this.bounceCount / (float)(1.5D * (double)this.pathPoints.length));
         } else {
            this.camera.updateMode(0.0F);
         }

         this.camera.render(this.graphics3D);
         // The aim arrow is drawn only while paused2 is set.
         if (this.paused2) {
            this.graphics3D.render(GameData.arrowGroup, GameData.arrowTransform);
         }

         this.graphics3D.render(GameData.kickerGroup, GameData.kickerTransform);

         for(this.racerIndex = 0; this.racerIndex < this.court.wallCount; ++this.racerIndex) {
            this.graphics3D.render(GameData.wallGroups[this.racerIndex], GameData.wallTransforms[this.racerIndex]);
         }

         // In states 5 to 7 after ballCaught, ball and shadow are drawn only while the current
         // path point has z above -48.5. This needs pathPoints set and bounceCount within its
         // bounds.
         if (this.gameState >= 5 && this.gameState <= 7 && this.ballCaught) {
            if (this.pathPoints[this.bounceCount].z > -48.5D) {
               this.graphics3D.render(GameData.ballGroup, GameData.ballTransform);
               this.graphics3D.render(GameData.shadowGroup, GameData.shadowTransform);
            } else {
               // the ball is past the line: hide it and switch the keeper's look once
               if (this.ballInFlight) {
                  // The ballInFlight guard makes the keeper's appearance switch happen once, and
                  // caught does the same for sound 6.
                  GameData.keeperMesh.setAppearance(0, GameData.keeperAppearance);
               }

               this.ballInFlight = false;
               if (this.caught) {
                  GameData.playSound(6);
                  this.caught = false;
               }

               this.inputEnabled = true;
            }
         } else {
            this.graphics3D.render(GameData.ballGroup, GameData.ballTransform);
            this.graphics3D.render(GameData.shadowGroup, GameData.shadowTransform);
         }

         this.graphics3D.render(GameData.keeperGroup, GameData.keeperTransform);
         this.graphics3D.render(GameData.arenaGroup, GameData.arenaTransform);
         // The cube is drawn only in states 8 and 9.
         if (this.gameState == 8 || this.gameState == 9) {
            this.graphics3D.render(GameData.cubeGroup, GameData.cubeTransform);
         }
      } finally {
         this.graphics3D.releaseTarget();
      }

   }
}
