package unnamed;

/**
 * Picks moves from parallel arrays. candidates[i] lists the ranks of a move and types[i] gives its
 * type. Both arrays are indexed by types.length.
 */
public abstract class MoveSelector {
	// Primary player reference
	public HandPanel primary;

	// Partner player reference
	public HandPanel secondary;

	// Abstract selection method
	public abstract int[] selectHand(TileHand hand, int[][] candidates, int[] types);

	// Selection methods

	// Select the move with lowest score
	public final int[] pickLowest(int[][] candidates, int[] types) {
		int count = types.length;
		int bestScore = 100000; // Large initial value
		int[] bestMove = null;
		int i = 0;
		while (i < count) {
			int s = score(types[i], candidates[i]);
			// Strict less-than, so on a tie the first candidate wins. Returns null for an empty
			// list.
			if (s < bestScore) {
				bestMove = candidates[i];
				bestScore = s;
			}
			i++;
		}
		return bestMove;
	}

	// Select the move with highest score
	public final int[] pickHighest(int[][] candidates, int[] types) {
		int count = types.length;
		int bestScore = 0; // Start from 0
		int[] bestMove = null;
		int i = 0;
		while (i < count) {
			int s = score(types[i], candidates[i]);
			// Every score is at least 1, so starting at 0 still picks a move whenever one exists.
			if (s > bestScore) {
				bestMove = candidates[i];
				bestScore = s;
			}
			i++;
		}
		return bestMove;
	}

	// Score a candidate move for comparison
	private static int score(int type, int[] hand) {
		// Rank weights array
		int[] rankWeights = new int[15];
		rankWeights[1] = 1;
		rankWeights[2] = 2;
		rankWeights[3] = 3;
		rankWeights[4] = 4;
		rankWeights[5] = 5;
		rankWeights[6] = 6;
		rankWeights[7] = 7;
		rankWeights[8] = 8;
		rankWeights[9] = 9;
		rankWeights[10] = 10;
		rankWeights[11] = 100;
		rankWeights[12] = 200;
		rankWeights[13] = 300;
		rankWeights[14] = 400;
		// Only the first rank counts. It must be 0..14 and the type 0..7. Three 11s of type 2 give
		// 100+30+3 = 133.
		int rank = rankWeights[hand[0]];
		// Type weights array
		int[] typeWeights = new int[8];
		typeWeights[1] = 10;
		typeWeights[2] = 20;
		typeWeights[3] = 30;
		typeWeights[4] = 40;
		typeWeights[5] = 50;
		typeWeights[6] = 500;
		typeWeights[7] = 600;
		// Compute score: rank + typeWeight + tileCount
		int tileCount = hand.length;
		int typeWeight = typeWeights[type];
		return rank + typeWeight + tileCount;
	}

	// Attach low singles or pairs to a type 5 or type 2 candidate
	public final int[] findResponse(int[][] candidates, int[] types) {
		int len = types.length;
		int i = 0;
		while (i < len) {
			if (types[i] == 5 && candidates[i][0] < 9) { // Type 5 found, rank < 9
				// A 6-tile type 5 move needs 2 attachments. All are singles or all are pairs, each
				// ranked below 9.
				int attachCount = candidates[i].length / 3; // Need attachCount attachments
				int[] bestAttach = null;
				int attachFound = 0;
				// Find single cards
				int j = 0;
				while (j < len) {
					if (types[j] == 0 && candidates[j][0] < 9) {
						attachFound++;
						bestAttach = concat(bestAttach, candidates[j]);
					}
					if (attachFound == attachCount) {
						return concat(candidates[i], bestAttach);
					}
					j++;
				}
				// Find pairs if not enough single cards
				int pairFound = 0;
				bestAttach = null;
				j = 0;
				while (j < len) {
					if (types[j] == 1 && candidates[j][0] < 9) {
						pairFound++;
						bestAttach = concat(bestAttach, candidates[j]);
					}
					if (pairFound == attachCount) {
						return concat(candidates[i], bestAttach);
					}
					j++;
				}
			} else if (types[i] == 2 && candidates[i][0] < 9) { // Trio found
				int[] trio = candidates[i];
				// Try single card
				int j = 0;
				while (j < len) {
					if (types[j] == 0 && candidates[j][0] < 9) {
						return concat(trio, candidates[j]);
					}
					j++;
				}
				// Try pair
				j = 0;
				while (j < len) {
					if (types[j] == 1 && candidates[j][0] < 9) {
						return concat(trio, candidates[j]);
					}
					j++;
				}
			}
			i++;
		}
		return null;
	}

