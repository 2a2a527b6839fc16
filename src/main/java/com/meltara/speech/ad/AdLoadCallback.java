/*
 * Receives the outcome of an ad load from AdLoadManager's detail request.
 */
package com.meltara.speech.ad;

/**
 * 广告加载回调，根据不同的广告加载方式不同实现
 */
public interface AdLoadCallback {

    void onAdLoadSuccess(AdCacheData cacheData);

    void onAdLoadError(int code, String message);
}
