package com.meltara.speech.voicereadsdk.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvavio.xiaotaoya.Servers;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.landing3.AutoDownloadJsInterface;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.meltara.speech.web.WebAdFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;

import static com.meltara.speech.web.WebAdFixture.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechWebViewActivityTest {

    @Before
    public void setUp() throws Exception {
        WebAdFixture.serve();
    }

    @After
    public void tearDown() throws Exception {
        WebAdFixture.reset();
        Servers.ads.setAdData(new File("stubs/data/ads.json"));
    }

    /** A new web page as the landing page's bridge opens it. */
    private SpeechWebViewActivity openWeb(String params) throws Exception {
        WebAdFixture.bridge(WebAdFixture.open(SpeechWebLocationActivity.class).webView).showNewWebActivity(params);
        return WebAdFixture.next();
    }

    @Test
    public void webAdShownBySdkLoadsItsUrlAndResetsThePageTimerAfterEachLoad() throws Exception {
        Servers.ads.setAdData(WebAdFixture.adData());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] loaded = {false};
        SpeechVoiceSdk.getAdManger().loadVoiceAd(host, new AdSlot.Builder().resourceId("voice_res").setUserId("u1").build(), new VoiceAdLoadListener() {
            public void onAdLoadSuccess(float ecpm, int max, int left) {
                loaded[0] = true;
            }

            public void onAdLoadError(int code, String message) {
            }
        });
        assertTrue(Servers.waitFor(() -> loaded[0]));
        SpeechVoiceSdk.getAdManger().showVoiceAd(host, new SimpleVoiceAdListener());
        WebAdFixture.next();
        SpeechWebLocationActivity page = WebAdFixture.next();

        ShadowWebView web = shadowOf(page.webView);
        assertEquals(url("landing.html"), web.getLastLoadedUrl());
        for (String loadedUrl : new String[]{url("landing.html"), url("next.html")}) {
            page.webView.evaluateJavascript("", null);
            web.getWebViewClient().onPageFinished(page.webView, loadedUrl);
            assertEquals("resetTime()", web.getLastEvaluatedJavascript());
        }
    }

    @Test
    public void titleBarShowsThePageTitleUnlessTheCallerGaveOne() throws Exception {
        for (String title : new String[]{"", "活动"}) {
            SpeechWebViewActivity page = openWeb("{'url':'" + url("a.html") + "','title':'" + title + "'}");
            assertEquals(url("a.html"), shadowOf(page.webView).getLastLoadedUrl());
            shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "网页标题");
            assertEquals(title.isEmpty() ? "网页标题" : title, ((TextView) page.findViewById(R.id.xlx_voice_tv_title)).getText().toString());
        }
    }

    @Test
    public void externalLinkClosesThePageOnlyForAConfiguredScheme() throws Exception {
        ComponentName app = new ComponentName("com.example.pay", "com.example.pay.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("weixin");
        filter.addDataScheme("alipays");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        SpeechWebViewActivity page = openWeb("{'url':'" + url("a.html") + "'}");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(page.webView, "alipays://pay"));
        assertFalse(page.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "weixin://pay"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void configuredScriptsRunOnMatchingUrlsAndAFailedTransparentPageTurnsOpaque() throws Exception {
        WebResourceRequest subFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        for (boolean transparent : new boolean[]{false, true}) {
            SpeechWebViewActivity page = openWeb("{'url':'" + url("a.html") + "','isTransparent':" + transparent + "}");
            WebViewClient client = shadowOf(page.webView).getWebViewClient();
            client.onPageFinished(page.webView, url("pay/1.html"));
            assertEquals("pay()", shadowOf(page.webView).getLastEvaluatedJavascript());
            page.webView.evaluateJavascript("", null);
            client.onPageFinished(page.webView, url("a.html"));
            assertEquals("", shadowOf(page.webView).getLastEvaluatedJavascript());

            client.onReceivedError(page.webView, subFrame, null);
            Drawable background = page.getWindow().getDecorView().getBackground();
            assertEquals(transparent, background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.parseColor("#FAFAFA"));
        }
    }

    @Test
    public void downloadThePageSchedulesFetchesTheAdAppAndClosesThePage() throws Exception {
        SpeechWebViewActivity page = openWeb("{'url':'" + url("a.html") + "'}");
        ((AutoDownloadJsInterface) WebAdFixture.bridge(page.webView)).executeAutomaticDownload(1000);
        page.autoDownloader.onDownloadStart(url("w.apk"), "", "", "application/vnd.android.package-archive", 0);
        assertTrue(page.isFinishing());
        AppDownloader downloader = AppDownloader.obtain(page, "9001", "log-9001", WebAdFixture.PKG);
        assertTrue(Servers.waitFor(() -> downloader.isApkReady() && !downloader.downloadMd5.isEmpty()));
    }
}
