/*
 * Builds the request layer. At construction it creates one Retrofit service for
 * SDKConstant.SERVER_URL, with Gson conversion, 20-second timeouts, a RequestInterceptor, and
 * callbacks run through MainThreadHandler.mainHandler. Each request method merges its own fields
 * into a fresh copy of the common parameters through buildParams. It then passes the map to the
 * service and returns the Call without starting it. The caller decides when to enqueue the Call
 * and which ResultCallback receives the outcome.
 */
package com.meltara.speech.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.meltara.speech.crash.MainThreadHandler;
import com.meltara.speech.support.RequestInterceptor;
import com.meltara.speech.voicereadsdk.bean.HttpResponse;
import com.meltara.speech.voicereadsdk.constant.SDKConstant;

import java.net.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 对请求接口的封装
 */
@SuppressWarnings("all")
public class ApiClient {

    /**
     * This Gson is used both to turn beans into maps in buildParams and as the Retrofit converter.
     * It is declared before service, whose initialiser calls createService and reads it, so this
     * field order must stay.
     */
    public Gson gson = new GsonBuilder().create();

    public static class SingletonHolder {
        public static final ApiClient INSTANCE = new ApiClient();
    }

    /**
     * 业务接口，地址取自 SDKConstant.SERVER_URL
     */
    public Service service = createService(SDKConstant.SERVER_URL, Service.class);

    /**
     * 公共参数加上请求参数（Map 或 bean 的字段）
     */
    public Map<String, Object> buildParams(Object params) {
        // The common parameters are copied in first, so a request field with the same key
        // overrides them. LinkedHashMap keeps the common keys in front, in their original order.
        Map<String, Object> body = new LinkedHashMap<>(CommonParams.buildCommonParams().params);
        if (params instanceof Map) {
            body.putAll((Map<String, Object>) params);
        } else if (params != null) {
            // A bean is turned into a JSON object by Gson, and each top-level member is stored as
            // a JsonElement, not as a plain Java value. With the default Gson, null fields are
            // left out. A bean that does not serialise to an object makes getAsJsonObject throw.
            for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(params).getAsJsonObject().entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
        }
        return body;
    }

    public Call<HttpResponse<Object>> sendLiveComment(String adId, String content, String nickname) {
        Map<String, Object> params = new HashMap<>();
        params.put("adId", adId);
        params.put("content", content);
        params.put("nickname", nickname);
        return service.sendLiveComment(buildParams(params));
    }

    public <T> T createService(String baseUrl, final Class<T> apiService) {

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                // 回调在主线程执行
                .callbackExecutor(MainThreadHandler.mainHandler::post);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor());

        // Connections are made directly and ignore any proxy configured on the device.
        httpClientBuilder.proxy(Proxy.NO_PROXY);

        OkHttpClient client = httpClientBuilder.build();
        return builder.client(client).build().create(apiService);
    }
}
