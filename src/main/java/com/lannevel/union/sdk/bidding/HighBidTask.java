/*
 * Requests only the top levels of a slot's waterfall list and stores whatever loads in the
 * high-price caches, which are static maps on BiddingAdCache. BidLevelCalculator sets how deep to
 * go, using the base slot id and the waterfall list; a negative level, or no usable waterfall,
 * ends the run with nothing requested. Reward ads go into highRewardVideoCache and full-screen ads
 * into highFullScreenCache, and each per-slot list is re-sorted after every add. When isRetry is
 * false, the reward outcome is passed to reportBidResult; full-screen outcomes are only cached or
 * logged, and neither the in-flight map nor the retry-count map is touched.
 */
package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 高价请求任务
 */
final class HighBidTask implements Runnable {
    final BiddingAdCache cache;
    final UnionAdSlot slot;
    /**
     * When true, reward results are cached but not passed to reportBidResult.
     */
    final boolean isRetry;
    /**
     * This id is used only to work out the bid depth; the waterfall lookup and every cache key use
     * the slot's own id.
     */
    final long baseSlotId;

    HighBidTask(BiddingAdCache cache, UnionAdSlot slot, long baseSlotId, boolean isRetry) {
        this.cache = cache;
        this.slot = slot;
        this.baseSlotId = baseSlotId;
        this.isRetry = isRetry;
    }

    @Override
    public void run() {
        // The waterfall is looked up by the slot's id, not by baseSlotId.
        final List<AdSetting.Data.As.Wf.So> wfList = WfListUtils.getWfList(slot.getSlotId());
        boolean noWf = wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi());
        BLogger.d("UAD_FIVE", "高价请求：isWfReq " + (!noWf));
        if (!noWf) {
            // The level is the zero-based index of the deepest waterfall entry to include; any
            // value below 0 skips the request.
            final int bidLevel = BidLevelCalculator.calculateLevel(baseSlotId, wfList);
            BLogger.d("UAD_FIVE", "从顶部到第" + bidLevel + "层进行高价请求");
            if (bidLevel >= 0) {
                // With a level of 2 and a five-entry list, lastPos is 3 and entries 0 to 2 are
                // taken; with a level of 7, the count is capped at 5, the whole list.
                final int lastPos = bidLevel + 1;
                // take the top levels, at most the whole list
                final int count = wfList.size() >= lastPos ? lastPos : wfList.size();
                final CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> topWfList = new CopyOnWriteArrayList<>();
                for (int i = 0; i < count; i++) {
                    topWfList.add(wfList.get(i));
                }
                BLogger.d("UAD_FIVE", "高价 isRetry=" + isRetry + " slotId=" + slot.getSlotId() + " wfList.size= " + topWfList.size());
                // Only the trimmed top list goes to startBidLoad; the full wfList is read again
                // only by the full-screen log.
                cache.startBidLoad(topWfList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        try {
                            BLogger.e("UAD_FIVE", Thread.currentThread().getName() + " 高价 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().unitId);
                            // A new ad joins the slot's list, and the list is re-sorted with
                            // ComparatorSort; the first ad for a slot starts a one-element list.
                            if (BiddingAdCache.highRewardVideoCache.containsKey(slot.getSlotId())) {
                                BiddingAdCache.highRewardVideoCache.get(slot.getSlotId()).add(ad);
                                Collections.sort(BiddingAdCache.highRewardVideoCache.get(slot.getSlotId()), new ComparatorSort());
                            } else {
                                final List<UnionRewardVideoAd> rewardList = new ArrayList<>();
                                rewardList.add(ad);
                                BiddingAdCache.highRewardVideoCache.put(slot.getSlotId(), rewardList);
                            }
                            BLogger.d("UAD_FIVE", "高价 瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + BiddingAdCache.highRewardVideoCache.get(slot.getSlotId()).size());
                            BLogger.d("UAD_FIVE", "高价 缓存成功 是否进行重试 " + !isRetry);
                            // The result is reported only on a first attempt, with true and the
                            // ad's cpm; a retry only refreshes the cache.
                            if (!isRetry) {
                                cache.reportBidResult(slot.getSlotId(), true, ad.getCpm());
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_FIVE", "高价 isRetry=" + isRetry + " 激励视频缓存异常: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        BLogger.e("UAD_FIVE", "高价 缓存激励视频失败: " + msg + " 是否进行重试" + !isRetry);
                        // A failed first attempt is still reported with true, but with a cpm of
                        // "0".
                        if (!isRetry) {
                            cache.reportBidResult(slot.getSlotId(), true, "0");
                        }
                    }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        try {
                            BLogger.e("UAD_FIVE", "高价 缓存全屏视频成功 cpm=" + ad.getCpm());
                            // This is the same append-and-sort handling as the reward path, but it
                            // uses FullComparatorSort and the full-screen map, and it reports
                            // nothing afterwards.
                            if (BiddingAdCache.highFullScreenCache.containsKey(slot.getSlotId())) {
                                BiddingAdCache.highFullScreenCache.get(slot.getSlotId()).add(ad);
                                Collections.sort(BiddingAdCache.highFullScreenCache.get(slot.getSlotId()), new FullComparatorSort());
                            } else {
                                final List<UnionFullScreenVideoAd> fullScreenList = new ArrayList<>();
                                fullScreenList.add(ad);
                                BiddingAdCache.highFullScreenCache.put(slot.getSlotId(), fullScreenList);
                            }
                            BLogger.d("UAD_FIVE", "高价 瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + BiddingAdCache.highFullScreenCache.get(slot.getSlotId()).size());
                            BLogger.d("UAD_FIVE", "高价 wfSoList.size= " + wfList.size());
                        } catch (Exception e) {
                            BLogger.e("UAD_FIVE", "高价 全屏视频缓存异常: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Full-screen failures are only logged; nothing is reported or scheduled
                        // here.
                        BLogger.e("UAD_FIVE", "高价 缓存全屏视频失败: " + msg);
                    }
                });
            }
        }
    }
}
