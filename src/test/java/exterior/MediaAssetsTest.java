package exterior;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The record store, byte and text helpers and the shipped resources that every job loads. */
class MediaAssetsTest {

	@BeforeAll
	static void host() {
		Phone.boot();
	}

	@Test
	void saveDataIsCreatedOnceThenRoundTrips() throws Exception {
		RecordStore store = RecordStore.openRecordStore("save", false);
		assertEquals(89, store.getRecord(1).length, "progress");
		assertArrayEquals(new byte[] { 1, 0 }, store.getRecord(2), "settings: sound on");
		store.closeRecordStore();
		assertFalse(MediaAssets.initSaveData(), "the records exist already");
		assertEquals(1, MediaAssets.slot2Data[0], "the first start reads the default settings");

		MediaAssets.writeInt(300, MediaAssets.slot1Data, 17);
		MediaAssets.saveProgress();
		MediaAssets.slot2Data = new byte[] { 0, 7 };
		MediaAssets.saveSettings();
		MediaAssets.slot1Data = null;
		MediaAssets.slot2Data = null;
		MediaAssets.loadProgress();
		MediaAssets.loadSettings();
		assertEquals(300, MediaAssets.readInt(MediaAssets.slot1Data, 17));
		assertArrayEquals(new byte[] { 0, 7 }, MediaAssets.slot2Data);
	}

	@Test
	void intsAreBigEndianAndShortsJoinBytePairs() {
		byte[] buffer = new byte[6];
		MediaAssets.writeInt(300, buffer, 1);
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 44, 0 }, buffer);
		MediaAssets.writeInt(-2, buffer, 2);
		assertEquals(-2, MediaAssets.readInt(buffer, 2));
		buffer[2] = 0;
		assertEquals(0xFFFFFE, MediaAssets.readInt(buffer, 2), "bytes read unsigned");

		short[][] shorts = MediaAssets.toShortArrays(new byte[][] { { 1, 2, -1, -2 }, {} });
		assertArrayEquals(new short[] { 258, -2 }, shorts[0]);
		assertEquals(0, shorts[1].length);
	}

	@Test
	void wrapTextBreaksAtNewlinesAndAtTheScreenWidth() {
		Font font = Font.getDefaultFont();
		StringBuffer[] lines = MediaAssets.wrapText("ab\ncd", font, 170);
		assertEquals(2, lines.length);
		assertEquals("ab", lines[0].toString());
		assertEquals("cd", lines[1].toString());

		StringBuffer text = new StringBuffer();
		while (font.stringWidth(text.toString()) <= 340) {
			text.append("\u724c");
		}
		lines = MediaAssets.wrapText(text.toString(), font, 170);
		assertEquals(3, lines.length);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(font.stringWidth(lines[i].toString()) <= 170);
			joined.append(lines[i]);
		}
		assertEquals(text.toString(), joined.toString());
	}

	@Test
	void imagesAndTileDataLoadFromTheShippedResources() {
		Image logo = MediaAssets.getInstance().getImage(0);
		assertEquals(120, logo.getWidth());
		assertEquals(100, logo.getHeight());
		assertSame(logo, MediaAssets.getInstance().getImage(0), "cached");
		for (int id = 0; id <= 46; id++) {
			assertNotNull(MediaAssets.getInstance().getImage(id), "image " + id);
		}
		short[][] bomb = MediaAssets.toShortArrays(MediaAssets.getTileData(6));
		assertArrayEquals(new short[] { 2, 1 }, bomb[0], "two frames, one sprite");
		MediaAssets.releaseAll();
		assertNotSame(logo, MediaAssets.getInstance().getImage(0), "released images load again");
	}
}
