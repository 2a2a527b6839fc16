/*
 * Keeps each view's pre-progress background in a weak map, so repeated setProgress calls build on
 * the original instead of on the previous layer, and reset can restore it. Each call stacks an
 * inactive shape under a ClipDrawable that holds the done part.
 */
package com.meltara.speech.progress;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Paints a download button as a progress bar: the done part from the left, the rest in the
 * inactive colour. reset puts the button's own background back.
 */
public class ProgressUtils {

    public static final int DEFAULT_INACTIVE_COLOR = Color.parseColor("#C9C9C9");

    /**
     * 绘制进度前的原背景
     */
    public static final Map<View, Drawable> originalBackgrounds = new WeakHashMap<>();

    public static void setProgress(View view, int progress) {
        setProgress(view, progress, DEFAULT_INACTIVE_COLOR, 0, 0);
    }

    /**
     * progress is a percentage (0 to 100). The done part is a gradient from startColor to
     * endColor; with both 0 it is the button's own background.
     */
    public static void setProgress(View view, int progress, int inactiveColor, int startColor, int endColor) {
        // Only the first call for a view records its background; a later call would capture the
        // LayerDrawable from the previous call. A null background is recorded too, so containsKey
        // decides this, not get.
        if (!originalBackgrounds.containsKey(view)) {
            originalBackgrounds.put(view, view.getBackground());
        }
        Drawable original = originalBackgrounds.get(view);

        Drawable done;
        // When both colours are 0 the done part reuses the original. With no original background,
        // the code falls through to a gradient of two transparent colours.
        if (startColor == 0 && endColor == 0 && original != null) {
            done = copy(original);
        } else {
            GradientDrawable gradient = original instanceof GradientDrawable ? (GradientDrawable) copy(original) : new GradientDrawable();
            gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gradient.setColors(new int[]{startColor, endColor});
            done = gradient;
        }
        // A copy of a shape background keeps its corners for the inactive part.
        GradientDrawable inactive = original instanceof GradientDrawable ? (GradientDrawable) copy(original) : new GradientDrawable();
        inactive.setColor(inactiveColor);

        ClipDrawable clip = new ClipDrawable(done, Gravity.START, ClipDrawable.HORIZONTAL);
        // ClipDrawable levels run from 0 to 10000, so the clamped percentage is scaled by 100. For
        // example, 45 gives level 4500 and shows the left 45%, -5 gives 0, and 130 gives 10000.
        clip.setLevel(Math.max(0, Math.min(100, progress)) * 100);
        view.setBackground(new LayerDrawable(new Drawable[]{inactive, clip}));
    }

    /**
     * Removes the progress painting. A view that was never painted keeps its background.
     */
    public static void reset(View view) {
        if (originalBackgrounds.containsKey(view)) {
            view.setBackground(originalBackgrounds.remove(view));
        }
    }

    /**
     * mutate gives the copy its own state, so colour changes do not reach the original. A drawable
     * with no constant state is returned as itself.
     */
    public static Drawable copy(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }
}
