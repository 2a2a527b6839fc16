/*
 * Sends analytics events to the server. The track overloads attach the singleton's current
 * reportDependData, while report lets a caller pass its own. The body is the API client's common
 * parameters plus eventName and eventParams, sent asynchronously with an EmptyResultCallback.
 */
package com.meltara.speech.api;

import com.meltara.speech.net.ApiClient;
import com.meltara.speech.net.EmptyResultCallback;
import com.meltara.speech.voicereadsdk.bean.ReportDependData;

import java.util.Map;

/**
 * 埋点：事件名与参数，附带当前广告的上报信息
 */
public class EventTracker {

    public static class SingletonHolder {
        public static final EventTracker instance = new EventTracker();
    }

    /**
     * 当前展示广告的上报信息，打开落地页时写入
     */
    public ReportDependData reportDependData;

    public static void track(String eventName) {
        track(eventName, null);
    }

    public static void track(String eventName, Map<String, ?> params) {
        report(SingletonHolder.instance.reportDependData, eventName, params);
    }

    public static void report(ReportDependData dependData, String eventName, Object params) {
        ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
        Map<String, Object> body = apiClient.buildParams(dependData);
        body.put("eventName", eventName);
        // params is stored as given and may be null, which is what the one-argument track passes.
        body.put("eventParams", params);
        apiClient.service.reportEvent(body).enqueue(new EmptyResultCallback<>());
    }
}
