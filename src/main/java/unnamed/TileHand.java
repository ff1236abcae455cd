/*
 * Classifies a set of tile values into a hand kind for the AI. The constructor has buildMelds
 * count tiles per rank and greedily split that count into melds in a fixed order: rocket, bombs,
 * triple runs, pair runs, straights, triples, pairs and singles, each recorded through addMeld.
 * The constructor then matches the resulting meld list against the single-meld kinds and the
 * triple-with-attachment, four-with-two and airplane patterns. kind stays -1 when nothing matches,
 * and score is read from the first meld.
 */
package unnamed;

/**
 * 牌组（对子，三张，顺子，炸弹，连对等）
 * 专用于AI出牌
 */
public final class TileHand {
    //根据 牌型 起名
    public static final int KIND_NONE = 100;        // none
    /**
     * These values are also the meld kind codes that buildMelds records, and their order lets the
     * choosers test kind < KIND_SAN_ZHANG for singles and pairs.
     */
    public static final int KIND_DAN_ZHANG = 0;     // single
    public static final int KIND_DUI_ZI = 1;        // pair
    public static final int KIND_SAN_ZHANG = 2;     // three of a kind
    public static final int KIND_SHUN_ZI = 3;       // straight
    public static final int KIND_LIANDUI = 4;       // consecutive pairs
    public static final int KIND_SAN_SHUN = 5;      // consecutive triples
    public static final int KIND_SAN_DAI = 6;       // triple with a single or a pair
    public static final int KIND_FEIJI = 7;         // consecutive triples with singles or pairs
    public static final int KIND_SI_DAI = 8;        // four of a kind with two singles or two pairs
    public static final int KIND_ZHA_DAN = 9;       // bomb
    public static final int KIND_WANG_ZHA = 10;     // 王炸，火箭
    
    /**
     * 组成牌组的牌
     */
    public int[] tiles;                // tiles to be combined into the kind
    
    /**
     * 出牌方
     */
    public HandPanel owner;            // the owner of the kind
    
    /**
     * 牌型
     */
    public int kind = -1;              // kind number, see KIND_* above
    
    /**
     * 变体
     */
    public int variant = -1;           // kind variant
   
    /**
     * Stays 0 for a pass or an unrecognized set, since it is assigned only once kind is set.
     */
    public int score;                  // first rank of the first meld
    
    /**
     * 拆分出的各组牌的牌型
     */
    private int[] meldKinds;
    
    /**
     * 拆分出的各组牌的点数，与 meldKinds 一一对应
     */
    public int[][] meldTiles;  
    
    /**
     * 根据 牌 计算牌型
     * 
     * @param tileList
     * @param panel
     */
    public TileHand(int[] tileList, HandPanel panel) {
        tiles = tileList;
        owner = panel;
        
        if (tileList == null) {
        	//无牌型
            kind = KIND_NONE;
            return;
        }
        
        tileCount = tileList.length;
        
        buildMelds(tileList);
        // An empty list adds no meld, which leaves meldKinds null, kind -1 and score 0.
        if (meldKinds == null) {
            return;
        }
        
        // Extraction order puts bombs, runs and triples ahead of pairs and singles, so each
        // pattern expects its main group at index 0.
        switch (meldKinds.length) {
        case 1:
        	//只有一组
            kind = meldKinds[0];
            break;
        
        // Example: ranks 5,5,5,9 split into a triple of 5 and a single 9, which gives SAN_DAI
        // variant 0 and score 5.
        case 2: {
        	// 三带一、三带二
            if (meldKinds[0] == KIND_SAN_ZHANG) {
                if (meldKinds[1] == KIND_DAN_ZHANG) {
                    kind = KIND_SAN_DAI;
                    variant = 0;
                    break;
                }
                if (meldKinds[1] == KIND_DUI_ZI) {
                    kind = KIND_SAN_DAI;
                    variant = 1;
                }
            }
        } break;
        // Case 3 has no break, so a three-meld set that is not four-with-two goes on to the
        // airplane test.
        case 3: {
        	// 四带两张、四带两对
            if (meldKinds[0] == KIND_ZHA_DAN) {
                if (meldKinds[1] == KIND_DAN_ZHANG && meldKinds[2] == KIND_DAN_ZHANG) {
                    kind = KIND_SI_DAI;
                    variant = 0;
                    break;
                }
                if (meldKinds[1] == KIND_DUI_ZI && meldKinds[2] == KIND_DUI_ZI) {
                    kind = KIND_SI_DAI;
                    variant = 1;
                    break;
                }
            }
        }
        // 不是四带二时，继续检查飞机
        default:
            int i;
            // 三顺带单或带对（飞机）
            if (meldKinds[0] == KIND_SAN_SHUN) {
                // melds is the number of triples in the run, and an airplane needs exactly one
                // attached single or pair per triple. Example: 5,5,5,6,6,6,9,11 gives a two-triple
                // run plus two singles, so FEIJI variant 0.
                int melds = meldTiles[0].length / 3;
                if (meldKinds.length == melds + 1) {
                    boolean match = true;
                    for (i = 0; i < melds; i++) {
                        match = match && (meldKinds[i + 1] == KIND_DAN_ZHANG);
                    }
                    if (match) {
                        kind = KIND_FEIJI;
                        variant = 0;
                        break;
                    }

                    match = true;
                    for (i = 0; i < melds; i++) {
                        match =
                            match && (meldKinds[i + 1] == KIND_DUI_ZI);
                    }
                    if (match) {
                        kind = KIND_FEIJI;
                        variant = 1;
                    }
                }
            }
            break;
        }
        
        // 识别出牌型时设置牌分
        if (kind != -1) {
            // meldTiles[0][0] is the lowest rank of the first meld, or 14 for a rocket.
            score = meldTiles[0][0];         // first tile of the first meld is the score
        }
    }
    
