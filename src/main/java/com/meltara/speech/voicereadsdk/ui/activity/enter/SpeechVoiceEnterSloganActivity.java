/*
 * Runs the slogan entry page as a three-step StepChain: fade in the enter layout, play the slogan
 * audio with its animations, then hand off to DefaultLandingJumpHandler. onCreate fills the slogan
 * text, ad name and icon from the landing details in the intent, builds the chain and starts it.
 * After that, the activity lifecycle drives the chain: onPause and onResume pause and resume it,
 * and onDestroy cancels it.
 */
package com.meltara.speech.voicereadsdk.ui.activity.enter;

import android.os.Bundle;
import android.widget.TextView;

import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.image.ImageLoader;
import com.meltara.speech.landing2.AlphaAnimatorProvider;
import com.meltara.speech.landing2.DefaultLandingJumpHandler;
import com.meltara.speech.landing2.SloganPlayController;
import com.meltara.speech.player.AudioStrategyHolder;
import com.meltara.speech.step.StepChain;
import com.meltara.speech.util.ScreenUtil;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import java.util.Arrays;

/**
 * 口号入口页：淡入后播放口号（弹跳、广告信息逐个放大），口号音频与动画都结束（或 20 秒）后跳到下一页
 */
public class SpeechVoiceEnterSloganActivity extends BaseActivity {

    public LandingPageDetails landingDetails;
    public StepChain voicePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is set up before super.onCreate, so it is ready before the base activity does
        // its own creation.
        ScreenUtil.setupWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_enter_slogan);
        // The intent must carry this extra, because the next line calls getAdvertDetails on it
        // without a check.
        landingDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        AdvertDistributeDetails advertDetails = landingDetails.getAdvertDetails();

        ((TextView) findViewById(R.id.xlx_voice_tv_slogan)).setText(advertDetails.getReadPackageConfig().getSlogan());
        ((TextView) findViewById(R.id.xlx_voice_tv_ad_name)).setText(advertDetails.getAdName());
        ImageLoader.getInstance().loadImage(this, advertDetails.getIconUrl(), findViewById(R.id.xlx_voice_iv_ad_icon));

        // A null voice url is passed on as an empty string, so SloganPlayController never receives
        // null.
        String sloganVoiceUrl = advertDetails.getReadPackageConfig().getSloganVoiceUrl();
        voicePlayer = new StepChain(Arrays.asList(
                new AlphaAnimatorProvider(findViewById(R.id.xlx_voice_layout_enter)),
                new SloganPlayController(this, findViewById(R.id.xlx_voice_layout_slogan),
                        findViewById(R.id.xlx_voice_layout_ad),
                        AudioStrategyHolder.getAudioStrategy(this), sloganVoiceUrl == null ? "" : sloganVoiceUrl),
                new DefaultLandingJumpHandler(this, landingDetails)));
        // Only the first step is started here; pause, resume and cancel below all use the chain
        // built in this method.
        voicePlayer.next();
    }

    /**
     * 返回键不处理
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        voicePlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        voicePlayer.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        voicePlayer.cancel();
    }
}
