package com.meltara.speech.voicereadsdk.ui.activity.landing.read;

import com.meltara.speech.result.ResultActivity;

/**
 * 阅读任务广告页（广告类型 15）：展示广告的结果页
 */
public class SpeechVoiceReadPaperLandingActivity extends ResultActivity {
}
