package unnamed;

public final class Round {
    /**
     * Builds a round between two players. A forced side gets its own turn parity (A odd, B even);
     * when exactly one side is forced, target is drawn from the other player's teamStrength class
     * and becomes the score the unforced side aims for.
     */
    public Round(byte playerA, boolean forcedA, byte playerB, boolean forcedB, boolean groupMatch) {
        practiceRound = false;
        shootout = false;
        drawAllowed = false;

        teamA = playerA;
        teamB = playerB;
        humanA = forcedA;
        humanB = forcedB;
        drawAllowed = groupMatch;
        goalsA = 0;
        goalsB = 0;
        suddenDeath = false;
        penaltyIndex = 0;
        if (humanA) {
            turn = 1;
            if (!humanB) {
                switch (GameResources.teamStrength[playerB]) {
                    // Class 0: 2 in 5 chance of target 0, otherwise 1.
                    case 0: // 40-60
                        if (GameResources.random.nextInt(5) < 2)
                            target = 0;
                        else
                            target = 1;
                        break;

                    case 1: {
                        int roll = GameResources.random.nextInt(20);
                        if (roll < 2)
                            target = 0;
                        else if (roll > 17)
                            target = 2;
                        else
                            target = 1;
                        break;
                    }

                    // Class 2: rolls 0-3 give 1, 9 gives 3, 4-8 give 2. The return leaves the
                    // method, which is the same outcome as break here.
                    case 2: {
                        int roll = GameResources.random.nextInt(10);

                        if (roll < 4)
                            target = 1;
                        else if (roll > 8)
                            target = 3;
                        else
                            target = 2;
                        return;
                    }

                    case 3: {
                        int roll = GameResources.random.nextInt(10);

                        if (roll < 1)
                            target = 1;
                        else if (roll > 6)
                            target = 3;
                        else
                            target = 2;
                        return;
                    }
                }
                return;
            }
        } else if (humanB) {
            turn = 2;
            switch (GameResources.teamStrength[playerA]) {
                case 0:  // 40-60
                    if (GameResources.random.nextInt(5) < 2)
                        target = 0;
                    else
                        target = 1;
                    return;

                case 1: {
                    int roll = GameResources.random.nextInt(20);

                    if (roll < 2)
                        target = 0;
                    else if (roll > 17)
                        target = 2;
                    else
                        target = 1;
                    return;
                }

                case 2: {
                    int roll = GameResources.random.nextInt(10);

                    if (roll < 4)
                        target = 1;
                    else if (roll > 8)
                        target = 3;
                    else
                        target = 2;
                    return;
                }

                // This class 3 branch rolls out of 20 (0-1 give 1, 11-19 give 3), unlike the
                // out-of-10 roll used when A is forced.
                case 3: {
                    int roll = GameResources.random.nextInt(20);

                    if (roll < 2)
                        target = 1;
                    else if (roll > 10)
                        target = 3;
                    else
                        target = 2;
                    return;
                }
            }
        }
    }

	/**
	 * replay switches to the shoot-out phase at once; revealAll picks whether penaltyIndex counting
	 * starts at 0 or 1.
	 */
	public final void start(boolean replay, boolean revealAll) {
		practiceRound = true;
		shootout = replay;
		if (revealAll) {
			penaltyIndex = 0;
		} else {
			penaltyIndex = 1;
		}
	}

	/**
	 * Advances one turn and returns true once the round is decided. It does nothing while
	 * practiceRound is true.
	 */
	public final boolean advance(boolean chosen) {
		if (practiceRound) {
			return false;
		}
		if (chosen) {
			if (shootout) {
				shootoutGoals[penaltyIndex] = true;
			} else {
				if (turn % 2 == 1) {
					goalsA++;
				} else {
					goalsB++;
				}
			}
		}
		turn++;
		// In the normal phase the unforced side plays automatically right after the forced one,
		// scoring when it must to still reach target or on a chance of target*25 percent. Example:
		// target 2 gives a 50 percent chance per turn.
		if (!shootout && turn <= 10) {
			if (turn % 2 == 1 && !humanA) {
				// Forces a score when the remaining deficit equals the turns A has left. Example:
				// turn 7, target 3, goalsA 1 gives 3-1 == 5-3.
				if (turn != 1 && (target - goalsA == 5 - (turn - 1) / 2
						|| goalsA < target && GameResources.random.nextInt(100) < target * 100 / 4)) {
					goalsA++;
				}
				turn++;
			}
			if (turn % 2 == 0 && !humanB) {
				if (turn != 10 && (target - goalsB == 4 - (turn - 1) / 2
						|| goalsB < target && GameResources.random.nextInt(100) < target * 100 / 4)) {
					goalsB++;
				}
				turn++;
			}
		}
		// Dressing room is shown with the side to move first, based on turn parity.
		if (humanA && humanB || shootout) {
			byte playerA;
			byte playerB;
			if (turn % 2 == 1) {
				playerA = teamA;
				playerB = teamB;
			} else {
				playerA = teamB;
				playerB = teamA;
			}
			GameResources.showDressingRoom(playerA, playerB);
		}
		// Shoot-out phase: even slots count as goals, odd slots as misses. It ends once either
		// tally reaches 6, which no later slots could overturn.
		if (shootout) {
			if (penaltyIndex == 9) {
				suddenDeath = true;
			}
			if (penaltyIndex < 10) {
				byte count = 0;
				for (int i = 0; i <= penaltyIndex; i++) {
					if (i % 2 == 0) {
						if (shootoutGoals[i]) {
							count++;
						}
                                        }
                                        else {
						if (!shootoutGoals[i]) {
							count++;
						}
					}
				}
				if (count >= 6 || penaltyIndex + 1 - count >= 6) {
					return true;
				}
			} else if (penaltyIndex == 11) {
				if (shootoutGoals[penaltyIndex] != shootoutGoals[penaltyIndex - 1]) {
					return true;
				}
				penaltyIndex -= 2;
				shootoutGoals[penaltyIndex + 2] = false;
				shootoutGoals[penaltyIndex + 1] = false;
			}
			penaltyIndex++;
		}
		// After ten turns a draw moves into the shoot-out phase with fresh shootoutGoals, unless
		// drawAllowed is set, in which case the round ends at once.
		if (turn > 10 && !shootout) {
			if (drawAllowed) {
				return true;
			}
			if (result() != 2) {
				return true;
			}
			shootout = true;
			GameResources.showDressingRoom(teamA, teamB);
			penaltyIndex = 0;
			shootoutGoals = new boolean[12];
		}
		return false;
	}

        /**
         * Returns 2 for a draw and 1 when B leads. 74 is the value for the other outcome and is
         * returned as is.
         */
        public final byte result() {
            if(!shootout) {
                if(goalsA == goalsB)
                    return 2;
                if(goalsA < goalsB)
                    return 1;
                return 74;
            }
            byte countC = 0,
                 countD = 0;
                 // Steps through pairs, so shootoutGoals must have an even length; 12 after the switch in
                 // advance.
                 for(int i = 0; i < this.shootoutGoals.length; i+=2) {
                    if(shootoutGoals[i])
                        countC++;
                    if(shootoutGoals[i+1])
                        countD++;
                 }

                 if(countC < countD)
                    return 1;
                 else
                     return 74;
        }

	boolean shootoutGoals[];
	byte teamA;
        byte teamB;
	boolean humanA;
	boolean humanB;
	boolean practiceRound;
	boolean shootout;
	boolean suddenDeath;
	boolean drawAllowed;
	byte target;
	byte goalsA;
	byte goalsB;
	int turn, penaltyIndex;
}
