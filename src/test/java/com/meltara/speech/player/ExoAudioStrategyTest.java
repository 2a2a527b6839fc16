/*
 * Checks that the ExoPlayer-backed audio strategy stops cleanly. A voice stopped while still
 * loading stays idle. A voice that already ended reports its end only once, even if it is stopped
 * afterwards. Setup and teardown both call freshAudio, and the strategy is taken from the holder
 * after it.
 */
package com.meltara.speech.player;

import com.fenvavio.xiaotaoya.Servers;
import com.google.android.exoplayer2.Player;
import com.meltara.speech.media.EmptyMediaListener;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivityTest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ExoAudioStrategyTest {

    private ExoAudioStrategy audio;

    @Before
    public void setUp() {
        SpeechVoiceEnterSloganActivityTest.freshAudio();
        audio = (ExoAudioStrategy) AudioStrategyHolder.getAudioStrategy(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SpeechVoiceEnterSloganActivityTest.freshAudio();
    }

    @Test
    public void aVoiceStoppedWhileLoadingNeverStarts() throws Exception {
        // A loopback socket that never accepts keeps the load pending, so stop runs mid-load. Port
        // 0 picks a free port, and try-with-resources closes the socket.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            audio.play("http://127.0.0.1:" + silent.getLocalPort() + "/v.mp3");
            audio.stop();
            assertEquals(Player.STATE_IDLE, audio.player.getPlaybackState());
        }
    }

    @Test
    public void aVoiceThatEndsThenStopsEndsOnce() throws Exception {
        List<Integer> ends = new ArrayList<>();
        audio.setMediaListener(new EmptyMediaListener() {
            public void onPlayEnd(int code) { ends.add(code); }
        });
        audio.play("asset:///guide_first_step_audio.mp3");
        assertTrue(Servers.waitFor(() -> !ends.isEmpty()));
        audio.stop();
        // Idling 100 ms lets any end callback that stop posted run before the ends are checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("[0]", ends.toString());
    }
}
