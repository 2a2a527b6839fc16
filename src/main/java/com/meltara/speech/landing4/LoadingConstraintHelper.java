/*
 * Edits the end ConstraintSet of a MotionLayout so the loading icon becomes a 12dp square placed
 * before the load-more text. The two views form a packed horizontal chain with their tops and
 * bottoms aligned. Only the end set is changed, so the new layout applies when the MotionLayout is
 * in or moving toward that state. The text size reaches 11 in the end state through a custom
 * attribute.
 */
package com.meltara.speech.landing4;

import android.content.Context;
import android.content.res.Resources;

import androidx.constraintlayout.widget.ConstraintAttribute;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.meltara.speech.voicereadsdk.R;

public class LoadingConstraintHelper {

    public static void applyLoadingConstraints(MotionLayout motionLayout, Context context) {
        Resources resources = context.getResources();
        ConstraintSet endSet = motionLayout.getConstraintSet(R.id.end);
        // The old bottom anchor is cleared before it is re-anchored.
        endSet.clear(R.id.xlx_voice_iv_loading, ConstraintSet.BOTTOM);
        endSet.connect(R.id.xlx_voice_iv_loading, ConstraintSet.BOTTOM, R.id.xlx_voice_tv_load_more, ConstraintSet.BOTTOM);
        endSet.connect(R.id.xlx_voice_iv_loading, ConstraintSet.TOP, R.id.xlx_voice_tv_load_more, ConstraintSet.TOP);
        endSet.connect(R.id.xlx_voice_iv_loading, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        endSet.connect(R.id.xlx_voice_iv_loading, ConstraintSet.END, R.id.xlx_voice_tv_load_more, ConstraintSet.START);
        // The same pixel size is written into the raw width and height, replacing whatever sizes
        // the end set held.
        int iconSize = resources.getDimensionPixelOffset(R.dimen.xlx_voice_dp_12);
        endSet.getConstraint(R.id.xlx_voice_iv_loading).layout.mWidth = iconSize;
        endSet.getConstraint(R.id.xlx_voice_iv_loading).layout.mHeight = iconSize;
        // A packed chain from the parent start through the icon to the text keeps the pair
        // together and centred as one block.
        endSet.addToHorizontalChain(R.id.xlx_voice_iv_loading, ConstraintSet.PARENT_ID, R.id.xlx_voice_tv_load_more);
        endSet.setHorizontalChainStyle(R.id.xlx_voice_iv_loading, ConstraintLayout.LayoutParams.CHAIN_PACKED);
        // The text's old horizontal anchors are cleared so it can link back to the icon's end with
        // a 5dp gap and to the parent end, closing the chain on both sides.
        endSet.clear(R.id.xlx_voice_tv_load_more, ConstraintSet.START);
        endSet.clear(R.id.xlx_voice_tv_load_more, ConstraintSet.END);
        endSet.connect(R.id.xlx_voice_tv_load_more, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        endSet.connect(R.id.xlx_voice_tv_load_more, ConstraintSet.START, R.id.xlx_voice_iv_loading, ConstraintSet.END, resources.getDimensionPixelOffset(R.dimen.xlx_voice_dp_5));
        // MotionLayout applies custom attributes by name, so the text's textSize becomes 11 in the
        // end state and is interpolated during the transition.
        endSet.getConstraint(R.id.xlx_voice_tv_load_more).mCustomConstraints.put("textSize",
                new ConstraintAttribute("textSize", ConstraintAttribute.AttributeType.FLOAT_TYPE, 11f));
    }
}
