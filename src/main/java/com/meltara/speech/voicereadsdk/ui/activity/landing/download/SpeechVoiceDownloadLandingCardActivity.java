/*
 * Turns the introduce page into a final download landing page: the same introduce fragment, no
 * next step, and a top bar chosen by how the page was opened. When opened for result, it uses a
 * LandingExitFragment with sound control off and auto countdown on, reusing it after recreation.
 * On back it returns that bar's countdown state as RESULT_OK. When opened plainly, it attaches the
 * ordinary LandingPageFragment.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meltara.speech.quit.LandingExitFragment;
import com.meltara.speech.quit.LandingPageFragment;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.SpeechVoiceMediaIntroduceActivity;

/**
 * 下载落地页（卡片样式）：与介绍页相同的下载互动片段，顶部为落地页奖励栏，没有下一步。
 * Opened for result (as an introduce page's next step) its top bar is a LandingExitFragment, and
 * going back hands the countdown state to the opener.
 */
public class SpeechVoiceDownloadLandingCardActivity extends SpeechVoiceMediaIntroduceActivity {

    @Override
    public LandingPageFragment attachTopFragment() {
        // getCallingActivity is null when the page was started without startActivityForResult, as
        // with startNextStep(true).
        if (getCallingActivity() == null) {
            return LandingPageFragment.attachTo(getSupportFragmentManager(), R.id.xlx_voice_fl_top_mark, landingPageDetails);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.xlx_voice_fl_top_mark);
        // After recreation the existing fragment is taken as it is.
        if (fragment instanceof LandingPageFragment) {
            return (LandingPageFragment) fragment;
        }
        // The same arguments attachTo gives.
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_landing_page_details", landingPageDetails);
        arguments.putBoolean("extra_has_sound_control", false);
        arguments.putBoolean("extra_auto_count_down", true);
        LandingExitFragment exitFragment = new LandingExitFragment();
        exitFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.xlx_voice_fl_top_mark, exitFragment).commit();
        return exitFragment;
    }

    @Override
    public void onBackPressed() {
        // Only a caller waiting for a result gets the state, and setResult must run before super
        // finishes the page.
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            landingPageFragment.putResultExtras(data);
            setResult(Activity.RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    public Intent createNextStepIntent() {
        // null removes the parent's swipe listener and makes its startNextStep do nothing.
        return null;
    }
}
