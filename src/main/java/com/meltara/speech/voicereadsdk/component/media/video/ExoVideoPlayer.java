package com.meltara.speech.voicereadsdk.component.media.video;

import android.content.Context;
import android.view.TextureView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.meltara.speech.media.PlayerListener;
import com.meltara.speech.voicereadsdk.component.media.IMediaListener;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

/**
 * ExoPlayer 实现的视频播放器
 */
public class ExoVideoPlayer implements IVideoPlayer {

    public Context context;

    public SimpleExoPlayer player;

    public PlayerListener listenerAdapter;

    public AspectRatioFrameLayout ratioFrame;

    public final Player.Listener sizeListener = new Player.Listener() {
        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // A zero height means the size is not known yet.
            if (ratioFrame != null && videoSize.height > 0) {
                ratioFrame.setAspectRatio(videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height);
            }
        }
    };

    @Override
    public void init(Context context) {
        this.context = context;
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(sizeListener);
    }

    @Override
    public void setPlayerView(TextureView textureView, AspectRatioFrameLayout ratioFrame) {
        this.ratioFrame = ratioFrame;
        player.setVideoTextureView(textureView);
    }

    /**
     * The adapter is registered once; a later listener only replaces its target.
     */
    @Override
    public void setMediaListener(IMediaListener listener) {
        if (listenerAdapter == null) {
            listenerAdapter = new PlayerListener(listener);
            player.addListener(listenerAdapter);
            return;
        }
        listenerAdapter.listener = listener;
        listenerAdapter.ended.set(false);
    }

    @Override
    public void clearMediaListener(IMediaListener listener) {
        if (listenerAdapter != null && listenerAdapter.listener == listener) {
            listenerAdapter.clearListener(null);
        }
    }

    /**
     * A load or playback failure reaches the listener as onPlayEnd with the player's error code.
     */
    @Override
    public void play(String url) {
        if (listenerAdapter != null) {
            listenerAdapter.resetEnded();
        }
        DefaultBandwidthMeter meter = new DefaultBandwidthMeter.Builder(context).build();
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                .setConnectTimeoutMs(15000)
                .setReadTimeoutMs(15000)
                .setAllowCrossProtocolRedirects(true);
        DefaultDataSourceFactory dataFactory = new DefaultDataSourceFactory(context, meter, dataSourceFactory);
        player.setMediaSource(new ProgressiveMediaSource.Factory(dataFactory)
                .createMediaSource(new MediaItem.Builder().setUri(url).build()));
        player.prepare();
        player.play();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean pause() {
        boolean playWhenReady = player.getPlayWhenReady();
        player.pause();
        return playWhenReady;
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void replay() {
        if (!player.isPlaying()) {
            player.play();
        }
    }

    @Override
    public boolean canPlay() {
        return player.getPlaybackState() != Player.STATE_IDLE;
    }

    @Override
    public void setDeviceMuted(boolean isMuted) {
        player.setVolume(isMuted ? 0 : 1);
    }

    @Override
    public void setRepeatMode(int mode) {
        player.setRepeatMode(mode);
    }

    @Override
    public void release() {
        if (listenerAdapter != null) {
            player.removeListener(listenerAdapter);
            listenerAdapter = null;
        }
        player.removeListener(sizeListener);
        player.release();
        ratioFrame = null;
    }
}
