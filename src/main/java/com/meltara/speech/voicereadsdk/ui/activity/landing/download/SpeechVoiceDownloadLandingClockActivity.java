package com.meltara.speech.voicereadsdk.ui.activity.landing.download;

/**
 * 下载落地页（打卡样式，卡片样式105/202）
 */
public class SpeechVoiceDownloadLandingClockActivity extends SpeechVoiceDownloadLandingCardActivity {
}
