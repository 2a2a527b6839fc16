/*
 * Plugs a custom ad network into the mediation framework's reward-ad slot, serving either a
 * rewarded video or an express interstitial depending on the slot id. load hands work to a
 * background executor, where loadAd picks the format and records it in useRewardVideo; showAd,
 * isReadyStatus, receiveBidResult and onDestroy all branch on that flag later. When bidding, the
 * interstitial path may request a second interstitial for the same slot and compare eCPM prices,
 * and secondAdWon then decides which instance getActiveInterstitial returns and which listener
 * forwards events. Load outcomes reach the framework through callLoadSuccess or callLoadFail, with
 * a price attached in bidding mode.
 */
package com.ads.adapter.baidu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ads.adapter.AdErrorCodes;
import com.ads.adapter.AdExecutor;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.fenvavio.xiaotaoya.AdSlotHelper;
import com.fenvavio.xiaotaoya.advert.bidding.BiddingManager;
import com.fenvavio.xiaotaoya.api.UserSession;
import com.fenvavio.xiaotaoya.manager.tracking.AdEventTracker;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Its fields are written by SDK load callbacks and read by show, readiness, bidding and destroy
 * calls, which run either on the executor or on the main thread.
 */
public class BdCustomerReward extends GMCustomRewardAdapter {

    /**
     * Set only on the reward-video path, just before that ad is loaded.
     */
    private RewardVideoAd rewardVideoAd;
    private ExpressInterstitialAd interstitialAd;
    /**
     * Created only in bidding mode, and only when BiddingManager agrees to a second request for
     * the first ad's price.
     */
    private ExpressInterstitialAd secondInterstitialAd;
    /**
     * Becomes true only after the second interstitial has loaded with a strictly higher eCPM than
     * the first; each call to loadSecondInterstitial resets it to false.
     */
    private boolean secondAdWon = false;

    /**
     * Chosen again on every load, so a reused adapter follows the format of its latest slot.
     */
    private boolean useRewardVideo = true;

    // 激励/插屏加载逻辑
    @Override
    public void load(final Context context, GMAdSlotRewardVideo adSlotRewardVideo, final GMCustomServiceConfig serviceConfig) {
        // Returns at once; the load outcome is reported later by the SDK listeners through
        // callLoadSuccess or callLoadFail.
        AdExecutor.execute(() -> loadAd(serviceConfig, context));
    }

    private void loadAd(GMCustomServiceConfig serviceConfig, Context context) {
        // A slot takes the interstitial path when the helper classifies it as interstitial or maps
        // it to a non-empty id, yet both paths still load the original network slot id rather than
        // the mapped one.
        if (AdSlotHelper.isInterstitialSlot(serviceConfig.getADNNetworkSlotId())
                || !TextUtils.isEmpty(AdSlotHelper.getMappedSlotId(serviceConfig.getADNNetworkSlotId()))) {
            // The flag is set before loading starts, so later show, readiness and bid-result calls
            // pick the same ad type as this load.
            useRewardVideo = false;
            loadInterstitial(context, serviceConfig.getADNNetworkSlotId());
        } else {
            useRewardVideo = true;
            loadRewardVideo(context, serviceConfig.getADNNetworkSlotId());
        }
    }

    @Override
    public void showAd(final Activity activity) {
        // Showing is moved to the main thread; if the selected ad is still null, nothing is shown
        // and no callback fires.
        AdExecutor.runOnMainThread(() -> showLoadedAd(activity));
    }

    private void showLoadedAd(Activity activity) {
        if (useRewardVideo) {
            if (rewardVideoAd != null) {
                rewardVideoAd.show();
            }
        } else {
            // For interstitials the active instance is the second ad if it won the price
            // comparison, otherwise the first.
            if (getActiveInterstitial() != null) {
                getActiveInterstitial().show(activity);
            }
        }
    }

