/*
 * Reuses the info page layout and swaps only the title and body, where the body lists the
 * permissions the advertised app requests. It reads them from the installed package, or from the
 * downloaded APK when the app isn't installed.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.voicereadsdk.bean.resp.landing.AdvertAppInfo;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * 推广应用权限页：列出应用申请的权限（取自已安装的应用或已下载的安装包）
 */
public class SpeechVoiceAppPermissionActivity extends SpeechVoiceAppInfoActivity {

    /**
     * @param appInfo 即 details.getAdvertAppInfo()，随 details 传递
     */
    public static void start(Activity activity, LandingPageDetails details, AdvertAppInfo appInfo) {
        Intent intent = new Intent(activity, SpeechVoiceAppPermissionActivity.class);
        intent.putExtra("extra_landing_page_details", details);
        activity.startActivity(intent);
    }

    @Override
    public String getPageTitle() {
        return "应用权限";
    }

    @Override
    public CharSequence buildContent() {
        String[] permissions = getRequestedPermissions();
        // Null covers three cases: the app is not installed and no APK is ready, the APK is
        // unreadable, or the app requests no permissions.
        if (permissions == null || permissions.length == 0) {
            return "暂无权限信息";
        }
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            // Newline only between entries, so two permissions give two lines with no trailing
            // break.
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(permission);
        }
        return builder;
    }

    public String[] getRequestedPermissions() {
        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(advertDetails.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            AppDownloader downloader = AppDownloader.obtain(this, advertDetails.getAdId(), advertDetails.getLogId(), advertDetails.getPackageName());
            info = downloader.isApkReady() ? pm.getPackageArchiveInfo(downloader.getApkPath(), PackageManager.GET_PERMISSIONS) : null;
        }
        return info != null ? info.requestedPermissions : null;
    }
}
