/*
 * Highlights the slogan one character at a time. apply starts a linear ValueAnimator from 0 to the
 * text length; each update stores progress and invalidates the view. onDraw paints a mask over the
 * characters before progress on an offscreen layer. It then redraws the text layout in
 * highlightColor with SRC_IN, so only the masked part shows the highlight. The listener passed to
 * apply runs when the animator ends.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 口号文字：apply 后按每字 eachTextTime 毫秒逐字高亮（卡拉 OK 效果），用遮罩 + SRC_IN 绘制高亮色
 */
public class XfermodeTextView extends AppCompatTextView {

    /**
     * 逐字高亮结束的回调
     */
    public interface AnimListener {
        default void onAnimEnd() {

        }
    }

    public int eachTextTime = 200;
    public int highlightColor = 0xFFFF4A3D;
    /**
     * 已高亮的字数
     */
    public int progress;
    public ValueAnimator animator;
    public final Paint maskPaint = new Paint();
    public final PorterDuffXfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public XfermodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEachTextTime(int eachTextTime) {
        this.eachTextTime = eachTextTime;
    }

    public void apply(final AnimListener listener) {
        // Cancelling the previous animator also runs its end listener, so an earlier caller's
        // onAnimEnd is still called.
        if (animator != null) {
            animator.cancel();
        }
        int length = getText().length();
        animator = ValueAnimator.ofInt(0, length);
        // The total time is the per-character time multiplied by the length: 200 ms for 10
        // characters gives 2000 ms. A negative eachTextTime counts as 0, and empty text gives a
        // zero-length run with progress 0.
        animator.setDuration((long) Math.max(0, eachTextTime) * length);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        // If nothing is highlighted yet, or there is no layout before the first measure, only the
        // plain text from super.onDraw shows.
        if (progress <= 0 || layout == null) {
            return;
        }
        // An offscreen layer is used so that SRC_IN combines with the mask alone, not with the
        // text that super.onDraw already drew.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Layout coordinates start at the text origin, so the canvas is shifted by the same left
        // and top padding that the text view uses.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        // 遮罩：已高亮的文字所在区域
        for (int line = 0; line < layout.getLineCount() && layout.getLineStart(line) < progress; line++) {
            float right = progress >= layout.getLineEnd(line) ? layout.getLineRight(line) : layout.getPrimaryHorizontal(progress);
            canvas.drawRect(layout.getLineLeft(line), layout.getLineTop(line), right, layout.getLineBottom(line), maskPaint);
        }
        Paint paint = getPaint();
        int color = paint.getColor();
        // The shared text paint is changed for this one draw and restored afterwards, so later
        // normal draws keep the original colour and no xfermode.
        paint.setColor(highlightColor);
        paint.setXfermode(srcIn);
        layout.draw(canvas);
        paint.setXfermode(null);
        paint.setColor(color);
        canvas.restoreToCount(save);
    }
}
