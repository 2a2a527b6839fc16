/*
 * Adapts a MediaPlayer to LandingPageFragment.PlayerControl, sending muting to setDeviceMuted and
 * passing pause and replay straight through, including pause's boolean result.
 */
package com.meltara.speech.quit;

import com.meltara.speech.media.MediaPlayer;

public class PlayerControlAdapter implements LandingPageFragment.PlayerControl{

    public final MediaPlayer player;

    public PlayerControlAdapter(MediaPlayer mediaPlayer) {
        player = mediaPlayer;
    }

    @Override
    public void setMuted(boolean muted) {
        player.setDeviceMuted(muted);
    }

    @Override
    public boolean pause() {
        return player.pause();
    }

    @Override
    public void replay() {
        player.replay();
    }
}
