/*
 * Web-page variant of the introduce card, which shows the material's page URL in a WebView and
 * exposes a JsBridge to that page. It also attaches a DownloadTracker, built with the same
 * WebView, to the ad's downloader. It does not extend DownloadIntroduceFragment:
 * performDownloadAction does nothing and isClicked is always false. The tracker is added in
 * onViewCreated and removed in onDestroyView.
 */
package com.meltara.speech.introduce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.download.DownloadTracker;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.web.ExternalLinkWebViewClient;
import com.meltara.speech.web.JsBridge;
import com.meltara.speech.web.PermissionWebChromeClient;
import com.meltara.speech.web.WebViewHelper;

/**
 * @Description 下载互动 - WebView样式
 */
public class WebViewFragment extends IntroduceFragmentBase {
    public LandingPageDetails landingDetails;
    public AdvertDistributeDetails advertDetails;
    public WebView webView;
    public AppDownloader downloader;
    public DownloadTracker downloadTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same argument contract as the download fragments: the parcelable must be present, and
        // advertDetails is derived from it before any view exists.
        landingDetails = getArguments().getParcelable("extra_landing_page_details");
        advertDetails = landingDetails.getAdvertDetails();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xlx_voice_fragment_introduce_interact_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.xlx_voice_web_view);
        WebViewHelper.initWebView(webView);
        webView.setWebViewClient(new ExternalLinkWebViewClient(getContext(), null));
        webView.setWebChromeClient(new PermissionWebChromeClient());

        downloader = AppDownloader.obtain(getContext(), advertDetails.getAdId(), advertDetails.getLogId(), advertDetails.getPackageName());
        downloadTracker = new DownloadTracker(webView, advertDetails.getAdName(), advertDetails.getPackageName());
        downloader.addListener(downloadTracker);

        // The bridge is registered before loadUrl, so the page loaded next can call it through the
        // global name android.
        JsBridge jsInterface = new JsBridge(getActivity(), webView, landingDetails);
        webView.addJavascriptInterface(jsInterface, "android");
        String pageUrl = landingDetails.getMaterialConfig().getPageUrl();
        webView.loadUrl(pageUrl);
    }

    @Override
    public void performDownloadAction(int status) {
    }

    @Override
    public boolean isClicked() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addListener in onViewCreated, so the tracker built around this WebView no
        // longer receives downloader events after the view is destroyed.
        downloader.removeListener(downloadTracker);
    }
}
