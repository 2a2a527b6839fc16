/*
 * Login step of an ad load. A successful login goes on to the manager's requestAdDetail with the
 * slot and the load callback. A failed login ends the load here: the manager's loading flag is
 * cleared and the error code and message are reported.
 */
package com.meltara.speech.ad;

import android.content.Context;

import com.meltara.speech.net.ApiException;
import com.meltara.speech.net.ResultCallback;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.resp.LoginResult;

/**
 * 加载的登录步骤：成功后请求广告详情，失败时释放加载标记并把错误交给加载回调
 */
public class AdLoginCallback extends ResultCallback<LoginResult> {
    public final AdLoadManager manager;
    public final AdSlot adSlot;
    public final Context context;
    public final AdLoadCallback callback;

    public AdLoginCallback(AdLoadManager manager, AdSlot adSlot, Context context, AdLoadCallback callback) {
        this.manager = manager;
        this.adSlot = adSlot;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        manager.requestAdDetail(adSlot, loginResult, null, callback);
    }

    @Override
    public void onError(ApiException e) {
        manager.loading.set(false);
        if (callback != null) {
            // A null callback is allowed; the failure then shows only as the cleared loading flag.
            callback.onAdLoadError(e.code, e.message);
        }
    }
}
