/*
 * Simulates a tournament of group play followed by knockout rounds, and stops whenever a match
 * involves one of the human players listed in GameResources.playerIds. The caller alternates
 * calls. solve returns a Round for the next human match and leaves the fields pointing at it: row,
 * column and opponentRow in the group stage, or row and phase in the knockout stage. recordResult
 * then stores that match's mark before solve is called again. pickOutcome settles every match with
 * no human side inside solve. Group results live in table, buildOrder and fillBracket turn them
 * into a 16-entry bracket, and the knockout phases narrow roundTeams until finalPlacements can
 * read the top four.
 */
package unnamed;

public final class Solver {

	/**
	 * Result code 1: countPoints gives it no points, and the opponent's cell gets 74 when a row
	 * holds it.
	 */
	final byte F = 1;
	/**
	 * One row per team: column 0 holds the team id and columns 1 to 3 hold that team's result on
	 * each group matchday, with 0 meaning not yet played. Each four consecutive rows form a group.
	 */
	final byte[][] table;

	boolean groupStage;
	byte count;			// number of players
	long randomSeed;				// the system time at begin of construct function.
	/**
	 * Current group matchday; together with row it addresses the cell that recordResult writes.
	 */
	byte column;
	/**
	 * In the group stage, the table row of the current match; in the knockout stage, the even
	 * index in roundTeams of the first side of the current pair.
	 */
	byte row;
	byte opponentRow;
	/**
	 * 0 during the group stage, 1 to 4 for the knockout rounds, and 5 once the last round has been
	 * played.
	 */
	byte phase;
	byte[] bracket;
	/**
	 * One entry per knockout match in the order played, true when the first side of the pair
	 * advanced; 16 entries cover the 8 + 4 + 2 + 2 matches.
	 */
	boolean[] firstWon;
	byte knockoutMatch;
	/**
	 * Points per human player, at the same index as in GameResources.playerIds, added from the
	 * scoreRow and scoreM arguments of recordResult.
	 */
	byte[] scores;
	/**
	 * Teams of the current knockout round, paired (0,1), (2,3) and so on; nextRoundTeams collects
	 * the teams that move on.
	 */
	byte[] roundTeams;
	byte[] nextRoundTeams;
	

	public Solver(byte mode, int playersNo) 
	{
		
		{
			table = new byte[][] {
	        		{11, 0, 0, 0}, 
	        		{4, 0, 0, 0}, 
	        		{20, 0, 0, 0}, 
	        		{8, 0, 0, 0}, 
	        		{9, 0, 0, 0}, 
	        		{19, 0, 0, 0}, 
	        		{28, 0, 0, 0}, 
	        		{25, 0, 0, 0}, 
	        		{1, 0, 0, 0}, 
	        		{5, 0, 0, 0}, 
	        		{23, 0, 0, 0}, 
	        		{18, 0, 0, 0}, 
	        		{17, 0, 0, 0}, 
	        		{13, 0, 0, 0}, 
	        		{0, 0, 0, 0}, 
	        		{21, 0, 0, 0}, 
	        		{14, 0, 0, 0}, 
	        		{12, 0, 0, 0}, 
	        		{31, 0, 0, 0}, 
	        		{7, 0, 0, 0}, 
	        		{3, 0, 0, 0}, 
	        		{6, 0, 0, 0}, 
	        		{2, 0, 0, 0}, 
	        		{15, 0, 0, 0}, 
	        		{10, 0, 0, 0}, 
	        		{26, 0, 0, 0}, 
	        		{16, 0, 0, 0}, 
	        		{27, 0, 0, 0}, 
	        		{24, 0, 0, 0}, 
	        		{30, 0, 0, 0}, 
	        		{29, 0, 0, 0}, 
	        		{22, 0, 0, 0}
				};
			bracket = new byte[16];
			firstWon = new boolean[16];
			scores = new byte[4];
			row = 0;
			phase = 0;
			groupStage = true;
			count = (byte) playersNo ;
			column = 1;
			row = 0;
	        randomSeed = System.currentTimeMillis();
	        
		}
		
		// Only mode 21 reassigns team ids to rows at random; any other mode keeps the listed
		// order.
		if (mode == 21) 
		{
			shuffleTable();
		}
	}
	
