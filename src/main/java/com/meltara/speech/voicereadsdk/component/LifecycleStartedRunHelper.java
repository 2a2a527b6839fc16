/*
 * Runs an action once the lifecycle is started: at once when it is already started or resumed,
 * otherwise through a one-time observer.
 */
package com.meltara.speech.voicereadsdk.component;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 页面至少处于 STARTED 时立即执行，否则等到 ON_START 再执行一次
 */
public class LifecycleStartedRunHelper {

    public static void runWhenStarted(final Lifecycle lifecycle, final Runnable action) {
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            action.run();
            return;
        }
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    // Removed before running, so the action runs only on the first ON_START.
                    lifecycle.removeObserver(this);
                    action.run();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    // Destroyed before ever starting: the observer is dropped and the action never
                    // runs.
                    lifecycle.removeObserver(this);
                }
            }
        });
    }
}
