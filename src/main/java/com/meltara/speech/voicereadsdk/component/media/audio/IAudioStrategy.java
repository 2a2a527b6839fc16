/*
 * Audio playback contract that adds setup, URL handling, playing, stopping and release to
 * MediaPlayer; init and release both take a Context.
 */
package com.meltara.speech.voicereadsdk.component.media.audio;

import android.content.Context;

import com.meltara.speech.media.MediaPlayer;

/**
 * 音频播放策略
 */
public interface IAudioStrategy extends MediaPlayer {

    void init(Context context);

    void setMediaUrl(String url);

    String getCurrentPlayUrl();

    /**
     * 播放指定地址，支持 asset:/// 资源
     */
    void play(String url);

    void release(Context context);

    void stop();
}
