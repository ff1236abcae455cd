/*
 * Holds one player's tiles, the selection mask and the melds found in the hand, and draws tiles
 * from a shared sprite sheet. addTile keeps the hand sorted highest first, and removeTiles takes
 * out a played set and clears the mask so input restarts. findMelds splits the hand's rank counts
 * greedily into melds stored as parallel kind and rank arrays. Subclasses supply key handling and
 * hand drawing, built on drawTile and drawTiles.
 */
package unnamed;

import exterior.MediaAssets;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 卡牌面板 <br>
 * 用于显示各个玩家的手中牌，并支持用户对自己牌的选择操作
 */
public abstract class HandPanel {

	/** 游戏的主类 */
	public GameCanvas owner;

	/** 手中的牌 */
	public int tiles[];

	/** 选中的牌 */
	public boolean selected[];

	/** 等待出的牌集 */
	public TileHand pending;

	public int style;

	/** 显示牌的图片 */
	private Image tileImage;

	/** 可能组成的牌型 */
	public int[] meldKinds;

	/** 可能组成的牌型对应的牌 */
	public int[][] meldTiles;

	public MoveSelector listener;

	/**
	 * 手牌面板
	 * 
	 * @param owner
	 *            游戏的主画布
	 * @param index
	 *            玩家索引
	 */
	public HandPanel(GameCanvas owner, int index) {
		this.owner = owner;
		// Registers this panel's player index as active on the canvas during construction.
		owner.setActivePlayer(index);
	}

	/**
	 * 按键处理
	 */
	public abstract int handleKey(int key, int highestBid, Graphics g);

	/**
	 * 选牌按键处理
	 * 
	 * @param t
	 *            当前的牌集
	 */
	public abstract TileHand processInput(TileHand t, int key);

	/**
	 * 画手中的牌
	 */
	public abstract void drawHand(Graphics g, int x, int y, int width);

	/**
	 * 画单张牌
	 * 
	 * @param g
	 *            传递进来的Graphics对象，这个对象是paint方法中用到的
	 * @param tile
	 *            要画的那张牌对应的编号
	 * @param x
	 *            画牌的x坐标
	 * @param y
	 *            画牌的y坐标
	 */
	public final void drawTile(Graphics g, int tile, int x, int y) {
		// The sheet lays tiles out nine per row in 35 by 48 cells: tile 20 is column 2, row 2,
		// read from (70, 96). It is loaded on first use and reused.
		if (tileImage == null) {
			tileImage = MediaAssets.getInstance().getImage(36);
		}
		// drawRegion (Image src, int x_src, int y_src, int width, int height,
		// int transform, int x_dest, int y_dest, int anchor)
		g.drawRegion(tileImage, (tile % 9) * 35, (tile / 9) * 48, 35,
				48, 0, x, y, 0);

	}

	/**
	 * 画一组牌
	 */
	public final void drawTiles(int[] tiles, Graphics g, int cx, int y, int width) {
		int j1Y = y;
		int k1TileNumber = tiles.length;
		int l1HandFullWidth = k1TileNumber * 35;
		int i2ScreenLeftX = cx - 17;
		// When the set is wider than width, the step shrinks so the set spans about width; 17
		// tiles in 150 give step 9. Otherwise tiles sit 35 apart, and both layouts start from cx
		// minus 17.
		if (width < l1HandFullWidth) {
			// 牌太多时缩小间距
			int step = 35 - ((l1HandFullWidth - width) / k1TileNumber);
			int i = i2ScreenLeftX - (width / 2);
			for (int l = 0; l < k1TileNumber; l++) {
				drawTile(g, tiles[l], i + (step * l), j1Y);
			}
		} else {
			int step = 35;
			int startX = i2ScreenLeftX - (l1HandFullWidth / 2);
			for (int k = 0; k < k1TileNumber; k++) {
				drawTile(g, tiles[k], startX + (step * k), j1Y);
			}
		}
	}

	/**
	 * 移走一些牌
	 */
	public final void removeTiles(TileHand t) {
		// Expects t.tiles to be non-null. Each tile rebuilds the hand one element shorter without
		// it, and a tile not found prints an error.
		int[] tArray = t.tiles;
		for (int j = 0, len = tArray.length; j < len; j++) {
			int tile = tArray[j];
			// With one tile left, a match makes the hand null rather than an empty array.
			if (this.tiles.length == 1) {
				if (tile == this.tiles[0]) {
					this.tiles = null;
				} else {
					System.out.println("错误 ， 牌 " + tile + "  不存在");
				}
			} else {
				int[] dummy;
				int s = 0;
				int lm1 = (dummy = this.tiles).length - 1;
				this.tiles = new int[lm1];
				for (int i = 0; i < dummy.length; i++) {

					if (dummy[i] == tile) {
						continue;
					} else if (s < lm1) {
						this.tiles[s] = dummy[i];
					} else {
						System.out.println("错误 ， 牌 " + tile + "  不存在");
					}
					s++;
				}
			}
		}
		// Clearing the mask makes processInput rebuild it at the new hand size.
		selected = null;
	}

	/**
	 * 增加一张牌<br>
	 * 将一张牌添加到手中，并按从大到小排序
	 */
	public final void addTile(int i) {
		// Appends, then sorts descending by swapping each later larger value forward: [10, 5] plus
		// 7 becomes [10, 5, 7], then [10, 7, 5].
		if (tiles == null) {
			tiles = new int[] { i };
		} else {
			int j = tiles.length;
			int dummy[];
			System.arraycopy(tiles, 0, dummy = new int[j + 1], 0, j);
			dummy[j] = i;
			tiles = dummy;
		}

		int what[] = tiles;
		for (int j = 0, k = what.length; j < k; j++)
			for (int l = j; l < k; l++)
				if (what[l] > what[j]) {
					int swap = what[j];
					what[j] = what[l];
					what[l] = swap;
				}

	}

