/*
 * Every public call funnels into send. send builds the URL from AppConfig.serverUrl, the path and
 * the current user_id, then sends a GET or a form POST through one shared OkHttp client. The reply
 * becomes either a Gson-parsed object of the caller's TypeToken type or an error code. Replies
 * arrive on OkHttp's threads, so both outcomes are posted through one main-looper Handler, and a
 * null callback just drops the result. Error codes are -1 for a bad address or a network failure,
 * -2 for an unreadable reply, and otherwise the HTTP status.
 */
package com.fenvavio.xiaotaoya.api;

import android.os.Handler;
import android.os.Looper;

import com.fenvavio.xiaotaoya.bean.BaseData;
import com.fenvavio.xiaotaoya.bean.UserInfo;
import com.fenvavio.xiaotaoya.bean.VoiceReportBean;
import com.fenvavio.xiaotaoya.bean.VoiceReward;
import com.fenvavio.xiaotaoya.bean.VoiceStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 服务端接口：语音红包状态检测、事件上报、奖励上报、用户信息。
 * 地址为 AppConfig.serverUrl，结果解析为BaseData后在主线程回调。
 */
public class ApiRequest {

    public static class SingletonHolder {
        public static final ApiRequest instance = new ApiRequest();
    }

    public static ApiRequest getInstance() {
        return SingletonHolder.instance;
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ApiRequest() {}

    /**
     * 语音红包奖励规则状态检测，返回BaseData<VoiceStatus>
     */
    public void getVoiceStatus(ApiCallback callback) {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson fills
        // data as a VoiceStatus rather than a map.
        send("voice/status", null, new TypeToken<BaseData<VoiceStatus>>() {}.getType(), callback);
    }

    /**
     * 语音广告事件上报，返回BaseData<VoiceReportBean>；type 0加载成功，1/2步骤奖励，3加载失败，4展示失败，9关闭
     */
    public void reportVoiceEvent(String sessionId, int type, String orderNo, float threshold, int code, String msg, ApiCallback callback) {
        // All values are sent as strings; a null session ID, order number or message becomes an
        // empty field through text.
        FormBody body = new FormBody.Builder()
                .add("session_id", text(sessionId))
                .add("type", String.valueOf(type))
                .add("order_no", text(orderNo))
                .add("threshold", String.valueOf(threshold))
                .add("code", String.valueOf(code))
                .add("msg", text(msg))
                .build();
        send("voice/event", body, new TypeToken<BaseData<VoiceReportBean>>() {}.getType(), callback);
    }

    /**
     * 语音红包步骤奖励上报，返回BaseData<VoiceReward>
     */
    public void reportVoiceReward(String sessionId, int type, String orderNo, float threshold, ApiCallback callback) {
        FormBody body = new FormBody.Builder()
                .add("session_id", text(sessionId))
                .add("type", String.valueOf(type))
                .add("order_no", text(orderNo))
                .add("threshold", String.valueOf(threshold))
                .build();
        send("voice/reward", body, new TypeToken<BaseData<VoiceReward>>() {}.getType(), callback);
    }

    /**
     * 用户信息，返回BaseData<UserInfo>
     */
    public void getUserInfo(ApiCallback callback) {
        send("user/info", null, new TypeToken<BaseData<UserInfo>>() {}.getType(), callback);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * body为空时GET，否则POST；请求都带上当前用户ID
     */
    private void send(String path, RequestBody body, final Type type, final ApiCallback callback) {
        Request request;
        try {
            // HttpUrl.parse gives null for an address it cannot read, including the empty default,
            // and the exception from newBuilder then lands in the catch below.
            HttpUrl url = HttpUrl.parse(AppConfig.serverUrl).newBuilder()
                    .addPathSegments(path)
                    .addQueryParameter("user_id", UserSession.getInstance().getUserId())
                    .build();
            Request.Builder builder = new Request.Builder().url(url);
            // Without a body, the builder keeps its default GET method.
            request = (body == null ? builder : builder.post(body)).build();
        } catch (Exception e) {
            error(callback, -1, "服务器地址有误");
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, -1, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read before the status check; for a non-2xx reply it is
                    // discarded, and the status code and reason phrase go to onError instead.
                    String json = response.body().string();
                    if (!response.isSuccessful()) {
                        error(callback, response.code(), response.message());
                        return;
                    }
                    // Parsing stays on the network thread, and only the finished object crosses to
                    // the main thread.
                    final Object data = gson.fromJson(json, type);
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    });
                } catch (Exception e) {
                    error(callback, -2, "数据解析失败");
                } finally {
                    // Closing in finally frees the connection on every path, including the early
                    // error return above.
                    response.close();
                }
            }
        });
    }

    private void error(final ApiCallback callback, final int code, final String msg) {
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onError(code, msg);
            }
        });
    }
}
