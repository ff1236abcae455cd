/*
 * Drives the main menu scene through the shared Phone host with key presses and single frames, and
 * reads private fields by reflection to check what each press did. The tests cover the carousel,
 * help and about scrolling, the paged more screen, the sound setting kept in record 2, and player
 * select, which preloads assets and then starts a round. Each test starts from the BeforeEach,
 * which boots the host, requests scene 1 and runs frames until the menu's state is 1. The open and
 * drawnDigits helpers rely on that starting point.
 */
package exterior;

import static exterior.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.DealManager;

/** Jobs 2 to 6 and 8: the main menu and what it opens, driven by keys through GameCanvas. */
class GameMenuScreenTest {

	/**
	 * The scene under test, cast from whatever the canvas shows after scene 1 has been requested
	 * and one frame has run.
	 */
	private GameMenuScreen menu;

	@BeforeEach
	void toTheMainMenu() {
		boot();
		canvas.requestScene(1);
		frames(1);
		menu = (GameMenuScreen) scene();
		// The menu only reaches state 1, the state in which open turns the carousel, after its
		// title animation. Twenty frames is the bound before the test fails.
		assertTrue(framesUntil(() -> intField(menu, "state") == 1, 20), "the title slides in");
		frames(1);
	}

	private int state() {
		return intField(menu, "state");
	}

	/** Turns the carousel to the item and opens it. */
	private void open(int item) {
		// Carousel keys are only meaningful in state 1, so opening from any other state fails here
		// first.
		assertEquals(1, state());
		// Always turns right until the index matches. LEFT from 0 lands on 5, so there are six
		// items and at most five turns are needed; the bound of 6 stops a carousel that never
		// reaches the item.
		for (int turns = 0; intField(menu, "selectedIndex") != item; turns++) {
			assertTrue(turns < 6);
			press(Canvas.RIGHT);
		}
		press(Canvas.FIRE);
	}

	@Test
	void carouselTurnsBothWaysWithWrapAroundAndOpensEachItem() {
		// Kept as a copy of the starting order, because the menu rotates its own array in place as
		// it turns.
		Image[] icons = ((Image[]) field(menu, "menuIcons")).clone();
		// LEFT from item 0 wraps to 5, and slot 0 of the icon array now holds the old icons[1], so
		// the icons rotate against the index.
		press(Canvas.LEFT);
		assertEquals(5, intField(menu, "selectedIndex"));
		assertSame(icons[1], ((Image[]) field(menu, "menuIcons"))[0]);
		// DOWN turns like RIGHT: 5 wraps to 0, RIGHT goes on to 1, and two turns the other way
		// leave the old icons[5] in slot 0.
		press(Canvas.DOWN);
		press(Canvas.RIGHT);
		assertEquals(1, intField(menu, "selectedIndex"));
		assertSame(icons[5], ((Image[]) field(menu, "menuIcons"))[0]);
		// UP turns like LEFT, from 1 back to 0, which restores the original icon order.
		press(Canvas.UP);
		assertEquals(0, intField(menu, "selectedIndex"));
		assertSame(icons[0], ((Image[]) field(menu, "menuIcons"))[0]);

		int[] states = { 6, 5, 2, 4, 3 }; // start, settings, help, more, about
		// Item 0 is left out because starting a game leaves the menu. The states array is indexed
		// by item number.
		for (int item = 1; item < 5; item++) {
			open(item);
			assertEquals(states[item], state());
			// Raw key -22 backs out of each opened screen to state 1 without resetting the
			// selected index.
			press(-22);
			assertEquals(1, state());
		}
		// The loop leaves the index at 4, so this press opens item 4, about, whose state is 3.
		press(-22);
		assertEquals(3, state(), "the right soft key opens the item too");
	}

	@Test
	void helpAndAboutScrollWithinTheirTextAndGoBack() {
		// Parallel arrays of field names: index 0 is help (item 2) and index 1 is about (item 4).
		String[] texts = { "helpText", "aboutText" };
		String[] scrolls = { "helpScrollPosition", "aboutScrollPosition" };
		for (int i = 0; i < 2; i++) {
			open(i == 0 ? 2 : 4);
			// The wrapped lines are read only after a frame has run, because leaving the screen
			// clears them and they are built again on the next visit.
			frames(1);
			StringBuffer[] lines = (StringBuffer[]) field(menu, texts[i]);
			assertTrue(lines.length > 1 && lines[0].length() > 0);
			// UP at the top keeps the scroll position at 0.
			press(Canvas.UP);
			assertEquals(0, intField(menu, scrolls[i]));
			// The largest scroll position is the line count minus the visible lines plus 3, never
			// below 0. For example, 20 lines with 12 visible give 11; five extra DOWN presses then
			// show the position is clamped there.
			int most = Math.max(0, lines.length - intField(menu, "maxVisibleLines") + 3);
			for (int k = 0; k < most + 5; k++) {
				press(Canvas.DOWN);
			}
			assertEquals(most, intField(menu, scrolls[i]));
			press(Canvas.FIRE);
			assertEquals(1, state());
			assertNull(field(menu, texts[i]), "the text is wrapped again on the next visit");
		}
	}

