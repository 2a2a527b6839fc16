package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

/**
 * 外部多奖励任务页（类型 8 且任务类型不为 2）：即步骤任务页
 */
public class SpeechVoiceMultipleExternalActivity extends StepLandingActivity {
}