	private void shuffleTable() 
	{
		// Each pass swaps the id at i with one drawn from positions i to the end, so only column 0
		// moves and every id stays in the table exactly once.
		for (int i = 0; i < table.length; i++) 
		{
			int seed = unnamed.GameResources.random.nextInt(table.length - i);
			byte tmp = table[i + seed][0];
			table[i + seed][0] = table[i][0];
			table[i][0] = tmp;
		}
	}

	public final Round solve() 
	{
		boolean selfScore = false;
		boolean opponentScore = false;
		int i;
		if (groupStage) 
		{
			// Scanning restarts at column 1, row 0 on each call and skips filled cells, so a match
			// handed to the caller is passed over once recordResult has filled its cell.
			for (column = 1; column < table[0].length; column++)
				for (row = 0; row < table.length; row++) 
				{
					if (table[row][column] != 0) 
					{
						continue;
					}
					byte p1 = table[row][0];
					// Pairs inside a group that starts at row r: day 1 is r against r+1 and r+2
					// against r+3, day 2 is r against r+2 and r+1 against r+3, and day 3 is r
					// against r+3 and r+1 against r+2. The partner's cell is written by the mirror
					// step below, so the scan skips it later.
					if (row % 4 == 0) 
					{
						opponentRow = (byte) (row + column);
					} else {
						if (row % 4 == 1)
							opponentRow = (byte) (row + 4 - column);
						else if (row % 4 == 2)
							opponentRow = (byte) (row + 1);
						else {
							opponentRow = 0;
						}
					}
					byte p2 = table[opponentRow][0];
					// If either side belongs to a human player, the match is returned unplayed,
					// with row, column and opponentRow left set for recordResult.
					for (i = 0; i < count; i++) 
					{
						if (p1 == unnamed.GameResources.playerIds[i])
							selfScore = true;
						if (p2 == unnamed.GameResources.playerIds[i]) 
						{
							opponentScore = true;
						}
					}
					if ((selfScore) || (opponentScore))
						return new Round(p1, selfScore, p2, opponentScore, groupStage);
					byte result = pickOutcome(p1, p2);
					table[row][column] = result;
					// The opponent's cell gets the mirrored code: 74 when the row got 1, 1 when it
					// got 74, and 2 on both sides.
					if (result == F)
						table[opponentRow][column] = 74;
					else if (result == 2)
						table[opponentRow][column] = 2;
					else if (result == 74)
						table[opponentRow][column] = 1;
				}
			groupStage = false;
			
			// Every group cell holds a result by this point.
			roundTeams = new byte[16];
			nextRoundTeams = new byte[8];
			fillBracket();
			
			for (i = 0; i < bracket.length; i++)
				roundTeams[i] = bracket[i];
			// Both fields now point at the same array, so later writes to roundTeams also change
			// bracket.
			bracket = roundTeams;

			// Phase 1 is the 16-team round, and row 0 is its first pair.
			phase = 1;
			row = 0;

			// The recursion runs at most once, because groupStage is now false.
			return solve();
		}

		while (phase < 5) 
		{
			// Each pass plays the pair (row, row+1); the outer loop moves to the next phase once
			// row runs past the end.
			while (row < roundTeams.length) 
			{
				byte p1 = roundTeams[row];
				byte p2 = roundTeams[(row + 1)];
				for (i = 0; i < count; i++) 
				{
					if (p1 == unnamed.GameResources.playerIds[i])
						selfScore = true;
					if (p2 == unnamed.GameResources.playerIds[i]) {
						opponentScore = true;
					}
				}
				if ((selfScore) || (opponentScore))
					return new Round(p1, selfScore, p2, opponentScore, groupStage);
				byte result;
				// A 74 sends p1 on and any other result sends p2; outside the group stage
				// pickOutcome returns only 74 or F.
				if ((result = pickOutcome(p1, p2)) == 74) 
				{
					this.nextRoundTeams[(row / 2)] = p1;

					firstWon[knockoutMatch] = true;
					// In phases 3 and 4 the loser is kept as well, at row/2+2. Pair (0,1)
					// therefore writes slots 0 and 2, and pair (2,3) writes slots 1 and 3.
					if ((phase == 3) || (phase == 4))
						this.nextRoundTeams[(row / 2 + 2)] = p2;
				} else {
					this.nextRoundTeams[(row / 2)] = p2;
					if ((phase == 3) || (phase == 4))
						nextRoundTeams[(row / 2 + 2)] = p1;
				}
				knockoutMatch = (byte) (knockoutMatch + 1);

				row += 2;
			}
			phase = (byte) (phase + 1);

			// Sizes run 16, then 8, then 4 winners. For phases 3 and 4 the array is replaced by a
			// 4-entry one, with winners in slots 0 and 1 and losers in slots 2 and 3.
			roundTeams = nextRoundTeams;
			// Phases 3 and 4 need a 4-entry nextRoundTeams, because both winners and losers are kept.
			nextRoundTeams = new byte[roundTeams.length / 2];

			row = 0;
			if ((phase == 3) || (phase == 4))
				nextRoundTeams = new byte[4];
			// Phase 3 leaves [winner A, winner B, loser A, loser B]. Swapping puts the losers
			// first, so phase 4 plays the losers' match on (0,1) and the winners' match on (2,3).
			// Phase 5 then starts with [losers' winner, winners' winner, losers' loser, winners'
			// loser].
			if (phase == 4) {
				byte tmp = roundTeams[0];
				roundTeams[0] = roundTeams[2];
				roundTeams[2] = tmp;

				tmp = roundTeams[1];
				roundTeams[1] = roundTeams[3];
				roundTeams[3] = tmp;
			}
		}
		// Phase 5 means every knockout match has been played; null tells the caller that nothing
		// is left.
		return null;
	}

