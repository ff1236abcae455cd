/*
 * Tests the computer seats without a running round. Hands are BiddingPlayer objects on fresh
 * GameCanvas seats, filled with addTile, and the choosers are asked for moves through
 * MoveSelector.selectHand after the hand's findMelds. Each test gets a fresh static DealManager,
 * whose bidLevel the bid test changes. Choosers answer in ranks, where a card's rank is its number
 * divided by 4, as the expected arrays show: 20 gives 5, 36 gives 9, and 52 and 53 give 13 and 14.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import exterior.Phone;

/** The computer seats: the bid from hand strength, and the moves their choosers pick. */
class ComputerPlayersTest {

	@BeforeEach
	void round() {
		Phone.boot();
		DealManager.instance = new DealManager();
	}

	private static BiddingPlayer hand(int... tiles) {
		BiddingPlayer hand = new BiddingPlayer(new GameCanvas(0, 0), 0);
		for (int i = 0; i < tiles.length; i++) {
			hand.addTile(tiles[i]);
		}
		return hand;
	}

	/**
	 * findMelds must run first, because selectHand takes the meldTiles and meldKinds it fills. A
	 * null previous play means leading a trick.
	 */
	private static int[] choose(MoveSelector chooser, TileHand previous, HandPanel hand) {
		hand.findMelds();
		return chooser.selectHand(previous, hand.meldTiles, hand.meldKinds);
	}

	/**
	 * The owner's style is set before the play is built; style 1 marks the landlord, as the round
	 * test's stage does.
	 */
	private static TileHand played(HandPanel owner, int style, int... tiles) {
		owner.style = style;
		return new TileHand(tiles, owner);
	}

	@Test
	void bidFollowsHandStrengthOnTheEighthFrame() {
		// Hands in rising strength, expected to bid 0 to 3; the messages in said are indexed by
		// that bid.
		int[][] hands = { { 0, 20 }, { 20, 21, 22, 23, 44, 45, 46, 48 }, { 20, 21, 22, 23, 44, 45, 46, 52 },
				{ 52, 53, 48, 49, 50, 51 } };
		String[] said = { "不叫", "一分", "两分", "三分" };
		for (int bid = 0; bid < 4; bid++) {
			BiddingPlayer player = hand(hands[bid]);
			// handleKey returns -1 on frames 1 to 7 and only gives the bid on the eighth call.
			for (int frame = 1; frame < 8; frame++) {
				assertEquals(-1, player.handleKey(0, 0, null), "frame " + frame);
			}
			assertEquals(bid, player.handleKey(0, 0, null));
			assertEquals(said[bid], player.owner.message);
		}
		// With bidLevel already 3, the strongest hand bids 0 because it cannot go above the
		// highest bid.
		Phone.set(DealManager.instance, "bidLevel", Integer.valueOf(3));
		BiddingPlayer outbid = hand(hands[3]);
		for (int frame = 1; frame < 8; frame++) {
			outbid.handleKey(0, 3, null);
		}
		assertEquals(0, outbid.handleKey(0, 3, null), "no bid unless above the highest");
	}

	@Test
	void playsTheChoosersRanksAsItsOwnCardsAfterAWait() {
		BiddingPlayer player = hand(0, 1, 2, 20, 44);
		player.listener = new DefaultChooser(player, player);
		// processInput returns null for nine frames and the move on the tenth.
		for (int frame = 1; frame < 10; frame++) {
			assertNull(player.processInput(null, 0), "frame " + frame);
		}
		TileHand move = player.processInput(null, 0);
		assertArrayEquals(new int[] { 2, 1, 0, 20 }, move.tiles, "a low triple leads with a low single");
		assertEquals(TileHand.KIND_SAN_DAI, move.kind);
		assertArrayEquals(new int[] { 44, 20, 2, 1, 0 }, player.tiles, "removing them is the round's call");

		// The hand is reset to a single card, 53, against a rocket of 52 and 53. After ten frames
		// the answer carries null tiles, which is a pass.
		player.tiles = null;
		player.addTile(53);
		TileHand answer = null;
		for (int frame = 1; frame <= 10; frame++) {
			answer = player.processInput(new TileHand(new int[] { 52, 53 }, hand(1)), 0);
		}
		assertNull(answer.tiles, "nothing beats a rocket: a pass");
	}

	@Test
	void leadingTheAggressiveChooserOpensLowWhileTheNextHandIsLong() {
		// The player holds ranks 8, 8, 2, 4, 6 and 10. DefaultChooser leads the pair of 8s, and
		// AggressiveChooser does the same when its second hand holds one card.
		BiddingPlayer player = hand(32, 33, 8, 16, 24, 40);
		assertArrayEquals(new int[] { 8, 8 }, choose(new DefaultChooser(player, hand()), null, player));
		BiddingPlayer longHand = hand(0, 4, 8, 12, 16, 20, 24, 28);
		// When its second hand holds eight cards, AggressiveChooser leads the lowest single, rank
		// 2.
		assertArrayEquals(new int[] { 2 }, choose(new AggressiveChooser(player, longHand), null, player));
		assertArrayEquals(new int[] { 8, 8 }, choose(new AggressiveChooser(player, hand(0)), null, player));

		// A pair of rank 3 and a single of rank 12 make two melds, so the single is led.
		BiddingPlayer twoMelds = hand(12, 13, 48);
		assertArrayEquals(new int[] { 12 }, choose(new ConservativeChooser(player, player), null, twoMelds),
				"down to two melds it leads the highest");
	}

