/*
 * Clips the image to a rectangle with 8 dp rounded corners before ImageView draws it.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meltara.speech.util.DimenUtils;

/**
 * 圆角图片（广告图标）
 */
public class XzVoiceRoundImageView extends AppCompatImageView {

    public final Path path = new Path();
    public final float radius;

    public XzVoiceRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DimenUtils.dpToPx(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The path is rebuilt on every draw from the current size, so a resized view keeps its
        // corners.
        path.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring drops the clip, so drawing after onDraw is not cut.
        canvas.restore();
    }
}
