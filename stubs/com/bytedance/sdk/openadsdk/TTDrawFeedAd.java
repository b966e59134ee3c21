// Stand-in for the tt ad SDK (not available here): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {

    public boolean canInterruptVideoPlay;

    public TTDrawFeedAd(Context context, String title, String description, String buttonText,
                        int interactionType, TTImage icon, double videoDuration,
                        TTImage videoCoverImage) {
        super(context, title, description, buttonText, interactionType, icon, videoDuration,
                videoCoverImage);
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }
}
