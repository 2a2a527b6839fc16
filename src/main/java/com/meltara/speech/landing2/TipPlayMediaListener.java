/*
 * Finishes the voice-read step once the success audio ends: it detaches itself from the audio
 * strategy, hides the hint view and advances the chain through the callback held by
 * TipClickCallback.
 */
package com.meltara.speech.landing2;

import android.view.View;

import com.meltara.speech.media.EmptyMediaListener;
import com.meltara.speech.step.StepChain;

public class TipPlayMediaListener extends EmptyMediaListener {

    public final TipClickCallback holder;

    public TipPlayMediaListener(TipClickCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onPlayEnd(int code) {
        holder.presenter.audioStrategy.clearMediaListener(this);

        holder.presenter.hintView.setVisibility(View.GONE);

        ((StepChain) holder.callback).next();
    }

}
