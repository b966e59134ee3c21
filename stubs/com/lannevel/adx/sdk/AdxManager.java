// Stand-in for the ad-exchange SDK's manager (that SDK is not available here): answers from the
// AdSetting handed to AdTool, and fills every load whose unit id is not empty.
package com.lannevel.adx.sdk;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;

public final class AdxManager {
    public static final int ERROR_NO_UNIT_ID = 40004;

    public interface LoadListener<T> {
        void onLoad(T ad);

        void onError(int code, String msg);
    }

    public long getBiddingSlotId() {
        return AdTool.getAdTool().adSetting.data.biddingSlotId;
    }

    /** The slot's settings, or null for a slot the settings don't name. */
    public AdSetting.Data.As getAs(long slotId) {
        for (AdSetting.Data.As as : AdTool.getAdTool().adSetting.data.as) {
            if (as.slotId == slotId) {
                return as;
            }
        }
        return null;
    }

    public int getWfSlotType(long slotId) {
        AdSetting.Data.As as = getAs(slotId);
        return as == null ? 0 : as.slotType;
    }

    public int getRetryCount(long slotId) {
        AdSetting.Data.As as = getAs(slotId);
        return as == null ? 0 : as.retryCount;
    }

    /** A reward or full-screen video load: fills with the unit id. */
    public void loadVideoAd(String unitId, LoadListener<String> listener) {
        if (TextUtils.isEmpty(unitId)) {
            listener.onError(ERROR_NO_UNIT_ID, "unit id is empty");
        } else {
            listener.onLoad(unitId);
        }
    }

    public void loadDrawAd(String unitId, LoadListener<LiquidDrawVideoAd> listener) {
        if (TextUtils.isEmpty(unitId)) {
            listener.onError(ERROR_NO_UNIT_ID, "unit id is empty");
        } else {
            listener.onLoad(new LiquidDrawVideoAd(AdTool.getAdTool().getContext(), unitId, unitId, 0));
        }
    }
}
