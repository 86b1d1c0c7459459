package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.media.PlayerListener;

/**
 * Game screen and its menu system, driven by keyPressed. screenState selects the screen (2 is the
 * menu, 0 is play), menuState and currentFrames the active menu, and ballState the menu stack
 * depth.
 */
public final class GameCanvas extends FullCanvas implements
		PlayerListener {
	
	public static boolean paused = false;
	public static byte cellSize = 11;
	public static byte difficulty = 3;
	public static int[] colors = {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff};
	public byte cursor = 0;
	public byte[] cardSet;
	public final byte[] actionCodes = {1, 2, 4, 5, 6, 7};
	public byte[] cornerFrames = {16, 5, 6, 7, 15};
	public byte[] crossFrames = {8, 9, 53, 70, 52};
	public byte[] edgeOffsets = {11, 10, 72, 12, 3};
	public byte[] gridCodes = {11, 10, 72, 12};
	public byte[] cardIds = {13, 14, 5, 6, 7, 15};
	public byte[] bannerIds = {17};
	public byte[] celebrateFrames = {40, 18, 19};
	public byte[] bonusCodes = {40, 19};
	public byte[] continueScript = {20, 21};
	public byte[] confirmItem = {61};
	public byte[] bonusIds = {62, 63, 64, 66};
	public byte[] labelIds = {23, 24, 25};
	public byte[] currentFrames;
	// menu stack: the item lists and menu states that were left to open a submenu
	public byte[][] animationSequences = new byte[10][];
	/**
	 * Menu states matching the item lists in animationSequences; ballState indexes both arrays, so
	 * menus can nest at most 10 deep.
	 */
	public byte[] lineBuffer = new byte[10];
	public byte ballState = 0;
	public byte menuState = 0;
	public byte aimDirection = -1;
	public byte kickPower = 1;
	public byte digitIndex = 0;
	public static int cardHeight;
	private byte cellSize2;
	byte scrollOffset;
	private static byte difficulty2 = 5;
	public static byte menuPage = 0;
	public byte loadStage = 0;
	public byte screenState = 0;
	private static Font menuFont = Font.getFont(32, 1, 0);
	private static int fontOffsetX;
	private static int fontOffsetY;
	String inputText;
	boolean effect5Armed = false;
	float animTime;
	WallPlacer court;
	AvoidanceController animator;
	boolean forceRepaint;
	boolean exitRequested = false;
	boolean finished = false;
	byte gameState;
	int kickSampleIndex = 0;
	float[] cellScales = new float[GameResources.shotLength];
	boolean hasLevel = false;
	boolean isFinished = false;
	long elapsedMillis;
	boolean inputEnabled = false;
	boolean hasMessage = false;
	Round player;
	Solver tournament;
	boolean isIdle = true;
	boolean exitRequested2 = false;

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
					exitRequested = true;
					return;
				}
				if (gameState == 15) {
					// First press saves the replay; isFinished then makes the next press go to
					// state 14. If the save throws, isFinished stays false and the next press
					// retries.
					if (!isFinished) {
						try {
							GameResources.saveShot(kickSampleIndex, cellScales, animator, court);
							isFinished = true;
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
				currentFrames = cornerFrames;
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
					exitRequested2 = true;
					isIdle = true;
					inputEnabled = false;
					GameResources.playSound(10);
					return;
				}
				
				if (gameState == 14) {
					kickSampleIndex = 0;
					isFinished = false;
					gameState = 15;
					return;
				}
				
				if (gameState == 15) {
					// Once the replay is saved, the left soft key does nothing here.
					if (isFinished) return;						
					gameState = 14;
					return;
				}
				
				if (gameState == 6) {
					if (hasLevel) {
						// Seed the stack with the main list at depth 0, so backing out of the
						// confirm menu returns there.
						animationSequences[0] = cardSet;
						lineBuffer[0] = 0;
						digitIndex = 1;
						currentFrames = confirmItem;
						menuState = 10;
						cursor = 0;
						screenState = 2;//inmenu
						hasLevel = false;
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
					restartLevel();
					return;
				}
			}
			if (gameState == 6) {
				handleKeyCommand(keyCode, true);
				return;
			}
			
			if (gameState == 8 || gameState == 9) {
				adjustSpeedKey(keyCode, true);
			} else {
				setKeyHeld(keyCode, true);
			}
			return;
		case 1:
			// Keys are ignored until loading reaches cellSize. The left soft key then turns sound
			// off, the confirm keys turn it on, and both advance past cellSize.
			if (loadStage != cellSize) {
				return;
			}
			if (keyCode == -6) {
				GameResources.musicPlaying = false;
				GameResources.sfxPlaying = false;
				loadStage = (byte) (cellSize + 1);
			}
			if (keyCode == -7 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
				GameResources.musicPlaying = true;
				GameResources.sfxPlaying = true;
				loadStage = (byte) (cellSize + 1);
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
					cursor = (byte) (currentFrames.length - 1);
				}
				if (cursor % currentFrames.length == (this.scrollOffset + currentFrames.length) % currentFrames.length) {
					this.scrollOffset--;
					if (this.scrollOffset < 0) {
						this.scrollOffset += currentFrames.length;
					}
				}
				// In the bannerIds menu, up and down change kickPower instead of moving the
				// selection. It cycles 1..2 when aimDirection is 1 or 3, otherwise 1..playerCount.
				if (currentFrames == bannerIds) {
					kickPower++;
					if (aimDirection == 1 || aimDirection == 3) {
						if (kickPower > 2) {
							kickPower = 1;
						}
					} else {
						if (kickPower > GameResources.playerCount) {
							kickPower = (byte) 1;
						}
					}
				}
				// In the replay menu, kickSampleIndex cycles over 0..shotCount-1.
				if (menuState == 10) {
					kickSampleIndex--;
					if (kickSampleIndex < 0) {
						kickSampleIndex = GameResources.shotCount - 1;
					}
				}
				return;
				
			case Canvas.KEY_NUM8:
			case Canvas.DOWN:
				cursor++;
				// The window check runs before the cursor wraps back to 0.
				if (cursor % currentFrames.length == (this.scrollOffset + cellSize2 - 1 + currentFrames.length)	% currentFrames.length) {
					this.scrollOffset++;
					if (this.scrollOffset > currentFrames.length) {
						this.scrollOffset -= currentFrames.length;
					}
				}
				if (cursor > currentFrames.length - 1) {
					cursor = 0;
				}
				if (currentFrames == bannerIds) {
					kickPower--;
					if (aimDirection == 1 || aimDirection == 3) {
						if (kickPower <= 0) {
							kickPower = 2;
						}
					} else {
						if (kickPower <= 0) {
							kickPower = (byte) GameResources.playerCount;
						}
					}
				}
				if (menuState == 10) {
					kickSampleIndex++;
					if (kickSampleIndex > GameResources.shotCount - 1) {
						kickSampleIndex = 0;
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
						ballState--;
						currentFrames = animationSequences[ballState];
						menuState = lineBuffer[ballState];
						if (currentFrames == celebrateFrames) digitIndex--;
						// Put the cursor back on the item that opened this submenu. The loop needs
						// that code to be in the restored list, or it runs past the end.
						while (currentFrames[cursor] != 5) {
							cursor++;
						}
						
					} else if (menuState == 11){
						cursor = 0;
						ballState--;
						currentFrames = animationSequences[ballState];
						menuState = lineBuffer[ballState];
						if (currentFrames == celebrateFrames) digitIndex--;
						while (currentFrames[cursor] != 6) {
							cursor++;
						}
						
					} else if (menuState == 3){
						cursor = 0;
						ballState--;
						currentFrames = animationSequences[ballState];
						menuState = lineBuffer[ballState];
						if (currentFrames == celebrateFrames) digitIndex--;
						while (currentFrames[cursor] != 2) {
							cursor++;
						}
						
					} else if (menuState == 10){
						cursor = 0;
						ballState--;
						currentFrames = animationSequences[ballState];
						menuState = lineBuffer[ballState];
						while (currentFrames[cursor] != 54) {
							cursor++;
						}
					} else if (menuState == 6 && aimDirection == 2){
						cursor = 0;
						ballState--;
						currentFrames = animationSequences[ballState];
						menuState = lineBuffer[ballState];
						if (currentFrames == celebrateFrames) digitIndex--;
						while (currentFrames[cursor] != 12) {
							cursor++;
						}
						
					} else {
						// Pop without searching; the cursor returns to the first item.
						ballState--;
						currentFrames = animationSequences[ballState];
						menuState = lineBuffer[ballState];
						cursor = 0;
						// digitIndex counts the player slots pushed onto celebrateFrames, so
						// popping that list takes one back.
						if (currentFrames == celebrateFrames) digitIndex--;
					}
				}
				
				// Back into state 3 puts the cursor on the item that set aimDirection, in
				// gridCodes order: 11 (1) at 0, 10 (0) at 1, 72 (3) at 2, 12 (2) at 3. The choice
				// is then reset.
				if (menuState == 3) {
					switch (aimDirection) {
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
					aimDirection = -1;
					digitIndex = 0;
					kickPower = (byte) 1;
				}
				break;

			case -7:
			case -5:
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				if (currentFrames[cursor] == 1) {
					aimDirection = 1;
					byte savedNum = 0;
					// Draw a random opponent id in 0..31 that differs from the first player's id.
					while ((savedNum = (byte) GameResources.random.nextInt(32)) == GameResources.playerIds[0]) {}
					startMatch(new Round(GameResources.playerIds[0], true, savedNum, false, false));
				} else if (currentFrames[cursor] == 2) {
					aimDirection = -1;
					digitIndex = 0;
					// Push pattern used by every submenu: store the current list and state at
					// depth ballState, then increment.
					animationSequences[ballState] = currentFrames;
					lineBuffer[ballState] = menuState;
					ballState++;
					copyBoardState();
					menuState = 3;
					cursor = 0;
					kickPower = 1;
				} else if (currentFrames[cursor] == 5) {
					animationSequences[ballState] = currentFrames;
					lineBuffer[ballState] = menuState;
					ballState++;
					currentFrames = crossFrames;
					menuState = 2;
					cursor = 0;
				} else if (currentFrames[cursor] == 14) {
					animationSequences[ballState] = currentFrames;
					lineBuffer[ballState] = menuState;
					ballState++;
					screenState = 12;
					cursor = (byte) (tournament.row/4);
				} else if (currentFrames[cursor] == 3) {
					// Starting a tournament clears the menu stack. If loading fails, the screen
					// shows a message instead.
					ballState = 0;
					tournament = new Solver((byte) 20, 1);
					try {
						if (GameResources.loadTournament(tournament)) {
							player = tournament.solve();
							aimDirection = 0;
							currentFrames = cardIds;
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
				} else if(currentFrames[cursor] == 10 || currentFrames[cursor] == 11 || currentFrames[cursor] == 72){
					aimDirection = (currentFrames[cursor] == 10?(byte)0:(currentFrames[cursor] == 11?(byte)1:(byte)3));
					animationSequences[ballState] = currentFrames;
					lineBuffer[ballState] = menuState;
					ballState++;
					currentFrames = bannerIds;
					menuState = 5;
					cursor = 0;
					kickPower = 1;
				} else if (currentFrames[cursor] == 12 || currentFrames[cursor] == 17) {
					if (currentFrames[cursor] == 12) {
						kickPower = 1;
						aimDirection = 2;
					}
					animationSequences[ballState] = currentFrames;
					lineBuffer[ballState] = menuState;
					ballState++;
					currentFrames = celebrateFrames;
					menuState = 6;
					cursor = 0;
					digitIndex = 0;
				} else if (currentFrames[cursor] == 40) {
					switch (aimDirection) {
					case 0:
						// aimDirection 0: the same list is pushed once per selected player until
						// digitIndex reaches kickPower, then the continue menu opens.
						if (digitIndex + 1 < kickPower) {
							animationSequences[ballState] = currentFrames;
							lineBuffer[ballState] = menuState;
							ballState++;
							digitIndex++;
							cursor = 0;
							adjustDigit(true);
						} else {
							digitIndex++;
							animationSequences[ballState] = currentFrames;
							lineBuffer[ballState] = menuState;
							ballState++;
							currentFrames = continueScript;
							menuState = 7;
							cursor = 0;
						}
						break;
					case 1:
					case 3:
						// One player: the first 40 opens bonusCodes, which holds 40 again;
						// choosing it with digitIndex 1 starts the match.
						if (kickPower == 1) {
							if (digitIndex == 0) {
								animationSequences[ballState] = currentFrames;
								lineBuffer[ballState] = menuState;
								ballState++;
								currentFrames = bonusCodes;
								menuState = 9;
								cursor = 0;
								digitIndex++;
								adjustDigit(true);
							} else {
							startMatch(new Round(GameResources.playerIds[0], true, GameResources.playerIds[1], false, false));
							}
						} else {
							// Two players: the second pick starts the match with both slots
							// flagged true.
							if (digitIndex == 1) {
								startMatch(new Round(GameResources.playerIds[0], true, GameResources.playerIds[1], true, false));
							} else {
								animationSequences[ballState] = currentFrames;
								lineBuffer[ballState] = menuState;
								ballState++;
								digitIndex++;
								cursor = 0;
								adjustDigit(true);
							}
						}
						break;
					case 2:
						animationSequences[ballState] = currentFrames;
						lineBuffer[ballState] = menuState;
						ballState++;
						currentFrames = labelIds;
						menuState = 8;
						cursor = 0;
						digitIndex++;
						break;
					}
				} else if (currentFrames[cursor] == 20 || currentFrames[cursor] == 21) {
					Solver created;
					if (currentFrames[cursor] == 20) {
						// A new tournament with kickPower players replaces the old one and clears
						// the stack.
						created = new Solver((byte) 20, this.kickPower);
					} else {
						created = new Solver((byte) 21, this.kickPower);
					}
					tournament = created;
					ballState = 0;
					menuState = 4;
					cursor = 0;
					player = tournament.solve();
					currentFrames =cardIds;
				} else if (currentFrames[cursor] == 15) {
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
					ballState = 0;
					chooseCardSet();
					menuState = 0;
					cursor = 0;
				} else if (currentFrames[cursor] == 6) {
					animationSequences[ballState] = currentFrames;
					lineBuffer[ballState] = menuState;
					ballState++;
					currentFrames = bonusIds;
					menuState = 11;
					cursor = 0;
				} else if (currentFrames[cursor] == 66) {
					setText(GameResources.getLangString((short) 78));
					screenState = 6;
				} else if (currentFrames[cursor] == 62) {
					setText(GameResources.getLangString((short) 75));
					screenState = 6;
				} else if (currentFrames[cursor] == 64) {
					setText(GameResources.getLangString((short) 77));
					screenState = 6;
				} else if (currentFrames[cursor] == 63) {
					setText(GameResources.getLangString((short) 76));
					screenState = 6;
				} else if (currentFrames[cursor] == 7) {
					setText(GameResources.getLangString((short) 0) + "\n"
							+ GameResources.getLangString((short) 41)
							+ GameResources.version + "\n"
							+ GameResources.getLangString((short) 43) + "\n"
							+ GameResources.getLangString((short) 45) + "\n"
							+ GameResources.getLangString((short) 44));
					screenState = 6;
				} else if (currentFrames[cursor] == 8) {
					GameResources.musicPlaying = !GameResources.musicPlaying;
				} else if (currentFrames[cursor] == 9) {
					GameResources.sfxPlaying = !GameResources.sfxPlaying;
					GameResources.stopSounds();
					if (GameResources.sfxPlaying) {
						GameResources.playSound(9);
					}
				} else if (currentFrames[cursor] == 53) {
					GameResources.musicSetting = !GameResources.musicSetting;
				} else if (currentFrames[cursor] == 70) {
					GameResources.sfxSetting = !GameResources.sfxSetting;
				} else if (currentFrames[cursor] == 52) {
					GameResources.loadDefaultScores();
					setText(GameResources.getLangString((short) 71));
					screenState = 6;
				} else if (currentFrames[cursor] == 24) {
					// Items 23, 24 and 25 start a round with the same player on both sides and
					// differ only in the start flags.
					Round round = new Round(GameResources.playerIds[0], true, GameResources.playerIds[0], false, false);
					round.start(true, true);
					startMatch(round);
				} else if (currentFrames[cursor] == 23) {
					Round round = new Round(GameResources.playerIds[0], true, GameResources.playerIds[0], false, false);
					round.start(false, true);
					startMatch(round);
				} else if (currentFrames[cursor] == 25) {
					Round round = new Round(GameResources.playerIds[0], true, GameResources.playerIds[0], false, false);
					round.start(true, false);
					startMatch(round);
				} else if (currentFrames[cursor] == 4) {
					screenState = 5;
				} else if (currentFrames[cursor] == 18) {
					menuPage = (byte) 0;
					screenState = 7;
				} else if (currentFrames[cursor] == 19) {
					screenState = 10;
				} else if (currentFrames[cursor] == 16) {
					GameResources.stopSounds();
					playSoundEvent();
					screenState = 0;
					exitRequested2 = true;
				} else if (currentFrames[cursor] == 13) {
					startMatch(player);
				} else if (currentFrames[cursor] == 54) {
					kickSampleIndex = 0;
					animationSequences[ballState] = currentFrames;
					lineBuffer[ballState] = menuState;
					ballState++;
					currentFrames = confirmItem;
					menuState = 10;
					cursor = 0;
				} else if (currentFrames[cursor] == 61) {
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
			scrollOffset = (byte) (cursor - (cellSize2 - 1) / 2);
			return;
		case 4:
			switch (keyCode) {
			case -7:
			case -5:
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				GameResources.stopSounds();
				// For aimDirection 3, reset these player fields before the match starts.
				if (aimDirection == 3) {
					player.place = 11;
					player.voiceLevel = true;
					GameResources.showDressingRoom(player.kickStrength, player.gamesWon);
					player.botVoice = 0;
					player.icon = new boolean[12];
				}
				gameState = 0;
				inputEnabled = false;
				screenState = 0;
				exitRequested2 = true;
				break;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				// Page through the text. It restarts at 0 once the next start equals the current
				// one or reaches the end of inputText.
				fontOffsetX = (fontOffsetX == fontOffsetY || fontOffsetY == this.inputText.length()) ? 0 : fontOffsetY;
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
				fontOffsetX = (fontOffsetX == fontOffsetY || fontOffsetY == this.inputText
						.length()) ? 0
						: fontOffsetY;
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
				GameResources.playerStats[digitIndex][menuPage] = (byte) (GameResources.playerStats[digitIndex][menuPage] - 1);
				if (GameResources.playerStats[digitIndex][menuPage] < 0) {
					GameResources.playerStats[digitIndex][menuPage] = (byte) (GameResources.charTable.length - 1);
				}
				return;
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
				// The selected column is clamped to the row, not wrapped.
				menuPage = (byte) (menuPage - 1);
				if (menuPage < 0) {
					menuPage = 0;
				}
				return;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				menuPage = (byte) (menuPage + 1);
				if (menuPage > GameResources.playerStats[digitIndex].length - 1) {
					menuPage = (byte) (GameResources.playerStats[digitIndex].length - 1);
				}
				return;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				GameResources.playerStats[digitIndex][menuPage] = (byte) (GameResources.playerStats[digitIndex][menuPage] + 1);
				if (GameResources.playerStats[digitIndex][menuPage] > GameResources.charTable.length - 1) {
					GameResources.playerStats[digitIndex][menuPage] = 0;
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
				if ((player == null) && (!hasMessage))
					endTournament();
				screenState = 2;//inmenu
				if (hasMessage) {
					if (player == null) {
						currentFrames = cardSet;
						menuState = 0;
					} else {
						currentFrames = cardIds;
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
				// Player ids cycle 0..31, the same range used for random opponents. adjustDigit
				// gets the step direction.
				GameResources.playerIds[digitIndex] = (byte) (GameResources.playerIds[digitIndex] - 1);
				if (GameResources.playerIds[digitIndex] < 0) {
					GameResources.playerIds[digitIndex] = 31;
				}
				adjustDigit(false);
				return;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				GameResources.playerIds[digitIndex] = (byte) (GameResources.playerIds[digitIndex] + 1);
				if (GameResources.playerIds[digitIndex] > 31) {
					GameResources.playerIds[digitIndex] = 0;
				}
				adjustDigit(true);
				return;
			}
			return;
		case 12:
			switch (keyCode) {
			case -6:
				cursor = 1;
				// Back from screen 12 returns to screen 9 when there is no round, otherwise to the
				// menu with the cursor on item 1.
				screenState = (player == null ? (byte) 9 : (byte) 2);
				hasMessage = false;
				scrollOffset = (byte) (cursor - (cellSize2 - 1) / 2);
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
}
