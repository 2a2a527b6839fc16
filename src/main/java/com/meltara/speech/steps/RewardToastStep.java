/*
 * Chain step that shows a RewardToastDialog with "+" and the reward info plus the given icon.
 * After 2000 ms on the main handler, it stores the toast's content view under "key_start_view" for
 * CoinFlyStep and advances the chain.
 */
package com.meltara.speech.steps;

import android.content.Context;

import com.meltara.speech.step.BaseStep;
import com.meltara.speech.step.Step;
import com.meltara.speech.step.StepChain;
import com.meltara.speech.crash.MainThreadHandler;
import com.meltara.speech.dialog.RewardToastDialog;
import com.meltara.speech.voicereadsdk.bean.AdReward;

public class RewardToastStep extends BaseStep {

    public final Context context;
    public final AdReward reward;
    public final int rewardIconRes;

    public RewardToastStep(Context context, AdReward reward, int rewardIconRes) {
        this.context = context;
        this.reward = reward;
        this.rewardIconRes = rewardIconRes;
    }

    @Override
    public void start(Step.Callback callback) {
        RewardToastDialog toast = new RewardToastDialog(context);
        toast.rewardTextView.setText(String.format("+%s", reward.getRewardInfo()));
        toast.rewardIconView.setImageResource(rewardIconRes);
        toast.show();
        MainThreadHandler.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((StepChain) callback).state.extras.put("key_start_view", toast.contentView);
                ((StepChain) callback).next();
                // Dismissed only after the content view is stored and next() is called, so the
                // dialog is still showing when the chain moves on to a step that reads that view's
                // screen position.
                toast.dismiss();
            }
        }, 2000L);
    }
}
