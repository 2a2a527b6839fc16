/*
 * OkHttp interceptor that copies each outgoing request, sets sdkVersion, and adds a Bearer token
 * from SpHelper only when the request has no Authorization header, so headers passed per call in
 * Service take precedence.
 */
package com.meltara.speech.support;

import android.text.TextUtils;

import com.meltara.speech.util.SpHelper;
import com.meltara.speech.voicereadsdk.constant.SDKConstant;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个 SDK 请求加公共请求头：SDK 版本，以及请求未带时的登录 token
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("sdkVersion", SDKConstant.SDK_VERSION_NAME);
        String token = SpHelper.getToken();
        if (chain.request().header("Authorization") == null && !TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        return chain.proceed(builder.build());
    }
}
