/*
 * Runs the library end to end under Robolectric and prints what happens instead of asserting. It
 * wraps a tt draw ad built in the test, shows it in a resumed activity and fires its show and
 * click paths, then lets the scheduled 04 round and one high-price round run on the bidding thread
 * before printing the caches and the count of reported events.
 */
package com.lannevel.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.adx.sdk.tracker.report.ReportServer;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;
import com.lannevel.union.sdk.bidding.BiddingAdCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * The example: an app starts the library, shows one draw ad, asks for high-price ads and prints
 * what the caches hold. Run it with `mvn -q test -Dtest=DrawAdExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawAdExample {
    @Test
    public void run() {
        // Returns a resumed activity with empty caches, the test settings loaded and the library
        // started.
        Activity activity = Fixtures.start();
        AdInfo adInfo = new AdInfo();
        adInfo.id = "tt-1";
        adInfo.cpm = "12";
        adInfo.videoDuration = 15000;
        final TTDrawFeedAd tt = new TTDrawFeedAd(activity, "A draw ad", "Its description", "查看详情", 3, null, 15, null);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(tt, adInfo,
                new UnionAdSlot.Builder().setSlotId(Fixtures.BIDDING_SLOT).setScene(1).build());
        ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("rendered " + view.getClass().getSimpleName());
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                System.out.println("render failed " + code + " " + msg);
            }

            @Override
            public void onAdClick(View view, int type) {
                System.out.println("clicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                System.out.println("shown");
            }
        });
        activity.setContentView(ad.getDrawView());
        // No ad network runs here, so the show callback held by the tt ad is fired by hand.
        tt.adInteractionListener.onAdShow(tt);
        // performClick runs the click listener set on the view with id layoutAction inside the
        // draw view, if it has one.
        ad.getDrawView().findViewById(R.id.layoutAction).performClick();
        System.out.println("draw ad " + ad.getId() + " cpm " + ad.getCpm() + ", " + ad.getVideoDuration() + " s");

        // init posted the first 04 round to run 1000 ms later, so idling for 5 seconds lets it
        // come due.
        idleAll(5);
        BiddingAdCache.getInstance().startHighBid(new UnionAdSlot.Builder().setSlotId(Fixtures.HIGH_SLOT).build(),
                Fixtures.BIDDING_SLOT, false);
        // startHighBid posted its task with no delay, so idling for zero seconds runs it without
        // moving the clock.
        idleAll(0);
        System.out.println("preloaded draw ad: " + BiddingAdCache.drawAdCache.get(Fixtures.BIDDING_SLOT).getAdInfo().unitId);
        // startBidLoad keeps this list sorted by ComparatorSort, so the cpms print highest first.
        System.out.println("04 reward cache: " + cpms(BiddingAdCache.rewardVideoCacheMap.get(Fixtures.BIDDING_SLOT)));
        System.out.println("high-price reward cache: " + cpms(BiddingAdCache.highRewardVideoCache.get(Fixtures.HIGH_SLOT)));
        System.out.println("reported events: " + ReportServer.events.size());
    }

    /** Lets the main thread and the bidding thread run what is due in that many seconds. */
    private static void idleAll(int seconds) {
        // Loopers are idled one after another, so a message posted to a looper already idled in
        // this pass waits for the next call.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idleFor(Duration.ofSeconds(seconds));
        }
    }

    private static String cpms(List<UnionRewardVideoAd> ads) {
        StringBuilder cpms = new StringBuilder();
        // A slot with no list prints as an empty string; otherwise the cpms join with single
        // spaces, as in "30 20".
        for (UnionRewardVideoAd ad : ads == null ? Collections.<UnionRewardVideoAd>emptyList() : ads) {
            cpms.append(ad.getCpm()).append(' ');
        }
        return cpms.toString().trim();
    }
}