	/**
	 * Reads the final roundTeams in the order 1, 3, 0, 2.
	 */
	public final byte[] finalPlacements() 
	{
		// With the phase-4 layout, key holds the winners' match winner, the winners' match loser,
		// the losers' match winner and the losers' match loser. The key is meaningful only after
		// solve has returned null.
		byte[] key = new byte[4];
		key[0] = roundTeams[1];
		key[1] = roundTeams[3];
		key[2] = roundTeams[0];
		key[3] = roundTeams[2];
		return key;
	}

	private byte pickOutcome(byte player1, byte player2) 
	{
		// Team ids index teamStrength directly, and the gap between the two values chooses the
		// odds out of 20 draws. Example: values 6 and 5 give a gap of 1, so a draw of 0 to 10
		// returns 74, 11 to 14 returns 2, and 15 to 19 returns F. If player1 has the lower value,
		// 74 and F swap roles.
		byte sa = unnamed.GameResources.teamStrength[(player1 - 0)];
		byte sb = unnamed.GameResources.teamStrength[(player2 - 0)];

		byte result = 2;
		
		
		// Outside the group stage a 2 is drawn again, so a knockout match ends only in 74 or F.
		do 
		{
			// outcome depends on the difference of the two side values
			switch (Math.abs(sa - sb)) 
			{
			
			case 1: 
			{
				byte rand = (byte) unnamed.GameResources.random.nextInt(20);
				if (sa > sb) 
				{
					if (rand < 11)  result = 74;
					else if (rand < 15)
						result = 2;
					else {
						result = F;
					}
				} else {
					if (rand < 11)
						result = F;
					else if (rand < 15)
						result = 2;
					else
						result = 74;
				}
				break;
			}
			case 2:
			{
				byte rand = (byte) unnamed.GameResources.random.nextInt(20);
				if (sa > sb) 
				{
					if (rand < 17) result = 74;
					else if (rand < 19)
						result = 2;
					else {
						result = F;
					}
				} else {
					if (rand < 17) result = F;
					else if (rand < 19)
						result = 2;
					else
						result = 74;
				}
				break;
			}
			case 3:
			{
				byte rand = (byte) unnamed.GameResources.random.nextInt(20);
				if (sa > sb) 
				{
					if (rand < 19) result = 74;
					else result = 2;
				} else {
					if (rand < 19) result = F;
					else
						result = 2;
				}
				break;
			}
			case 0: 
			{
				// With equal values, 8 of 20 draws give 74, 4 give 2, and 8 give F.
				byte rand = (byte) unnamed.GameResources.random.nextInt(20);
				if (rand < 8) result = 74;
				else if (rand < 12)
					result = 2;
				else {
					result = F;
				}
				break;
			}
			}
		} while (((!this.groupStage) && (result == 2)));

		return result;
	}

