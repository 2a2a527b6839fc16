/*
 * Attaches the landing page bar fragment to a rewarded page and checks that its mute box and quit
 * dialog drive the page's player through the PlayerControl hook. The hook is replaced with a
 * recorder after attach. The main looper is idled so the fragment's views exist before the clicks.
 * The rewarded extra makes closing ask for confirmation, and continuing from the dialog replays
 * the sound.
 */
package com.meltara.speech.quit;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenvavio.xiaotaoya.Servers;
import com.meltara.speech.dialog.ConfirmDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import static com.meltara.speech.voicereadsdk.ui.activity.introduce.SpeechVoiceMediaIntroduceActivityTest.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LandingPageFragmentTest {

    ActivityController<FragmentActivity> page;

    @Before
    public void setUp() throws Exception {
        Servers.start();
    }

    @After
    public void tearDown() {
        // The activity is walked through pause, stop and destroy, so the fragment and its dialog
        // are torn down after each test.
        page.pause().stop().destroy();
    }

    @Test
    public void muteBoxAndQuitDialogControlTheSoundOfAPageThatPlaysIt() {
        List<String> player = new ArrayList<>();
        page = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("extra_rewarded", true)).setup();
        LandingPageFragment bar = LandingPageFragment.attachTo(page.get().getSupportFragmentManager(), android.R.id.content,
                details(ad("0", 1, 0, 101)), true, true);
        bar.soundControl = new LandingPageFragment.PlayerControl() {
            public void setMuted(boolean muted) { player.add("muted " + muted); }
            // List.add returns true, so pause reports success.
            public boolean pause() { return player.add("pause"); }
            public void replay() { player.add("replay"); }
        };
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.muteView.getVisibility());
        bar.muteView.performClick();
        bar.closeTextView.performClick();
        // rewarded: the confirm dialog, continued
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).buttonSwitcher.performClick();
        ShadowLooper.idleMainLooper();
        // The expected order is: mute, then close pausing the sound, then continue replaying it.
        assertEquals("[muted true, pause, replay]", player.toString());
    }
}
