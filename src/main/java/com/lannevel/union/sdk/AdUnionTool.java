package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.bidding.BiddingAdCache;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The library's entry point. init starts it: it keeps the application context, hands it to the
 * adx AdTool, tracks the current activity and starts the 04 bidding rounds.
 */
public final class AdUnionTool {
    private static final AdUnionTool adTool = new AdUnionTool();

    private Context context;

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        AdTool.getAdTool().init(this.context);
        ((Application) this.context).registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        BiddingAdCache.getInstance().scheduleNextBid();
    }

    public Context getContext() {
        return context;
    }
}
