/*
 * Configures SDK WebViews with script, storage, file access and autoplay allowed, and calls a
 * named page function from any thread.
 */
package com.meltara.speech.web;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * SDK 内 WebView 的通用设置与调用网页 JS 方法
 */
public class WebViewHelper {

    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 网页音频、录音无需手势
        settings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content setting exists only from API 21, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * 调用网页的 function(args)，args 为 JS 参数列表文本，null 表示无参数
     */
    public static void callJsFunction(final WebView webView, String function, String args) {
        // args goes in unchanged, so it must already be valid script text: function "onReward"
        // with args "1,'a'" gives "onReward(1,'a')", and null args give "onReward()".
        final String script = function + "(" + (args == null ? "" : args) + ")";
        // evaluateJavascript must run on the UI thread, so other threads post it to the view; the
        // callback is null, so any return value is dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.post(() -> webView.evaluateJavascript(script, null));
        }
    }
}
