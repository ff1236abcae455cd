package unnamed;

import javax.microedition.lcdui.Image;

import exterior.MediaAssets;

public final class MenuButton {
	public String[] labels; // Menu button labels
	public int posX, posY, height; // Position in menu
	public Image icon; // Button icon image
	public BitmapFont label; // Label text renderer

	public MenuButton(String[] labels, int x, int y) {
		this.labels = labels;
		posX = 88;
		posY = 160;
		// The icon and the label glyphs come from image slots 37 and 33 of the shared cache.
		icon = MediaAssets.getInstance().getImage(37); // Button icon
															// image
		this.label = new BitmapFont(MediaAssets.getInstance().getImage(33), "\u5206\u4e0d\u53eb123" // "分不叫123"
															// character
															// set
				, 10, 9);
		BitmapFont labelFont = this.label;
		int alignment = 1;
		BitmapFont labelFontAlias = labelFont;
		// The aliases all refer to this.label. Alignment and spacing are both set on that one
		// font.
		labelFont.alignment = alignment;
		BitmapFont spacingFont = this.label;
		int spacing = 4; // Character spacing
		BitmapFont spacingFontAlias = spacingFont;
		spacingFont.spacing = spacing;
	}
}
