package com.meltara.speech.voicereadsdk.ui.activity.introduce;

/**
 * 券类素材介绍页（素材类型3），与媒体介绍页相同
 */
public class SpeechVoiceCouponIntroduceActivity extends SpeechVoiceMediaIntroduceActivity {
}
