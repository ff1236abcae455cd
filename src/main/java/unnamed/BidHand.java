/*
 * Runs the local player's input: a bid menu and a tile picker over the hand held in the base
 * class. handleKey builds a menu of bids above the current highest bid and keeps it across calls
 * until a choice arrives. processInput lazily creates the selection mask and a cursor, moves and
 * toggles them by key, and on FIRE returns the marked tiles. drawHand draws the hand at fixed
 * screen coordinates, lifting marked tiles and placing the pointer image at the cursor.
 */
package unnamed;

import exterior.MediaAssets;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 叫牌
 */
public final class BidHand extends HandPanel {

	/** 光标位置 */
	private int cursor;
	/** 选择标记 */
	private Image pointerImage;
	
	/**
	 * Null between bids; kept across handleKey calls while the menu waits for a choice.
	 */
	private MenuButton bidMenu;

	public BidHand(GameCanvas owner, int index) {
		// Always registers player index 1 with the canvas, whatever index is passed.
		super(owner, 1);
	}

	/**
	 * 叫分菜单，返回叫的分数（0为不叫），未选定时返回-1
	 */
	public final int handleKey(int key, int highestBid, Graphics g) {
		if (bidMenu == null) {
			// highestBid must be 0 to 3: the menu holds one pass entry plus one entry per bid
			// above it. For highestBid 1 the labels fill from the end as 不叫, 2分, 3分.
			int fen = 3;
			String[] fen_menu = new String[4 - highestBid];
			fen_menu[0] = "不叫";
			for (int i = fen_menu.length - 1; i > 0; i--) {
				fen_menu[i] = fen + "分";
				fen--;
			}
			bidMenu = new MenuButton(fen_menu, 88, 160);
		}
		int fen = bidMenu.menu_selection(key, g);
		// A positive result is a menu position, so adding highestBid turns it into points:
		// position 1 with highestBid 1 gives 2, matching the 2分 label.
		if (fen > 0) {
			fen += highestBid;
		}
		// Once any choice is made the menu is dropped, so the next bid rebuilds it for the new
		// highest bid.
		if (fen != -1) {
			bidMenu = null;
		}
		return fen;
	}

	/**
	 * 选牌按键处理，确认时返回选中的牌
	 */
	public final TileHand processInput(TileHand tHand, int key) {
		// A null mask means selection has not started or the hand has changed (removeTiles clears
		// it), so the cursor is recentred on the current hand.
		if (selected == null) {
			selected = new boolean[tiles.length];
			cursor = tiles.length / 2;
		}

		switch (key) {
		case Canvas.UP:
			selected[cursor] = true;
			return null;

		case Canvas.LEFT:
			if (--cursor < 0) {
				cursor = tiles.length - 1;
			}
			return null;

		case Canvas.RIGHT:
			if (++cursor >= tiles.length) {
				cursor = 0;
			}
			return null;

		case Canvas.DOWN:
			selected[cursor] = false;
			return null;

		// Confirm counts the marks first to size the result; no marks yields a hand with null
		// tiles, otherwise the marked tiles are returned in hand order.
		case Canvas.FIRE:
			int i, count, j, handTiles[] = tiles;
			count = 0;
			for (i = 0; i < handTiles.length; i++) {
				if (selected[i]) {
					count++;
				}
			}
			if (count == 0) {
				return new TileHand(null, this);
			}
			int move[] = new int[count];
			j = 0;
			for (i = 0; i < handTiles.length; i++) {
				if (selected[i]) {
					move[j++] = tiles[i];
				}
			}
			return new TileHand(move, this);
		}
		// Any other key, like every move key, returns null, meaning nothing is confirmed yet.
		return null;
	}

	/**
	 * 画手中的牌，选中的牌上移，并在光标处画选择标记
	 */
	public final void drawHand(Graphics g, int x, int y, int width) {
		if(tiles == null){
			return;
		}
		if (selected == null) {
			// The passed x, y and width are replaced by a fixed centre 92, row 181 and span 150,
			// the same layout drawTiles gives; with no mask the hand is drawn flat with no
			// pointer.
			int iHalfWidth = 0x00000096;
			int i1HorizMidPt = 0x0000005c;
			y = 0x000000b5;
			width = iHalfWidth;
			int j1Y = y;
			int k1TileNumber = tiles.length;
			int l1HandFullWidth = k1TileNumber * 35;
			int i2ScreenLeftX = i1HorizMidPt - 17;
			// With 17 tiles the full width 595 exceeds 150, so step is 35 - 445/17 = 9 and the
			// first tile starts at 75 - 75 = 0.
			if (width < l1HandFullWidth) {
				// 牌太多时缩小间距
				int step = 35 - ((l1HandFullWidth - width) / k1TileNumber);
				int i = i2ScreenLeftX - (width / 2);
				for (int l = 0; l < k1TileNumber; l++) {
					drawTile(g, tiles[l], i + (step * l), j1Y);
				}
				return;
			}
			int step = 35;
			int startX = i2ScreenLeftX - (l1HandFullWidth / 2);
			for (int k = 0; k < k1TileNumber; k++) {
				drawTile(g, tiles[k], startX + (step * k), j1Y);
			}
			return;
		}
		int iHalfWidth = 0x00000096;
		int i1HorizMidPt = 0x0000005c;
		boolean selection[] = selected;
		int pointerX = 0x00000000;
		int pointerY = 0x00000000;
		int handTiles[] = tiles;
		y = 0x000000b5;
		width = iHalfWidth;
		int j1Y = y;
		int k1TileNumber = handTiles.length;
		int l1HandFullWidth = k1TileNumber * 35;
		int i2ScreenLeftX = i1HorizMidPt - 17;
		if (this.pointerImage == null) {
			this.pointerImage = MediaAssets.getInstance().getImage(38);
		}
		// Marked tiles are drawn 8 pixels higher; the pointer sits at the cursor tile's x, 2 below
		// a raised tile's row or 10 below a flat one.
		if (width < l1HandFullWidth) {
			int step = 35 - ((l1HandFullWidth - width) / k1TileNumber);
			int i = i2ScreenLeftX - (width / 2);
			for (int l =  0; l < k1TileNumber; l++) {
				if (selection[l]) {
					drawTile(g, handTiles[l], i + (step * l), j1Y - 8);
					if (l == this.cursor) {
						pointerX = i + (step * l);
						pointerY = j1Y + 2;
					}
				} else {
					drawTile(g, handTiles[l], i + (step * l), j1Y);
					if (l == this.cursor) {
						pointerX = i + (step * l);
						pointerY = j1Y + 10;
					}
				}
			}
		} else {
			int step = 35;
			int startX = i2ScreenLeftX - (l1HandFullWidth / 2);
			for (int k = 0; k < k1TileNumber; k++) {
				if (selection[k]) {
					drawTile(g, handTiles[k], startX + (step * k), j1Y - 8);
					if (k == this.cursor) {
						pointerX = startX + (step * k);
						pointerY = j1Y + 2;
					}
				} else {
					drawTile(g, handTiles[k], startX + (step * k), j1Y);
					if (k == this.cursor) {
						pointerX = startX + (step * k);
						pointerY = j1Y + 10;
					}
				}
			}
		}
		g.drawImage(this.pointerImage, pointerX, pointerY, 0);

	}
}
