/*
 * Translates Player.Listener events into IMediaListener calls. The ended flag lets idle, ended and
 * error report onPlayEnd at most once per playback, until READY or resetEnded() arms it again; the
 * codes are 0 for a normal end, -1 for idle and the PlaybackException's error code for a failure.
 * Each automatic transition, such as a loop into the next repetition, reports a rising repeat
 * count.
 */
package com.meltara.speech.media;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.meltara.speech.voicereadsdk.component.media.IMediaListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerListener implements Player.Listener {

    /**
     * Each callback reads this into a local once, so a clearListener() during the call cannot null
     * it between the check and the use.
     */
    public IMediaListener listener;
    public final AtomicBoolean ended = new AtomicBoolean(false);
    /**
     * 播放回调总次数
     */
    public int repeatCount;

    public PlayerListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void resetEnded() {
        ended.set(false);
    }

    public final void notifyPlayEnd(int code) {
        if (listener != null && ended.compareAndSet(false, true)) {
            listener.onPlayEnd(code);
        }
    }

    public void clearListener(IMediaListener listener) {
        this.listener = null;
        ended.set(false);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPositionInfo, Player.PositionInfo newPositionInfo, int reason) {
        IMediaListener localListener = this.listener;
        if (Player.DISCONTINUITY_REASON_AUTO_TRANSITION == reason && localListener != null) {
            // Post-increment: the first repeat reports 0, the second 1, and nothing here resets
            // the count.
            localListener.onPlayRepeat(repeatCount++);
        }

        if (localListener != null) {
            localListener.onPositionDiscontinuity(oldPositionInfo.positionMs);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        IMediaListener localListener = this.listener;
        if (localListener == null)  return;

        switch (state) {
            // 状态停止也是播放结束
            case Player.STATE_IDLE : {
                // Only the first of idle, ended or error since the last READY reports an end; an
                // error followed by idle gives a single onPlayEnd with the error code.
                if (ended.compareAndSet(false, true)) {
                    localListener.onPlayEnd(-1);
                }
                break;
            }
            case Player.STATE_BUFFERING : {
                localListener.onPlayBuffering();
                break;
            }
            case Player.STATE_READY : {
                ended.set(false);
                localListener.onPlayReady();
                break;
            }
            case Player.STATE_ENDED : {
                notifyPlayEnd(0);
                break;
            }
            default: break;
        }
        
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        notifyPlayEnd(error.errorCode);
    }
    
}
