/*
 * Leaves the landing page for the next screen, picking the target activity from the advert's
 * read-package config and handing it the landing details under extra_landing_page_details. The
 * jump runs through LifecycleStartedRunHelper with the activity's lifecycle. It then finishes this
 * activity without a transition and records an ad_show_success_view event.
 */
package com.meltara.speech.landing2;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.meltara.speech.crash.AdvertPageRouter;
import com.meltara.speech.api.EventTracker;
import com.meltara.speech.step.BaseStep;
import com.meltara.speech.step.Step;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.LifecycleStartedRunHelper;
import com.meltara.speech.voicereadsdk.ui.activity.mutual.SpeechVoiceOpenActivity;
import com.meltara.speech.voicereadsdk.ui.activity.mutual.SpeechVoiceSloganReadActivity;

/** 落地页 -跳转到其他页面 */
public abstract class LandingJumpHandler extends BaseStep {

    public AppCompatActivity activity;

    public LandingPageDetails details;

    public LandingJumpHandler(AppCompatActivity activity, LandingPageDetails details) {
        this.activity = activity;
        this.details = details;
    }

    @Override
    public void start(Step.Callback callback) {
        LifecycleStartedRunHelper.runWhenStarted(activity.getLifecycle(), new Runnable() {
            @Override
            public void run() {
                LandingPageDetails details = LandingJumpHandler.this.details;
                // When isShow is 0 the router picks the target. Otherwise red-package type 3
                // selects the slogan-read screen, and every other type selects the open screen.
                Class toClass = details.getAdvertDetails().getReadPackageConfig().getIsShow() == 0 ?
                        AdvertPageRouter.resolveTargetActivity(details)
                        : (details.getAdvertDetails().getReadPackageConfig().getRedPackageType() == 3 ? SpeechVoiceSloganReadActivity.class :
                        SpeechVoiceOpenActivity.class);
                Intent intent = new Intent(activity, toClass);
                intent.putExtra("extra_landing_page_details", details);
                activity.startActivity(intent);
                //关闭当前页面
                activity.finish();
                // Called right after startActivity and finish, so neither the entering nor the
                // closing screen animates.
                activity.overridePendingTransition(0, 0);
                EventTracker.track("ad_show_success_view");
            }

        });
    }
}
