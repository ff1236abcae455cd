/*
 * Plays rounds through the canvas. The BeforeEach fixes the seat ids to 0, 1 and 2, requests scene
 * 2, and runs frames until preloading has created DealManager.instance; it keeps that round's
 * hands array. Tests either let dealing and bidding run, pressing keys only on the player's turn,
 * or use stage to jump straight to play with chosen cards. Seat 2 is the player throughout. The
 * states seen here are 1 shuffle, 3 bidding, 4 play, 5 result, 6 the pause after two passes, 7
 * in-game menu, 8 help and 10 the bomb animation.
 */
package unnamed;

import static exterior.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import exterior.GameMenuScreen;
import exterior.MediaAssets;

/** Jobs 9 to 12: a round entered through the canvas, its deal, bids, tricks, result and menu. */
class DealManagerTest {

	private DealManager round;
	private HandPanel[] hands;

	@BeforeEach
	void enterARound() {
		boot();
		DealManager.setSeatIds(new int[] { 0, 1, 2 });
		canvas.requestScene(2);
		frames(1);
		assertTrue(framesUntil(() -> DealManager.instance != null, 60), "the round's assets preload");
		round = DealManager.instance;
		hands = (HandPanel[]) field(round, "hands");
	}

	private int state() {
		return intField(round, "state");
	}

	/** Skips to play: seats the landlord, gives each hand its cards and the player the turn. */
	private void stage(int landlord, int[] right, int[] left, int[] player) {
		int[][] cards = { right, left, player };
		for (int seat = 0; seat < 3; seat++) {
			// The old cards are dropped so that addTile builds each hand from the given cards
			// only.
			hands[seat].tiles = null;
			for (int i = 0; i < cards[seat].length; i++) {
				hands[seat].addTile(cards[seat][i]);
			}
			hands[seat].style = seat == landlord ? 1 : 0;
		}
		// assignRoles is run by reflection after the styles are set. The fields after it put the
		// round in play at bid 1 with seat 2 to move.
		call(round, "assignRoles");
		set(round, "state", Integer.valueOf(4));
		set(round, "bidLevel", Integer.valueOf(1));
		set(round, "currentSeat", Integer.valueOf(2));
	}

	private void trick(HandPanel owner, int... tiles) {
		// The earlier play is set both as the owner's pending hand and as the round's lastPlay, so
		// the player must beat it.
		owner.pending = new TileHand(tiles, owner);
		set(round, "lastPlay", owner.pending);
	}

	/** Picks the player's cards with the cursor keys, then plays them with FIRE. */
	private void play(int... tiles) {
		// Clears any selection left from a refused play before picking new cards.
		hands[2].selected = null;
		frames(1);
		for (int t = 0; t < tiles.length; t++) {
			// Finds each card's position in the player's tiles, which are kept high to low, for
			// example 28, 5, 4.
			int index = 0;
			while (hands[2].tiles[index] != tiles[t]) {
				index++;
			}
			while (intField(hands[2], "cursor") != index) {
				press(Canvas.RIGHT);
			}
			// UP marks the card under the cursor. With nothing marked, FIRE is a pass.
			press(Canvas.UP);
		}
		press(Canvas.FIRE);
	}

	/** Runs the bidding to its end, pressing the keys whenever the bid is the player's. */
	private void bid(int... keys) {
		int[] deck = (int[]) field(round, "deck");
		for (int frame = 0; state() == 3; frame++) {
			assertTrue(frame < 100, "bidding ends");
			// The bidder for each bid round is (deck[0] + bidRound) % 3; keys are pressed only
			// when that is seat 2, and other turns just run a frame.
			if ((deck[0] + intField(round, "bidRound")) % 3 == 2) {
				for (int i = 0; i < keys.length; i++) {
					press(keys[i]);
				}
			} else {
				frames(1);
			}
		}
	}

	private TileHand lastPlay() {
		return (TileHand) field(round, "lastPlay");
	}

