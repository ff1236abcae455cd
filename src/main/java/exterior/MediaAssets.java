/*
 * Loads and caches the game's assets and saved state. Images come from length-prefixed resources
 * rebuilt into PNG bytes, sounds come from wav and midi resources, and tile tables come from
 * count-prefixed byte blocks. Settings and progress live in one record store. Images, players and
 * tables are kept in fixed static arrays indexed by asset number, and they stay filled until
 * released. Sound runs through one current player, which every play call stops first; the stop,
 * pause and resume calls act on that player.
 */
package exterior;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class MediaAssets {
	// Singleton instance
	private static MediaAssets instance;

	// Shared random number generator
	private static Random random = new Random();

	// Image cache: 80 slots
	private static Image[] images = new Image[80];

	// Sound cache: 3 slots
	private static Player[] players = new Player[3];
	/**
	 * Holds either a cached wav player from the players array or a midi player created per call;
	 * it stays set after stopping, so resumeMusic can restart it.
	 */
	private Player currentPlayer = null;

	// Save data slots
	public static byte[] slot1Data; // Save progress slot
	/**
	 * Byte 0 gates all sound, since playSound and playMusic return at once when it is 0;
	 * initSaveData stores 1 there by default.
	 */
	public static byte[] slot2Data = new byte[2]; // Save settings slot

	// Tile data cache: 20 slots
	private static byte[][][] dataCache = new byte[20][][];

	public static MediaAssets getInstance() {
		if (instance == null) {
			instance = new MediaAssets();
		}
		return instance;
	}

	/**
	 * One value is discarded, zeros are retried, and the remainder's absolute value gives 0 to
	 * bound-1; for example -17 with bound 5 gives -2, returned as 2.
	 */
	public static int nextRandom(int bound) {
		random.nextInt();
		int value;
		while ((value = random.nextInt()) == 0) {
			// retry
		}
		return Math.abs(value % bound);
	}

	/**
	 * Returns null, after logging, when the resource cannot be read or the rebuilt bytes do not
	 * decode.
	 */
	private Image loadImage(String name) {
		Image image = null;
		// Resource holds a 4-byte length followed by a stripped PNG body
		InputStream input = null;
		int[] sizeBytes = null;
		try {
			input = getClass().getResourceAsStream(new StringBuffer("/").append(name).toString());
			sizeBytes = new int[] { input.read(), input.read(), input.read(), input.read() };
		} catch (Exception ex) {
			System.out.println(new StringBuffer(String.valueOf(name)).append("    load file err!!!").toString());
			ex.printStackTrace();
			return image;
		}
		// Decode big-endian length and read content
		sizeBytes[0] = ~0 & (sizeBytes[0] << 24);
		sizeBytes[1] = ~0 & (sizeBytes[1] << 16);
		sizeBytes[2] = ~0 & (sizeBytes[2] << 8);
		int totalLen = sizeBytes[0] | sizeBytes[1] | sizeBytes[2] | sizeBytes[3];
		// The layout is 18 bytes of header room, then the payload, then 4 zero bytes, then an
		// 8-byte tail, for totalLen + 30 bytes in all.
		byte[] pngData = new byte[totalLen + 30];
		try {
			// Read errors are ignored, so a short resource leaves zeros where its bytes would be.
			new DataInputStream(input).readFully(pngData, 18, totalLen);
			input.close();
		} catch (Exception ex) {
			// ignore
		}
		// Add PNG header
		pngData[0] = -119;
		pngData[1] = 80;
		pngData[2] = 78;
		pngData[3] = 71;
		pngData[4] = 13;
		pngData[5] = 10;
		pngData[6] = 26;
		pngData[7] = 10;
		pngData[11] = 13;
		pngData[12] = 73;
		pngData[13] = 72;
		pngData[14] = 68;
		pngData[15] = 82;
		// Add trailer
		int trailerStart = pngData.length - 8;
		pngData[trailerStart++] = 73;
		pngData[trailerStart++] = 69;
		pngData[trailerStart++] = 78;
		pngData[trailerStart++] = 68;
		pngData[trailerStart++] = -82;
		pngData[trailerStart++] = 66;
		pngData[trailerStart++] = 96;
		pngData[trailerStart] = -126;
		int imgLen = pngData.length;
		// Undo the byte swap used to scramble the file
		byte swapTmp = pngData[(imgLen >> 2) * 3];
		pngData[(imgLen >> 2) * 3] = pngData[imgLen >> 1];
		pngData[imgLen >> 1] = swapTmp;
		// Create image
		try {
			image = Image.createImage(pngData, 0, imgLen);
		} catch (Exception ex) {
			System.out.println(new StringBuffer(String.valueOf(name)).append("    file format err!!!").toString());
			ex.printStackTrace();
			return image;
		}
		return image;
	}

	/**
	 * The index must be below 80. A failed load leaves the slot null, so the next call tries
	 * again.
	 */
	public final Image getImage(int index) {
		if (images[index] == null) {
			images[index] = loadImage(index + ".png");
		}
		return images[index];
	}

	public static void releaseImage(int index) {
		images[index] = null;
	}

	public static void clearAllImages() {
		for (int i = images.length, j = 0; j < i; j++) {
			images[j] = null;
		}
	}

	/**
	 * This only builds the player for '<index>.wav'; playSound later uses the cached player, and
	 * any failure leaves the slot empty.
	 */
	public final void preloadSound(int index) {
		try {
			if (players[index] == null) {
				InputStream stream = getClass().getResourceAsStream("/" + index + ".wav");
				players[index] = Manager.createPlayer(stream, "audio/x-wav");
			}
		} catch (Exception ex) {
			// Preload failed, ignore
		}
	}

	/**
	 * The player stays cached after playback, so repeated calls reuse it; soundIndex must be below
	 * 3.
	 */
	public final void playSound(int soundIndex, int loopCount) {
		if (slot2Data[0] == 0) {
			return;
		}
		// Any running player is stopped first, so a sound interrupts music, which is closed.
		stopMusic();
		try {
			if (players[soundIndex] == null) {
				InputStream stream = getClass().getResourceAsStream("/" + soundIndex + ".wav");
				players[soundIndex] = Manager.createPlayer(stream, "audio/x-wav");
			}
			currentPlayer = players[soundIndex];
			currentPlayer.setLoopCount(loopCount);
			currentPlayer.start();
		} catch (Exception ex) {
			System.out.println(" wav " + soundIndex + "  err!!!!!!!");
			ex.printStackTrace();
		}
	}

	public final void playMusic(int musicId, int loopCount) {
		if (slot2Data[0] == 0) {
			return;
		}
		stopMusic();
		try {
			currentPlayer = Manager.createPlayer(getClass().getResourceAsStream("/" + musicId + ".mid"), "audio/midi");
			// A loop count of -1, as the callers pass, makes the player loop until stopped.
			currentPlayer.setLoopCount(loopCount);
			currentPlayer.start();
		} catch (Exception ex) {
			System.out.println(" midi " + musicId + "  err!!!!!!!");
			ex.printStackTrace();
		}
	}

	/**
	 * Exceptions from stopping or closing are swallowed, so callers can stop whatever state the
	 * player is in.
	 */
	public final void stopMusic() {
		try {
			if (currentPlayer == null) {
				return;
			}
			currentPlayer.stop();
			// A cached sound player is only stopped, so playSound can start it again; releaseAll
			// closes it with the rest of the cache.
			for (int i = 0; i < players.length; i++) {
				if (players[i] == currentPlayer) {
					return;
				}
			}
			currentPlayer.close();
		} catch (Exception ex) {
			// ignore
		}
	}

	public final void pauseMusic() {
		try {
			if (currentPlayer != null) {
				currentPlayer.stop();
			}
		} catch (Exception ex) {
			// ignore
		}
	}

	public final void resumeMusic() {
		try {
			if (currentPlayer != null) {
				currentPlayer.start();
			}
		} catch (Exception ex) {
			// ignore
		}
	}

	// Data saving methods

	public static void saveSettings() {
		// Record 2 holds settings and record 1 holds progress, both in the store named save; the
		// ids match the order in which initSaveData adds them.
		writeRecord("save", 2, slot2Data);
	}

	public static void loadSettings() {
		// The result is null when the store has no records or the read fails.
		slot2Data = readRecord("save", 2);
	}

	public static void saveProgress() {
		writeRecord("save", 1, slot1Data);
	}

	public static void loadProgress() {
		slot1Data = readRecord("save", 1);
	}

	private static byte[] readRecord(String storeName, int recordId) {
		byte[] result = null;
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			// Opening with create set to true means a missing store is created empty; it is closed
			// again before null is returned.
			if (store.getNumRecords() == 0) {
				store.closeRecordStore();
				return null;
			}
			result = store.getRecord(recordId);
			store.closeRecordStore();
		} catch (Exception ex) {
			// ignore
		}
		return result;
	}

	private static void writeRecord(String storeName, int recordId, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			try {
				// setRecord needs the record to exist already, so initSaveData must have run
				// first; errors are ignored, and the finally still closes the store.
				store.setRecord(recordId, data, 0, data.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception ex) {
			// ignore
		}
	}

	/**
	 * Returns true only when the store was empty and both default records were added: record 1 is
	 * 89 zero bytes, and record 2 is two bytes whose first is 1.
	 */
	public static boolean initSaveData() {
		boolean result = false;
		try {
			RecordStore store = RecordStore.openRecordStore("save", true);
			if (store.getNumRecords() == 0) {
				store.addRecord(new byte[89], 0, 89);
				byte[] defaultSettings = new byte[2];
				defaultSettings[0] = 1;
				store.addRecord(defaultSettings, 0, 2);
				store.closeRecordStore();
				result = true;
			} else {
				store.closeRecordStore();
				result = false;
			}
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}

	/**
	 * Writes the value big-endian into four bytes starting at offset; 258 becomes 0, 0, 1, 2.
	 */
	public static void writeInt(int value, byte[] buffer, int offset) {
		buffer[offset] = (byte) (255 & (value >> 24));
		buffer[offset + 1] = (byte) (255 & (value >> 16));
		buffer[offset + 2] = (byte) (255 & (value >> 8));
		buffer[offset + 3] = (byte) (255 & value);
	}

	public static int readInt(byte[] buffer, int offset) {
		// Masking each byte with 255 stops sign extension, so the byte -1 counts as 255.
		return (buffer[offset] & 255) << 24 | (buffer[offset + 1] & 255) << 16 | (buffer[offset + 2] & 255) << 8 | buffer[offset + 3] & 255;
	}

	/**
	 * Each pair of bytes becomes one big-endian short; the inner ++j moves two bytes per pass, so
	 * {1, 2, 0, 5} gives {258, 5}.
	 */
	public static short[][] toShortArrays(byte[][] input) {
		short[][] output = new short[input.length][];
		for (int i = 0; i < input.length; i++) {
			output[i] = new short[input[i].length >> 1];
			for (int j = 0; j < input[i].length; j++) {
				output[i][j >> 1] = (short) ((input[i][j] & 255) << 8 | input[i][++j] & 255);
			}
		}
		return output;
	}

	/**
	 * The resource holds a 2-byte count, then count 2-byte lengths, then the blocks in order. A
	 * failure after the table has been read returns the array with its later entries still null.
	 */
	private byte[][] loadByteArrays(String filename) {
		byte[][] result = null;
		try {
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/" + filename));
			int count = stream.read() << 8 | stream.read();
			int[] lengths = new int[count];
			for (int i = 0; i < count; i++) {
				lengths[i] = stream.read() << 8 | stream.read();
			}
			result = new byte[count][];
			for (int i = 0; i < count; i++) {
				byte[] data = new byte[lengths[i]];
				stream.readFully(data);
				result[i] = data;
			}
			stream.close();
			return result;
		} catch (Exception ex) {
			System.out.println(" file  " + filename + "  err!!!!!!!!!!!!!!");
			ex.printStackTrace();
		}
		return result;
	}

	public static byte[][] getTileData(int index) {
		if (dataCache[index] == null) {
			// The .gif name notwithstanding, the content is read in the block format of
			// loadByteArrays; the index must be below 20.
			dataCache[index] = getInstance().loadByteArrays("data_" + index + ".gif");
		}
		return dataCache[index];
	}

	// Text wrapping utility

	public static StringBuffer[] wrapText(String text, Font font, int maxWidth) {
		// The array grows by one slot each time a break is needed, so building it costs time in
		// proportion to the square of the number of lines.
		StringBuffer[] lines = new StringBuffer[1];
		lines[0] = new StringBuffer();
		int len = text.length();
		int lineIndex = 0;
		for (int i = 0; i < len; i++) {
			char ch;
			// A newline, or a character that would push the line past maxWidth pixels, starts a
			// new line. Newlines themselves are dropped. Empty text gives one empty line.
			if ((ch = text.charAt(i)) == '\n' || font.stringWidth(lines[lineIndex].toString() + text.charAt(i)) > maxWidth) {
				StringBuffer[] temp = lines;
				lines = new StringBuffer[lines.length + 1];
				System.arraycopy(temp, 0, lines, 0, temp.length);
				lines[++lineIndex] = new StringBuffer();
			}
			if (ch != '\n') {
				lines[lineIndex] = lines[lineIndex].append(ch);
			}
		}
		return lines;
	}

	// Memory cleanup

	public static void releaseAll() {
		for (int i = images.length, j = 0; j < i; j++) {
			images[j] = null;
		}
		for (int i = dataCache.length, j = 0; j < i; j++) {
			dataCache[j] = null;
		}
		int k = players.length;
		// The current player is stopped, and closed unless it is cached, before the cached ones
		// are closed.
		getInstance().stopMusic();
		// Clearing the field stops later pause and resume calls from reaching a closed player.
		getInstance().currentPlayer = null;
		if (players != null) {
			for (int l = 0; l < k; l++) {
				// Players already closed are not closed twice.
				if (players[l] != null && players[l].getState() != Player.CLOSED) {
					players[l].close();
				}
				// Emptying each slot makes the next playSound or preloadSound build a new player.
				players[l] = null;
			}
		}
	}
}
