package com.meltara.speech.step;

/**
 * 动画步骤
 */
public interface Step extends Playable {

    void start2(Step.Callback2 callback);

    interface Callback2 extends Playable {

    }
}