	@Test
	void followingTheDefaultChooserSplitsAPairOnlyAgainstANearlyEmptyHand() {
		// The player holds ranks 9, 9, 1 and 2, so only a 9 beats the single 5. It is played
		// against a three-card hand but held back against an eight-card one.
		BiddingPlayer player = hand(36, 37, 4, 8);
		DefaultChooser chooser = new DefaultChooser(hand(), hand());
		assertArrayEquals(new int[] { 9 }, choose(chooser, played(hand(1, 2, 3), 1, 20), player));
		assertNull(choose(chooser, played(hand(0, 4, 8, 12, 16, 20, 24, 28), 1, 20), player));
	}

	@Test
	void followingTheConservativeChooserLetsAPartnersHighCardGo() {
		// The player holds ranks 0, 8 and 11. A rank 3 single is answered with 8, a farmer's 9
		// with a pass, and the landlord's 9 with 11.
		BiddingPlayer player = hand(0, 32, 44);
		ConservativeChooser chooser = new ConservativeChooser(hand(), hand());
		BiddingPlayer other = hand(5);
		assertArrayEquals(new int[] { 8 }, choose(chooser, played(other, 0, 12), player));
		assertNull(choose(chooser, played(other, 0, 36), player), "a farmer's 9 is left to stand");
		assertArrayEquals(new int[] { 11 }, choose(chooser, played(other, 1, 36), player), "the landlord's is not");
	}

	@Test
	void followingTheAggressiveChooserBombsWhereTheConservativeOneWaits() {
		// The player holds a bomb of rank 0 plus ranks 4 and 7, facing the landlord's pair of 5s.
		// The aggressive chooser bombs when the hand before holds ten cards; the conservative one
		// waits, and bombs only when that hand is down to one card.
		BiddingPlayer player = hand(0, 1, 2, 3, 16, 28);
		BiddingPlayer before = hand(4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
		TileHand pair = played(hand(20), 1, 20, 21);
		assertArrayEquals(new int[] { 0, 0, 0, 0 }, choose(new AggressiveChooser(before, hand()), pair, player));
		assertNull(choose(new ConservativeChooser(before, hand()), pair, player));
		assertArrayEquals(new int[] { 0, 0, 0, 0 }, choose(new ConservativeChooser(hand(4), hand()), pair, player));
	}

	@Test
	void moveSelectorAnswersEachKind() {
		MoveSelector chooser = new DefaultChooser(hand(), hand());
		// Kind numbers follow from these arrays: 0 single, 1 pair, 2 triple, 3 straight, 6 bomb, 7
		// rocket.
		int[][] straight = { { 3, 4, 5, 6, 7, 8, 9 } };
		// A five-card straight of ranks 0 to 4 is answered from the seven-card run 3 to 9 by its
		// top five, 5 to 9.
		assertArrayEquals(new int[] { 5, 6, 7, 8, 9 },
				chooser.selectByRule(new TileHand(new int[] { 0, 4, 8, 12, 16 }, null), straight, new int[] { 3 }),
				"the top of a longer straight");
		int[][] melds = { { 7, 7, 7 }, { 2 }, { 11 } };
		// A triple of rank 5 with a single is answered by the triple 7s plus the lowest single, 2.
		assertArrayEquals(new int[] { 7, 7, 7, 2 },
				chooser.selectByRule(new TileHand(new int[] { 20, 21, 22, 40 }, null), melds, new int[] { 2, 0, 0 }));
		int[][] bombs = { { 3, 3, 3, 3 }, { 9, 9, 9, 9 } };
		// Against a bomb of rank 5, the bomb of 3s is too low and the bomb of 9s is chosen.
		assertArrayEquals(new int[] { 9, 9, 9, 9 },
				chooser.selectByRule(new TileHand(new int[] { 20, 21, 22, 23 }, null), bombs, new int[] { 6, 6 }));
		int[][] rocket = { { 9, 9, 9, 9 }, { 14, 13 } };
		TileHand bomb = new TileHand(new int[] { 40, 41, 42, 43 }, null);
		// Against a bomb of rank 10, the bomb of 9s is too low, so findSpecial falls back to the
		// rocket.
		assertArrayEquals(new int[] { 14, 13 }, MoveSelector.findSpecial(bomb, rocket, new int[] { 6, 7 }));
		int[][] high = { { 11, 11 }, { 12 }, { 0, 0, 0, 0 } };
		// The pair of 11s is led ahead of the single 12 and the bomb.
		assertArrayEquals(new int[] { 11, 11 }, chooser.findLowestPlay(high, new int[] { 1, 0, 6 }),
				"high cards lead only when nothing lower is left");
	}
}
