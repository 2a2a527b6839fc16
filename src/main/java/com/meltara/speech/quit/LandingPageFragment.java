/*
 * Drives the top bar of a landing page: a reward countdown tip, a close control that stays hidden
 * until its own countdown ends, an optional mute toggle and the quit dialogs. onAttach reads
 * progress from the host activity's intent, onCreate reads the arguments set by attachTo, and
 * onViewCreated binds the views. onResume starts the timers and onPause cancels them, so they run
 * only while the page is resumed. Elapsed reward time and remaining close time stay in fields
 * after a cancel, and putResultExtras and restoreResultExtras carry them between activities.
 * Subclasses change quitting by overriding quit, showQuitDialog, createQuitDialog, getStatusMap
 * and getAdReward.
 */
package com.meltara.speech.quit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meltara.speech.api.EventTracker;
import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.crash.RewardReporter;
import com.meltara.speech.dialog.ConfirmDialog;
import com.meltara.speech.dialog.QuitConfirmDialog;
import com.meltara.speech.dialog.RewardQuitDialog;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.GlobalQuitDialogConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;
import com.meltara.speech.util.ButtonEffects;
import com.meltara.speech.util.ClickEventUtil;
import com.meltara.speech.util.CollectionUtils;
import com.meltara.speech.util.SimpleClickListener;
import com.meltara.speech.util.page.exit.ExitNavigator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LandingPageFragment extends Fragment {

    /**
     * Read from the arguments in onCreate; every tip text and quit dialog config comes from it, so
     * it must be set before bindViews or any quit path runs.
     */
    public LandingPageDetails landingPageDetails;
    public AdvertDistributeDetails advertDetails;
    public XlxVoiceVerticalTextSwitcher countDownTextSwitcher;
    /**
     * 是否已经获得了奖励
     */
    public boolean rewarded;
    /**
     * 是否开始计时
     */
    public boolean autoCountDown = false;
    /**
     * 是否允许静音
     */
    public boolean hasSoundControl = false;
    /**
     * 奖励等待时间 单位毫秒
     */
    public long rewardWaitMillis = 60000;
    /**
     * 已计时时间 单位毫秒
     */
    public long rewardCountDown;
    /**
     * 关闭按钮显示前的剩余时间 单位毫秒
     */
    public long closeCountDown;

    /**
     * 退出弹窗中点击继续的监听
     */
    public DialogInterface.OnClickListener continueListener;
    /**
     * Looked up in bindViews; setCloseVisible toggles closeTextView and closeDivider when sound
     * control is on, or the whole closeLayout when it is off.
     */
    public View closeTextView;
    public View closeLayout;
    public View closeDivider;
    public View muteView;

    /**
     * Non-null only while a timer runs; onPause cancels and clears both, and showExitDialog clears
     * rewardTimer while a dialog is open.
     */
    public CountDownTimer rewardTimer;
    public CountDownTimer closeTimer;

    /**
     * 控制声音播放的接口
     */
    public PlayerControl soundControl;

    /**
     * 奖励状态监听
     */
    public RewardListener rewardListener;

    /**
     * Selects the material_ event names and, for the close click, adds the material id and the
     * current close countdown.
     */
    public boolean isMaterial = false;

    /**
     * Notified from onRewardTick, on the call that turns rewarded from false to true.
     */
    public interface RewardListener {
        void onReward();
    }

    /**
     * A dialog-show flag of 0 in the page details exits at once; any other value goes through
     * showQuitDialog.
     */
    public void quit() {
        if (landingPageDetails.getPageQuitDialogIsShow() == 0) {
            ExitNavigator.exit();
        }else {
            showQuitDialog();
        }
    }

    /**
     * Takes elapsed milliseconds, not remaining ones. With rewardWaitMillis 30000 and countDowned
     * 12000, remaining is 18000, so ${duration} in the tip becomes the formatted 18000 ms and
     * rewardCountDown becomes 12000. At or past the wait the success tip shows, rewarded is set
     * and rewardCountDown is clamped to the wait. Listeners are told only through onRewardTick.
     */
    public void updateCountDown(long countDowned) {
        long remaining = rewardWaitMillis - countDowned;
        if (remaining > 0) {
            rewardCountDown = countDowned;
            String durationText = CollectionUtils.formatDuration(remaining);
            setTipText(landingPageDetails.getRewardTipsConfig().getCountdownTips().replace("${duration}", durationText));
        } else {
            setTipText(landingPageDetails.getRewardTipsConfig().getCountdownSuccessTips());

            rewarded = true;
            rewardCountDown = rewardWaitMillis;
        }
    }

    /**
     * Before the reward, the reward quit dialog is shown. After it, a dialog appears only when the
     * rewarded-quit config exists, is switched on and the advert type is "0" or "1"; otherwise the
     * page exits without asking.
     */
    public void showQuitDialog() {
        if (!rewarded) {
            createQuitDialog();
        }else {
            GlobalQuitDialogConfig rewardQuitConfig = landingPageDetails
                    .getAdvertTypeConfig()
                    .getGetRewardQuitDialogConfig();
            //存在配置并且打开了展示开关
            boolean showRewardConfig = rewardQuitConfig != null
                    && rewardQuitConfig.isShow()
                    && (TextUtils.equals(advertDetails.getAdvertType(),"1")
                            || TextUtils.equals(advertDetails.getAdvertType(),"0"));
            if (showRewardConfig) {
                QuitConfirmDialog confirmDialog = new QuitConfirmDialog(getContext());
                // The title is parsed as HTML, while the content and exit button texts are set as
                // plain strings.
                confirmDialog.titleView.setText(Html.fromHtml(rewardQuitConfig.getTitle()));
                confirmDialog.contentView.setText(rewardQuitConfig.getContent());
                confirmDialog.buttonSwitcher.setTextList(rewardQuitConfig.getButton());
                confirmDialog.exitButtonView.setText(rewardQuitConfig.getExitButton());
                showExitDialog(confirmDialog);
            }else {
                ExitNavigator.exit();
            }
        }
    }

    /**
     * Returned so a subclass can decorate the dialog after it is shown.
     */
    public RewardQuitDialog createQuitDialog() {
        RewardQuitDialog quitDialog = new RewardQuitDialog(getContext());
        quitDialog.bind(landingPageDetails.getAdvertTypeConfig().getQuitDialogConfig(), getAdReward());
        showExitDialog(quitDialog);
        return quitDialog;
    }

    /**
     * Sent with the landing quit click events: processStatus is 2 while processing is true and 1
     * otherwise.
     */
    public Map<String, Object> getStatusMap() {
        return Collections.singletonMap("processStatus", processing ? 2 : 1);
    }

    public boolean processing;

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while the page is hidden; elapsed reward time and remaining close time stay
        // in their fields, so onResume can continue from them.
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continues from rewardCountDown, not from zero.
        if (!rewarded && autoCountDown) {
            startRewardTimer();
        }
        // A value of 0 means the close countdown finished, and -1, the intent default, means there
        // was none, so neither restarts. With 4200 left at pause, a new 4200 ms timer ticking each
        // second starts here.
        if (closeCountDown > 0) {
            closeTimer = new CloseCountDownTimer(this,closeCountDown,1000);
            closeTimer.start();
        }
    }

    /**
     * Defaults to no sound control and automatic countdown.
     */
    public static LandingPageFragment attachTo(FragmentManager manager, int containerId, LandingPageDetails details) {
        return attachTo(manager, containerId, details, false, true);
    }
    public static LandingPageFragment attachTo(FragmentManager fragmentManager, int containerId, LandingPageDetails landingPageDetails, boolean hasSoundControl, boolean autoCountDown) {
        // A LandingPageFragment already in the container is returned as is, and the new details
        // and flags are not applied to it. Otherwise a new one is added; commit() only schedules
        // the transaction, so the returned fragment is not yet attached or created.
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        LandingPageFragment landingPageFragment;
        if (fragment instanceof LandingPageFragment) {
            landingPageFragment = (LandingPageFragment) fragment;
        }else {
            Bundle arguments = new Bundle();
            arguments.putParcelable("extra_landing_page_details", landingPageDetails);
            arguments.putBoolean("extra_has_sound_control", hasSoundControl);
            arguments.putBoolean("extra_auto_count_down", autoCountDown);
            landingPageFragment = new LandingPageFragment();
            landingPageFragment.setArguments(arguments);
            fragmentManager.beginTransaction().add(containerId, landingPageFragment).commit();
        }

        return landingPageFragment;
    }

    /**
     * Must run after onCreate, since mute and divider visibility depend on hasSoundControl and the
     * tips on landingPageDetails.
     */
    public void bindViews(View root) {
        countDownTextSwitcher = root.findViewById(R.id.xlx_voice_tv_count_down);
        closeLayout = root.findViewById(R.id.xlx_voice_layout_close);
        closeTextView = root.findViewById(R.id.xlx_voice_tv_close);
        muteView = root.findViewById(R.id.xlx_voice_cb_mute);
        muteView.setVisibility(hasSoundControl ? View.VISIBLE : View.GONE);
        closeDivider = root.findViewById(R.id.xlx_voice_divider_close);
        closeDivider.setVisibility(hasSoundControl ? View.VISIBLE : View.GONE);

        // The close control shows at once unless a close countdown is still pending.
        setCloseVisible(closeCountDown <= 0 );

        // The same view as muteView, looked up again as a CheckBox to listen for checks.
        CheckBox muteCheckbox = root.findViewById(R.id.xlx_voice_cb_mute);
        muteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // control_type is 0 when muting and 1 when unmuting; the event is tracked even
                // when no soundControl is set.
                EventTracker.track("voice_control_click", Collections.singletonMap("control_type", isChecked ? 0 : 1));
                if (soundControl != null) {
                    soundControl.setMuted(isChecked);
                }
            }
        });
        closeTextView.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                if (isMaterial) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("materialId", landingPageDetails.getMaterialConfig().getId());
                    params.put("closeSurplusMillis", closeCountDown);
                    ClickEventUtil.report("material_quit_click", landingPageDetails.getAdvertDetails(), params);
                } else {
                    ClickEventUtil.report("landing_quit_click", landingPageDetails.getAdvertDetails(), getStatusMap());
                }
                quit();
            }
        });

        // A rewarded page shows the success tip. An unrewarded one shows countdown progress when
        // counting automatically or when no task tip is configured, and the task tip otherwise.
        if (rewarded) {
            setTipText(landingPageDetails.getRewardTipsConfig().getCountdownSuccessTips());
        } else {
            if (autoCountDown || TextUtils.isEmpty(landingPageDetails.getRewardTipsConfig().getTaskTips())) {
                updateCountDown(rewardCountDown);
            }else {
                setTipText(landingPageDetails.getRewardTipsConfig().getTaskTips());
            }
        }
    }

    /**
     * Suspends sound and the reward countdown while the dialog is up, and restores both when it is
     * dismissed.
     */
    public final void showExitDialog(final ConfirmDialog dialog) {
        // pause() tells whether the sound was playing, so the dismiss listener knows whether to
        // replay it.
        final boolean wasPlaying = soundControl != null && soundControl.pause();

        // Captured before autoCountDown is cleared, so the dismiss listener knows whether to
        // restart, continuing from rewardCountDown. Clearing the flag also keeps onResume from
        // starting the timer while the dialog is open.
        final boolean wasAutoCountDown = autoCountDown;
        if (autoCountDown) {
            if (rewardTimer != null) {
                rewardTimer.cancel();
                rewardTimer = null;
            }
            autoCountDown = false;
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d)
            {

                if (wasAutoCountDown) {
                    autoCountDown = true;
                    startRewardTimer();
                }
                if (soundControl != null && wasPlaying) {
                    soundControl.replay();
                }
            }
        });
        // Reports the exit click, then leaves the page through ExitNavigator.
        dialog.exitClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (isMaterial) {
                    ClickEventUtil.report("material_quit_dialog_exit_click", landingPageDetails);
                } else {
                    ClickEventUtil.report("landing_quit_dialog_exit_click", landingPageDetails.getAdvertDetails(), getStatusMap());
                }
                ExitNavigator.exit();
            }
        };
        // After reporting, control passes to continueListener, if one is set.
        dialog.continueClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (isMaterial) {
                    ClickEventUtil.report("material_quit_dialog_continue_click", landingPageDetails);
                } else {
                    ClickEventUtil.report("landing_quit_dialog_continue_click", landingPageDetails.getAdvertDetails(), getStatusMap());
                }
                if (continueListener != null) {
                    continueListener.onClick(d,which);
                }
            }
        };
        dialog.show();
    }

    /**
     * Runs before onCreate, so the rewarded value from the intent decides whether onCreate
     * consults saved state. closeCountDown defaults to -1, which bindViews treats as no pending
     * countdown.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        rewarded = getActivity().getIntent().getBooleanExtra("extra_rewarded", false);
        rewardCountDown = getActivity().getIntent().getLongExtra("extra_reward_count_down", 0);
        closeCountDown = getActivity().getIntent().getLongExtra("extra_close_count_down", -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landingPageDetails = getArguments().getParcelable("extra_landing_page_details");
        // Converts seconds to milliseconds, e.g. 30 becomes 30000, replacing the 60000 default.
        rewardWaitMillis = (long) (landingPageDetails.getRewardWaitSecond() * 1000);
        advertDetails = landingPageDetails.getAdvertDetails();
        autoCountDown = getArguments().getBoolean("extra_auto_count_down", false);
        hasSoundControl = getArguments().getBoolean("extra_has_sound_control", false);
        // Only rewarded is restored from saved state, and only when the intent did not already
        // report it; progress and close time come only from the intent.
        if (!rewarded && savedInstanceState != null) {
            rewarded = savedInstanceState.getBoolean("state_rewarded", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xlx_voice_fragment_top_mark, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated fragment keeps an earned reward.
        outState.putBoolean("state_rewarded", rewarded);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Uses the same extra names that onAttach and restoreResultExtras read.
     */
    public void putResultExtras(Intent intent) {
        intent.putExtra("extra_rewarded", rewarded);
        intent.putExtra("extra_reward_count_down", rewardCountDown);
        intent.putExtra("extra_close_count_down", closeCountDown);
    }

    /**
     * Needs countDownTextSwitcher from bindViews, so it cannot run before the view exists.
     */
    public void setTipText(CharSequence textString) {
        countDownTextSwitcher.setCurrentText(ButtonEffects.formatText(getContext(), textString));
    }

    /**
     * 修改关闭视图可见性
     */
    public final void setCloseVisible(boolean visible) {
        // With sound control, only the close text and divider are toggled, leaving the rest of
        // closeLayout as it is.
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (hasSoundControl) {
            closeTextView.setVisibility(visibility);
            closeDivider.setVisibility(visibility);
        }else {
            closeLayout.setVisibility(visibility);
        }
    }

    /**
     * The reward shown in the quit dialog; subclasses swap the source.
     */
    public AdReward getAdReward() {
        return RewardCache.fetchRewardForAdvert(advertDetails);
    }

    public void restoreResultExtras(Intent newIntent) {
        // A null intent leaves state unchanged, and missing extras fall back to the current
        // values.
        if (newIntent == null) {
            return;
        }
        rewardCountDown = newIntent.getLongExtra("extra_reward_count_down", rewardCountDown);
        rewarded = newIntent.getBooleanExtra("extra_rewarded", rewarded);
        closeCountDown = newIntent.getLongExtra("extra_close_count_down", closeCountDown);
        // Refreshes close visibility and the tip, but starts no timers.
        setCloseVisible(closeCountDown <= 0);
        updateCountDown(rewardCountDown);
    }

    public void onRewardTick(long countDowned) {
        // Comparing before and after makes the listener and RewardReporter fire only on the call
        // that first reaches the wait, not on later calls.
        boolean wasRewarded = rewarded;
        updateCountDown(countDowned);
        if (!wasRewarded && rewarded) {
            if (rewardListener != null) {
                rewardListener.onReward();
            }
            RewardReporter.reportReward(advertDetails.getOpenLogId(), advertDetails.getAdvertTypeData().getIcpmOne());
        }
    }

    public void startRewardTimer() {
        if (rewarded) return;

        // Runs only for the time still owed: with a 60000 wait and 20000 elapsed the timer lasts
        // 40000, and a tick with 39000 left reports 21000 elapsed.
        rewardTimer = new CountDownTimer(rewardWaitMillis - rewardCountDown, 1000) {
            @Override
            public void onFinish() {
                // Passing the full wait drives updateCountDown into its success branch, which
                // triggers the reward notification.
                onRewardTick(rewardWaitMillis);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDown(rewardWaitMillis - millisUntilFinished);
            }
        };

        rewardTimer.start();
    }

    /**
     * showExitDialog uses pause and replay, and the mute checkbox uses setMuted.
     */
    public interface PlayerControl{
        void setMuted(boolean muted);
        boolean pause();
        void replay();
    }

}
