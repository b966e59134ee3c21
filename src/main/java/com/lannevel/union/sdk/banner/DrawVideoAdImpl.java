/*
 * Wraps one draw-video ad from one of several ad SDKs behind the UnionDrawVideoAd interface; each
 * constructor stores a single platform ad and tags it "tt", "ks", "adx" or "gdt", and most methods
 * branch on that tag. setInteractionListener does the main work: it builds or fetches the view,
 * registers click views, and hooks SDK show, click, video and download callbacks that forward to
 * the caller's listeners and report events through AdEventReporter. render() then starts adx
 * playback or the tt detail-card animation, and getDrawView hands out the built view. In scene 1 a
 * CountDownTimer, shared through countDownTimer and remainingTime, shows the seconds left.
 * release() and destroy() cancel timers and animators, drop views and listeners, and free SDK
 * objects.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.download.DownloadRecorder;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidding.BiddingAdCache;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class DrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Wall-clock millis of the latest video start callback. Each pause callback reports now minus
     * this value as the played time and then resets it to 0.
     */
    long playStartTime = 0;

    /**
     * Platform tag set by the constructor. Every per-platform branch compares it, ignoring case,
     * together with a null check on that platform's ad object, so "tt" covers both the draw and
     * the express ad.
     */
    private String source;

    /**
     * Slot the ad was loaded for. Each show callback passes it to BiddingAdCache.preloadDrawAdWf,
     * and the tt draw constructor reads the scene from it.
     */
    UnionAdSlot adSlot;

    /**
     * Per-ad data read by the getters and by every event report. Most getters fall back when it is
     * null. setAdInfo can replace it, and callbacks read the field when they fire, so later
     * reports use the new value.
     */
    AdInfo adInfo;

    /**
     * Caller's show, click and render callbacks. setInteractionListener keeps only the first one
     * until release() clears it, and each SDK callback null-checks it before use.
     */
    UnionDrawVideoAd.InteractionListener interactionListener;

    /**
     * Caller's video callbacks. The SDK video listeners read this field at callback time, so
     * setVideoListener may be called before or after rendering.
     */
    UnionDrawVideoAd.VideoListener videoListener;

    /**
     * Receives the title-click, download and cancel events from the download confirm dialog that
     * download-type tt draw and gdt ads open from their title row.
     */
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;

    /**
     * Construction time in millis. getCacheTime and isValid measure the ad's age from it.
     */
    private long createTime = 0;

    /**
     * Only one of the five platform ad fields below is non-null for an instance, and the
     * constructor that built the instance chooses which one.
     */
    private KsDrawAd ksDrawAd;

    private NativeUnifiedADData gdtData;

    private TTDrawFeedAd ttDrawFeedAd;

    private TTNativeExpressAd ttExpressAd;

    private LiquidDrawVideoAd adxDrawAd;

    /**
     * Layout selector. Scenes 1 to 3 use the feed-style layouts with an info container; scene 1
     * adds the reward text and countdown, and scene 3 hides the container until the delayed
     * slide-in. Other tt draw scenes use the detail-card layout, and gdt scene 0 shows its own
     * detail card. It comes from the slot for tt draw, from the caller for ks and gdt, and stays 0
     * for express and adx.
     */
    int scene;

    /**
     * Views of the tt detail-card layout. setInteractionListener creates them in scenes other than
     * 1 to 3, and render() needs them, so for those ads render must be called after
     * setInteractionListener.
     */
    DrawVideoAdViewHolder drawViewHolder;

    /**
     * Holder whose time label the ks scene 1 countdown writes to. Those writes run inside a try,
     * so any exception they raise is swallowed.
     */
    KSDrawVideoAdViewHolder ksViewHolder;

    /**
     * Views built by createGdtView. release() nulls it. The exposure, completion, status and
     * countdown callbacks guard against that, either with null checks or with try blocks.
     */
    private GDTDrawVideoAdViewHolder gdtViewHolder;

    /**
     * Views of the tt feed-style layout built for scenes 1 to 3. Its ad_video_time label shows the
     * scene 1 countdown.
     */
    TTDrawVideoAdViewHolder ttViewHolder;

    /**
     * Millis of countdown left. It is set from adInfo.videoDuration on a scene 1 start and cut by
     * 1000 on each tick, and the resume callbacks start a new timer from it. Example: a 15000 ms
     * video paused after six ticks leaves 9000, which becomes the length of the resumed timer.
     */
    long remainingTime;

    /**
     * View returned by getDrawView for tt draw and gdt ads. setInteractionListener builds it, and
     * release() nulls it.
     */
    private View drawView;

    /**
     * This ad's scene 1 countdown: starting, pausing or releasing an ad stops only its own timer.
     */
    CountDownTimer countDownTimer;
    /**
     * Detail-card animator for the tt detail-card layout. render() cancels it and creates a new
     * one, and release() cancels it.
     */
    private Animator detailAnimator;

    /**
     * @param ad tt
     */
    public DrawVideoAdImpl(TTDrawFeedAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        // Only this constructor reads the scene from the slot, so adSlot must be non-null here,
        // because getScene is called on it.
        this.source = "tt";
        this.ttDrawFeedAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * @param ad tt
     */
    public DrawVideoAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        // scene is not set here and stays 0. None of the express branches read scene, so express
        // ads get the same setup in every scene.
        this.source = "tt";
        this.ttExpressAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public DrawVideoAdImpl(KsDrawAd ad, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        // ks ads take their scene from the caller rather than from the slot.
        this.source = "ks";
        this.ksDrawAd = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public DrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        // adx ads also leave scene at 0. Their view, id, title and duration come from the adx ad
        // itself rather than from adInfo.
        this.source = "adx";
        this.adxDrawAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public DrawVideoAdImpl(NativeUnifiedADData data, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        // gdt ads take their scene from the caller. createGdtView uses it to choose which parts of
        // the layout to show.
        this.source = "gdt";
        this.gdtData = data;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }


    /**
     * Converts dp to pixels by the display density, adding 0.5 before the cast so positive values
     * round to the nearest pixel. Example: 28 dp at density 2.75 gives 77.0 + 0.5, which casts to
     * 77; 16 dp gives 44.5, which casts to 44.
     */
    private static int dp2px(final Context context, final float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds the gdt view for the current scene, binds it to the gdt SDK and hooks its media and
     * event callbacks. setInteractionListener stores the result in drawView. Returns null only
     * when data is null.
     */
    private View createGdtView(NativeUnifiedADData data) {
        if (data == null) {
            return null;
        }
        // Inflation and image loading use the SDK tool's context, not an activity.
        Context context = AdUnionTool.getAdTool().getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(view);
        // Any exception while filling or binding the views is swallowed. The view is still
        // returned and the media and event listeners below are still set.
        try {
            // Scene 3 starts with the info container hidden; the exposure callback slides it in
            // later.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }

            // Scene 1 shows the reward description. The countdown label appears only when adInfo
            // knows a positive video duration; other scenes show the ad title instead.
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                }else{
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(data.getTitle());
            }

            // Lists of views that bindAdToView below hands to the gdt SDK as click targets and as
            // creative targets.
            List<View> clickViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            // Scene 0 uses the detail card. The app name comes from the ad's app info, falling
            // back to adInfo.appName when that is empty. The icon becomes a creative view and the
            // card's action label becomes a click view.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String appName = "";
                if (data.getAppMiitInfo() != null) {
                    appName = data.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(appName)) {
                    if (adInfo != null) {
                        appName = adInfo.appName;
                    }
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(data.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(data.isAppAd() ?
                        R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickViews.add(gdtViewHolder.tv_video_ad_action);

                Glide.with(context).load(data.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // The close button only hides the card; nothing here shows it again.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                // Other scenes fill the title row and action label. The icon URL is copied into
                // adInfo, which is later passed to the download confirm dialog.
                gdtViewHolder.ad_title.setText(data.getTitle());
                gdtViewHolder.ad_action.setText(data.isAppAd() ?
                        R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                adInfo.iconUrl = data.getIconUrl();

                // For non-app ads the title row becomes a creative view. For app ads it opens a
                // confirm dialog instead.
                if (!data.isAppAd()) {
                    creativeViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming forwards a click to layoutAction. layoutAction is
                            // registered as a click view, so the gdt SDK handles the click as an
                            // ad click.
                            Dialog downLoadSureDialog = UnionSDKDialog.showDownloadSureDialog(context,
                                    new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                        @Override
                                        public void onDownload() {
                                            gdtViewHolder.layoutAction.performClick();
                                            if (customItemClickListener != null)
                                                customItemClickListener.onDownload();
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (customItemClickListener != null)
                                                customItemClickListener.onCancel();
                                        }
                                    }, adInfo);
                            // The title click reaches the custom listener even when the dialog is
                            // not shown.
                            if (customItemClickListener != null)
                                customItemClickListener.onTitleClick(data.getAdPatternType());
                            // The dialog is shown only while a current activity exists and is
                            // neither destroyed nor finishing.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                downLoadSureDialog.show();
                            }
                        }
                    });
                }
                // In every scene except 0, layoutAction is a click view, whether or not the ad is
                // an app ad.
                clickViews.add(gdtViewHolder.layoutAction);
            }

            // Hands the container and both view lists to the gdt data, so the SDK can track
            // exposure and clicks on them.
            data.bindAdToView(context, gdtViewHolder.layout_container_ad,
                    null, clickViews, creativeViews);

        } catch (Exception e) {
        }
        // Only pattern type 2 gets a media view, player options and video callbacks. Other pattern
        // types get just the event listener below.
        if (data.getAdPatternType() == 2) {
            // Player options: auto-play policy 1, sound on during auto-play, muted on the detail
            // page, and no progress bar.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            data.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoStart() {
                    // In scene 1 with a known duration, the start callback cancels any older timer
                    // and runs a new one for the full duration, ticking every 1000 ms.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    if (scene == 1 &&
                            adInfo != null && adInfo.videoDuration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingTime = (long) adInfo.videoDuration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        countDownTimer = new CountDownTimer(remainingTime, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Each tick cuts remainingTime by 1000 and writes the whole
                                // seconds left, by integer division, into the label. Example: 9500
                                // ms shows "9s". Label errors are swallowed.
                                try {
                                    remainingTime -= 1000L;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports the time played since the last start callback. The timer is then
                    // cancelled but kept, so remainingTime holds the value the resume callback
                    // restarts from.
                    AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis()
                            - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    if (countDownTimer != null) countDownTimer.cancel();
                }

                @Override
                public void onVideoResume() {

                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    // Resume drops the old timer and, if time is left, starts a fresh one from
                    // remainingTime. remainingTime is set only by a scene 1 start, so other scenes
                    // get no timer.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (remainingTime > 0) {
                        countDownTimer = new CountDownTimer(remainingTime, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime -= 1000L;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        // The listener receives the gdt error code in both arguments. The report
                        // joins code and message with a colon under the value 60009, which every
                        // video error report in this class uses.
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    AdEventReporter.reportVideoError(
                            adInfo.eventKey, "gdt", 60009, adError.getErrorCode() + ":" +
                                    adError.getErrorMsg());
                }

                @Override
                public void onVideoLoaded(int i) {
                    // The video loaded callback's argument is not passed on; the listener only
                    // learns that the video loaded.
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoClicked() {
                }

                @Override
                public void onVideoCompleted() {
                    // Completion reports, notifies the listener and sets the label to "0s". The
                    // timer's onFinish writes nothing, so otherwise the label would keep its last
                    // tick value.
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    if (gdtViewHolder != null && gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }
            });
        }
        // Exposure, click, error and app-status events come from the gdt SDK for every pattern
        // type, not just video ads.
        data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // On exposure the listener receives a null view and type 0. Then show and exposure
                // are reported, and preloadDrawAdWf is called with this ad's slot.
                if (interactionListener != null) interactionListener.onAdShow(null, 0);
                AdEventReporter.reportShow(adInfo);
                AdEventReporter.reportExposure(adInfo);
                BiddingAdCache.getInstance().preloadDrawAdWf(adSlot);

                // Repeats the scene 3 slide-in of showAdInfoContainerDelayed inline. It waits 3000
                // ms, then 500 ms more, then moves the container from one own height below its
                // place up to 0 over 400 ms.
                final RelativeLayout target = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                if (null != target) {
                    try {
                        if (scene == 3) {
                            target.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (null == target) return;
                                    final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                                    animation.setDuration(400);
                                    target.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            target.setVisibility(View.VISIBLE);
                                            target.startAnimation(animation);
                                        }
                                    }, 500);
                                }
                            }, 3000);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                // Errors reach the listener with a null view, the gdt message and the gdt code.
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(),
                            adError.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                // Keeps the action labels in step with the app's state. For non-app ads only the
                // title-row label is set. App status values not listed fall back to the landing
                // text.
                try {
                    if (!data.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    } else {
                        switch (data.getAppStatus()) {
                            // Status values 0 and 32 both show the download label on both views.
                            case 0:
                            case 32:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            case 1: // 已安装
                                gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                                break;
                            case 4: // 下载中
                                // Progress is read only when this callback fires, so the
                                // percentage label updates only as often as the SDK reports a
                                // status change.
                                gdtViewHolder.ad_action.setText("下载" + data.getProgress() + "%");
                                gdtViewHolder.tv_video_ad_action.setText("下载" + data.getProgress() + "%");
                                break;
                            case 8: // 下载完成
                                gdtViewHolder.ad_action.setText("安装");
                                gdtViewHolder.tv_video_ad_action.setText("安装");
                                break;
                            case 16: // 下载失败
                                gdtViewHolder.ad_action.setText("下载失败，重新下载");
                                gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                                break;
                            default:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                                break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // Returned even when binding threw, because the catch above swallows the error.
        return view;
    }

    // In scene 3 the ad info panel slides in a few seconds after the ad is shown.
    private void showAdInfoContainerDelayed(final RelativeLayout container) {
        // Callers pass null when the holder is already gone, and then nothing happens.
        if (container == null) {
            return;
        }
        try {
            // Containers in other scenes keep the visibility the layout setup gave them.
            if (scene == 3) {
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null == container) return;
                        // Relative to its own size, the container starts one full height below its
                        // place (Y goes from 1 to 0) and slides up over 400 ms.
                        final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                        animation.setDuration(400);
                        // The container becomes visible only when the animation starts, 3500 ms
                        // after the show callback.
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                container.setVisibility(View.VISIBLE);
                                container.startAnimation(animation);
                            }
                        }, 500);
                    }
                }, 3000);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void destroy() {
        // Frees only the gdt and tt draw SDK objects; adx and express ads are freed in release().
        // If release() ran first, the tt draw reference is already null, and only the gdt data is
        // destroyed here.
        if (gdtData != null) {
            gdtData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds as a string, truncated by integer division. Example: 95,400 ms
        // since construction gives "95".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public String getCpm() {
        // Returns "0" when there is no adInfo.
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    @Override
    public View getDrawView() {
        // adx, express and ks views come from their SDK at call time, and the ks view is built for
        // the current activity. tt draw and gdt return drawView, which stays null until
        // setInteractionListener builds it and becomes null again after release().
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return drawView;
        }
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if ("gdt".equalsIgnoreCase(source) && gdtData != null) {
            return drawView;
        }
        return null;
    }

    @Override
    public String getId() {
        // adx ids come from the ad itself. Every other source, tt express included, reads
        // adInfo.id. Missing data gives an empty string.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    @Override
    public int getProType() {
        // Returns -1 when there is no adInfo.
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String getSource() {
        // Returns the constructor's tag; source() reads adInfo instead.
        return source;
    }

    @Override
    public String getTitle() {
        // Same lookup as getId: adx titles come from the ad, other sources read adInfo, and
        // missing data gives an empty string.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    @Override
    public double getVideoDuration() {
        // adx returns its own duration value unchanged. The others treat adInfo.videoDuration as
        // millis and return seconds; for example, 15000 gives 15.0.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration/1000d;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration/1000d;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration/1000d;
        }
        return 0;
    }

    @Override
    public String getWfSort() {
        // Returns an empty string when there is no adInfo.
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        // Cached ads stay valid for 1,200,000 ms (20 minutes) by default, or for
        // adInfo.cacheValidMillis when that is positive. Example: with 60000 set, the ad is
        // invalid once 60 s have passed since construction.
        long cacheValidTime = 1200000L;
        if (adInfo != null && adInfo.cacheValidMillis > 0) {
            cacheValidTime = adInfo.cacheValidMillis;
        }
        return System.currentTimeMillis() - createTime < cacheValidTime;
    }

    /**
     * Cancels this ad's countdown timer. Only the adx and express ads are destroyed here; tt draw
     * and ks references are just dropped, and gdt is left to destroy(). Listeners are cleared
     * last, so later SDK callbacks find null and do nothing.
     */
    @Override
    public void release() {
        // adx is destroyed and dropped, so the adx branches in the getters and in render no longer
        // match.
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }

        // From here on, the gdt callbacks that null-check gdtViewHolder no longer touch views.
        drawViewHolder = null;
        gdtViewHolder = null;

        drawView = null;

        if (null != detailAnimator) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // The countdown is cancelled and dropped, but remainingTime keeps its value.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    /**
     * Starts playback for adx ads. For tt draw ads outside scenes 1 to 3, it restarts the
     * detail-card animation. It does nothing for gdt, ks or express ads. For tt draw it needs
     * drawViewHolder, so it must run after setInteractionListener.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // startVideo is posted to the main looper, so it runs on the UI thread after render
            // returns, whichever thread called render.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // The feed-style layouts of scenes 1 to 3 have no detail card, so there is nothing to
            // animate.
            if (scene == 1
                    || scene == 2
                    || scene == 3) {
                return;
            }

            // Used to refresh animator.
            if (null != detailAnimator) {
                detailAnimator.cancel();
                detailAnimator = null;
            }
            // Resets the starting state: action button hidden and unselected, card hidden and
            // parked 1000 px to the left, detail block at 0. A repeated render therefore starts
            // from scratch.
            drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
            drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
            drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
            drawViewHolder.rl_ad_detail_card.clearAnimation();

            drawViewHolder.ll_ad_detail.setTranslationX(0);
            drawViewHolder.ll_ad_detail.clearAnimation();

            drawViewHolder.btn_video_ad_action.setSelected(false);
            // The animator is loaded from the draw_video_detail_anim resource with the AdTool
            // context and set on ll_ad_detail. What it animates is defined in that resource.
            detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(),
                    R.animator.draw_video_detail_anim);
            detailAnimator.setTarget(drawViewHolder.ll_ad_detail);
            detailAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // new Handler() binds to the calling thread's looper, so render must run on a
                    // looper thread such as the main thread. The button appears 3000 ms after the
                    // animation starts and is selected after 5000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // release() nulls drawViewHolder, and these runnables may come after it.
                            if (drawViewHolder != null) drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                        }
                    }, 3000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (drawViewHolder != null) drawViewHolder.btn_video_ad_action.setSelected(true);
                        }
                    }, 5000);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the detail animation ends, the card slides in from -1000 px to 0 over
                    // 300 ms. release() cancels it, which also ends it, after nulling the holder.
                    if (drawViewHolder == null) return;
                    drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                    drawViewHolder.rl_ad_detail_card.animate().translationX(0)
                             .setDuration(300).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            detailAnimator.start();
        }
    }

    /**
     * Only gdt data has a resume call; other sources ignore this method.
     */
    @Override
    public void resume() {
        if (gdtData != null) {
            gdtData.resume();
        }
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        // Callbacks read this field when they fire, so reports sent after this call use the new
        // info.
        this.adInfo = adInfo;
    }

    @Override
    public void setCustomItemClickListener(UnionDrawVideoAd.CustomItemClickListener customItemClickListener) {
        // Replaces any earlier custom listener; the dialogs read the field when they are clicked.
        this.customItemClickListener = customItemClickListener;
    }

    @Override
    public void setInteractionListener(final UnionDrawVideoAd.InteractionListener listener) {
        // Only the first listener is kept, and SDK callbacks are registered only then. A second
        // call does nothing until release() clears the field.
        if (interactionListener != null) return;

        this.interactionListener = listener;

        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // The adx SDK's render, click and show callbacks are forwarded and reported like the
            // express ones.
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Render success uses the listener argument directly. The other adx callbacks
                    // read the field, which release() may have cleared.
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdEventReporter.reportShow(adInfo);
                    AdEventReporter.reportExposure(adInfo);
                    BiddingAdCache.getInstance().preloadDrawAdWf(adSlot);
                }
            });
            // The adx ad is rendered only after its callbacks are attached, so its render result
            // reaches them.
            adxDrawAd.render();
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Scenes 1 to 3 build the feed-style tt layout. Other scenes build the detail-card
            // layout that render() then animates.
            if (scene == 1
                    || scene == 2
                    || scene == 3) {
                final Context context = AdUnionTool.getAdTool().getContext();

                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                View view = LayoutInflater.from(context).inflate(
                        R.layout.listitem_tt_ad_draw_video, null);
                ttViewHolder = new TTDrawVideoAdViewHolder(view);
                // Scene 3 hides the info container until the slide-in that the show callback
                // starts.
                if (scene == 3) {
                    ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                } else {
                    ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                }

                ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                // The SDK's own video view; it is placed into video_layout at the end of this
                // branch.
                View adView = ttDrawFeedAd.getAdView();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);

                if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                }

                ttViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                // Interaction type 4 gets the download label here, the confirm dialog on the title
                // row and a download listener below.
                ttViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4 ?
                        R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                if (scene == 1) {
                    if (adInfo != null && adInfo.videoDuration > 0) {
                        ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    }
                    ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                } else {
                    ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    ttViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                }

                // The container and the action row are click views. The title row is one too,
                // unless the ad is of type 4, where it opens the confirm dialog instead. The
                // creative list stays empty.
                List<View> clickViewList = new ArrayList<View>();
                clickViewList.add(ttViewHolder.layout_container_ad);
                List<View> creativeViewList = new ArrayList<View>();
                if (ttDrawFeedAd.getInteractionType() != 4) {
                    clickViewList.add(ttViewHolder.layoutTitle);
                } else {
                    // Copied into a final local, so the click listener keeps this ad even after
                    // release() nulls the field.
                    final TTDrawFeedAd drawFeedAd = ttDrawFeedAd;
                    ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                            Dialog downLoadSureDialog = UnionSDKDialog.showDownloadSureDialog(context,
                                    new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                        @Override
                                        public void onDownload() {
                                            // Confirming forwards a click to layoutAction, a
                                            // registered click view, so the tt SDK handles it.
                                            ttViewHolder.layoutAction.performClick();
                                            if (customItemClickListener != null)
                                                customItemClickListener.onDownload();
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (customItemClickListener != null)
                                                customItemClickListener.onCancel();
                                        }
                                    }, adInfo);
                            if (customItemClickListener != null)
                                customItemClickListener.onTitleClick(drawFeedAd.getInteractionType());
                            // The dialog is shown only while a current activity exists and is
                            // neither destroyed nor finishing. The title click itself is still
                            // reported above.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                downLoadSureDialog.show();
                            }
                        }
                    });
                }
                clickViewList.add(ttViewHolder.layoutAction);

                // Plain clicks and creative clicks are reported the same way. A show reports show
                // and exposure, calls preloadDrawAdWf and starts the scene 3 slide-in.
                ttDrawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad,
                        clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                                AdEventReporter.reportClick(adInfo);
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(view, 0);
                                }
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                AdEventReporter.reportClick(adInfo);
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(view, 0);
                                }
                            }

                            @Override
                            public void onAdShow(TTNativeAd ttNativeAd) {
                                if (interactionListener != null) {
                                    interactionListener.onAdShow(null, 0);
                                }
                                AdEventReporter.reportShow(adInfo);
                                AdEventReporter.reportExposure(adInfo);
                                BiddingAdCache.getInstance().preloadDrawAdWf(adSlot);
                                // ttViewHolder may be null by the time the show callback fires;
                                // the helper ignores a null container.
                                showAdInfoContainerDelayed(ttViewHolder != null ? ttViewHolder.adInfoContainer : null);
                            }
                        });
                ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ttFeedAd) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int code, int extra) {
                        if (videoListener != null) {
                            videoListener.onVideoError(code, extra);
                        }
                        // Reports the code and extra joined as "code:extra" under the value 60009.
                        AdEventReporter.reportVideoError(
                                adInfo.eventKey, "tt", 60009, code + ":" + extra);
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                        // The start time is recorded so that the next pause can report how long
                        // the video played.
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                        // The countdown label runs only in scene 1 with a positive duration. Any
                        // earlier timer of this ad is cancelled before the new one starts.
                        if (scene == 1 &&
                                adInfo != null && adInfo.videoDuration > 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            remainingTime = (long) adInfo.videoDuration;
                            countDownTimer = new CountDownTimer(remainingTime, 1000L) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingTime -= 1000L;
                                        if (millisUntilFinished < 0) {
                                            ttViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                        }
                                    } catch (Exception e) {
                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                        // The pause callback stops the timer but keeps it assigned. Continue-play
                        // cancels it again before creating a new one.
                        AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis()
                                - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                        if (countDownTimer != null) countDownTimer.cancel();
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                        // remainingTime is set only by a scene 1 start, so in other scenes no
                        // timer is created here.
                        if (remainingTime > 0) {
                            if (countDownTimer != null) countDownTimer.cancel();
                            countDownTimer = new CountDownTimer(remainingTime, 1000L) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingTime -= 1000L;
                                        ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                        AdEventReporter.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }
                });
                if (ttDrawFeedAd.getInteractionType() == 4) {
                    // The two flags live in this listener instance, so download start and finish
                    // are each reported once per registration, even though the SDK repeats
                    // progress callbacks.
                    ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean downloadStarted = false;
                        boolean downloadFinished = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes,
                                                     String fileName, String appName) {
                            if (!downloadStarted) {
                                AdEventReporter.reportDownloadStart(adInfo);
                                downloadStarted = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes,
                                                     String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes,
                                                     String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName,
                                                       String appName) {
                            if (!downloadFinished) {
                                AdEventReporter.reportDownloadFinish(adInfo);
                                if (adInfo != null) {
                                    // Finished downloads are recorded under adInfo.downloadKey;
                                    // this step is skipped when adInfo is null.
                                    DownloadRecorder.record(adInfo.downloadKey, adInfo);
                                }
                                downloadFinished = true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
                // Clears the container before adding the SDK view, so the layout holds only that
                // view.
                ttViewHolder.video_layout.removeAllViews();
                ttViewHolder.video_layout.addView(adView);
                // Stored for getDrawView and for the onRenderSuccess call after this branch.
                drawView = view;
            } else {
                Context context = AdUnionTool.getAdTool().getContext();

                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                View view = LayoutInflater.from(context).inflate(
                        R.layout.listitem_ad_draw_video, null);
                drawViewHolder = new DrawVideoAdViewHolder(view);

                drawViewHolder.video_layout.setVisibility(View.VISIBLE);
                View adView = ttDrawFeedAd.getAdView();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);

                // When an icon URL is present, it fills both the head icon and the app icon.
                // Otherwise both show the SDK's ad logo bitmap.
                if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_head_icon);
                    Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_app_icon);
                } else {
                    drawViewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    drawViewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                }

                if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(drawViewHolder.img_thumb);
                }

                // The title and the description each fill two places: the user row and the detail
                // card.
                drawViewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                drawViewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                drawViewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                drawViewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());

                // Appends the ad logo, sized 28 by 16 dp, after the description. The span covers
                // indices 1 to 3 of " ad", so the logo replaces "ad" and the leading space stays
                // as a gap.
                Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                drawable.setBounds(0, 0, dp2px(context, 28), dp2px(context, 16));
                ImageSpan imageSpan = new ImageSpan(drawable);
                SpannableString spannable = new SpannableString(" ad");
                spannable.setSpan(imageSpan, 1, 3,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                drawViewHolder.tv_desc.append(spannable);

                drawViewHolder.video_layout.removeAllViews();
                drawViewHolder.video_layout.addView(adView);

                // The progress bar maximum is the video length in millis; for example, a 12.5 s
                // video gives 12500.
                int duration = (int) (ttDrawFeedAd.getVideoDuration() * 1000);
                drawViewHolder.pb_ad.setMax(duration);

                // Closing the card slides it back to -1000 px over 300 ms. When that ends, the
                // detail block slides back to 0.
                drawViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawViewHolder.rl_ad_detail_card.animate().translationX(-1000f)
                                .setDuration(300).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Acts only if the card is still fully parked at -1000, so a
                                // render that brought the card back during the slide-out is not
                                // undone, nor a holder that release() has nulled.
                                if (drawViewHolder != null && drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000f) {
                                    drawViewHolder.ll_ad_detail.animate()
                                            .translationX(0).setDuration(300).start();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
                    }
                });
                // tv_video_ad_action is selected at once, while the button is selected by render's
                // 5000 ms runnable.
                drawViewHolder.tv_video_ad_action.setSelected(true);
                // When the SDK's button text equals the view_detail string, " >" is appended on
                // both labels. Otherwise the text is used as it is.
                if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                    drawViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    drawViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                } else {
                    drawViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    drawViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                }

                // The container and both action views are click targets, and the creative list
                // stays empty.
                List<View> clickViewList = new ArrayList<View>();
                clickViewList.add(drawViewHolder.layout_container_ad);
                List<View> creativeViewList = new ArrayList<View>();
                clickViewList.add(drawViewHolder.btn_video_ad_action);
                clickViewList.add(drawViewHolder.tv_video_ad_action);

                // Same click and show handling as the feed-style branch, but without the slide-in.
                ttDrawFeedAd.registerViewForInteraction(drawViewHolder.layout_container_ad,
                        clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                                AdEventReporter.reportClick(adInfo);
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(view, 0);
                                }
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                AdEventReporter.reportClick(adInfo);
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(view, 0);
                                }
                            }

                            @Override
                            public void onAdShow(TTNativeAd ttNativeAd) {
                                if (interactionListener != null) {
                                    interactionListener.onAdShow(null, 0);
                                }
                                AdEventReporter.reportShow(adInfo);
                                AdEventReporter.reportExposure(adInfo);
                                BiddingAdCache.getInstance().preloadDrawAdWf(adSlot);
                            }
                        });
                // These video callbacks run no countdown; start and pause track play time as in
                // the other branches.
                ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ttFeedAd) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int code, int extra) {
                        if (videoListener != null) {
                            videoListener.onVideoError(code, extra);
                        }
                        AdEventReporter.reportVideoError(
                                adInfo.eventKey, "tt", 60009, code + ":" + extra);
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                        AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis()
                                - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                        AdEventReporter.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }
                });
                if (ttDrawFeedAd.getInteractionType() == 4) {
                    // Same once-per-registration reporting of download start and finish as in the
                    // feed-style branch.
                    ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean downloadStarted = false;
                        boolean downloadFinished = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes,
                                                     String fileName, String appName) {
                            if (!downloadStarted) {
                                AdEventReporter.reportDownloadStart(adInfo);
                                downloadStarted = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes,
                                                     String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes,
                                                     String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName,
                                                       String appName) {
                            if (!downloadFinished) {
                                AdEventReporter.reportDownloadFinish(adInfo);
                                if (adInfo != null) {
                                    DownloadRecorder.record(adInfo.downloadKey, adInfo);
                                }
                                downloadFinished = true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
                drawView = view;
            }
            // Reports success synchronously, with the built view and a size of 0 by 0.
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("gdt".equalsIgnoreCase(source) && gdtData != null) {
            // gdt also reports synchronously: createGdtView builds and binds the view, then
            // success is reported with a size of 0 by 0.
            drawView = createGdtView(gdtData);
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            // Express ads render inside the SDK. The callbacks are set first, then render() is
            // called, and success or failure arrives later through the express listener.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdEventReporter.reportShow(adInfo);
                    AdEventReporter.reportExposure(adInfo);
                    BiddingAdCache.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int code, int extra) {
                    if (videoListener != null) {
                        videoListener.onVideoError(code, extra);
                    }
                    AdEventReporter.reportVideoError(
                            adInfo.eventKey, "tt", 60009, code + ":" + extra);
                }

                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                // The pause callback reports play time since the last start and resets it, with no
                // countdown for express ads.
                @Override
                public void onVideoAdPaused() {
                    AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis()
                            - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {
                }
            });
            // Download tracking for type 4 express ads follows the same once-only flag pattern.
            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    boolean downloadStarted = false;
                    boolean downloadFinished = false;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes,
                                                 String fileName, String appName) {
                        if (!downloadStarted) {
                            AdEventReporter.reportDownloadStart(adInfo);
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes,
                                                 String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes,
                                                 String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName,
                                                   String appName) {
                        if (!downloadFinished) {
                            AdEventReporter.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                DownloadRecorder.record(adInfo.downloadKey, adInfo);
                            }
                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            // Rendering starts only after all listeners are attached.
            ttExpressAd.render();
            return;
        }
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // A ks draw ad has its view ready, so success is reported at once. It gets the current
            // activity's view, the screen width in dp and UIUtils' height, before the ks callbacks
            // are set.
            if (listener != null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()),
                        width, height);
            }
            // ks show and click callbacks carry no view, so the listener receives null and 0.
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdEventReporter.reportShow(adInfo);
                    AdEventReporter.reportExposure(adInfo);
                    BiddingAdCache.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onVideoPlayStart() {
                    // In scene 1 with a known duration, the ks start callback builds the same
                    // countdown as the tt and gdt starts, writing to ksViewHolder.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoPlayStart");
                    if (scene == 1 &&
                            adInfo != null && adInfo.videoDuration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingTime = (long) adInfo.videoDuration;
                        countDownTimer = new CountDownTimer(remainingTime, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime -= 1000L;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    // Reports play time since the last start, then cancels the timer and keeps it
                    // assigned.
                    AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis()
                            - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countDownTimer != null) countDownTimer.cancel();
                }

                @Override
                public void onVideoPlayResume() {
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Resume also requires scene 1 and a non-null adInfo, besides time being left.
                    if (scene == 1 &&
                            adInfo != null && remainingTime > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        countDownTimer = new CountDownTimer(remainingTime, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime -= 1000L;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    // The end of the video is reported as a completion and forwarded to the
                    // listener.
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // The ks callback has no error details, so the fixed values 403 and
                        // "403:403" are used.
                        videoListener.onVideoError(403, 403);
                    }
                    AdEventReporter.reportVideoError(
                            adInfo.eventKey, "ks", 60009, "403:403");
                }
            });
        }
    }

    @Override
    public void setVideoListener(UnionDrawVideoAd.VideoListener listener) {
        // Unlike setInteractionListener, this replaces any earlier listener. Callbacks read the
        // field when they fire.
        this.videoListener = listener;
    }

    @Override
    public String source() {
        // Reads the source from adInfo rather than the constructor tag that getSource returns, and
        // gives null when there is no adInfo.
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }
}
