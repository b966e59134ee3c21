// Stand-in for the ad-exchange SDK's draw-video ad (that SDK is not available here).
package com.lannevel.adx.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class LiquidDrawVideoAd {
    public interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    private final Context context;
    private final String id;
    private final String title;
    private final double duration;
    private View view;
    public InteractionListener interactionListener;
    public boolean playing;
    public boolean destroyed;

    public LiquidDrawVideoAd(Context context, String id, String title, double duration) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.duration = duration;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /** Builds the ad's view, whose click reaches the listener, and reports it rendered. */
    public void render() {
        view = new FrameLayout(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) interactionListener.onAdClicked(v, 0);
            }
        });
        if (interactionListener != null) interactionListener.onRenderSuccess(view, 0, 0);
    }

    public void startVideo() {
        playing = true;
    }

    public void destroy() {
        destroyed = true;
        playing = false;
    }

    public View getView() {
        return view;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }
}
