/*
 * Handles each live-message poll result for its LiveVideoView: it records network reachability on
 * the activity and schedules the next poll after both success and failure.
 */
package com.meltara.speech.livevideo2;

import com.meltara.speech.net.ApiException;
import com.meltara.speech.net.ResultCallback;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;

import java.io.IOException;

public class MessagePollCallback extends ResultCallback<LiveVideoDataInfo> {
    public final LiveVideoView liveView;

    @Override
    public void onSuccess(LiveVideoDataInfo info) {
        this.liveView.activity.pollNetworkOk = true;
        // Set before schedulePoll reads it.
        this.liveView.pollInterval = info.getImPollMilliseconds();
        this.liveView.onMessagesLoaded(info);
        this.liveView.schedulePoll();
    }

    @Override
    public void onError(ApiException e) {
        // Only an IOException cause marks the network as unreachable.
        this.liveView.activity.pollNetworkOk = !(e.getCause() instanceof IOException);
        this.liveView.schedulePoll();
    }

    public MessagePollCallback(LiveVideoView liveView) {
        this.liveView = liveView;
    }

}
