package com.lannevel.union.sdk.banner;

/**
 * What is known of one loaded ad; the reports carry it.
 */
public class AdInfo {
    public String id;

    public String title;

    public String source;

    /**
     * The price, a number in a String.
     */
    public String cpm;

    /**
     * The ad's level in its waterfall, 0 at the top.
     */
    public String wfSort;

    public String unitId;

    public String eventKey;

    public String downloadKey;

    public String appName;

    public String iconUrl;

    public int proType;

    /**
     * Milliseconds.
     */
    public double videoDuration;

    /**
     * How long the ad stays valid; 0 keeps the default.
     */
    public long cacheValidMillis;
}
