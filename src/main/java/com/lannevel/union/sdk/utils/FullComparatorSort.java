/*
 * Same order for full-screen ads, cpm parsed as a double and highest first; each cpm must be
 * number text, or parseDouble throws.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.Comparator;

/**
 * Higher cpm first.
 */
public final class FullComparatorSort implements Comparator<UnionFullScreenVideoAd> {
    @Override
    public int compare(UnionFullScreenVideoAd a, UnionFullScreenVideoAd b) {
        return Double.compare(Double.parseDouble(b.getCpm()), Double.parseDouble(a.getCpm()));
    }
}
