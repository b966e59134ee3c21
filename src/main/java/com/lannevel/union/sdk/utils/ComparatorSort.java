/*
 * Orders reward ads by cpm parsed as a double, highest first, by swapping the arguments to
 * Double.compare; cpms 10, 30, 20 sort to 30, 20, 10.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.Comparator;

/**
 * Higher cpm first.
 */
public final class ComparatorSort implements Comparator<UnionRewardVideoAd> {
    @Override
    public int compare(UnionRewardVideoAd a, UnionRewardVideoAd b) {
        return Double.compare(Double.parseDouble(b.getCpm()), Double.parseDouble(a.getCpm()));
    }
}
