/*
 * Runs a voice-ad reward flow against SpeechVoiceSdk and the backend, with all state kept in one
 * lazily created instance. startVoiceReward passes the cooldown and daily-limit checks, shows a
 * loading popup and asks for the voice status. A true status leads to loadVoiceAd, whose
 * successful load is reported as event type 0; only an accepted report stores the point conversion
 * and calls showVoiceAd. The show listener reports close and error events, reloads on error 8009,
 * sends verified rewards through reportReward and queues delayed step reports on rewardHandler.
 * Every report reads the shared sessionId field, which each load replaces.
 */
package com.fenvavio.xiaotaoya.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.fenvavio.xiaotaoya.ShuaApplication;
import com.fenvavio.xiaotaoya.advert.AdvertManager;
import com.fenvavio.xiaotaoya.api.ApiCallback;
import com.fenvavio.xiaotaoya.api.ApiRequest;
import com.fenvavio.xiaotaoya.api.AppConfig;
import com.fenvavio.xiaotaoya.api.UserSession;
import com.fenvavio.xiaotaoya.bean.BaseData;
import com.fenvavio.xiaotaoya.bean.JumpJson;
import com.fenvavio.xiaotaoya.bean.VoiceReportBean;
import com.fenvavio.xiaotaoya.bean.VoiceReward;
import com.fenvavio.xiaotaoya.bean.VoiceStatus;
import com.fenvavio.xiaotaoya.manager.tracking.AdEventTracker;
import com.fenvavio.xiaotaoya.utils.DeviceIdUtils;
import com.fenvavio.xiaotaoya.utils.IdUtils;
import com.fenvavio.xiaotaoya.utils.ToastUtil;
import com.fenvavio.xiaotaoya.utils.user.UserInfoManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音红包广告管理器
 * 单例模式，负责语音广告的加载、展示和奖励上报
 */
public class VoiceRewardManager {
    
    /**
     * Created on the first getInstance call; the second null test inside the class lock keeps
     * racing threads from making two.
     */
    private static VoiceRewardManager instance;
    
    // 上报类型常量
    private static final String REPORT_TYPE_1 = "1";
    private static final String REPORT_TYPE_2 = "2";
    private static final String REPORT_TYPE_3 = "3";
    private static final String REPORT_TYPE_4 = "4";
    
    // 防止重复点击的时间间隔（毫秒）
    private static final long COOLDOWN_MS = 3000;
    /**
     * Read and stamped only by isInCooldown; it is separate from MiniProgramLauncher's timestamp,
     * so the two cooldowns do not block each other.
     */
    private static long lastCheckTime = 0;
    
    // 广告加载弹窗
    private LoadingPopupView loadingPopup;
    
    // 广告加载会话ID
    private String sessionId;

    /** 后端返回的语音红包状态不可用时为true */
    private boolean rewardBlocked = false;
    
    // 积分与元的换算比例
    private int pointsPerYuan = 100000;
    /**
     * Both conversion values keep these defaults until an accepted type-0 report in loadVoiceAd
     * overwrites them, and then hold the latest values for later ads.
     */
    private float pointProportion = 0.5f;
    
