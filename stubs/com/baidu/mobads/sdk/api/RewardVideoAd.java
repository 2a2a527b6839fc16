/* Stand-in for the Baidu ad SDK's RewardVideoAd: not the real Baidu ad SDK. An ad service, so a plain stand-in:
   each load takes the next eCPM from ecpmLevels (empty: no ad, failing with failReason), show plays the ad as
   the static settings say (click, playScale, verify), and everything the network receives is logged in
   received. A run or test sets these static fields. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RewardVideoAd {

    /** The eCPM of each next ad that fills, in load order; when empty a load gets no ad. */
    public static final Queue<String> ecpmLevels = new ConcurrentLinkedQueue<>();
    /** The reason a load without an ad fails with; empty gives no reason. */
    public static volatile String failReason = "no fill";
    /** Whether the user clicks the ad while it plays. */
    public static volatile boolean click = false;
    /** How much of the video plays before it closes; below 1 the user skips it. */
    public static volatile float playScale = 1f;
    /** The verify flag the network gives with the reward. */
    public static volatile boolean verify = true;
    /** What the network received, as "#n call argument" lines (n counts the ads made). */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private static final AtomicInteger count = new AtomicInteger();

    private final int id = count.incrementAndGet();
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private String ecpmLevel;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    private void log(String line) {
        received.add("#" + id + " " + line);
    }

    public void setDownloadAppConfirmPolicy(int policy) {
        log("setDownloadAppConfirmPolicy " + policy);
    }

    public void setUserId(String userId) {
        log("setUserId " + userId);
    }

    public void setRequestParameters(RequestParameters parameters) {
        log("setRequestParameters " + parameters.getExtras());
    }

    /**
     * Callbacks run at once on the caller's thread before load returns in this stub, unlike
     * Baidu's SDK, which loads the video over the network and calls back later.
     */
    public void load() {
        log("load " + adPlaceId);
        ecpmLevel = ecpmLevels.poll();
        if (ecpmLevel == null) {
            listener.onAdFailed(failReason);
            return;
        }
        loaded = true;
        listener.onAdLoaded();
        listener.onVideoDownloadSuccess();
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    /**
     * The whole playback, from show to reward or skip to close, runs inside this call in this
     * stub; in Baidu's SDK these callbacks follow the user's viewing.
     */
    public void show() {
        log("show");
        if (!isReady()) {
            return;
        }
        shown = true;
        listener.onAdShow();
        if (click) {
            listener.onAdClick();
        }
        if (playScale < 1f) {
            listener.onAdSkip(playScale);
        } else {
            listener.playCompletion();
            listener.onRewardVerify(verify);
        }
        listener.onAdClose(playScale);
    }

    public void biddingSuccess(String price) {
        log("biddingSuccess " + price);
    }

    public void biddingFail(String reason) {
        log("biddingFail " + reason);
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean verify);
    }
}
