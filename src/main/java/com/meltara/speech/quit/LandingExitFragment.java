/*
 * Landing page variant that, when sound control is on and no reward has been earned, finishes its
 * activity and hands its progress back as the result, instead of exiting or showing a quit dialog.
 */
package com.meltara.speech.quit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltara.speech.util.page.exit.ExitNavigator;

public class LandingExitFragment extends LandingPageFragment {

    public static final int NO_ANIMATION = 0;

    @Override
    public void quit() {
        //有声音且没有奖励不弹出退出
        if (hasSoundControl && !rewarded) {
            Intent intent = new Intent();
            // Uses the same extra names that onAttach reads from the activity intent, so a later
            // page can resume the reward and close countdowns.
            putResultExtras(intent);
            getActivity().setResult(Activity.RESULT_OK ,intent);
            getActivity().finish();
            getActivity().overridePendingTransition(NO_ANIMATION, NO_ANIMATION);
            return;
        }

        if (landingPageDetails.getPageQuitDialogIsShow() == 0) {
            ExitNavigator.exit();
        }else {
            showQuitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasSoundControl) {
            //启动自动计时
            autoCountDown = true;
            // Sound control stays enabled only if soundControl is already non-null when onCreate
            // runs; otherwise bindViews hides the mute and divider views.
            hasSoundControl = soundControl != null;
        }
    }
}
