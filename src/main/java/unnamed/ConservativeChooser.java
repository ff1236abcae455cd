/*
 * Picks the ranks an AI hand plays, or returns null to pass. When leading it tries findResponse,
 * then pickHighest when two or fewer melds remain and findLowestPlay otherwise. Against a style-0
 * owner it answers only a single or pair scoring under 8, or any hand when two or fewer melds
 * remain, and plays only a result whose first entry is below 10. Against other owners selectByRule
 * is tried first.
 */
package unnamed;

/**
 * 保守策略
 */
public final class ConservativeChooser extends MoveSelector {
    public ConservativeChooser(HandPanel primary, HandPanel secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
    
    /**
     *  分组牌值，分组牌型
     *  尝试手牌，是否能出
     */
    public int[] selectHand(TileHand theKind, int[][] melds, int[] kinds) {
        int meldCount = kinds.length;
        
    	// 当前 没有手牌，主动要出牌
        if (theKind == null) {
            int[] playedData = findResponse(melds, kinds);
        	
        	if (playedData != null) {
        		return playedData;
            }
            
        	// 剩余（牌组）小于等于2
            if (meldCount <= 2) {
                // force to play
                return pickHighest(melds, kinds);
            } else {
                return findLowestPlay(melds, kinds);
            }
        }
        
        // 如果有手牌属性
        // 找到一种跟其牌型，进行分析对决的选择

        int[] playedData = null;
   
        if (theKind.owner.style == 0) {
            // 只压小的单张、对子，或自己快出完时
            if ((theKind.kind < TileHand.KIND_SAN_ZHANG && theKind.score < 8) 
                || meldCount <= 2) {
                // 根据规则，找出牌
                playedData = selectByRule(theKind, melds, kinds);
                
                if (playedData != null && playedData[0] < 10) {
                    return playedData;
                }
                return null;
            }
            return null;
        } else {
            // 根据规则，找出牌
            playedData = selectByRule(theKind, melds, kinds);
        }
        
        // The fallbacks to selectByType and findSpecial run only while the primary panel holds
        // fewer than ten tiles, so with a larger primary hand it passes when selectByRule finds
        // nothing.
        if (playedData == null && primary.tiles.length < 10) {
            // Play the same kind
            playedData = selectByType(theKind, melds, kinds);
        }

        // no same kind
        if (playedData == null && primary.tiles.length < 10) {
            // lost, or challenge a bomb kind
            playedData = findSpecial(theKind, melds, kinds);
        }
        
        return playedData;
    }
}
