/*
 * Chrome client that copies each non-empty page title into the activity's title bar unless the
 * activity has a custom title set.
 */
package com.meltara.speech.landing3;

import android.text.TextUtils;
import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.web.PermissionWebChromeClient;

public class TitleUpdateWebChromeClient extends PermissionWebChromeClient {

    public final SpeechWebViewActivity activity;

    public TitleUpdateWebChromeClient(SpeechWebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!TextUtils.isEmpty(title)) {
            // A custom title always wins, and an empty page title never clears the current one.
            if (TextUtils.isEmpty(activity.customTitle)) {
                // 若不是主动设置的标题，就把网页标题设置到页面TitleBar
                activity.titleBar.setTitle(title);
            }
        }
    }
}
