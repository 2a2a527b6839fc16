/* Stand-in for the Baidu ad SDK's ExpressInterstitialAd: not the real Baidu ad SDK. An ad service, so a plain
   stand-in: each load takes the next eCPM from ecpmLevels (empty: no ad, onNoAd with noAdCode and
   noAdReason), show exposes the ad (clicked when click is set) and closes it, and everything the network
   receives is logged in received. A run or test sets these static fields. */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ExpressInterstitialAd {

    /** The eCPM of each next ad that fills, in load order; when empty a load gets no ad. */
    public static final Queue<String> ecpmLevels = new ConcurrentLinkedQueue<>();
    /** The code and reason of a load without an ad. */
    public static volatile int noAdCode = 3001;
    public static volatile String noAdReason = "no fill";
    /** Whether the user clicks the ad while it shows. */
    public static volatile boolean click = false;
    /** What the network received, as "#n call argument" lines (n counts the ads made). */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private static final AtomicInteger count = new AtomicInteger();

    private final int id = count.incrementAndGet();
    private final String adPlaceId;
    private ExpressInterstitialListener listener;
    private String ecpmLevel;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    private void log(String line) {
        received.add("#" + id + " " + line);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setRequestParameters(RequestParameters parameters) {
        log("setRequestParameters " + parameters.getExtras());
    }

    /**
     * Callbacks run at once on the caller's thread before load returns in this stub, unlike
     * Baidu's SDK, which fetches the ad over the network and calls back later.
     */
    public void load() {
        log("load " + adPlaceId);
        ecpmLevel = ecpmLevels.poll();
        if (ecpmLevel == null) {
            listener.onNoAd(noAdCode, noAdReason);
            return;
        }
        loaded = true;
        listener.onADLoaded();
        listener.onAdCacheSuccess();
    }

    public boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    /**
     * Exposure, the optional click and close all happen inside this call in this stub; in Baidu's
     * SDK the ad stays on screen until the user closes it.
     */
    public void show(Activity activity) {
        log("show");
        if (!isReady()) {
            return;
        }
        shown = true;
        listener.onADExposed();
        if (click) {
            listener.onAdClick();
        }
        listener.onAdClose();
    }

    public void biddingSuccess(String price) {
        log("biddingSuccess " + price);
    }

    public void biddingFail(String reason) {
        log("biddingFail " + reason);
    }

    public void destroy() {
        log("destroy");
        destroyed = true;
    }
}
