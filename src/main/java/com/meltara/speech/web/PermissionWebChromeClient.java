/*
 * Confirms every JavaScript alert at once without showing it. Answers a web permission request by
 * granting microphone capture only, and only when the page asked for it. No other resource is ever
 * granted.
 */
package com.meltara.speech.web;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 内置浏览器权限
 */
@SuppressWarnings("all")
public class PermissionWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    /**
     * 网页请求录音时只授予录音权限
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // PermissionRequest exists only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] resources = request.getResources();
            for (String r : resources) {
                // A request for both camera and microphone gets audio capture alone. A request
                // without audio capture is neither granted nor denied.
                if (TextUtils.equals(r, PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                }
            }
        }
    }
}
