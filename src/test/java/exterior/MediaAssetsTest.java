/*
 * Checks MediaAssets' static helpers and caches against the shipped resources, after booting the
 * shared host. The checks cover the "save" record store (record 1 for progress, record 2 for
 * settings) and big-endian int and short packing. They also cover text wrapping by font width, how
 * playSound, stopMusic and releaseAll treat players, and the image and tile data cache. One test
 * loads a second copy of the class through a class loader whose resource streams hand out at most
 * one byte per read. Loading must then work even when no single read fills its buffer.
 */
package exterior;

import static exterior.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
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
		// Record 1 holds 89 bytes of progress and record 2 holds two bytes of settings.
		assertEquals(89, store.getRecord(1).length, "progress");
		assertArrayEquals(new byte[] { 1, 0 }, store.getRecord(2), "settings: sound on");
		store.closeRecordStore();
		// initSaveData returns false when both records already exist, and the settings it reads
		// are the defaults written on the first start.
		assertFalse(MediaAssets.initSaveData(), "the records exist already");
		assertEquals(1, MediaAssets.slot2Data[0], "the first start reads the default settings");

		// Writes 300 at offset 17, saves both records, and clears both caches so the reload must
		// come from the store.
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
		// 300 is 0x0000012C, written high byte first from offset 1: 0, 0, 1, 44, where 44 is 0x2C.
		MediaAssets.writeInt(300, buffer, 1);
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 44, 0 }, buffer);
		MediaAssets.writeInt(-2, buffer, 2);
		assertEquals(-2, MediaAssets.readInt(buffer, 2));
		// Zeroing the top byte of -2 leaves 0x00FFFFFE, which shows the remaining bytes are joined
		// unsigned and not sign-extended.
		buffer[2] = 0;
		assertEquals(0xFFFFFE, MediaAssets.readInt(buffer, 2), "bytes read unsigned");

		// Each byte pair joins high byte first: {1, 2} gives 1 * 256 + 2 = 258, and {-1, -2} gives
		// 0xFFFE, which is -2 as a short. An empty row gives an empty array.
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

		// Grows a run of one wide character until it is over 340 px, twice the 170 px limit. The
		// text must then break into three lines with no spaces to break at.
		StringBuffer text = new StringBuffer();
		while (font.stringWidth(text.toString()) <= 340) {
			text.append("\u724c");
		}
		lines = MediaAssets.wrapText(text.toString(), font, 170);
		assertEquals(3, lines.length);
		// Joining the lines must give back the input, so no character is lost or repeated at a
		// break.
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(font.stringWidth(lines[i].toString()) <= 170);
			joined.append(lines[i]);
		}
		assertEquals(text.toString(), joined.toString());
	}

	@Test
	void aSoundClosesTheMusicAndItsCachedPlayerStaysPlayable() {
		MediaAssets assets = MediaAssets.getInstance();
		// Byte 0 set to 1 turns sound on, so playSound does not skip playing.
		MediaAssets.slot2Data = new byte[] { 1, 0 };
		List<String> music = new ArrayList<String>();
		// Two recording proxies are injected by reflection: one as the current music player and
		// one as the cached player in slot 1.
		List<String> sound = new ArrayList<String>();
		set(assets, "currentPlayer", player(music));
		((Player[]) field(MediaAssets.class, "players"))[1] = player(sound);
		// The recorded calls show that the cached sound player is only started and stopped between
		// plays. The interrupted music player, by contrast, is closed.
		assets.playSound(1, 1);
		assertTrue(music.contains("close"), "the music it interrupts is closed");
		assets.stopMusic();
		assets.playSound(1, 1);
		assertEquals(Arrays.asList("setLoopCount", "start", "stop", "stop", "setLoopCount", "start"), sound, "stopped, never closed");
		// releaseAll is what finally closes the cached player.
		MediaAssets.releaseAll();
		assertEquals("close", sound.get(sound.size() - 1));
	}

	/** A player that lists the calls it gets. */
	private static Player player(List<String> calls) {
		// Records each method name. getState reports CLOSED once close has been recorded and
		// PREFETCHED before that; every other call returns null.
		return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class }, (proxy, method, args) -> {
			calls.add(method.getName());
			return method.getName().equals("getState") ? Integer.valueOf(calls.contains("close") ? Player.CLOSED : Player.PREFETCHED) : null;
		});
	}

	@Test
	void imagesAndTileDataLoadWhenTheStreamHandsOutOneByteAtATime() throws Exception {
		ClassLoader parent = MediaAssetsTest.class.getClassLoader();
		// Every class but MediaAssets is delegated to the parent. MediaAssets is defined again
		// from the same class bytes, so the copy has its own static caches, and the resources it
		// opens through its own class come from this loader.
		ClassLoader trickling = new ClassLoader(parent) {
			protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.equals("exterior.MediaAssets")) {
					return super.loadClass(name, resolve);
				}
				Class<?> loaded = findLoadedClass(name);
				if (loaded == null) {
					try (InputStream in = parent.getResourceAsStream("exterior/MediaAssets.class")) {
						byte[] code = in.readAllBytes();
						loaded = defineClass(name, code, 0, code.length);
					} catch (IOException ex) {
						throw new ClassNotFoundException(name, ex);
					}
				}
				return loaded;
			}

			public InputStream getResourceAsStream(String name) {
				return new FilterInputStream(parent.getResourceAsStream(name)) {
					// FilterInputStream's read(byte[]) goes through this method, so every array
					// read is capped at one byte.
					public int read(byte[] buffer, int offset, int length) throws IOException {
						return super.read(buffer, offset, Math.min(length, 1));
					}
				};
			}
		};
		// Initialising the copy runs its static setup under the one-byte streams. Its image 36 and
		// tile series 6 must match those loaded normally.
		Class<?> copy = Class.forName("exterior.MediaAssets", true, trickling);
		Image image = (Image) copy.getMethod("getImage", int.class).invoke(copy.getMethod("getInstance").invoke(null), 36);
		assertNotNull(image);
		assertEquals(MediaAssets.getInstance().getImage(36).getWidth(), image.getWidth());
		assertArrayEquals(MediaAssets.getTileData(6), (byte[][]) copy.getMethod("getTileData", int.class).invoke(null, 6));
	}

	@Test
	void imagesAndTileDataLoadFromTheShippedResources() {
		// Image 0 is 120 by 100. The second lookup must return the same instance, and ids 0 to 46
		// must all load.
		Image logo = MediaAssets.getInstance().getImage(0);
		assertEquals(120, logo.getWidth());
		assertEquals(100, logo.getHeight());
		assertSame(logo, MediaAssets.getInstance().getImage(0), "cached");
		for (int id = 0; id <= 46; id++) {
			assertNotNull(MediaAssets.getInstance().getImage(id), "image " + id);
		}
		short[][] bomb = MediaAssets.toShortArrays(MediaAssets.getTileData(6));
		assertArrayEquals(new short[] { 2, 1 }, bomb[0], "two frames, one sprite");
		// After releaseAll the cache is empty, so the next lookup builds a new instance.
		MediaAssets.releaseAll();
		assertNotSame(logo, MediaAssets.getInstance().getImage(0), "released images load again");
	}
}
