// Stand-in for the tt ad SDK (not available here): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {

        void onVideoLoad();

        void onVideoError(int code, int extra);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final Context context;
    private final int interactionType;
    private final float width;
    private final float height;
    private View expressAdView;

    public boolean canInterruptVideoPlay;
    public ExpressAdInteractionListener expressInteractionListener;
    public ExpressVideoAdListener videoAdListener;
    public TTAppDownloadListener downloadListener;
    public boolean destroyed;

    public TTNativeExpressAd(Context context, int interactionType, float width, float height) {
        this.context = context;
        this.interactionType = interactionType;
        this.width = width;
        this.height = height;
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.expressInteractionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public int getInteractionType() {
        return interactionType;
    }

    /**
     * Unlike the real SDK, which renders the ad's content and can report onRenderFail, this stub
     * builds an empty FrameLayout once and reports onRenderSuccess at once with the constructor's
     * width and height; no video listener is ever called.
     */
    public void render() {
        if (expressAdView == null) {
            expressAdView = new FrameLayout(context);
            expressAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expressInteractionListener != null) {
                        expressInteractionListener.onAdClicked(v, interactionType);
                    }
                }
            });
        }
        if (expressInteractionListener != null) {
            expressInteractionListener.onRenderSuccess(expressAdView, width, height);
        }
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    public void destroy() {
        destroyed = true;
    }
}
