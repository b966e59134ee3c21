/*
 * Turns each ad event into a named map of string fields and sends it through ReportServer.send.
 * Events about a loaded ad go through send, which puts the AdInfo's id, source, cpm, unitId and
 * eventKey first and any extra pairs after them; request, bid result and video error events build
 * their fields straight from their arguments.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.report.ReportServer;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.banner.AdInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends each ad event, with its fields, to the report server. An event of an ad without adInfo is
 * not sent.
 */
public final class AdEventReporter {

    public static void report(UnionAdSlot slot) {
        ReportServer.send("request", fields("slotId", String.valueOf(slot.getSlotId()),
                "slotType", String.valueOf(slot.getSlotType())));
    }

    public static void reportBidResult(long slotId, boolean success, String cpm) {
        ReportServer.send("bid_result", fields("slotId", String.valueOf(slotId),
                "success", String.valueOf(success), "cpm", cpm));
    }

    public static void reportShow(AdInfo adInfo) {
        send("show", adInfo);
    }

    public static void reportExposure(AdInfo adInfo) {
        send("exposure", adInfo);
    }

    public static void reportClick(AdInfo adInfo) {
        send("click", adInfo);
    }

    /**
     * For playMillis 3000 the fields are id, source, cpm, unitId, eventKey, then playMillis
     * "3000".
     */
    public static void reportVideoPause(AdInfo adInfo, long playMillis) {
        send("video_pause", adInfo, "playMillis", String.valueOf(playMillis));
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        send("video_complete", adInfo);
    }

    /**
     * Takes eventKey and source as arguments rather than an AdInfo, so this event is sent even
     * when no AdInfo exists.
     */
    public static void reportVideoError(String eventKey, String source, int code, String msg) {
        ReportServer.send("video_error", fields("eventKey", eventKey, "source", source,
                "code", String.valueOf(code), "msg", msg));
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        send("download_start", adInfo);
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        send("download_finish", adInfo);
    }

    private static void send(String event, AdInfo adInfo, String... extra) {
        if (adInfo == null) {
            return;
        }
        Map<String, String> fields = fields("id", adInfo.id, "source", adInfo.source, "cpm", adInfo.cpm,
                "unitId", adInfo.unitId, "eventKey", adInfo.eventKey);
        // An extra name equal to a base field overwrites that field's value and keeps its
        // position.
        fields.putAll(fields(extra));
        ReportServer.send(event, fields);
    }

    private static Map<String, String> fields(String... namesAndValues) {
        Map<String, String> fields = new LinkedHashMap<>();
        // Arguments go in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // reading the last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }
}
