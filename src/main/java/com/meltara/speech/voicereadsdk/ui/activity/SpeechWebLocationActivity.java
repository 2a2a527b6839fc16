/*
 * Hosts a web ad in one WebView. onCreate reads LandingPageDetails and derives the ad URL and
 * download data from it. It then attaches the page client, title client, download listener and
 * script bridge, and loads the URL. Back walks the web history before leaving the ad.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.landing3.ResetTimeWebViewClient;
import com.meltara.speech.landing3.TitleWebChromeClient;
import com.meltara.speech.util.ScreenUtil;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.web.AdDownloadListener;
import com.meltara.speech.web.JsBridge;
import com.meltara.speech.web.WebViewHelper;

/**
 * 网页广告（类型 "1"，无素材）落地页：打开广告地址，每次加载完成后调用网页的 resetTime()
 */
public class SpeechWebLocationActivity extends BaseActivity {

    public LandingPageDetails landingPageDetails;
    public AdvertDistributeDetails advertDetails;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtil.setupWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_web_location);
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = landingPageDetails.getAdvertDetails();
        DownloadInfo downloadInfo = DownloadInfo.createFromAdvertDetails(landingPageDetails);
        // The URL comes from DownloadInfo, the same object the download listener later uses for
        // downloads from the page.
        String url = downloadInfo.getAdUrl();

        webView = findViewById(R.id.xlx_voice_web_view);
        WebViewHelper.initWebView(webView);
        webView.setWebViewClient(new ResetTimeWebViewClient(this, this, url));
        webView.setWebChromeClient(new TitleWebChromeClient(this));
        webView.setDownloadListener(new AdDownloadListener(this, downloadInfo));
        // Added before loadUrl so page scripts can reach window.android on the first page.
        webView.addJavascriptInterface(new JsBridge(this, webView, landingPageDetails), "android");
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back pages through history first; only when none is left does ExitNavigator leave.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // 离开广告
            ExitNavigator.exit();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
