/*
 * Robolectric tests for the bidding cache: the self-running four-round bid task, high bids over a
 * base slot, level choice against cached ads, CPM sorting and waterfall loads.
 * BiddingAdCache.getInstance() supplies one shared cache whose static maps the tests fill and read
 * directly. Rounds and bid loads run on that cache's handler looper, which idleBidding() advances.
 * Slot IDs, waterfall levels and reported events come from Fixtures.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.Fixtures;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    private final BiddingAdCache cache = BiddingAdCache.getInstance();

    @Before
    public void setUp() {
        Fixtures.start();
    }

    @Test
    public void fourRoundsRunByThemselvesAndStopAtRetryLimit() {
        // After one second the first round has set the retry count to -1; 30 more seconds let the
        // rest run until the count stops at 2 with requesting cleared.
        idleBidding(1);
        assertEquals(Integer.valueOf(-1), BiddingAdCache.retryCountMap.get(Fixtures.BIDDING_SLOT));
        idleBidding(30);
        assertEquals(Integer.valueOf(2), BiddingAdCache.retryCountMap.get(Fixtures.BIDDING_SLOT));
        assertEquals(Boolean.FALSE, BiddingAdCache.requestingMap.get(Fixtures.BIDDING_SLOT));
        List<UnionRewardVideoAd> cached = BiddingAdCache.rewardVideoCacheMap.get(Fixtures.BIDDING_SLOT);
        // The 12 cached ads are sorted by CPM from 30 down to 10; the top one is unit b2 at wfSort
        // 1, and 12 request events were reported.
        assertEquals(12, cached.size());
        assertEquals("30", cached.get(0).getCpm());
        assertEquals("1", cached.get(0).getWfSort());
        assertEquals("b2", cached.get(0).getAdInfo().unitId);
        assertEquals("10", cached.get(11).getCpm());
        assertEquals(12, Fixtures.events("request").size());
    }

    @Test
    public void roundInFlightOrPastRetryLimitDoesNothing() {
        // With a round marked in flight, run() returns before touching the retry count.
        BiddingAdCache.requestingMap.put(Fixtures.BIDDING_SLOT, true);
        new FourBidTask(cache).run();
        assertFalse(BiddingAdCache.retryCountMap.containsKey(Fixtures.BIDDING_SLOT));
        BiddingAdCache.requestingMap.put(Fixtures.BIDDING_SLOT, false);
        // A retry count already at 2 is the limit, so run() caches nothing.
        BiddingAdCache.retryCountMap.put(Fixtures.BIDDING_SLOT, 2);
        new FourBidTask(cache).run();
        assertNull(BiddingAdCache.rewardVideoCacheMap.get(Fixtures.BIDDING_SLOT));
    }

    @Test
    public void highBidCachesOnlyLevelsAboveBaseSlotsBestAdAndReports() {
        // The base slot's best cached ad is at 20, so only levels priced above it (50 and 25) go
        // into the high cache, each reported as a bid_result.
        BiddingAdCache.rewardVideoCacheMap.put(Fixtures.BIDDING_SLOT, new ArrayList<>(Arrays.asList(ad("20"), ad("15"))));
        cache.startHighBid(slot(Fixtures.HIGH_SLOT, 1), Fixtures.BIDDING_SLOT, false);
        idleBidding(0);
        assertEquals(Arrays.asList("50", "25"), cpms(BiddingAdCache.highRewardVideoCache.get(Fixtures.HIGH_SLOT)));
        List<Map<String, String>> results = Fixtures.events("bid_result");
        assertEquals(2, results.size());
        assertEquals("25", results.get(1).get("cpm"));

        BiddingAdCache.highRewardVideoCache.clear();
        // With the last flag true the same bid fills the cache again but adds no bid_result, so
        // the count stays at 2.
        cache.startHighBid(slot(Fixtures.HIGH_SLOT, 1), Fixtures.BIDDING_SLOT, true);
        idleBidding(0);
        assertEquals(2, BiddingAdCache.highRewardVideoCache.get(Fixtures.HIGH_SLOT).size());
        assertEquals(2, Fixtures.events("bid_result").size());
    }

    @Test
    public void highBidOnFullScreenSlotFillsFullScreenCache() {
        // A full-screen slot fills highFullScreenCache (45, 40), never the reward cache, and
        // reports no bid_result.
        cache.startHighBid(slot(Fixtures.FULL_SLOT, UnionAdSlot.SLOT_TYPE_FULL_SCREEN_VIDEO), Fixtures.BIDDING_SLOT, false);
        idleBidding(0);
        List<String> cpms = new ArrayList<>();
        for (UnionFullScreenVideoAd ad : BiddingAdCache.highFullScreenCache.get(Fixtures.FULL_SLOT)) {
            cpms.add(ad.getCpm());
        }
        assertEquals(Arrays.asList("45", "40"), cpms);
        assertTrue(BiddingAdCache.highRewardVideoCache.isEmpty());
        assertTrue(Fixtures.events("bid_result").isEmpty());
    }

    @Test
    public void levelIsDeepestPricedAboveBestCachedAd() {
        // Levels are priced 50, 25 and 5; with nothing cached the result is 2, the last index;
        // with 25 cached it is 0, as only 50 is above; with 50 cached none is above, giving -1.
        List<AdSetting.Data.As.Wf.So> levels = Fixtures.levels("a", "50", "b", "25", "c", "5").getSo();
        assertEquals(2, BidLevelCalculator.calculateLevel(Fixtures.BIDDING_SLOT, levels));
        BiddingAdCache.rewardVideoCacheMap.put(Fixtures.BIDDING_SLOT, new ArrayList<>(Arrays.asList(ad("25"))));
        assertEquals(0, BidLevelCalculator.calculateLevel(Fixtures.BIDDING_SLOT, levels));
        BiddingAdCache.rewardVideoCacheMap.put(Fixtures.BIDDING_SLOT, new ArrayList<>(Arrays.asList(ad("50"))));
        assertEquals(-1, BidLevelCalculator.calculateLevel(Fixtures.BIDDING_SLOT, levels));
    }

    @Test
    public void comparatorsPutHigherCpmFirst() {
        // The order is numeric: 10.5 comes before 9, though as text 9 would sort first.
        List<UnionRewardVideoAd> rewards = new ArrayList<>(Arrays.asList(ad("9"), ad("10.5"), ad("2")));
        Collections.sort(rewards, new ComparatorSort());
        assertEquals(Arrays.asList("10.5", "9", "2"), cpms(rewards));
        List<UnionFullScreenVideoAd> fulls = new ArrayList<>(Arrays.asList(ad("9"), ad("10.5")));
        Collections.sort(fulls, new FullComparatorSort());
        assertEquals("10.5", fulls.get(0).getCpm());
    }

    @Test
    public void waterfallStartingWithEmptyUnitIdLoadsNothing() {
        // Run directly on the test thread, so its result is checked without idling.
        new HighBidTask(cache, slot(Fixtures.EMPTY_WF_SLOT, 1), Fixtures.BIDDING_SLOT, false).run();
        assertTrue(BiddingAdCache.highRewardVideoCache.isEmpty());
        assertTrue(Fixtures.events("bid_result").isEmpty());
    }

    @Test
    public void failedLevelReachesOnError() {
        final List<String> calls = new ArrayList<>();
        // Levels x at 10, then an empty unit at 5: x loads, the empty one reaches onError, both
        // before the call returns, and nothing lands in rewardVideoCacheMap.
        cache.startBidLoad(Fixtures.levels("x", "10", "", "5").getSo(), slot(Fixtures.HIGH_SLOT, 1),
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        calls.add("load:" + ad.getAdInfo().unitId);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        calls.add("error");
                    }
                }, null);
        assertEquals(Arrays.asList("load:x", "error"), calls);
        assertTrue(BiddingAdCache.rewardVideoCacheMap.isEmpty());
    }

    @Test
    public void drawPreloadWalksWaterfallUntilOneFills() {
        // The preload stops at the first level that fills: unit e2, recorded with wfSort 1, whose
        // unit id is also the cached ad's id.
        cache.preloadDrawAdWf(slot(Fixtures.EMPTY_WF_SLOT, 1));
        AdInfo preloaded = BiddingAdCache.drawAdCache.get(Fixtures.EMPTY_WF_SLOT).getAdInfo();
        assertEquals("e2", preloaded.unitId);
        assertEquals("1", preloaded.wfSort);
        assertEquals("e2", BiddingAdCache.drawAdCache.get(Fixtures.EMPTY_WF_SLOT).getId());
    }

    private void idleBidding(int seconds) {
        // Advances the cache handler's looper, not the main one, so scheduled rounds and bid loads
        // run.
        shadowOf(cache.handler.getLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static UnionAdSlot slot(long slotId, int slotType) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setSlotType(slotType).setAdCount(1).build();
    }

    private static BidVideoAd ad(String cpm) {
        // Only cpm is set; a BidVideoAd serves as both reward and full-screen ad in the sorting
        // tests.
        AdInfo adInfo = new AdInfo();
        adInfo.cpm = cpm;
        return new BidVideoAd(adInfo);
    }

    private static List<String> cpms(List<UnionRewardVideoAd> ads) {
        List<String> cpms = new ArrayList<>();
        for (UnionRewardVideoAd ad : ads) {
            cpms.add(ad.getCpm());
        }
        return cpms;
    }
}
