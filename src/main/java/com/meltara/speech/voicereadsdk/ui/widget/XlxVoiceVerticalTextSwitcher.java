/*
 * Rotates textList through a TextSwitcher by way of a Runnable on the view's own queue that shows
 * the next entry and posts itself again, so one pending switchTask keeps the loop alive.
 * setTextList replaces the list and restarts, startSwitching and stopSwitching arm or cancel the
 * task, and attach and detach pause it while switching remembers whether it should run. The text
 * style is read in the constructor before setFactory, because makeView builds the child TextViews
 * from those fields.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.List;

/**
 * Vertically scrolling text line. It shows textList one entry after another on a timer, and
 * serves as a download button and as the top bar's tip line. textSize, textColor, gravity and
 * text are read from the layout; text is the line shown before any list is set.
 */
public class XlxVoiceVerticalTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Attributes read from the layout, in ascending id order as obtainStyledAttributes needs.
     */
    public static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.gravity, android.R.attr.text};

    /**
     * 切换间隔 单位毫秒
     */
    public long switchInterval = 3000;
    public List<? extends CharSequence> textList;
    public int currentIndex;
    /**
     * 是否在轮播
     */
    public boolean switching;

    public float textSize;
    public ColorStateList textColor;
    public int textGravity;

    /**
     * Returns without reposting for a null list or one with fewer than two entries, which ends the
     * loop until something posts it again; otherwise it wraps, so with three entries it shows 1,
     * 2, 0, 1 and so on.
     */
    public final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (textList == null || textList.size() < 2) {
                return;
            }
            currentIndex = (currentIndex + 1) % textList.size();
            setText(textList.get(currentIndex));
            postDelayed(this, switchInterval);
        }
    };

    public XlxVoiceVerticalTextSwitcher(Context context) {
        this(context, null);
    }

    public XlxVoiceVerticalTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // The 14 sp default is turned into pixels here, and makeView applies it with
        // COMPLEX_UNIT_PX so it is not scaled a second time.
        textSize = a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textColor = a.getColorStateList(1);
        textGravity = a.getInt(2, Gravity.CENTER);
        CharSequence text = a.getText(3);
        a.recycle();

        // ViewSwitcher.setFactory creates both child views at once through makeView, so the style
        // fields must already be set.
        setFactory(this);
        // The next line comes in from below while the current one leaves upwards.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(300);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
        if (text != null) {
            // setCurrentText shows the layout text without running the animations.
            setCurrentText(text);
        }
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(textGravity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        textView.setSingleLine();
        return textView;
    }

    /**
     * Shows the first entry at once and rotates through the rest. An empty or null list stops the
     * rotation and keeps the current text.
     */
    public void setTextList(List<? extends CharSequence> list) {
        // Cancelling first keeps a task posted for the old list from running against the new one.
        stopSwitching();
        textList = list;
        currentIndex = 0;
        if (list != null && !list.isEmpty()) {
            setCurrentText(list.get(0));
            // startSwitching resets currentIndex to 0, so the first tick after the interval shows
            // entry 1.
            startSwitching();
        }
    }

    /**
     * Starts (again) from the first entry of textList.
     */
    public void startSwitching() {
        switching = true;
        currentIndex = 0;
        // Removing before posting leaves a single pending task, so repeated calls do not make the
        // text change faster.
        removeCallbacks(switchTask);
        postDelayed(switchTask, switchInterval);
    }

    public void stopSwitching() {
        switching = false;
        removeCallbacks(switchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes only the task, not the flag, so a view that was rotating resumes here
        // after a full interval from the kept currentIndex.
        if (switching) {
            removeCallbacks(switchTask);
            postDelayed(switchTask, switchInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }
}
