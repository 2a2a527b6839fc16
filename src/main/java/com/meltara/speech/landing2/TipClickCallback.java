package com.meltara.speech.landing2;

import com.meltara.speech.step.Step.Callback2;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.RedPackageTipsConfig;
import com.meltara.speech.voicereadsdk.ui.widget.XfermodeTextView;

/**
 * Holds the presenter, tips config, text and callback. HideTipRunnable and TipPlayMediaListener
 * read the presenter and callback from here when the hint is done.
 */
public class TipClickCallback implements XfermodeTextView.AnimListener {

    public final VoiceReadPresenter presenter;
    public final RedPackageTipsConfig config;
    public final String text;
    public final Callback2 callback;

    public TipClickCallback(VoiceReadPresenter presenter,
                            RedPackageTipsConfig config,
                            String text,
                            Callback2 callback) {
        this.presenter = presenter;
        this.config = config;
        this.text = text;
        this.callback = callback;
    }
    
}
