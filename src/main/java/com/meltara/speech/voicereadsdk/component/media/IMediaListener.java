/*
 * Callbacks a player uses to report repeats, readiness, buffering, position jumps and the end of
 * playback; only onPlayEnd has a default empty body, so implementers may skip it.
 */
package com.meltara.speech.voicereadsdk.component.media;

/**
 * 播放回调
 */
public interface IMediaListener {

    /**
     * 播放回调第X次，0开始
     */
    void onPlayRepeat(int times);

    /**
     * 播放初始化已就绪
     */
    void onPlayReady();

    /**
     * 资源缓冲中
     */
    void onPlayBuffering();

    void onPositionDiscontinuity(long oldPositionMs);

    /**
     * 播放结束：0 播放完成，-1 停止，其他为播放错误码
     */
    default void onPlayEnd(int code) {

    }
}
