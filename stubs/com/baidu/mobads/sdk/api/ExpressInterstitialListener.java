/* Stand-in for the Baidu ad SDK's ExpressInterstitialListener: not the real Baidu ad SDK. Only the members the adapters implement. */
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {

    void onNoAd(int code, String reason);

    void onAdFailed(int code, String reason);

    void onADLoaded();

    void onAdClick();

    void onAdClose();

    void onADExposed();

    void onADExposureFailed();

    void onLpClosed();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();
}
