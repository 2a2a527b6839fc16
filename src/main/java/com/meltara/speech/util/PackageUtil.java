/*
 * Reads package facts from files: the md5 of an installed app's APK, and the package name inside
 * an APK archive. Every failure becomes "" or null.
 */
package com.meltara.speech.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * 包信息工具
 */
public class PackageUtil {

    /**
     * 已安装应用安装包文件的md5，未安装或读取失败时为 ""
     */
    public static String getInstalledMd5(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // sourceDir is the base APK, so for split installs only that file is hashed.
            return FileNameUtil.fileMd5(info.sourceDir);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 读取安装包文件中的包名，无法解析时为 null
     */
    public static String getArchivePackageName(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        try {
            // getPackageArchiveInfo returns null when the file is not a parsable APK.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            return info != null ? info.packageName : null;
        } catch (Exception e) {
            return null;
        }
    }
}
