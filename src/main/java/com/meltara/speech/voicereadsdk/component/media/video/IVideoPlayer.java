/*
 * Video playback contract built on MediaPlayer. A caller inits it with a Context, attaches the
 * views, plays a URL and finally releases it. VideoStrategyHolder returns it already initialised.
 */
package com.meltara.speech.voicereadsdk.component.media.video;

import android.content.Context;
import android.view.TextureView;

import com.meltara.speech.media.MediaPlayer;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

/**
 * 视频播放器：在 MediaPlayer 的基础上加上视频输出与播放地址
 */
public interface IVideoPlayer extends MediaPlayer {

    void init(Context context);

    /**
     * The frames go to textureView, and ratioFrame takes the video's aspect ratio once it is known.
     */
    void setPlayerView(TextureView textureView, AspectRatioFrameLayout ratioFrame);

    /**
     * Prepares the url from the start and plays it.
     */
    void play(String url);

    void release();
}
