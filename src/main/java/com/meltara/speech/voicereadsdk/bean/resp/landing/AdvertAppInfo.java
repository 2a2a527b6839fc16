/*
 * Holds the promoted app's privacy-policy link and its download button text.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

/**
 * 推广应用信息
 */
public class AdvertAppInfo {

    // 隐私协议地址
    public String privacyAgreement;
    public String downloadButtonText;
}
