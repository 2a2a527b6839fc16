package com.meltara.speech.voicereadsdk.ui.activity.landing.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvavio.xiaotaoya.Servers;
import com.fenvavio.xiaotaoya.ui.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltara.speech.server.AdServerStub;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/** The live and mall page tests' ad: the ad of stubs/data/ads.json made a type "7" or "2" ad that goes straight to its page. */
public final class LandingAds {

    /** The ad server's data with the ad of the given type, its advertTypeConfig given more fields (a json object). */
    public static JsonObject data(String type, String typeConfig) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/ads.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject advert = ad(data).getAsJsonObject("advert");
        advert.addProperty("advertType", type);
        // ids of its own: the SDK keeps a downloader per ad id, package and log id across tests
        advert.addProperty("adId", type + "001");
        advert.addProperty("logId", "log-" + type + "001");
        advert.getAsJsonObject("readPackageConfig").addProperty("isShow", 0);
        JsonObject config = ad(data).getAsJsonObject("landing").getAsJsonObject("advertTypeConfig");
        JsonParser.parseString(typeConfig).getAsJsonObject().entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
        return data;
    }

    public static JsonObject ad(JsonObject data) {
        return data.getAsJsonArray("ads").get(0).getAsJsonObject();
    }

    /** The host's voice entry tapped: the SDK loads the ad, shows its entry page, which opens the landing page. */
    public static Intent openFromHost(Class<? extends Activity> page) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View voice = main.findViewById(R.id.btn_voice_reward);
        Servers.waitFor(() -> voice.getVisibility() == View.VISIBLE);
        voice.performClick();
        Robolectric.buildActivity(SpeechVoiceEnterSloganActivity.class, started(SpeechVoiceEnterSloganActivity.class)).setup();
        return started(page);
    }

    /** The next started activity of this class (others are dropped), waited for. */
    public static Intent started(Class<? extends Activity> page) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        for (int i = 0; i < 4 && found[0] == null; i++) {
            Servers.waitFor(() -> {
                for (Intent next; found[0] == null && (next = app.getNextStartedActivity()) != null; ) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(page.getName())) found[0] = next;
                }
                return found[0] != null;
            });
        }
        return found[0];
    }

    /** The page opened straight with the ad's landing details, as the router's callers put them. */
    public static Intent intent(JsonObject data, Class<? extends Activity> page) {
        JsonObject ad = ad(JsonParser.parseString(data.toString().replace("${server}", System.getProperty("speech.server.url"))).getAsJsonObject());
        Gson gson = new Gson();
        LandingPageDetails details = gson.fromJson(ad.get("landing"), LandingPageDetails.class);
        AdvertDistributeDetails advert = gson.fromJson(ad.get("advert"), AdvertDistributeDetails.class);
        // as the SDK's load fills it
        advert.setRewardList(new ArrayList<>());
        details.setAdvertDetails(advert);
        return new Intent(RuntimeEnvironment.getApplication(), page).putExtra("extra_landing_page_details", details);
    }

    /** The bodies of the requests to this path the ad server received after the first `from`. */
    public static List<String> bodies(String path, int from) {
        List<AdServerStub.Request> requests = Servers.ads.requests;
        return requests.subList(from, requests.size()).stream().filter(r -> r.path.equals(path)).map(r -> r.body).collect(Collectors.toList());
    }
}
