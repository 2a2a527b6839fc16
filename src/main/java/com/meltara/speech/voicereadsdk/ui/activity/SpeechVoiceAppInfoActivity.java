/*
 * Shows a back button, a title and a text body for the advertised app. onCreate reads
 * LandingPageDetails from the intent and fills the views through getPageTitle and buildContent.
 * The permission page overrides those two methods to show a different title and body.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.util.ScreenUtil;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * 推广应用信息页
 */
public class SpeechVoiceAppInfoActivity extends BaseActivity {

    public LandingPageDetails landingPageDetails;
    public AdvertDistributeDetails advertDetails;

    public static void start(Activity activity, LandingPageDetails details) {
        Intent intent = new Intent(activity, SpeechVoiceAppInfoActivity.class);
        intent.putExtra("extra_landing_page_details", details);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtil.setupWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_app_info);
        // start must have put the details under this key; without them the next line throws.
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = landingPageDetails.getAdvertDetails();
        findViewById(R.id.xlx_voice_tv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.xlx_voice_tv_title)).setText(getPageTitle());
        ((TextView) findViewById(R.id.xlx_voice_tv_content)).setText(buildContent());
    }

    /**
     * Hook for subclasses; the permission page returns its own title.
     */
    public String getPageTitle() {
        return "应用信息";
    }

    public CharSequence buildContent() {
        // Produces up to three lines: name, package and introduction; the introduction line
        // appears only when advertTypeConfig is present.
        StringBuilder builder = new StringBuilder();
        builder.append("应用名称：").append(advertDetails.getAdName()).append('\n');
        builder.append("应用包名：").append(advertDetails.getPackageName());
        if (landingPageDetails.getAdvertTypeConfig() != null) {
            builder.append('\n').append("应用介绍：").append(landingPageDetails.getAdvertTypeConfig().getAdIntroduce());
        }
        return builder;
    }
}
