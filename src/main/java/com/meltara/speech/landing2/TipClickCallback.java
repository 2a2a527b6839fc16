/*
 * Runs when the slogan highlight of the voice-read step ends. It shows the configured success text
 * and success tip. The chain then advances either when the slogan audio finishes or, if there is
 * no audio, after a fixed delay. HideTipRunnable and TipPlayMediaListener reach the presenter and
 * chain callback through this object.
 */
package com.meltara.speech.landing2;

import android.text.TextUtils;
import android.view.View;

import com.meltara.speech.step.Step.Callback;
import com.meltara.speech.util.ButtonEffects;
import com.meltara.speech.util.TipsUtil;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.RedPackageTipsConfig;
import com.meltara.speech.voicereadsdk.ui.widget.XfermodeTextView;

public class TipClickCallback implements XfermodeTextView.AnimListener {

    public final VoiceReadPresenter presenter;
    public final RedPackageTipsConfig config;
    public final String text;
    public final Callback callback;

    public TipClickCallback(VoiceReadPresenter presenter,
                            RedPackageTipsConfig config,
                            String text,
                            Callback callback) {
        this.presenter = presenter;
        this.config = config;
        this.text = text;
        this.callback = callback;
    }

    /**
     * Shows the success texts, then plays the slogan audio (text) or waits 1000 ms before the hint
     * is hidden and the chain moves on.
     */
    @Override
    public void onAnimEnd() {
        // presenter.activity is the context used for formatting and must be non-null at this
        // point.
        presenter.tipsTextView.setText(ButtonEffects.formatText(presenter.activity, config.getSuccess()));
        presenter.tipsTextView.setVisibility(View.VISIBLE);
        TipsUtil.show(presenter.tipsView, presenter.readPackageConfig.getPageTipsConfig(), "tip_success");
        // TextUtils.isEmpty treats null and "" alike, so a missing slogan URL takes the delayed
        // branch.
        if (TextUtils.isEmpty(text)) {
            presenter.handler.postDelayed(new HideTipRunnable(this), 1000);
        } else {
            // The listener is set before play, so the end of this playback reaches
            // TipPlayMediaListener.
            presenter.audioStrategy.setMediaListener(new TipPlayMediaListener(this));
            presenter.audioStrategy.play(text);
        }
    }

}
