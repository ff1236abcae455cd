package unnamed;

/**
 * 默认出牌策略
 */
public final class DefaultChooser extends MoveSelector {
    
	public DefaultChooser(HandPanel primary, HandPanel secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
    
	/**
	 * 
	 * @param theKind    上家的牌型
	 * @param melds     分组牌组值
	 * @param kinds		分组牌型
	 * @return 返回筛选的牌
	 */
	public int[] selectHand(TileHand theKind, int[][] melds, int[] kinds) {
		
    	// kinds.length is taken as the number of melds in the hand.
    	int meldCount = kinds.length;
    	
    	// 起手牌或当前 没有手牌，主动要出牌
        if (theKind == null) {
            // Leading: findResponse gets the first chance. Otherwise play everything top-down when
            // at most 2 melds remain, or else the lowest play.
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
        
        // 根据规则，找出牌
        playedData = selectByRule(theKind, melds, kinds);
        
        // Same-kind play is tried only when the previous player has fewer than 8 tiles.
        // findSpecial is tried only with at most 4 melds.
        if (playedData == null && theKind.owner.tiles.length < 8) {
            // Play the same kind
            playedData = selectByType(theKind, melds, kinds);
        }
        
        // no same kind
        // 牌组不多于4个时
        if (playedData == null && meldCount <= 4) {
            // lost, or challenge a bomb kind
            playedData = findSpecial(theKind, melds, kinds);
        }
        
        // null becomes a pass hand (KIND_NONE) in the caller.
        return playedData;
    }
}
