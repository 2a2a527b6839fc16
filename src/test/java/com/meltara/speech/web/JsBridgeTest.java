package com.meltara.speech.web;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppInfoActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.meltara.speech.web.WebAdFixture.PKG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> host = new ArrayList<>();
    private final VoiceAdListener saved = AdLoadManager.SingletonHolder.instance.adListener;
    private SpeechWebLocationActivity page;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        WebAdFixture.serve();
        AdLoadManager.SingletonHolder.instance.adListener = null;
        page = WebAdFixture.open(SpeechWebLocationActivity.class);
        bridge = WebAdFixture.bridge(page.webView);
    }

    @After
    public void tearDown() {
        WebAdFixture.reset();
        AdLoadManager.SingletonHolder.instance.adListener = saved;
        RewardCache.rewardCache.removeIf(entry -> entry.value == 60f);
    }

    /** The host's listener: records the callbacks and gives 7 beans for every rate. */
    private void listen() {
        AdLoadManager.SingletonHolder.instance.adListener = new SimpleVoiceAdListener() {
            public void onAdClose() {
                host.add("close");
            }

            public void onRewardVerify(String orderNo, float threshold, int rewardType, boolean isCompleteTask) {
                host.add(orderNo + " " + threshold + " " + rewardType + " " + isCompleteTask);
            }

            public AdReward getRewardInfo(float threshold, AdReward reward, int rewardType, boolean isCompleteTask) {
                return new AdReward(7, "豆");
            }
        };
    }

    private PackageInfo install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void pageReadsTheCommonParamsAndTheAdsDetails() throws Exception {
        assertTrue(new JSONObject(bridge.getCommonParams()).has("appVersion"));
        assertEquals("9001", new JSONObject(bridge.getDetailsData()).getString("adId"));
        assertEquals("好书", new JSONObject(bridge.getLandingPageDetails()).getJSONObject("advertTypeConfig").getString("adIntroduce"));
    }

    @Test
    public void rewardForARateComesFromTheAdThenTheHostElseNone() {
        AdReward fromAd = JsonUtil.gson.fromJson(bridge.getRewardInfo(50, 1), AdReward.class);
        AdReward none = JsonUtil.gson.fromJson(bridge.getRewardInfo(60, 1), AdReward.class);
        listen();
        AdReward fromHost = JsonUtil.gson.fromJson(bridge.getRewardInfo(60, 1), AdReward.class);
        assertEquals("5.0金币 0.0 7.0豆", fromAd.rewardCount + fromAd.rewardName + " " + none.rewardCount + " " + fromHost.rewardCount + fromHost.rewardName);
        assertEquals(7f, RewardCache.findRewardByValue(RewardCache.rewardCache, 60).rewardCount, 0);
    }

    @Test
    public void privacyPermissionAndAppInfoPagesOpen() throws Exception {
        bridge.showPrivacyActivity();
        SpeechWebViewActivity privacy = WebAdFixture.next();
        assertEquals(WebAdFixture.url("privacy.html"), shadowOf(privacy.webView).getLastLoadedUrl());
        assertEquals("隐私政策 下载", ((TextView) privacy.findViewById(R.id.xlx_voice_tv_title)).getText() + " " + privacy.downloadButton.getText());

        AppDownloader downloader = AppDownloader.obtain(page, "9001", "log-9001", PKG);
        Files.copy(WebAdFixture.file("w.apk").toPath(), new File(downloader.getApkPath()).toPath());
        bridge.showPermissionActivity();
        SpeechVoiceAppInfoActivity permissions = WebAdFixture.next();
        assertTrue(((TextView) permissions.findViewById(R.id.xlx_voice_tv_content)).getText().toString().contains("android.permission.CAMERA"));

        bridge.showAdAppInfo();
        SpeechVoiceAppInfoActivity info = WebAdFixture.next();
        assertTrue(((TextView) info.findViewById(R.id.xlx_voice_tv_content)).getText().toString().contains(PKG));
    }

    @Test
    public void launchAppOpensTheUriOrThePackagesLauncher() {
        bridge.launchApp(true, PKG, "w://open");
        assertEquals("w://open", shadowOf(app).getNextStartedActivity().getDataString());

        install();
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        bridge.launchApp(false, PKG, null);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void installApkOnlyInstallsADownloadedAppThatIsNotInstalled() throws Exception {
        assertFalse(bridge.installApk("", PKG));
        Files.copy(WebAdFixture.file("w.apk").toPath(), new File(AppDownloader.obtain(page, "9001", "log-9001", PKG).getApkPath()).toPath());
        assertFalse(bridge.checkInstallApk(PKG));
        assertTrue(bridge.installApk("", PKG));
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        install();
        assertTrue(bridge.checkInstallApk(PKG));
        assertFalse(bridge.installApk("", PKG));
    }

    @Test
    public void rewardAdSuccessCloseAndFinishReachTheHostAndThePages() {
        listen();
        bridge.onRewardVerify("金币", 5f, 2);
        bridge.onAdSuccess();
        bridge.onAdSuccess();
        ShadowLooper.idleMainLooper();
        SpeechWebLocationActivity other = WebAdFixture.open(SpeechWebLocationActivity.class);
        WebAdFixture.bridge(other.webView).finish(7);
        assertTrue(other.isFinishing());
        assertEquals(7, shadowOf(other).getResultCode());
        assertFalse(page.isFinishing());
        bridge.closeAd();
        assertTrue(page.isFinishing());
        assertEquals("[金币 5.0 2 false, open-9001 100.0 1 false, close]", host.toString());
    }

    @Test
    public void formatMethodsJoinSortedParamsAndEncodeReversibly() {
        assertEquals("a=1&b=x", bridge.format1("{'b':'x','a':1}"));
        assertEquals("[1]", bridge.format1("[1]"));
        String text = "语音>>?";
        assertEquals("6K+t6Z+zPj4/", bridge.format2(text));
        assertEquals(text, bridge.format3(bridge.format2(text)));
        assertEquals(text, bridge.format3("6K-t6Z-zPj4_"));
    }
}
