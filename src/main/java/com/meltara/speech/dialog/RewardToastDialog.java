/*
 * A transparent, undimmed dialog used as a centered reward toast. Its window takes neither touches
 * nor focus, so the page below keeps working while it shows. Callers fill the text and icon views
 * through the public fields.
 */
package com.meltara.speech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;

/**
 * 居中的奖励提示（“+N” 和金币图标），不拦截触摸
 */
public class RewardToastDialog extends Dialog {

    public final View contentView;
    public final TextView rewardTextView;
    public final ImageView rewardIconView;

    public RewardToastDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xlx_voice_dialog_reward_toast);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // FLAG_NOT_TOUCHABLE passes touches to the window behind, and FLAG_NOT_FOCUSABLE leaves
        // key input and the keyboard with the page.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        contentView = findViewById(R.id.xlx_voice_layout_reward_toast);
        rewardTextView = findViewById(R.id.xlx_voice_tv_reward_toast);
        rewardIconView = findViewById(R.id.xlx_voice_iv_reward_toast);
    }
}
