package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

/**
 * 单页多奖励任务页（任务类型 2、体验或朗读无奖励的广告）：即步骤任务页
 */
public class SpeechVoiceMultiplePrimarySingleActivity extends StepLandingActivity {
}
