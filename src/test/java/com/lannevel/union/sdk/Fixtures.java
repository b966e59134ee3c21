/*
 * Prepares a fresh library for the example: clears the static bidding maps and recorded events,
 * loads ad settings for four slots, runs AdUnionTool.init and returns a resumed activity. levels
 * builds the settings and events reads back what was reported.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf;
import com.lannevel.adx.sdk.tracker.report.ReportServer;
import com.lannevel.union.sdk.bidding.BiddingAdCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Starts the library as an app does: settings for the adx stand-in, AdUnionTool.init, a resumed
 * activity.
 */
public final class Fixtures {
    public static final long BIDDING_SLOT = 1001;
    public static final long HIGH_SLOT = 1002;
    public static final long FULL_SLOT = 1003;
    public static final long EMPTY_WF_SLOT = 1004;

    public static Activity start() {
        // All seven bidding maps are static, so without clearing, ads cached by an earlier start
        // would still be there.
        for (Map<?, ?> map : Arrays.asList(BiddingAdCache.requestingMap, BiddingAdCache.retryCountMap,
                BiddingAdCache.rewardVideoCacheMap, BiddingAdCache.fullScreenCacheMap,
                BiddingAdCache.highRewardVideoCache, BiddingAdCache.highFullScreenCache, BiddingAdCache.drawAdCache)) {
            map.clear();
        }
        ReportServer.events.clear();
        // BIDDING_SLOT's levels are not in cpm order (10, 30, 20) while HIGH_SLOT's fall (50, 25,
        // 5); with 30 cached for BIDDING_SLOT, BidLevelCalculator.calculateLevel over HIGH_SLOT's
        // levels returns 0, since only 50 beats 30.
        AdTool.getAdTool().setAdSetting(new AdSetting(new AdSetting.Data(BIDDING_SLOT, Arrays.asList(
                new As(BIDDING_SLOT, 1, 2, levels("b1", "10", "b2", "30", "b3", "20")),
                new As(HIGH_SLOT, 1, 0, levels("h1", "50", "h2", "25", "h3", "5")),
                new As(FULL_SLOT, UnionAdSlot.SLOT_TYPE_FULL_SCREEN_VIDEO, 0, levels("f1", "40", "f2", "45")),
                new As(EMPTY_WF_SLOT, 1, 2, levels("", "60", "e2", "30"))))));
        // Init comes after the settings and before the activity is built, so UnionActivityUtils is
        // registered in time to see its resume.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication());
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static Wf levels(String... unitIdsAndCpms) {
        List<Wf.So> levels = new ArrayList<>();
        // Arguments go in unit id, cpm pairs; an odd count throws.
        for (int i = 0; i < unitIdsAndCpms.length; i += 2) {
            levels.add(new Wf.So(unitIdsAndCpms[i], unitIdsAndCpms[i + 1]));
        }
        return new Wf(levels);
    }

    /** The fields of every reported event of that name, oldest first. */
    public static List<Map<String, String>> events(String name) {
        List<Map<String, String>> found = new ArrayList<>();
        for (ReportServer.Event event : ReportServer.events) {
            if (event.name.equals(name)) {
                found.add(event.fields);
            }
        }
        return found;
    }
}
