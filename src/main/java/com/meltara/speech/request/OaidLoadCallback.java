/*
 * OAID half of the login race with LoginTimeoutRunnable. Both hold the same AtomicBoolean, and
 * whichever sets it first calls LoginHelper.login, so login happens at most once. The oaid
 * argument is not used here; login reads OAIDHelper.oaid itself.
 */
package com.meltara.speech.request;

import android.content.Context;

import com.meltara.speech.ad.AdLoginCallback;
import com.meltara.speech.util.OAIDHelper;
import com.meltara.speech.voicereadsdk.bean.AdSlot;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 取得 OAID 后取消超时并登录
 */
public class OaidLoadCallback implements OAIDHelper.Callback {
    public final LoginHelper helper;
    public final LoginTimeoutRunnable timeout;
    public final AtomicBoolean complete;
    public final Context context;
    public final AdSlot adSlot;
    public final AdLoginCallback callback;

    public OaidLoadCallback(LoginHelper helper, LoginTimeoutRunnable timeout, AtomicBoolean complete, Context context, AdSlot adSlot, AdLoginCallback callback) {
        this.helper = helper;
        this.timeout = timeout;
        this.complete = complete;
        this.context = context;
        this.adSlot = adSlot;
        this.callback = callback;
    }

    @Override
    public void onOaidLoaded(String oaid) {
        // 与 LoginTimeoutRunnable 共用标记，只登录一次
        if (complete.compareAndSet(false, true)) {
            // This drops the queued timeout runnable. If the timeout had already run, it would
            // have set the flag, compareAndSet here would have failed, and this branch would be
            // skipped.
            helper.handler.removeCallbacks(timeout);
            helper.login(context, adSlot, callback);
        }
    }
}
