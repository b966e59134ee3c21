/*
 * Declares a draw-video ad as callers use it: its view and render calls, the AdInfo behind it,
 * getters for its price and waterfall level, and three listener types, set through the setters,
 * for render and click events, video playback and the download dialog.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.banner.AdInfo;

/**
 * A draw-video ad from any source.
 */
public interface UnionDrawVideoAd {
    void destroy();

    /**
     * The AdInfo is what AdEventReporter sends with each event about this ad; a null one sends
     * nothing.
     */
    AdInfo getAdInfo();

    String getCacheTime();

    String getCpm();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    String getTitle();

    double getVideoDuration();

    String getWfSort();

    boolean isValid();

    void release();

    void render();

    void resume();

    void setAdInfo(AdInfo adInfo);

    /**
     * Takes the download confirm dialog's buttons, the same onDownload and onCancel pair that
     * UnionSDKDialog forwards.
     */
    void setCustomItemClickListener(CustomItemClickListener listener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    String source();

    interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdClick(View view, int type);

        void onAdShow(View view, int type);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int code, int extra);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    /**
     * The download confirm dialog's buttons, and a tap on the title of a download ad.
     */
    interface CustomItemClickListener {
        void onDownload();

        void onCancel();

        void onTitleClick(int type);
    }
}
