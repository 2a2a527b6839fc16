package com.meltara.speech.voicereadsdk.ui.activity.landing.live;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvavio.xiaotaoya.Servers;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.dialog.RewardPopupDialog;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.download.DownloaderRegistry;
import com.meltara.speech.dialog.RewardQuitDialog;
import com.meltara.speech.livevideo.LivePlayerListener;
import com.meltara.speech.livevideo2.LiveVideoView;
import com.meltara.speech.net.ApiClient;
import com.meltara.speech.net.Service;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.constant.VoiceConstant;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechVoiceLiveVideoV2ActivityTest {

    private static final String CONFIG = "{liveUrl:'${server}static/live.mp4',emojiList:'\uD83D\uDE00 \uD83D\uDC4D',chetTip:'说点什么',downloadAction:0}";

    private ActivityController<SpeechVoiceLiveVideoV2Activity> controller;
    private SpeechVoiceLiveVideoV2Activity page;
    private VoiceAdListener hostListener;
    private Service service;
    private int from;

    @Before
    public void setUp() throws Exception {
        Servers.start();
        hostListener = AdLoadManager.SingletonHolder.instance.adListener;
        service = ApiClient.SingletonHolder.INSTANCE.service;
        from = Servers.ads.requests.size();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            AppDownloader downloader = page.liveVideoView.downloadManager;
            controller.pause().stop().destroy();
            // the SDK's downloader registry outlives this test's application: the page's downloader leaves with it
            downloader.receiver.registered = false;
            DownloaderRegistry.entries.values().removeIf(e -> e.get() == downloader);
        }
        ExitNavigator.exit();
        AdLoadManager.SingletonHolder.instance.adListener = hostListener;
        ApiClient.SingletonHolder.INSTANCE.service = service;
        Servers.ads.setAdData(new File("stubs/data/ads.json"));
    }

    private LiveVideoView open(JsonObject data) {
        Servers.ads.setAdData(data.toString());
        controller = Robolectric.buildActivity(SpeechVoiceLiveVideoV2Activity.class,
                LandingAds.intent(data, SpeechVoiceLiveVideoV2Activity.class)).setup();
        page = controller.get();
        return page.liveVideoView;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void hostEntryOpensThePageThatPlaysShowsTheAdAndRewardsTheWatch() throws Exception {
        Servers.ads.setAdData(LandingAds.data("7", CONFIG).toString());
        int rewards = Servers.host.getVoiceRewardCount();
        int limit = Servers.host.voiceRewardLimit;
        Servers.host.voiceRewardLimit = 0;
        try {
            controller = Robolectric.buildActivity(SpeechVoiceLiveVideoV2Activity.class,
                    LandingAds.openFromHost(SpeechVoiceLiveVideoV2Activity.class)).setup();
            page = controller.get();
            LiveVideoView view = page.liveVideoView;
            assertEquals("示例阅读", text(view.liveNameText));
            assertEquals("免费", text(view.tagLayout.getChildAt(0).findViewById(R.id.xlx_voice_tv_tag)));
            assertEquals("海量好书免费读", text(view.adDescText));
            assertEquals("说点什么", text(view.msgHintText));
            assertEquals("再浏览 15秒 领取奖励", text(page.countdownText));
            // ExoPlayer loads the stream url; the stand-in has no stream, so the failure is reported and reloads
            assertTrue(Servers.waitFor(() -> page.retryCount >= 1 && LandingAds.bodies("api/report/monitor", from).stream()
                    .anyMatch(b -> b.contains("live url play failure errorCode = 2004"))));
            // 15 s watched: the live check, the popup, the host's reward
            page.playerListener.onPositionDiscontinuity(15000);
            assertTrue(Servers.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RewardPopupDialog && d.isShowing())));
            assertTrue(LandingAds.bodies("api/live/check", from).get(0).contains("\"logId\":\"log-7001\""));
            assertEquals("奖励已到账", text(page.countdownText));
            assertTrue(Servers.waitFor(() -> Servers.host.getVoiceRewardCount() == rewards + 1));
        } finally {
            Servers.host.voiceRewardLimit = limit;
        }
    }

    @Test
    public void pollsWithMaxMsgIdAtTheServerIntervalAndShowsMessagesInOrderBurstsFaster() throws Exception {
        JsonObject data = LandingAds.data("7", CONFIG);
        JsonArray messages = new JsonArray();
        for (int i = 1; i <= 5; i++) messages.add(JsonParser.parseString("{nickname:'u',content:'m" + i + "'}"));
        LandingAds.ad(data).getAsJsonObject("live").add("imList", messages);
        LiveVideoView view = open(data);
        // the first answer, the clock held
        for (int i = 0; i < 500 && !"5".equals(view.lastMsgId); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(LandingAds.bodies("api/live/messages", from).get(0).contains("\"maxMsgId\":\"0\""));
        assertEquals("1024人观看", text(view.watchCountText));
        // more than three waiting: one a tick (100 ms); then one after each 700 ms
        idle(200);
        assertEquals(2, view.adapter.items.size());
        idle(800);
        assertEquals(3, view.adapter.items.size());
        // the next poll after the server's 3000 ms, from the newest message
        idle(1900);
        assertEquals(1, LandingAds.bodies("api/live/messages", from).size());
        assertTrue(Servers.waitFor(() -> LandingAds.bodies("api/live/messages", from).size() == 2));
        assertTrue(LandingAds.bodies("api/live/messages", from).get(1).contains("\"maxMsgId\":\"5\""));
        assertEquals("[m1, m2, m3, m4, m5]", view.adapter.items.stream().map(m -> m.getContent()).collect(Collectors.toList()).toString());
    }

    @Test
    public void sendsATypedCommentIgnoresAnEmptyOneAndToastsAnError() throws Exception {
        LiveVideoView view = open(LandingAds.data("7", CONFIG));
        view.sendButton.performClick();
        view.msgInput.setText("主播好");
        idle(600);
        view.sendButton.performClick();
        assertEquals("", text(view.msgInput));
        assertTrue(Servers.waitFor(() -> LandingAds.bodies("api/live/comment", from).size() == 1));
        assertTrue(LandingAds.bodies("api/live/comment", from).get(0).contains("\"content\":\"主播好\""));
        // the server out of reach
        ApiClient.SingletonHolder.INSTANCE.service = ApiClient.SingletonHolder.INSTANCE.createService("http://127.0.0.1:1/", Service.class);
        view.msgInput.setText("再见");
        idle(600);
        view.sendButton.performClick();
        assertTrue(Servers.waitFor(() -> VoiceConstant.NET_ERROR_MSG.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void sendsACommonWordFromThePopup() throws Exception {
        LiveVideoView view = open(LandingAds.data("7", CONFIG));
        view.commonWordsButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView words = popup.getContentView().findViewById(R.id.xlx_voice_rv_common_words);
        ShadowLooper.idleMainLooper();
        assertEquals("已下载", text(words.getChildAt(1).findViewById(R.id.xlx_voice_tv_common_word)));
        words.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertTrue(Servers.waitFor(() -> LandingAds.bodies("api/live/comment", from).stream().anyMatch(b -> b.contains("\"content\":\"已下载\""))));
    }

    @Test
    public void tapsCountLikesAndTheEmojiButtonsToggleThePanel() throws Exception {
        LiveVideoView view = open(LandingAds.data("7", CONFIG));
        view.rootView.performClick();
        view.rootView.performClick();
        assertEquals("2", text(view.loveCountText));
        view.findViewById(R.id.xlx_voice_iv_send_emoji).performClick();
        assertTrue(view.emojiPanel.panelView.isShown());
        assertEquals(View.VISIBLE, view.sendMsgLayout.getVisibility());
        assertEquals(2, view.emojiPanel.adapter.getItemCount());
        // a tap while the panel shows closes it and counts no like
        view.rootView.performClick();
        assertFalse(view.emojiPanel.panelView.isShown());
        assertEquals("2", text(view.loveCountText));
        View emoji = view.findViewById(R.id.xlx_voice_iv_emoji);
        emoji.performClick();
        assertTrue(view.emojiPanel.panelView.isShown());
        idle(600);
        emoji.performClick();
        assertFalse(view.emojiPanel.panelView.isShown());
    }

    @Test
    public void bufferingShowsTheLoadingViewAfter800ms() throws Exception {
        open(LandingAds.data("7", CONFIG));
        // the test plays the player's part
        page.player.clearMediaListener(page.playerListener);
        page.playerListener.onPlayBuffering();
        idle(700);
        assertEquals(View.GONE, page.loadingView.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
        page.playerListener.onPlayReady();
        assertEquals(View.GONE, page.loadingView.getVisibility());
    }

    @Test
    public void aPlayEndReloadsThreeTimesThenTheRetryDialogResetsTheCount() throws Exception {
        open(LandingAds.data("7", CONFIG));
        page.player.clearMediaListener(page.playerListener);
        LivePlayerListener player = page.playerListener;
        for (int i = 1; i <= 3; i++) {
            player.onPlayEnd(2004);
            assertEquals(i, page.retryCount);
        }
        assertTrue(page.retryDialog == null || !page.retryDialog.isShowing());
        player.onPlayEnd(2004);
        assertTrue(page.retryDialog.isShowing());
        page.retryDialog.confirmView.performClick();
        assertFalse(page.retryDialog.isShowing());
        assertEquals(1, page.retryCount);
        // no network (2001), a bad network (2002) or a failed message poll: the dialog at once
        player.onPlayEnd(2001);
        assertTrue(page.retryDialog.isShowing());
        page.retryDialog.dismiss();
        player.onPlayEnd(2002);
        assertTrue(page.retryDialog.isShowing());
        page.retryDialog.dismiss();
        page.loadFlag = false;
        player.onPlayEnd(0);
        assertTrue(page.retryDialog.isShowing());
        assertEquals(1, page.retryCount);
    }

    @Test
    public void quitExitsAtOnceWhenDoneOrWithFlag0ElseShowsTheQuitDialogWithTheDefaultReward() throws Exception {
        JsonObject data = LandingAds.data("7", CONFIG);
        LandingAds.ad(data).getAsJsonObject("advert").getAsJsonObject("advertTypeData").addProperty("icpmOne", 321);
        int[] closes = new int[1];
        AdLoadManager.SingletonHolder.instance.adListener = new SimpleVoiceAdListener() {
            @Override
            public void onAdClose() {
                closes[0]++;
            }

            @Override
            public AdReward getRewardInfo(float threshold, AdReward reward, int rewardType, boolean isCompleteTask) {
                return new AdReward(threshold / 10, "金豆");
            }
        };
        open(data);
        View close = page.rewardLayout;
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RewardQuitDialog && dialog.isShowing());
        assertEquals("32.1金豆", text(((RewardQuitDialog) dialog).rewardView));
        assertEquals(0, closes[0]);
        dialog.dismiss();
        // done watching
        page.playerListener.onPositionDiscontinuity(15000);
        idle(1000);
        assertTrue(page.finished);
        close.performClick();
        assertEquals(1, closes[0]);
        page.finished = false;
        page.pageConfig.pageQuitDialogIsShow = 0;
        idle(600);
        close.performClick();
        assertEquals(2, closes[0]);
    }

    @Test
    public void theDownloadButtonStartsTheDownloadAndShowsItsProgressAsAPercentage() throws Exception {
        LiveVideoView view = open(LandingAds.data("7", CONFIG));
        view.downloadButton.performClick();
        assertTrue(Servers.waitFor(() -> LandingAds.bodies("api/report/monitor", from).stream().anyMatch(b -> b.contains("download_start"))
                && LandingAds.bodies("api/report/downloadClick", from).size() == 1));
        assertTrue(LandingAds.bodies("api/report/downloadClick", from).get(0).contains("\"logId\":\"log-7001\""));
        // the progress FileDownloader reports, as the downloader hands it on
        view.downloadManager.store.callback.onError(42);
        assertEquals("42%", text(view.downloadButton));
    }
}