	@Test
	void morePagesTurnRoundAndEitherSoftKeyGoesBack() {
		// Item 3 is the more screen; its pages are images 44 to 46, and a frame runs after each
		// key so the scene picks up the new page.
		open(3);
		frames(1);
		assertSame(MediaAssets.getInstance().getImage(44), field(menu, "helpImage"));
		// UP from the first page, 44, wraps to the last, 46. The two DOWN presses after it go 46
		// to 44 to 45.
		press(Canvas.UP);
		frames(1);
		assertSame(MediaAssets.getInstance().getImage(46), field(menu, "helpImage"));
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		frames(1);
		assertSame(MediaAssets.getInstance().getImage(45), field(menu, "helpImage"));
		// Leaving with -21 clears helpImage and also releases all three page images from
		// MediaAssets' static cache.
		press(-21);
		assertEquals(1, state());
		assertNull(field(menu, "helpImage"));
		for (int id = 44; id <= 46; id++) {
			assertNull(((Image[]) field(MediaAssets.class, "images"))[id], "image " + id + " released");
		}
	}

	@Test
	void soundSettingIsStoredInRecordTwo() throws Exception {
		// In settings, -22 and RIGHT store 0 while LEFT and -21 store 1. Each of these keys also
		// returns to the menu, which the next open's state check requires.
		open(1);
		press(-22);
		assertEquals(1, state());
		assertEquals(0, storedSound());
		open(1);
		press(Canvas.LEFT);
		assertEquals(1, storedSound());
		open(1);
		press(Canvas.RIGHT);
		assertEquals(0, storedSound());
		// Clearing the cached settings and reloading them shows the value comes back from record 2
		// and not from memory.
		MediaAssets.slot2Data = null;
		MediaAssets.loadSettings();
		assertEquals(0, MediaAssets.slot2Data[0], "the next start reads the setting back");
		open(1);
		press(-21);
		assertEquals(1, storedSound());
	}

	/**
	 * Reads byte 0 of record 2 straight from the "save" store and checks that it matches the
	 * cached slot2Data, so the stored and in-memory values are compared on every call.
	 */
	private static int storedSound() throws Exception {
		RecordStore store = RecordStore.openRecordStore("save", false);
		int value = store.getRecord(2)[0];
		store.closeRecordStore();
		assertEquals(value, MediaAssets.slot2Data[0]);
		return value;
	}

	@Test
	void playerSelectPreloadsShowsTheStatsAndStartsARound() {
		// Each player takes 8 bytes of progress, with wins at offset 1 + 8p and losses at 5 + 8p.
		// Player 1 therefore uses offsets 9 and 13, the same layout the round test checks at 5, 13
		// and 17.
		MediaAssets.writeInt(1000, MediaAssets.slot1Data, 8 + 1); // player 1 wins
		MediaAssets.writeInt(5, MediaAssets.slot1Data, 8 + 5); // player 1 losses
		// A nonzero delay lets the test see preloading set it to 0 and later put it back.
		MainMIDlet.setFrameDelay(100);
		open(0);
		frames(1);
		assertTrue(scene() instanceof SequenceScene, "the preloading bar comes first");
		assertEquals(0, MainMIDlet.getFrameDelay());
		// After preloading, the canvas returns to the menu scene within 40 frames; the checks
		// below show what was cached.
		assertTrue(framesUntil(() -> scene() == menu, 40));
		assertEquals(100, MainMIDlet.getFrameDelay(), "the frame delay is restored");
		for (int id = 14; id <= 28; id++) {
			assertNotNull(((Image[]) field(MediaAssets.class, "images"))[id], "image " + id + " preloaded");
		}
		assertNotNull(((byte[][][]) field(MediaAssets.class, "dataCache"))[5]);

		// RIGHT moves player select from player 0 to player 1, whose 1000 wins and 5 losses were
		// written above.
		press(Canvas.RIGHT);
		assertEquals(1, intField(menu, "scoreboardIndex"));
		// 1000 wins, 5 losses and 1005 in all: 4, 1 and 4 digits of the 7 px number font
		assertEquals(4 + 1 + 4, drawnDigits());
		// Two LEFT presses from 1 wrap to player 5, whose three numbers each draw a single digit.
		press(Canvas.LEFT);
		press(Canvas.LEFT);
		assertEquals(5, intField(menu, "scoreboardIndex"));
		assertEquals(1 + 1 + 1, drawnDigits());

		// FIRE starts a round. After one frame the previous scene is a DealManager, which the
		// message ties to the round preloading its assets.
		press(Canvas.FIRE);
		frames(1);
		assertTrue(field(canvas, "prevScene") instanceof DealManager, "the round preloads its assets");
		// seatIds is static. Seat 2 holds the chosen player, and the other two seats must differ
		// from each other and from 5.
		int[] seats = (int[]) field(DealManager.class, "seatIds");
		assertEquals(5, seats[2], "the chosen player takes the player's seat");
		assertTrue(seats[0] != seats[1] && seats[0] != 5 && seats[1] != 5 && seats[0] >= 0 && seats[1] < 6);
	}

	@Test
	void preloadingSkipsAMissingImageSeries() {
		// Pushes a preloading scene for series 6 with the other two arguments null. It must still
		// return to the pushing scene and fill dataCache slot 6.
		canvas.pushScene(null, new int[] { 6 }, null);
		assertTrue(framesUntil(() -> scene() == menu, 5), "back to the scene that pushed it");
		assertNotNull(((byte[][][]) field(MediaAssets.class, "dataCache"))[6]);
	}

	/** Counts the digit cells drawn in the row of numbers at the foot of player select. */
	private static int drawnDigits() {
		frames(1);
		int[] glyph = new int[1];
		MediaAssets.getInstance().getImage(27).getRGB(glyph, 0, 1, 0, 0, 1, 1);
		int[] row = new int[176];
		screen.getRGB(row, 0, 176, 0, 199, 176, 1);
		int pixels = 0;
		for (int x = 0; x < 176; x++) {
			if (row[x] == glyph[0]) {
				pixels++;
			}
		}
		return pixels / 7;
	}
}
