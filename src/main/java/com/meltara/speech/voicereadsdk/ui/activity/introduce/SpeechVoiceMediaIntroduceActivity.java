/*
 * Shows an introduce page: a top reward-bar fragment and, below it, a download-interaction
 * fragment chosen by the material's page card mode. After recreation, onCreate reuses the
 * introduce fragment the fragment manager already holds instead of adding a second one. When
 * createNextStepIntent returns an intent, a swipe up on the root layout or a call to startNextStep
 * opens it. Before either one, the top fragment writes its countdown state into the intent with
 * putResultExtras. onActivityResult reads that state back from a RESULT_OK reply. Subclasses
 * replace the top bar, and return null to remove the next step.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.crash.AdvertPageRouter;
import com.meltara.speech.crash.SwipeUpTouchListener;
import com.meltara.speech.introduce.ClockDownloadFragment;
import com.meltara.speech.introduce.DownloadCardFragment;
import com.meltara.speech.introduce.IntroduceFragmentBase;
import com.meltara.speech.introduce.PageCardModes;
import com.meltara.speech.introduce.TagDownloadFragment;
import com.meltara.speech.introduce.WebViewFragment;
import com.meltara.speech.quit.LandingPageFragment;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * 媒体介绍页：顶部奖励栏，下方为按卡片样式选出的下载互动片段。
 * The next step is the ad's own landing page (the route without material). It opens for result
 * from the button (type "1") or by swiping up, and the countdown state it hands back is taken up.
 */
public class SpeechVoiceMediaIntroduceActivity extends BaseActivity {

    /**
     * Ties onActivityResult to the for-result launch in startNextStep.
     */
    public static final int REQUEST_CODE_NEXT_STEP = 5679;

    public LandingPageDetails landingPageDetails;
    public LandingPageFragment landingPageFragment;
    public IntroduceFragmentBase introduceFragment;
    /**
     * 下一步页面的Intent，没有下一步时为null
     */
    public Intent nextStepIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_media_introduce);
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");

        // The top fragment is attached first, because both the swipe listener and startNextStep
        // read landingPageFragment.
        landingPageFragment = attachTopFragment();

        // After recreation the container already holds the introduce fragment, so it is reused
        // rather than added twice.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.xlx_voice_fl_introduce);
        if (fragment instanceof IntroduceFragmentBase) {
            introduceFragment = (IntroduceFragmentBase) fragment;
        } else {
            introduceFragment = createIntroduceFragment(landingPageDetails.getMaterialConfig().getPageCardMode());
            getSupportFragmentManager().beginTransaction().add(R.id.xlx_voice_fl_introduce, introduceFragment).commit();
        }

        // A null intent leaves the root without a swipe listener and makes startNextStep return at
        // once.
        nextStepIntent = createNextStepIntent();
        if (nextStepIntent != null) {
            SwipeUpTouchListener swipeUpTouchListener = new SwipeUpTouchListener(this, nextStepIntent);
            // The state is put in just before the swipe starts the next page.
            swipeUpTouchListener.listener = new SwipeUpTouchListener.SwipeUpListener() {
                @Override
                public void onSwipeUp() {
                    landingPageFragment.putResultExtras(nextStepIntent);
                }
            };
            findViewById(R.id.xlx_voice_layout_root).setOnTouchListener(swipeUpTouchListener);
        }
    }

    /**
     * 顶部奖励栏（素材页）
     */
    public LandingPageFragment attachTopFragment() {
        LandingPageFragment fragment = LandingPageFragment.attachTo(getSupportFragmentManager(), R.id.xlx_voice_fl_top_mark, landingPageDetails);
        // Only this version sets isMaterial; the landing subclass's override returns its fragment
        // without it.
        fragment.isMaterial = true;
        return fragment;
    }

    /**
     * 按卡片样式选择下载互动片段：105/202 打卡，106/203 网页，201 标签，其余卡片
     */
    public IntroduceFragmentBase createIntroduceFragment(int pageCardMode) {
        IntroduceFragmentBase fragment;
        // The checks run in order, so a mode that matches more than one test gets the first
        // fragment, and any unmatched mode gets DownloadCardFragment.
        if (PageCardModes.isClockMode(pageCardMode)) {
            fragment = new ClockDownloadFragment();
        } else if (PageCardModes.isWebViewMode(pageCardMode)) {
            fragment = new WebViewFragment();
        } else if (PageCardModes.isTagMode(pageCardMode)) {
            fragment = new TagDownloadFragment();
        } else {
            fragment = new DownloadCardFragment();
        }
        Bundle arguments = new Bundle();
        // The fragment gets the details under the same key the activity read them from.
        arguments.putParcelable("extra_landing_page_details", landingPageDetails);
        fragment.setArguments(arguments);
        return fragment;
    }

    public Intent createNextStepIntent() {
        // AdvertPageRouter picks the target activity from the landing details, which are passed on
        // under the same key.
        Intent intent = new Intent(this, AdvertPageRouter.resolveDownloadActivity(landingPageDetails));
        intent.putExtra("extra_landing_page_details", landingPageDetails);
        return intent;
    }

    /**
     * Opens the next step with this page's countdown state. With finishCurrent false this page
     * stays below it and takes the state back; with true it is replaced.
     */
    public void startNextStep(boolean finishCurrent) {
        if (nextStepIntent == null) {
            return;
        }
        landingPageFragment.putResultExtras(nextStepIntent);
        // When true, this page finishes and gets nothing back; when false, it waits for a
        // REQUEST_CODE_NEXT_STEP result.
        if (finishCurrent) {
            startActivity(nextStepIntent);
            finish();
        } else {
            startActivityForResult(nextStepIntent, REQUEST_CODE_NEXT_STEP);
        }
        // Both branches use the same slide-up transition.
        overridePendingTransition(R.anim.xlx_voice_in_from_down, R.anim.xlx_voice_out_to_up);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply carries the state; a cancelled return leaves the top bar's
        // countdown as it was.
        if (requestCode == REQUEST_CODE_NEXT_STEP && resultCode == Activity.RESULT_OK) {
            landingPageFragment.restoreResultExtras(data);
        }
    }
}
