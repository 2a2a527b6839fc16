/*
 * Timeout half of a login race. It is posted on LoginHelper.handler and logs in only if its
 * compareAndSet wins the complete flag it shares with OaidLoadCallback. If the OAID arrived first,
 * the flag is already set and this runnable does nothing, even if it was never removed from the
 * handler.
 */
package com.meltara.speech.request;

import android.content.Context;

import com.meltara.speech.ad.AdLoginCallback;
import com.meltara.speech.voicereadsdk.bean.AdSlot;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * OAID 一秒内未取得时，不再等待直接登录
 */
public class LoginTimeoutRunnable implements Runnable {
    public final LoginHelper helper;
    public final AtomicBoolean complete;
    public final Context context;
    public final AdSlot adSlot;
    public final AdLoginCallback callback;

    public LoginTimeoutRunnable(LoginHelper helper, AtomicBoolean complete, Context context, AdSlot adSlot, AdLoginCallback callback) {
        this.helper = helper;
        this.complete = complete;
        this.context = context;
        this.adSlot = adSlot;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 与 OaidLoadCallback 共用标记，只登录一次
        if (complete.compareAndSet(false, true)) {
            helper.login(context, adSlot, callback);
        }
    }
}
