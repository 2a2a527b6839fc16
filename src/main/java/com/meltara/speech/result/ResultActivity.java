/*
 * Abstract result screen built from the LandingPageDetails in the start intent. It shows the ad's
 * icon and name and turns the close text into a TextCountDownTimer driven by the duration passed
 * as extra_close_count_down. Both the close text and the back key leave through
 * ExitNavigator.exit, and back never runs the default finish.
 */
package com.meltara.speech.result;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.crash.TextCountDownTimer;
import com.meltara.speech.image.ImageLoader;
import com.meltara.speech.util.ScreenUtil;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;

/**
 * 结果页：展示广告的图标和名称，关闭按钮在上一页剩余的关闭倒计时结束后出现，关闭即离开广告。
 * 红包页跳到结果页前先弹 ResultDialog。
 */
public abstract class ResultActivity extends BaseActivity {

    public LandingPageDetails landingDetails;
    public AdvertDistributeDetails advertDetails;
    public LifecycleCountDownTimer closeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupWindow runs before super.onCreate, so the window settings are applied before the
        // base activity's own setup.
        ScreenUtil.setupWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_result);
        // The extra must be present; without it, getAdvertDetails on the next line throws.
        landingDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = landingDetails.getAdvertDetails();

        ImageLoader.getInstance().loadImage(this, advertDetails.getIconUrl(), findViewById(R.id.xlx_voice_iv_ad_icon));
        ((TextView) findViewById(R.id.xlx_voice_tv_ad_name)).setText(advertDetails.getAdName());
        TextView closeView = findViewById(R.id.xlx_voice_tv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitNavigator.exit();
            }
        });
        // When the intent has no extra_close_count_down, the duration is 0.
        closeTimer = new TextCountDownTimer(getLifecycle(), getIntent().getLongExtra("extra_close_count_down", 0), closeView);
        closeTimer.start();
    }

    @Override
    public void onBackPressed() {
        ExitNavigator.exit();
    }
}
