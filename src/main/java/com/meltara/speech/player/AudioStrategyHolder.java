/*
 * Lazily creates one process-wide ExoAudioStrategy using double-checked locking and returns it to
 * every caller.
 */
package com.meltara.speech.player;

import android.content.Context;

import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;
import com.meltara.speech.voicereadsdk.component.media.video.VideoStrategyHolder;

public class AudioStrategyHolder {

    public volatile static IAudioStrategy instance;

    public volatile static IAudioStrategy audioStrategy;

    /**
     * 获取音频策略
     */
    public static IAudioStrategy getAudioStrategy(Context context) {
        // instance is volatile and is assigned only after init returns, so another thread never
        // sees a strategy that is not yet initialized.
        if (instance == null) {
            synchronized (VideoStrategyHolder.class) {
                if (instance == null) {
                    IAudioStrategy strategy = new ExoAudioStrategy();
                    // Initialized with the application context, so the shared player is not tied
                    // to whichever activity asked first.
                    strategy.init(context.getApplicationContext());
                    instance = strategy;
                }
            }
        }

        return instance;
    }
}
