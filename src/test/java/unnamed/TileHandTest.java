package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Which mix of cards is which hand. Card t has rank t / 4 (0 is a 3, 12 a 2); 52 and 53 are the jokers. */
class TileHandTest {

	private static void assertHand(int kind, int variant, int score, int... tiles) {
		TileHand hand = new TileHand(tiles, null);
		assertEquals(kind, hand.kind, "kind");
		assertEquals(variant, hand.variant, "variant");
		assertEquals(score, hand.score, "score");
		assertEquals(tiles.length, hand.tileCount);
	}

	@Test
	void recognisesEveryKind() {
		assertHand(TileHand.KIND_DAN_ZHANG, -1, 5, 20);
		assertHand(TileHand.KIND_DAN_ZHANG, -1, 14, 53);
		assertHand(TileHand.KIND_DUI_ZI, -1, 5, 20, 21);
		assertHand(TileHand.KIND_SAN_ZHANG, -1, 5, 20, 21, 22);
		assertHand(TileHand.KIND_SHUN_ZI, -1, 0, 0, 4, 8, 12, 16, 20);
		assertHand(TileHand.KIND_LIANDUI, -1, 0, 0, 1, 4, 5, 8, 9);
		assertHand(TileHand.KIND_SAN_SHUN, -1, 0, 0, 1, 2, 4, 5, 6);
		assertHand(TileHand.KIND_SAN_DAI, 0, 5, 20, 21, 22, 40);
		assertHand(TileHand.KIND_SAN_DAI, 1, 5, 20, 21, 22, 40, 41);
		assertHand(TileHand.KIND_FEIJI, 0, 0, 0, 1, 2, 4, 5, 6, 40, 44);
		assertHand(TileHand.KIND_FEIJI, 1, 0, 0, 1, 2, 4, 5, 6, 40, 41, 44, 45);
		assertHand(TileHand.KIND_SI_DAI, 0, 5, 20, 21, 22, 23, 40, 44);
		assertHand(TileHand.KIND_SI_DAI, 1, 5, 20, 21, 22, 23, 40, 41, 44, 45);
		assertHand(TileHand.KIND_ZHA_DAN, -1, 5, 20, 21, 22, 23);
		assertHand(TileHand.KIND_WANG_ZHA, -1, 14, 52, 53);
	}

	@Test
	void aMixThatIsNoHandAndAPass() {
		assertHand(-1, -1, 0, 0, 4); // two singles
		assertHand(-1, -1, 0, 0, 1, 8, 9); // two pairs
		assertHand(-1, -1, 0, 0, 4, 8, 12); // four in a row is no straight
		assertHand(-1, -1, 0, 0, 1, 2, 4, 5, 6, 40); // a plane needs a card for each triple

		TileHand pass = new TileHand(null, null);
		assertEquals(TileHand.KIND_NONE, pass.kind);
		assertEquals(0, pass.tileCount);
		assertNull(pass.tiles);
	}
}
