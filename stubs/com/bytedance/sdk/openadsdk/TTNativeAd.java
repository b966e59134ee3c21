// Stand-in for the tt ad SDK (not available here): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTNativeAd {

    public interface AdInteractionListener {

        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final String title;
    private final String description;
    private final String buttonText;
    private final int interactionType;
    private final TTImage icon;
    private Bitmap adLogo;

    public AdInteractionListener adInteractionListener;
    public TTAppDownloadListener downloadListener;
    public boolean destroyed;

    public TTNativeAd(String title, String description, String buttonText, int interactionType,
                      TTImage icon) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.interactionType = interactionType;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public TTImage getIcon() {
        return icon;
    }

    /**
     * A blank 16×16 bitmap in place of the SDK's logo image.
     */
    public Bitmap getAdLogo() {
        if (adLogo == null) {
            adLogo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        }
        return adLogo;
    }

    /**
     * Only stores the listener and wires taps; unlike the SDK, nothing here fires onAdShow when
     * the ad appears, so callers must invoke it by hand.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews,
                                           AdInteractionListener listener) {
        this.adInteractionListener = listener;
        bindClicks(clickViews, false);
        bindClicks(creativeViews, true);
    }

    /** A tap on a click view reaches onAdClicked, one on a creative view onAdCreativeClick. */
    private void bindClicks(List<View> views, final boolean creative) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adInteractionListener == null) {
                        return;
                    }
                    if (creative) {
                        adInteractionListener.onAdCreativeClick(v, TTNativeAd.this);
                    } else {
                        adInteractionListener.onAdClicked(v, TTNativeAd.this);
                    }
                }
            });
        }
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }
}
