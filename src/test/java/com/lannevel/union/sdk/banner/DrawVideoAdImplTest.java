/*
 * Robolectric tests that drive DrawVideoAdImpl over each network's draw-video object (TT feed and
 * express, Ks, adx and GDT) and check the rendered layout, the reported events and the calls
 * forwarded to listeners. Each test builds an ad from a stub SDK object, an AdInfo from adInfo()
 * and a slot whose scene picks the layout. show() then attaches the shared Recorder and puts the
 * rendered view on screen. The tests fire SDK callbacks by hand through the stubs' public listener
 * fields and advance the paused main looper with idle() so that timed animations and countdowns
 * run. Results are read from Fixtures.events, BiddingAdCache and the Recorder's call list.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.Fixtures;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidding.BiddingAdCache;
import com.lannevel.union.sdk.download.DownloadRecorder;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdImplTest {
    /**
     * Host for every shown view; dialogs and the Ks view are expected to be built on this
     * activity, not on the application context.
     */
    private Activity activity;
    private Context app;
    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh Recorder,
     * but it is reused across every ad one test shows and its call list accumulates over all of
     * them.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        activity = Fixtures.start();
        app = activity.getApplicationContext();
    }

    @Test
    public void ttDrawScene0ShowsDetailLayoutReportsShowAndClickAndPreloads() {
        // Interaction type 3 with the view-detail string; the expected button text gets an arrow
        // appended, which onlyViewDetailButtonTextGetsArrow shows happens for no other text.
        TTDrawFeedAd tt = ttAd(3, app.getString(R.string.view_detail));
        DrawVideoAdImpl ad = new DrawVideoAdImpl(tt, adInfo(), slot(0));
        View view = show(ad);

        assertSame(view, ad.getDrawView());
        assertEquals("Title", text(view, R.id.user_nick_name));
        assertTrue(text(view, R.id.tv_desc).startsWith("Desc"));
        assertEquals("查看详情 >", text(view, R.id.btn_video_ad_action));
        // The stub never fires onAdShow itself, so the test calls the registered listener
        // directly; one show yields a show event carrying AdInfo's id, one exposure event and a
        // preloaded draw ad for the slot with unit b1.
        tt.adInteractionListener.onAdShow(tt);
        assertEquals("id1", Fixtures.events("show").get(0).get("id"));
        assertEquals(1, Fixtures.events("exposure").size());
        assertEquals("b1", BiddingAdCache.drawAdCache.get(Fixtures.BIDDING_SLOT).getAdInfo().unitId);
        // The tap goes through the stub's click binding to onAdClicked and ends as one click event
        // and one click on the Recorder.
        view.findViewById(R.id.btn_video_ad_action).performClick();
        assertEquals(1, Fixtures.events("click").size());
        assertEquals("[show, click]", recorder.calls.toString());
    }

    @Test
    public void onlyViewDetailButtonTextGetsArrow() {
        // Any text other than the view-detail string appears unchanged on both action views.
        View view = show(new DrawVideoAdImpl(ttAd(3, "立即下载"), adInfo(), slot(0)));
        assertEquals("立即下载", text(view, R.id.btn_video_ad_action));
        assertEquals("立即下载", text(view, R.id.tv_video_ad_action));
    }

    @Test
    public void renderRunsDetailAnimationThenBringsCardIn() {
        DrawVideoAdImpl ad = new DrawVideoAdImpl(ttAd(3, "Go"), adInfo(), slot(0));
        View view = show(ad);
        // render() starts the detail animation: after 1 s the card has slid fully in (translation
        // 0), the detail block sits 1000 px to the left and the action button is hidden.
        ad.render();
        idle(1000);
        View card = view.findViewById(R.id.rl_ad_detail_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(0f, card.getTranslationX(), 0f);
        assertEquals(-1000f, view.findViewById(R.id.ll_ad_detail).getTranslationX(), 0f);
        assertEquals(View.GONE, view.findViewById(R.id.btn_video_ad_action).getVisibility());
        // The button is back by 3.5 s after render (1 s plus these 2.5 s), so it reappears after
        // the 1 s mark and no later than 3.5 s.
        idle(2500);
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_video_ad_action).getVisibility());
    }

    @Test
    public void ttDrawScene1ShowsRewardTextAndCountsDown() {
        // Type 4 ad in scene 1: the action label is the download string and the description is the
        // fixed reward text, not the ad's own description.
        TTDrawFeedAd tt = ttAd(4, "Go");
        View view = show(new DrawVideoAdImpl(tt, adInfo(), slot(1)));
        assertEquals("Title", text(view, R.id.ad_title));
        assertEquals(app.getString(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc));
        assertEquals(app.getString(R.string.feed_ad_action_download), text(view, R.id.ad_action));
        assertEquals(View.VISIBLE, view.findViewById(R.id.adInfoContainer).getVisibility());
        tt.videoAdListener.onVideoAdStartPlay(tt);
        // A 15 s start, the same value getVideoDuration reports in factsComeFromAdInfo, less two
        // idle seconds gives 13s.
        idle(2000);
        assertEquals("13s", text(view, R.id.ad_video_time));
        tt.videoAdListener.onVideoAdPaused(tt);
        assertEquals(1, Fixtures.events("video_pause").size());
        assertEquals("[start, pause]", recorder.calls.toString());
    }

    @Test
    public void ttDrawScene3SlidesInfoInAfterShow() {
        // In scene 3 the title fills tv_ad_desc and the info container starts hidden.
        TTDrawFeedAd tt = ttAd(3, "Go");
        View view = show(new DrawVideoAdImpl(tt, adInfo(), slot(3)));
        assertEquals("Title", text(view, R.id.tv_ad_desc));
        View info = view.findViewById(R.id.adInfoContainer);
        assertEquals(View.GONE, info.getVisibility());
        tt.adInteractionListener.onAdShow(tt);
        // The slide-in is timed from onAdShow: still hidden at 3.4 s, visible by 3.6 s.
        idle(3400);
        assertEquals(View.GONE, info.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    @Test
    public void downloadAdTitleTapOpensDialogWhoseButtonsReachListener() {
        // Scene 1 with a type 4 ad; the custom item listener is what receives the title, download
        // and cancel calls.
        DrawVideoAdImpl ad = new DrawVideoAdImpl(ttAd(4, "Go"), adInfo(), slot(1));
        ad.setCustomItemClickListener(recorder);
        View view = show(ad);
        // Tapping the title opens an AlertDialog rather than clicking straight through, and the
        // Recorder first gets onTitleClick with type 4.
        view.findViewById(R.id.layoutTitle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the activity itself; Android cannot show a dialog built on
        // the application context.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        // Confirming gives one click event and calls onAdClick and then onDownload; idle(0) runs
        // whatever is already queued on the main looper before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1, Fixtures.events("click").size());
        // A second tap followed by the negative button adds only title:4 and cancel, with no
        // further click.
        view.findViewById(R.id.layoutTitle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("[title:4, click, download, title:4, cancel]", recorder.calls.toString());
    }

    @Test
    public void downloadIsReportedOnceAndRecorded() {
        // Express ad with interaction type 4, which gets a download listener; the type 3 ad in
        // expressAdRendersThroughSdkAndReports gets none.
        TTNativeExpressAd express = new TTNativeExpressAd(app, 4, 320, 640);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(express, adInfo(), slot(0));
        show(ad);
        // Two progress callbacks give a single download_start event and two finish callbacks a
        // single download_finish, so repeats of each are dropped.
        express.downloadListener.onDownloadActive(100, 10, "f", "App");
        express.downloadListener.onDownloadActive(100, 50, "f", "App");
        express.downloadListener.onDownloadFinished(100, "f", "App");
        express.downloadListener.onDownloadFinished(100, "f", "App");
        assertEquals(1, Fixtures.events("download_start").size());
        assertEquals(1, Fixtures.events("download_finish").size());
        // The record is stored under AdInfo's downloadKey dk and holds its appName and eventKey as
        // JSON fields.
        String record = app.getSharedPreferences(DownloadRecorder.PREFS_NAME, Context.MODE_PRIVATE).getString("dk", null);
        assertTrue(record.contains("\"appName\":\"App\"") && record.contains("\"eventKey\":\"ek\""));

        TTNativeExpressAd noInfo = new TTNativeExpressAd(app, 4, 320, 640);
        // With a null AdInfo the finish callback adds no event, so the count stays at 1.
        show(new DrawVideoAdImpl(noInfo, null, slot(0)));
        noInfo.downloadListener.onDownloadFinished(100, "f", "App");
        assertEquals(1, Fixtures.events("download_finish").size());
    }

    @Test
    public void expressAdRendersThroughSdkAndReports() {
        // The express ad draws its own view, which is handed on unchanged as the draw view.
        TTNativeExpressAd express = new TTNativeExpressAd(app, 3, 320, 640);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(express, adInfo(), slot(0));
        View view = show(ad);
        assertSame(express.getExpressAdView(), view);
        assertSame(view, ad.getDrawView());
        assertNull(express.downloadListener);
        // Show and click each give one event; the video error's code and extra pass through as msg
        // 5:7 and as error:5:7 on the Recorder.
        express.expressInteractionListener.onAdShow(view, 3);
        view.performClick();
        express.videoAdListener.onVideoError(5, 7);
        assertEquals(1, Fixtures.events("show").size());
        assertEquals(1, Fixtures.events("click").size());
        assertEquals("5:7", Fixtures.events("video_error").get(0).get("msg"));
        assertEquals("[show, click, error:5:7]", recorder.calls.toString());
    }

    @Test
    public void ksAdRendersForCurrentActivityAndReports() {
        KsDrawAd ks = new KsDrawAd();
        View view = show(new DrawVideoAdImpl(ks, adInfo(), 0, slot(0)));
        // The Ks view must be built on the activity, and onRenderSuccess reports width in dp,
        // widthPixels / density, checked to within 0.01.
        assertSame(activity, view.getContext());
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / density, recorder.width, 0.01f);
        ks.adInteractionListener.onAdShow();
        view.performClick();
        // The stub's play-error callback takes no arguments, yet the error still reaches the
        // video_error event and the Recorder as 403:403.
        ks.adInteractionListener.onVideoPlayError();
        assertEquals(1, Fixtures.events("exposure").size());
        assertEquals(1, Fixtures.events("click").size());
        assertEquals("403:403", Fixtures.events("video_error").get(0).get("msg"));
        assertEquals("[show, click, error:403:403]", recorder.calls.toString());
    }

    @Test
    public void adxAdRendersThroughSdkAndPlaysOnRender() {
        // Id, title and the 12.5 duration are read from the adx object, not from AdInfo, whose id
        // is id1.
        LiquidDrawVideoAd adx = new LiquidDrawVideoAd(app, "adx-1", "Adx title", 12.5);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(adx, adInfo(), slot(0));
        View view = show(ad);
        assertSame(adx.getView(), view);
        assertEquals("adx-1", ad.getId());
        assertEquals("Adx title", ad.getTitle());
        assertEquals(12.5, ad.getVideoDuration(), 0);
        // render() posts playback to the main looper instead of starting it at once, so the ad is
        // not playing until idle(0).
        ad.render();
        assertFalse(adx.playing);
        idle(0);
        assertTrue(adx.playing);
        adx.interactionListener.onAdShow(view, 0);
        view.performClick();
        // A render failure after show reaches the Recorder as renderFail; show and click become
        // exposure and click events, and the slot gets a draw cache entry.
        adx.interactionListener.onRenderFail(view, "no fill", 3);
        assertEquals(1, Fixtures.events("exposure").size());
        assertEquals(1, Fixtures.events("click").size());
        assertTrue(BiddingAdCache.drawAdCache.containsKey(Fixtures.BIDDING_SLOT));
        assertEquals("[show, click, renderFail]", recorder.calls.toString());
    }

    @Test
    public void gdtScene0ShowsDetailCardAndReports() {
        // Scene 0 GDT app ad: the detail card shows, the info container is hidden and the app name
        // comes from the MIIT info.
        NativeUnifiedADData gdt = gdtAd(true, new NativeUnifiedADAppMiitInfo("Miit app"));
        View view = show(new DrawVideoAdImpl(gdt, adInfo(), 0, slot(0)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.adInfoContainer).getVisibility());
        assertEquals("Miit app", text(view, R.id.tv_app_name));
        assertEquals("Title", text(view, R.id.tv_app_desc));
        assertEquals(app.getString(R.string.feed_ad_action_download), text(view, R.id.tv_video_ad_action));
        gdt.nativeAdEventListener.onADExposed();
        view.findViewById(R.id.tv_video_ad_action).performClick();
        assertEquals(1, Fixtures.events("exposure").size());
        assertEquals(1, Fixtures.events("click").size());
        assertTrue(BiddingAdCache.drawAdCache.containsKey(Fixtures.BIDDING_SLOT));

        // Without MIIT info the name falls back to AdInfo's appName, and a non-app ad labels its
        // action with the landing string.
        View noMiit = show(new DrawVideoAdImpl(gdtAd(false, null), adInfo(), 0, slot(0)));
        assertEquals("App", text(noMiit, R.id.tv_app_name));
        assertEquals(app.getString(R.string.feed_ad_action_landing), text(noMiit, R.id.tv_video_ad_action));
    }

    @Test
    public void gdtStatusLabelsFollowDownloadState() {
        NativeUnifiedADData gdt = gdtAd(true, null);
        View view = show(new DrawVideoAdImpl(gdt, adInfo(), 1, slot(1)));
        // Parallel arrays: with progress 42, each appStatus maps to the label both action views
        // must show; 0 and 32 give download, 1 open, 4 the progress text with 42%, 8 and 16 their
        // fixed texts, and the unknown 99 the landing label.
        int[] statuses = {0, 32, 1, 4, 8, 16, 99};
        String[] labels = {app.getString(R.string.feed_ad_action_download), app.getString(R.string.feed_ad_action_download),
                app.getString(R.string.draw_ad_action_open), "下载42%", "安装", "下载失败，重新下载",
                app.getString(R.string.feed_ad_action_landing)};
        gdt.progress = 42;
        for (int i = 0; i < statuses.length; i++) {
            gdt.appStatus = statuses[i];
            gdt.nativeAdEventListener.onADStatusChanged();
            assertEquals(labels[i], text(view, R.id.ad_action));
            assertEquals(labels[i], text(view, R.id.tv_video_ad_action));
        }
        // A non-app ad ignores appStatus: status 1, which means open for an app ad, still shows
        // the landing label.
        NativeUnifiedADData landing = gdtAd(false, null);
        View landingView = show(new DrawVideoAdImpl(landing, adInfo(), 1, slot(1)));
        landing.appStatus = 1;
        landing.nativeAdEventListener.onADStatusChanged();
        assertEquals(app.getString(R.string.feed_ad_action_landing), text(landingView, R.id.ad_action));
    }

    @Test
    public void gdtScene1CountdownGoesOnFromWhereItPaused() {
        // The countdown starts from 15 s: 5 idle seconds give 10s, and 3 more seconds while paused
        // change nothing.
        NativeUnifiedADData gdt = gdtAd(false, null);
        View view = show(new DrawVideoAdImpl(gdt, adInfo(), 1, slot(1)));
        assertEquals(app.getString(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_video_time).getVisibility());
        gdt.mediaListener.onVideoStart();
        idle(5000);
        assertEquals("10s", text(view, R.id.ad_video_time));
        gdt.mediaListener.onVideoPause();
        idle(3000);
        assertEquals("10s", text(view, R.id.ad_video_time));
        // On resume the label drops to 9s with no clock advance, so paused time is not counted and
        // the count goes on from 10s.
        gdt.mediaListener.onVideoResume();
        idle(0);
        assertEquals("9s", text(view, R.id.ad_video_time));
        // Completion forces 0s at once and gives one video_complete event.
        gdt.mediaListener.onVideoCompleted();
        assertEquals("0s", text(view, R.id.ad_video_time));
        assertEquals(1, Fixtures.events("video_complete").size());
        assertEquals("[start, pause, resume, complete]", recorder.calls.toString());
    }

    @Test
    public void gdtScene3SlidesInfoInAfterExposure() {
        NativeUnifiedADData gdt = gdtAd(false, null);
        // In scene 3 a GDT ad slides the info container in after exposure, visible by 3.6 s.
        View view = show(new DrawVideoAdImpl(gdt, adInfo(), 3, slot(3)));
        View info = view.findViewById(R.id.adInfoContainer);
        assertEquals(View.GONE, info.getVisibility());
        gdt.nativeAdEventListener.onADExposed();
        idle(3600);
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    @Test
    public void factsComeFromAdInfo() throws InterruptedException {
        // With source set to tt-bid, getSource still returns tt while source() returns the stored
        // value.
        AdInfo info = adInfo();
        info.source = "tt-bid";
        DrawVideoAdImpl ad = new DrawVideoAdImpl(ttAd(3, "Go"), info, slot(0));
        assertEquals("id1", ad.getId());
        assertEquals("Title", ad.getTitle());
        // getCpm gives AdInfo's cpm string, getVideoDuration its 15000 ms as 15.0 seconds, and
        // getCacheTime gives 0.
        assertEquals("12.5", ad.getCpm());
        assertEquals(15.0, ad.getVideoDuration(), 0);
        assertEquals("0", ad.getCacheTime());
        assertTrue(ad.isValid());
        assertEquals("tt", ad.getSource());
        assertEquals("tt-bid", ad.source());
        // A 1 ms validity window followed by a 5 ms sleep lets the window pass, so isValid turns
        // false.
        info.cacheValidMillis = 1;
        Thread.sleep(5);
        assertFalse(ad.isValid());
        // Without AdInfo the getters fall back to cpm 0, an empty id, a null source and pro type
        // -1.
        ad.setAdInfo(null);
        assertEquals("0", ad.getCpm());
        assertEquals("", ad.getId());
        assertNull(ad.source());
        assertEquals(-1, ad.getProType());
    }

    @Test
    public void releaseDestroyAndResumeReachTheSdk() {
        TTDrawFeedAd tt = ttAd(3, "Go");
        DrawVideoAdImpl ttDraw = new DrawVideoAdImpl(tt, adInfo(), slot(0));
        View ttView = show(ttDraw);
        // After destroy() the TT ad is marked destroyed; render, a close tap and release() must
        // still not throw.
        ttDraw.destroy();
        assertTrue(tt.destroyed);
        ttDraw.render();
        ttView.findViewById(R.id.iv_close).performClick();
        ttDraw.release();
        idle(5000);
        tt.adInteractionListener.onAdShow(tt);
        // release() clears the draw view.
        assertNull(ttDraw.getDrawView());

        NativeUnifiedADData gdt = gdtAd(false, null);
        DrawVideoAdImpl gdtDraw = new DrawVideoAdImpl(gdt, adInfo(), 0, slot(0));
        show(gdtDraw);
        // After release a GDT completion still records one video_complete event, yet the Recorder
        // gets no complete call.
        gdtDraw.release();
        gdt.mediaListener.onVideoCompleted();
        assertEquals(1, Fixtures.events("video_complete").size());
        gdtDraw.resume();
        gdtDraw.destroy();
        // resume() reaches the GDT ad exactly once, and destroy() marks it destroyed.
        assertEquals(1, gdt.resumeCount);
        assertTrue(gdt.destroyed);

        LiquidDrawVideoAd adx = new LiquidDrawVideoAd(app, "a", "t", 1);
        DrawVideoAdImpl adxDraw = new DrawVideoAdImpl(adx, adInfo(), slot(0));
        TTNativeExpressAd express = new TTNativeExpressAd(app, 3, 1, 1);
        DrawVideoAdImpl expressDraw = new DrawVideoAdImpl(express, adInfo(), slot(0));
        adxDraw.release();
        expressDraw.release();
        // Adx and express ads released without ever being shown are still destroyed.
        assertTrue(adx.destroyed && express.destroyed);
        assertNull(adxDraw.getDrawView());
        // No callback in this test reached the Recorder, including the onAdShow and the completion
        // fired after release.
        assertEquals("[]", recorder.calls.toString());
    }

    private TTDrawFeedAd ttAd(int interactionType, String buttonText) {
        // Stub TT ad with a 15.2 s duration and no icon or cover image.
        return new TTDrawFeedAd(app, "Title", "Desc", buttonText, interactionType, null, 15.2, null);
    }

    private NativeUnifiedADData gdtAd(boolean appAd, NativeUnifiedADAppMiitInfo miitInfo) {
        // appAd selects app-download labels; miitInfo may be null.
        return new NativeUnifiedADData("Title", null, appAd, 2, miitInfo);
    }

    private static AdInfo adInfo() {
        // Shared AdInfo: id id1, cpm 12.5, duration 15000 ms, download key dk, event key ek;
        // unitId is left unset.
        AdInfo info = new AdInfo();
        info.id = "id1";
        info.title = "Title";
        info.source = "tt";
        info.cpm = "12.5";
        info.eventKey = "ek";
        info.downloadKey = "dk";
        info.appName = "App";
        info.videoDuration = 15000;
        return info;
    }

    private static UnionAdSlot slot(int scene) {
        // Every slot uses Fixtures.BIDDING_SLOT; only the scene differs, and it chooses the
        // layout.
        return new UnionAdSlot.Builder().setSlotId(Fixtures.BIDDING_SLOT).setScene(scene).build();
    }

    /**
     * Relies on onRenderSuccess firing during one of the listener setters; otherwise recorder.view
     * would still be null or would hold a view from an ad shown earlier.
     */
    private View show(DrawVideoAdImpl ad) {
        ad.setVideoListener(recorder);
        ad.setInteractionListener(recorder);
        activity.setContentView(recorder.view);
        return recorder.view;
    }

    private static String text(View view, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Moves the paused main looper clock forward and runs every task that falls due; 0 runs
        // only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Listener for every interface the tests need; each callback except onRenderSuccess and
     * onProgressUpdate appends a short tag, and tests compare the list as a string.
     */
    private static final class Recorder implements UnionDrawVideoAd.InteractionListener,
            UnionDrawVideoAd.VideoListener, UnionDrawVideoAd.CustomItemClickListener {
        final List<String> calls = new ArrayList<>();
        View view;
        float width;

        /**
         * Keeps the last rendered view and its width, which show() and the Ks test read.
         */
        @Override
        public void onRenderSuccess(View view, float width, float height) {
            this.view = view;
            this.width = width;
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            calls.add("renderFail");
        }

        @Override
        public void onAdClick(View view, int type) {
            calls.add("click");
        }

        @Override
        public void onAdShow(View view, int type) {
            calls.add("show");
        }

        @Override
        public void onVideoLoad() {
            calls.add("load");
        }

        @Override
        public void onVideoError(int code, int extra) {
            calls.add("error:" + code + ":" + extra);
        }

        @Override
        public void onVideoAdStartPlay() {
            calls.add("start");
        }

        @Override
        public void onVideoAdPaused() {
            calls.add("pause");
        }

        @Override
        public void onVideoAdContinuePlay() {
            calls.add("resume");
        }

        /**
         * Left empty so progress ticks never enter the compared call list.
         */
        @Override
        public void onProgressUpdate(long current, long duration) {
        }

        @Override
        public void onVideoAdComplete() {
            calls.add("complete");
        }

        @Override
        public void onDownload() {
            calls.add("download");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onTitleClick(int type) {
            calls.add("title:" + type);
        }
    }
}
