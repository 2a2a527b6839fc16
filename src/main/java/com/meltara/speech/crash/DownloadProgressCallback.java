/*
 * Shows app download state on a vertical text switcher. A progress update draws a coloured bar and
 * a downloading label, a pause shows the saved percentage, and completion restores the rotating
 * texts. The progress field carries the last value from onDownloadProgress to onDownloadPaused.
 * startColor and endColor stay 0 until a caller sets them.
 */
package com.meltara.speech.crash;

import com.meltara.speech.anim.AnimationHelper;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.progress.ProgressUtils;
import com.meltara.speech.util.CollectionUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageConfig;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;

public class DownloadProgressCallback implements AppDownloader.DownloadListener {
    public XlxVoiceVerticalTextSwitcher switcher;
    public int progress;
    public int inactiveColor = ProgressUtils.DEFAULT_INACTIVE_COLOR;
    public int startColor;
    public int endColor;
    public final PageConfig pageConfig;

    public DownloadProgressCallback(XlxVoiceVerticalTextSwitcher textSwitcher,
                                    PageConfig cfg) {
        switcher = textSwitcher;
        pageConfig = cfg;
    }

    @Override
    public void onDownloadPaused() {
        // Uses the progress saved by the last progress callback, or 0 before any progress.
        switcher.setText(pageConfig.getPauseButton()
                .replace("${progress}", String.valueOf(progress)));
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Stops the text rotation so the progress label stays in place during the download.
        switcher.stopSwitching();
        this.progress = progress;
        ProgressUtils.setProgress(switcher, progress, inactiveColor, startColor, endColor);
        // String.replace swaps every ${progress} placeholder for the raw integer; e.g. progress 42
        // puts 42 at each placeholder.
        switcher.setCurrentText(pageConfig.getDownloadingButton()
                .replace("${progress}", String.valueOf(progress)));

        // Each progress update disposes any animation stored on the switcher under this tag, and
        // leaves the tag set.
        Object cur = switcher.getTag(R.id.xlx_voice_tag_animation_disposable);
        if (cur instanceof AnimationHelper.Disposable) {
            ((AnimationHelper.Disposable) cur).dispose();
        }
    }

    @Override
    public void onDownloadComplete() {
        // Clears the progress drawing and restarts the rotation from the first text. With an empty
        // text list the current label is left as it is.
        ProgressUtils.reset(switcher);
        switcher.startSwitching();
        if (!CollectionUtils.isEmpty(switcher.textList)) {
            switcher.setCurrentText(switcher.textList.get(0));
        }
    }

    @Override
    public void onInstalled(String packageName) {

    }
}
