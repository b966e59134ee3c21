// Stand-in for the ad-exchange SDK's entry point (that SDK is not available here).
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.entity.AdSetting;

public final class AdTool {
    private static final AdTool adTool = new AdTool();
    private final AdxManager adxManager = new AdxManager();
    private Context context;
    AdSetting adSetting;

    public static AdTool getAdTool() {
        return adTool;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** Stands in for the settings download: the caller hands the settings in. */
    public void setAdSetting(AdSetting adSetting) {
        this.adSetting = adSetting;
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }
}
