/*
 * Keeps the step task page unchanged, except that after the parent has wired the download button,
 * its click listener is replaced by a DownloadClickListener bound to this activity.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

import android.os.Bundle;

import com.meltara.speech.landing4.DownloadClickListener;

/**
 * 多奖励落地页（类型 3 无素材，开启 duplicates_exclude_question 时）：步骤任务页，下载按钮防重复点击
 */
public class SpeechVoiceDuplicatesExcludeQuestionLandingActivity extends StepLandingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadButton.setOnClickListener(new DownloadClickListener(this));
    }
}
