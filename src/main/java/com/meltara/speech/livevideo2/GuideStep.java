package com.meltara.speech.livevideo2;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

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
        float density = view.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    public void draw(Canvas canvas) {
        float radius = 8 * view.getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(overlay.getRect(view), radius, radius, paint);
    }
}
