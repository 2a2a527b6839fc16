package com.meltara.speech.voicereadsdk.ui.activity.introduce;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvavio.xiaotaoya.Servers;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.AdvertPageRouter;
import com.meltara.speech.introduce.ClockDownloadFragment;
import com.meltara.speech.introduce.DownloadCardFragment;
import com.meltara.speech.introduce.DownloadIntroduceFragment;
import com.meltara.speech.introduce.TagDownloadFragment;
import com.meltara.speech.introduce.WebViewFragment;
import com.meltara.speech.dialog.QuitConfirmDialog;
import com.meltara.speech.dialog.RewardQuitDialog;
import com.meltara.speech.quit.LandingExitFragment;
import com.meltara.speech.quit.LandingPageFragment;
import com.meltara.speech.server.AdServerStub;
import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.download.SpeechVoiceDownloadLandingCardActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.download.SpeechVoiceDownloadLandingClockActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.download.SpeechVoiceDownloadLandingWebviewActivity;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechVoiceMediaIntroduceActivityTest {

    /** What the host's listener heard. */
    final List<String> host = new ArrayList<>();
    final List<ActivityController<?>> built = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Servers.start();
    }

    @After
    public void tearDown() throws Exception {
        ExitNavigator.exit();
        for (ActivityController<?> c : built) c.pause().stop().destroy();
        AdLoadManager.SingletonHolder.instance.adListener = null;
        Servers.ads.setAdData(new File("stubs/data/ads.json"));
    }

    /** One ad of this type; hasMaterial, materialType and pageCardMode go to its material config. */
    public static String ad(String type, int hasMaterial, int materialType, int mode) {
        return "{\"ads\":[{\"advert\":{\"adId\":\"9001\",\"logId\":\"log-9001\",\"openLogId\":\"open-9001\",\"adName\":\"应用名\","
                + "\"iconUrl\":\"${server}static/i.png\",\"packageName\":\"com.example.g\",\"advertType\":\"" + type + "\","
                + "\"downloadUrl\":\"${server}static/g.apk\",\"advertTypeData\":{\"taskType\":1,\"tagId\":\"tag-9001\",\"icpmOne\":200.0},"
                + "\"rewardConfig\":{\"rewardRate\":0.5,\"rewardName\":\"金币\"},\"readPackageConfig\":{\"slogan\":\"口号\",\"isShow\":0}},"
                + "\"landing\":{\"materialConfig\":{\"id\":\"m-1\",\"hasMaterial\":" + hasMaterial + ",\"materialType\":" + materialType
                + ",\"pageCardMode\":" + mode + ",\"pageIntroduce\":\"素材介绍\",\"pageUrl\":\"http://127.0.0.1/p.html\",\"overPicTips\":\"打卡提示\","
                + "\"pageTags\":[\"标签一\",\"标签二\",\"标签三\",\"标签四\"],\"signPictures\":[\"a.png\",\"b.png\"],\"buttons\":[\"立即下载\",\"马上领取\"],\"buttonEffects\":1},"
                + "\"advertTypeConfig\":{\"adIntroduce\":\"类型介绍\",\"pageConfig\":{\"pauseButton\":\"已暂停 ${progress}%\",\"downloadingButton\":\"下载中 ${progress}%\"},"
                + "\"quitDialogConfig\":{\"show\":true,\"title\":\"确定离开吗？\",\"content\":\"内容\",\"button\":[\"继续\"],\"exitButton\":\"离开\"},"
                + "\"getRewardQuitDialogConfig\":{\"show\":true,\"title\":\"奖励已到账\",\"content\":\"去看看\",\"button\":[\"好的\"],\"exitButton\":\"走了\"}},"
                + "\"rewardTipsConfig\":{\"countdownTips\":\"再浏览 ${duration} 领取奖励\",\"countdownSuccessTips\":\"奖励已到账\",\"taskTips\":\"下载体验\"},"
                + "\"pageQuitDialogIsShow\":1,\"rewardWaitSecond\":30}}]}";
    }

    /** The host loads and shows the ad through the SDK; the entry page hands it to the page the router picks. */
    Activity show(String json) throws Exception {
        Servers.ads.setAdData(json);
        Activity host = build(Activity.class, null);
        List<String> loaded = new ArrayList<>();
        SpeechVoiceSdk.getAdManger().loadVoiceAd(host, new AdSlot.Builder().resourceId("r1").setUserId("u1").build(), new VoiceAdLoadListener() {
            public void onAdLoadSuccess(float ecpm, int rewardType, int giveType) { loaded.add("ok"); }
            public void onAdLoadError(int code, String message) { loaded.add("error " + code); }
        });
        assertTrue(Servers.waitFor(() -> !loaded.isEmpty()));
        SpeechVoiceSdk.getAdManger().showVoiceAd(host, new SimpleVoiceAdListener() {
            public void onRewardVerify(String orderNo, float threshold, int type, boolean complete) { this_().add("reward " + orderNo + " " + threshold); }
            public void onAdClose() { this_().add("close"); }
        });
        assertTrue(Servers.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null));
        Activity enter = build(null, shadowOf(host).getNextStartedActivity());
        for (int i = 0; i < 30 && shadowOf(enter).peekNextStartedActivity() == null; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return build(null, shadowOf(enter).getNextStartedActivity());
    }

    List<String> this_() {
        return host;
    }

    /** The page this intent names (or cls with the intent), created and resumed; opened for result if a caller is given. */
    ActivityController<? extends Activity> start(Class<? extends Activity> cls, Intent intent, Activity caller) throws Exception {
        if (cls == null) cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (caller != null) shadowOf(c.get()).setCallingActivity(new ComponentName(caller, caller.getClass()));
        built.add(c);
        return c.setup();
    }

    Activity build(Class<? extends Activity> cls, Intent intent) throws Exception {
        return start(cls, intent, null).get();
    }

    static Intent page(String json) {
        return new Intent().putExtra("extra_landing_page_details", details(json));
    }

    static void swipeUp(Activity page) {
        View root = page.findViewById(R.id.xlx_voice_layout_root);
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 1000, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 800, 0));
    }

    public static LandingPageDetails details(String json) {
        JsonObject ad = JsonParser.parseString(json.replace("${server}", "http://127.0.0.1/")).getAsJsonObject().getAsJsonArray("ads").get(0).getAsJsonObject();
        LandingPageDetails details = JsonUtil.gson.fromJson(ad.get("landing"), LandingPageDetails.class);
        details.setAdvertDetails(JsonUtil.gson.fromJson(ad.get("advert"), AdvertDistributeDetails.class));
        return details;
    }

    static CharSequence shown(View switcher) {
        return ((TextView) ((XlxVoiceVerticalTextSwitcher) switcher).getCurrentView()).getText();
    }

    /** Whether the switcher holds this text (Robolectric's ViewAnimator shadow keeps its own displayed index). */
    static boolean holds(View switcher, String text) {
        ViewGroup group = (ViewGroup) switcher;
        for (int i = 0; i < group.getChildCount(); i++) if (text.contentEquals(((TextView) group.getChildAt(i)).getText())) return true;
        return false;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    boolean sent(String name) {
        for (AdServerStub.Request r : Servers.ads.requests) if (r.body.contains("\"" + name + "\"")) return true;
        return false;
    }

    @Test
    public void showOpensTheRoutedPageWithItsFragmentAndTheAdsTexts() throws Exception {
        SpeechVoiceMediaIntroduceActivity page = (SpeechVoiceMediaIntroduceActivity) show(ad("3", 1, 0, 201));
        assertTrue(page.introduceFragment instanceof TagDownloadFragment);
        assertTrue(((String) page.findViewById(R.id.xlx_voice_iv_ad_icon).getTag()).endsWith("static/i.png"));
        assertEquals("应用名", ((TextView) page.findViewById(R.id.xlx_voice_tv_ad_name)).getText().toString());
        // type "3": the introduce text of the advert-type config
        assertEquals("类型介绍", ((TextView) page.findViewById(R.id.xlx_voice_tv_ad_introduce)).getText().toString());
        ViewGroup tags = page.findViewById(R.id.xlx_voice_layout_tag);
        assertEquals(4, tags.getChildCount());
        assertEquals("标签二", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals(0xFF009CFF, ((TextView) tags.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xFFFF7800, ((TextView) tags.getChildAt(3)).getCurrentTextColor());
        View button = page.findViewById(R.id.xlx_voice_tv_download);
        assertEquals("立即下载", shown(button).toString());
        idle(3000);
        assertTrue(holds(button, "马上领取"));
        assertNotNull(button.getTag(R.id.xlx_voice_tag_animation_disposable));
    }

    @Test
    public void routerPicksThePageAndFragmentByTypeMaterialAndCardMode() throws Exception {
        // type, hasMaterial, materialType, mode -> page, fragment, icon width (the layout)
        Object[][] cases = {
                {"0", 1, 0, 101, SpeechVoiceMediaIntroduceActivity.class, DownloadCardFragment.class, 56},
                {"0", 1, 0, 102, SpeechVoiceMediaIntroduceActivity.class, DownloadCardFragment.class, 72},
                {"0", 1, 0, 103, SpeechVoiceMediaIntroduceActivity.class, DownloadCardFragment.class, 96},
                {"1", 1, 0, 7, SpeechVoiceMediaIntroduceActivity.class, DownloadCardFragment.class, 44},
                {"0", 1, 0, 105, SpeechVoiceMediaIntroduceActivity.class, ClockDownloadFragment.class, 72},
                {"0", 1, 3, 202, SpeechVoiceCouponIntroduceActivity.class, ClockDownloadFragment.class, 56},
                {"3", 1, 0, 106, SpeechVoiceMediaIntroduceActivity.class, WebViewFragment.class, 0},
                {"0", 0, 0, 105, SpeechVoiceDownloadLandingClockActivity.class, ClockDownloadFragment.class, 72},
                {"0", 0, 0, 203, SpeechVoiceDownloadLandingWebviewActivity.class, WebViewFragment.class, 0},
                {"0", 0, 0, 201, SpeechVoiceDownloadLandingCardActivity.class, TagDownloadFragment.class, 56},
        };
        for (Object[] c : cases) {
            String json = ad((String) c[0], (int) c[1], (int) c[2], (int) c[3]);
            LandingPageDetails details = details(json);
            assertEquals(c[4], AdvertPageRouter.resolveTargetActivity(details));
            Intent intent = new Intent().putExtra("extra_landing_page_details", details);
            SpeechVoiceMediaIntroduceActivity page = (SpeechVoiceMediaIntroduceActivity) build((Class<? extends Activity>) c[4], intent);
            assertEquals(c[5], page.introduceFragment.getClass());
            View icon = page.findViewById(R.id.xlx_voice_iv_ad_icon);
            if (icon != null) assertEquals(c[6], icon.getLayoutParams().width);
            else assertEquals("http://127.0.0.1/p.html", shadowOf(((WebViewFragment) page.introduceFragment).webView).getLastLoadedUrl());
        }
        SpeechVoiceMediaIntroduceActivity clock = (SpeechVoiceMediaIntroduceActivity) build(SpeechVoiceMediaIntroduceActivity.class, new Intent().putExtra("extra_landing_page_details", details(ad("0", 1, 0, 202))));
        assertEquals("打卡提示", ((TextView) clock.findViewById(R.id.xlx_voice_tv_red_envelope)).getText().toString());
        androidx.recyclerview.widget.RecyclerView pictures = clock.findViewById(R.id.xlx_voice_rv_red_envelope);
        assertEquals(2, pictures.getAdapter().getItemCount());
    }

    @Test
    public void buttonReportsTheClickAndStartsTheDownloadOrTypeOnesNextStep() throws Exception {
        SpeechVoiceMediaIntroduceActivity page = (SpeechVoiceMediaIntroduceActivity) show(ad("0", 1, 0, 101));
        page.findViewById(R.id.xlx_voice_tv_download).performClick();
        assertTrue(Servers.waitFor(() -> sent("material_page_click") && sent("download_start")));
        assertNotNull(((DownloadIntroduceFragment) page.introduceFragment).advertTracker.store.task);
        assertNull(shadowOf(page).getNextStartedActivity());

        SpeechVoiceMediaIntroduceActivity typeOne = (SpeechVoiceMediaIntroduceActivity) build(SpeechVoiceMediaIntroduceActivity.class,
                new Intent().putExtra("extra_landing_page_details", details(ad("1", 1, 0, 101))));
        typeOne.findViewById(R.id.xlx_voice_tv_download).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(typeOne).getNextStartedActivityForResult();
        assertEquals(SpeechWebLocationActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(SpeechVoiceMediaIntroduceActivity.REQUEST_CODE_NEXT_STEP, next.requestCode);
    }

    @Test
    public void buttonPaintsProgressAndPauseTextsAndRotatesAgainWhenComplete() throws Exception {
        SpeechVoiceMediaIntroduceActivity page = (SpeechVoiceMediaIntroduceActivity) build(SpeechVoiceMediaIntroduceActivity.class,
                new Intent().putExtra("extra_landing_page_details", details(ad("0", 1, 0, 101))));
        DownloadIntroduceFragment fragment = (DownloadIntroduceFragment) page.introduceFragment;
        XlxVoiceVerticalTextSwitcher button = page.findViewById(R.id.xlx_voice_tv_download);
        android.graphics.drawable.Drawable background = button.getBackground();
        // what FileDownloader's progress and start reach the downloader with
        fragment.advertTracker.store.callback.onError(42);
        assertEquals("下载中 42%", shown(button).toString());
        assertTrue(button.getBackground() instanceof LayerDrawable);
        assertFalse(button.switching);
        idle(6000);
        assertFalse(holds(button, "马上领取"));
        fragment.advertTracker.store.callback.onStart();
        assertTrue(holds(button, "已暂停 42%"));
        fragment.downloadHelper.onDownloadComplete();
        assertEquals("立即下载", shown(button).toString());
        assertEquals(background, button.getBackground());
        idle(3000);
        assertTrue(holds(button, "马上领取"));
    }

    @Test
    public void countdownGrantsTheRewardOnceAtTheWaitTimeAndTellsTheHost() throws Exception {
        SpeechVoiceMediaIntroduceActivity page = (SpeechVoiceMediaIntroduceActivity) show(ad("0", 1, 0, 101));
        View tip = page.findViewById(R.id.xlx_voice_tv_count_down);
        assertTrue(shown(tip).toString().matches("再浏览 \\d+秒 领取奖励"));
        idle(20000);
        assertTrue(host.isEmpty());
        idle(12000);
        assertEquals("奖励已到账", shown(tip).toString());
        idle(40000);
        assertEquals("[reward open-9001 200.0]", host.toString());
    }

    @Test
    public void closeShowsWhenItsCountdownEndsAndBothTimersStopWhilePaused() throws Exception {
        // the close countdown the red-packet page hands on
        ActivityController<? extends Activity> c = start(SpeechVoiceMediaIntroduceActivity.class, page(ad("0", 1, 0, 101)).putExtra("extra_close_count_down", 8000L), null);
        LandingPageFragment bar = ((SpeechVoiceMediaIntroduceActivity) c.get()).landingPageFragment;
        View close = c.get().findViewById(R.id.xlx_voice_layout_close);
        assertEquals(View.GONE, close.getVisibility());
        c.pause();
        long counted = bar.rewardCountDown, left = bar.closeCountDown;
        idle(20000);
        assertEquals(counted, bar.rewardCountDown);
        assertEquals(left, bar.closeCountDown);
        assertEquals(View.GONE, close.getVisibility());
        c.resume();
        idle(left - 100);
        assertEquals(View.GONE, close.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(Math.abs(counted + left - bar.rewardCountDown) <= 1000);
    }

    @Test
    public void closeQuitsAtOnceWithFlagZeroOrThroughTheDialogThatTheRewardStateAndTypeCall() throws Exception {
        Activity page = show(ad("0", 1, 0, 101).replace("\"pageQuitDialogIsShow\":1", "\"pageQuitDialogIsShow\":0"));
        page.findViewById(R.id.xlx_voice_tv_close).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(page.isFinishing());
        assertEquals("[close]", host.toString());
        assertTrue(Servers.waitFor(() -> sent("material_quit_click")));

        // before the reward: the reward quit dialog, whose exit leaves
        page = show(ad("0", 1, 0, 101));
        page.findViewById(R.id.xlx_voice_tv_close).performClick();
        RewardQuitDialog quit = (RewardQuitDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定离开吗？", quit.titleView.getText().toString());
        assertFalse(quit.rewardView.getText().toString().isEmpty());
        quit.exitButtonView.performClick();
        assertTrue(page.isFinishing());
        assertTrue(Servers.waitFor(() -> sent("material_quit_dialog_exit_click")));

        // after it: the configured confirm dialog for type "0", none for type "3"
        page = show(ad("0", 1, 0, 101));
        idle(31000);
        page.findViewById(R.id.xlx_voice_tv_close).performClick();
        QuitConfirmDialog confirm = (QuitConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("走了", confirm.exitButtonView.getText().toString());
        confirm.dismiss();
        ExitNavigator.exit();
        page = show(ad("3", 1, 0, 101));
        idle(31000);
        page.findViewById(R.id.xlx_voice_tv_close).performClick();
        assertTrue(page.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void swipingUpOpensTheNextStepForResultWhereThereIsOne() throws Exception {
        Activity page = build(SpeechVoiceMediaIntroduceActivity.class, page(ad("0", 1, 0, 201)));
        swipeUp(page);
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SpeechVoiceDownloadLandingCardActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(SpeechVoiceMediaIntroduceActivity.REQUEST_CODE_NEXT_STEP, next.requestCode);
        assertTrue(next.intent.hasExtra("extra_reward_count_down"));
        Activity landing = build(SpeechVoiceDownloadLandingCardActivity.class, page(ad("0", 0, 0, 201)));
        swipeUp(landing);
        assertNull(shadowOf(landing).getNextStartedActivityForResult());
    }

    @Test
    public void pageOpenedForResultHandsItsCountdownBackAndTheOpenerTakesItUp() throws Exception {
        Activity opener = show(ad("0", 1, 0, 101));
        ActivityController<?> openerController = built.get(built.size() - 1);
        LandingPageFragment bar = ((SpeechVoiceMediaIntroduceActivity) opener).landingPageFragment;
        idle(10000);
        swipeUp(opener);
        Intent next = shadowOf(opener).getNextStartedActivityForResult().intent;
        openerController.pause();
        SpeechVoiceMediaIntroduceActivity landing = (SpeechVoiceMediaIntroduceActivity) start(null, next, opener).get();
        assertTrue(landing.landingPageFragment instanceof LandingExitFragment);
        assertTrue(landing.landingPageFragment.rewardCountDown >= bar.rewardCountDown);
        // the reward falls due on the next page
        idle(25000);
        assertEquals("[reward open-9001 200.0]", host.toString());
        landing.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(landing).getResultCode());
        shadowOf(opener).receiveResult(next, Activity.RESULT_OK, shadowOf(landing).getResultIntent());
        openerController.resume();
        assertTrue(bar.rewarded);
        assertEquals("奖励已到账", shown(opener.findViewById(R.id.xlx_voice_tv_count_down)).toString());
        idle(40000);
        assertEquals("[reward open-9001 200.0]", host.toString());
    }
}

