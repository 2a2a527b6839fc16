/*
 * Click handler that starts the download flow through DownloadLauncher for the landing page shown
 * by the held activity.
 */
package com.meltara.speech.landing4;

import android.view.View;

import com.meltara.speech.util.DownloadLauncher;
import com.meltara.speech.util.SimpleClickListener;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.SpeechVoiceDuplicatesExcludeQuestionLandingActivity;

public class DownloadClickListener extends SimpleClickListener {

    public final SpeechVoiceDuplicatesExcludeQuestionLandingActivity activity;

    public DownloadClickListener(SpeechVoiceDuplicatesExcludeQuestionLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewClick(View v) {
        // The activity's appDownloader and landingPageDetails are read at click time, not at
        // construction; the last argument tags this click for the launcher.
        DownloadLauncher.launch(activity, activity.appDownloader, activity.landingPageDetails, "landing_download_click");
    }
}
