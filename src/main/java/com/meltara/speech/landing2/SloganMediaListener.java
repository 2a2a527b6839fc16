/*
 * Keeps the slogan highlight in step with the slogan audio during the red-packet step, and
 * finishes the step when playback ends.
 */
package com.meltara.speech.landing2;

import com.meltara.speech.media.EmptyMediaListener;
import com.meltara.speech.step.Step.Callback;

public class SloganMediaListener extends EmptyMediaListener {

    public final RedPackagePresenter presenter;
    public final Callback callback;

    public SloganMediaListener(RedPackagePresenter presenter, Callback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onPlayReady() {
        long duration = presenter.audioStrategy.getDuration();
        // Spreads the audio over the slogan length plus two slots; for example, 3000 ms and a
        // 10-character slogan give 3000 / 12 = 250 ms per character.
        int eachTextTime = (int) duration / (presenter.advertDetails.getReadPackageConfig().getSlogan().length() + 2);
        presenter.sloganView.setEachTextTime(eachTextTime);
        presenter.sloganView.apply(null);
    }

    @Override
    public void onPlayEnd(int code) {
        // Detaches itself before showing success, so playback that comes later does not reach this
        // listener.
        presenter.audioStrategy.clearMediaListener(this);

        RedPackagePresenter.showSuccess(presenter, callback);
    }
}
