package exterior;

import javax.microedition.lcdui.Graphics;

/**
 * Loading scene that loads one item per frame: images, then maps, then sounds, skipping null
 * series. It then restores the frame delay and pops back.
 */
public final class SequenceScene implements Scene {
	// The graphics engine
	private Graphics g;
	// Series of data that must be preloaded
	private int[][] sequences = new int[3][];
	// Current series and position
	private int segment, position;
	// Total length
	private int totalLength;
	// Last frame delay
	private int lastFrameDelay;

	public final void show() {
		g = GameCanvas.graphics;
	}

	private int frame;
	
	/**
	 * Create a new instance of SequenceScene
	 * 
	 * @param images
	 *            Images that will be loaded
	 * @param maps
	 *            Tile maps that will be loaded
	 * @param sounds
	 *            Sounds that will be loaded
	 */
	public SequenceScene(int[] images, int[] maps, int[] sounds) {
		g = GameCanvas.graphics;

		// Store the series
		sequences[0] = images;
		sequences[1] = maps;
		sequences[2] = sounds;

		if (images != null)
			totalLength += images.length;
		if (maps != null)
			totalLength += maps.length;
		if (sounds != null)
			totalLength += sounds.length;

		// Last frame delay
		lastFrameDelay = MainMIDlet.getFrameDelay();
		// No frame delay(not limited)
		MainMIDlet.setFrameDelay(0);
	}

	/**
	 * The bar height grows by prog pixels per frame. For 13 items, 26/13 gives 2. For 40 items it
	 * gives 0, which is clamped to 1.
	 */
	public final void update(int anyKey) {
		// The progress...
		int prog = 26 / totalLength;
		// At least one line per frame
		if (prog < 1)
			prog = 1;

		// Const color
		g.setColor(0x00000000);

		for (int i = 0; i < 8; i++)
			g.fillRect(0, i * 26, 176, prog * frame);

		frame++;
		// The current segment has ended
		if (sequences[segment] == null || position >= sequences[segment].length) {
			position = 0;
			// Moves to the next non-null series. Past the last one, it returns without loading
			// anything this frame.
			do {
				if (++segment >= 3) {
					// go to the next scene
					MainMIDlet.setFrameDelay(lastFrameDelay);
					GameCanvas.getInstance().popScene();
					return;
				}
			} while (sequences[segment] == null);
		}

		switch (segment) {
		case 0:
			MediaAssets.getInstance().getImage(sequences[0][position]);
			break;

		case 1:
			MediaAssets.getTileData(sequences[1][position]);
			break;

		case 2:
			MediaAssets.getInstance().preloadSound(sequences[2][position]);
			break;
		}
		//go to next slot
		position++;
	}

	public final void start() {
	}

	public final void release() {
	}
}
