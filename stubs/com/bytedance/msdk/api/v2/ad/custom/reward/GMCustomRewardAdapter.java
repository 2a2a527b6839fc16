/* Stand-in for the GroMore SDK's GMCustomRewardAdapter: not the real GroMore SDK. Only the members the adapters
   call; GroMore's own side (the bidding type it gives the adapter, the listener that receives the adapter's
   call... callbacks) is the two public fields below, which whoever plays GroMore sets before load. */
package com.bytedance.msdk.api.v2.ad.custom.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.Map;

public abstract class GMCustomRewardAdapter {

    /** What GroMore hears from the adapter: the callback's name and its arguments. */
    public interface Listener {
        void onCallback(String name, Object... args);
    }

    /** GroMore's side: 0 no bidding, 1 client bidding, 2 server bidding. */
    public int biddingType;
    /** GroMore's side: receives every call... callback. */
    public Listener listener;

    public abstract void load(Context context, GMAdSlotRewardVideo adSlotRewardVideo, GMCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    public abstract GMAdConstant.AdIsReadyStatus isReadyStatus();

    public int getBiddingType() {
        return biddingType;
    }

    public void onDestroy() {
        notify("onDestroy");
    }

    public void receiveBidResult(boolean isWin, double winnerPrice, int loseReason, Map<String, Object> extra) {
        notify("receiveBidResult", isWin, winnerPrice, loseReason);
    }

    public final void callLoadSuccess() {
        notify("callLoadSuccess");
    }

    public final void callLoadSuccess(double ecpm) {
        notify("callLoadSuccess", ecpm);
    }

    public final void callLoadFail(GMCustomAdError error) {
        notify("callLoadFail", error.getCode(), error.getMessage());
    }

    public final void callRewardedAdShow() {
        notify("callRewardedAdShow");
    }

    public final void callRewardClick() {
        notify("callRewardClick");
    }

    public final void callRewardedAdClosed() {
        notify("callRewardedAdClosed");
    }

    public final void callRewardVideoComplete() {
        notify("callRewardVideoComplete");
    }

    public final void callRewardSkippedVideo() {
        notify("callRewardSkippedVideo");
    }

    public final void callRewardVerify(RewardItem rewardItem) {
        notify("callRewardVerify", rewardItem.rewardVerify(), rewardItem.getAmount(), rewardItem.getRewardName());
    }

    public final void callAdVideoCache() {
        notify("callAdVideoCache");
    }

    public final void callRewardVideoError() {
        notify("callRewardVideoError");
    }

    private void notify(String name, Object... args) {
        Listener l = listener;
        if (l != null) {
            l.onCallback(name, args);
        }
    }
}
