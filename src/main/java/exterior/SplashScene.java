package exterior;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This scene is shown at the beginning of the game. It shows a logo and then
 * changes it to a panel over a background.
 */
public final class SplashScene implements Scene {
	// Graphics engine
	private Graphics g;
	// Frame
	private int frame = 0;
	// Stage
	private int stage = 0;
	// Logo
	private Image logo;
	// Panel
	private Image panel;
	private Image background;

	/**
	 * Keys held from before the splash are dropped.
	 */
	public SplashScene() {
		// Get reference to the graphics engine
		g = GameCanvas.graphics;
		// Clear all key
		GameCanvas.clearKeys(false);
	}

	public final void show() {
	}

	public final void update(int anyKey) {
		frame++;

		// Clear the screen
		GameCanvas.fillBackground(0x00ffffff);

		switch (stage) {
		case 0:
			if (logo == null)
				logo = MediaAssets.getInstance().getImage(0);// logo;

			// The point 88,104 is the centre of the 176 by 208 screen.
			g.drawImage(logo, 88, 104, Graphics.HCENTER | Graphics.VCENTER);

			int x = 88 - logo.getWidth() / 2;
			int y = 104 - logo.getHeight() / 2 + 60;
			int w = logo.getWidth();
			int h = logo.getHeight() - 60;
			g.setColor(0x00ffffff);

			// A white cover over the logo, below its top 60 pixels, slides right 8 pixels per
			// frame. It has moved 120 pixels by frame 15.
			g.fillRect(x + (frame << 3), y, w, h);

			// After 15 frames the logo is dropped and the panel stage starts from frame 0.
			if (frame >= 15) {
				frame = 0;
				logo = null;
				stage = 1;
			}

			break;

		case 1:
			if (panel == null) {
				panel = MediaAssets.getInstance().getImage(1);
				background = MediaAssets.getInstance().getImage(2);
			}

			g.drawImage(background, 2, 2, 0);

			x = 88 - panel.getWidth() / 2;
			y = 104 - panel.getHeight() / 2;
			w = panel.getWidth();

			g.drawImage(panel, x, y, 0);

			g.setColor(0x00ffffff);

			// Ten 10-pixel bands are each covered by 10 minus frame pixels, so the panel is fully
			// shown by frame 10.
			if (frame < 10)
				for (int i = 0; i < 10; i++)
					g.fillRect(x, y + i * 10, w, 10 - frame);

			// The switch happens at the start of the next runFrame, and release then frees every
			// asset.
			if (frame == 15)
				GameCanvas.getInstance().requestScene(1);// go to the menu
			break;

		case 2:
			break;
		}
	}

	public final void start() {
	}

	public final void release() {
		// Release all the assets
		MediaAssets.releaseAll();
	}
}
