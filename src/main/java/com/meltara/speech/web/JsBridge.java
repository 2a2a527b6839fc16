/*
 * Exposes the landing page's ad data and several device actions to JavaScript in the WebView
 * through @JavascriptInterface methods. Getters return JSON built with JsonUtil.gson from the
 * LandingPageDetails, its AdvertDistributeDetails, the common request parameters or the cached
 * reward. Work that touches views or the ad listener is posted to mainHandler, because bridge
 * calls arrive on a WebView thread. Download and install calls go through AppDownloader instances
 * keyed by ad, log id and package, each with a DownloadTracker bound to this WebView. Overloads
 * fill a missing log id or tag id from the ad details.
 */
package com.meltara.speech.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.crash.RewardReporter;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.download.DownloadTracker;
import com.meltara.speech.net.CommonParams;
import com.meltara.speech.support.Base64Util;
import com.meltara.speech.util.ApkInstaller;
import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.util.ScreenUtil;
import com.meltara.speech.util.SpHelper;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.bean.req.BaseAppInfo;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.SaFormater;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppInfoActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceAppPermissionActivity;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class JsBridge {

    public Activity activity;

    public WebView webView;

    public LandingPageDetails landingPageDetails;

    public AdvertDistributeDetails advertDetails;

    /**
     * Set by the first onAdSuccess call, so the success report is posted at most once for each
     * bridge.
     */
    public boolean adSuccessHandled = false;

    /**
     * Bridge methods run on a thread owned by the WebView, not on the UI thread. This handler
     * moves view and listener work onto the main looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(Activity activity, WebView webView, LandingPageDetails details) {
        this.activity = activity;
        this.landingPageDetails = details;
        // details must not be null, because its ad details are read here and most bridge methods
        // use them.
        this.advertDetails = details.getAdvertDetails();
        this.webView = webView;
    }

    public static void dismissAd() {
        ExitNavigator.exit();
    }

    /**
     * 通用
     */

    /**
     * 设置布局同步H5色值
     *
     * @param color
     */
    @JavascriptInterface
    public void setWebViewBackgroundColor(final String color) {
        if (webView != null){
            // Only the null check runs on the calling thread. The colour is parsed later on the
            // main thread.
            mainHandler.post(() -> applyWebViewBackground(color));
        }
    }

    @JavascriptInterface
    public void setWindowBackgroundColor(final String color) {
        // The same split applies here: the window is checked now, and the colour is applied on the
        // main thread.
        if (activity.getWindow() != null){
            mainHandler.post(() -> applyWindowBackground(color));
        }
    }

    /**
     * 通用参数
     */
    @JavascriptInterface
    public String getCommonParams() {
        CommonParams commonParams = CommonParams.buildCommonParams().params;
        // The map is built fresh on every call, so the page gets the current timestamp and
        // resource id each time.
        return JsonUtil.gson.toJson(commonParams);
    }

    /**
     * 获取广告详情
     *
     * @return 广告详情 json
     */
    @JavascriptInterface
    public String getDetailsData() {
        return JsonUtil.gson.toJson(advertDetails);
    }

    /**
     * 获取页面详情
     *
     * @return
     */
    @JavascriptInterface
    public String getLandingPageDetails() {
        return JsonUtil.gson.toJson(landingPageDetails);
    }

    @JavascriptInterface
    public String getRewardInfo(float completeRate, int taskStatus) {
        // Passes the page's completion rate and task status, plus whether the ad type is "3", to
        // RewardCache.
        AdReward reward = RewardCache.fetchReward(advertDetails.getRewardList(), advertDetails.getRewardConfig(), completeRate, taskStatus, TextUtils.equals(advertDetails.getAdvertType(), "3"));
        return JsonUtil.gson.toJson(reward);
    }

    /**
     * 新建h5
     *
     * @param params
     */
    @JavascriptInterface
    public void showNewWebActivity(String params) {
        try {
            // url is required: if it is missing, JSONException is thrown and nothing starts. The
            // other keys have defaults, so when they are absent the download button is hidden, the
            // window is opaque with a title bar, and the height proportion is 1.
            JSONObject object = new JSONObject(params);
            Intent intent = new Intent(activity, SpeechWebViewActivity.class);
            intent.putExtra("extra_landing_page_details", landingPageDetails);
            intent.putExtra("extra_url", object.getString("url"));
            intent.putExtra("extra_title", object.optString("title"));
            intent.putExtra("extra_hint_down_btn", object.optBoolean("isHideDownloadButton", true));
            intent.putExtra("extra_down_btn_text", object.optString("downloadButtonText"));
            intent.putExtra("extra_transparent", object.optBoolean("isTransparent", false));
            intent.putExtra("extra_hint_title_view", object.optBoolean("isHideTitleBar", false));
            // The double from the page is narrowed to float, so 0.6 arrives as 0.6f.
            intent.putExtra("extra_window_height_proportion", (float) (object.has("windowHeightProportion") ? object.getDouble("windowHeightProportion") : 1));
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void closeCurrentUI() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void reloadUrl(final String reloadUrl) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @JavascriptInterface
    public int getToolBarHeight() {
        // Returns the activity's status bar height, as measured by ScreenUtil.
        return ScreenUtil.getStatusBarHeight(activity);
    }

    /**
     * 隐私协议
     */
    @JavascriptInterface
    public void showPrivacyActivity() {
        // Without app info, the page's request is ignored. The permission and app-info methods
        // below behave the same way.
        if (landingPageDetails.getAdvertAppInfo() == null) {
            return;
        }
        // Opens the app's privacy agreement URL as a new web page, carrying over the app's
        // download button text.
        SpeechWebViewActivity.start(activity,
                landingPageDetails.getAdvertAppInfo().privacyAgreement,
                landingPageDetails,
                landingPageDetails.getAdvertAppInfo().downloadButtonText,
                "隐私政策", false);
    }

    /**
     * 应用权限
     */
    @JavascriptInterface
    public void showPermissionActivity() {
        if (landingPageDetails.getAdvertAppInfo() == null) {
            return;
        }
        SpeechVoiceAppPermissionActivity.start(activity,
                landingPageDetails,
                landingPageDetails.getAdvertAppInfo());
    }

    /**
     * 应用信息
     */
    @JavascriptInterface
    public void showAdAppInfo() {
        if (landingPageDetails.getAdvertAppInfo() == null) {
            return;
        }
        SpeechVoiceAppInfoActivity.start(activity, landingPageDetails);
    }

    /**
     * 打开应用
     *
     * @param defPackage
     * @param uriData
     */
    @JavascriptInterface
    public void launchApp(boolean isUseUri, String defPackage, String uriData) {
        // Without a URI, the named package's launch intent is used.
        if (!isUseUri) {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(defPackage);
            // An app that is not installed has no launch intent.
            if (launchIntent == null) {
                return;
            }
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launchIntent);
        } else {
            // With a URI, a view intent is tried first. If starting it throws, for example with
            // ActivityNotFoundException when no app handles the scheme, the method falls back to
            // launching defPackage.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse(uriData);
                intent.setData(uri);
                activity.startActivity(intent);
            } catch (Throwable e) {
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(defPackage);
                if (launchIntent == null) {
                    return;
                }
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(launchIntent);
            }
        }
    }

    /**
     * 下载相关
     */
    @JavascriptInterface
    public String getLogId() {
        return advertDetails.getLogId();
    }

    @JavascriptInterface
    public String getToken() {
        // Returns the stored token to the page.
        return SpHelper.getToken();
    }

    @JavascriptInterface
    public void webConfig(String data) {
    }

    @JavascriptInterface
    @Deprecated
    public boolean checkAppDownload(String url) {
        // The url argument is ignored, and the answer concerns only the ad's own package.
        return getDefaultDownloader().isApkReady();
    }

    @JavascriptInterface
    public boolean checkInstallApk(final String packageName) {
        return ApkInstaller.isInstalled(activity, packageName);
    }

    @JavascriptInterface
    public boolean installApk(String path, String packageName) {
        // The ad's log id is used, and the next overload adds its tag id.
        return installApk(path, packageName, advertDetails.getLogId());
    }

    @JavascriptInterface
    public boolean installApk(String path, String packageName, String logId) {
        return installApk(path, packageName, logId, advertDetails.getAdvertTypeData().getTagId());
    }

    @JavascriptInterface
    public boolean installApk(String path, String packageName, String logId, String tagId) {
        AppDownloader downloader = createDownloader(packageName, logId, tagId);
        // Installs only when the package is not installed yet and its APK is ready. The return
        // value tells the page whether an install was started.
        if (!downloader.isInstalled() && downloader.isApkReady()){
            downloader.installSilently();
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public boolean isStartDownload() {
        // Reports whether the APK for the ad's own package has been downloaded.
        return getDefaultDownloader().isDownloaded();
    }

    @JavascriptInterface
    public String getTrackId() {
        // The in-memory track id is used first. Otherwise the stored speech_track_id is returned,
        // or an empty string if there is none.
        return !TextUtils.isEmpty(SpHelper.trackId) ? SpHelper.trackId : SpHelper.getSp().getString("speech_track_id","");
    }

    @JavascriptInterface
    public String getTagId(){
        return advertDetails.getAdvertTypeData().getTagId();
    }

    /**
     * 激励
     */
    @JavascriptInterface
    public void onRewardVerify(String rewardName, float rewardAmount) {
        // When the page gives no reward level, 1 is used.
        onRewardVerify(rewardName, rewardAmount, 1);
    }

    @JavascriptInterface
    public void onRewardVerify(String rewardName, float rewardAmount, int rewardLevel) {
        // On the main thread the listener receives the reward along with whether the ad type is
        // "3".
        mainHandler.post(() -> dispatchRewardVerify(rewardName, rewardAmount, rewardLevel));
    }

    @JavascriptInterface
    public void rewardSuccess(String rewardName) {
    }

    /**
     * 广告监听
     */
    @JavascriptInterface
    public void onAdClose() {
        // Exits on the main thread, whereas closeAd below calls ExitNavigator.exit directly on the
        // bridge thread.
        mainHandler.post(JsBridge::dismissAd);
    }

    @JavascriptInterface
    public void onAdSuccess() {
        // Only the first call posts the report. Later calls do nothing, even if no ad listener was
        // registered at the time of the first.
        if (!adSuccessHandled) {
            mainHandler.post(this::reportAdSuccess);
            adSuccessHandled = true;
        }
    }

    @JavascriptInterface
    public void closeAd() {
        ExitNavigator.exit();
    }

    @JavascriptInterface
    public void finish() {
        activity.finish();
    }

    @JavascriptInterface
    public void finish(int resultCode) {
        // The result code is set before finish so that the caller receives it.
        activity.setResult(resultCode);
        activity.finish();
    }

    @JavascriptInterface
    public String getOverPageData() {
        return "";
    }

    @JavascriptInterface
    public String format1(String params) {
        if (params == null) {
            return null;
        }
        // If params is not a JSON object of strings, json stays null and SaFormater.format1
        // receives null. Any exception from format1 returns the original params unchanged.
        Map<String, String> json = null;
        try {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            try {
                json = JsonUtil.gson.fromJson(params, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return SaFormater.format1(json);

        } catch (Exception e) {
            return params;
        }
    }

    @JavascriptInterface
    public String format2(String params) {
        if (params == null) {
            return null;
        }
        try {
            // If SaFormater.format2 throws, the input is returned unchanged.
            return SaFormater.format2(params);
        } catch (Exception e) {
            return params;
        }
    }

    @JavascriptInterface
    public String format3(String params) {
        if (params == null) {
            return params;
        }
        try {
            // Replaces "-" and "_" with "+" and "/", which converts the URL-safe base64 alphabet
            // to the standard one, before SaFormater.format3 and Base64Util.decode. Any failure
            // returns the input unchanged.
            return Base64Util.decode(SaFormater.format3(params.replace("-", "+").replace("_", "/")));
        } catch (Exception e) {
            return params;
        }
    }

    @JavascriptInterface
    public void startH5DownloadTask(String url) {
        AppDownloader downloader = getDefaultDownloader();
        // A ready APK is installed directly. Otherwise the url is opened as a new web page, and no
        // download starts from here.
        if (downloader.isApkReady()) {
            downloader.installSilently();
        } else {
            SpeechWebViewActivity.start(activity, url, landingPageDetails, null);
        }
    }

    public final AppDownloader getDefaultDownloader(){
        // Returns the downloader for the ad's own package, log id and tag id.
        return createDownloader(advertDetails.getPackageName(), advertDetails.getLogId(), advertDetails.getAdvertTypeData().getTagId());
    }

    public final AppDownloader createDownloader(final String packageName, final String logId, final String tagId){
        // A DownloadTracker is added only while the downloader has no listeners, so repeated calls
        // with the same key do not attach a second tracker.
        AppDownloader downloader = AppDownloader.obtain(activity, advertDetails.getAdId(), logId, packageName);
        if (downloader.listeners.isEmpty() && webView != null) {
            downloader.addListener(new DownloadTracker(webView, advertDetails.getAdName(), packageName));
        }
        // An empty tag id leaves the downloader's existing tag id in place.
        if (!TextUtils.isEmpty(tagId)) {
            downloader.setTagId(tagId);
        }
        return downloader;
    }

    @JavascriptInterface
    public void startDownloadTask(String appName, String packageName, String downUrl, String logId) {
        startDownloadTask(appName, packageName, downUrl, logId, advertDetails.getAdvertTypeData().getTagId());
    }

    /**
     * 开始下载
     *
     * @param packageName
     * @param downUrl
     */
    @JavascriptInterface
    public void startDownloadTask(String appName, String packageName, String downUrl, String logId, String tagId) {
        AppDownloader downloader = createDownloader(packageName, logId, tagId);

        // The description comes from the page's ad type config. The same log id and tag id are
        // written into both the download info and the app info.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(downUrl);
        downloadInfo.setTitle(appName);
        downloadInfo.setDescription(landingPageDetails.getAdvertTypeConfig().getAdIntroduce());
        downloadInfo.setLogId(logId);
        downloadInfo.setTagId(tagId);

        // The BaseAppInfo starts from the ad details, and then the page's log id and tag id
        // override the ad's own values.
        BaseAppInfo baseAppInfo = BaseAppInfo.createFromAdvertDetails(advertDetails);
        baseAppInfo.setLogId(logId);
        baseAppInfo.setTagId(tagId);
        // The start is labelled "landing_download_click".
        downloader.startDownload(downloadInfo, baseAppInfo, "landing_download_click");
    }

    // A colour that Color.parseColor does not read leaves the background as it is.
    private void applyWebViewBackground(String color) {
        try {
            // A colour that Color.parseColor cannot read throws IllegalArgumentException, which is
            // caught, so the background stays as it was.
            webView.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
        }
    }

    private void applyWindowBackground(String color) {
        try {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Reports only when an ad listener is registered. The listener itself is not called; instead
     * RewardReporter receives the open log id and the ad's getIcpmOne value.
     */
    private void reportAdSuccess() {
        VoiceAdListener adListener = AdLoadManager.SingletonHolder.instance.adListener;
        if (adListener != null) {
            RewardReporter.reportReward(advertDetails.getOpenLogId(), advertDetails.getAdvertTypeData().getIcpmOne());
        }
    }

    private void dispatchRewardVerify(String rewardName, float rewardAmount, int rewardLevel) {
        VoiceAdListener adListener = AdLoadManager.SingletonHolder.instance.adListener;
        // With no listener registered, the reward is dropped and the page is not told.
        if (adListener != null) {
            adListener.onRewardVerify(rewardName, rewardAmount, rewardLevel,
                    TextUtils.equals(advertDetails.getAdvertType(), "3"));
        }
    }
}
