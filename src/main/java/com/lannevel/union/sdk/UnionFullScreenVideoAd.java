/*
 * A full-screen video fill exposes only its cpm, which FullComparatorSort reads to order fills.
 */
package com.lannevel.union.sdk;

/**
 * A cached full-screen video ad.
 */
public interface UnionFullScreenVideoAd {
    String getCpm();

    interface UnionFullScreenVideoAdListener {
        void onLoad(UnionFullScreenVideoAd ad);

        void onError(int code, String msg);
    }
}
