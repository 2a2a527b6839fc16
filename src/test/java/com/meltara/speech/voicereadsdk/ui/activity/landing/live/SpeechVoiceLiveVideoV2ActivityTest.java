/*
 * Drives the live-video landing page under Robolectric against the local servers started before
 * each test. Each test opens the activity from an intent carrying ad data, then clicks its views
 * or calls its player listener directly, and checks both what the page shows and which requests
 * reached the server. The process-wide ad listener and API service are captured when the test
 * instance is built and put back in tearDown, so a test that swaps them cannot leak into the next.
 * Servers.waitFor wraps every check whose result arrives off the main thread.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.live;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvavio.xiaotaoya.Servers;
import com.google.gson.*;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.dialog.*;
import com.meltara.speech.livevideo.LivePlayerListener;
import com.meltara.speech.livevideo2.LiveVideoView;
import com.meltara.speech.net.*;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.constant.VoiceConstant;
import com.meltara.speech.voicereadsdk.entrance.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static com.meltara.speech.voicereadsdk.ui.activity.landing.live.LandingAds.*;

@RunWith(RobolectricTestRunner.class)
public class SpeechVoiceLiveVideoV2ActivityTest {

    /**
     * Lenient JSON with unquoted keys and single quotes; ${server} stays a literal token in this
     * string, and emojiList holds two space-separated entries.
     */
    private static final String CONFIG = "{liveUrl:'${server}static/live.mp4',emojiList:'a b',downloadAction:0}";

    /**
     * JUnit builds a new instance for each test, so these fields hold the singletons as they were
     * before that test replaced anything.
     */
    private final VoiceAdListener hostListener = AdLoadManager.SingletonHolder.instance.adListener;
    private final Service service = ApiClient.SingletonHolder.INSTANCE.service;
    private ActivityController<SpeechVoiceLiveVideoV2Activity> controller;
    private SpeechVoiceLiveVideoV2Activity page;

    @Before
    public void setUp() throws Exception {
        Servers.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs the page through the rest of its lifecycle so it is torn down before the next test;
        // skipped when a test failed before any page was opened.
        if (controller != null) controller.pause().stop().destroy();
        reset();
        AdLoadManager.SingletonHolder.instance.adListener = hostListener;
        ApiClient.SingletonHolder.INSTANCE.service = service;
    }

    /**
     * Hands the same data to the ad server and to the intent, so the server's ad response matches
     * what the page was opened with.
     */
    private LiveVideoView open(JsonObject data) {
        Servers.ads.setAdData(data.toString());
        return open(intent(data, SpeechVoiceLiveVideoV2Activity.class));
    }

    /**
     * setup() runs create, start and resume, so the page is laid out and its first requests are
     * under way before the test touches it.
     */
    private LiveVideoView open(Intent intent) {
        controller = Robolectric.buildActivity(SpeechVoiceLiveVideoV2Activity.class, intent).setup();
        page = controller.get();
        return page.liveVideoView;
    }

    @Test
    public void hostOpensPagePlaysShowsAdRewards() throws Exception {
        data("7", CONFIG);
        int rewards = Servers.host.getVoiceRewardCount(), limit = Servers.host.voiceRewardLimit;
        // The reward count is read first so the later check is relative to it, and the old limit
        // is restored in finally even when an assertion fails.
        Servers.host.voiceRewardLimit = 0;
        try {
            LiveVideoView view = open(openFromHost(SpeechVoiceLiveVideoV2Activity.class));
            assertEquals("示例阅读", text(view.liveNameText));
            assertEquals("免费", text(view.tagLayout.getChildAt(0).findViewById(R.id.xlx_voice_tv_tag)));
            // The countdown starts at 15 s, the same threshold the position jump below crosses.
            assertEquals("再浏览 15秒 领取奖励", text(page.countdownText));
            // ExoPlayer fails on the stand-in's stream: reported, reloaded
            assertTrue(Servers.waitFor(() -> page.retryCount > 0 && sent("api/report/monitor").toString().contains("errorCode = 2004")));
            // 15 s watched: the live check, the popup, the host's reward
            page.playerListener.onPositionDiscontinuity(15000);
            // The popup and the host's reward count both arrive asynchronously, so each is awaited
            // rather than asserted at once.
            assertTrue(Servers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardPopupDialog));
            assertTrue(Servers.waitFor(() -> Servers.host.getVoiceRewardCount() == rewards + 1));
        } finally {
            Servers.host.voiceRewardLimit = limit;
        }
    }

    @Test
    public void pollsAtServerIntervalBurstsFaster() throws Exception {
        JsonObject data = data("7", CONFIG);
        // Five queued messages, which the page releases gradually; the observer below counts how
        // the adapter reports them.
        ad(data).getAsJsonObject("live").add("imList", JsonParser.parseString("[{content:m1},{content:m2},{content:m3},{content:m4},{content:m5}]"));
        LiveVideoView view = open(data);
        // An array so the anonymous observer can write to it. onChanged sets the count to the full
        // size, while inserts add their count, so either style of notification gives the same
        // total of 5.
        int[] told = {0};
        view.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() { told[0] = view.adapter.items.size(); }
            public void onItemRangeInserted(int start, int count) { told[0] += count; }
        });
        // over three waiting: one a tick, else one after 700 ms; all before the next poll, 3000 ms on
        assertTrue(Servers.waitFor(() -> view.adapter.items.size() == 5));
        // the list is told of each one
        assertEquals(5, told[0]);
        assertEquals("m5", view.adapter.items.get(4).getContent());
        // Only the first poll has gone out while the burst drains; the second follows at the
        // server's interval.
        assertEquals(1, sent("api/live/messages").size());
        assertTrue(Servers.waitFor(() -> sent("api/live/messages").size() == 2));
        // The first poll asks from message id 0 and the second from 5, the last message received.
        assertTrue(sent("api/live/messages").toString().matches(".*\"maxMsgId\":\"0\".*\"maxMsgId\":\"5\".*"));
    }

    @Test
    public void sendsTypedCommentsAndCommonWords() throws Exception {
        LiveVideoView view = open(data("7", CONFIG));
        // A click with empty input sends nothing, which is why only two comments reach the server
        // below.
        view.sendButton.performClick();
        view.msgInput.setText("主播好");
        idle(600);
        view.sendButton.performClick();
        assertEquals("", text(view.msgInput));
        view.commonWordsButton.performClick();
        // The common-words list is a PopupWindow rather than a dialog, so it is found through the
        // application shadow; idling the looper lets its RecyclerView lay out children before one
        // is clicked.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) popup.getContentView().findViewById(R.id.xlx_voice_rv_common_words)).getChildAt(1).performClick();
        // Choosing a common word closes the popup and sends that word as a comment.
        assertFalse(popup.isShowing());
        assertTrue(Servers.waitFor(() -> sent("api/live/comment").size() == 2));
        String comments = sent("api/live/comment").toString();
        assertTrue(comments.contains("主播好") && comments.contains("已下载"));
        // the server out of reach
        ApiClient.SingletonHolder.INSTANCE.service = ApiClient.SingletonHolder.INSTANCE.createService("http://127.0.0.1:1/", Service.class);
        view.msgInput.setText("再见");
        idle(600);
        view.sendButton.performClick();
        assertTrue(Servers.waitFor(() -> VoiceConstant.NET_ERROR_MSG.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void emojiButtonTogglesTapsCountLikes() throws Exception {
        LiveVideoView view = open(data("7", CONFIG));
        View emoji = view.findViewById(R.id.xlx_voice_iv_send_emoji);
        // The first tap opens the emoji panel together with the input bar; the second tap closes
        // it again.
        emoji.performClick();
        assertTrue(view.emojiPanel.panelView.isShown() && view.sendMsgLayout.isShown());
        idle(600);
        emoji.performClick();
        assertFalse(view.emojiPanel.panelView.isShown());
        idle(600);
        emoji.performClick();
        // a tap closes the panel first, then counts likes
        for (int i = 0; i < 3; i++) view.rootView.performClick();
        assertFalse(view.emojiPanel.panelView.isShown());
        assertEquals("2", text(view.loveCountText));
    }

    @Test
    public void bufferingAndPlayEndRetries() throws Exception {
        open(data("7", CONFIG));
        // the test plays the player's part
        page.player.clearMediaListener(page.playerListener);
        LivePlayerListener player = page.playerListener;
        // The loading view stays hidden for the first 700 ms of buffering and is visible by 800
        // ms.
        player.onPlayBuffering();
        idle(700);
        assertEquals(View.GONE, page.loadingView.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
        // The first three play ends with error 2004 each retry and count up; the fourth shows the
        // retry dialog instead, and confirming it starts a new count at 1.
        for (int i = 1; i <= 3; i++) {
            player.onPlayEnd(2004);
            assertEquals(i, page.retryCount);
        }
        player.onPlayEnd(2004);
        assertTrue(page.retryDialog.isShowing());
        page.retryDialog.confirmView.performClick();
        assertFalse(page.retryDialog.isShowing());
        assertEquals(1, page.retryCount);
        // a message poll failed on the network: the dialog at once
        page.pollNetworkOk = false;
        player.onPlayEnd(0);
        assertTrue(page.retryDialog.isShowing());
        assertEquals(1, page.retryCount);
    }

    @Test
    public void quitExitsOrAsksWithReward() throws Exception {
        JsonObject data = data("7", CONFIG);
        // the SDK caches rewards by value
        ad(data).getAsJsonObject("advert").getAsJsonObject("advertTypeData").addProperty("icpmOne", 321);
        // Counts onAdClose calls, which mark the page actually exiting.
        int[] closes = new int[1];
        AdLoadManager.SingletonHolder.instance.adListener = new SimpleVoiceAdListener() {
            @Override
            public void onAdClose() {
                closes[0]++;
            }
        };
        open(data);
        // Before the reward is earned, close asks through a dialog showing the icpmOne value, and
        // nothing closes yet.
        page.closeLayout.performClick();
        RewardQuitDialog dialog = (RewardQuitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && closes[0] == 0);
        assertEquals("321", text(dialog.rewardView));
        // done watching
        page.playerListener.onPositionDiscontinuity(15000);
        idle(1000);
        // After the 15 s reward, close exits at once.
        page.closeLayout.performClick();
        assertEquals(1, closes[0]);
        // With rewardDone cleared and the quit-dialog flag at 0, close still exits directly.
        page.rewardDone = false;
        page.landingDetails.pageQuitDialogIsShow = 0;
        idle(600);
        page.closeLayout.performClick();
        assertEquals(2, closes[0]);
    }

    @Test
    public void downloadShowsPercentage() throws Exception {
        LiveVideoView view = open(data("7", CONFIG));
        // The click reports a download start to monitor and a download click carrying the ad's log
        // id.
        view.downloadButton.performClick();
        assertTrue(Servers.waitFor(() -> sent("api/report/monitor").toString().contains("download_start")
                && sent("api/report/downloadClick").toString().contains("log-7001")));
        // FileDownloader's progress, handed on
        view.downloadManager.store.callback.onProgress(42);
        assertEquals("42%", text(view.downloadButton));
    }
}
