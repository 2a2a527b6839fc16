/*
 * Closes an open EmojiPanel when the user lifts a finger on the view it listens to. It returns
 * false, so the view still receives and handles the whole touch itself.
 */
package com.meltara.speech.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the input while the emoji panel is open closes the panel, so the keyboard can take its
 * place. The touch still goes on to the input.
 */
public class EmojiPanelTouchListener implements View.OnTouchListener {

    public final EmojiPanel panel;

    public EmojiPanelTouchListener(EmojiPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && panel.panelView.isShown()) {
            panel.setVisible(false);
        }
        return false;
    }
}
