package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

/**
 * 多奖励主落地页（类型 3 无素材）：即步骤任务页
 */
public class SpeechVoiceMultiplePrimaryLandingActivity extends StepLandingActivity {
}
