/*
 * In-app browser page. The start methods pack the URL, LandingPageDetails, an optional title and
 * the download button's label and visibility into the intent. onCreate reads them and lays out the
 * title bar, download button, window height and transparency. It then gives the WebView its
 * download, page, title and script hooks before loading the URL. Extras that start does not set
 * fall back to defaults: title bar shown, full height, opaque.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.landing3.AutoDownloadJsInterface;
import com.meltara.speech.landing3.AutoFinishWebViewClient;
import com.meltara.speech.landing3.EvaluateConfigListType;
import com.meltara.speech.landing3.TitleUpdateWebChromeClient;
import com.meltara.speech.util.DownloadLauncher;
import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.util.ScreenUtil;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.bean.EvaluateJavascriptConfig;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.web.AdDownloadListener;
import com.meltara.speech.web.WebViewHelper;

import java.util.List;

/**
 * SDK 内置浏览器：隐私政策、H5 新页面、第三方下载页。可选标题栏、下载按钮、透明窗口与窗口高度比例
 */
public class SpeechWebViewActivity extends BaseActivity {

    public LandingPageDetails landingPageDetails;
    public WebView webView;
    public TitleBar titleBar;
    /**
     * 主动设置的标题，为空时标题栏显示网页标题
     */
    public String customTitle;
    /**
     * 网页的下载监听；网页调用 executeAutomaticDownload 后，autoDownloadTime 之前触发的下载作为广告应用的自动下载
     */
    public AdDownloadListener autoDownloader;
    /**
     * 页面加载完成后按网址注入的脚本
     */
    public List<EvaluateJavascriptConfig> evaluateJavascriptConfigs;
    public TextView downloadButton;

    /**
     * Holds the title bar root, whose visibility onCreate sets, and the text view that setTitle
     * writes to.
     */
    public static class TitleBar {
        public final View root;
        public final TextView titleView;

        public TitleBar(View root, TextView titleView) {
            this.root = root;
            this.titleView = titleView;
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

    public static void start(Activity activity, String url, LandingPageDetails details, String downloadButtonText) {
        // A null or empty label hides the download button, and no custom title is set.
        start(activity, url, details, downloadButtonText, null, TextUtils.isEmpty(downloadButtonText));
    }

    /**
     * @param hideDownloadButton 是否隐藏下载按钮
     */
    public static void start(Activity activity, String url, LandingPageDetails details, String downloadButtonText, String title, boolean hideDownloadButton) {
        Intent intent = new Intent(activity, SpeechWebViewActivity.class);
        intent.putExtra("extra_landing_page_details", details);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        // Stored under the hint key that onCreate reads to decide whether to hide the button.
        intent.putExtra("extra_hint_down_btn", hideDownloadButton);
        intent.putExtra("extra_down_btn_text", downloadButtonText);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtil.setupWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_web_view);
        Intent intent = getIntent();
        landingPageDetails = intent.getParcelableExtra("extra_landing_page_details");
        // Defaults to false and no start method sets it, so the window is opaque unless another
        // intent supplies it.
        boolean transparent = intent.getBooleanExtra("extra_transparent", false);

        // 标题栏
        titleBar = new TitleBar(findViewById(R.id.xlx_voice_layout_title_bar), findViewById(R.id.xlx_voice_tv_title));
        titleBar.root.setVisibility(intent.getBooleanExtra("extra_hint_title_view", false) ? View.GONE : View.VISIBLE);
        findViewById(R.id.xlx_voice_tv_back).setOnClickListener(v -> finish());
        customTitle = intent.getStringExtra("extra_title");
        if (!TextUtils.isEmpty(customTitle)) {
            titleBar.setTitle(customTitle);
        }

        // 下载按钮
        downloadButton = findViewById(R.id.xlx_voice_tv_download);
        // A missing extra means hidden, so the button shows only when the intent says false.
        if (intent.getBooleanExtra("extra_hint_down_btn", true)) {
            downloadButton.setVisibility(View.GONE);
        } else {
            String text = intent.getStringExtra("extra_down_btn_text");
            // An empty label falls back to the built-in default text.
            downloadButton.setText(TextUtils.isEmpty(text) ? "立即下载" : text);
            downloadButton.setOnClickListener(v -> {
                AdvertDistributeDetails details = landingPageDetails.getAdvertDetails();
                // Looks up the downloader for this ad by id, log id and package, then
                // DownloadLauncher starts it tagged landing_download_click.
                DownloadLauncher.launch(this, AppDownloader.obtain(this, details.getAdId(), details.getLogId(), details.getPackageName()),
                        landingPageDetails, "landing_download_click");
            });
        }

        // 窗口高度比例与透明
        View content = findViewById(R.id.xlx_voice_layout_web_content);
        float proportion = intent.getFloatExtra("extra_window_height_proportion", 1f);
        // Only a ratio strictly between 0 and 1 shrinks the content: 0.6 on a 2400-pixel screen
        // gives 1440 pixels, while 1 or anything not above 0 keeps the layout height.
        if (proportion > 0 && proportion < 1) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * proportion);
            content.setLayoutParams(params);
        }
        webView = findViewById(R.id.xlx_voice_web_view);
        if (transparent) {
            // Window, content and WebView each paint a background, so all three are cleared to let
            // what lies behind show through.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            content.setBackgroundColor(Color.TRANSPARENT);
            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        WebViewHelper.initWebView(webView);
        // Requires advertTypeConfig to be present; a null JSON string leaves the list null.
        evaluateJavascriptConfigs = JsonUtil.gson.fromJson(landingPageDetails.getAdvertTypeConfig().getEvaluateJavascriptConfigs(),
                new EvaluateConfigListType(this).getType());
        autoDownloader = new AdDownloadListener(this, DownloadInfo.createFromAdvertDetails(landingPageDetails));
        // Kept in autoDownloader as well as set on the WebView, so a single instance serves both.
        webView.setDownloadListener(autoDownloader);
        webView.setWebViewClient(new AutoFinishWebViewClient(this, this));
        webView.setWebChromeClient(new TitleUpdateWebChromeClient(this));
        // Exposed as window.android before loadUrl so it is present on the first page.
        webView.addJavascriptInterface(new AutoDownloadJsInterface(this, this, webView, landingPageDetails), "android");
        webView.loadUrl(intent.getStringExtra("extra_url"));
    }

    @Override
    public void onBackPressed() {
        // History first; with none left, the default back behaviour finishes the page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
