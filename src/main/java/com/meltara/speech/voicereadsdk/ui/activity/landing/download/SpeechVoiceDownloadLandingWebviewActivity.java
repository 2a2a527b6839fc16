package com.meltara.speech.voicereadsdk.ui.activity.landing.download;

/**
 * 下载落地页（网页样式，卡片样式106/203）
 */
public class SpeechVoiceDownloadLandingWebviewActivity extends SpeechVoiceDownloadLandingCardActivity {
}
