/*
 * Draws a dashed white rounded frame around one target view on the guide overlay. The paint is set
 * up once in the constructor, while draw asks the overlay for the view's rectangle on every call,
 * so the frame follows wherever the view is when the overlay draws.
 */
package com.meltara.speech.livevideo2;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import com.meltara.speech.util.DimenUtils;

/**
 * 引导的一步：在蒙层上给目标控件画虚线框
 */
public class GuideStep {

    public final GuideOverlay overlay;
    public final View view;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideStep(GuideOverlay overlay, View view) {
        this.overlay = overlay;
        this.view = view;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(DimenUtils.dpToPx(2));
        // Dash pattern is 6 dp drawn and 4 dp gap, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{DimenUtils.dpToPx(6), DimenUtils.dpToPx(4)}, 0));
    }

    public void draw(Canvas canvas) {
        float radius = DimenUtils.dpToPx(8);
        canvas.drawRoundRect(overlay.getRect(view), radius, radius, paint);
    }
}
