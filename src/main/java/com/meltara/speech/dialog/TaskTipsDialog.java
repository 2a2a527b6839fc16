/*
 * Task hint dialog that reuses the reward-tips layout and its content and confirm ids, but sets no
 * texts or click handling itself; outside touches do not close it.
 */
package com.meltara.speech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;

/**
 * 体验任务提示弹窗：告诉用户任务还差什么，按钮由页面设置
 */
public class TaskTipsDialog extends Dialog {

    public TextView contentView;
    public TextView confirmView;

    public TaskTipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xlx_voice_dialog_reward_tips);
        setCanceledOnTouchOutside(false);
        contentView = findViewById(R.id.xlx_voice_tv_content);
        confirmView = findViewById(R.id.xlx_voice_tv_confirm);
    }
}
