package com.meltara.speech.voicereadsdk.ui.activity.landing.live;

import com.meltara.speech.result.ResultActivity;

/**
 * H5 直播广告页（广告类型 9）：展示广告的结果页
 */
public class SpeechVoiceLiveVideoH5Activity extends ResultActivity {
}
