/*
 * Measures like a normal FrameLayout first. Once a positive width-to-height ratio is set, it
 * shortens whichever measured side is too long and measures again with both sides exact.
 * setAspectRatio requests a new layout only when the value actually changes.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 按视频宽高比缩放的 FrameLayout：在父布局给出的空间内保持比例，居中显示
 */
public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height; 0 until the video size is known, and then the frame fills its space.
     */
    public float aspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A zero side leaves nothing to fit, and a ratio of 0 or below keeps the first measure as
        // it is.
        if (aspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        // The side that is too long for the ratio is shortened.
        if ((float) width / height > aspectRatio) {
            // For example, 1920x1080 with ratio 4/3 gives 1.78 > 1.33, so the width becomes 1080 *
            // 1.333 = 1440.
            width = (int) (height * aspectRatio);
        } else {
            // For example, 1080x1920 with ratio 16/9 gives 0.56, which is not above 1.78, so the
            // height becomes 1080 / 1.778 = 607 after truncation.
            height = (int) (width / aspectRatio);
        }
        // The second pass uses EXACTLY specs so that the children are measured within the reduced
        // size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
