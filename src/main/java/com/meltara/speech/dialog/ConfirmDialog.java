/*
 * Base quit dialog for the reward dialogs. The constructor inflates the given layout, which must
 * contain the title, content, continue-switcher and exit views, and wires both buttons. Each
 * button first calls its listener, if set, with BUTTON_NEGATIVE or BUTTON_POSITIVE, and then
 * always dismisses, so no listener can keep the dialog open.
 */
package com.meltara.speech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;

/**
 * Two-button quit dialog: a title, a content text, a rotating "continue" button and an exit
 * button. Exit leaves the ad unless exitClickListener is replaced; continue only closes the dialog
 * after its listener.
 */
public class ConfirmDialog extends Dialog {

    public TextView titleView;
    public TextView contentView;
    public XlxVoiceVerticalTextSwitcher buttonSwitcher;
    public TextView exitButtonView;

    /**
     * Set this to null and the exit button only closes the dialog.
     */
    public DialogInterface.OnClickListener exitClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ExitNavigator.exit();
        }
    };
    public DialogInterface.OnClickListener continueClickListener;

    public ConfirmDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        // Outside touches are ignored, but the dialog stays cancelable, so the back key closes it
        // without calling either listener.
        setCanceledOnTouchOutside(false);

        // Subclasses read these fields after super returns, and a layout missing any of the four
        // ids fails at the setOnClickListener calls below.
        titleView = findViewById(R.id.xlx_voice_tv_title);
        contentView = findViewById(R.id.xlx_voice_tv_content);
        buttonSwitcher = findViewById(R.id.xlx_voice_tv_continue);
        exitButtonView = findViewById(R.id.xlx_voice_tv_exit);

        exitButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitClickListener != null) {
                    exitClickListener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        buttonSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueClickListener != null) {
                    continueClickListener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
    }
}
