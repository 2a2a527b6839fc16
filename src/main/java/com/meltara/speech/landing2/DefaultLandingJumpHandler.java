/*
 * Concrete LandingJumpHandler that adds nothing and passes the activity and landing details
 * straight to its parent.
 */
package com.meltara.speech.landing2;

import androidx.appcompat.app.AppCompatActivity;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

public class DefaultLandingJumpHandler extends LandingJumpHandler {


    public DefaultLandingJumpHandler(AppCompatActivity activity, LandingPageDetails details) {
        super(activity, details);
    }
}
