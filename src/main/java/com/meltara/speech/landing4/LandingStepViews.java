/*
 * Looks up, once and from the given root, every view of the three-step landing header, so the page
 * can update them through plain fields. Step boxes and labels are lists in step order, index 0 for
 * step 1, so a step number maps straight to its views.
 */
package com.meltara.speech.landing4;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.meltara.speech.voicereadsdk.R;

import java.util.Arrays;
import java.util.List;

/**
 * Views of the three-step header of the step landing page: a box and a label per step, the tip box
 * with the current step's name, text and button, the download progress and the loading header.
 */
public class LandingStepViews {

    public View rootView;
    public MotionLayout motionLayout;
    public ConstraintLayout stepConstraintLayout;
    public List<CheckBox> stepCheckBoxes;
    public List<TextView> stepLabels;
    public View stepTipsLayout;
    public TextView stepNameView;
    public TextView stepContentView;
    public TextView actionButton;
    public ProgressBar progressBar;

    public LandingStepViews(View rootView) {
        this.rootView = rootView;
        motionLayout = rootView.findViewById(R.id.xlx_voice_motion_layout);
        stepConstraintLayout = rootView.findViewById(R.id.xlx_voice_layout_step);
        // Arrays.asList gives fixed-size lists: entries can be replaced, but not added or removed.
        stepCheckBoxes = Arrays.asList(rootView.findViewById(R.id.xlx_voice_cb_step1),
                rootView.findViewById(R.id.xlx_voice_cb_step2),
                rootView.findViewById(R.id.xlx_voice_cb_step3));
        stepLabels = Arrays.asList(rootView.findViewById(R.id.xlx_voice_tv_step1),
                rootView.findViewById(R.id.xlx_voice_tv_step2),
                rootView.findViewById(R.id.xlx_voice_tv_step3));
        stepTipsLayout = rootView.findViewById(R.id.xlx_voice_layout_step_tips);
        stepNameView = rootView.findViewById(R.id.xlx_voice_tv_step_name);
        stepContentView = rootView.findViewById(R.id.xlx_voice_tv_step_content);
        actionButton = rootView.findViewById(R.id.xlx_voice_tv_step_action);
        // A lookup yields null if the root lacks the id, which only shows when the field is first
        // used.
        progressBar = rootView.findViewById(R.id.xlx_voice_pb_download);
    }
}
