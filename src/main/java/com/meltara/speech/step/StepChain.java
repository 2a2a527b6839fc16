/*
 * Runs a list of steps in order: each next() starts the step at index with a fresh chain for index
 * + 1 that shares the same StateBag and ChainState. ChainState records which link started the
 * running step, so cancel, pause or resume on any link reaches that step.
 */
package com.meltara.speech.step;

import android.webkit.ValueCallback;

import java.util.List;

public class StepChain implements Step.Callback {

    public int index;
    public List<Step> steps;
    // 回调状态拥有可播放元素，可以实现搜索“递归”的回调栈
    public ChainState chainState;
    public StateBag state;

    public StepChain(List<Step> steps) {
        this(steps, 0, new StateBag(),  new ChainState());
    }

    public StepChain() {
        index = 0;
        state = new StateBag();
        chainState = new ChainState();
    }

    public StepChain(List<Step> steps, int index, StateBag state, ChainState chainState) {
        this.index = index;
        this.steps = steps;
        this.chainState = chainState;
        this.state = state;
    }

    @Override
    public void cancel() {
        state.cancelled = true;
        dispatch(new ValueCallback<Playable>() {
            @Override
            public void onReceiveValue(Playable value) {
                value.cancel();
            }
        });
    }

    @Override
    public void resume() {
        dispatch(new ValueCallback<Playable>() {
            @Override
            public void onReceiveValue(Playable value) {
                value.resume();
            }
        });
    }

    @Override
    public void pause() {
        dispatch(new ValueCallback<Playable>() {
            @Override
            public void onReceiveValue(Playable value) {
                value.pause();
            }
        });
    }
    

    /**
     * Example: root (index 0) starts step 0, whose end calls child.next(), which starts step 1.
     * root.pause() then finds child in chainState and calls child.pause(), which finds itself and
     * pauses steps[1]. Before the first next(), nothing is reached.
     */
    public final void dispatch(ValueCallback<Playable> acceptCallback) {
        Playable cb = chainState.chain;
        if (cb != null) {
            if (cb == this) {
                if (index < steps.size()) {
                    cb = steps.get(index);
                } else {
                    return;
                }
            }
            acceptCallback.onReceiveValue(cb);
        }
        
    }

    public void next() {
        if (state.cancelled) {
            return;
        }
        // Past the last step nothing starts, and chainState keeps pointing at the last link that
        // started a step.
        if (index < steps.size()) {
            Step step = steps.get(index);
            StepChain stepChain = new StepChain(steps, index + 1, state, chainState);
            chainState.chain = this;
            step.start(stepChain);
        }
    }
    
    
    public static class ChainState {
        public StepChain chain;
    }
    
}
