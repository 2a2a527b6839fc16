/*
 * Web view client for SpeechWebViewActivity that adds three things to its inherited external-link
 * handling. It closes the activity once an external URL matching a configured scheme prefix has
 * opened. It runs configured scripts on pages whose URL contains a configured fragment, and it
 * gives a transparent window an opaque background when loading fails. All of this reads state from
 * the activity it was given.
 */
package com.meltara.speech.landing3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.meltara.speech.voicereadsdk.bean.EvaluateJavascriptConfig;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.web.ExternalLinkWebViewClient;
import com.meltara.speech.util.CollectionUtils;

import java.util.List;

/**
 * @Description 打开配置的scheme后自动结束页面
 */
public class AutoFinishWebViewClient extends ExternalLinkWebViewClient {

    public final SpeechWebViewActivity activity;

    public AutoFinishWebViewClient(SpeechWebViewActivity activity,Context context) {
        super(context);
        this.activity=activity;
    }

    @Override
    public boolean openExternalUrl(String url) {
        boolean openSuccess = super.openExternalUrl(url);
        // The activity is only closed after the base class reports the URL opened; on failure the
        // page stays.
        if (!openSuccess) {
            return false;
        }
        List<String> schemes = activity.landingPageDetails.getAdvertTypeConfig().getAutoFinishUrlSchemes();
        if (CollectionUtils.isEmpty(schemes)) {
            return true;
        }
        for (String scheme : schemes) {
            if (url.startsWith(scheme)) {
                // 结束当前页面
                activity.finish();
                // 禁止动画
                activity.overridePendingTransition(0, 0);
                return true;
            }
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (!CollectionUtils.isEmpty(activity.evaluateJavascriptConfigs)) {
            for (EvaluateJavascriptConfig config : activity.evaluateJavascriptConfigs) {
                // Substring test, so one config can apply to many pages and several configs can
                // run on one page, in list order. Script results are discarded.
                if (url.contains(config.getUrl())) {
                    view.evaluateJavascript(config.getEvaluateJavascript(), null);
                }
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // 透明页面加载失败后设置不透明背景
        if (activity.getIntent().getBooleanExtra("extra_transparent", false)) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FAFAFA")));
        }
    }
}
