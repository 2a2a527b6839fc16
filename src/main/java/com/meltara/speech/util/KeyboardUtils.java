/*
 * Shows or hides the soft keyboard for an EditText. It also reports keyboard height changes for an
 * Activity by watching its decor view's layouts.
 */
package com.meltara.speech.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘：弹出、收起，以及监听键盘高度
 */
public class KeyboardUtils {

    public interface OnKeyboardHeightListener {
        /**
         * 0 means the keyboard is hidden.
         */
        void onHeightChanged(int height);
    }

    public static void show(Context context, EditText editText) {
        // showSoftInput acts on the focused view, so focus comes first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hide(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // An EditText not attached to a window has no token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The keyboard height is what the visible window frame lacks of the decor view's height. A
     * gap under a fifth of the screen is a navigation bar, not a keyboard. The listener hears only
     * changes.
     */
    public static void observe(Activity activity, final OnKeyboardHeightListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        // The listener is never removed here, so it runs on every layout for the life of the decor
        // view.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starting at 0 means no call is made until a keyboard first appears.
            public int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decorView.getWindowVisibleDisplayFrame(frame);
                int rootHeight = decorView.getHeight();
                // With rootHeight 2400, a frame.bottom of 1500 gives 900, which is reported. A
                // frame.bottom of 2280 gives 120, which is under 480 and counts as 0.
                int height = rootHeight - frame.bottom;
                if (height < rootHeight / 5) {
                    height = 0;
                }
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onHeightChanged(height);
                }
            }
        });
    }
}