    private void addMeld(int[] tiles, int kind) {
        // The first meld creates both arrays; each later one copies them into arrays one longer,
        // so entries keep the order in which buildMelds found them.
        if (meldKinds == null && meldTiles == null) {
            meldKinds = new int[] {
                    kind
            };
            meldTiles = new int[][] {
                    tiles
            };
        } else {
            int length = meldKinds.length;
            
            int[] newMeldKinds = new int[length + 1];
            System.arraycopy(meldKinds, 0, newMeldKinds, 0, length);
            newMeldKinds[length] = kind;
            meldKinds = newMeldKinds;
            
            int[][] newMeldTiles = new int[length + 1][];
            System.arraycopy(meldTiles, 0, newMeldTiles, 0, length);
            newMeldTiles[length] = tiles;
            meldTiles = newMeldTiles;
        }
    }

    private void buildMelds(int[] tileList) {
        meldKinds = null;
        meldTiles = null;
        
        // 15种点数 -> tilesRecord
        int[] tilesRecord = new int[15]; 

        int i;
        int size = tileList.length;
        for (i = 0; i < size; i++) {
            // Tile 53 goes to slot 14 instead of 53 / 4 = 13; every other tile adds one to slot
            // tile / 4, e.g. tiles 20 to 23 all land in slot 5.
            if (tileList[i] == 53) {
            	//大王
                tilesRecord[14] = 1;
            } else {
            	//	牌 -> 点数 / 4, 递增1
                tilesRecord[tileList[i] / 4]++;
            }
        }
        
        //	王炸
        if (tilesRecord[14] == 1 
        		&& tilesRecord[13] == 1) {
            // Clearing both slots keeps these two ranks from also being taken as singles later.
            addMeld(new int[] {
            		14,
            		13
            	}, 
        	TileHand.KIND_WANG_ZHA);
            tilesRecord[14] = 0;
            tilesRecord[13] = 0;
        }
        
    	// 	    炸弹
        for (i = 0; i < 13; i++) {
            // Only slots 0 to 12 holding exactly four become bombs; zeroing them keeps those tiles
            // out of the later passes.
            if (tilesRecord[i] == 4) {     // Bomb有4张同点数牌
                addMeld(new int[] {
                        i, i, i, i
                }, KIND_ZHA_DAN);
                tilesRecord[i] = 0;
            }
        }
        
        /**
         * 三顺：至少两个相邻的三张
         */
        for (i = 0; i < 11; i++) {
        	// A triple run starts at two adjacent ranks with exactly three each and extends while
        	// the next rank also has exactly three, never past rank 11. Example: three each of
        	// ranks 3, 4 and 5 give one run of nine entries.
        	if (tilesRecord[i] == 3 && tilesRecord[i + 1] == 3) {
                // 先把两个加上
            	tilesRecord[i] = 0;
            	tilesRecord[i + 1] = 0;
                int[] tiles = new int[] {i, i, i, i + 1, i + 1, i + 1};

                // 继续检测并加上
                int j = i+2;
                for (; j < 12 && (tilesRecord[j] == 3); j++) {
                	tiles = increase(tiles, j, j, j);
                    tilesRecord[j] = 0;
                }

                addMeld(tiles, KIND_SAN_SHUN);
            }
        }
            
        // 连对：至少三个相邻的对子
        for (i = 0; i < 10; i++) {
            // A pair run takes two from each of three adjacent ranks holding two or more, so a
            // rank with three can feed it and leave a single; it extends only over ranks with
            // exactly two, up to rank 11.
            if ((tilesRecord[i] >= 2)
                && (tilesRecord[i + 1] >= 2)
                && (tilesRecord[i + 2] >= 2)) {
                tilesRecord[i] -= 2;
                tilesRecord[i + 1] -= 2;
                tilesRecord[i + 2] -= 2;
                
                int[] tiles = new int[] {
                        i, i, i + 1, i + 1, i + 2, i + 2 };

                int j = i + 3;
                for (; j < 12 && (tilesRecord[j] == 2); j++) {
                	tiles = increase(tiles, j, j);
                    tilesRecord[j] -= 2;
                }
                
                addMeld(tiles, KIND_LIANDUI);
            }
        }
        
        /**
         * 顺子：至少五张相邻的点数，
         * 之后的点数只在不足三张时接上
         */
        for (i = 0; i < 8; i++) {
            // A straight needs five adjacent ranks and starts no higher than rank 7. It extends up
            // to rank 11 only over ranks with one or two left, so a rank with three stays for the
            // triple pass.
            if ((tilesRecord[i] >= 1)
                && (tilesRecord[i + 1] >= 1)
                && (tilesRecord[i + 2] >= 1)
                && (tilesRecord[i + 3] >= 1)
                && (tilesRecord[i + 4] >= 1)) {
                tilesRecord[i]--;
                tilesRecord[i + 1]--;
                tilesRecord[i + 2]--;
                tilesRecord[i + 3]--;
                tilesRecord[i + 4]--;
                
                int[] tiles = new int[] {
                		i, i + 1, i + 2, i + 3, i + 4};
                
                int j = i + 5;
                for (; j < 12 
                		&& (tilesRecord[j] > 0) && (tilesRecord[j] < 3); j++) {
                	tiles = increase(tiles, j);
                    tilesRecord[j]--;
                }
                
                addMeld(tiles, KIND_SHUN_ZI);
            }
        }

        // 三张
        for (i = 0; i < 13; i++) {
            if (tilesRecord[i] == 3) {
                addMeld(new int[] {
                        i, i, i }, KIND_SAN_ZHANG);
                tilesRecord[i] = 0;
            }
        }
        
        // 	    对子
        for (i = 0; i < 13; i++) {
            if (tilesRecord[i] == 2) {
                addMeld(new int[] { i, i }, KIND_DUI_ZI);
                tilesRecord[i] = 0;
            }
        }
        
        // 	    单张
        for (i = 0; i < 15; i++) {
            // Singles scan all 15 slots, so ranks 13 and 14 left over when no rocket was formed
            // end up here.
            if (tilesRecord[i] == 1) {
                addMeld(new int[] {
                	i }, KIND_DAN_ZHANG);
                tilesRecord[i] = 0;
            }
        }
    }
    
    /**
     * Each increase overload returns a new array with the given ranks appended; the three-value
     * form chains the other two.
     */
    private int[] increase(int[] orig, int tile, int tile2) {
        int[] newArray = new int[orig.length + 2];
        newArray[orig.length] = tile;
        newArray[orig.length + 1] = tile2;
        System.arraycopy(orig, 0, newArray, 0, orig.length);
        return newArray;
    }
    
    private int[] increase(int[] orig, int tile, int tile2, int tile3) {
        int[] newArray = increase(orig, tile, tile2);
        newArray = increase(newArray, tile3);
        return newArray;
    }
    
    private int[] increase(int[] orig, int tile) {
        int[] newArray = new int[orig.length + 1];
        newArray[orig.length] = tile;
        System.arraycopy(orig, 0, newArray, 0, orig.length);
        return newArray;
    }
    
    /**
     * Lists raw tile values, not ranks, each followed by a space; a pass gives "".
     */
    public final String toString() {
        String tilesStr = "";
        for (int i = 0; tiles != null && i < tiles.length; i++) {
            tilesStr = tilesStr + tiles[i] + " ";
        }
        
        return tilesStr;
    }
    
    /**
     * Set only when a list is given, so a pass keeps 0.
     */
    public int tileCount;
}
