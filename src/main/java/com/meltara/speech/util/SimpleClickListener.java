/*
 * Drops clicks that come within 500 ms of the last accepted one, timed by elapsedRealtime so
 * wall-clock changes don't matter. Ignored clicks don't restart the window: clicks at 1000, 1300
 * and 1600 handle the first and third.
 */
package com.meltara.speech.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：500ms 内的再次点击被忽略
 */
public abstract class SimpleClickListener implements View.OnClickListener {

    public long lastClickTime;

    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }
}
