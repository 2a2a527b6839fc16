package com.meltara.speech.quit;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.fenvavio.xiaotaoya.Servers;
import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.dialog.RewardQuitDialog;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.meltara.speech.voicereadsdk.ui.activity.introduce.SpeechVoiceMediaIntroduceActivityTest.ad;
import static com.meltara.speech.voicereadsdk.ui.activity.introduce.SpeechVoiceMediaIntroduceActivityTest.details;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LandingPageFragmentTest {

    final List<String> player = new ArrayList<>();
    ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        Servers.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void muteBoxControlsTheSoundAndTheQuitDialogPausesSoundAndCountdownUntilDismissed() {
        LandingPageDetails details = details(ad("0", 1, 0, 101));
        AdReward reward = new AdReward(200f);
        reward.setRewardCount(10);
        reward.setRewardName("金币");
        details.getAdvertDetails().setRewardList(new ArrayList<>(Collections.singletonList(new RewardCache.RewardEntry(200f, reward))));
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // a page that plays sound gives the top bar its player control
        LandingPageFragment bar = LandingPageFragment.attachTo(controller.get().getSupportFragmentManager(), android.R.id.content, details, true, true);
        bar.soundListener = new LandingPageFragment.PlayerControl() {
            public void setMuted(boolean muted) { player.add("muted " + muted); }
            public boolean pause() { return player.add("pause"); }
            public void replay() { player.add("replay"); }
        };
        idle(0);
        CheckBox mute = controller.get().findViewById(R.id.xlx_voice_cb_mute);
        assertEquals(View.VISIBLE, mute.getVisibility());
        mute.performClick();
        idle(5000);
        bar.closeTextView.performClick();
        RewardQuitDialog dialog = (RewardQuitDialog) ShadowDialog.getLatestDialog();
        assertEquals("10金币", dialog.rewardView.getText().toString());
        long counted = bar.rewardCountDown;
        idle(10000);
        assertEquals(counted, bar.rewardCountDown);
        assertEquals("[muted true, pause]", player.toString());
        // continue
        dialog.buttonSwitcher.performClick();
        idle(3000);
        assertFalse(dialog.isShowing());
        assertTrue(bar.rewardCountDown > counted);
        assertEquals("[muted true, pause, replay]", player.toString());
    }
}