    @Override
    public GMAdConstant.AdIsReadyStatus isReadyStatus() {
        // Readiness is computed on the executor, the same place loads and destroys run, rather
        // than on the caller's thread.
        Future<GMAdConstant.AdIsReadyStatus> future = AdExecutor.submit(new Callable<GMAdConstant.AdIsReadyStatus>() {
            @Override
            public GMAdConstant.AdIsReadyStatus call() throws Exception {
                if (useRewardVideo) {
                    return (rewardVideoAd == null || !rewardVideoAd.isReady()) ? GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY : GMAdConstant.AdIsReadyStatus.AD_IS_READY;
                } else {
                    return (getActiveInterstitial() == null || !getActiveInterstitial().isReady()) ? GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY : GMAdConstant.AdIsReadyStatus.AD_IS_READY;
                }
            }
        });
        try {
            // Waits at most 500 ms; a timeout, an interruption or an exception inside the callable
            // ends in the catch, and the method falls back to reporting not ready.
            GMAdConstant.AdIsReadyStatus result = future.get(500, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The parent is destroyed first, while releasing the SDK ads is queued on the executor, so
        // it runs after this method has returned.
        AdExecutor.execute(() -> destroyAds());
    }

    private void destroyAds() {
        // A reward video is just dropped, whereas both interstitials are destroyed, because either
        // one may exist after a bidding load.
        if (useRewardVideo) {
            rewardVideoAd = null;
        } else {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            if (secondInterstitialAd != null) {
                secondInterstitialAd.destroy();
                secondInterstitialAd = null;
            }
        }
    }

    public boolean isBidding() {
        // Treats bidding types 1 and 2 as bidding; any other value makes the adapter load without
        // a price.
        return getBiddingType() == 1 || getBiddingType() == 2;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, int loseReason, Map<String, Object> extra) {
        try {
            // The outcome goes to the SDK only while BiddingManager feature 1 is enabled; a win
            // sends the winner price as text, so 12.5 becomes "12.5", and a loss sends a fixed
            // code.
            if (BiddingManager.getInstance().isFeatureEnabled(1)) {
                if (useRewardVideo) {
                    if (rewardVideoAd != null) {
                        if (isWin) {
                            rewardVideoAd.biddingSuccess(winnerPrice +"");
                        } else {
                            rewardVideoAd.biddingFail("203");
                        }
                    }
                } else {
                    if (getActiveInterstitial() != null) {
                        if (isWin) {
                            getActiveInterstitial().biddingSuccess(winnerPrice +"");
                        } else {
                            getActiveInterstitial().biddingFail("203");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached even when reporting to the SDK throws, because the empty catch above swallows
        // the exception, so the parent always learns the bid result.
        super.receiveBidResult(isWin, winnerPrice, loseReason, extra);
    }

    private void loadRewardVideo(final Context context, String slotId) {
        RewardVideoAd.RewardVideoAdListener listener = new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                callRewardedAdShow();
            }

            @Override
            public void onAdClick() {
                callRewardClick();
            }

            @Override
            public void onAdClose(float playScale) {
                // The play scale is ignored; closing is reported the same way whatever share of
                // the video was watched.
                callRewardedAdClosed();
            }

            @Override
            public void onAdFailed(String reason) {
                // A non-empty SDK reason is passed on with code 0; a null or empty reason becomes
                // the adapter's NO_AD error.
                if (!TextUtils.isEmpty(reason)) {
                    callLoadFail(new GMCustomAdError(0, reason));
                } else {
                    callLoadFail(new GMCustomAdError(AdErrorCodes.NO_AD, "no ad"));
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void playCompletion() {
                // Completion is reported separately from the reward, which arrives through
                // onRewardVerify.
                callRewardVideoComplete();
            }

            @Override
            public void onAdLoaded() {
                //广告加载成功
                if (rewardVideoAd != null) {
                    if (isBidding()) {
                        // In bidding the eCPM string is parsed into the load price, so "350"
                        // becomes 350.0. Without a price the ad cannot bid, and the load fails.
                        try {
                            callLoadSuccess(Double.parseDouble(rewardVideoAd.getECPMLevel()));
                        } catch (Exception e) {
                            callLoadFail(new GMCustomAdError(AdErrorCodes.NO_PRICE, "no price"));
                        }
                    } else {
                        callLoadSuccess();
                    }
                }
            }

            @Override
            public void onAdSkip(float playScale) {
                callRewardSkippedVideo();
            }

            @Override
            public void onRewardVerify(final boolean verify) {
                // The reward carries the SDK's verify flag, a fixed amount of 100, the name given
                // by the literal below and no custom data.
                RewardItem rewardItem = new RewardItem() {
                    @Override
                    public boolean rewardVerify() {
                        return verify;
                    }

                    @Override
                    public float getAmount() {
                        return 100;
                    }

                    @Override
                    public String getRewardName() {
                        return "元宝";
                    }

                    @Override
                    public Map<String, Object> getCustomData() {
                        return null;
                    }
                };
                callRewardVerify(rewardItem);
            }
        };

        // The field is assigned before load is called, so onAdLoaded, which reads rewardVideoAd,
        // finds it set.
        rewardVideoAd = new RewardVideoAd(context, slotId, listener);
        rewardVideoAd.setDownloadAppConfirmPolicy(3);
        rewardVideoAd.setUserId(UserSession.getInstance().getUserId());

        // Bidding request parameters are attached only when the helper switch, BiddingManager
        // feature 0 and bidding mode all hold.
        if (AdSlotHelper.isBiddingParamsEnabled() && BiddingManager.getInstance().isFeatureEnabled(0) && isBidding()) {
            rewardVideoAd.setRequestParameters(BiddingManager.getInstance().getRequestParameters(slotId));
        }
        //加载广告
        rewardVideoAd.load();
    }

    private void loadInterstitial(final Context context, String slotId) {
        ExpressInterstitialListener expressInterstitialListener = new ExpressInterstitialListener() {
            @Override
            public void onNoAd(int code, String reason) {
                // Unlike onAdFailed, a no-ad event forwards the SDK's code and reason unchanged,
                // even when the reason is empty.
                callLoadFail(new GMCustomAdError(code, reason));
            }
            @Override
            public void onAdFailed(int code, String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    callLoadFail(new GMCustomAdError(code, reason));
                } else {
                    callLoadFail(new GMCustomAdError(AdErrorCodes.NO_AD, "no ad"));
                }
            }

            @Override
            public void onADLoaded() {
                try {
                    if (interstitialAd != null) {
                        // In bidding mode success is not reported here; the first ad's eCPM text
                        // is handed to loadSecondInterstitial, which reports the final price.
                        if (isBidding()) {
                            loadSecondInterstitial(context, slotId, interstitialAd.getECPMLevel());
                        } else {
                            callLoadSuccess();
                        }
                    }
                } catch (Exception e) {
                    // The first ad's eCPM is not a price, so it cannot bid.
                    callLoadFail(new GMCustomAdError(AdErrorCodes.NO_PRICE, "no price"));
                }
            }

            @Override
            public void onAdClick() {
                // Clicks and closes of the first ad are forwarded regardless of secondAdWon,
                // unlike exposure and cache events.
                callRewardClick();
            }

            @Override
            public void onAdClose() {
                callRewardedAdClosed();
            }

            @Override
            public void onADExposed() {
                // Once the second ad has won, its own listener reports exposure, so this one stays
                // silent to avoid reporting the event twice.
                if (secondAdWon) {
                    return;
                }
                // None of the events handled here verifies a reward, so exposure itself grants
                // one, always marked as verified.
                callRewardedAdShow();
                RewardItem rewardItem = new RewardItem() {
                    @Override
                    public boolean rewardVerify() {
                        return true;
                    }

                    @Override
                    public float getAmount() {
                        return 100;
                    }

                    @Override
                    public String getRewardName() {
                        return "元宝";
                    }

                    @Override
                    public Map<String, Object> getCustomData() {
                        return null;
                    }
                };
                callRewardVerify(rewardItem);
            }

            @Override
            public void onADExposureFailed() {

            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onAdCacheSuccess() {
                // Caching events of the first ad are dropped after the second ad wins, matching
                // the exposure gate above.
                if (secondAdWon) {
                    return;
                }
                callAdVideoCache();
            }

            @Override
            public void onAdCacheFailed() {
                if (secondAdWon) {
                    return;
                }
                callRewardVideoError();
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        };
        // Assigned before load, so onADLoaded finds interstitialAd set and can read its eCPM.
        interstitialAd = new ExpressInterstitialAd(context, slotId);
        interstitialAd.setLoadListener(expressInterstitialListener);
        // The same three-part condition as the reward-video path decides whether bidding
        // parameters are sent.
        if (AdSlotHelper.isBiddingParamsEnabled() && BiddingManager.getInstance().isFeatureEnabled(0) && isBidding()) {
            interstitialAd.setRequestParameters(BiddingManager.getInstance().getRequestParameters(slotId));
        }
        interstitialAd.load();
    }

    // 竞价时再请求一次插屏，价格更高的一方生效
    private void loadSecondInterstitial(final Context context, String slotId, final String price) {
        secondAdWon = false;
        // BiddingManager decides from the first ad's price and the slot whether a second request
        // is worth making.
        if (BiddingManager.getInstance().shouldRequestSecondAd(price, slotId)) {
            ExpressInterstitialListener expressInterstitialListener = new ExpressInterstitialListener() {
                @Override
                public void onNoAd(int code, String reason) {
                   // Failures of the second request are forwarded only after it has won. Until
                   // then the first ad stands, at its own price.
                   if (secondAdWon) {
                       callLoadFail(new GMCustomAdError(code, reason));
                   } else {
                       // The first ad's eCPM text is the fallback price, so "350" is reported as
                       // 350.0.
                       callLoadSuccess(Double.parseDouble(price));
                   }
                }
                @Override
                public void onAdFailed(int code, String reason) {
                    // Since secondAdWon turns true only in onADLoaded, a failure that arrives
                    // before any load keeps the first ad's price.
                    if (secondAdWon) {
                        if (!TextUtils.isEmpty(reason)) {
                            callLoadFail(new GMCustomAdError(code, reason));
                        } else {
                            callLoadFail(new GMCustomAdError(AdErrorCodes.NO_AD, "no ad"));
                        }
                    } else {
                        callLoadSuccess(Double.parseDouble(price));
                    }
                }

                @Override
                public void onADLoaded() {
                    try {
                        if (secondInterstitialAd != null) {
                            // The comparison is strict: first "350" and second "420" gives 350 <
                            // 420, so the second wins at 420.0, while equal prices keep the first
                            // ad.
                            if (Double.parseDouble(price) < Double.parseDouble(secondInterstitialAd.getECPMLevel())) {
                                secondAdWon = true;
                                callLoadSuccess(Double.parseDouble(secondInterstitialAd.getECPMLevel()));
                            } else {
                                secondAdWon = false;
                                callLoadSuccess(Double.parseDouble(price));
                            }
                        }
                    } catch (Exception e) {
                        // The second ad's eCPM is not a price, so the first ad stands.
                        callLoadSuccess(Double.parseDouble(price));
                    }

                }

                // Every event from the second ad is forwarded only after it has won, mirroring the
                // gates in the first ad's listener.
                @Override
                public void onAdClick() {
                    if (secondAdWon) {
                        callRewardClick();
                    }
                }

                @Override
                public void onAdClose() {
                    if (secondAdWon) {
                        callRewardedAdClosed();
                    }
                }

                @Override
                public void onADExposed() {
                    // The winning second ad grants the same fixed reward on exposure as the first
                    // ad would have.
                    if (secondAdWon) {
                        callRewardedAdShow();
                        RewardItem rewardItem = new RewardItem() {
                            @Override
                            public boolean rewardVerify() {
                                return true;
                            }

                            @Override
                            public float getAmount() {
                                return 100;
                            }

                            @Override
                            public String getRewardName() {
                                return "元宝";
                            }

                            @Override
                            public Map<String, Object> getCustomData() {
                                return null;
                            }
                        };
                        callRewardVerify(rewardItem);
                    }
                }

                @Override
                public void onADExposureFailed() {

                }

                @Override
                public void onLpClosed() {

                }

                @Override
                public void onAdCacheSuccess() {
                    if (secondAdWon) {
                        callAdVideoCache();
                    }
                }

                @Override
                public void onAdCacheFailed() {
                    if (secondAdWon) {
                        callRewardVideoError();
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {

                }

                @Override
                public void onVideoDownloadFailed() {

                }
            };
            // The second ad loads the same slot id but is sent no bidding request parameters,
            // unlike the first request.
            secondInterstitialAd = new ExpressInterstitialAd(context, slotId);
            secondInterstitialAd.setLoadListener(expressInterstitialListener);
            secondInterstitialAd.load();
            // Tracked once for each second request, right after its load has been started.
            AdEventTracker.getInstance().track("interstitial_ad_second");
        } else {
            secondAdWon = false;
            // Without a second request, the first ad stands and load succeeds at its own price.
            callLoadSuccess(Double.parseDouble(price));
        }
    }

    /**
     * Returns the second ad only when it won and still exists, otherwise the first ad; it returns
     * null once destroyAds has cleared both or before any interstitial has loaded.
     */
    private ExpressInterstitialAd getActiveInterstitial() {
        try {
            if (secondAdWon && secondInterstitialAd != null) {
                return secondInterstitialAd;
            }
            if (interstitialAd != null) {
                return interstitialAd;
            }
        } catch (Exception e) {}
        return null;
    }
}