	@Test
	void dealsSeventeenEachThenTheTopBidderTakesTheBottomCards() {
		assertTrue(framesUntil(() -> state() == 3, 60));
		boolean[] dealt = new boolean[54];
		int[] deck = (int[]) field(round, "deck");
		// The three bottom cards are marked first, so the loop below proves the 51 dealt cards and
		// these 3 are all different.
		for (int i = 51; i < 54; i++) {
			dealt[deck[i]] = true;
		}
		for (int seat = 0; seat < 3; seat++) {
			assertEquals(17, hands[seat].tiles.length);
			for (int i = 0; i < 17; i++) {
				assertFalse(dealt[hands[seat].tiles[i]], "each card once");
				dealt[hands[seat].tiles[i]] = true;
			}
		}

		bid(Canvas.LEFT, Canvas.FIRE); // the bid menu wraps to its last entry, 3
		assertEquals(4, state());
		assertEquals(3, round.getBidLevel(), "3 ends the bidding, whoever bid it");
		// After bidding, currentSeat holds the landlord, who also gets the three bottom cards, for
		// 20 in all.
		int landlord = intField(round, "currentSeat");
		assertSame(field(round, "bidLeader"), hands[landlord]);
		for (int seat = 0; seat < 3; seat++) {
			assertEquals(seat == landlord ? 1 : 0, hands[seat].style);
			assertEquals(seat == landlord ? 20 : 17, hands[seat].tiles.length);
		}
		int[] bottom = (int[]) field(round, "bottomCards");
		for (int i = 0; i < 3; i++) {
			int card = bottom[i];
			assertTrue(java.util.Arrays.stream(hands[landlord].tiles).anyMatch(t -> t == card));
		}
		// Choosers go by position from the landlord: the landlord uses the default one, the next
		// seat the conservative one and the seat after that the aggressive one.
		assertTrue(hands[landlord].listener instanceof DefaultChooser);
		assertTrue(hands[(landlord + 1) % 3].listener instanceof ConservativeChooser);
		assertTrue(hands[(landlord + 2) % 3].listener instanceof AggressiveChooser);
	}

	@Test
	void noBidDealsAgain() {
		assertTrue(framesUntil(() -> state() == 3, 60));
		// The computer hands are cut to one low card each, so their strength earns no bid, as with
		// the weak hand in the chooser tests.
		hands[0].tiles = new int[] { 0 };
		hands[1].tiles = new int[] { 4 };
		bid(Canvas.FIRE); // 不叫
		assertEquals(1, state(), "shuffle again");
		// A redeal builds a new hands array, and the player's new hand is empty until the next
		// deal.
		assertNotSame(hands, field(round, "hands"));
		assertNull(((HandPanel[]) field(round, "hands"))[2].tiles);
	}

	@Test
	void thePlayerMustBeatTheTrickAndCannotPassAsTheOpener() {
		// With no earlier play, an empty FIRE is refused and the turn stays with the player.
		stage(1, new int[] { 0, 1, 2, 3, 8 }, new int[] { 9, 10, 11 }, new int[] { 4, 5, 24, 25, 28 });
		play();
		assertEquals(2, intField(round, "currentSeat"), "a pass cannot open a trick");
		assertNull(lastPlay());
		assertEquals(5, hands[2].tiles.length);

		// The pair to beat is rank 4. The player's pair of rank 1 is refused, a lone single is
		// refused, and the pair of rank 6 is accepted.
		trick(hands[1], 16, 17);
		play(4, 5);
		assertEquals(5, hands[2].tiles.length, "a lower pair is refused");
		play(28);
		assertEquals(5, hands[2].tiles.length, "a single does not answer a pair");
		assertEquals(2, intField(round, "currentSeat"));
		play(24, 25);
		assertArrayEquals(new int[] { 25, 24 }, lastPlay().tiles);
		assertArrayEquals(new int[] { 28, 5, 4 }, hands[2].tiles);
		assertEquals(0, intField(round, "currentSeat"), "the turn moves on");
	}

	@Test
	void bombsAndTheRocketBeatOtherKindsAndDoubleTheMultiplier() {
		// A bomb of rank 12 refuses the player's bomb of rank 10. The rocket beats it, doubles the
		// multiplier to 2 and runs the bomb animation for up to 10 frames.
		stage(1, new int[] { 0, 1, 2, 3, 8 }, new int[] { 9, 10, 11 }, new int[] { 0, 40, 41, 42, 43, 52, 53 });
		trick(hands[1], 48, 49, 50, 51);
		play(40, 41, 42, 43);
		assertEquals(7, hands[2].tiles.length, "a lower bomb is refused");
		play(52, 53);
		assertEquals(10, state(), "the bomb animation");
		assertEquals(2, intField(round, "multiplier"));
		assertTrue(framesUntil(() -> state() == 4, 10));

		set(round, "currentSeat", Integer.valueOf(2));
		// Back on the player's turn, the bomb of rank 10 now beats a pair of rank 11, and the
		// multiplier doubles again to 4.
		trick(hands[1], 44, 45);
		play(40, 41, 42, 43);
		assertArrayEquals(new int[] { 0 }, hands[2].tiles, "a bomb beats a pair");
		assertEquals(4, intField(round, "multiplier"));
	}