    /**
     * A step flag is set when a delayed report for that step is queued and cleared when the
     * message runs, so repeated getRewardInfo calls within the 1000 ms delay queue one message.
     */
    private boolean step1Scheduled = false;
    private boolean step2Scheduled = false;
    /**
     * Each holds the latest threshold given for its step; the delayed message reports the value
     * current when it runs, not when it was queued.
     */
    private float step1Reward = 0f;
    private float step2Reward = 0f;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
     * delayed reports run on that thread.
     */
    private Handler rewardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes 1 and 2 match the giveType step in getRewardInfo; each report passes
            // no callback, so its reply is ignored.
            switch (msg.what) {
                case 1:
                    // 步骤1奖励上报
                    reportEvent(sessionId, 1, "", step1Reward, 0, "", null);
                    // Clearing after the report lets a later reward for the same step queue a new
                    // message.
                    step1Scheduled = false;
                    break;
                case 2:
                    // 步骤2奖励上报
                    reportEvent(sessionId, 2, "", step2Reward, 0, "", null);
                    step2Scheduled = false;
                    break;
            }
        }
    };
    
    public static VoiceRewardManager getInstance() {
        if (instance == null) {
            synchronized (VoiceRewardManager.class) {
                if (instance == null) {
                    instance = new VoiceRewardManager();
                }
            }
        }
        return instance;
    }
    
    private VoiceRewardManager() {}
    
    /**
     * 检查今日语音红包奖励次数是否已达上限
     * @return true 如果已达到限制，false 如果未达到限制或无限制要求
     */
    public boolean isDailyLimitReached() {
        // Count and limit come from UserSession, which reportReward updates from each successful
        // reward reply.
        UserSession userSession = UserSession.getInstance();
        int quantityReward = userSession.getVoiceRewardLimit();
        int todayCount = userSession.getVoiceRewardCount();
        
        // 如果限制要求为0，表示无限制
        if (quantityReward == 0) {
            // A limit of 0 turns the check off; otherwise, with limit 5, a count of 4 gives false
            // and 5 gives true.
            return false;
        }
        
        // 如果今日次数 >= 上限，则达到限制
        return todayCount >= quantityReward;
    }
    
    /**
     * 检查是否可以展示语音广告
     * @return true 如果满足展示条件，false 如果不满足
     */
    public boolean canShowVoiceAd() {
        // 无IMEI且设备ID无效时不展示
        if (TextUtils.isEmpty(ShuaApplication.imei)) {
            // Only reached without an IMEI: then a device ID that is empty or equals either
            // literal below blocks display.
            if (TextUtils.isEmpty(DeviceIdUtils.getDeviceId())
                    || "unknown".equals(DeviceIdUtils.getDeviceId())
                    || "00000000-0000-0000-0000-000000000000".equals(DeviceIdUtils.getDeviceId())) {
                return false;
            }
        }
        // 需已登录、未达上限且后端未限制
        return UserSession.getInstance().isLoggedIn() && !isDailyLimitReached() && !rewardBlocked;
    }
    
    /**
     * 请求定位、电话和存储权限
     */
    public void requestPermissions(final Activity activity) {
        // Both grant and denial set the requested flag, so later calls skip the request once
        // either callback has run.
        if (AppConfig.requestPermissionEnabled && !UserSession.getInstance().isPermissionRequested()) {
            PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            UserSession.getInstance().setPermissionRequested(true);
                            if (TextUtils.isEmpty(ShuaApplication.imei)) {
                                try {
                                    // The IMEI is read only if phone-state access was granted; any
                                    // exception from the read is swallowed and leaves imei empty.
                                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                        ShuaApplication.imei = PhoneUtils.getIMEI();
                                    }
                                } catch (Exception e) {
                                }
                            }
                            if (TextUtils.isEmpty(ShuaApplication.imei) && TextUtils.isEmpty(DeviceIdUtils.getDeviceId())) {
                                return;
                            }
                        }

                        @Override
                        public void onDenied() {
                            UserSession.getInstance().setPermissionRequested(true);
                        }
                    }).request();
        }
    }


    /**
     * 启动语音广告流程（第一步：检查语音红包奖励规则状态）
     */
    public void startVoiceReward(Activity activity) {
        // The cooldown is stamped before the limit check, so a call refused by the limit toast
        // still blocks another try for 3000 ms.
        if (isInCooldown()) return;
        
        // 检查是否达到限制（如果达到限制，不显示语音红包）
        if (isDailyLimitReached()) {
            ToastUtil.show(activity, "今日语音红包奖励已达上限");
            return;
        }

        // 先进行语音红包奖励规则状态检测
        step1Scheduled = false;
        step2Scheduled = false;

        // 显示广告加载弹窗
        showLoading(activity);
        // The popup shown first is dismissed on every status path except a true status, where
        // loadVoiceAd's callbacks dismiss it.
        ApiRequest.getInstance().getVoiceStatus(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleStatus((BaseData<VoiceStatus>) o);
            }

            public void handleStatus(BaseData<VoiceStatus> body) {
                if (body != null) {
                    VoiceStatus data = body.getData();
                    if (data.isStatus()) {
                        // 状态正常，继续加载广告
                        rewardBlocked = false;
                        loadVoiceAd(activity);
                    } else {
                        dismissLoading();
                        rewardBlocked = true;
                        if (!TextUtils.isEmpty(data.getMessage())) {
                            ToastUtil.show(activity, data.getMessage());
                        }
                    }
                } else {
                    // 状态检测失败，直接关闭加载弹窗
                    dismissLoading();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // 状态检测失败，直接关闭加载弹窗
                dismissLoading();
            }
        });

        // prepare is called right after the status request is sent, without waiting for its reply.
        AdvertManager.getInstance().prepare();
    }

    /**
     * 加载语音广告（上报成功后会调用showVoiceAd）
     */
    private void loadVoiceAd(final Activity activity) {
        // 确定广告加载的用户ID
        String accountId = UserSession.getInstance().getUserId();
        // Falls back to ShuaApplication.defaultUserId when the session has no user ID.
        String resourceId = TextUtils.isEmpty(accountId) ? ShuaApplication.defaultUserId : accountId;

        // A new ID per load; events and reward reports read the field when sent, so after a reload
        // every later report, including queued step reports, carries the new ID.
        sessionId = IdUtils.generateId();
        // 加载语音广告
        SpeechVoiceSdk.getAdManger().loadVoiceAd(activity, new AdSlot.Builder().resourceId(AppConfig.voiceResourceId).setUserId(resourceId).nickname(UserSession.getInstance().getNickname()).build(), new VoiceAdLoadListener() {
            @Override
            public void onAdLoadSuccess(float threshold, int rewardType, int giveType) {
                // The load is reported as type 0 with its threshold; the ad is shown only when the
                // reply has a true status, else the popup closes with the reply's message or a
                // fixed retry toast.
                reportEvent(sessionId, 0, "", threshold, 0, "", new com.vise.xsnow.http.b.a_2<BaseData<VoiceReportBean>>() {
                    @Override
                    public void a(BaseData<VoiceReportBean> body) {
                        dismissLoading();
                        if (body != null && body.isStatus()) {
                            pointsPerYuan = body.getData().getPoint_to_yuan();
                            pointProportion = Float.valueOf(body.getData().getPoint_proportion());
                            showVoiceAd(activity);
                        } else {
                            if (body != null && !TextUtils.isEmpty(body.getMessage())) {
                                ToastUtil.show(ShuaApplication.getContext(), body.getMessage());
                            } else {
                                ToastUtil.show(ShuaApplication.getContext(), "任务获取有误，请重试!");
                            }
                        }
                    }

                    @Override
                    public void a(int errorCode, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(ShuaApplication.getContext(), msg);
                        } else {
                            ToastUtil.show(ShuaApplication.getContext(), "任务获取有误，请重试!");
                        }
                        dismissLoading();
                    }
                });

            }

            @Override
            public void onAdLoadError(int code, String message) {
                // A load failure is reported as type 3 with the SDK code and message and closes
                // the popup; nothing retries here.
                reportEvent(sessionId, 3, "", 0, code, message, null);
                dismissLoading();
            }
        });

        // 上报进入语音任务事件
        AdEventTracker.getInstance().track("enter_voice");
    }

    /**
     * 展示语音广告
     */
    private void showVoiceAd(final Activity activity) {
        // 展示语音广告
        SpeechVoiceSdk.getAdManger().showVoiceAd(activity, new SimpleVoiceAdListener() {
            @Override
            public void onAdClose() {
                super.onAdClose();
                // 上报广告关闭
                reportEvent(sessionId, 9, "", 0, 0, "", null);
            }

            @Override
            public void onAdError(int code) {
                super.onAdError(code);
                // The report goes before the reload of code 8009, so it carries the failed
                // session's sessionId, not the reload's new one.
                // 上报广告错误
                reportEvent(sessionId, 4, "", 0, code, "", null);
                // Only code 8009 reloads; the reload shows no loading popup and starts a new
                // session ID, while other codes end after the type-4 report.
                if (code == 8009) {
                    // 重新加载广告
                    loadVoiceAd(activity);
                }
            }

            @Override
            public void onRewardVerify(String orderNo, float threshold, int type, boolean isCompleteTask) {
                super.onRewardVerify(orderNo, threshold, type, isCompleteTask);
                // Only types 1 and 2 are tracked, but every verified reward, whatever its type, is
                // sent to reportReward.
                switch (type) {
                    case 1:
                        // 埋点：第一步完成
                        AdEventTracker.getInstance().track("voice_step_1_success");
                        break;
                    case 2:
                        // 埋点：第二步完成
                        AdEventTracker.getInstance().track("voice_step_2_success");
                        break;
                }
                // 步骤完成奖励上报
                reportReward(orderNo, type, threshold);
            }

            @Override
            public AdReward getRewardInfo(float finishedAdThreshold, AdReward reward, int giveType, boolean isCompleteTask) {
                reward.setRewardName("元宝");
                // The threshold is divided by 1000 and converted with the stored rates, then
                // truncated: with the defaults, 1500 gives 1.5 × 100000 × 0.5 = 75000.
                reward.setRewardCount((int) (finishedAdThreshold / 1000f * pointsPerYuan * pointProportion));
                switch (giveType) {
                    case 1:
                        // 步骤1奖励
                        step1Reward = finishedAdThreshold;
                        // Only the first reward of a step within the pending delay queues a
                        // message; later ones just update the stored threshold.
                        if (!step1Scheduled) {
                            step1Scheduled = true;
                            rewardHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                        break;
                    case 2:
                        // 步骤2奖励
                        step2Reward = finishedAdThreshold;
                        if (!step2Scheduled) {
                            step2Scheduled = true;
                            rewardHandler.sendEmptyMessageDelayed(2, 1000);
                        }
                        break;
                }

                return reward;
            }
        });
    }

    /**
     * 上报步骤完成奖励
     */
    private void reportReward(String orderNo, int type, float threshold) {
        // Reports against the current sessionId; the reply's msg is toasted whenever present,
        // whether or not the reward succeeded.
        ApiRequest.getInstance().reportVoiceReward(sessionId, type, orderNo, threshold, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleReward((BaseData<VoiceReward>) o);
            }

            public void handleReward(BaseData<VoiceReward> body) {
                if (body != null) {
                    VoiceReward data = body.getData();
                    if (!TextUtils.isEmpty(data.getMsg())) {
                        ToastUtil.show(ShuaApplication.getContext(), data.getMsg());
                    }
                    // On success the server's count and limit replace the session's, which is what
                    // isDailyLimitReached and canShowVoiceAd then read, and a JumpJson("balance")
                    // event is posted on the default EventBus.
                    if (data.isStatus()) {
                        // 领取成功
                        UserInfoManager.getInstance().refresh(null);
                        // 更新今日领取次数与上限
                        UserSession.getInstance().setVoiceRewardCount(data.getNum());
                        UserSession.getInstance().setVoiceRewardLimit(data.getLimit());
                        // 通知刷新余额
                        EventBus.getDefault().post(new JumpJson("balance"));
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.show(ShuaApplication.getContext(), TextUtils.isEmpty(msg) ? "奖励领取失败，请重试!" : msg);
            }
        });
    }

    /**
     * 上报语音广告事件
     */
    private void reportEvent(String sessionId, int type, String orderNo, float threshold, int code, String msg, final com.vise.xsnow.http.b.a_2<BaseData<VoiceReportBean>> callback) {
        // Forwards the backend reply to the callback's one-argument a and an error to its
        // two-argument a; a null callback makes the report fire-and-forget.
        ApiRequest.getInstance().reportVoiceEvent(sessionId, type, orderNo, threshold, code, msg, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleReport((BaseData<VoiceReportBean>) o);
            }

            public void handleReport(BaseData<VoiceReportBean> body) {
                if (callback != null) {
                    callback.a(body);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.a(errorCode, msg);
                }
            }
        });
    }

    /**
     * 显示加载弹窗
     */
    private void showLoading(Activity activity) {
        // Any exception while building or showing the popup is swallowed, so the flow goes on
        // without one.
        try {
            // Built on each call with the caller's activity, so it never stays bound to a finished
            // one; the one before is dismissed first.
            dismissLoading();
            loadingPopup = new XPopup.Builder(activity).asLoading();
            loadingPopup.show();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭加载弹窗
     */
    private void dismissLoading() {
        try {
            // The reference is kept after dismissal, so later dismiss calls reach the same popup.
            if (loadingPopup != null) {
                loadingPopup.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void release() {

    }

    /**
     * 判断是否在冷却期内
     */
    protected static boolean isInCooldown() {
        // Same test-and-stamp rule as MiniProgramLauncher but with 3000 ms: calls at 0, 2000 and
        // 3100 ms give false, true, false.
        if (System.currentTimeMillis() - lastCheckTime < COOLDOWN_MS) {
            return true;
        }
        lastCheckTime = System.currentTimeMillis();
        return false;
    }
}
