/*
 * Turns Retrofit callbacks into onSuccess or onError. A transport failure, an HTTP error status
 * and a body code other than 200 all become an ApiException. Only a body code of 200 delivers the
 * data.
 */
package com.meltara.speech.net;

import com.meltara.speech.monitor.MonitorReporter;
import com.meltara.speech.util.CollectionUtils;
import com.meltara.speech.voicereadsdk.bean.HttpResponse;
import com.meltara.speech.voicereadsdk.constant.VoiceConstant;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("all")
public abstract class ResultCallback<T> implements Callback<HttpResponse<T>> {

    public abstract void onSuccess(T data);

    public void onError(ApiException e) {
        
    }

    @Override
    public void onFailure(Call<HttpResponse<T>> call, Throwable t) {
        onError(new ApiException(VoiceConstant.NET_ERROR_CODE, VoiceConstant.NET_ERROR_MSG, t));

        // IOExceptions, which are ordinary network failures, are not sent to the monitor. Any
        // other throwable, such as a conversion failure, is reported with its stack trace.
        if (!(t instanceof IOException)) {
            MonitorReporter.reportError(10,
                    CollectionUtils.getStackTraceString(t), "");
        }
    }

    @Override
    public void onResponse(Call<HttpResponse<T>> call, Response<HttpResponse<T>> response) {
        if (response.isSuccessful()) {
            HttpResponse<T> body = response.body();
            if (body.getCode() == 200) {
                onSuccess(body.getData());
            } else {
                // An HTTP 200 response whose body code is, say, 401 reports the body's code and
                // msg, not the HTTP status.
                onError(new ApiException(body.getCode(), body.getMsg()));
            }
        } else {
            // In this branch the HTTP status and reason phrase become the error code and message.
            onError(new ApiException(response.code(), response.message()));
        }
    }
}
