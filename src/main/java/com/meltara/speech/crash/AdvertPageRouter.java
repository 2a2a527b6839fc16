/*
 * Chooses which landing Activity class to open for an advert, based on its advert type string, its
 * task fields and its material config. resolveTargetActivity checks the type first. Types without
 * their own page fall to resolveMaterialActivity, which picks a coupon or media introduce page
 * when material exists and otherwise hands off to resolveDownloadActivity. That last step tests
 * the type again, along with a stored preference flag and the page card mode. isFullVideoType and
 * isMultipleAdType are separate type tests; RewardCache uses isMultipleAdType to pick its reward
 * request.
 */
package com.meltara.speech.crash;

import android.app.Activity;
import android.text.TextUtils;

import com.meltara.speech.introduce.PageCardModes;
import com.meltara.speech.util.SpHelper;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.SpeechVoiceCouponIntroduceActivity;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.SpeechVoiceMediaIntroduceActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.download.SpeechVoiceDownloadLandingCardActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.download.SpeechVoiceDownloadLandingClockActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.download.SpeechVoiceDownloadLandingWebviewActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.exposure.SpeechVoiceLiveAdActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.mall.SpeechVoiceTiktokMallIntroduceActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.SpeechVoiceDuplicatesExcludeQuestionLandingActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.SpeechVoiceMultipleExternalActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.SpeechVoiceMultiplePrimaryLandingActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.SpeechVoiceMultiplePrimarySingleActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.read.SpeechVoiceReadPaperLandingActivity;

public class AdvertPageRouter {

    /**
     * Returns a class only; the caller starts it. pageDetails and its advert details must be
     * non-null. A null or unknown type string falls through to the material check, since
     * TextUtils.equals treats null as unequal to every literal.
     */
    public static Class<? extends Activity> resolveTargetActivity(LandingPageDetails pageDetails) {
        AdvertDistributeDetails details = pageDetails.getAdvertDetails();
        String type = details.getAdvertType();

        if (TextUtils.equals("2", type)) {
            return SpeechVoiceTiktokMallIntroduceActivity.class;
        } else if (TextUtils.equals("8", type)) {
            // Type "8": task type 2 opens the single-step page, and any other task type opens the
            // external page.
            return details.getAdvertTypeData().getTaskType() == 2
                    ? SpeechVoiceMultiplePrimarySingleActivity.class
                    : SpeechVoiceMultipleExternalActivity.class;
        } else if (TextUtils.equals("3", type)) {
            // Type "3": task type 2, isExperience 1 or readNoReward 1 each force the single-step
            // page. Only when none holds does the material and download chain decide; e.g.
            // taskType 1, isExperience 0 and readNoReward 0 go on to resolveMaterialActivity.
            return details.getAdvertTypeData().getTaskType() == 2 || details.getAdvertTypeData().getIsExperience() == 1
                            || details.getAdvertTypeData().getReadNoReward() == 1
                    ? SpeechVoiceMultiplePrimarySingleActivity.class
                    : resolveMaterialActivity(pageDetails);
        } else if (TextUtils.equals("5", type)) {
            return SpeechVoiceLiveAdActivity.class;
        } else if (TextUtils.equals("7", type)) {
            return SpeechVoiceLiveVideoV2Activity.class;
        } else if (TextUtils.equals("9", type)) {
            return SpeechVoiceLiveVideoH5Activity.class;
        } else if (TextUtils.equals("15", type)) {
            return SpeechVoiceReadPaperLandingActivity.class;
        } else {
            // Every other type, including "0", "1" and null, is routed by the material config.
            return resolveMaterialActivity(pageDetails);
        }
    }

    /**
     * hasMaterial 0 skips the introduce pages entirely. Any other value, not only 1, counts as
     * material present.
     */
    public static Class<? extends Activity> resolveMaterialActivity(LandingPageDetails pageDetails) {
        // 素材信息
        if (pageDetails.getMaterialConfig().getHasMaterial() == 0) {
            return resolveDownloadActivity(pageDetails);
        }

        // Material type 3 gets the coupon page; every other material type gets the media page.
        return pageDetails.getMaterialConfig().getMaterialType() == 3
                ? SpeechVoiceCouponIntroduceActivity.class
                : SpeechVoiceMediaIntroduceActivity.class;
    }

    public static Class<? extends Activity> resolveDownloadActivity(LandingPageDetails pageDetails) {
        AdvertDistributeDetails details = pageDetails.getAdvertDetails();
        String type = details.getAdvertType();

        if (TextUtils.equals("1", type)) {
            return SpeechWebLocationActivity.class;
        } else if (TextUtils.equals("3", type)) {
            // Reads the boolean key duplicates_exclude_question through SpHelper, defaulting to
            // false, so the result can differ between calls if that key is rewritten.
            return SpHelper.getSp().getBoolean("duplicates_exclude_question", false)
                    ? SpeechVoiceDuplicatesExcludeQuestionLandingActivity.class
                    : SpeechVoiceMultiplePrimaryLandingActivity.class;
        } else if (TextUtils.equals("0", type)) {
            // The page card mode is tested for clock first, then web view, then falls back to the
            // card page. If PageCardModes reports both modes for one value, clock wins because it
            // is tested first.
            int pageCardMode = pageDetails.getMaterialConfig().getPageCardMode();
            if (PageCardModes.isClockMode(pageCardMode)) {
                return SpeechVoiceDownloadLandingClockActivity.class;
            } else if (PageCardModes.isWebViewMode(pageCardMode)) {
                return SpeechVoiceDownloadLandingWebviewActivity.class;
            } else {
                return SpeechVoiceDownloadLandingCardActivity.class;
            }
        } else {
            // Unmatched types get the card page, the same page as type "0" with neither mode.
            return SpeechVoiceDownloadLandingCardActivity.class;
        }
    }

    /**
     * The video types: mall video "2", live ad "5", live video "7" and live H5 "9".
     */
    public static boolean isFullVideoType(String adType) {
        // A null adType matches none of the literals and returns false.
        return TextUtils.equals("2", adType) || TextUtils.equals("5", adType)
                || TextUtils.equals("7", adType) || TextUtils.equals("9", adType);
    }

    /**
     * These are the two types that resolveTargetActivity sends through task-type checks;
     * RewardCache uses this test to request an exclusive reward.
     */
    public static boolean isMultipleAdType(String adType) {
        return TextUtils.equals("3", adType) || TextUtils.equals("8", adType);
    }
}
