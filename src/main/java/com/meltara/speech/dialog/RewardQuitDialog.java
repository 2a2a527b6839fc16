/*
 * Quit prompt shown before a reward is earned. It adds a reward title image and a reward text to
 * the shared two-button dialog. bind fills those and the inherited texts from the server's quit
 * config and the reward.
 */
package com.meltara.speech.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.landing.GlobalQuitDialogConfig;

/**
 * 未获得奖励时的退出挽留弹窗：显示可获得的奖励
 */
public class RewardQuitDialog extends ConfirmDialog {

    /**
     * 奖励标题图，默认为空
     */
    public ImageView rewardTitleImage;
    public TextView rewardView;

    public RewardQuitDialog(Context context) {
        super(context, R.layout.xlx_voice_dialog_reward_quit);
        rewardTitleImage = findViewById(R.id.xlx_voice_iv_reward_title);
        rewardView = findViewById(R.id.xlx_voice_tv_reward);
    }

    /**
     * Texts the config gives replace the layout's own; the reward shows its display text.
     */
    public void bind(GlobalQuitDialogConfig config, AdReward reward) {
        if (config != null) {
            if (!TextUtils.isEmpty(config.getTitle())) {
                // Only the title is parsed as HTML; the content and button texts are set as plain
                // text.
                titleView.setText(Html.fromHtml(config.getTitle()));
            }
            if (!TextUtils.isEmpty(config.getContent())) {
                contentView.setText(config.getContent());
            }
            // Unlike the other texts, the button list is passed on without an emptiness check.
            buttonSwitcher.setTextList(config.getButton());
            if (!TextUtils.isEmpty(config.getExitButton())) {
                exitButtonView.setText(config.getExitButton());
            }
        }
        // reward must not be null; this is the only place the reward text is set.
        rewardView.setText(String.valueOf(reward.getRewardInfo()));
    }
}
