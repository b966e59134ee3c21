package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * Countdown label for ks draw ads; no layout of its own, as the ks ad brings its own view.
 */
public class KSDrawVideoAdViewHolder {

    public TextView ad_video_time;
}
