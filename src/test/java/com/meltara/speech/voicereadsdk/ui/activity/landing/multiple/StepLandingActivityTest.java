package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvavio.xiaotaoya.Servers;
import com.fenvavio.xiaotaoya.ui.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRewardView;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepLandingActivityTest {

    private static int run;
    private final List<String> verified = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final SimpleVoiceAdListener listener = new SimpleVoiceAdListener() {
        @Override
        public void onRewardVerify(String orderNo, float threshold, int type, boolean complete) {
            verified.add(orderNo + " " + threshold + " " + type + " " + complete);
        }

        @Override
        public AdReward getRewardInfo(float threshold, AdReward reward, int type, boolean complete) {
            return new AdReward(threshold / 10, "元宝");
        }
    };

    @Before
    public void setUp() throws Exception {
        Servers.start();
    }

    @After
    public void tearDown() throws Exception {
        ExitNavigator.exit();
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        Servers.ads.setAdData(new File("stubs/data/ads.json"));
    }

    static void print(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " a=" + v.getAlpha() + " s=" + v.getScaleX();
        if (v instanceof TextView) s += " text=" + ((TextView) v).getText();
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    private Intent started() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        Servers.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null && next[0].getComponent().getClassName().contains("speech"));
        return next[0];
    }

    /** Gives the stand-in one ad (the data file's, edited), loads and shows it through the SDK as the host does, and opens the page the slogan page routes to. */
    private MultipleLandingActivity open(Consumer<JsonObject> edit) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/ads.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject ad = data.getAsJsonArray("ads").get(0).getAsJsonObject();
        JsonObject advert = ad.getAsJsonObject("advert");
        advert.addProperty("advertType", "3");
        advert.addProperty("logId", "log-e" + run++);
        advert.getAsJsonObject("readPackageConfig").addProperty("isShow", 0);
        edit.accept(ad);
        Servers.ads.setAdData(data.toString());
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(host);
        boolean[] loaded = new boolean[1];
        long t0 = System.currentTimeMillis();
        SpeechVoiceSdk.getAdManger().loadVoiceAd(host.get(), new AdSlot.Builder().resourceId("voice_res").setUserId("u1").build(), new VoiceAdLoadListener() {
            public void onAdLoadSuccess(float threshold, int rewardType, int giveType) { loaded[0] = true; }
            public void onAdLoadError(int code, String message) { System.out.println("LOAD ERR " + code + message); }
        });
        assertTrue(Servers.waitFor(() -> loaded[0]));
        System.out.println("loaded " + (System.currentTimeMillis() - t0));
        SpeechVoiceSdk.getAdManger().showVoiceAd(host.get(), listener);
        Intent slogan = started();
        System.out.println("slogan " + (System.currentTimeMillis() - t0) + " " + slogan);
        controllers.add(Robolectric.buildActivity(Activity.class.getClassLoader().loadClass(slogan.getComponent().getClassName()).asSubclass(Activity.class), slogan).setup());
        long t1 = System.currentTimeMillis();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        System.out.println("idle20 " + (System.currentTimeMillis() - t1));
        Intent page = started();
        System.out.println("page " + (System.currentTimeMillis() - t0) + " " + page);
        ActivityController<? extends MultipleLandingActivity> c = Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(MultipleLandingActivity.class), page).setup();
        controllers.add(c);
        return c.get();
    }

    static void events(String tag) {
        for (com.meltara.speech.server.AdServerStub.Request r : Servers.ads.requests) System.out.println(tag + " REQ " + r.path + " " + r.body);
        Servers.ads.requests.clear();
    }

    @Test
    public void stepPage0() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        MultipleLandingActivity m = open(ad -> {
            ad.getAsJsonObject("advert").getAsJsonObject("advertTypeData").addProperty("isExperience", 1);
            ad.getAsJsonObject("landing").getAsJsonObject("advertTypeConfig").getAsJsonObject("pageContent").add("guideList", JsonParser.parseString("[{stepName:'S1',content:'C1',guideTip:'G1',button:'B1'},{stepName:'S2',content:'体验30秒',button:'B2'},{stepName:'S3',content:'C3',button:'B3'}]"));
        });
        StepLandingActivity a = (StepLandingActivity) m;
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        events("open");
        print(a.getWindow().getDecorView(), "");
        System.out.println("needSecond " + a.needSecond + " state " + a.experienceState);
        a.downloadButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        events("click");
        System.out.println("started " + a.appDownloader.isDownloadStarted() + " " + shadowOf(app).getNextStartedActivity());
        android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo();
        pi.packageName = "com.example.reader";
        shadowOf(app.getPackageManager()).installPackage(pi);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.reader")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        print(a.stepViews.stepConstraintLayout, "");
        a.stepViews.actionButton.performClick();
        System.out.println("state " + a.experienceState + " next=" + shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        System.out.println("tips " + a.rewardQuitFragment.countDownTextSwitcher);
        print(a.rewardQuitFragment.getView(), "");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("state " + a.experienceState);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        events("off");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Servers.waitFor(() -> a.rewarded);
        events("on");
        System.out.println("verified " + verified + " rewarded " + a.rewarded + " state " + a.experienceState);
        Dialog d = ShadowDialog.getLatestDialog();
        print(d.getWindow().getDecorView(), "D ");
        print(a.rewardQuitFragment.getView(), "");
        print(a.stepViews.stepConstraintLayout, "");
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        System.out.println("dialog " + d.isShowing());
    }

    @Test public void rewardChain() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        android.animation.ValueAnimator va = android.animation.ValueAnimator.ofFloat(0, 1);
        va.setDuration(800);
        va.start();
        for (int i = 0; i < 15; i++) { System.out.println("va " + va.getAnimatedValue() + " " + va.isRunning() + " " + android.os.SystemClock.uptimeMillis() + " " + System.nanoTime()/1000000+ " " + va.getDuration() + " " + va.getTotalDuration()); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); }

        MultipleLandingActivity a = open(ad -> {});
        va = android.animation.ValueAnimator.ofFloat(0, 1);
        va.setDuration(800);
        va.start();
        for (int i = 0; i < 5; i++) { System.out.println("va " + va.getAnimatedValue() + " " + va.isRunning()); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); }
        System.out.println("scale " + android.animation.ValueAnimator.getDurationScale() + " " + android.animation.ValueAnimator.areAnimatorsEnabled());
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 30; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            System.out.println("t=" + i * 200 + " count=" + a.rewardCountView.getText() + " btnA=" + a.downloadButton.getAlpha() + " btnS=" + a.downloadButton.getScaleX()
              + " rewardS=" + a.rewardLayout.getScaleX() + " dialog=" + (d != null && d.isShowing() ? d.getClass().getSimpleName() : "-") + " overlay=" + (((ViewGroup) a.findViewById(android.R.id.content)).getChildCount()));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }
}
