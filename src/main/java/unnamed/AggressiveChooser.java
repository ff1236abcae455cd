/*
 * Picks the ranks an AI hand plays, either when leading or when answering a hand on the table, and
 * returns null to pass. When leading it tries findResponse first, then chooses by how many melds
 * remain and how many tiles the secondary panel holds. When answering it checks the style of the
 * table hand's owner, then tries selectByRule, selectByType and findSpecial in that order, keeping
 * the first non-null result.
 */
package unnamed;

/**
 * 侵略策略
 */
public final class AggressiveChooser extends MoveSelector {
	/**
	 * @param primary
	 * @param secondary
	 */
    public AggressiveChooser(HandPanel primary, HandPanel secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
    
    /**
     * 选出要出的牌
     */
    public int[] selectHand(TileHand handKind, int[][] melds, int[] kinds) {
        int meldCount = kinds.length;
        
    	// 当前 没有手牌，主动要出牌
        if (handKind == null) {
            int[] playedData = findResponse(melds, kinds);
        	
        	if (playedData != null) {
        		return playedData;
            }
            
        	// 剩余（牌组）小于等于2
            if (meldCount <= 2) {
                // force to play
                return pickHighest(melds, kinds);
            } else if (meldCount > 4 && secondary.tiles.length >= 8) {
                return pickLowest(melds, kinds);
            } else {
                return findLowestPlay(melds, kinds);
            }
        }
        
        // 如果有手牌属性
        // 找到一种跟其牌型，进行分析对决的选择

        int[] playedData = null;
        if (handKind.owner.style == 0) {
            // 只压小的单张、对子，或自己快出完时
            if ((handKind.kind < TileHand.KIND_SAN_ZHANG && handKind.score < 8) 
            	|| (meldCount <= 2)) {
                // 根据规则，找出牌
                playedData = selectByRule(handKind, melds, kinds);
                
                // Against a style-0 owner, a result is played only if its first entry is below 10;
                // anything else becomes a pass.
                if (playedData != null && playedData[0] < 10) {
                    return playedData;
                }
                return null;
            }
            return null;
        } else {
            // 根据规则，找出牌
            playedData = selectByRule(handKind, melds, kinds);
        }
        
        if (playedData == null) {
            // 同牌型
            playedData = selectByType(handKind, melds, kinds);
        }

        // no same kind
        if (playedData == null) {
            // lost, or challenge a bomb kind
            playedData = findSpecial(handKind, melds, kinds);
        }
        
        return playedData;
    }
}