	// Find the lowest-value play for leading
	public final int[] findLowestPlay(int[][] candidates, int[] types) {
		int[] bestPlay = null;
		int bestScore = 10000;
		// Types are queried in this order
		int[] queryOrder = new int[] { 5, 4, 3, 2, 1, 0 };

		// First pass: only candidates with rank below 11
		for (int ti = 0, len = queryOrder.length; ti < len; ti++) {
			int qtype = queryOrder[ti];
			// Search for matching type with lowest score
			for (int i = 0, cnt = types.length; i < cnt; i++) {
				if (types[i] == qtype) {
					int s = score(types[i], candidates[i]);
					if (s < bestScore && candidates[i][0] < 11) {
						bestScore = s;
						bestPlay = candidates[i];
					}
				}
			}
			// The first type in the order that has any match wins, even if a later type scores
			// lower.
			if (bestPlay != null) return bestPlay;
		}

		// Second pass: no rank limit
		for (int ti = 0, len = queryOrder.length; ti < len; ti++) {
			int qtype = queryOrder[ti];
			for (int i = 0, cnt = types.length; i < cnt; i++) {
				if (types[i] == qtype) {
					int s = score(types[i], candidates[i]);
					if (s < bestScore) {
						bestScore = s;
						bestPlay = candidates[i];
					}
				}
			}
			if (bestPlay != null) return bestPlay;
		}
		// Reached only when no candidate has a type from 0 to 5.
		return pickLowest(candidates, types);
	}

	// Find special moves (types 6 and 7)
	public static int[] findSpecial(TileHand target, int[][] candidates, int[] types) {
		// Type 6 is considered only when the target kind is below 9. Otherwise only type 7 can
		// answer.
		int len = types.length;
		// If target kind is below 9, prefer a type 6 play
		if (target.kind < 9) {
			for (int i = 0; i < len; i++) {
				if (types[i] == 6) {
					return candidates[i];
				}
			}
		}
		// Otherwise fall back to a type 7 play
		for (int i = 0; i < len; i++) {
			if (types[i] == 7) {
				return candidates[i];
			}
		}
		return null;
	}

	// Select move based on target hand type
	public final int[] selectByRule(TileHand target, int[][] candidates, int[] types) {
		switch (target.kind) {
			case 0: // single
			case 1: // pair
			case 2: // triple
				// Find single, pair, or trio of same type with higher rank
				// Takes the first higher match in list order, not the lowest one.
				for (int i = 0, len = types.length; i < len; i++) {
					// Check type matches target type and rank is higher
					if (types[i] == target.kind && candidates[i][0] > target.score) {
						// Return the matching move
						return candidates[i];
					}
				}
				return null;
			case 3:
			case 4:
			case 5:
				// Find moves of same type and same length, or longest available
				return findSameLength(target, candidates, types);
			case 6: // trio + attachment
				// Trio portion
				int[] bestTriple = null;
				for (int i = 0, len = types.length; i < len; i++) {
					if (types[i] == 2 && candidates[i][0] > target.score) {
						bestTriple = candidates[i];
						break;
					}
				}
				if (bestTriple == null) return null;
				// Attachment portion
				for (int i = 0, len = types.length; i < len; i++) {
					// The attachment must match the target's variant and rank below 11.
					if (types[i] == target.variant && candidates[i][0] < 11) {
						return concat(bestTriple, candidates[i]);
					}
				}
				return null;
			case 7: // group + attachments
				// Shift the target's group ranks
				int[] singleRanks = new int[target.meldTiles[0].length];
				for (int i = 0, len = singleRanks.length; i < len; i++) {
					// Each rank of the first meld is multiplied by 4 (3 becomes 12) before the
					// probe hand is built.
					singleRanks[i] = target.meldTiles[0][i] << 2;
				}
				// Find group portion matching converted rank
				int[] bestPlane = findSameLength(new TileHand(singleRanks, null), candidates, types);
				// A 6-tile group needs 2 attachments of the target's variant, each ranked below
				// 12.
				if (bestPlane == null) return null;
				// Count attachments needed
				int attachCount = bestPlane.length / 3;
				// Find attachments
				int attached = 0;
				int[] bestAttach = null;
				for (int i = 0, len = types.length; i < len; i++) {
					if (types[i] == target.variant && candidates[i][0] < 12) {
						bestAttach = concat(bestAttach, candidates[i]);
						attached++;
						if (attached == attachCount) {
							return concat(bestPlane, bestAttach);
						}
					}
				}
				return null;
			case 9:
				for (int i = 0, len = types.length; i < len; i++) {
					// Only a type 6 move with a higher first rank beats kind 9.
					if (types[i] == 6 && candidates[i][0] > target.score) {
						return candidates[i];
					}
				}
				return null;
			default:
				return null;
		}
	}