	private void fillBracket() 
	{
		// Group 0's first team goes to slot 0 and its second to slot 9; group 1's first goes to
		// slot 8 and its second to slot 1. Pair (0,1) therefore sets group 0's winner against
		// group 1's runner-up, and pair (8,9) the reverse. Groups 2 and 3 fill slots 2, 11, 10 and
		// 3.
		for (int i = 0; i < 8; i++) 
		{
			// Only the first two entries are read; they are row offsets within the group, added to
			// i * 4.
			byte[] order = buildOrder(i);
			if (i % 2 == 0) 
			{
				bracket[i] = this.table[i * 4 + order[0]][0];
				bracket[(8 + i + 1)] = this.table[i * 4 + order[1]][0];
			} 
			else 
			{
				bracket[(8 + i - 1)] = this.table[i * 4 + order[0]][0];
				bracket[i] = this.table[i * 4 + order[1]][0];
			}
		}
	}

	public final byte[] buildOrder(int row) 
	{
		byte[] order = new byte[4];
		order[1] = F;
		byte[] tmp = new byte[4];
		// This local scores hides the field and holds row offsets 0 to 3, which swap moves along
		// with the points.
		byte[] scores = new byte[4];

		byte i = 0;
		for (i = 0; i < 4; i = (byte) (i + 1)) 
		{
			scores[i] = i;
			tmp[i] = (byte) countPoints((byte) (row * 4 + i));
		}
		// These five compare-and-swap steps sort four values into descending order. Example:
		// points [3,7,1,4] become [7,4,3,1], with offsets [1,3,0,2].
		if (tmp[0] < tmp[2]) swap(tmp, scores, 0, 2);
		if (tmp[1] < tmp[3]) swap(tmp, scores, 1, 3);
		if (tmp[0] < tmp[1]) swap(tmp, scores, 0, 1);
		if (tmp[2] < tmp[3]) swap(tmp, scores, 2, 3);
		if (tmp[1] < tmp[2]) swap(tmp, scores, 1, 2);

		// Seeding with randomSeed makes a tie break the same way on every call on this Solver;
		// afterwards the shared generator is reseeded from the clock.
		unnamed.GameResources.random.setSeed(this.randomSeed);
		// Only ties that reach first or second place are broken by random swaps within the tied
		// places.
		if (tmp[0] == tmp[1]) {
			if (tmp[0] == tmp[2]) 
			{
				if (tmp[0] == tmp[3]) 
				{
					swap(tmp, scores, 0, unnamed.GameResources.random.nextInt(4));
					int pnt = unnamed.GameResources.random.nextInt(3);
					swap(tmp, scores, 1, pnt);
				} 
				else 
				{
					swap(tmp, scores, 0, unnamed.GameResources.random.nextInt(3));
					int pnt = unnamed.GameResources.random.nextInt(2);
					swap(tmp, scores, 1, pnt);
				}
			}
			else 
			{
				int pnt = unnamed.GameResources.random.nextInt(2);
				swap(tmp, scores, 0, pnt);
			}
		} 
		else if (tmp[1] == tmp[2]) 
		{
			if (tmp[1] == tmp[3]) 
			{
				swap(tmp, scores, 1, unnamed.GameResources.random.nextInt(3) + 1);
				int pnt = unnamed.GameResources.random.nextInt(2);
				swap(tmp, scores, 2, pnt + 1);
			} 
			else 
			{
				int pnt = unnamed.GameResources.random.nextInt(2);
				swap(tmp, scores, 1, pnt + 1);
			}
		}
		unnamed.GameResources.random.setSeed(System.currentTimeMillis());

		order[0] = scores[0];
		order[1] = scores[1];
		order[2] = scores[2];
		order[3] = scores[3];

		return order;
	}

