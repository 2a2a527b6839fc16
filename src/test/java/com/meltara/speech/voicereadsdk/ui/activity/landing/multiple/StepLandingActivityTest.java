/*
 * Drives the step landing pages end to end, starting from the SDK as the host uses it. setUp loads
 * the ad data file, gives the first ad fresh ids for each run plus three guide steps, and set
 * republishes the data after every change. open loads and shows a voice ad from the host's screen,
 * and follow opens the slogan page and then the page its router started. Every controller is kept
 * so tearDown can destroy them and restore the shared SDK state. The listener records reward
 * verifications and turns each threshold into a reward of a tenth of it, which the dialog checks
 * rely on.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;

import com.fenvavio.xiaotaoya.Servers;
import com.fenvavio.xiaotaoya.ui.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.dialog.*;
import com.meltara.speech.download.DownloadCallback;
import com.meltara.speech.landing4.ExperienceCheckCallback;
import com.meltara.speech.net.ApiException;
import com.meltara.speech.util.SpHelper;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;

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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages of ad types "3" and "8", reached as the host reaches them: the SDK shows the stand-in's ad, the slogan
 * page plays and its router opens the page.
 */
@RunWith(RobolectricTestRunner.class)
public class StepLandingActivityTest {

    /**
     * The app the experience step installs and then opens from the step button.
     */
    private static final String PKG = "com.example.reader";
    /**
     * Static so it survives across test instances: each test's ids end in a new number, so
     * requests left from earlier tests never match this test's event checks.
     */
    private static int run;

    private final List<String> verified = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * getRewardInfo turns a threshold into a tenth of it in 元宝: a threshold of 200 gives the +20
     * toast, and 400 gives the 40 in the quit dialog.
     */
    private final SimpleVoiceAdListener listener = new SimpleVoiceAdListener() {
        public void onRewardVerify(String orderNo, float threshold, int type, boolean complete) {
            verified.add(orderNo + " " + threshold + " " + type + " " + complete);
        }

        public AdReward getRewardInfo(float threshold, AdReward reward, int type, boolean complete) {
            return new AdReward(threshold / 10, "元宝");
        }
    };
    private Application app;
    private JsonObject data;
    private ActivityController<? extends MultipleLandingActivity> page;

    @Before
    public void setUp() throws Exception {
        Servers.start();
        app = RuntimeEnvironment.getApplication();
        // The reward cache is cleared here and in tearDown, so a reward cached by one test is not
        // reused by the next.
        RewardCache.rewardCache.clear();
        // the data file's ad as type "3" going to the router, with its own ids and three steps
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/ads.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        run++;
        set("advert.adId", "'e" + run + "'");
        set("advert.logId", "'log-e" + run + "'");
        set("advert.advertTypeData.tagId", "'tag-e" + run + "'");
        set("advert.advertType", "'3'");
        set("advert.readPackageConfig.isShow", "0");
        set("landing.advertTypeConfig.pageContent.guideList", "[{stepName:S1,content:C1,guideTip:G1,button:B1},"
                + "{stepName:S2,content:'体验30秒',button:B2},{stepName:S3,content:C3,button:B3}]");
    }

    @After
    public void tearDown() throws Exception {
        // Exits the navigator's pages first, then destroys every controller this test built, and
        // restores the shared SDK state and the original ad data.
        ExitNavigator.exit();
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        Servers.releaseDownloaders();
        AdLoadManager.SingletonHolder.instance.adListener = null;
        RewardCache.rewardCache.clear();
        SpHelper.getSp().edit().remove("duplicates_exclude_question").apply();
        Servers.ads.setAdData(new File("stubs/data/ads.json"));
    }

