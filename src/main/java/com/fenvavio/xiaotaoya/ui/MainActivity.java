/*
 * Home screen wiring: each button hands its click to a manager singleton with this activity as
 * context. The visibility of the voice reward button is recomputed from
 * VoiceRewardManager.canShowVoiceAd on creation, after the user info refresh returns either way,
 * and on every resume.
 */
package com.fenvavio.xiaotaoya.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvavio.xiaotaoya.api.ApiCallback;
import com.fenvavio.xiaotaoya.manager.MiniProgramLauncher;
import com.fenvavio.xiaotaoya.manager.VoiceRewardManager;
import com.fenvavio.xiaotaoya.utils.user.UserInfoManager;
import com.meltara.speech.voicereadsdk.R;

/**
 * 首页：语音红包、优惠券页面、小程序入口
 */
public class MainActivity extends AppCompatActivity {

    private Button voiceRewardButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and ids come from the voice SDK's R class, so these views must exist in that
        // package's resources.
        setContentView(R.layout.activity_main);
        voiceRewardButton = findViewById(R.id.btn_voice_reward);
        voiceRewardButton.setOnClickListener(v -> VoiceRewardManager.getInstance().startVoiceReward(this));
        findViewById(R.id.btn_follow_coupon).setOnClickListener(v -> MiniProgramLauncher.getInstance().openFollowCouponPage(this));
        findViewById(R.id.btn_coupon_h5).setOnClickListener(v -> MiniProgramLauncher.getInstance().openCouponH5(this));
        findViewById(R.id.btn_mini_program).setOnClickListener(v -> MiniProgramLauncher.getInstance().launchMiniProgram(this, "pages/index/index"));
        // Runs once before any network answer arrives, so the button starts in the state the
        // stored session allows.
        updateVoiceEntry();

        VoiceRewardManager.getInstance().requestPermissions(this);
        // 拉取用户信息后再决定是否展示语音红包入口
        UserInfoManager.getInstance().refresh(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                updateVoiceEntry();
            }

            @Override
            public void onError(int errorCode, String msg) {
                // A failed refresh still re-evaluates, using whatever the session held before.
                updateVoiceEntry();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateVoiceEntry();
    }

    /**
     * 满足展示条件时才展示语音红包入口
     */
    private void updateVoiceEntry() {
        voiceRewardButton.setVisibility(VoiceRewardManager.getInstance().canShowVoiceAd() ? View.VISIBLE : View.GONE);
    }
}
