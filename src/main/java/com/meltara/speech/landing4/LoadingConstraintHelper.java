package com.meltara.speech.landing4;

import android.content.Context;
import android.content.res.Resources;

import androidx.constraintlayout.widget.ConstraintAttribute;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.meltara.speech.voicereadsdk.R;

public class LoadingConstraintHelper {

    /**
     * Rewrites the MotionLayout end state so that the loading icon and the load-more text sit side
     * by side as one horizontally centred pair.
     */
    public static void applyLoadingConstraints(MotionLayout motionLayout, Context context) {
        Resources resources = context.getResources();
        ConstraintSet endSet = motionLayout.getConstraintSet(R.id.end);
        // Side codes are ConstraintSet constants: 3 is top, 4 is bottom, 6 is start and 7 is end.
        // The old bottom anchor is cleared before it is re-anchored.
        endSet.clear(R.id.xlx_voice_iv_loading, 4);
        endSet.connect(R.id.xlx_voice_iv_loading, 4, R.id.xlx_voice_tv_load_more, 4);
        endSet.connect(R.id.xlx_voice_iv_loading, 3, R.id.xlx_voice_tv_load_more, 3);
        endSet.connect(R.id.xlx_voice_iv_loading, 6, ConstraintSet.PARENT_ID, 6);
        endSet.connect(R.id.xlx_voice_iv_loading, 7, R.id.xlx_voice_tv_load_more, 6);
        int iconSize = resources.getDimensionPixelOffset(R.dimen.xlx_voice_dp_12);
        endSet.getConstraint(R.id.xlx_voice_iv_loading).layout.mWidth = iconSize;
        endSet.getConstraint(R.id.xlx_voice_iv_loading).layout.mHeight = iconSize;
        // The packed chain keeps the 12dp icon and the text together as a group, with a 5dp gap
        // between them.
        endSet.addToHorizontalChain(R.id.xlx_voice_iv_loading, ConstraintSet.PARENT_ID, R.id.xlx_voice_tv_load_more);
        endSet.setHorizontalChainStyle(R.id.xlx_voice_iv_loading, ConstraintLayout.LayoutParams.CHAIN_PACKED);
        // Clear both horizontal anchors first, so that only the chain links remain.
        endSet.clear(R.id.xlx_voice_tv_load_more, 6);
        endSet.clear(R.id.xlx_voice_tv_load_more, 7);
        endSet.connect(R.id.xlx_voice_tv_load_more, 7, ConstraintSet.PARENT_ID, 7);
        endSet.connect(R.id.xlx_voice_tv_load_more, 6, R.id.xlx_voice_iv_loading, 7, resources.getDimensionPixelOffset(R.dimen.xlx_voice_dp_5));
        // The text size moves to 11 in the end state.
        endSet.getConstraint(R.id.xlx_voice_tv_load_more).mCustomConstraints.put("textSize",
                new ConstraintAttribute("textSize", ConstraintAttribute.AttributeType.FLOAT_TYPE, 11f));
    }
}
