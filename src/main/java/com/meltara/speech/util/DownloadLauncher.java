/*
 * Hands the landing-page download click to the given AppDownloader's startFromLanding, passing
 * details and scene unchanged; launch does nothing else.
 */
package com.meltara.speech.util;

import android.content.Context;

import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * 落地页下载按钮的动作：已安装则打开应用，安装包已就绪则安装，否则开始下载（或打开 H5 下载页）。
 * scene 是点击事件名，首次点击时上报
 */
public class DownloadLauncher {

    public static void launch(Context context, AppDownloader downloader, LandingPageDetails details, String scene) {
        downloader.startFromLanding(details, scene);
    }
}
