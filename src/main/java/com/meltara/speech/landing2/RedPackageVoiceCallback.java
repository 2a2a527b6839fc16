/*
 * Reacts to the red-packet voice button. A click hides the hint, makes the red-packet view
 * transparent and disabled, and reports the click. requestVerify shows the verifying tip and sends
 * the log id and red-packet type to the server; VerifyCallback handles the answer.
 */
package com.meltara.speech.landing2;

import android.view.View;

import com.meltara.speech.net.ApiClient;
import com.meltara.speech.step.Step.Callback;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;
import com.meltara.speech.util.ClickEventUtil;
import com.meltara.speech.util.TipsUtil;

import java.util.HashMap;

public class RedPackageVoiceCallback extends XlxVoiceCustomVoiceImage.SimpleVoiceListener {
    public final RedPackagePresenter presenter;
    public final Callback callback;

    public RedPackageVoiceCallback(RedPackagePresenter presenter, Callback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onClickStart() {
        presenter.clickHintView.setVisibility(View.GONE);
        // Alpha 0 and disabled together keep the red packet hidden and untappable while
        // verification runs; VerifyCallback.onError restores both.
        presenter.redPacketView.setAlpha(0f);
        presenter.redPacketView.setEnabled(false);
        ClickEventUtil.report("red_packet_click", presenter.advertDetails);

    }

    @Override
    public void requestVerify() {
        TipsUtil.show(presenter.tipsView, presenter.redPackageConfig.getPageTipsConfig(), "tip_verify");

        ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
        String logId = presenter.advertDetails.getLogId();
        int redPackageType = presenter.redPackageConfig.getRedPackageType();
        HashMap<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        params.put("redPackageType", redPackageType);
        // The request is asynchronous. VerifyCallback holds this object so it can reach both the
        // presenter and the chain callback when the answer comes.
        apiClient.service.verifyRedPacket(apiClient.buildParams(params)).enqueue(new VerifyCallback(this));
    }
}
