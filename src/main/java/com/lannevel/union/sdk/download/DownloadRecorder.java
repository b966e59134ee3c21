/*
 * Saves one JSON object per download key in the union_download_record preferences, holding the
 * ad's eventKey, source and appName in that order; writing the same key again replaces the earlier
 * record.
 */
package com.lannevel.union.sdk.download;

import android.content.Context;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.banner.AdInfo;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps each finished download in SharedPreferences, under its download key.
 */
public final class DownloadRecorder {
    public static final String PREFS_NAME = "union_download_record";

    public static void record(String downloadKey, AdInfo adInfo) {
        Map<String, String> download = new LinkedHashMap<>();
        download.put("eventKey", adInfo.eventKey);
        download.put("source", adInfo.source);
        download.put("appName", adInfo.appName);
        // Needs AdUnionTool.init first, since getContext is null until then; apply writes to disk
        // in the background.
        AdUnionTool.getAdTool().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(downloadKey, new JSONObject(download).toString()).apply();
    }
}
