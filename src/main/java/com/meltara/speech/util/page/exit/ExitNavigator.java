/*
 * Finishes every Activity recorded in ActivityStack, then tells the host's VoiceAdListener, if one
 * is set, that the ad closed.
 */
package com.meltara.speech.util.page.exit;

import android.app.Activity;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.util.ActivityStack;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import java.util.ArrayList;

/**
 * 离开广告：关闭页面栈里所有 SDK 页面，并通知宿主广告已关闭
 */
public class ExitNavigator {

    public static void exit() {
        // Loops over a copy, so the loop doesn't depend on the stack list staying the same while
        // activities finish.
        for (Activity activity : new ArrayList<>(ActivityStack.SingletonHolder.instance.activities)) {
            activity.finish();
        }
        VoiceAdListener listener = AdLoadManager.SingletonHolder.instance.adListener;
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
