/*
 * Tests the SDK's web view activity through the web-ad bridge. Pages opened by showNewWebActivity
 * load their url and run configured scripts after each load. They close on links to a configured
 * scheme and turn opaque after a load error. They can also start the ad app's download themselves.
 * The loaded helper simulates a finished load and reads which script ran.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.webkit.*;

import com.fenvavio.xiaotaoya.Servers;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.landing3.AutoDownloadJsInterface;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.entrance.*;
import com.meltara.speech.web.WebAdTestBase;

import org.junit.Test;
import org.robolectric.*;

import java.lang.reflect.Proxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SpeechWebViewActivityTest extends WebAdTestBase {

    private SpeechWebViewActivity openWeb(String options) throws Exception {
        bridge.showNewWebActivity("{'url':'" + url("a") + "'" + options + "}");
        return next();
    }

    private static String loaded(WebView view, String name) {
        // Evaluating an empty script first clears the last evaluated script, so an empty result
        // means the finished load ran none.
        view.evaluateJavascript("", null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url(name));
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void webAdLoadsItsUrlAndResetsTimerAfterEachLoad() throws Exception {
        // The base page is finished because this test opens its own pages through a full load and
        // show.
        page.finish();
        Servers.ads.setAdData("{'ads':[{'advert':" + ADVERT + ",'landing':" + LANDING + "}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoadManager sdk = SpeechVoiceSdk.getAdManger();
        // pages, a show or a load that an earlier test left behind
        com.meltara.speech.util.page.exit.ExitNavigator.exit();
        sdk.showing.set(false);
        sdk.loading.set(false);
        sdk.cachedAd = null;
        // A null load listener is accepted, so completion is detected by polling for a cached ad
        // with id 9.
        sdk.loadVoiceAd(host, new AdSlot.Builder().resourceId("voice_res").build(), (VoiceAdLoadListener) null);
        assertTrue(Servers.waitFor(() -> sdk.cachedAd != null && sdk.cachedAd.advertDetails.getAdId().equals("9")));
        sdk.showVoiceAd(host, new SimpleVoiceAdListener());
        // The first page the show starts is passed over, and the second is the web page under
        // test.
        next();
        page = next();
        assertEquals(url("landing.html"), shadowOf(page.webView).getLastLoadedUrl());
        // Every finished load runs resetTime() once, whether it is the landing url or another url.
        assertEquals("resetTime()resetTime()", loaded(page.webView, "landing.html") + loaded(page.webView, "b"));
    }

    @Test
    public void linkToAConfiguredSchemeClosesThePage() throws Exception {
        install("com.example.pay", null, "weixin", "alipays");
        SpeechWebViewActivity page = openWeb("");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Both links are taken over by the client, but only one of the installed app's schemes
        // finishes the page.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "alipays://pay") && !page.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "weixin://pay") && page.isFinishing());
    }

    @Test
    public void scriptsRunOnMatchingUrlsAndAFailedPageTurnsOpaque() throws Exception {
        // A proxy whose every method returns false reports the request as not being for the main
        // frame.
        WebResourceRequest subFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        SpeechWebViewActivity page = openWeb(",'isTransparent':true");
        // Only the url matching the pay pattern runs pay(), and url a runs nothing.
        assertEquals("pay()", loaded(page.webView, "pay/1") + loaded(page.webView, "a"));
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, subFrame, null);
        // Even a sub-frame error replaces the transparent background with an opaque color.
        assertEquals(0xFFFAFAFA, ((ColorDrawable) page.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void scheduledDownloadFetchesTheAdAppAndClosesThePage() throws Exception {
        SpeechWebViewActivity page = openWeb("");
        ((AutoDownloadJsInterface) bridge(page.webView)).executeAutomaticDownload(1000);
        // Scheduling the automatic download through the bridge lets the page's auto downloader
        // take this download start.
        page.autoDownloader.onDownloadStart(url("w.apk"), "", "", "", 0);
        // Starting the download finishes the page, and the ad's downloader then records the file's
        // md5.
        assertTrue(page.isFinishing() && Servers.waitFor(() -> !downloader().downloadMd5.isEmpty()));
    }
}
