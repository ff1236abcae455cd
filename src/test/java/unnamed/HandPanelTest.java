/*
 * Tests a player's hand: dealt cards stay sorted high to low and leave on removal; melds are split
 * out in a fixed order; the bid menu answers only on FIRE; and cursor keys mark cards so that FIRE
 * plays them or passes. seat() gives each test a freshly booted phone, its graphics and a new
 * BidHand.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import exterior.Phone;

/** A hand's cards and melds, and the player's own hand: the bid menu, picking cards, playing. */
class HandPanelTest {

	private BidHand player;
	private Graphics g;

	@BeforeEach
	void seat() {
		// The phone is booted before its shared graphics are read.
		Phone.boot();
		g = exterior.GameCanvas.graphics;
		player = new BidHand(new GameCanvas(0, 0), 5);
	}

	/**
	 * The cards can be passed in any order, because addTile keeps the hand sorted.
	 */
	private void deal(int... tiles) {
		for (int i = 0; i < tiles.length; i++) {
			player.addTile(tiles[i]);
		}
	}

	@Test
	void addTileKeepsTheHandHighToLowAndRemoveTilesTakesThemOut() {
		deal(20, 53, 0, 33, 21);
		assertArrayEquals(new int[] { 53, 33, 21, 20, 0 }, player.tiles);
		// A selection is set so the test can see removeTiles drop it.
		player.selected = new boolean[5];
		player.removeTiles(new TileHand(new int[] { 21, 53 }, player));
		assertArrayEquals(new int[] { 33, 20, 0 }, player.tiles);
		assertNull(player.selected, "the selection no longer matches");
		player.removeTiles(new TileHand(new int[] { 33, 20, 0 }, player));
		assertNull(player.tiles, "an empty hand is null");
	}

	@Test
	void findMeldsSplitsTheHandInItsOrder() {
		deal(52, 53, 48, 49, 50, 51, 0, 1, 2, 4, 5, 6, 8, 9, 12, 13, 16, 17, 20, 24, 28, 32, 36, 40, 41, 42, 44);
		player.findMelds();
		assertArrayEquals(new int[] { 7, 6, 5, 4, 3, 2, 0 }, player.meldKinds);
		// meldTiles holds ranks, not card numbers.
		int[][] ranks = { { 14, 13 }, { 12, 12, 12, 12 }, { 0, 0, 0, 1, 1, 1 }, { 2, 2, 3, 3, 4, 4 },
				{ 5, 6, 7, 8, 9 }, { 10, 10, 10 }, { 11 } };
		for (int i = 0; i < ranks.length; i++) {
			assertArrayEquals(ranks[i], player.meldTiles[i], "meld " + i);
		}
		// A null hand is an empty one, so the next deal starts from nothing.
		player.tiles = null;
		// These are ranks 0 to 6 with two cards of rank 6, so the straight uses one of them and
		// the other is left as a single.
		deal(0, 4, 8, 12, 16, 20, 24, 25);
		player.findMelds();
		assertArrayEquals(new int[] { 3, 0 }, player.meldKinds, "a straight takes one card of a pair");
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6 }, player.meldTiles[0]);
	}

	@Test
	void bidMenuOffersTheBidsAboveTheHighestAndAnswersOnFire() {
		// -1 means the menu is still open.
		assertEquals(-1, player.handleKey(0, 1, g), "not decided yet");
		assertEquals(-1, player.handleKey(Canvas.RIGHT, 1, g));
		assertEquals(2, player.handleKey(Canvas.FIRE, 1, g), "entry 1 of 不叫, 2分, 3分");
		assertEquals(-1, player.handleKey(Canvas.LEFT, 0, g), "a new menu starts at 不叫 and wraps");
		assertEquals(3, player.handleKey(Canvas.FIRE, 0, g));
		// With 2 as the highest bid, the menu is 不叫 and 3分, and FIRE takes the first entry.
		assertEquals(0, player.handleKey(Canvas.FIRE, 2, g), "不叫");
	}

	@Test
	void cursorSelectsCardsAndFirePlaysThemOrPasses() {
		// The hand sorts to 40, 21, 20, 0, and the cursor starts at index 2.
		deal(0, 20, 21, 40);
		assertNull(player.processInput(null, 0));
		player.processInput(null, Canvas.UP); // the cursor starts in the middle: 20
		player.processInput(null, Canvas.LEFT);
		player.processInput(null, Canvas.UP); // 21
		player.processInput(null, Canvas.RIGHT);
		player.processInput(null, Canvas.RIGHT);
		player.processInput(null, Canvas.RIGHT); // wraps to 40
		player.processInput(null, Canvas.UP);
		player.processInput(null, Canvas.DOWN); // and lets it go
		TileHand pair = player.processInput(null, Canvas.FIRE);
		assertArrayEquals(new int[] { 21, 20 }, pair.tiles);
		assertEquals(TileHand.KIND_DUI_ZI, pair.kind);
		assertSame(player, pair.owner);
		assertArrayEquals(new int[] { 40, 21, 20, 0 }, player.tiles, "playing is the round's call");

		// The cursor stays on 40 after the play, and 21 and 20 are still marked, so the two DOWN
		// presses clear them.
		player.processInput(null, Canvas.LEFT); // wraps to 0
		player.processInput(null, Canvas.LEFT);
		player.processInput(null, Canvas.DOWN);
		player.processInput(null, Canvas.LEFT);
		player.processInput(null, Canvas.DOWN);
		TileHand pass = player.processInput(null, Canvas.FIRE);
		assertNull(pass.tiles, "nothing selected passes");
		assertEquals(TileHand.KIND_NONE, pass.kind);
	}
}
