/*
 * Landing page variant whose quit path offers the reward quit dialog whether or not a reward was
 * earned, unless skipDialog is set. The dialog is bound to the secondary reward and, for some type
 * "3" adverts, gets an extra title image. Quit click events carry the install state of the
 * advertised app instead of the processing flag, and simple tasks rotate the success and task
 * tips.
 */
package com.meltara.speech.quit;

import android.text.TextUtils;
import android.view.View;

import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.image.ImageLoader;
import com.meltara.speech.dialog.RewardQuitDialog;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;
import com.meltara.speech.voicereadsdk.bean.resp.landing.RewardTipsConfig;
import com.meltara.speech.util.ButtonEffects;
import com.meltara.speech.util.page.exit.ExitNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class RewardQuitFragment extends LandingPageFragment {

    public static final int NO_ANIMATION = 0;
    /**
     * When true, quitting exits directly with no dialog.
     */
    public boolean skipDialog;


    @Override
    public void showQuitDialog() {
        if (!skipDialog) {
            createQuitDialog();
        }else {
            ExitNavigator.exit();
        }
    }

    @Override
    public RewardQuitDialog createQuitDialog() {
        RewardQuitDialog quitDialog = new RewardQuitDialog(getContext());
        quitDialog.bind(landingPageDetails.getAdvertTypeConfig().getQuitDialogConfig(), getAdReward());
        showExitDialog(quitDialog);

        AdvertDistributeDetails advertDetails = landingPageDetails.getAdvertDetails();
        AdvertTypeData advertTypeData = advertDetails.getAdvertTypeData();
        // The title image is added only for type "3" adverts that are not task type 2, not
        // experience adverts and not flagged readNoReward.
        boolean isTimeLeftAdvert = TextUtils.equals(advertDetails.getAdvertType(), "3") && advertTypeData.getTaskType() != 2 && advertTypeData.getIsExperience() != 1 && advertTypeData.getReadNoReward() != 1;
        if (isTimeLeftAdvert) {
            // Loaded after showExitDialog, so it goes into a dialog that is already shown.
            ImageLoader.getInstance().loadImage(getContext(), R.drawable.xlx_voice_quit_diloag_reward_title, quitDialog.rewardTitleImage);
        }
        return quitDialog;
    }

    @Override
    public Map<String, Object> getStatusMap() {
        AdvertDistributeDetails advertDetails = landingPageDetails.getAdvertDetails();
        AppDownloader downloader = AppDownloader.obtain(getContext(), advertDetails.getAdId(), advertDetails.getLogId(), advertDetails.getPackageName());
        int packageStatus;
        if (downloader.isInstalled()) {
            packageStatus = 3;
        } else if (downloader.isApkReady()) {
            packageStatus = 2;
        } else {
            packageStatus = 1;
        }
        return Collections.singletonMap("packageStatus", packageStatus);
    }

    @Override
    public void bindViews(View root) {
        // super.bindViews sets its own tip first; both branches below replace it.
        super.bindViews(root);
        if (RewardCache.isSimpleTask(advertDetails.getAdvertTypeData())) {
            ArrayList<CharSequence> strings = new ArrayList<>();
            RewardTipsConfig rewardTipsConfig = landingPageDetails.getRewardTipsConfig();
            strings.add(ButtonEffects.formatText(getContext(), rewardTipsConfig.getCountdownSuccessTips()));
            strings.add(ButtonEffects.formatText(getContext(), rewardTipsConfig.getTaskTips()));
            countDownTextSwitcher.setTextList(strings);
        } else {
            setTipText(landingPageDetails.getRewardTipsConfig().getTaskTips());
        }
    }

    @Override
    public AdReward getAdReward() {
        return RewardCache.fetchSecondaryReward(advertDetails);
    }
}
