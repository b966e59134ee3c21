/*
 * Wraps the AdInfo that levelAdInfo builds for one waterfall level and answers every getter from
 * it, so one class serves both the reward and the full-screen listener in startBidLoad.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.AdInfo;

/**
 * A reward or full-screen video ad filled by a bidding load.
 */
final class BidVideoAd implements UnionRewardVideoAd, UnionFullScreenVideoAd {
    private final AdInfo adInfo;

    BidVideoAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getCpm() {
        return adInfo.cpm;
    }

    @Override
    public String getWfSort() {
        return adInfo.wfSort;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }
}
