/*
 * Runs when the tip timer fires. It makes the controller's tip view visible when one is set, and
 * otherwise shows the tip text as a toast.
 */
package com.meltara.speech.landing4;

import android.view.View;

import com.meltara.speech.util.ToastUtil;

public class TipShowTask implements Runnable {

    public final TipController owner;

    public TipShowTask(TipController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.tipView != null) {
            owner.tipView.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.show(owner.context, owner.tipText);
        }
    }
}
