/*
 * Draws a dimmed layer over the whole window with holes at highlighted views, then lets each step
 * item paint its marker on top. attach adds it to the activity's decor view, and highlight records
 * a target once; both redraw. onDraw works out each hole from the view's current screen position,
 * so holes follow layout changes on each redraw.
 */
package com.meltara.speech.livevideo2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导蒙层：盖在页面上的半透明遮罩，highlight 的控件处挖空，steps 里的步骤各自画出标注。
 * 未设置点击监听时不拦截触摸，底下的控件仍可点击。
 */
public class GuideOverlay extends FrameLayout {

    public static class Builder {
        public final Activity activity;
        public GuideOverlay overlay;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public GuideOverlay build() {
            // Each build makes a new overlay and keeps only the latest in the field.
            overlay = new GuideOverlay(activity);
            return overlay;
        }
    }

    public static class StepItem {
        public final GuideOverlay overlay;
        public final View view;
        public final GuideStep step;

        public StepItem(GuideOverlay overlay, View view, GuideStep step) {
            this.overlay = overlay;
            this.view = view;
            this.step = step;
        }
    }

    public final List<StepItem> steps = new ArrayList<>();
    public final List<View> highlights = new ArrayList<>();
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideOverlay(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this the mask would never be drawn.
        setWillNotDraw(false);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * 盖到页面上，已盖上时只刷新
     */
    public void attach(Activity activity) {
        if (getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }

    public void detach(Activity activity) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void highlight(View target) {
        // Null and repeated targets are ignored, but the overlay is redrawn either way.
        if (target != null && !highlights.contains(target)) {
            highlights.add(target);
        }
        invalidate();
    }

    /**
     * 控件在蒙层坐标系里的区域
     */
    public RectF getRect(View view) {
        int[] target = new int[2];
        int[] self = new int[2];
        view.getLocationOnScreen(target);
        getLocationOnScreen(self);
        // Offsets from the overlay's own screen origin. For example, a view at screen (100, 300)
        // under an overlay at (0, 80) gives left 100 and top 220.
        float left = target[0] - self[0];
        float top = target[1] - self[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer makes CLEAR erase only the mask inside it, so holes show the page
        // through instead of cutting to black.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(0xB3000000);
        for (View view : highlights) {
            canvas.drawRect(getRect(view), clearPaint);
        }
        canvas.restoreToCount(save);
        // Drawn after the layer is restored, so step markers are not erased by the holes.
        for (StepItem item : steps) {
            item.step.draw(canvas);
        }
    }
}
