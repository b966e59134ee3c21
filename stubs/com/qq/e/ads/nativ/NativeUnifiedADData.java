// Stand-in for the gdt ad SDK (not available here): only the members this project calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

public class NativeUnifiedADData {

    private final String title;
    private final String iconUrl;
    private final boolean appAd;
    private final int adPatternType;
    private final NativeUnifiedADAppMiitInfo appMiitInfo;

    public int appStatus;
    public int progress;
    public NativeADEventListener nativeAdEventListener;
    public List<View> customClickViews;
    public VideoOption videoOption;
    public NativeADMediaListener mediaListener;
    public int resumeCount;
    public boolean destroyed;

    public NativeUnifiedADData(String title, String iconUrl, boolean appAd, int adPatternType,
                               NativeUnifiedADAppMiitInfo appMiitInfo) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.appAd = appAd;
        this.adPatternType = adPatternType;
        this.appMiitInfo = appMiitInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return appMiitInfo;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.nativeAdEventListener = listener;
    }

    /**
     * Ignores context, container and logo params: no logo and no onADExposed, unlike the real SDK;
     * only clicks on clickViews reach onADClicked.
     */
    public void bindAdToView(Context context, ViewGroup container,
                             FrameLayout.LayoutParams logoParams, List<View> clickViews,
                             List<View> customClickViews) {
        this.customClickViews = customClickViews;
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nativeAdEventListener != null) {
                            nativeAdEventListener.onADClicked();
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds an empty FrameLayout and never calls the media listener, where the real SDK plays video
     * in mediaView.
     */
    public void bindMediaView(ViewGroup mediaView, VideoOption option,
                              NativeADMediaListener listener) {
        this.videoOption = option;
        this.mediaListener = listener;
        mediaView.addView(new FrameLayout(mediaView.getContext()));
    }

    public void resume() {
        resumeCount++;
    }

    public void destroy() {
        destroyed = true;
    }
}
