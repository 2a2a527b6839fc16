/*
 * Covers the remote side of the SDK. A remote listener handed to showVoiceAd is kept by
 * RemoteVoiceAdManager, and the listener it creates forwards every callback and reward query to
 * it. Init binds the remote service and keeps its binder. Both singletons are shared, so the test
 * clears the cached ad and the showing flag first, then nulls the remote listener and service
 * afterwards.
 */
package com.meltara.speech.remote;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.entrance.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteVoiceAdManagerTest {

    private final RemoteVoiceAdManager remote = RemoteVoiceAdManager.SingletonHolder.INSTANCE;
    private final AdLoadManager manager = AdLoadManager.SingletonHolder.instance;

    @After
    public void tearDown() {
        remote.remoteListener = null;
        remote.remoteService = null;
    }

    @Test
    public void aRemoteListenerGetsEveryListenerCall() {
        List<String> calls = new ArrayList<>();
        manager.cachedAd = null;
        // With no cached ad and no show in progress, the show fails with 50002, and that is the
        // first call the remote listener sees.
        manager.showing.set(false);
        SpeechVoiceSdk.showVoiceAd(RuntimeEnvironment.getApplication(), new VoiceAdRemoteListener() {
            public void onAdError(int code) { calls.add("error " + code); }
            public void onAdClose() { calls.add("close"); }
            public void onRewardVerify(String orderNo, float threshold, int type, boolean all) { calls.add(orderNo + " " + threshold + " " + type + " " + all); }
            public AdReward getRewardInfo(float threshold, AdReward reward, int type, boolean all) {
                calls.add("reward " + threshold + " " + type + " " + all);
                return new AdReward(7);
            }
        });
        // createListener returns the listener the remote side uses, and each of its calls must
        // reach the registered remote listener.
        VoiceAdListener listener = remote.createListener();
        listener.onAdClose();
        listener.onRewardVerify("o1", 2f, 2, true);
        // The remote listener's answer of 7 replaces the offered reward of 3.
        assertEquals(7f, listener.getRewardInfo(3f, new AdReward(3f), 1, false).rewardCount, 0);
        assertEquals(Arrays.asList("error 50002", "close", "o1 2.0 2 true", "reward 3.0 1 false"), calls);
    }

    @Test
    public void initBindsTheServiceWhoseBinderIsFoundByItsDescriptor() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.setupService(VoiceReadRemoteService.class).onBind(null);
        // Robolectric hands this binder to any bind call for the service's component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoiceReadRemoteService.class), binder);
        SpeechVoiceSdk.init(app, manager.voiceConfig);
        // The connection callback is posted to the main looper, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(binder, remote.remoteService);
    }
}
