/*
 * Counts down to opening a custom voice image automatically, writing each remaining second into a
 * text view from the red-package tips template. The timer is built in the constructor, and start
 * both advances the step chain and starts the timer. An open listener registered in start cancels
 * the timer and drops the reference.
 */
package com.meltara.speech.landing2;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.meltara.speech.step.BaseStep;
import com.meltara.speech.step.Step;
import com.meltara.speech.step.StepChain;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.RedPackageTipsConfig;
import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;
import com.meltara.speech.util.ButtonEffects;

/** 把倒计时文案设置给按钮 */
public class CountdownTipController extends BaseStep {

    public LifecycleCountDownTimer countDownTimer;
    
    public final XlxVoiceCustomVoiceImage voiceImage;

    @Override
    public void start(Step.Callback callback) {
        ((StepChain) callback).next();

        voiceImage.openListeners.add(new XlxVoiceCustomVoiceImage.OnOpenListener() {
            @Override
            public void onOpen() {
                // The null check together with the nulling below means only the first open touches
                // the timer; later opens skip this block.
                if (countDownTimer != null) {
                    countDownTimer.notifyFinish = false;
                    countDownTimer.cancel();
                }
                countDownTimer = null;
            }
        });

        countDownTimer.start();
    }

    public CountdownTipController(
            Lifecycle lifecycle, final Context context, AdvertDistributeDetails details,
            final XlxVoiceCustomVoiceImage voiceImage, final TextView textView
    ) {
        this.voiceImage = voiceImage;

        final RedPackageTipsConfig tipsConfig = details.getReadPackageConfig().getRedPackageTipsConfig();
        // The duration is autoOpenSecond times 1000L, computed as a long; for example, 5 seconds
        // gives 5000 ms.
        countDownTimer = new LifecycleCountDownTimer(lifecycle, details.getReadPackageConfig().getAutoOpenSecond() * 1000L) {
            @Override
            public void onTick(String strSecond) {
                // Fills the ${duration} placeholder of the start tip with the tick's second
                // string, so "Opens in ${duration}s" with "3" gives "Opens in 3s", before
                // ButtonEffects formats it.
                String text = tipsConfig.getStart().replace("${duration}", strSecond);
                textView.setText(ButtonEffects.formatText(context, text));
            }

            @Override
            public void onFinish() {
                // Opening the image also fires the open listener added in start.
                voiceImage.open();
            }
        };
    }
}
