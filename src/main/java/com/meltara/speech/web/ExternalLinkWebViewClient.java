package com.meltara.speech.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

@SuppressWarnings("all")
public class ExternalLinkWebViewClient extends WebViewClient {

    public final String referer;

    public final Context context;

    public ExternalLinkWebViewClient(Context context) {
        this.context = context;
        this.referer = null;
    }

    public ExternalLinkWebViewClient(Context context, String referer) {
        this.context = context;
        this.referer = referer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Non-network schemes, such as an app deep link, return true even when no app handles
        // them. The WebView therefore never tries to load them.
        if (!URLUtil.isNetworkUrl(url)) {
            openExternalUrl(url);
            return true;
        }else if (!TextUtils.isEmpty(referer)) {
            final HashMap<String, String> referers = new HashMap<>();
            // The header uses the URL of the page being left, which is read before the new load
            // begins.
            referers.put("Referer", url.contains("https://wx.tenpay.com") ? referer : view.getUrl());
            view.loadUrl(url,referers);
            return true;
        }
        // Without a referer, returning false lets the WebView load network URLs normally.
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Turns JavaScript on and then falls back to the default handling, which cancels the load.
        view.getSettings().setJavaScriptEnabled(true);
        super.onReceivedSslError(view, handler, error);
    }

    public boolean openExternalUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Returns false, and starts nothing, when no app resolves the intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