	/**
	 * 添加牌型
	 * 
	 * @param t
	 *            牌型对应的牌
	 * @param kind
	 *            牌型类型
	 */
	private void addMeld(int[] t, int kind) {
		int j;
		// meldKinds and meldTiles grow together, so index k of each describes the same meld.
		if ((meldKinds == null) && (meldTiles == null)) {
			meldKinds = new int[] { kind };
			meldTiles = new int[][] { t };
		} else {
			int dummy[] = new int[(j = meldKinds.length) + 1];
			System.arraycopy(meldKinds, 0, dummy, 0, j);
			dummy[j] = kind;
			meldKinds = dummy;
			int dummy2[][] = new int[j + 1][];
			System.arraycopy(meldTiles, 0, dummy2, 0, j);
			dummy2[j] = t;
			meldTiles = dummy2;
		}
	}

	/**
	 * 寻找牌型，取值0-7
	 */
	public final void findMelds() {
		// Needs a non-null hand; results are rebuilt from scratch on each call.
		meldKinds = null;
		meldTiles = null;
		// Counts tiles per rank as tile / 4; tile 53 is counted at 14 alone, so 13 can only count
		// tile 52.
		int test[] = new int[15]; // 测试牌组14是大王 13是小王
		for (int i = 0, l = tiles.length; i < l; i++) {
			// 大王标记为14
			if (tiles[i] == 53) {
				test[14] = 1;
			} else {
				// 其余每4张为同一点数
				test[tiles[i] / 4]++;
			}
		}

		// Kinds are taken from highest to lowest, each consuming counts, so a tile is used in at
		// most one meld and later kinds see only what remains. Meld entries are ranks, not tile
		// numbers.
		if ((test[14] == 1) && (test[13] == 1)) { // 火箭
			addMeld(new int[] { 0xE, 0xD }, 7);
			test[14] = 0;
			test[13] = 0;
		}

		for (int i = 0; i < 13; i++) {
			if (test[i] == 4) {
				addMeld(new int[] { i, i, i, i }, 6);
				test[i] = 0;
			}
		}

		// A triple run starts at two adjacent ranks of exactly 3 and extends while the next rank
		// below 12 also has 3; counts of 3 at ranks 4 to 6 give 4,4,4,5,5,5,6,6,6.
		for (int i = 0; i < 11; i++) {
			if ((test[i] == 3) && (test[i + 1] == 3))
			{
				test[i] = 0;
				test[i + 1] = 0;
				int run[] = { i, i, i, i + 1, i + 1, i + 1 };
				for (int j1 = i + 2; (j1 < 12) && (test[j1] == 3); j1++) {
					int dummy2[];
					System.arraycopy(run, 0, dummy2 = new int[run.length + 3], 0,
							run.length);
					dummy2[dummy2.length - 3] = j1;
					dummy2[dummy2.length - 2] = j1;
					dummy2[dummy2.length - 1] = j1;
					run = dummy2;
					test[j1] = 0;
				}

				addMeld(run, 5);
			}
		}

		// Pair runs need three adjacent ranks with at least 2 and subtract 2 from each, so a
		// triple there leaves a single; extension needs exactly 2 and ranks below 12.
		for (int i = 0; i < 10; i++) {
			if ((test[i] >= 2) && (test[i + 1] >= 2) && (test[i + 2] >= 2)) {
				test[i] -= 2;
				test[i + 1] -= 2;
				test[i + 2] -= 2;
				int pairRun[] = { i, i, i + 1, i + 1, i + 2, i + 2 };
				for (int j = i + 3; (j < 12) && (test[j] == 2); j++) {
					int dummy2[];
					System.arraycopy(pairRun, 0, dummy2 = new int[pairRun.length + 2], 0,
							pairRun.length);
					dummy2[dummy2.length - 2] = j;
					dummy2[dummy2.length - 1] = j;
					pairRun = dummy2;
					test[j] = 0;
				}

				addMeld(pairRun, 4);
			}
		}

		// Straights need five adjacent ranks with at least one each and take one from each; they
		// extend through ranks below 12 holding 1 or 2, so a full triple stops the run.
		for (int i = 0; i < 8; i++) {
			if ((test[i] >= 1) && (test[i + 1] >= 1)
					&& (test[i + 2] >= 1)
					&& (test[i + 3] >= 1)
					&& (test[i + 4] >= 1)) {
				test[i]--;
				test[i + 1]--;
				test[i + 2]--;
				test[i + 3]--;
				test[i + 4]--;
				int straight[] = { i, i + 1, i + 2, i + 3, i + 4 };
				for (int k = i + 5; (k < 12) && (test[k] > 0) && (test[k] < 3); k++) {
					int dummy2[];
					System
							.arraycopy(straight, 0, dummy2 = new int[straight.length + 1],
									0, straight.length);
					dummy2[dummy2.length - 1] = k;
					straight = dummy2;
					test[k]--;
				}

				addMeld(straight, 3);
			}
		}

		// Leftover triples, pairs and singles follow, and the single pass also covers ranks 13 and
		// 14.
		for (int i = 0; i < 13; i++) {
			if (test[i] == 3) {
				addMeld(new int[] { i, i, i }, 2);
				test[i] = 0;
			}
		}

		for (int i = 0; i < 13; i++) {
			if (test[i] == 2) {
				addMeld(new int[] { i, i }, 1);
				test[i] = 0;
			}
		}

		for (int i = 0; i < 15; i++) {
			if (test[i] == 1) {
				addMeld(new int[] { i }, 0);
				test[i] = 0;
			}
		}

	}

}
