// Stand-in for the tt ad SDK (not available here): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTFeedAd extends TTNativeAd {

    public interface VideoAdListener {

        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int code, int extra);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private final Context context;
    private final double videoDuration;
    private final TTImage videoCoverImage;
    private FrameLayout adView;

    public VideoAdListener videoAdListener;

    public TTFeedAd(Context context, String title, String description, String buttonText,
                    int interactionType, TTImage icon, double videoDuration,
                    TTImage videoCoverImage) {
        super(title, description, buttonText, interactionType, icon);
        this.context = context;
        this.videoDuration = videoDuration;
        this.videoCoverImage = videoCoverImage;
    }

    /** Seconds. */
    public double getVideoDuration() {
        return videoDuration;
    }

    public TTImage getVideoCoverImage() {
        return videoCoverImage;
    }

    /**
     * Returns one empty FrameLayout made on the first call; unlike the SDK's ad view, it holds no
     * video and plays nothing.
     */
    public View getAdView() {
        if (adView == null) {
            adView = new FrameLayout(context);
        }
        return adView;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }
}
