/*
 * Drives the three-step guide bar on a step landing page. updateStep is the entry point. It
 * normalises the step and ticks and colours each checkbox and label. It shows or hides the action
 * button by step and download state, fills the guide texts from the page config, and moves the tip
 * bubble and its arrow with a ConstraintSet. The pulse and shake animators are built here, but
 * StepTransitionListener chains and plays them, then runs endAction when they finish.
 */
package com.meltara.speech.landing4;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.DownloadH5Config;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageContent;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.StepLandingActivity;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class LandingStepController {

    public StepLandingActivity activity;
    public LandingStepViews views;
    public LandingPageDetails details;
    public final AppDownloader appDownloader;
    /**
     * Run by PostAnimationListener once the step animation set ends; may stay null.
     */
    public Runnable endAction;
    /**
     * The step last applied by updateStep, after the installing adjustment.
     */
    public int step;
    /**
     * While true, step 1 is shown as step 0 and the tip bubble is pinned to the parent start
     * instead of the first checkbox.
     */
    public boolean isInstalling;

    public LandingStepController(StepLandingActivity activity, LandingStepViews views) {
        this.activity = activity;
        this.views = views;
        this.details = activity.landingPageDetails;
        this.appDownloader = activity.appDownloader;
    }

    /**
     * Background drawables for the tip bubble, indexed by the clamped step 0 to 2.
     */
    public List<Integer> stepIcons = Arrays.asList(R.drawable.xlx_voice_landing_multiple_reward_step_tips1, R.drawable.xlx_voice_landing_multiple_reward_step_tips2, R.drawable.xlx_voice_landing_multiple_reward_step_tips3);

    /**
     * Captures in group 2 the digits before the first 秒 in a possibly multi-line string; the lazy
     * prefix picks the earliest such number, so "剩余15秒" gives "15".
     */
    public final Pattern stepPattern = Pattern.compile("^(.|\\n)*?(\\d+)秒(.|\\n)*$");

    public void updateStep(int step) {
        // For example, updateStep(1) with isInstalling true stores and renders step 0.
        if (isInstalling && step == 1) {
            step = 0;
        }
        this.step = step;

        // Checkbox i is ticked once step exceeds i, so step 2 ticks the first two. A label is
        // white for the current and later steps and yellow for finished ones. Label 0 is also
        // yellow once the APK is ready. stepLabels must be at least as long as stepCheckBoxes.
        for (int i = 0; i < views.stepCheckBoxes.size(); i++) {
            views.stepCheckBoxes.get(i).setChecked(step > i);
            views.stepLabels.get(i).setTextColor(Color.parseColor(step <= i && !(i == 0 && appDownloader.isApkReady()) ? "#FFFFFF" : "#FFE034"));
        }

        // The middle checkbox is selected exactly when step is 1.
        views.stepCheckBoxes.get(1).setSelected(step == 1);

        if (step == 1) {
            setButtonEnabled(true);
        } else if (step == 0) {
            // Download method 2 always shows the button and labels it from the H5 config, with a
            // fixed fallback text when that config is absent. The guide entry for index 0 below
            // overrides this label when it exists.
            if (activity.landingPageDetails.getDownloadMethod() == 2) {
                setButtonEnabled(true);
                DownloadH5Config downloadH5Config = details.getAdvertTypeConfig().getDownloadH5Config();
                String btnOpen = downloadH5Config != null ? downloadH5Config.getBtnOpen() : "打开页面下载安装";
                views.actionButton.setText(btnOpen);
                views.stepCheckBoxes.get(0).setSelected(true);
                views.stepLabels.get(0).setTextColor(Color.parseColor("#FFE034"));
            } else {
                // For other download methods the button only shows once the APK is ready, and the
                // progress bar is filled to 100 to match.
                if (appDownloader.isApkReady()) {
                    setButtonEnabled(true);
                    views.progressBar.setProgress(100);
                } else {
                    setButtonEnabled(false);
                }
            }
        } else {
            // Step 2 and above hide the button.
            setButtonEnabled(false);
        }

        // Steps past 2 reuse the last guide entry and bubble drawable; for example step 5 gives
        // index 2.
        int index = Math.min(2, step);
        List<PageContent.GuideListDTO> guideList = details.getAdvertTypeConfig().getPageContent().getGuideList();
        // Texts are only replaced when the page config has a guide entry for this index; otherwise
        // the previous texts stay.
        if (index < guideList.size()) {
            PageContent.GuideListDTO guide = guideList.get(index);
            views.stepContentView.setText(buildTipText(guide.getContent(), guide.getGuideTip()));
            views.stepNameView.setText(guide.getStepName());
            views.actionButton.setText(guideList.get(index).getButton());
        }
        // Index 1 uses a bold orange title with dark body text; the other indexes use plain white
        // for both.
        views.stepNameView.setTextColor(Color.parseColor(index == 1 ? "#FF7800" : "#FFFFFF"));
        views.stepNameView.setTypeface(null, index == 1 ? Typeface.BOLD : Typeface.NORMAL);
        views.stepContentView.setTextColor(Color.parseColor(index == 1 ? "#333333" : "#FFFFFF"));
        // The bubble's start and end anchors are cleared first, so each call sets a fresh pair
        // from the current layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(views.stepConstraintLayout);
        constraintSet.clear(R.id.xlx_voice_layout_step_tips, ConstraintLayout.LayoutParams.START);
        constraintSet.clear(R.id.xlx_voice_layout_step_tips, ConstraintLayout.LayoutParams.END);
        // While installing at index 0 the bubble is pinned 36dp from the parent start and applied
        // at once; the arrow constraints below are then applied in a second pass.
        if (isInstalling && index == 0) {
            constraintSet.connect(R.id.xlx_voice_layout_step_tips,
                    ConstraintLayout.LayoutParams.START, ConstraintLayout.LayoutParams.PARENT_ID,
                    ConstraintLayout.LayoutParams.START,
                    activity.getResources().getDimensionPixelOffset(R.dimen.xlx_voice_dp_36));
            constraintSet.applyTo(views.stepConstraintLayout);
        } else {
            // Index 0 aligns the bubble's start with the first checkbox and index 2 aligns its end
            // with the third. Index 1 constrains both sides at once.
            if (index == 0 || index == 1) {
                constraintSet.connect(R.id.xlx_voice_layout_step_tips,
                        ConstraintLayout.LayoutParams.START, R.id.xlx_voice_cb_step1,
                        ConstraintLayout.LayoutParams.START);
            }
            if (index == 1 || index == 2) {
                constraintSet.connect(R.id.xlx_voice_layout_step_tips,
                        ConstraintLayout.LayoutParams.END, R.id.xlx_voice_cb_step3,
                        ConstraintLayout.LayoutParams.END);
            }
        }

        // The arrow sits 6dp after the bubble for index 0 and 1, and 6dp before it for index 2.
        views.stepTipsLayout.setBackgroundResource(stepIcons.get(index));
        constraintSet.clear(R.id.xlx_voice_iv_step_tips,
                ConstraintLayout.LayoutParams.START);
        constraintSet.clear(R.id.xlx_voice_iv_step_tips,
                ConstraintLayout.LayoutParams.END);
        if (index == 0 || index == 1) {
            constraintSet.connect(R.id.xlx_voice_iv_step_tips,
                    ConstraintLayout.LayoutParams.START,
                    R.id.xlx_voice_layout_step_tips,
                    ConstraintLayout.LayoutParams.END,
                    activity.getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_6));
        } else {
            constraintSet.connect(R.id.xlx_voice_iv_step_tips,
                    ConstraintLayout.LayoutParams.END,
                    R.id.xlx_voice_layout_step_tips,
                    ConstraintLayout.LayoutParams.START,
                    activity.getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_6));
        }
        constraintSet.applyTo(views.stepConstraintLayout);
    }

    /**
     * Joins the tip and the optional guide tip with a line break. Each newline then becomes <br/>
     * before HTML parsing, so both strings may carry markup. For example, "a\nb" with "c" renders
     * a, b and c on three lines.
     */
    public CharSequence buildTipText(String tipText, String guideTipText) {
        StringBuilder content = new StringBuilder(tipText);
        if (!TextUtils.isEmpty(guideTipText)) {
            content.append("\n");
            content.append(guideTipText);
        }
        return Html.fromHtml(content.toString().replace("\n", "<br/>"));
    }

    /**
     * The button is GONE rather than INVISIBLE when disabled, so it frees its space; the bubble's
     * enabled flag follows the same value.
     */
    public void setButtonEnabled(boolean enable) {
        this.views.actionButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        this.views.stepTipsLayout.setEnabled(enable);
    }

    /**
     * Scales the label and checkbox at the index from 1 to 1.2 and back over 800 ms; the index
     * must be valid for both lists while the animation runs.
     */
    public final Animator createPulseAnimator(int index) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.2f, 1f);
        animator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            views.stepLabels.get(index).setScaleY(value);
            views.stepLabels.get(index).setScaleX(value);
            views.stepCheckBoxes.get(index).setScaleY(value);
            views.stepCheckBoxes.get(index).setScaleX(value);
        });
        animator.setDuration(800);
        return animator;
    }

    /**
     * Moves the view 20 px along X and back, twice, in 500 ms; the view is looked up in rootView
     * when the animator is built, not when it plays.
     */
    public final Animator createShakeAnimator(int viewId) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(views.rootView.findViewById(viewId), "translationX", 0.0F, 20.0F, 0.0F, 20.0F, 0.0F);
        animator.setDuration(500);
        return animator;
    }
}
