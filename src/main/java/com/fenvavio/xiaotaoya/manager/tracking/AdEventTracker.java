/*
 * Lazy singleton whose track only writes the event name to the Android log under one tag; nothing
 * is stored or sent.
 */
package com.fenvavio.xiaotaoya.manager.tracking;

import android.util.Log;

/**
 * 广告事件埋点
 */
public class AdEventTracker {

    private static final String TAG = "AdEventTracker";

    public static class SingletonHolder {
        public static final AdEventTracker instance = new AdEventTracker();
    }

    public static AdEventTracker getInstance() {
        return SingletonHolder.instance;
    }

    private AdEventTracker() {}

    /**
     * 记录埋点事件
     */
    public void track(String event) {
        Log.i(TAG, "event: " + event);
    }
}
