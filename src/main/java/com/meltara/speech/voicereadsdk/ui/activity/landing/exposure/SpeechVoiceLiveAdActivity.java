package com.meltara.speech.voicereadsdk.ui.activity.landing.exposure;

import com.meltara.speech.result.ResultActivity;

/**
 * 直播曝光广告页（广告类型 5）：展示广告的结果页
 */
public class SpeechVoiceLiveAdActivity extends ResultActivity {
}
