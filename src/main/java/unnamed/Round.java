package unnamed;

public final class Round {
    /**
     * Builds a round between two players. A forced side gets its own turn parity (A odd, B even);
     * when exactly one side is forced, target is drawn from the other player's sideTable class and
     * becomes the score the unforced side aims for.
     */
    public Round(byte playerA, boolean forcedA, byte playerB, boolean forcedB, boolean hardwin) {
        started = false;
        revealed = false;
        hard = false;

        teamA = playerA;
        teamB = playerB;
        first = forcedA;
        second = forcedB;
        hard = hardwin;
        countA = 0;
        countB = 0;
        won = false;
        slot = 0;
        if (first) {
            turn = 1;
            if (!second) {
                switch (GameResources.sideTable[playerB]) {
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
        } else if (second) {
            turn = 2;
            switch (GameResources.sideTable[playerA]) {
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
	 * replay switches to the revealed phase at once; revealAll picks whether slot counting starts
	 * at 0 or 1.
	 */
	public final void start(boolean replay, boolean revealAll) {
		started = true;
		revealed = replay;
		if (revealAll) {
			slot = 0;
		} else {
			slot = 1;
		}
	}

	/**
	 * Advances one turn and returns true once the round is decided. It does nothing while started
	 * is true.
	 */
	public final boolean advance(boolean chosen) {
		if (started) {
			return false;
		}
		if (chosen) {
			if (revealed) {
				marks[slot] = true;
			} else {
				if (turn % 2 == 1) {
					countA++;
				} else {
					countB++;
				}
			}
		}
		turn++;
		// In the normal phase the unforced side plays automatically right after the forced one,
		// scoring when it must to still reach target or on a chance of target*25 percent. Example:
		// target 2 gives a 50 percent chance per turn.
		if (!revealed && turn <= 10) {
			if (turn % 2 == 1 && !first) {
				// Forces a score when the remaining deficit equals the turns A has left. Example:
				// turn 7, target 3, countA 1 gives 3-1 == 5-3.
				if (turn != 1 && (target - countA == 5 - (turn - 1) / 2
						|| countA < target && GameResources.random.nextInt(100) < target * 100 / 4)) {
					countA++;
				}
				turn++;
			}
			if (turn % 2 == 0 && !second) {
				if (turn != 10 && (target - countB == 4 - (turn - 1) / 2
						|| countB < target && GameResources.random.nextInt(100) < target * 100 / 4)) {
					countB++;
				}
				turn++;
			}
		}
		// Dressing room is shown with the side to move first, based on turn parity.
		if (first && second || revealed) {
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
		// Revealed phase: even slots count as marks, odd slots as misses. It ends once either
		// tally reaches 6, which no later slots could overturn.
		if (revealed) {
			if (slot == 9) {
				won = true;
			}
			if (slot < 10) {
				byte count = 0;
				for (int i = 0; i <= slot; i++) {
					if (i % 2 == 0) {
						if (marks[i]) {
							count++;
						}
                                        }
                                        else {
						if (!marks[i]) {
							count++;
						}
					}
				}
				if (count >= 6 || slot + 1 - count >= 6) {
					return true;
				}
			} else if (slot == 11) {
				if (marks[slot] != marks[slot - 1]) {
					return true;
				}
				slot -= 2;
				marks[slot + 2] = false;
				marks[slot + 1] = false;
			}
			slot++;
		}
		// After ten turns a draw moves into the revealed phase with fresh marks, unless hard is
		// set, in which case the round ends at once.
		if (turn > 10 && !revealed) {
			if (hard) {
				return true;
			}
			if (result() != 2) {
				return true;
			}
			revealed = true;
			GameResources.showDressingRoom(teamA, teamB);
			slot = 0;
			marks = new boolean[12];
		}
		return false;
	}

        /**
         * Returns 2 for a draw and 1 when B leads. 74 is the value for the other outcome and is
         * returned as is.
         */
        public final byte result() {
            if(!revealed) {
                if(countA == countB)
                    return 2;
                if(countA < countB)
                    return 1;
                return 74;
            }
            byte countC = 0,
                 countD = 0;
                 // Steps through pairs, so marks must have an even length; 12 after the switch in
                 // advance.
                 for(int i = 0; i < this.marks.length; i+=2) {
                    if(marks[i])
                        countC++;
                    if(marks[i+1])
                        countD++;
                 }

                 if(countC < countD)
                    return 1;
                 else
                     return 74;
        }

	boolean marks[];
	byte teamA;
        byte teamB;
	boolean first;
	boolean second;
	boolean started;
	boolean revealed;
	boolean won;
	boolean hard;
	byte target;
	byte countA;
	byte countB;
	int turn, slot;
}
