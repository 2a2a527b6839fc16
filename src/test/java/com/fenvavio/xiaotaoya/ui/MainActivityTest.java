/*
 * Launches the main activity under Robolectric after the servers start, and checks its entry
 * buttons. The coupon and mini-program buttons are visible right after setup. The voice-reward
 * button turns visible only later, once the user is known.
 */
package com.fenvavio.xiaotaoya.ui;

import android.view.View;

import com.fenvavio.xiaotaoya.Servers;
import com.meltara.speech.voicereadsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Servers.start();
    }

    @Test
    public void launcherOffersTheVoiceEntryOnceTheUserIsKnown() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View voice = activity.findViewById(R.id.btn_voice_reward);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_coupon_h5).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_mini_program).getVisibility());
        // The voice button depends on an asynchronous step, so its visibility is polled rather
        // than read once.
        assertTrue(Servers.waitFor(() -> voice.getVisibility() == View.VISIBLE));
    }
}
