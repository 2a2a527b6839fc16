/*
 * After the split animation ends, records where the bottom layout now sits on screen and launches
 * the prepared intent through the swipe controller's activity.
 */
package com.meltara.speech.landing2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.view.View;

import com.meltara.speech.voicereadsdk.component.LifecycleStartedRunHelper;

public class RedPackageIntentListener extends AnimatorListenerAdapter {
    public final LandingSwipeController controller;
    public final View view;

    public final Intent intent;

    public RedPackageIntentListener(
            LandingSwipeController controller, View view, Intent intent
    ) {
        this.controller = controller;
        this.view = view;
        this.intent = intent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int redPackageTop = location[1];
        // The division runs first, so a top of 1000 px gives 1000 / 3 * 2 = 333 * 2 = 666, not
        // 667; the location is read after the slide, so it includes the view's translation.
        intent.putExtra("extra_red_package_top", redPackageTop / 3 * 2);
        LifecycleStartedRunHelper.runWhenStarted(
                controller.activity.getLifecycle(),
                new StartActivityRunnable(controller, intent));
    }
}
