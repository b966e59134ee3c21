/*
 * Runs bidding on one background HandlerThread and keeps its results in static maps keyed by slot
 * id. scheduleNextBid and startHighBid only post tasks to that thread; startBidLoad requests every
 * waterfall level at once through the adx manager, while preloadDrawAdWf walks the levels one by
 * one and keeps the first draw ad that fills. Each level becomes an AdInfo whose wfSort is its
 * index, so level 0 is the top.
 */
package com.lannevel.union.sdk.bidding;

import android.os.Handler;
import android.os.HandlerThread;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bidding caches, keyed by slot id, and the thread that runs the 04 and high-price tasks.
 */
public final class BiddingAdCache {
    /**
     * Delay before the next 04 round.
     */
    static final long NEXT_BID_DELAY_MILLIS = 1000L;

    private static final BiddingAdCache instance = new BiddingAdCache();

    public static final Map<Long, Boolean> requestingMap = new ConcurrentHashMap<>();

    public static final Map<Long, Integer> retryCountMap = new ConcurrentHashMap<>();

    /**
     * Reward fills per bidding slot, kept highest cpm first by startBidLoad, so index 0 holds the
     * best price.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoCacheMap = new ConcurrentHashMap<>();

    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCacheMap = new ConcurrentHashMap<>();

    public static final Map<Long, List<UnionRewardVideoAd>> highRewardVideoCache = new ConcurrentHashMap<>();

    public static final Map<Long, List<UnionFullScreenVideoAd>> highFullScreenCache = new ConcurrentHashMap<>();

    /**
     * One draw ad per slot; a later fill for the same slot replaces the earlier one.
     */
    public static final Map<Long, DrawVideoAdImpl> drawAdCache = new ConcurrentHashMap<>();

    /**
     * Bound to the UnionBidding thread's looper, so every posted task runs there, one at a time.
     */
    final Handler handler;

    private BiddingAdCache() {
        // The thread starts once, when the singleton is created, and nothing here quits it.
        HandlerThread thread = new HandlerThread("UnionBidding");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static BiddingAdCache getInstance() {
        return instance;
    }

    public void scheduleNextBid() {
        // A new 04 task runs on the bidding thread 1000 ms after this call.
        handler.postDelayed(new FourBidTask(this), NEXT_BID_DELAY_MILLIS);
    }

    public void startHighBid(UnionAdSlot slot, long baseSlotId, boolean isRetry) {
        // Posted with no delay, so the task runs as soon as the bidding thread is free; the caller
        // does not wait for it.
        handler.post(new HighBidTask(this, slot, baseSlotId, isRetry));
    }

    void reportBidResult(long slotId, boolean success, String cpm) {
        AdEventReporter.reportBidResult(slotId, success, cpm);
    }

    /**
     * Loads every level. A fill goes to the full-screen listener for a full-screen slot, else to
     * the reward listener, after a bidding slot's cache takes it in cpm order.
     */
    void startBidLoad(List<AdSetting.Data.As.Wf.So> levels, final UnionAdSlot slot,
                      final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                      final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        final boolean fullScreen = slot.getSlotType() == UnionAdSlot.SLOT_TYPE_FULL_SCREEN_VIDEO;
        // Every level is requested without waiting for the others, so each fill or failure the adx
        // manager reports reaches the listener; one load of three levels can call it several
        // times, in any order.
        for (int i = 0; i < levels.size(); i++) {
            final AdInfo adInfo = levelAdInfo(levels.get(i), i);
            AdTool.getAdTool().getAdxManager().loadVideoAd(adInfo.unitId, new AdxManager.LoadListener<String>() {
                @Override
                public void onLoad(String unitId) {
                    BidVideoAd ad = new BidVideoAd(adInfo);
                    if (fullScreen) {
                        // Full-screen fills go straight to the listener and never enter
                        // fullScreenCacheMap here.
                        fullScreenListener.onLoad(ad);
                        return;
                    }
                    if (slot.isBiddingSlot()) {
                        List<UnionRewardVideoAd> list = rewardVideoCacheMap.get(slot.getSlotId());
                        if (list == null) {
                            list = new ArrayList<>();
                            rewardVideoCacheMap.put(slot.getSlotId(), list);
                        }
                        list.add(ad);
                        // Re-sorting after every add keeps the best cpm at index 0, which
                        // BidLevelCalculator reads; fills of 10, then 30, then 20 leave the list
                        // as 30, 20, 10.
                        Collections.sort(list, new ComparatorSort());
                    }
                    rewardListener.onLoad(ad);
                }

                @Override
                public void onError(int code, String msg) {
                    if (fullScreen) {
                        fullScreenListener.onError(code, msg);
                    } else {
                        rewardListener.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Loads the slot's waterfall from the top until a draw ad fills, and keeps it for the slot.
     */
    public void preloadDrawAdWf(UnionAdSlot slot) {
        loadDrawLevel(WfListUtils.getWfList(slot.getSlotId()), 0, slot);
    }

    private void loadDrawLevel(final List<AdSetting.Data.As.Wf.So> levels, final int index, final UnionAdSlot slot) {
        // Stops when the slot has no settings or every level failed, leaving drawAdCache as it
        // was.
        if (levels == null || index >= levels.size()) {
            return;
        }
        final AdInfo adInfo = levelAdInfo(levels.get(index), index);
        AdTool.getAdTool().getAdxManager().loadDrawAd(adInfo.unitId, new AdxManager.LoadListener<LiquidDrawVideoAd>() {
            @Override
            public void onLoad(LiquidDrawVideoAd ad) {
                drawAdCache.put(slot.getSlotId(), new DrawVideoAdImpl(ad, adInfo, slot));
            }

            @Override
            public void onError(int code, String msg) {
                // The next level is tried only after this one fails, so a fill at level 0 means
                // lower levels are never requested; with b1 failing, b2 is tried next.
                loadDrawLevel(levels, index + 1, slot);
            }
        });
    }

    /**
     * Copies the level's cpm and getSi value into a new AdInfo tagged source adx; the index
     * becomes wfSort as text, so index 2 gives "2".
     */
    private static AdInfo levelAdInfo(AdSetting.Data.As.Wf.So level, int index) {
        AdInfo adInfo = new AdInfo();
        adInfo.source = "adx";
        adInfo.cpm = level.getCpm();
        adInfo.unitId = level.getSi();
        adInfo.wfSort = String.valueOf(index);
        return adInfo;
    }
}
