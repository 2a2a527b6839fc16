/*
 * Calls the JsBridge that the web ad page registers as "android" directly, on the page that
 * WebAdTestBase opens before each test. The tests cover its encoding helpers, reward lookup by
 * rate, the privacy, permission and app-info pages, APK install, the WebChromeClient permission
 * grant, and the reward and close calls. Host calls go through a recorder listener, so they are
 * checked as the base class's events list.
 */
package com.meltara.speech.web;

import android.net.Uri;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JsBridgeTest extends WebAdTestBase {

    private String content() throws Exception {
        // Builds the next started activity and reads its content text, so it waits for the bridge
        // call above it to start a page.
        return ((TextView) next().findViewById(R.id.xlx_voice_tv_content)).getText().toString();
    }

    @Test
    public void formatsSortParamsAndEncodeReversibly() {
        // format1 sorts object keys, so {'b':'x','a':1} gives "a=1&b=x", and it returns an array
        // as its JSON text "[1]". format2 gives standard Base64 of the UTF-8 bytes, with "+" and
        // "/". format3 decodes that form and the URL-safe "-"/"_" form to the same text.
        assertEquals("a=1&b=x[1]", bridge.format1("{'b':'x','a':1}") + bridge.format1("[1]"));
        assertEquals("6K+t6Z+zPj4/", bridge.format2("语音>>?"));
        assertEquals("语音>>?语音>>?", bridge.format3(bridge.format2("语音>>?")) + bridge.format3("6K-t6Z-zPj4_"));
    }

    @Test
    public void rewardForARateComesFromTheAdThenTheHost() {
        AdLoadManager.SingletonHolder.instance.adListener = null;
        // With no host listener, rate 50 finds the ad's rewardList entry (5 金币), and rate 60 has
        // no entry, so it gives 0 and an empty name.
        String rewards = bridge.getRewardInfo(50, 1) + bridge.getRewardInfo(60, 1);
        // The recorder returns AdReward(7, "豆") for every call, so rate 60 now comes from the
        // host, and the result is cached under 60. WebAdTestBase.reset removes that entry.
        AdLoadManager.SingletonHolder.instance.adListener = recorder(VoiceAdListener.class, "", new AdReward(7, "豆"));
        rewards += bridge.getRewardInfo(60, 1);
        // Double quotes are turned into single ones so the expected JSON can sit in a Java string
        // without escapes.
        assertEquals("{'rewardCount':5.0,'rewardName':'金币'}{'rewardCount':0.0,'rewardName':''}{'rewardCount':7.0,'rewardName':'豆'}", rewards.replace('"', '\''));
        assertEquals("豆", RewardCache.findRewardByValue(RewardCache.rewardCache, 60).rewardName);
    }

    @Test
    public void pagesOpenAndADownloadedAppInstalls() throws Exception {
        // Returns false while the APK has not been downloaded yet.
        assertFalse(bridge.installApk("", PKG));
        bridge.showPrivacyActivity();
        SpeechWebViewActivity privacy = next();
        assertEquals(url("privacy.html"), shadowOf(privacy.webView).getLastLoadedUrl());
        assertEquals("隐私政策下载", ((TextView) privacy.findViewById(R.id.xlx_voice_tv_title)).getText() + "" + privacy.downloadButton.getText());
        // Putting w.apk at the downloader's APK path counts as a finished download for the calls
        // below.
        Files.copy(file("w.apk").toPath(), new File(downloader().getApkPath()).toPath());
        bridge.showPermissionActivity();
        // CAMERA comes from the manifest that aapt packed into w.apk.
        assertTrue(content().contains("android.permission.CAMERA"));
        bridge.showAdAppInfo();
        // installApk succeeds once the file exists, and checkInstallApk still returns false.
        assertTrue(content().contains(PKG) && bridge.installApk("", PKG) && !bridge.checkInstallApk(PKG));
    }

    @Test
    public void callsForAnAbsentAppOrAppInfoOrAnUnreadColourChangeNothing() {
        // Clears the queue so the null check at the end sees only starts caused by these calls.
        shadowOf(app).clearNextStartedActivities();
        bridge.launchApp(false, "com.example.absent", "");
        bridge.setWebViewBackgroundColor("#fff");
        bridge.setWindowBackgroundColor("#fff");
        // Runs any work posted by the colour calls before checking.
        ShadowLooper.idleMainLooper();
        // With advertAppInfo null, the privacy and permission calls must start no page.
        bridge.landingPageDetails.advertAppInfo = null;
        bridge.showPrivacyActivity();
        bridge.showPermissionActivity();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPageAskingForTheMicrophoneAndCameraGetsTheMicrophoneOnly() {
        // A one-element array lets the anonymous request store what grant receives. If deny were
        // called instead, it would stay null and the assertion would fail.
        String[][] granted = {null};
        shadowOf(page.webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(url("")); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources; }
            public void deny() { }
        });
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, granted[0]);
    }

    @Test
    public void rewardCloseAndFinishReachTheHostAndThePages() {
        AdLoadManager.SingletonHolder.instance.adListener = recorder(VoiceAdListener.class, "", null);
        // Explicit values pass through as given, with false added as the fourth argument.
        bridge.onRewardVerify("金币", 5f, 2);
        bridge.onAdSuccess();
        // The second onAdSuccess adds no event: only one reward is reported, using openLogId o9
        // and icpmOne 100 from ADVERT with count 1.
        bridge.onAdSuccess();
        ShadowLooper.idleMainLooper();
        SpeechWebLocationActivity other = open();
        // The other page's own bridge finishes only that page, with result code 7, and leaves the
        // test page open.
        bridge(other.webView).finish(7);
        assertTrue(other.isFinishing() && !page.isFinishing() && shadowOf(other).getResultCode() == 7);
        bridge.closeAd();
        assertTrue(page.isFinishing());
        assertEquals("[onRewardVerify[金币, 5.0, 2, false], onRewardVerify[o9, 100.0, 1, false], onAdClose]", events.toString());
    }
}
