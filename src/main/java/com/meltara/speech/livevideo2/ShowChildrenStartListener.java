/*
 * When the coin AnimatorSet starts, sets every child of the reward view to full opacity. All coins
 * appear together, even though each coin's own animator waits out a separate start delay.
 */
package com.meltara.speech.livevideo2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRewardView;

public class ShowChildrenStartListener extends AnimatorListenerAdapter {

    public final XlxVoiceRewardView view;

    public ShowChildrenStartListener(XlxVoiceRewardView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // 再显示所有金币
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setAlpha(1);
        }
    }
}
