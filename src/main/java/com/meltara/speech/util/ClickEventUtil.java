/*
 * Sends an event through EventTracker with the ad's adId and logId added to any extra params. All
 * overloads end in the three-argument report.
 */
package com.meltara.speech.util;

import com.meltara.speech.api.EventTracker;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击、页面事件上报，带上广告的 adId、logId
 */
public class ClickEventUtil {

    public static void report(String event, LandingPageDetails details) {
        report(event, details.getAdvertDetails(), null);
    }

    public static void report(String event, AdvertDistributeDetails details) {
        report(event, details, null);
    }

    public static void report(String event, AdvertDistributeDetails details, Map<String, Object> params) {
        // Copying leaves the caller's map untouched, and adId and logId overwrite keys of the same
        // name in it.
        HashMap<String, Object> data = params == null ? new HashMap<>() : new HashMap<>(params);
        data.put("adId", details.getAdId());
        data.put("logId", details.getLogId());
        EventTracker.track(event, data);
    }
}
