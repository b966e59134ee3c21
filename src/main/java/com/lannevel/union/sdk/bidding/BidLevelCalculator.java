package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

final class BidLevelCalculator {
    /**
     * Index of the deepest level, counted from the top, priced above the best cpm cached for
     * baseSlotId; -1 when the top level is not. With nothing cached, the last index.
     */
    static int calculateLevel(long baseSlotId, List<AdSetting.Data.As.Wf.So> levels) {
        List<UnionRewardVideoAd> cached = BiddingAdCache.rewardVideoCacheMap.get(baseSlotId);
        if (cached == null || cached.isEmpty()) {
            return levels.size() - 1;
        }
        double bestCpm = Double.parseDouble(cached.get(0).getCpm());
        int level = -1;
        while (level + 1 < levels.size() && Double.parseDouble(levels.get(level + 1).getCpm()) > bestCpm) {
            level++;
        }
        return level;
    }
}
