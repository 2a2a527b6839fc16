/*
 * Runs the load-then-show cycle of a voice ad through one shared instance. loadAd logs in, waiting
 * up to a second for the OAID first, and the loading flag stops a second load from starting
 * meanwhile. requestAdDetail then fetches an ad, stores it in cachedAd and notifies an
 * AdLoadCallback. showAd takes a cached ad, saves its login data, works out the rewards for the
 * ad's prices and sends checkAd. The callbacks that follow fetch the landing page and end in
 * openLandingPage, which starts the landing activity and reports the show. The showing flag is
 * held from showAd until that chain ends, and lock guards cachedAd.
 */
package com.meltara.speech.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meltara.speech.net.ApiClient;
import com.meltara.speech.api.EventTracker;
import com.meltara.speech.crash.AdvertPageRouter;
import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.net.ApiException;
import com.meltara.speech.net.EmptyResultCallback;
import com.meltara.speech.net.ResultCallback;
import com.meltara.speech.request.AdRequestHelper;
import com.meltara.speech.request.LoginHelper;
import com.meltara.speech.request.LoginTimeoutRunnable;
import com.meltara.speech.monitor.MonitorReporter;
import com.meltara.speech.request.OaidLoadCallback;
import com.meltara.speech.util.ActivityStack;
import com.meltara.speech.util.ApkInstaller;
import com.meltara.speech.util.LogUtil;
import com.meltara.speech.util.OAIDHelper;
import com.meltara.speech.util.PermissionUtil;
import com.meltara.speech.util.SpHelper;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.ReportDependData;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;
import com.meltara.speech.voicereadsdk.bean.req.AdDetailParams;
import com.meltara.speech.voicereadsdk.bean.req.UploadReward;
import com.meltara.speech.voicereadsdk.bean.resp.LoginResult;
import com.meltara.speech.voicereadsdk.bean.resp.RewardConfig;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.constant.VoiceConstant;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdHybridAppLoadListener;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdLoadManager {

    /**
     * Guards the write of cachedAd in requestAdDetail and its clearing in showAd. Because of it, a
     * newly loaded ad is not wiped by a show that took an older one.
     */
    public static final Object lock = new Object();

    public boolean initialized = false;
    public Context context;
    public VoiceConfig voiceConfig;
    public AdSlot adSlot;
    /**
     * Set by loadAd through compareAndSet and cleared in the requestAdDetail callbacks, or by
     * AdLoginCallback when the login fails.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * True from the moment showAd accepts a show until the checkAd or landing-page callbacks
     * finish. A second showAd during that time gets error 50005.
     */
    public final AtomicBoolean showing = new AtomicBoolean(false);

    /**
     * Last ad stored by requestAdDetail. showVoiceAd passes it to showAd, which clears it once the
     * show passes its checks. Refused shows leave it in place.
     */
    public AdCacheData cachedAd;

    public AdRequestHelper requestHelper = new AdRequestHelper();
    public LoginHelper loginHelper = new LoginHelper();
    public VoiceAdListener adListener;

    /**
     * Holds the one shared instance, built when the holder class is first used.
     */
    public static class SingletonHolder {
        public static final AdLoadManager instance = new AdLoadManager();
    }

    /**
     * Runs when the landing page arrives. It records the ad's details for later events, starts the
     * landing activity, then sends one show report chosen by ad type and task type, a view event
     * and, for types 7 and 9, the slot's nickname. startActivity runs first, so if it throws, none
     * of the reports below go out.
     */
    public static void openLandingPage(AdLoadManager adLoadManager, Context context, LandingPageDetails landingPageDetails) {
        adLoadManager.getClass();
        AdvertDistributeDetails advertDistributeDetails = landingPageDetails.getAdvertDetails();
        ReportDependData dependData = ReportDependData.createWithAdvertDetails(advertDistributeDetails);
        EventTracker eventTracker = EventTracker.SingletonHolder.instance;
        eventTracker.reportDependData = dependData;

        Intent intent = new Intent(context, SpeechVoiceEnterSloganActivity.class);
        intent.putExtra("extra_landing_page_details", landingPageDetails);
        context.startActivity(intent);

        String advertType = advertDistributeDetails.getAdvertType();
        // Types 3 and 8 with taskType 2 report a task show. Otherwise, type 3 with isExperience 1
        // reports an experience show. Every other ad reports a plain ad show; for example, type 8
        // with taskType 1 falls through to that last case.
        if ((TextUtils.equals("3", advertType) || TextUtils.equals("8", advertType))
                && advertDistributeDetails.getAdvertTypeData().getTaskType() == 2) {
            String logId = advertDistributeDetails.getLogId();
            String tagId = advertDistributeDetails.getAdvertTypeData().getTagId();
            ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
            Map<String, Object> params = new HashMap<>();
            params.put("logId", logId);
            params.put("tagId", tagId);
            apiClient.service.reportTaskShow(apiClient.buildParams(params)).enqueue(new EmptyResultCallback<>());
        } else if (TextUtils.equals("3", advertType) && advertDistributeDetails.getAdvertTypeData().getIsExperience() == 1) {
            String logId = advertDistributeDetails.getLogId();
            String tagId = advertDistributeDetails.getAdvertTypeData().getTagId();
            ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
            Map<String, Object> params = new HashMap<>();
            params.put("logId", logId);
            params.put("tagId", tagId);
            apiClient.service.reportExperienceShow(apiClient.buildParams(params)).enqueue(new EmptyResultCallback<>());
        } else {
            String logId = advertDistributeDetails.getLogId();
            String tagId = advertDistributeDetails.getAdvertTypeData().getTagId();
            ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
            Map<String, Object> params = new HashMap<>();
            params.put("logId", logId);
            params.put("tagId", tagId);
            apiClient.service.reportAdShow(apiClient.buildParams(params)).enqueue(new EmptyResultCallback<>());
        }

        // The view event goes out for every ad type, with the task type sent as pageType.
        String adType = advertDistributeDetails.getAdvertType();
        int taskType = advertDistributeDetails.getAdvertTypeData().getTaskType();
        HashMap<String, Object> params2 = new HashMap<>();
        params2.put("pageType", taskType);
        params2.put("adType", adType);
        EventTracker.track("ad_show_view", params2);

        if (
                TextUtils.equals("7", advertDistributeDetails.getAdvertType()) ||
                        TextUtils.equals("9", advertDistributeDetails.getAdvertType())
        ) {
            ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
            String logId = advertDistributeDetails.getLogId();
            // getAdSlot builds a default slot when none was set, so this call does not depend on
            // loadAd having run.
            String nickname = adLoadManager.getAdSlot().getNickname();
            Map<String, Object> params3 = new HashMap<>();
            params3.put("logId", logId);
            params3.put("nickname", nickname);
            apiClient.service.reportNickname(apiClient.buildParams(params3)).enqueue(new EmptyResultCallback<>());
        }
    }

    /**
     * Reports a load or show error to monitoring and to the host. The token comes from the ad's
     * login result when there is one, else from the stored token. A null listener only skips the
     * host call.
     */
    public final void reportLoadError(VoiceAdListener listener, AdCacheData adCacheData, int code) {
        String token;
        if (adCacheData == null || adCacheData.loginResult == null) {
            token = SpHelper.getToken();
        } else {
            token = adCacheData.loginResult.getToken();
        }
        MonitorReporter.reportShowError(token, String.valueOf(code));
        if (listener != null) {
            listener.onAdError(code);
        }
    }

    /**
     * Starts an ad load. The slot is stored even when the SDK is not set up; the call then fails
     * with 50003 unless context and voiceConfig were set earlier. A second call while loading is
     * set fails at once with 50006.
     */
    public void loadAd(Context context, AdSlot adSlot, AdLoadCallback adLoadCallback) {
        this.adSlot = adSlot;
        if (this.context == null || this.voiceConfig == null) {
            adLoadCallback.onAdLoadError(50003, "请先初始化语音红包SDK");
            return;
        }

        // The resource id is saved before the loading check, so even a rejected call updates it.
        String resourceId = adSlot.getResourceId();
        SpHelper.getSp().edit().putString("key_app_resource_id", resourceId).apply();

        if (!loading.compareAndSet(false, true)) {
            adLoadCallback.onAdLoadError(50006, "正在加载中...");
        } else {
            // Each accepted load drops the stored duplicates_exclude_question entry before logging
            // in.
            SharedPreferences.Editor edit = SpHelper.getSp().edit();
            edit.remove("duplicates_exclude_question");
            edit.apply();

            AdLoginCallback callback = new AdLoginCallback(this, adSlot, context, adLoadCallback);

            // Wait up to one second for the OAID before logging in
            if (OAIDHelper.oaid == null) {
                // complete and the login callback are shared by the OAID callback and by the
                // timeout runnable posted one second later. These are the two paths that can start
                // the login.
                AtomicBoolean complete = new AtomicBoolean(false);
                LoginTimeoutRunnable timeoutRunnable = new LoginTimeoutRunnable(loginHelper, complete, context, adSlot, callback);
                OaidLoadCallback oaidCallback = new OaidLoadCallback(loginHelper, timeoutRunnable, complete, context, adSlot, callback);
                OAIDHelper.getOaid(context, oaidCallback);
                loginHelper.handler.postDelayed(timeoutRunnable, 1000L);
            } else {
                loginHelper.login(context, adSlot, callback);
            }
        }
    }

    /**
     * The host's entry to loadAd, with the plain or the hybrid load listener.
     */
    public void loadVoiceAd(Context context, AdSlot adSlot, VoiceAdLoadListener listener) {
        loadAd(context, adSlot, new SimpleLoadCallback(listener));
    }

    public void loadVoiceAd(Context context, AdSlot adSlot, VoiceAdHybridAppLoadListener listener) {
        loadAd(context, adSlot, new HybridLoadCallback(listener));
    }

    /**
     * The host's entry to showAd: shows the cached ad.
     */
    public void showVoiceAd(Context context, VoiceAdListener listener) {
        showAd(context, listener, cachedAd);
    }

    /**
     * Fetches one ad with the login token, or with the stored token when loginResult is null. An
     * empty logId is sent as "0"; the retry for an installed app passes the previous ad's logId
     * instead.
     */
    public void requestAdDetail(AdSlot adSlot, LoginResult loginResult, String logId, AdLoadCallback callback) {
        String token;
        if (loginResult != null) {
            token = loginResult.getToken();
        } else {
            token = SpHelper.getToken();
        }

        ResultCallback<AdvertDistributeDetails> requestCallback = new ResultCallback<AdvertDistributeDetails>() {
            @Override
            public void onSuccess(AdvertDistributeDetails advertDistributeDetails) {
                // loading is cleared on every reply, including one that leads to a retry.
                loading.set(false);
                // Request another ad when the advertised app is already installed
                if (advertDistributeDetails.getAdvertTypeData().getCheckHasInstall() == 1
                        && ApkInstaller.isInstalled(AdLoadManager.this.context, advertDistributeDetails.getPackageName())) {
                    // The retry keeps the same slot, login and callback, so the caller hears only
                    // about the final ad. It repeats for as long as checkHasInstall is 1 and the
                    // returned package is installed.
                    requestAdDetail(adSlot, loginResult, advertDistributeDetails.getLogId(), callback);
                } else {
                    // The new ad replaces any cached one. The callback runs inside the lock, so
                    // showAd cannot clear cachedAd between the write and the notification.
                    synchronized (lock) {
                        AdCacheData adCacheData = cachedAd = new AdCacheData(adSlot, loginResult, advertDistributeDetails);
                        if (callback != null) {
                            callback.onAdLoadSuccess(adCacheData);
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException apiException) {
                // Errors pass the server's code and message to the caller unchanged.
                loading.set(false);
                if (callback != null) {
                    callback.onAdLoadError(apiException.code, apiException.message);
                }
            }
        };

        // enableMultipleReward is sent as 1 or 0.
        AdDetailParams detailParams = new AdDetailParams(adSlot.getUserId(), adSlot.getResourceId(), adSlot.getReward(), adSlot.getRewardAmount(), adSlot.getExtra(), TextUtils.isEmpty(logId) ? "0" : logId, adSlot.isEnableMultipleReward() ? 1 : 0);
        ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
        Map params = apiClient.buildParams(detailParams);
        apiClient.service.getAdDetail("Bearer " + token, params).enqueue(requestCallback);
    }

    /**
     * Shows a loaded ad. It first reports the show call, sending device identifiers when there is
     * no token at all. It refuses with 50005 while any stacked activity is alive or another show
     * runs, and with AD_OVERDUE when no ad is given. After the reward checks it saves the login
     * data, builds the reward list, clears the cache and sends checkAd. AdCheckCallback and
     * LandingPageCallback then finish the show and release showing.
     */
    public void showAd(Context context, VoiceAdListener adListener, AdCacheData adCacheData) {
        // The report looks at cachedAd, not the adCacheData argument. isLoadAd is 0 when an ad is
        // cached and 1 when only a stored token exists.
        AdCacheData adCacheData1 = this.cachedAd;
        Map<String, Object> params;
        if (adCacheData1 != null) {
            ReportDependData dependData = ReportDependData.createWithAdvertDetails(adCacheData1.advertDetails);
            dependData.setToken(adCacheData1.loginResult.getToken());
            EventTracker.report(dependData, "media_call_show_voice_ad", Collections.singletonMap("isLoadAd", 0));
        } else {
            if (!TextUtils.isEmpty(SpHelper.getToken())) {
                ReportDependData dependData = EventTracker.SingletonHolder.instance.reportDependData;
                if (dependData == null) {
                    dependData = new ReportDependData();
                }
                dependData.setToken(SpHelper.getToken());
                params = Collections.singletonMap("isLoadAd", 1);
                EventTracker.report(dependData, "media_call_show_voice_ad", params);
            } else {
                // Without any token, device identifiers are sent instead of an event. The device
                // id is read only with READ_PHONE_STATE granted, and any failure leaves it empty.
                Context appContext = getContext();
                params = new HashMap<>();
                String deviceIdentity = "";
                if (PermissionUtil.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                    try {
                        deviceIdentity = OAIDHelper.getDeviceId(appContext);
                    } catch (Throwable th) {
                    }
                }
                params.put("deviceIdentity", deviceIdentity);
                params.put("oaid", OAIDHelper.getOaid(appContext, null));
                params.put("uuid", OAIDHelper.getUuid(appContext));
                // A missing Android id is sent as an empty string.
                String androidId = Settings.System.getString(appContext.getContentResolver(), "android_id");
                if (androidId == null) {
                    androidId = "";
                }
                params.put("androidUuid", androidId);

                Map<String, Object> params2 = new HashMap<>(params);
                params2.put("methodName", "showVoiceAd");

                ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
                apiClient.service.reportDeviceInfo(apiClient.buildParams(params2)).enqueue(new EmptyResultCallback<>());
            }
        }

        // Refuse to show while an activity of the stack is still alive
        ActivityStack stack = ActivityStack.SingletonHolder.instance;
        // noLiveActivity stays true when the stack is empty or when every activity in it is
        // finishing or destroyed.
        boolean noLiveActivity = true;
        if (!stack.activities.isEmpty()) {
            for (Activity activity : stack.activities) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    noLiveActivity = false;
                    break;
                }
            }
        }

        // The short-circuit means showing is taken only when no activity is live. A refusal here
        // leaves showing unchanged.
        if (!noLiveActivity || !showing.compareAndSet(false, true)) {
            reportLoadError(adListener, this.cachedAd, 50005);
            return;
        }

        // showing was just taken, so it is released before the missing ad is reported.
        if (adCacheData == null) {
            showing.set(false);
            reportLoadError(adListener, this.cachedAd, VoiceConstant.AD_OVERDUE);
            return;
        }

        AdvertDistributeDetails advertDistributeDetails = adCacheData.advertDetails;
        RewardConfig rewardConfig = advertDistributeDetails.getRewardConfig();

        // valid is false when the ad carries no reward config or an invalid one.
        boolean valid = (rewardConfig != null && rewardConfig.isValid());

        // With multiple rewards and no valid server config, the caller's listener is probed with
        // amounts 100 and 200. Both must be non-null and at least one valid. With no listener,
        // this returns without reporting. A refused show releases the flag.
        if (adCacheData.adSlot.isEnableMultipleReward() && !valid) {
            boolean isValid = false;
            if (adListener != null) {
                AdReward amount1Point = adListener.getRewardInfo(100.0f, new AdReward(100.0f), 1, true);
                AdReward amount2Point = adListener.getRewardInfo(200.0f, new AdReward(200.0f), 2, false);
                if (amount1Point != null && amount2Point != null
                        && (RewardCache.isValidReward(amount1Point) || RewardCache.isValidReward(amount2Point))) {
                    isValid = true;
                } else {
                    reportLoadError(adListener, this.cachedAd, VoiceConstant.REWARD_INFO_ERROR);
                }
            }
            if (!isValid) {
                showing.set(false);
                return;
            }
        }

        // The ad's login data becomes the current session. The static token and trackId change at
        // once, and the stored copies are written with commit so that a failed write can be
        // reported.
        LoginResult loginResult = adCacheData.loginResult;
        SharedPreferences.Editor editor = SpHelper.getSp().edit();
        SpHelper.token = loginResult.getToken();
        SpHelper.trackId = loginResult.getTrackId();
        editor.putString("speech_token", loginResult.getToken());
        editor.putBoolean("speech_is_new_user", loginResult.isNewUser());
        editor.putString("speech_track_id", loginResult.getTrackId());
        editor.putString("channel_app_name", loginResult.getResourceName());
        editor.putString("channel_app_logo", loginResult.getResourceLogo());
        editor.putString("key_user_id", loginResult.getUserId());
        if (!editor.commit()) {
            MonitorReporter.reportError(9, "userInfo save local failure token = " + SpHelper.token, "");
        }

        List<RewardCache.RewardEntry> rewardItems = RewardCache.rewardCache;
        // Collects one entry for each price above zero, so one or two in total, and becomes the
        // ad's reward list.
        ArrayList<RewardCache.RewardEntry> cache = new ArrayList<>();
        try {
            AdvertTypeData advertTypeData = advertDistributeDetails.getAdvertTypeData();
            float icpm1 = advertTypeData.getIcpmOne();
            float icpm2 = advertTypeData.getIcpmTwo();
            String tagId = advertTypeData.getTagId();
            String logId = advertDistributeDetails.getLogId();
            boolean isFullVideo = AdvertPageRouter.isFullVideoType(advertDistributeDetails.getAdvertType());
            List<UploadReward> upload = new ArrayList<>();
            // For each price above zero, the host's reward is used when valid, otherwise the
            // server config's reward for that price. The first price asks for type 2 only for a
            // full video that is not a first-step reward, else type 1. The second price always
            // asks for type 2.
            if (icpm1 > 0.0f) {
                AdReward reward = null;
                int type = AdvertPageRouter.isFullVideoType(advertDistributeDetails.getAdvertType()) && !RewardCache.isFirstStepReward(advertDistributeDetails.getAdvertTypeData()) ? 2 : 1;
                if (adListener != null) {
                    reward = adListener.getRewardInfo(icpm1, new AdReward(icpm1), type, isFullVideo);
                }
                if (!RewardCache.isValidReward(reward)) {
                    reward = rewardConfig.getReward(icpm1);
                }
                cache.add(new RewardCache.RewardEntry(icpm1, reward));
                upload.add(new UploadReward(icpm1, reward.rewardCount, reward.getRewardName(), String.valueOf(reward.rewardCount) + reward.getRewardName()));
            }
            if (icpm2 > 0.0f) {
                AdReward reward = null;
                int type = 2;
                if (adListener != null) {
                    reward = adListener.getRewardInfo(icpm2, new AdReward(icpm2), type, isFullVideo);
                }
                if (!RewardCache.isValidReward(reward)) {
                    reward = rewardConfig.getReward(icpm2);
                }
                cache.add(new RewardCache.RewardEntry(icpm2, reward));
                upload.add(new UploadReward(icpm2, reward.rewardCount, reward.getRewardName(), String.valueOf(reward.rewardCount) + reward.getRewardName()));
            }
            // The chosen rewards are reported as JSON. Each entry holds its price, count, name,
            // and the count followed by the name; for example, 5 and "coins" give "5coins".
            MonitorReporter.reportRewardInfo(logId, tagId, 0, new Gson().toJson(upload));
        } catch (Throwable ignored) {
        }
        // Runs even after a failure above, with whatever entries were built before it, possibly
        // none.
        advertDistributeDetails.setRewardList(cache);
        // Kept for the pages and reports that call the host back later.
        this.adListener = adListener;

        // Cleared only if the cache still holds this ad, so an ad loaded after it stays.
        synchronized (lock) {
            if (this.cachedAd == adCacheData) {
                this.cachedAd = null;
            }
        }

        String logId = advertDistributeDetails.getLogId();
        String tagId = advertDistributeDetails.getAdvertTypeData().getTagId();
        // The check callback keeps the listener and details for the landing-page request that
        // follows.
        AdCheckCallback checkCallback = new AdCheckCallback(this, context, adListener, advertDistributeDetails);
        LogUtil.log("adCheck:" + logId);

        ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
        Map<String, Object> params3 = new HashMap<>();
        // An empty logId or tagId is left out of the check request rather than sent blank.
        if (!TextUtils.isEmpty(logId)) {
            params3.put("logId", logId);
        }
        if (!TextUtils.isEmpty(tagId)) {
            params3.put("tagId", tagId);
        }
        apiClient.service.checkAd(apiClient.buildParams(params3)).enqueue(checkCallback);
    }

    /**
     * Returns the context set at initialization. When that is null, the current Application is
     * read from ActivityThread by reflection; if that fails, null is returned.
     */
    public Context getContext() {
        if (context == null) {
            // Fall back to the current application taken from ActivityThread
            try {
                Class cls = Class.forName("android.app.ActivityThread");
                Object activityThread = cls.getMethod("currentActivityThread").invoke(cls);
                return (Context) activityThread.getClass().getMethod("getApplication").invoke(activityThread);
            } catch (Throwable th) {
            }
        }
        return context;
    }

    /**
     * Never returns null: a missing slot is replaced by a default one from the builder, and that
     * one is kept.
     */
    public AdSlot getAdSlot() {
        if (this.adSlot == null) {
            this.adSlot = new AdSlot.Builder().build();
        }
        return this.adSlot;
    }
}
