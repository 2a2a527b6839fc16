/*
 * Adds video output to the Exo audio player: frames go to a TextureView, and a size listener keeps
 * the frame's aspect ratio in step with the video.
 */
package com.meltara.speech.voicereadsdk.component.media.video;

import android.content.Context;
import android.view.TextureView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;
import com.meltara.speech.player.ExoAudioStrategy;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

/**
 * ExoPlayer 实现的视频播放器：播放、监听与错误处理同音频播放器，另把画面交给 TextureView 并按视频宽高比调整外框
 */
public class ExoVideoPlayer extends ExoAudioStrategy implements IVideoPlayer {

    public AspectRatioFrameLayout ratioFrame;

    public final Player.Listener sizeListener = new Player.Listener() {
        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // A zero height means the size is not known yet.
            if (ratioFrame != null && videoSize.height > 0) {
                // Uses the display ratio, width times pixel ratio over height: 1440x1080 with
                // pixel ratio 4/3 gives 1920/1080, about 1.78.
                ratioFrame.setAspectRatio(videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height);
            }
        }
    };

    @Override
    public void init(Context context) {
        super.init(context);
        player.addListener(sizeListener);
    }

    @Override
    public void setPlayerView(TextureView textureView, AspectRatioFrameLayout ratioFrame) {
        this.ratioFrame = ratioFrame;
        player.setVideoTextureView(textureView);
    }

    @Override
    public void release() {
        player.removeListener(sizeListener);
        release(context);
        // Cleared last, so a size event arriving after release hits the null check and does
        // nothing.
        ratioFrame = null;
    }
}
