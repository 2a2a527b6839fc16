/*
 * Sends fire-and-forget monitoring reports to the server. Each report method either collects its
 * fields into a map or passes a BaseAppInfo as is, then calls send. send runs the fields through
 * ApiClient.buildParams, tags the body with a monitorName and posts it asynchronously through
 * Service.reportMonitor. IGNORE drops both responses and failures, so callers get no result and
 * there is no retry.
 */
package com.meltara.speech.monitor;

import com.meltara.speech.net.ApiClient;
import com.meltara.speech.voicereadsdk.bean.HttpResponse;
import com.meltara.speech.voicereadsdk.bean.req.BaseAppInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 监控上报：错误类型与信息，下载安装各环节，奖励信息
 */
public class MonitorReporter {

    /**
     * 结果不处理；不用 ResultCallback，免得上报失败再触发上报
     */
    public static final Callback<HttpResponse<Object>> IGNORE = new Callback<HttpResponse<Object>>() {
        @Override
        public void onResponse(Call<HttpResponse<Object>> call, Response<HttpResponse<Object>> response) {
        }

        @Override
        public void onFailure(Call<HttpResponse<Object>> call, Throwable t) {
        }
    };

    public static void reportError(int type, String message, String adId) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("message", message);
        params.put("adId", adId);
        send("error", params);
    }

    public static void reportShowError(String token, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("code", code);
        send("show_error", params);
    }

    public static void reportDownloadStart(String logId, String tagId) {
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        params.put("tagId", tagId);
        send("download_start", params);
    }

    public static void reportDownloadComplete(String token, String logId, String tagId, String packageName) {
        // Download complete and install start send the same four fields from appParams and differ
        // only in their monitorName.
        send("download_complete", appParams(token, logId, tagId, packageName));
    }

    public static void reportInstallStart(String token, String logId, String tagId, String packageName) {
        send("install_start", appParams(token, logId, tagId, packageName));
    }

    /**
     * send accepts any Object, so the bean goes straight to buildParams instead of being copied
     * into a map.
     */
    public static void reportAppInfo(BaseAppInfo appInfo) {
        send("app_info", appInfo);
    }

    /**
     * rewards 为各档奖励（UploadReward 列表）的 json
     */
    public static void reportRewardInfo(String logId, String tagId, int type, String rewards) {
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        params.put("tagId", tagId);
        params.put("type", type);
        params.put("rewards", rewards);
        send("reward_info", params);
    }

    public static Map<String, Object> appParams(String token, String logId, String tagId, String packageName) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("logId", logId);
        params.put("tagId", tagId);
        params.put("packageName", packageName);
        return params;
    }

    /**
     * monitorName is put after buildParams, so it replaces any key of that name that the params
     * produced. enqueue returns at once, and the request's outcome goes only to IGNORE.
     */
    public static void send(String monitorName, Object params) {
        ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
        Map<String, Object> body = apiClient.buildParams(params);
        body.put("monitorName", monitorName);
        apiClient.service.reportMonitor(body).enqueue(IGNORE);
    }
}
