/*
 * Holds the state that the voice guide's step listeners share: the host activity, one overlay
 * built for it, the audio player and the quit-dialog config that picks each step's audio.
 * Listeners read these fields as they chain, and release tears the guide down.
 */
package com.meltara.speech.landing;

import android.app.Activity;

import com.meltara.speech.livevideo2.GuideOverlay;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.GlobalQuitDialogConfig;
import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;

public class GuideController {

    public final Activity activity;
    public final GuideOverlay guideOverlay;
    public final GlobalQuitDialogConfig quitDialogConfig;
    public final IAudioStrategy audioStrategy;
    public AdvertDistributeDetails advertDetails;

    public GuideController(Activity activity,
                           IAudioStrategy audioStrategy,
                           AdvertDistributeDetails data) {
        this.activity = activity;
        this.audioStrategy = audioStrategy;
        this.advertDetails = data;
        quitDialogConfig = advertDetails.getReadPackageConfig().getQuitDialogConfig();
        guideOverlay = new GuideOverlay.Builder(activity).build();
    }

    public void release() {
        // An overlay with no parent is not on screen, so release then does nothing. The listener
        // is cleared before stop, so no step listener can advance the guide afterwards.
        boolean isShowing = guideOverlay.getParent() != null;
        if (isShowing) {
            guideOverlay.detach(activity);
            audioStrategy.setMediaListener(null);
            audioStrategy.stop();
        }
    }
}
