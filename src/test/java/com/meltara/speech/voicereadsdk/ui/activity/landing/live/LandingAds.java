/*
 * Helpers for tests of landing pages: data() serves an edited copy of the stub ad, openFromHost()
 * goes through the host app's voice button and the slogan page to the page's intent, intent()
 * builds that intent directly, and sent() filters the ad server's requests. from is shared static
 * state set by data(), so sent() only sees requests made since the latest data() call. reset()
 * finishes open pages, releases downloaders and puts back the unedited ad data.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.live;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvavio.xiaotaoya.Servers;
import com.fenvavio.xiaotaoya.ui.MainActivity;
import com.google.gson.*;
import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;

import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** stubs/data/ads.json's ad as a live ("7") or mall ("2") ad that opens its page at once. */
public final class LandingAds {

    /**
     * Index into the ad server's request list when data() last served an ad.
     */
    public static int from;

    /** Gives the ad server that ad, typeConfig added to its advertTypeConfig; sent() counts from here. */
    public static JsonObject data(String type, String typeConfig) throws Exception {
        JsonObject data = JsonParser.parseReader(Files.newBufferedReader(Paths.get("stubs/data/ads.json"))).getAsJsonObject();
        JsonObject advert = ad(data).getAsJsonObject("advert");
        advert.addProperty("advertType", type);
        // ids of its own (the SDK keeps a downloader per ad)
        advert.addProperty("adId", type + "001");
        advert.addProperty("logId", "log-" + type + "001");
        advert.getAsJsonObject("readPackageConfig").addProperty("isShow", 0);
        JsonObject config = ad(data).getAsJsonObject("landing").getAsJsonObject("advertTypeConfig");
        // Top-level keys of typeConfig replace the config's keys whole; there is no deep merge.
        JsonParser.parseString(typeConfig).getAsJsonObject().entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
        Servers.ads.setAdData(data.toString());
        // Read after the new data is set, so requests before this point are skipped.
        from = Servers.ads.requests.size();
        return data;
    }

    public static JsonObject ad(JsonObject data) {
        return data.getAsJsonArray("ads").get(0).getAsJsonObject();
    }

    /** The host's voice entry tapped: the SDK loads the ad, its entry page opens the page. */
    public static Intent openFromHost(Class<?> page) throws Exception {
        View voice = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btn_voice_reward);
        // waitFor's result is ignored, so a button that never shows only fails later.
        Servers.waitFor(() -> voice.getVisibility() == View.VISIBLE);
        Servers.resetCooldown();
        voice.performClick();
        // The slogan page is built from the intent it was started with, so it goes on to the
        // landing page.
        Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class, started(SpeechVoiceEnterSloganActivity.class)).setup();
        return started(page);
    }

    private static Intent started(Class<?> page) throws Exception {
        Intent[] found = {null};
        // Up to three waits; each takes started intents off the application and drops those for
        // other classes, so null is returned if none matches.
        for (int i = 0; i < 3 && found[0] == null; i++) {
            Servers.waitFor(() -> {
                Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && String.valueOf(next.getComponent()).contains(page.getName())) found[0] = next;
                return found[0] != null;
            });
        }
        return found[0];
    }

    /** The page's intent with the landing details as the SDK's load puts them. */
    public static Intent intent(JsonObject data, Class<?> page) {
        // Joins "{advertDetails:<advert>," with landing minus its opening brace, giving one object
        // of landing's keys plus advertDetails; e.g. landing {"a":1} becomes
        // {advertDetails:{...},"a":1}.
        String json = "{advertDetails:" + ad(data).get("advert") + "," + ad(data).get("landing").toString().substring(1);
        // ${server} is replaced with the speech.server.url system property before parsing.
        LandingPageDetails details = JsonUtil.gson.fromJson(json.replace("${server}", System.getProperty("speech.server.url")), LandingPageDetails.class);
        details.getAdvertDetails().setRewardList(new ArrayList<>());
        return new Intent(RuntimeEnvironment.getApplication(), page).putExtra("extra_landing_page_details", details);
    }

    /** The ad server's request bodies to this path since data(). */
    public static List<String> sent(String path) {
        // a copy: the stand-in adds requests from its own threads
        List<com.meltara.speech.server.AdServerStub.Request> all = new ArrayList<>(Servers.ads.requests);
        // The copy's sublist from 'from' holds only requests since data(), filtered by exact path.
        return all.subList(from, all.size()).stream().filter(r -> r.path.equals(path)).map(r -> r.body).collect(Collectors.toList());
    }

    public static void reset() throws Exception {
        ExitNavigator.exit();
        Servers.releaseDownloaders();
        Servers.ads.setAdData(new File("stubs/data/ads.json"));
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