    private void set(String path, String json) {
        // Walks every key but the last through nested objects of the first ad, parses the value as
        // lenient JSON into the last key, then republishes the whole data so the next load sees
        // it. Every key before the last must already name an object; otherwise getAsJsonObject
        // returns null and the walk throws.
        JsonObject o = data.getAsJsonArray("ads").get(0).getAsJsonObject();
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) o = o.getAsJsonObject(keys[i]);
        o.add(keys[keys.length - 1], JsonParser.parseString(json));
        Servers.ads.setAdData(data.toString());
    }

    /** Loads and shows the ad through the SDK with the host's screen, as the host does, and opens the routed page. */
    private MultipleLandingActivity open(boolean excludeDuplicates) throws Exception {
        ActivityController<MainActivity> host = build(new Intent(app, MainActivity.class));
        boolean[] loaded = {false};
        SpeechVoiceSdk.getAdManger().loadVoiceAd(host.get(), new AdSlot.Builder().resourceId("voice_res").setUserId("u1").build(), new VoiceAdLoadListener() {
            public void onAdLoadSuccess(float threshold, int rewardType, int giveType) { loaded[0] = true; }
            public void onAdLoadError(int code, String message) { }
        });
        assertTrue(Servers.waitFor(() -> loaded[0]));
        // Written after the load and before the show. The case table shows true leading to the
        // duplicates-excluding question page.
        SpHelper.getSp().edit().putBoolean("duplicates_exclude_question", excludeDuplicates).apply();
        SpeechVoiceSdk.getAdManger().showVoiceAd(host.get(), listener);
        return follow();
    }

    /** Opens the slogan page the SDK started and, once it has played (20 s at most), the page its router picks. */
    private MultipleLandingActivity follow() throws Exception {
        // The slogan page is built so its router runs; idling 20 s lets it play out and start the
        // routed page.
        build(started());
        ShadowLooper.idleMainLooper(20, SECONDS);
        page = build(started());
        return page.get();
    }

    private <T extends Activity> ActivityController<T> build(Intent intent) throws Exception {
        // The class comes from the intent's component, so one helper builds whatever activity was
        // started; the unchecked cast relies on the type the caller expects.
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        controllers.add(c);
        return c;
    }

    private Intent started() throws InterruptedException {
        Intent[] next = {null};
        // Drains started intents that are not for a com.meltara activity until one is; the match
        // goes through the array because a lambda cannot assign a local.
        assertTrue(Servers.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().startsWith("com.meltara")));
        return next[0];
    }

    private boolean reported(String path, String... parts) throws InterruptedException {
        // True once any recorded request has this path and a body containing every given part.
        return Servers.waitFor(() -> Servers.ads.requests.stream().anyMatch(r -> r.path.equals(path) && Arrays.stream(parts).allMatch(r.body::contains)));
    }

    private boolean event(String name, String part) throws InterruptedException {
        // Scoped to this run's log id, so events from earlier tests do not count.
        return reported("api/report/event", "\"eventName\":\"" + name + "\"", "log-e" + run, part);
    }

    private static String text(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((Dialog) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so null means none is open.
        return d != null && d.isShowing() ? d : null;
    }

    /** The step header: boxes checked, step name, text, button, and where the tip box and its arrow sit. */
    private static String header(StepLandingActivity a) {
        // For example, "000 S1 C1\nG1 - 1- after" reads: no box checked, step S1 with its content
        // and tip, button hidden, tip box starting at step 1's box but not ending at step 3's,
        // arrow after the tip box.
        StringBuilder s = new StringBuilder();
        for (CheckBox box : a.stepViews.stepCheckBoxes) s.append(box.isChecked() ? 1 : 0);
        LayoutParams tip = (LayoutParams) a.stepViews.stepTipsLayout.getLayoutParams();
        LayoutParams arrow = (LayoutParams) a.findViewById(R.id.xlx_voice_iv_step_tips).getLayoutParams();
        TextView action = a.stepViews.actionButton;
        int box = R.id.xlx_voice_layout_step_tips;
        return s + " " + a.stepViews.stepNameView.getText() + " " + a.stepViews.stepContentView.getText() + " "
                + (action.getVisibility() == View.VISIBLE ? action.getText() : "-") + " "
                + (tip.startToStart == R.id.xlx_voice_cb_step1 ? "1" : "") + "-" + (tip.endToEnd == R.id.xlx_voice_cb_step3 ? "3" : "")
                + (arrow.startToEnd == box ? " after" : arrow.endToStart == box ? " before" : "");
    }

    private void install() {
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // The package-added broadcast is how the page learns of the install; idling 100 ms
        // delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
    }

    /** The user goes to the app from the step button and stays there for the given seconds. */
    private void leave(StepLandingActivity a, int seconds) throws Exception {
        a.stepViews.actionButton.performClick();
        // State 3 is what the page holds once the user has left for the app from the step button.
        assertEquals(3, a.experienceState);
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Pausing and stopping the page stands for the user being in the other app while the clock
        // runs.
        page.pause().stop();
        ShadowLooper.idleMainLooper(seconds, SECONDS);
    }

    @Test
    public void voiceButtonOpensTheMultipleRewardPageWithItsAd() throws Exception {
        int limit = Servers.host.voiceRewardLimit;
        Servers.host.voiceRewardLimit = 0;
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            Activity host = build(new Intent(app, MainActivity.class)).get();
            View voice = host.findViewById(R.id.btn_voice_reward);
            assertTrue(Servers.waitFor(() -> voice.getVisibility() == View.VISIBLE));
            // Clears the host's cooldown so the button click below is not refused.
            Servers.resetCooldown();
            voice.performClick();
            MultipleLandingActivity a = follow();
            assertEquals(SpeechVoiceMultiplePrimaryLandingActivity.class, a.getClass());
            assertEquals("示例阅读", text(a, R.id.xlx_voice_tv_ad_name));
            assertEquals("S1", text(a, R.id.xlx_voice_tv_step_name));
        } finally {
            Servers.host.voiceRewardLimit = limit;
        }
    }

    @Test
    public void eachPageRoutedForTypes3And8ShowsItsAd() throws Exception {
        // Each row gives the ad type, the task type, the duplicates preference and the page the
        // router must pick.
        Object[][] cases = {{"'3'", 1, true, SpeechVoiceDuplicatesExcludeQuestionLandingActivity.class},
                {"'3'", 2, false, SpeechVoiceMultiplePrimarySingleActivity.class},
                {"'8'", 1, false, SpeechVoiceMultipleExternalActivity.class}};
        for (Object[] c : cases) {
            set("advert.advertType", (String) c[0]);
            set("advert.advertTypeData.taskType", String.valueOf(c[1]));
            MultipleLandingActivity a = open((Boolean) c[2]);
            assertEquals(c[3], a.getClass());
            assertEquals("示例阅读", text(a, R.id.xlx_voice_tv_ad_name));
            assertEquals("S1", text(a, R.id.xlx_voice_tv_step_name));
            // Closes the routed pages so the next case starts again from the host.
            ExitNavigator.exit();
        }
    }

    @Test
    public void rewardChainPlaysInOrder() throws Exception {
        MultipleLandingActivity a = open(false);
        assertEquals("0", a.rewardCountView.getText().toString());
        // Neither value is negative here, so a zero sum means the button starts fully transparent
        // and scaled to zero.
        assertEquals(0f, a.downloadButton.getAlpha() + a.downloadButton.getScaleX(), 0f);
        assertEquals("+20元宝", text(dialog(), R.id.xlx_voice_tv_reward_toast));
        ViewGroup content = a.findViewById(android.R.id.content);
        // the clock when the coins fly, land, the counter pulses, has counted up, the button shows, seen at every frame
        // (frames advance the clock by themselves, so a step's animations run within one idle)
        long[] at = new long[5];
        content.getViewTreeObserver().addOnPreDrawListener(() -> {
            // An extra child of the content view is the flying coins; the landing counts only
            // after they have appeared.
            boolean[] now = {content.getChildCount() > 1, at[0] > 0 && content.getChildCount() == 1,
                    a.rewardLayout.getScaleX() != 1f, "+20".contentEquals(a.rewardCountView.getText()), a.downloadButton.getAlpha() == 1f};
            for (int i = 0; i < at.length; i++) if (now[i] && at[i] == 0) at[i] = SystemClock.uptimeMillis();
            return true;
        });
        // Advances 50 ms at a time for up to 8 s, stopping as soon as the button has appeared.
        for (int t = 0; t < 8000 && at[4] == 0; t += 50) ShadowLooper.idleMainLooper(50, MILLISECONDS);
        // Every step must come strictly after the one before, except that the counter's pulse may
        // start in the same frame the coins land.
        assertTrue(Arrays.toString(at), 0 < at[0] && at[0] < at[1] && at[1] <= at[2] && at[2] < at[3] && at[3] < at[4]);
    }

    @Test
    public void downloadTipShowsWhenADownloadStallsAgainAfterAPause() throws Exception {
        MultipleLandingActivity a = open(false);
        // A callback wrapping the page's downloader: progress 40, a pause, then 40 again makes no
        // progress, so after 6 s the stall tip shows.
        DownloadCallback download = new DownloadCallback(a.appDownloader);
        download.onProgress(40);
        download.onPaused();
        download.onProgress(40);
        ShadowLooper.idleMainLooper(6, SECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.xlx_voice_tv_download_tip).getVisibility());
    }

    @Test
    public void stepPageDownloadsInstallsAndRewardsTheExperience() throws Exception {
        set("advert.advertTypeData.isExperience", "1");
        StepLandingActivity a = (StepLandingActivity) open(false);
        assertEquals("000 S1 C1\nG1 - 1- after", header(a));

        a.downloadButton.performClick();
        assertTrue(event("landing_download_click", "adId"));
        // a download that makes no progress for six seconds shows the tip
        a.appDownloader.store.callback.onProgress(10);
        ShadowLooper.idleMainLooper(5, SECONDS);
        a.appDownloader.store.callback.onProgress(20);
        ShadowLooper.idleMainLooper(5, SECONDS);
        assertEquals(View.GONE, a.findViewById(R.id.xlx_voice_tv_download_tip).getVisibility());
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.xlx_voice_tv_download_tip).getVisibility());

        install();
        // After the install, step one is checked, step S2 shows its button, and the tip box spans
        // from step 1 to step 3.
        assertEquals("100 S2 体验30秒 B2 1-3 after", header(a));
        // the page that left for the app posts its notification once the time is up
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Thirty seconds away from the page completes the experience; the page then posts its
        // notification and a toast.
        leave(a, 30);
        assertNotNull(shadowOf(notifications).getNotification(65532));
        assertEquals("体验已完成，点击返回领取奖励", ShadowToast.getTextOfLatestToast());

        // Screen off sets the experience back to state 2, clears the timer's start, and reports
        // the ad's tag.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(2, a.experienceState);
        assertEquals(0, a.experienceTimer.startTime);
        assertTrue(reported("api/report/screenOff", "tag-e" + run));

        // Screen on completes the experience: one verification with the threshold of 200, the
        // reward popup, and the top bar's success text.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(Servers.waitFor(() -> a.rewarded));
        assertEquals(Collections.singletonList("open-tag-1001 200.0 2 true"), verified);
        assertTrue(dialog() instanceof RewardPopupDialog);
        assertEquals("任务完成，奖励已到账", ((TextView) a.rewardQuitFragment.countDownTextSwitcher.getCurrentView()).getText().toString());
        // Rewarded: two boxes checked, step S3 with no button, and the tip moved to end at step 3
        // with its arrow before the box.
        assertEquals("110 S3 C3 - -3 before", header(a));
        // After 3.1 s the popup has closed and the state is back to 0; resuming the page removes
        // the notification.
        ShadowLooper.idleMainLooper(3100, MILLISECONDS);
        assertNull(dialog());
        assertEquals(0, a.experienceState);
        page.restart().resume();
        assertNull(shadowOf(notifications).getNotification(65532));
        // once rewarded the top bar leaves without asking
        a.findViewById(R.id.xlx_voice_tv_close).performClick();
        assertTrue(a.isFinishing());
        assertNull(dialog());
    }

    @Test
    public void experienceCheckOutcomes() throws Exception {
        set("advert.advertTypeData.checkHasInstall", "0");
        set("experienceCheck", "{result:false,needSecond:20}");
        install();
        StepLandingActivity a = (StepLandingActivity) open(false);
        assertEquals("100 S2 体验30秒 B2 1-3 after", header(a));

        // a failing check keeps the page unfinished and offers to go on
        leave(a, 10);
        page.restart().resume();
        assertTrue(Servers.waitFor(() -> dialog() instanceof TaskTipsDialog));
        assertEquals("体验时间不足，还需体验20秒", text(dialog(), R.id.xlx_voice_tv_content));
        assertTrue(verified.isEmpty());
        assertFalse(a.rewarded);
        // Step 1 is the second step, S2, so the failed check did not advance the page.
        assertEquals(1, a.stepController.step);

        // a passing check of a simple task rewards icpmTwo; the popup counts down 4 s when the server gives none
        set("experienceCheck", "{result:true}");
        dialog().findViewById(R.id.xlx_voice_tv_confirm).performClick();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        leave(a, 20);
        page.restart().resume();
        assertTrue(Servers.waitFor(() -> a.rewarded));
        assertEquals(Collections.singletonList("open-tag-1001 400.0 2 true"), verified);
        // At 3.5 s the popup is still open; 600 ms later it has closed, which fits a 4 s
        // countdown.
        ShadowLooper.idleMainLooper(3500, MILLISECONDS);
        // the top bar keeps the success tip: the simple task's rotation of tips has stopped
        assertEquals("任务完成，奖励已到账", ((TextView) a.rewardQuitFragment.countDownTextSwitcher.getCurrentView()).getText().toString());
        assertTrue(dialog() instanceof RewardPopupDialog);
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        assertNull(dialog());

        // a failed call only tells the user; error 8013 leaves the ad
        new ExperienceCheckCallback(a).onError(new ApiException(500, "网络错误"));
        assertFalse(a.isFinishing());
        new ExperienceCheckCallback(a).onError(new ApiException(8013, "任务已失效"));
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals("任务已失效", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void topBarQuitDialogOffersTheSecondaryRewardAndReportsThePackageStatus() throws Exception {
        MultipleLandingActivity a = open(false);
        View close = a.findViewById(R.id.xlx_voice_tv_close);
        close.performClick();
        // packageStatus is 1 before the app is installed and 3 after.
        assertTrue(event("landing_quit_click", "\"packageStatus\":1"));
        assertTrue(dialog() instanceof RewardQuitDialog);
        // The quit dialog shows 40, the listener's tenth of a threshold of 400.
        assertEquals("40元宝", ((RewardQuitDialog) dialog()).rewardView.getText().toString());
        dialog().dismiss();
        install();
        ShadowLooper.idleMainLooper(1, SECONDS);
        close.performClick();
        assertTrue(event("landing_quit_click", "\"packageStatus\":3"));
    }
}
