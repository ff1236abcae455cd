package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import exterior.MediaAssets;

public final class MenuButton {
	public String[] labels; // Menu button labels
	public int posX, posY, height; // Position in menu
	public Image icon; // Button icon image
	public BitmapFont label; // Label text renderer
	private int current; // Entry under the icon

	public MenuButton(String[] labels, int x, int y) {
		this.labels = labels;
		posX = x;
		posY = y;
		// The icon and the label glyphs come from image slots 37 and 33 of the shared cache.
		icon = MediaAssets.getInstance().getImage(37); // Button icon
															// image
		this.label = new BitmapFont(MediaAssets.getInstance().getImage(33), "\u5206\u4e0d\u53eb123" // "分不叫123"
															// character
															// set
				, 10, 9);
		this.label.alignment = 1;
		this.label.spacing = 4; // Character spacing
	}

	/**
	 * Draws the labels side by side around posX, posY with the icon behind the current one.
	 * LEFT and RIGHT move the current entry with wrap-around; FIRE returns its index. Every other
	 * frame returns -1.
	 */
	public final int menu_selection(int key, Graphics g) {
		switch (key) {
		case 2:
			if (--current < 0) {
				current = labels.length - 1;
			}
			break;
		case 5:
			if (++current >= labels.length) {
				current = 0;
			}
			break;
		case 8:
			return current;
		}
		// Each entry takes a 40 px slot, the row centred on posX.
		int left = posX - labels.length * 20 + 20;
		g.drawImage(icon, left + current * 40, posY + 4, Graphics.HCENTER | Graphics.VCENTER);
		for (int i = 0; i < labels.length; i++) {
			label.drawText(g, labels[i], left + i * 40, posY);
		}
		return -1;
	}
}
