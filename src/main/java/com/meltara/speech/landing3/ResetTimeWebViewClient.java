/*
 * External-link web view client that, after every finished page load, calls the page's resetTime
 * JavaScript function, passing null as the argument. All other behaviour is inherited from
 * ExternalLinkWebViewClient.
 */
package com.meltara.speech.landing3;

import android.content.Context;
import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;
import com.meltara.speech.web.ExternalLinkWebViewClient;
import com.meltara.speech.web.WebViewHelper;

public class ResetTimeWebViewClient extends ExternalLinkWebViewClient {


    public ResetTimeWebViewClient(SpeechWebLocationActivity activity, Context context, String ownScheme) {
        super(context, ownScheme);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 页面加载完成后调用网页的 resetTime 方法
        WebViewHelper.callJsFunction(view, "resetTime", null);
    }
}
