// Stand-in for the ks ad SDK (not available here): only the members this project calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class KsDrawAd {

    public interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    public AdInteractionListener adInteractionListener;

    public KsDrawAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.adInteractionListener = listener;
    }

    /**
     * An empty FrameLayout; only clicks reach the listener, while the real view plays video and
     * reports show.
     */
    public View getDrawView(Context context) {
        FrameLayout view = new FrameLayout(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdClicked();
                }
            }
        });
        return view;
    }
}