	// Find move of same type with same or longer length
	private static int[] findSameLength(TileHand h, int[][] candidates, int[] types) {
		// Search for same type and same length, higher rank
		for (int i = 0, len = types.length; i < len; i++) {
			// An exact length match with a higher first rank is preferred.
			if (types[i] == h.kind && candidates[i].length == h.tileCount && candidates[i][0] > h.score) {
				return candidates[i];
			}
		}
		// Search for same type, longer or equal, higher top rank
		for (int i = 0, len = types.length; i < len; i++) {
			if (types[i] == h.kind && candidates[i].length >= h.tileCount && candidates[i][candidates[i].length - 1] > h.meldTiles[0][h.meldTiles[0].length - 1]) {
				// Keeps the top tileCount ranks of a longer move. {3,4,5,6,7} trimmed to 3 gives
				// {5,6,7}.
				int[] result = new int[h.tileCount];
				System.arraycopy(candidates[i], candidates[i].length - h.tileCount, result, 0, h.tileCount);
				return result;
			}
		}
		return null;
	}

	// Concatenate two rank arrays
	private static int[] concat(int[] a, int[] b) {
		// Returns b itself when a is null. b must not be null when a is not.
		if (a == null) return b;
		int[] result = new int[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	// Select move by rank frequency (type-based strategy)
	public final int[] selectByType(TileHand h, int[][] candidates, int[] types) {
		// Calculate rank frequency across all candidates
		int[] freq = new int[15];
		// Counts every occurrence across all candidates, so a rank shared by several moves counts
		// more than once. Ranks must be 0..14.
		for (int i = 0, len = candidates.length; i < len; i++) {
			for (int j = 0, len2 = candidates[i].length; j < len2; j++) {
				freq[candidates[i][j]]++;
			}
		}
		switch (h.kind) {
			case 0: // single
			{
				// Prefer rank 12
				if (freq[12] >= 1 && 12 > h.score) {
					return new int[] { 12 };
				}
				// After rank 12, searches from 14 downward. Ranks counted 4 or more times are
				// skipped.
				for (int i = 14; i > 0; i--) {
					if (freq[i] >= 1 && freq[i] < 4 && i > h.score) {
						return new int[] { i };
					}
				}
				return null;
			}
			case 1: // pair
			{
				// Pairs are searched from rank 0 upward and only up to 12.
				for (int i = 0; i < 13; i++) {
					if (freq[i] >= 2 && freq[i] < 4 && i > h.score) {
						return new int[] { i, i };
					}
				}
				return null;
			}
			case 2: // triple
			{
				return findTriple(h, freq);
			}
			case 3: // run of singles
			{
				int start = h.score;
				int len = h.tileCount;
				if (start + len >= 11) return null;
				// The run starts above the target and ends at 10 at most. A score of 3 and length
				// 5 allow starts 4 to 6.
				for (int s = 11 - len, i = start + 1; i <= s; i++) {
					boolean valid = true;
					int[] run = new int[len];
					for (int j = 0; j < len; j++) {
						if (freq[j + i] < 1) {
							valid = false;
							break;
						}
						run[j] = i + j;
					}
					if (valid) {
						return run;
					}
				}
				return null;
			}
			case 4: // run of pairs
			{
				int start = h.score;
				int pairCount = h.tileCount / 2;
				if (start + pairCount >= 11) return null;
				// A 6-tile run of pairs is 3 pairs, so it may start no higher than 8.
				for (int s = 11 - pairCount, i = start + 1; i <= s; i++) {
					boolean valid = true;
					int[] run = new int[pairCount << 1];
					for (int j = 0; j < pairCount; j++) {
						if (freq[j + i] < 2) {
							valid = false;
							break;
						}
						run[j << 1] = i + j;
						run[(j << 1) + 1] = i + j;
					}
					if (valid) {
						return run;
					}
				}
				return null;
			}
			case 6: // trio + attachment
			{
				int[] trio = findTriple(h, freq);
				if (trio == null) return null;
				// Try a candidate of the target's attachment type first
				for (int i = 0, len = types.length; i < len; i++) {
					// The attachment's rank must differ from the trio's.
					if (types[i] == h.variant && candidates[i][0] < 11 && candidates[i][0] != trio[0]) {
						return concat(trio, candidates[i]);
					}
				}
				// Build the attachment from rank counts (smallest rank first)
				for (int i = 0; i < 15; i++) {
					// Variant 0 takes a single. Any other variant takes a pair.
					if (h.variant == 0) {
						if (freq[i] >= 1 && freq[i] < 4 && i != trio[0]) {
							return concat(trio, new int[] { i });
						}
					} else if (freq[i] >= 2 && freq[i] < 4 && i != trio[0]) {
						return concat(trio, new int[] { i, i });
					}
				}
				return null;
			}
			default:
				return null;
		}
	}

	// Find a triple of the smallest rank higher than target
	private static int[] findTriple(TileHand h, int[] freq) {
		// Needs exactly three of a rank from 0 to 12, and takes the smallest above the target's
		// score.
		for (int i = 0; i < 13; i++) {
			if (freq[i] == 3 && i > h.score) {
				return new int[] { i, i, i };
			}
		}
		return null;
	}
}
