/*
 * No-op pause, resume and cancel for steps that have nothing to control once started.
 */
package com.meltara.speech.step;

public abstract class BaseStep implements Step {
    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void cancel() {

    }

}