	@Test
	void twoPassesClearTheTrick() {
		// Seat 0 leads the rocket. The computer in seat 1 cannot beat it and passes, then the
		// player's pass is the second one, which clears the trick.
		stage(0, new int[] { 0, 1, 2, 3, 8 }, new int[] { 9, 12 }, new int[] { 16, 20 });
		trick(hands[0], 52, 53);
		set(round, "currentSeat", Integer.valueOf(1));
		assertTrue(framesUntil(() -> intField(round, "currentSeat") == 2, 20), "the computer passes");
		assertEquals(1, intField(round, "passCount"));
		assertEquals("过", hands[1].owner.message);
		play();
		assertEquals(6, state());
		assertTrue(framesUntil(() -> state() == 4, 10));
		assertNull(lastPlay());
		assertEquals(0, intField(round, "currentSeat"), "the rocket's owner leads again");
		assertNull(hands[0].pending);
	}

	@Test
	void theLastCardEndsTheRoundWithScoresSavedToRecordOne() throws Exception {
		byte[] before = RecordStore.openRecordStore("save", false).getRecord(1);
		// The player is landlord with one card left; the bid is set to 2 and the multiplier to 2
		// before the last play.
		stage(2, new int[] { 0, 1, 2, 3, 8 }, new int[] { 9, 10, 11 }, new int[] { 20 });
		set(round, "bidLevel", Integer.valueOf(2));
		set(round, "multiplier", Integer.valueOf(2));
		play(20);
		assertEquals(5, state());
		frames(1);
		GameCanvas[] seats = (GameCanvas[]) field(round, "seats");
		// Each farmer loses bid times multiplier, 2 x 2 = 4, and the landlord wins both amounts,
		// 8.
		assertEquals(8, seats[2].lastDelta, "bid 2 x multiplier 2, the landlord's side double");
		assertEquals(-4, seats[0].lastDelta);
		assertEquals(-4, seats[1].lastDelta);

		byte[] after = RecordStore.openRecordStore("save", false).getRecord(1);
		// Progress uses 8 bytes per player, wins at 1 + 8p and losses at 5 + 8p. With seat ids 0,
		// 1 and 2, this is player 2's win at 17 and the losses at 5 and 13.
		assertEquals(MediaAssets.readInt(before, 17) + 1, MediaAssets.readInt(after, 17), "player 2 won");
		assertEquals(MediaAssets.readInt(before, 5) + 1, MediaAssets.readInt(after, 5), "player 0 lost");
		assertEquals(MediaAssets.readInt(before, 13) + 1, MediaAssets.readInt(after, 13), "player 1 lost");

		// Ten frames let the result screen settle before any key moves on.
		frames(10);
		press(Canvas.UP);
		assertEquals(1, state(), "any key deals the next round");
		assertEquals(8, seats[2].totalScore, "scores run on across rounds");
	}

	@Test
	void inGameMenuResumesTogglesSoundShowsHelpAndExits() {
		stage(1, new int[] { 0, 1 }, new int[] { 9, 10 }, new int[] { 20, 24 });
		// -21 opens the in-game menu. From the first entry, one DOWN is the sound toggle and two
		// DOWNs are help.
		press(-21);
		assertEquals(7, state());
		byte sound = MediaAssets.slot2Data[0];
		press(Canvas.DOWN);
		press(Canvas.FIRE);
		assertEquals(1 - sound, MediaAssets.slot2Data[0]);
		press(Canvas.DOWN);
		press(Canvas.FIRE);
		assertEquals(8, state(), "help");
		frames(1);
		StringBuffer[] lines = (StringBuffer[]) field(round, "helpLines");
		assertNotNull(lines);
		// Help scrolls with the same limit as the main menu's help: lines minus visible lines plus
		// 3, not below 0.
		int most = Math.max(0, lines.length - intField(round, "helpVisibleLines") + 3);
		for (int k = 0; k < most + 3; k++) {
			press(Canvas.DOWN);
		}
		assertEquals(most, intField(round, "helpScroll"), "help scrolls within its text");
		press(Canvas.FIRE);
		assertEquals(7, state());
		// Returning from help leaves the menu cursor on help, so two UPs reach resume.
		press(Canvas.UP);
		press(Canvas.UP);
		press(Canvas.FIRE);
		assertEquals(4, state(), "resumed");

		press(-21);
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		press(Canvas.FIRE);
		// Inside help, -21 goes back to the menu just as FIRE does.
		press(-21);
		assertEquals(7, state(), "the menu key goes back from help to the menu");
		press(Canvas.UP);
		press(Canvas.UP);
		press(Canvas.FIRE);
		assertEquals(4, state(), "resumed after help was left with the menu key");

		press(-21);
		// Exit is the last entry and choosing it returns to the main menu with
		// DealManager.instance cleared.
		press(Canvas.UP); // wraps to exit
		press(Canvas.FIRE);
		frames(1);
		assertTrue(scene() instanceof GameMenuScreen);
		assertNull(DealManager.instance);
	}
}
