/*
 * Starts the prepared intent from the swipe controller's activity, then finishes that activity
 * with the enter and exit transitions turned off, so the new screen replaces it without animation.
 */
package com.meltara.speech.landing2;

import android.content.Intent;

public class StartActivityRunnable implements Runnable {
    public final LandingSwipeController controller;
    public final Intent intent;

    public StartActivityRunnable(LandingSwipeController controller, Intent intent) {
        this.controller = controller;
        this.intent = intent;
    }

    @Override
    public void run() {
        controller.activity.startActivity(intent);
        //关闭当前页面
        controller.activity.finish();
        controller.activity.overridePendingTransition(0, 0);
    }
}
