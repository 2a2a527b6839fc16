/*
 * Drives the ad manager singleton end to end against the recording ad server. A load logs in,
 * fetches ads, skips apps that are already installed and caches one ad. A show consumes that ad,
 * prices both reward steps through the host listener and opens the slogan page. Every callback is
 * appended as text to one list, so tests can assert the exact order of load, error and reward
 * calls. setUp and tearDown save and restore the global listener, clear the cached ad and busy
 * flags, close pages and reset the server's ad data, so state does not leak between tests.
 */
package com.meltara.speech.ad;

import android.app.Activity;
import android.content.Intent;

import com.fenvavio.xiaotaoya.Servers;
import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.crash.CrashHandler;
import com.meltara.speech.crash.RewardReporter;
import com.meltara.speech.server.AdServerStub;
import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.util.SpHelper;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.entrance.*;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdLoadManagerTest {

    /** An ad: logId, advert type, task type, isExperience, more keys. */
    private static final String AD = "{advert:{logId:'%1$s',advertType:'%2$s',packageName:'com.b.%1$s',advertTypeData:{taskType:%3$s,"
            + "isExperience:%4$s,tagId:'t%1$s',checkHasInstall:1,icpmOne:200,icpmTwo:400,ecpm:1500},"
            + "rewardConfig:{rewardRate:0.5,rewardName:'金币'}},landing:{}%5$s}";

    private final AdLoadManager manager = SpeechVoiceSdk.getAdManger();
    /**
     * Callbacks arrive from background threads as well as from the test thread, hence the
     * copy-on-write list. The format of each entry tells which callback wrote it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final AdSlot slot = new AdSlot.Builder().resourceId("res-b").setUserId("u-b").build();
    private VoiceAdListener previous;
    private Activity activity;

    /**
     * Records a load result as the ad's ecpm followed by the login's max and remaining counts, so
     * the standard ads() payload gives 'load 1500.0 10 8'.
     */
    private final VoiceAdLoadListener loadListener = new VoiceAdLoadListener() {
        public void onAdLoadSuccess(float ecpm, int max, int left) { calls.add("load " + ecpm + " " + max + " " + left); }
        public void onAdLoadError(int code, String message) { calls.add("error " + code + " " + message); }
    };

    /** The host: step 1 gets a hundredth of its threshold, step 2 an invalid reward. */
    private final VoiceAdListener showListener = new SimpleVoiceAdListener() {
        public void onAdError(int code) { calls.add("adError " + code); }
        public void onRewardVerify(String id, float threshold, int type, boolean all) { calls.add(id + " " + threshold + " " + type); }
        public AdReward getRewardInfo(float threshold, AdReward reward, int type, boolean all) {
            calls.add("reward " + threshold + " " + type + " " + all);
            // Step 1, with threshold 200, yields 2.0 in the listener's own reward name. Step 2
            // yields a zero count, which the manager treats as invalid and replaces from the ad's
            // reward config.
            return new AdReward(type == 1 ? threshold / 100 : 0, "元宝");
        }
    };

    @Before
    public void setUp() throws Exception {
        Servers.start();
        // The manager is a shared singleton, so whatever host listener was already set is kept
        // here and put back in tearDown.
        previous = manager.adListener;
        reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Closes any pages a show opened and releases downloaders, so the next test starts with no
        // live page or download.
        ExitNavigator.exit();
        Servers.releaseDownloaders();
        manager.adListener = previous;
        reset();
        Servers.ads.setAdData(new File("stubs/data/ads.json"));
    }

    /** A load or show cut off by a test's end never ends. */
    private void reset() {
        // Without clearing these, the next load or show would be refused as busy, or would reuse
        // this test's cached ad.
        manager.cachedAd = null;
        manager.loading.set(false);
        manager.showing.set(false);
    }

    private static String ads(String... ads) {
        // The login block supplies the token and user id that the manager later persists, and the
        // counts 10 and 8 that are passed to load listeners.
        return "{login:{token:'tk-b',userId:'sdk-b',saySuccessMaxNum:10,surplusSaySuccessNum:8},ads:[" + String.join(",", ads) + "]}";
    }

    private static String ad(String logId, String extra) {
        // Builds an ordinary ad: advert type 0, task type 1, not an experience ad. The extra text
        // is appended as further top-level keys, for example a check code.
        return String.format(AD, logId, "0", 1, 0, extra);
    }

    private void load(String data) throws Exception {
        Servers.ads.setAdData(data);
        int before = calls.size();
        manager.loadVoiceAd(activity, slot, loadListener);
        // Waits only for the next callback of any kind, so a load that fails still returns here.
        // Callers then assert which callback it was.
        assertTrue(Servers.waitFor(() -> calls.size() > before));
    }

    private static long count(String path, String logId) {
        // Counts recorded requests to one path whose JSON body carries this logId. This keeps the
        // reports for one ad apart from those of other ads in the same run.
        return Servers.ads.requests.stream().filter(r -> r.path.equals(path) && r.body.contains("\"logId\":\"" + logId + "\"")).count();
    }

    @Test
    public void initKeepsContextAndConfigAndALoadBeforeItIsRefused() {
        assertEquals(RuntimeEnvironment.getApplication(), manager.context);
        assertEquals(manager.voiceConfig.appId, SpHelper.getSp().getString("key_app_id", null));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // With a null context the load is refused synchronously with 50003, so the calls can be
        // checked without waiting.
        manager.context = null;
        try {
            manager.loadVoiceAd(activity, slot, loadListener);
        } finally {
            // The context is restored in finally, so a throwing load cannot leave the singleton
            // without a context for later tests.
            manager.context = RuntimeEnvironment.getApplication();
        }
        assertEquals(Arrays.asList("error 50003 请先初始化语音红包SDK"), calls);
    }

    @Test
    public void loadLogsInThenFetchesTheAdWithTheTokenAndCachesIt() throws Exception {
        Servers.ads.requests.clear();
        Servers.ads.setAdData(ads(ad("b1", "")));
        manager.loadVoiceAd(activity, slot, loadListener);
        // The second load is refused with 50006 at once because the first is still running. That
        // is why this error is recorded before the first load's success.
        manager.loadVoiceAd(activity, slot, loadListener);
        assertTrue(Servers.waitFor(() -> calls.size() == 2));
        assertEquals(Arrays.asList("error 50006 正在加载中...", "load 1500.0 10 8"), calls);
        assertEquals("res-b", SpHelper.getSp().getString("key_app_resource_id", null));
        // Only the login and advert requests are kept. The login must come first, and the
        // distribute request must carry the login's token as a bearer header.
        AdServerStub.Request[] chain = Servers.ads.requests.stream().filter(r -> r.path.matches("api/(login|advert/.*)")).toArray(AdServerStub.Request[]::new);
        assertEquals("api/login api/advert/distribute Bearer tk-b", chain[0].path + " " + chain[1].path + " " + chain[1].authorization);
    }

    @Test
    public void anInstalledAppsAdIsSkippedAndTheHybridListenerGetsIcpms() throws Exception {
        // Giving the first ad the test app's own package makes it count as installed, because the
        // ad asks for the install check. The manager therefore moves on to b2.
        String installed = ad("b1", "").replace("com.b.b1", RuntimeEnvironment.getApplication().getPackageName());
        Servers.ads.setAdData(ads(installed, ad("b2", "").replace("icpmOne:200", "icpmOne:300")));
        manager.loadVoiceAd(activity, slot, new VoiceAdHybridAppLoadListener() {
            // The hybrid listener also receives both icpm thresholds. Because b2's icpmOne was
            // changed to 300, the values must have come from the second ad.
            public void onAdLoadSuccess(float ecpm, float one, float two, int max, int left) { calls.add(ecpm + " " + one + " " + two + " " + max + " " + left); }
            public void onAdLoadError(int code, String message) { calls.add("error " + code); }
        });
        assertTrue(Servers.waitFor(() -> !calls.isEmpty()));
        assertEquals(Arrays.asList("1500.0 300.0 400.0 10 8"), calls);
        assertEquals("b2", manager.cachedAd.advertDetails.getLogId());
    }

    @Test
    public void showOpensTheSloganPageWithTheRewardsAndOneReport() throws Exception {
        load(ads(ad("s1", "")));
        manager.showVoiceAd(activity, showListener);
        // The slogan page starts asynchronously, so the test polls for the started activity before
        // reading its intent.
        assertTrue(Servers.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeechVoiceEnterSloganActivity.class.getName(), intent.getComponent().getClassName());
        AdvertDistributeDetails details = ((LandingPageDetails) intent.getParcelableExtra("extra_landing_page_details")).getAdvertDetails();
        // step 2 falls back to the ad's reward config: 400 x 0.5
        assertEquals(Arrays.asList("reward 200.0 1 false", "reward 400.0 2 false"), calls.subList(1, 3));
        AdReward one = details.getRewardList().get(0).reward, two = details.getRewardList().get(1).reward;
        assertEquals("2.0元宝 200.0金币", one.rewardCount + one.rewardName + " " + two.rewardCount + two.rewardName);
        // The login's token and user id are persisted in shared preferences by the time the page
        // opens.
        assertEquals("tk-b sdk-b", SpHelper.getSp().getString("speech_token", null) + " " + SpHelper.getSp().getString("key_user_id", null));
        // Showing consumes the cached ad, so a further show would need a new load.
        assertNull(manager.cachedAd);
        assertTrue(Servers.waitFor(() -> count("api/report/show", "s1") == 1));
        // An ad with advert type 0, task type 1 and no experience flag gets only the plain show
        // report.
        assertEquals(0, count("api/report/taskShow", "s1") + count("api/report/experienceShow", "s1"));
        // A reward reported for the open page reaches the host listener's verify callback with
        // step type 1, giving 'open-b 2.0 1'.
        RewardReporter.reportReward("open-b", 2f);
        assertEquals("open-b 2.0 1", calls.get(calls.size() - 1));
    }

    @Test
    public void aShowIsRefusedWhileAPageLivesOrWhileAnotherShowRuns() throws Exception {
        load(ads(ad("b1", "")));
        // This page is created but not destroyed, so it counts as a live page and the first show
        // is refused with 50005.
        ActivityController<BaseActivity> page = Robolectric.buildActivity(BaseActivity.class).create();
        manager.showVoiceAd(activity, showListener);
        page.destroy();
        // This show prices its rewards synchronously and leaves the manager marked as showing, so
        // the show right after it is also refused with 50005.
        manager.showVoiceAd(activity, showListener);
        manager.showVoiceAd(activity, showListener);
        assertEquals(Arrays.asList("load 1500.0 10 8", "adError 50005", "reward 200.0 1 false",
                "reward 400.0 2 false", "adError 50005"), calls);
        assertTrue(Servers.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
    }

    @Test
    public void aMultipleRewardAdWithoutConfigShowsOnlyWhenTheCallerPricesIt() throws Exception {
        slot.enableMultipleReward = true;
        // The global listener is cleared, so only the listeners passed to showVoiceAd can price
        // rewards.
        manager.adListener = null;
        // Removing the reward config leaves no fallback, so a step the host does not price cannot
        // be filled from the ad.
        load(ads(ad("m1", "").replace(",rewardConfig:{rewardRate:0.5,rewardName:'金币'}", "")));
        // Returning null leaves the ad unpriced, and the show fails with 50007. The ad stays
        // cached, so the next show uses it without a new load.
        manager.showVoiceAd(activity, new SimpleVoiceAdListener() {
            public void onAdError(int code) { calls.add("unpriced " + code); }
            public AdReward getRewardInfo(float threshold, AdReward reward, int type, boolean all) { return null; }
        });
        manager.showVoiceAd(activity, showListener);
        // With multiple rewards on and no config, the host is asked for 100 on step 1 with the all
        // flag set, then for 200 on step 2.
        assertEquals(Arrays.asList("unpriced 50007", "reward 100.0 1 true", "reward 200.0 2 false"), calls.subList(1, 4));
        assertTrue(Servers.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
    }

    @Test
    public void serverErrorsReachTheListenersAndEndTheLoadOrShow() throws Exception {
        // An empty ad list ends the load with error 40004 and a message.
        load(ads());
        // A check code in the ad data lets the load succeed but makes the show fail with that
        // code, 40010.
        load(ads(ad("b1", ",checkCode:40010,checkMsg:'x'")));
        manager.showVoiceAd(activity, showListener);
        assertTrue(Servers.waitFor(() -> calls.contains("adError 40010")));
        // The failed show still used up the cached ad, so this show gets 50002.
        manager.showVoiceAd(activity, showListener);
        assertEquals(Arrays.asList("error 40004 暂无广告", "load 1500.0 10 8", "reward 200.0 1 false", "reward 400.0 2 false",
                "adError 40010", "adError 50002"), calls);
    }

    @Test
    public void openLandingPageSendsExactlyOneShowReportByAdType() throws Exception {
        // Each case gives the logId, advert type, task type, isExperience flag and the show report
        // expected. Task type 2 gives taskShow. An experience ad of type 3 gives experienceShow.
        // The other cases give show, and type 7 also sends a nickname report.
        String[][] cases = {{"task3", "3", "2", "1", "taskShow"}, {"task8", "8", "2", "0", "taskShow"},
                {"exp3", "3", "1", "1", "experienceShow"}, {"exp8", "8", "1", "1", "show"}, {"live7", "7", "1", "0", "show"}};
        for (String[] c : cases) {
            // Landing details hold the ad under advertDetails rather than advert, so the key is
            // renamed before Gson parses the JSON.
            String json = String.format(AD, c[0], c[1], c[2], c[3], "").replace("{advert:", "{advertDetails:");
            AdLoadManager.openLandingPage(manager, activity, JsonUtil.gson.fromJson(json, LandingPageDetails.class));
        }
        assertTrue(Servers.waitFor(() -> Arrays.stream(cases).allMatch(c -> count("api/report/" + c[4], c[0]) == 1)
                && count("api/report/nickname", "live7") == 1));
        for (String[] c : cases) {
            // Across show, taskShow and experienceShow, exactly one report may be sent for each
            // ad.
            assertEquals(c[0], 1, count("api/report/show", c[0]) + count("api/report/taskShow", c[0]) + count("api/report/experienceShow", c[0]));
        }
    }
}