	private static void swap(byte[] a, byte[] b, int i, int j) {
		byte tmp = a[i];
		a[i] = a[j];
		a[j] = tmp;

		tmp = b[i];
		b[i] = b[j];
		b[j] = tmp;
	}

	public final int countPoints(byte i) 
	{
		// Sums the three matchday cells of row i: 74 counts 3, 2 counts 1, and F or an unplayed 0
		// counts nothing. Example: [id, 74, 2, 1] gives 4.
		int count = 0;
		for (int j = 1; j < table[i].length; j++) {
			switch (table[i][j]) 
			{
			case F:
				break;
			case 74:
				count += 3;
				break;
			case 2:
				count++;
				break;

			}
		}
		return count;
	}

	public final void recordResult(byte mark, byte scoreRow, byte scoreM) 
	{
		int i;
		// Must follow a solve call that returned a Round, because it writes through the row,
		// column, opponentRow, phase and knockoutMatch values that solve left set.
		if (this.groupStage) 
		{
			// A mark of 0 would leave the cell unplayed, and the next solve would return the same
			// match again.
			table[row][column] = mark;
			if (mark == 74) 
			{
				table[opponentRow][column] = F;
			} 
			else 
			{
				if (mark == 2)
					table[opponentRow][column] = 2;
				else if (mark == F)
					table[opponentRow][column] = 74;
			}
			for (i = 0; i < count; i++) 
			{
				if (table[row][0] == unnamed.GameResources.playerIds[i]) scores[i] += scoreRow;
				if (table[opponentRow][0] == unnamed.GameResources.playerIds[i]) scores[i] += scoreM;
			}
			return;
		}
		// In the knockout stage, 74 advances the first side of the pair and any other mark the
		// second. As in solve, phases 3 and 4 also keep the loser at row/2+2.
		if (mark == 74)
		{
			this.nextRoundTeams[(row / 2)] = this.roundTeams[row];

			this.firstWon[knockoutMatch] = true;
			if ((this.phase == 3) || (this.phase == 4))
			{
				this.nextRoundTeams[(row / 2 + 2)] = this.roundTeams[(row + 1)];
			}
		} 
		else 
		{
			this.nextRoundTeams[(row / 2)] = this.roundTeams[(row + 1)];
			if ((this.phase == 3) || (this.phase == 4))
			{
				this.nextRoundTeams[(row / 2 + 2)] = this.roundTeams[row];
			}
		}
		for (i = 0; i < count; i++) 
		{
			if (this.roundTeams[row] == unnamed.GameResources.playerIds[i]) scores[i] += scoreRow;
			if (this.roundTeams[(row + 1)] == unnamed.GameResources.playerIds[i]) scores[i] += scoreM;
		}
		
		// Moves on to the next pair; when row reaches roundTeams.length, the next solve call
		// closes the phase.
		row += 2;
		this.knockoutMatch = (byte) (this.knockoutMatch + 1);
	}
}
