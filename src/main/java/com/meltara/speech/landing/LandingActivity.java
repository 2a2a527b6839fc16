/*
 * Abstract base for the voice-reading red-packet landing page. onCreate reads the page details
 * from the intent and reports the page view only on a fresh start. It then builds the step chain,
 * recorder and audio player, finds and configures the views, and binds the ad content. Control
 * finally passes to the subclass through startVoiceFlow. Subclasses supply the layout, the quit
 * dialog and the voice flow. The lifecycle methods pause, resume and cancel the step chain, and
 * onDestroy releases the recorder. For request code 1, permission results are reported; when the
 * system dialog will not appear again, the user is sent to a settings screen.
 */
package com.meltara.speech.landing;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meltara.speech.anim.GestureAnimator;
import com.meltara.speech.api.EventTracker;
import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.crash.TextCountDownTimer;
import com.meltara.speech.image.ImageLoader;
import com.meltara.speech.net.ApiClient;
import com.meltara.speech.net.EmptyResultCallback;
import com.meltara.speech.player.AudioStrategyHolder;
import com.meltara.speech.recorder.RecordListener;
import com.meltara.speech.recorder.SpeechRecorder;
import com.meltara.speech.step.StepChain;
import com.meltara.speech.util.AudioRecorder;
import com.meltara.speech.util.ButtonEffects;
import com.meltara.speech.util.ClickEventUtil;
import com.meltara.speech.util.CollectionUtils;
import com.meltara.speech.util.PermissionUtil;
import com.meltara.speech.util.ScreenUtil;
import com.meltara.speech.util.SimpleClickListener;
import com.meltara.speech.util.TipsUtil;
import com.meltara.speech.util.ToastUtil;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.utils.PermissionSettings;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.CloseButtonConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;
import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;
import com.meltara.speech.voicereadsdk.ui.widget.XfermodeTextView;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;
import com.meltara.speech.voicereadsdk.ui.widget.XzVoiceRoundImageView;

import java.util.HashMap;

/**
 * 落地页抽象页面
 */
public abstract class LandingActivity extends BaseActivity implements RecordListener {

    /**
     * Step chain that follows the activity's lifecycle and is cancelled in onDestroy.
     */
    public StepChain voicePlayer;
    public IAudioStrategy audioStrategy;

    public XlxVoiceCustomVoiceImage recordButton;
    /**
     * Recorder created in onCreate with this activity as its listener. onDestroy releases its
     * AudioRecord and clears its listener and ad references.
     */
    public SpeechRecorder recordController;
    /**
     * Countdown shown on the close button, started at the end of initializeLayout.
     */
    public LifecycleCountDownTimer closeTimer;
    public TextView adInfoText;
    public XzVoiceRoundImageView adIconView;
    public TextView adTipView;
    public XfermodeTextView adContentView;
    public View recordShadow;
    public TextView closeButton;
    public TextView closeSubtitle;
    public View adInfoLayout;
    public View backLayout;
    /**
     * Page details parcelled into the intent extra. advertDetails is taken from them in onCreate
     * and used by every later step.
     */
    public LandingPageDetails landingDetails;
    public AdvertDistributeDetails advertDetails;
    public View packageView;
    public View gestureView;

    public LandingActivity() {
    }

    /**
     * Called by the close button when the ad config has quitDialogIsShow equal to 1.
     */
    public abstract void showQuitDialog();

    /**
     * Layout set in onCreate. It must contain every id looked up in initializeLayout, because the
     * views found there are used without null checks.
     */
    public abstract int getLayoutId();

    /**
     * Called as the last step of bindAdInfo, so by then every view is found and the ad content is
     * set.
     */
    public abstract void startVoiceFlow();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window setup runs before super.onCreate and before any content view is set.
        ScreenUtil.setupWindow(this);
        super.onCreate(savedInstanceState);

        // The extra must be present. Without it landingDetails is null and the next line throws,
        // so this page can only start with the details parcelled in.
        landingDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = landingDetails.getAdvertDetails();

        setContentView(getLayoutId());

        // Reports run only when there is no saved state, so an activity recreated after, for
        // example, a rotation does not count a second page view.
        if (savedInstanceState == null) {
            // 落地页展示
            ClickEventUtil.report("red_packet_page_view", advertDetails);
            // 落地页曝光上报
            String logId = advertDetails.getLogId();
            String tagId = advertDetails.getAdvertTypeData().getTagId();
            ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
            HashMap<String, Object> params = new HashMap<>();
            params.put("logId", logId);
            params.put("tagId", tagId);
            apiClient.service.reportPageView(apiClient.buildParams(params)).enqueue(new EmptyResultCallback<>());
        }

        voicePlayer = new StepChain();
        recordController = new SpeechRecorder();
        // The listener is attached before init, so anything init reports already has a receiver.
        recordController.recordListener = this;
        recordController.init(advertDetails);
        audioStrategy = AudioStrategyHolder.getAudioStrategy(this);

