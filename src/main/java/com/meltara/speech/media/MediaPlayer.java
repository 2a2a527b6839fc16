/*
 * Playback contract for media players: duration and position in milliseconds, play, pause and
 * replay, mute and repeat mode, and one IMediaListener that is set and later cleared to receive
 * callbacks.
 */
package com.meltara.speech.media;

import com.meltara.speech.voicereadsdk.component.media.IMediaListener;

public interface MediaPlayer {
    /**
     * 获取播放视频持续的时间，单位：毫秒
     */
    long getDuration();

    /**
     * 获取当前播放到第几毫秒了
     */
    long getCurrentPosition();

    /**
     * 是否播放中
     *
     * @return 不在播放视频中，返回false
     */
    boolean isPlaying();

    /**
     * 暂停播放
     *
     * @return 是否成功暂停
     */
    boolean pause();

    /**
     * 开始播放
     */
    void play();

    void replay();

    /**
     * 是否可以播放
     */
    boolean canPlay();

    void setMediaListener(IMediaListener listener);

    /**
     * 清理回调
     */
    void clearMediaListener(IMediaListener listener);

    void setDeviceMuted(boolean isMuted);

    /**
     * @param mode 播放模式
     */
    void setRepeatMode(int mode);
}
