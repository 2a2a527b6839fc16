/*
 * Playback controls shared by steps and by the chain callbacks that route them to the running
 * step.
 */
package com.meltara.speech.step;

public interface Playable {
    void resume();

    void pause();

    void cancel();
}
