/*
 * Each call builds a new Exo player and runs init before returning it, so the caller only attaches
 * views and plays.
 */
package com.meltara.speech.voicereadsdk.component.media.video;

import android.content.Context;

/**
 * 视频播放器的入口。每个视频页面持有自己的播放器，并在销毁时 release。
 */
public class VideoStrategyHolder {

    public static IVideoPlayer createVideoPlayer(Context context) {
        IVideoPlayer player = new ExoVideoPlayer();
        player.init(context);
        return player;
    }
}
