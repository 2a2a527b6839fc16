/*
 * start() hands each step the callback through which the chain continues and controls reach the
 * running step.
 */
package com.meltara.speech.step;

/**
 * 动画步骤
 */
public interface Step extends Playable {

    void start(Step.Callback callback);

    interface Callback extends Playable {

    }
}
