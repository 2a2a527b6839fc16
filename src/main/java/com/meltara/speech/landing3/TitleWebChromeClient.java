/*
 * Chrome client for SpeechWebLocationActivity whose title callback only defers to
 * PermissionWebChromeClient, adding no behaviour of its own.
 */
package com.meltara.speech.landing3;

import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;
import com.meltara.speech.web.PermissionWebChromeClient;

public class TitleWebChromeClient extends PermissionWebChromeClient {

    public TitleWebChromeClient(SpeechWebLocationActivity activity) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // 目前没有要处理的事情

    }
}
