/*
 * JavaScript bridge that lets a page schedule an automatic download by writing a deadline onto the
 * activity's auto-downloader. Other bridge calls come from JsBridge.
 */
package com.meltara.speech.landing3;

import android.app.Activity;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.web.JsBridge;

public class AutoDownloadJsInterface extends JsBridge {

    public final SpeechWebViewActivity webViewActivity;

    public AutoDownloadJsInterface(SpeechWebViewActivity webViewActivity, Activity activity, WebView view, LandingPageDetails landingDetails) {
        super(activity, view, landingDetails);
        this.webViewActivity = webViewActivity;
    }

    @JavascriptInterface
    public void executeAutomaticDownload(int waitTime) {
        // 设置自动下载的触发时间
        webViewActivity.autoDownloader.autoDownloadTime = SystemClock.elapsedRealtime() + waitTime;
    }

    @JavascriptInterface
    public void executeAutomaticDownload() {
        // 默认等待两秒
        webViewActivity.autoDownloader.autoDownloadTime = SystemClock.elapsedRealtime() + 2000;
    }
}
