/*
 * Robolectric tests of the slogan entry page. A bare host activity loads and shows an ad through
 * AdLoadManager against the ad server that Servers starts, and the page the SDK starts is then
 * built, run and checked for where it leads next. Ad data is stubs/data/ads.json with JSON edits
 * deep-merged into its first ad. The edited data is either served to the ad server (show) or
 * parsed straight into a LandingPageDetails extra (page). Every controller goes into BUILT so
 * destroy() can drive them all down, and the shared audio player is released before and after each
 * test. The helpers are public and static, so other test classes can call them too.
 */
package com.meltara.speech.voicereadsdk.ui.activity.enter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvavio.xiaotaoya.Servers;
import com.google.gson.*;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.AdvertPageRouter;
import com.meltara.speech.net.ApiClient;
import com.meltara.speech.player.AudioStrategyHolder;
import com.meltara.speech.player.ExoAudioStrategy;
import com.meltara.speech.util.SpHelper;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechVoiceEnterSloganActivityTest {

    /**
     * Static, so it is shared by every test and class using these helpers; destroy() is the only
     * place that empties it.
     */
    public static final List<ActivityController<?>> BUILT = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Servers.start();
        // Also covers a player left behind by a test that never ran this class's tearDown.
        freshAudio();
    }

    /** The shared player outlives a test but not its pending messages: a new one each test. */
    public static void freshAudio() {
        // The cast assumes the holder holds an ExoAudioStrategy or null; any other strategy type
        // fails here with ClassCastException.
        ExoAudioStrategy audio = (ExoAudioStrategy) AudioStrategyHolder.instance;
        if (audio != null) {
            audio.release(audio.context);
            // Cleared after release so the released player can no longer be reached through the
            // holder.
            AudioStrategyHolder.instance = null;
        }
    }

    @After
    public void tearDown() throws Exception {
        destroy();
        Servers.releaseDownloaders();
        // Puts back the unedited ad data and removes the flag that everyPageTheRouterNamesOpens
        // writes, so neither leaks into the next test.
        Servers.ads.setAdData(new File("stubs/data/ads.json"));
        SpHelper.getSp().edit().remove("duplicates_exclude_question").commit();
    }

    /** The ad data of stubs/, edits (json) merged into its ad. */
    private static JsonObject data(String edits) throws Exception {
        // The file is read again on every call, so edits from earlier calls never pile up.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/ads.json")), UTF_8)).getAsJsonObject();
        merge(data.getAsJsonArray("ads").get(0).getAsJsonObject(), JsonParser.parseString(edits).getAsJsonObject());
        return data;
    }

    /**
     * Deep merge: when both sides hold an object under a key it recurses, otherwise the edit's
     * value replaces or adds the key whole. Example: {advert:{readPackageConfig:{isShow:0}}}
     * changes only isShow and keeps the rest of advert and readPackageConfig.
     */
    private static void merge(JsonObject to, JsonObject edits) {
        for (String key : edits.keySet()) {
            if (edits.get(key).isJsonObject() && to.get(key) instanceof JsonObject) {
                merge(to.getAsJsonObject(key), edits.getAsJsonObject(key));
            } else {
                to.add(key, edits.get(key));
            }
        }
    }

    public static void destroy() {
        // exit() finishes the SDK's open pages (everyPageTheRouterNamesOpens checks this) before
        // their controllers are driven down in lifecycle order.
        ExitNavigator.exit();
        BUILT.forEach(c -> c.pause().stop().destroy());
        BUILT.clear();
        freshAudio();
    }

    public static <T extends Activity> ActivityController<T> build(Class<T> page, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned page is
        // already resumed.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        BUILT.add(controller);
        return controller;
    }

    /**
     * Skips loading entirely: the edited ad's landing and advert are parsed, joined and passed as
     * the extra_landing_page_details extra.
     */
    public static <T extends Activity> ActivityController<T> page(Class<T> page, String edits) throws Exception {
        JsonObject ad = data(edits).getAsJsonArray("ads").get(0).getAsJsonObject();
        Gson gson = ApiClient.SingletonHolder.INSTANCE.gson;
        LandingPageDetails details = gson.fromJson(ad.get("landing"), LandingPageDetails.class);
        details.setAdvertDetails(gson.fromJson(ad.get("advert"), AdvertDistributeDetails.class));
        return build(page, new Intent(RuntimeEnvironment.getApplication(), page).putExtra("extra_landing_page_details", details));
    }

    private static Intent show(String edits) throws Exception {
        Servers.ads.setAdData(data(edits).toString());
        Activity host = build(Activity.class, null).get();
        AdLoadManager manager = AdLoadManager.SingletonHolder.instance;
        // Cleared so the wait below only passes once this load has filled the cache, not an ad
        // left from an earlier test.
        manager.cachedAd = null;
        manager.loadVoiceAd(host, new AdSlot.Builder().resourceId("res").setUserId("u1").build(), (VoiceAdLoadListener) null);
        assertTrue(Servers.waitFor(() -> manager.cachedAd != null));
        manager.showVoiceAd(host, new SimpleVoiceAdListener());
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one-element array keeps it from the
        // call that first returns non-null.
        assertTrue(Servers.waitFor(() -> (started[0] = shadowOf(host.getApplication()).getNextStartedActivity()) != null));
        // Only the entry page's intent is returned; the page itself is not built here.
        return started[0];
    }

    public static String next(Activity page) throws Exception {
        // Peeks so the wait does not consume the intent that the last line reads.
        assertTrue(Servers.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        assertTrue(page.isFinishing());
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aShowOpensTheSloganPageThenTheReadPage() throws Exception {
        Intent entry = show("{}");
        assertEquals(SpeechVoiceEnterSloganActivity.class.getName(), entry.getComponent().getClassName());
        // resumed but not yet idled: the slogan's audio and animations have not ended
        ActivityController<SpeechVoiceEnterSloganActivity> controller = Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class, entry);
        BUILT.add(controller);
        SpeechVoiceEnterSloganActivity page = controller.create().start().postCreate(null).resume().get();
        // Back does not finish the page here; it still goes on to the read page once the slogan
        // ends, which next() waits for.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertTrue(next(page).endsWith("SloganReadActivity"));
    }

    @Test
    public void theSlogansNextPageIsPicked() throws Exception {
        // isShow 0 leads to a class ending in CardActivity, redPackageType 1 to one ending in
        // VoiceOpenActivity.
        assertTrue(next(page(SpeechVoiceEnterSloganActivity.class, "{advert:{readPackageConfig:{isShow:0}}}").get()).endsWith("CardActivity"));
        assertTrue(next(page(SpeechVoiceEnterSloganActivity.class, "{advert:{readPackageConfig:{redPackageType:1}}}").get()).endsWith("VoiceOpenActivity"));
    }

    @Test
    public void aSloganNeverEndingIsCutAfter20s() throws Exception {
        // a voice server that takes the request and never answers
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            ActivityController<SpeechVoiceEnterSloganActivity> controller = page(SpeechVoiceEnterSloganActivity.class,
                    "{advert:{readPackageConfig:{sloganVoiceUrl:'http://127.0.0.1:" + silent.getLocalPort() + "/slogan.mp3'}}}");
            controller.pause();
            // 15 s of looper time bring no next page, 6 more (21 s in all) do, so the cut falls
            // after 15 s and by 21 s.
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            assertNull(shadowOf(controller.get()).peekNextStartedActivity());
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            assertNotNull(shadowOf(controller.get()).peekNextStartedActivity());
        }
    }

    @Test
    public void everyPageTheRouterNamesOpens() throws Exception {
        // ad type, task type, material (0 none, else its type), card mode, duplicates flag
        String[] cases = {"2,0,0,0,0", "8,2,0,0,0", "8,1,0,0,0", "5,0,0,0,0", "7,0,0,0,0", "9,0,0,0,0", "15,0,0,0,0", "0,0,3,0,0",
                "0,0,1,0,0", "1,0,0,0,0", "3,1,0,0,0", "3,1,0,0,1", "0,0,0,105,0", "0,0,0,106,0", "0,0,0,0,0"};
        // Each case must route to its own class: the last assertion compares the set size with the
        // case count.
        Set<Class<?>> pages = new HashSet<>();
        Context app = RuntimeEnvironment.getApplication();
        for (String c : cases) {
            String[] v = c.split(",");
            // hasMaterial is 0 only when the material column is 0, else 1, and that column is also
            // materialType. Example: "0,0,3,0,0" gives advertType '0', taskType 0, hasMaterial 1,
            // materialType 3, pageCardMode 0.
            Intent entry = show(String.format("{advert:{advertType:'%s',advertTypeData:{taskType:%s}},landing:{materialConfig:{hasMaterial:%s,"
                    + "materialType:%s,pageCardMode:%s},advertTypeConfig:{liveUrl:'${server}l.mp4',emojiList:'',goodsInfo:{videoUrl:'${server}v.mp4'}}}}",
                    v[0], v[1], v[2].equals("0") ? 0 : 1, v[2], v[3]));
            SpHelper.getSp().edit().putBoolean("duplicates_exclude_question", v[4].equals("1")).commit();
            // The class comes from the router applied to the parceled details, not from the entry
            // page running.
            Class<? extends Activity> page = AdvertPageRouter.resolveTargetActivity(entry.getParcelableExtra("extra_landing_page_details"));
            pages.add(page);
            entry.setClass(app, page);
            // A routed page missing from the manifest fails here, with the case string as message.
            assertNotNull(c, entry.resolveActivity(app.getPackageManager()));
            Activity activity = build(page, entry).get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // One second of looper time must leave the page open; exit() must then finish it.
            assertFalse(c, activity.isFinishing());
            ExitNavigator.exit();
            assertTrue(c, activity.isFinishing());
        }
        assertEquals(cases.length, pages.size());
    }
}
