/*
 * A reward video fill exposes its cpm, waterfall level and AdInfo; ComparatorSort orders fills by
 * the cpm.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.banner.AdInfo;

/**
 * A cached reward video ad.
 */
public interface UnionRewardVideoAd {
    String getCpm();

    String getWfSort();

    AdInfo getAdInfo();

    interface UnionRewardVideoAdListener {
        void onLoad(UnionRewardVideoAd ad);

        void onError(int code, String msg);
    }
}
