/*
 * Runs one bidding request for the slot that the ADX manager names as the bidding slot, loading
 * through the shared BiddingAdCache and feeding the results back to it. Two static maps on
 * BiddingAdCache, keyed by slot id, gate each run: requestingMap turns a run away while a request
 * is in flight, and retryCountMap counts attempts against the manager's retry limit. A run that
 * passes both checks marks the slot as requesting, raises the count, and hands a copy of the
 * waterfall list and two listeners to startBidLoad. On their normal path, the callbacks clear the
 * in-flight flag and call scheduleNextBid, so runs chain until the retry limit stops them.
 */
package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 04请求任务
 */
final class FourBidTask implements Runnable {
    /**
     * The shared cache that performs the load and schedules the next run; the in-flight and retry
     * maps are static on its class, not on this instance.
     */
    final BiddingAdCache cache;

    FourBidTask(BiddingAdCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        final long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        // A new slot is built on every run, with an ad count of 1 and the slot type that the
        // manager reports for this id.
        final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId)).setAdCount(1).build();
        final List<AdSetting.Data.As.Wf.So> wfList = WfListUtils.getWfList(slotId);
        // There is no usable waterfall when the list is null or empty, or when its first entry has
        // an empty si value; in that case the run ends without touching either map.
        boolean noWf = wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi());
        if (!noWf) {
            final int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
            // Each map is checked for a null value before unboxing, so a key mapped to null counts
            // as not requesting instead of throwing.
            if (BiddingAdCache.requestingMap.containsKey(slotId) && BiddingAdCache.requestingMap.get(slotId) != null && BiddingAdCache.requestingMap.get(slotId)) {
                BLogger.d("UAD_FOUR_RETRY", slotId + "请求正在执行，return");
            } else if (BiddingAdCache.retryCountMap.containsKey(slotId) && BiddingAdCache.retryCountMap.get(slotId) != null && BiddingAdCache.retryCountMap.get(slotId) >= retryCount) {
                // This is reached when the stored count is at or above the limit from
                // getRetryCount; this task itself only ever raises that count.
                BLogger.d("UAD_FOUR_RETRY", slotId + " 场景重试请求次数超过" + retryCount + ", return");
            } else {
                // The flag is set before the load starts, so a run triggered while this one is
                // pending is turned away by the check above.
                BiddingAdCache.requestingMap.put(slotId, true);
                // The first attempt is stored as -1, and each later attempt adds 1. With a limit
                // of 2, the stored values run -1, 0, 1, 2, so four requests go out before the
                // fifth run sees 2 >= 2 and stops.
                if (!BiddingAdCache.retryCountMap.containsKey(slotId)) {
                    BiddingAdCache.retryCountMap.put(slotId, -1);
                } else {
                    BiddingAdCache.retryCountMap.put(slotId, BiddingAdCache.retryCountMap.get(slotId) + 1);
                }
                BLogger.d("UAD_FOUR", slotId + "进行04竞价请求 重试次数=" + BiddingAdCache.retryCountMap.get(slotId));
                slot.setBiddingSlot(true);
                slot.setBidding(true);
                // startBidLoad gets a CopyOnWriteArrayList copy, while the original wfList is
                // still read by the full-screen success log.
                final CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfCopyList = WfListUtils.toCopyOnWriteList(wfList);
                BLogger.d("UAD_FOUR", "竞价 slotId=" + slot.getSlotId() + " wfList.size= " + wfCopyList.size());
                final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        // The in-flight flag is cleared first, so it is already false if the
                        // report or the log below throws; such an exception is only logged, and
                        // scheduleNextBid is then not reached.
                        try {
                            BiddingAdCache.requestingMap.put(slotId, false);
                            AdEventReporter.report(slot);
                            BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 竞价 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().unitId);
                            // This listener does not add the ad to rewardVideoCacheMap; it only
                            // reads the size of that slot's list for the log.
                            BLogger.d("UAD_RETRY_LOG", "第" + BiddingAdCache.retryCountMap.get(slotId) + "次04竞价 瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + BiddingAdCache.rewardVideoCacheMap.get(slot.getSlotId()).size());
                            cache.scheduleNextBid();
                        } catch (Exception e) {
                            BLogger.e("UAD_RETRY_LOG", "第" + BiddingAdCache.retryCountMap.get(slotId) + "次04竞价 激励视频缓存异常: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failed reward load still reports the slot event and schedules the next
                        // bid, so a failure uses up an attempt just as a success does.
                        BiddingAdCache.requestingMap.put(slotId, false);
                        BLogger.e("UAD_RETRY_LOG", "第" + BiddingAdCache.retryCountMap.get(slotId) + "次04竞价 缓存激励视频失败: " + msg);
                        AdEventReporter.report(slot);
                        cache.scheduleNextBid();
                    }
                };
                cache.startBidLoad(wfCopyList, slot, rewardVideoAdListener, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        try {
                            BLogger.e("UAD_FOUR", "竞价 缓存全屏视频成功 cpm=" + ad.getCpm());
                            // The ad is appended to the slot's list, and the list is re-sorted
                            // with FullComparatorSort after each add; the first ad for a slot
                            // creates a one-element list instead.
                            if (BiddingAdCache.fullScreenCacheMap.containsKey(slot.getSlotId())) {
                                BiddingAdCache.fullScreenCacheMap.get(slot.getSlotId()).add(ad);
                                Collections.sort(BiddingAdCache.fullScreenCacheMap.get(slot.getSlotId()), new FullComparatorSort());
                            } else {
                                final List<UnionFullScreenVideoAd> fullScreenList = new ArrayList<>();
                                fullScreenList.add(ad);
                                BiddingAdCache.fullScreenCacheMap.put(slot.getSlotId(), fullScreenList);
                            }
                            BLogger.d("UAD_FOUR", "竞价 瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + BiddingAdCache.fullScreenCacheMap.get(slot.getSlotId()).size());
                            BLogger.d("UAD_FOUR", "竞价 wfSoList.size= " + wfList.size());
                            // Here the flag is cleared only after the cache update, so an
                            // exception while caching leaves it true and skips scheduleNextBid.
                            BiddingAdCache.requestingMap.put(slotId, false);
                            cache.scheduleNextBid();
                        } catch (Exception e) {
                            BLogger.e("UAD_FOUR", "竞价 全屏视频缓存异常: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A full-screen failure clears the flag and schedules the next bid, but
                        // unlike the reward failure path it sends no event report.
                        BiddingAdCache.requestingMap.put(slotId, false);
                        BLogger.e("UAD_FOUR", "竞价 缓存全屏视频失败: " + msg);
                        cache.scheduleNextBid();
                    }
                });
            }
        }
    }
}
