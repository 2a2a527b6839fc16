/*
 * Download listener that forwards one app's download events to a web page as JavaScript calls
 * through WebViewHelper, with the package name as the first argument.
 */
package com.meltara.speech.download;

import android.webkit.WebView;

import com.meltara.speech.web.WebViewHelper;

import org.json.JSONObject;

/**
 * 把一个应用的下载状态转给网页：onDownloadStart('包名')、onDownloadProgress('包名', 进度)、
 * onDownloadComplete('包名')、onInstalled('包名')
 */
public class DownloadTracker implements AppDownloader.DownloadListener {

    public final WebView webView;
    public final String appName;
    public final String packageName;

    public DownloadTracker(WebView webView, String appName, String packageName) {
        this.webView = webView;
        this.appName = appName;
        this.packageName = packageName;
    }

    @Override
    public void onDownloadPaused() {
        WebViewHelper.callJsFunction(webView, "onDownloadStart", JSONObject.quote(packageName));
    }

    @Override
    public void onDownloadProgress(int progress) {
        // JSONObject.quote gives a double-quoted, escaped string literal that JavaScript accepts.
        // For example, package a.b at 42 passes "a.b",42.
        WebViewHelper.callJsFunction(webView, "onDownloadProgress", JSONObject.quote(packageName) + "," + progress);
    }

    @Override
    public void onDownloadComplete() {
        WebViewHelper.callJsFunction(webView, "onDownloadComplete", JSONObject.quote(packageName));
    }

    @Override
    public void onInstalled(String pkName) {
        // Uses the package name reported with the event, not the stored one.
        WebViewHelper.callJsFunction(webView, "onInstalled", JSONObject.quote(pkName));
    }
}
