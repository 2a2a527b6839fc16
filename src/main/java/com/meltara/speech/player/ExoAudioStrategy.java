/*
 * Wraps a single ExoPlayer behind IAudioStrategy, loading each URL as a progressive media source
 * and forwarding player events to one IMediaListener through a PlayerListener adapter. init must
 * run before the other calls because it builds the player. release tears the player down and
 * clears the context, so the next init builds a new one. The adapter is registered once and only
 * its inner listener is swapped, so components can take turns listening without stacking player
 * listeners.
 */
package com.meltara.speech.player;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.meltara.speech.media.PlayerListener;
import com.meltara.speech.voicereadsdk.component.media.IMediaListener;
import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;

public class ExoAudioStrategy implements IAudioStrategy {

    public Context context;

    public SimpleExoPlayer player;
    public AudioAttributes audioAttributes;

    public PlayerListener listenerAdapter;

    public String currentUrl;

    @Override
    public void clearMediaListener(IMediaListener listener) {
        // Clears only when the adapter still wraps this exact listener, so a component that has
        // been replaced cannot remove its successor's listener.
        if (listenerAdapter != null && listenerAdapter.listener == listener) {
            listenerAdapter.clearListener(null);
        }
    }

    @Override
    public void init(Context context) {
        // A later init on a live instance keeps the existing player; it only detaches the listener
        // adapter and switches the context.
        if (this.context != null) {
            if (listenerAdapter != null) {
                player.removeListener(listenerAdapter);
                listenerAdapter = null;
            }

            this.context = context;

            return;
        }

        this.context = context;

        //音频属性
        audioAttributes = new AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build();

        player = new SimpleExoPlayer.Builder(this.context).build();
        // Passing false leaves audio focus unhandled by the player, and the next line stops the
        // player from pausing when headphones are unplugged.
        player.setAudioAttributes(audioAttributes, false);
        player.setHandleAudioBecomingNoisy(false);
    }

    @Override
    public void setMediaListener(IMediaListener listener) {
        // The first non-null listener creates and registers the adapter; a null listener before
        // that point changes nothing.
        if (listenerAdapter == null) {
            if (listener != null) {
                listenerAdapter = new PlayerListener(listener);
                player.addListener(listenerAdapter);
            }

            return;
        }

        //设置代理内的listener
        listenerAdapter.listener = listener;
        listenerAdapter.ended.set(false);
    }

    @Override
    public void setMediaUrl(String url) {
        if (listenerAdapter != null) {
            listenerAdapter.resetEnded();
        }
        ProgressiveMediaSource source;
        // Without a context, that is before init or after release, no source can be built. An
        // unexpected ExoPlaybackException is then passed to the adapter's onPlayerError, and
        // currentUrl keeps its old value.
        if (context == null) {
            source = null;
        } else {
            DefaultBandwidthMeter meter = new DefaultBandwidthMeter.Builder(context).build();
            // Connect and read timeouts are both 15 s, and redirects between http and https are
            // followed.
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent("exoplayer-codelab")
                    .setConnectTimeoutMs(15000)
                    .setReadTimeoutMs(15000)
                    .setAllowCrossProtocolRedirects(true);
            // DefaultDataSourceFactory uses the HTTP factory for network URIs and still handles
            // local ones such as files.
            DefaultDataSourceFactory dataFactory = new DefaultDataSourceFactory(context, meter, dataSourceFactory);
            source = new ProgressiveMediaSource.Factory(dataFactory).createMediaSource(new MediaItem.Builder().setUri(url).build());
        }

        if (source == null) {
            if (listenerAdapter != null) {
                listenerAdapter.onPlayerError(ExoPlaybackException.createForUnexpected(new RuntimeException(), 1003));
            }
            return;
        }
        currentUrl = url;

        player.setMediaSource(source);
        player.prepare();
    }

    @Override
    public boolean canPlay() {
        // Any state other than idle counts, so buffering, ready and ended all return true.
        return player.getPlaybackState() != Player.STATE_IDLE;
    }

    @Override
    public String getCurrentPlayUrl() {
        return currentUrl;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean pause() {
        // Returns whether playback was requested before pausing, for example true while buffering
        // toward play, so a caller can decide whether to resume.
        boolean playWhenReady = player.getPlayWhenReady();
        player.pause();
        return playWhenReady;
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void play(String url) {
        // A playing clip is stopped before the new source is set and prepared.
        if (player.isPlaying()) {
            player.stop();
        }
        setMediaUrl(url);
        player.play();
    }

    @Override
    public void release(Context context) {
        // Only the context that last ran init may release the player; a call from any other
        // context is ignored.
        if (this.context != context) {
            return;
        }
        if (listenerAdapter != null) {
            player.removeListener(listenerAdapter);
            listenerAdapter = null;
        }
        player.release();
        this.context = null;
    }

    @Override
    public void replay() {
        int suppressionReason = player.getPlaybackSuppressionReason();
        // Skips play when the player is already playing or when playback is held back by a
        // transient audio focus loss.
        if (player.isPlaying() || suppressionReason == Player.PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS) {
            return;
        }
        player.play();
    }

    @Override
    public void setDeviceMuted(boolean muted) {
        // Mutes only this player, by setting its volume to 0 or 1, not the device.
        player.setVolume(muted ? 0 : 1);
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        // REPEAT_MODE_OFF REPEAT_MODE_ONE REPEAT_MODE_ALL
        player.setRepeatMode(repeatMode);
    }

    @Override
    public void stop() {
        // The URL is cleared even when nothing is playing. A playback still loading is stopped too,
        // so it cannot start once its buffering ends.
        currentUrl = null;
        if (player.getPlayWhenReady()) {
            player.stop();
        }
    }
}
