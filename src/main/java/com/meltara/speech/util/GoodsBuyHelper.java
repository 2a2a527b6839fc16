/*
 * Opens a product's buy link. A deep link is gated on an installed shop app when package names are
 * given, every link opens through an ACTION_VIEW intent, and any failure ends in the optional
 * unInstallTips toast.
 */
package com.meltara.speech.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * 商品购买：按购买链接类型打开商城 App 的 deep link 或网页
 */
public class GoodsBuyHelper {

    /**
     * The buy url is a deep link into a shop app. Any other type is a web page.
     */
    public static final int BUY_URL_TYPE_APP = 1;

    /**
     * A deep link opens only when one of packageNames is installed (an empty list checks nothing);
     * otherwise, or when no app takes the link, unInstallTips is shown. A web page opens in the
     * browser. Opening needs no logId: the caller reports the click.
     */
    public static void open(Activity activity, String logId, int buyUrlType, String buyUrl, List<String> packageNames, String unInstallTips) {
        if (buyUrlType == BUY_URL_TYPE_APP && packageNames != null && !packageNames.isEmpty()
                && !hasInstalled(activity, packageNames)) {
            showTips(unInstallTips);
            return;
        }
        // Uri.parse does not validate the link; a malformed one only shows up when startActivity
        // finds no handler.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app takes the link.
            showTips(unInstallTips);
        }
    }

    public static boolean hasInstalled(Activity activity, List<String> packageNames) {
        PackageManager pm = activity.getPackageManager();
        for (String packageName : packageNames) {
            try {
                // The first installed package ends the search. On Android 11 and later, a package
                // hidden by package visibility rules also throws here and counts as not installed.
                pm.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static void showTips(String tips) {
        // Null or empty tips show nothing.
        if (!TextUtils.isEmpty(tips)) {
            ToastUtil.show(tips);
        }
    }
}
