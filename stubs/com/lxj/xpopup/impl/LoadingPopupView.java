/* Stand-in for XPopup's LoadingPopupView: not the real XPopup library. A small working replacement: a dialog
   with a spinner, with the members the host calls (show, dismiss). */
package com.lxj.xpopup.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Here a plain Android Dialog, while XPopup's real LoadingPopupView is a view.
 */
public class LoadingPopupView extends Dialog {

    public LoadingPopupView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
