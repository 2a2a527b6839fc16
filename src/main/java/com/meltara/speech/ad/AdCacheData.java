/*
 * Immutable bundle of one load's results: the slot asked for, the login result and the delivered
 * ad details. All three are set once in the constructor and read directly through final fields.
 */
package com.meltara.speech.ad;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.resp.LoginResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

/**
 * 一次加载得到的广告：请求的广告位、登录结果、下发的广告。缓存在 AdLoadManager.cachedAd，展示时取走。
 */
public class AdCacheData {

    public final AdSlot adSlot;
    public final LoginResult loginResult;
    public final AdvertDistributeDetails advertDetails;

    public AdCacheData(AdSlot adSlot, LoginResult loginResult, AdvertDistributeDetails advertDetails) {
        this.adSlot = adSlot;
        this.loginResult = loginResult;
        this.advertDetails = advertDetails;
    }
}