        // initializeLayout must run first, because bindAdInfo writes into the views it finds.
        initializeLayout();
        bindAdInfo();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The chain is paused here and resumed in onResume, so it does not advance while the page
        // is in the background.
        voicePlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        voicePlayer.resume();
    }

    @Override
    public void onDestroy() {
        // Releases the AudioRecord, marks the recorder as not ready and cuts the recorder's
        // references to this activity and the ad data. Then it cancels the step chain.
        super.onDestroy();
        // 释放资源
        AudioRecorder audioRecorder = recordController.audioRecorder;
        if (audioRecorder != null) {
            audioRecorder.status = AudioRecorder.Status.STATUS_NO_READY;
            AudioRecord audioRecord = audioRecorder.audioRecord;
            if (audioRecord != null) {
                audioRecord.release();
                audioRecorder.audioRecord = null;
            }
            recordController.audioRecorder = null;
        }
        recordController.recordListener = null;
        recordController.advertDetails = null;
        // Cancelled rather than paused, because the page will not resume after destroy.
        voicePlayer.cancel();
    }

    /**
     * Builds the slogan with a leading icon and fills in the ad name, icon, close subtitle and
     * tip. Only after that does it start the voice flow.
     */
    public void bindAdInfo()
    {
        // 广告语前面插入图标
        Drawable sloganIcon = ContextCompat.getDrawable(this, R.drawable.xlx_voice_ad_slogan_icon);
        // A single space is the placeholder; the ImageSpan over index 0 to 1 draws the icon in its
        // place.
        SpannableString iconText = new SpannableString(" ");
        // Width comes from the dp_17 dimension and height from dp_28.
        sloganIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_17),
                getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_28));
        // ImageSpan.ALIGN_CENTER exists only from API 29 (Q), so older devices fall back to
        // baseline alignment.
        iconText.setSpan(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? new ImageSpan(sloganIcon, ImageSpan.ALIGN_CENTER)
                        : new ImageSpan(sloganIcon, ImageSpan.ALIGN_BASELINE),
                0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(iconText);
        // The extra leading space separates the icon from the slogan text.
        builder.append(" " + advertDetails.getReadPackageConfig().getSlogan());
        adContentView.setText(builder);
        // Shows the ad name, shortened by ellipsize with limit 10, inside fullwidth lenticular
        // brackets, followed by the name suffix.
        adInfoText.setText(String.format("\u3010%s\u3011%s", CollectionUtils.ellipsize(advertDetails.getAdName(), 10),
                advertDetails.getAdNameSuffix()));
        ImageLoader.getInstance().loadImage(this, advertDetails.getIconUrl(), adIconView);
        closeSubtitle.setText(ButtonEffects.formatText(this,
                advertDetails.getReadPackageConfig().getRedPackageTipsConfig().getStart()));
        // The page tips config is applied to the tip view with the key tip_waiting.
        TipsUtil.show(adTipView, advertDetails.getReadPackageConfig().getPageTipsConfig(), "tip_waiting");
        startVoiceFlow();
    }

    /**
     * Looks up every view, offsets the ad info block, starts the gesture animation, wires the
     * close button and starts its countdown.
     */
    public void initializeLayout()
    {
        backLayout = findViewById(R.id.xlx_voice_layout_back);
        closeSubtitle = findViewById(R.id.xlx_voice_close_subtitle);
        closeButton = findViewById(R.id.xlx_voice_tv_close);
        packageView = findViewById(R.id.xlx_voice_package_view);
        adContentView = findViewById(R.id.xlx_voice_detail_ad_content);
        adTipView = findViewById(R.id.xlx_voice_detail_ad_tip);
        adInfoText = findViewById(R.id.xlx_voice_tv_ad_info);
        adIconView = findViewById(R.id.xlx_voice_iv_ad_icon);
        recordButton = findViewById(R.id.xlx_voice_detail_record_btn);
        recordShadow = findViewById(R.id.xlx_voice_iv_record_shadow);
        adInfoLayout = findViewById(R.id.xlx_voice_layout_ad_info);
        // The ad info block starts shifted down from its layout position by the dp_90 dimension.
        adInfoLayout.setTranslationY(getResources().getDimension(R.dimen.xlx_voice_dp_90));
        gestureView = findViewById(R.id.xlx_voice_iv_gesture);
        // The gesture animation starts as soon as the view is found, before bindAdInfo or the
        // voice flow runs.
        GestureAnimator.start(gestureView);

        // Enlarges the back layout's touch area by the dp_9 dimension.
        ButtonEffects.expandTouchArea(findViewById(R.id.xlx_voice_layout_back), getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_9));
        // 关闭按钮监听
        closeButton.setOnClickListener(new SimpleClickListener()
        {
            @Override
            public void onViewClick(View v) {
                // Every close click is tracked and sent to the server with closeType close. Only
                // after that does the page choose between the quit dialog and exiting.
                ClickEventUtil.report("red_packet_quit_click", advertDetails);
                String adId = advertDetails.getAdId();
                ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
                HashMap<String, Object> params = new HashMap<>();
                params.put("adId", adId);
                params.put("closeType", "close");
                apiClient.service.reportClose(apiClient.buildParams(params)).enqueue(new EmptyResultCallback<>());
                // Only a config value of exactly 1 shows the dialog; any other value exits at
                // once.
                if (advertDetails.getReadPackageConfig().getQuitDialogIsShow() == 1) {
                    // 弹出挽留弹窗
                    showQuitDialog();
                } else {
                    // 关闭页面
                    ExitNavigator.exit();
                }
            }
        });
        // 关闭按钮显示
        CloseButtonConfig config = advertDetails.getReadPackageConfig().getCloseButtonConfig();
        closeButton.setText(config.getButtonText());
        // 关闭按钮倒计时
        closeTimer = new TextCountDownTimer(getLifecycle(), config.getShowWaitSecond() * 1000L, closeButton);
        // Starting here means the countdown begins during layout setup, before bindAdInfo and the
        // voice flow.
        closeTimer.start();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled. The grant state is read from PermissionUtil, not from
        // grantResults, so it reflects the current permission state.
        if (requestCode == 1)
        {
            boolean isSuccess = PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO);
            // status is 1 when record audio is granted and 0 when not; this value goes into the
            // permission report.
            int status = isSuccess ? 1 : 0;
            HashMap<String, Object> data = new HashMap<>();
            data.put("issuccess", status ^ 1);
            EventTracker.track("voice_auth_click", data);
            //权限接口上报
            ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
            HashMap<String, Object> params = new HashMap<>();
            params.put("status", status);
            // Sent before the grant check, so both grants and denials reach the server.
            apiClient.service.reportPermission(apiClient.buildParams(params)).enqueue(new EmptyResultCallback<>());
            // Returns on grant. The empty-array case also returns here, which stops permissions[0]
            // below from being read out of bounds.
            if (PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO) || permissions.length <= 0)
            {
                ToastUtil.show(this, "授权成功 开始朗读吧！");
                return;
            }

            /*不再弹出系统授权框时，按机型引导去权限设置页*/
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
            {
                // Build.MANUFACTURER is lowercased so the lowercase case labels match however the
                // device reports it.
                String manufacturer = Build.MANUFACTURER.toLowerCase();
                // Branches that target a vendor's own permission screen fall back to
                // PermissionSettings.openAppSettings when starting it throws. The first case, the
                // last labelled case and unmatched manufacturers go straight to that generic
                // screen.
                switch (manufacturer)
                {
                    case "huawei":
                        PermissionSettings.openAppSettings(this);
                        break;
                    case "xiaomi":
                        try
                        {
                            // Two screens are tried in turn before the generic fallback. Throwable
                            // is caught, so any failure moves on to the next option.
                            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                            intent.putExtra("extra_pkgname", getPackageName());
                            startActivity(intent);
                        }
                        catch (Throwable e)
                        {
                            try
                            {
                                //上面页面打开失败时，改用该页面
                                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                                intent.putExtra("extra_pkgname", getPackageName());
                                startActivity(intent);
                            }
                            catch (Throwable e2)
                            {
                                PermissionSettings.openAppSettings(this);
                            }
                        }
                        break;
                    case "meizu":
                        try
                        {
                            Intent localIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            localIntent.putExtra("packageName", getPackageName());
                            startActivity(localIntent);
                        }
                        catch (Exception e)
                        {
                            PermissionSettings.openAppSettings(this);
                        }
                        break;
                    case "oppo":
                        try
                        {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("packageName", getPackageName());
                            // Setting the component makes the intent open that vendor's permission
                            // page instead of the standard app details screen; if it fails, the
                            // generic settings open.
                            intent.setComponent(new ComponentName("com.coloros.securitypermission", "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"));
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            PermissionSettings.openAppSettings(this);
                        }
                        break;
                    case "lg":
                        try
                        {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("packageName", getPackageName());
                            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
                            intent.setComponent(comp);
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            PermissionSettings.openAppSettings(this);
                        }
                        break;
                    case "letv":
                        try
                        {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("packageName", getPackageName());
                            ComponentName comp = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps");
                            intent.setComponent(comp);
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            PermissionSettings.openAppSettings(this);
                        }
                        break;
                    // Two manufacturer values share this branch.
                    case "360":
                    case "qiku":
                        try
                        {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("packageName", getPackageName());
                            ComponentName comp = new ComponentName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
                            intent.setComponent(comp);
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            PermissionSettings.openAppSettings(this);
                        }
                        break;
                    case "sony":
                        try
                        {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ComponentName comp = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
                            intent.setComponent(comp);
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            PermissionSettings.openAppSettings(this);
                        }
                        break;
                    // This label falls through to default, so it behaves like any unlisted
                    // manufacturer.
                    case "samsung":
                    default:
                        PermissionSettings.openAppSettings(this);
                        break;
                }
            }
        }
    }


}
