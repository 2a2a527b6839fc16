/*
 * Error codes with one message, plus needPlaintext, the only non-final member, so it can be
 * changed at run time.
 */
package com.meltara.speech.voicereadsdk.constant;

/**
 * SDK 错误码与开关
 */
public class VoiceConstant {

    /**
     * 网络请求失败
     */
    public static final int NET_ERROR_CODE = 50001;
    public static final String NET_ERROR_MSG = "网络异常，请稍后重试";

    /**
     * 展示时没有可用的广告（未加载或已展示过）
     */
    public static final int AD_OVERDUE = 50002;

    /**
     * 多重奖励时接入方未给出有效的奖励信息
     */
    public static final int REWARD_INFO_ERROR = 50007;

    /**
     * 请求参数明文传输（公共参数 ming）
     */
    public static int needPlaintext = 1;
}
