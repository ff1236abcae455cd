/*
 * Runs a computer seat over repeated calls. handleKey scores the melds from findMelds into a bid
 * level of 0 to 3, returning it on the eighth call and -1 before that. processInput asks the
 * listener for ranks, maps each rank to a concrete tile and returns the resulting TileHand after a
 * ten-call delay, returning null in the meantime.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * AI 玩家：叫分与出牌
 */
public final class BiddingPlayer extends HandPanel {
    private int frame;
    
    private int bidLevel;
    
    private TileHand pendingHand;
    private int delay;
    
    public BiddingPlayer(GameCanvas owner, int index) {
        super(owner, index);
    }

    public void drawHand(Graphics g, int x, int y, int width) {
    }

    /**
     * 叫分：第8帧时返回叫的分数，之前返回 -1
     */
    public int handleKey(int key, int highestBid, Graphics g) {
        // frame is private and nothing here resets it, so the hand is scored and the message shown
        // only on the first call.
        if (frame == 0) {
            // 扫描手牌的牌型
            findMelds();
            
        	int bidScore = 0;
        	bidScore = getScoreFromRuler(bidScore);
            
            // Example: a score of 95 gives level 1; if the current highest bid is already 1 or
            // more, the check below drops it to 0.
            if (bidScore < 80) {
            	bidLevel = 0;
            } else if (bidScore < 100) {
            	bidLevel = 1;
            } else if (bidScore < 120) {
            	bidLevel = 2;
            } else {
            	bidLevel = 3;
            }
            
            // 不高于当前最高叫分时不叫
            if (bidLevel <= DealManager.instance.getBidLevel()) {
            	bidLevel = 0; 
            }
            
            String[] bidScores = {"不叫","一分","两分","三分"};
            owner.showMessage(bidScores[bidLevel], 10);
        }
        if (++frame == 8) {
            return bidLevel;
        } else {
            return -1;
        }
    }
    
    /**
     * 出牌：选好牌后等待若干帧再返回，等待期间返回 null
     */
    public TileHand processInput(TileHand previous, int turn) {
        if (pendingHand == null) {
            findMelds();
            int[] ranks = listener.selectHand(previous, meldTiles, meldKinds);
            TileHand hand;
            if (ranks != null) {
                // takeTile marks used slots -1 in this copy, so two equal ranks pick two different
                // tiles and tiles itself stays unchanged.
                int[] remaining = new int[tiles.length];
                System.arraycopy(tiles, 0, remaining, 0, tiles.length);
                int length = ranks.length;
                int[] chosen = new int[length];
                for (int i = 0; i < length; i++) {
                    chosen[i] = takeTile(remaining, ranks[i]);
                }
                hand = new TileHand(chosen, this);
            } else {
                hand = new TileHand(null, this);
            }
            pendingHand = hand;
            // Counting this call, nine calls return null and the tenth returns the hand and clears
            // pendingHand, so the next turn chooses afresh.
            delay = 10;
        }
        if (--delay > 0) {
            return null;
        }
        TileHand hand = pendingHand;
        pendingHand = null;
        return hand;
    }
    
    /**
     * 从牌中取出第一张该点数的牌，并标记为已用（-1）
     */
    private static int takeTile(int[] tiles, int rank) {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] >= 0 && (rank == tiles[i] / 4 || rank == 14 && tiles[i] == 53)) {
                int tile = tiles[i];
                tiles[i] = -1;
                return tile;
            }
        }
        System.out.println("错误 ， 没有 " + rank + "这张牌");
        for (int i = 0; i < tiles.length; i++) {
            System.out.print(" " + tiles[i]);
        }
        System.out.println("");
        return rank;
    }
    
    /**
     * 按各组牌型与点数估算手牌的分数
     */
    private int getScoreFromRuler(int score) {
		// Each meld adds its kind times its size plus every entry, with entries above 11 doubled,
		// and the total loses the squared meld count; e.g. one pair of 12s gives 1*2 + 24 + 24 - 1
		// = 49.
		int meldCount = meldKinds.length;
		for (int i = 0; i < meldCount; i++) {
			score += meldKinds[i] * meldTiles[i].length;
			for (int j = 0; j < meldTiles[i].length; j++) {
				// 大点数加倍计分
				if (meldTiles[i][j] > 11) {
					score += meldTiles[i][j] << 1;
				} else {
					score += meldTiles[i][j];
				}
			}
		}
		// 组数越多扣分越多
		return score - meldCount * meldCount;
	}
}
