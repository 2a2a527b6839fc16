/*
 * Empty bodies for these media callbacks, so a caller can pass this class or extend it and
 * override only the events it needs.
 */
package com.meltara.speech.media;

import com.meltara.speech.voicereadsdk.component.media.IMediaListener;

public class EmptyMediaListener implements IMediaListener {
    /**
     * 播放回调第X次，0开始
     */
    @Override
    public void onPlayRepeat(int times) {

    }

    /**
     * 播放初始化已就绪
     */
    @Override
    public void onPlayReady() {

    }

    /**
     * 资源缓冲中
     */
    @Override
    public void onPlayBuffering() {

    }

    @Override
    public void onPositionDiscontinuity(long oldPositionMs) {

    }
}
