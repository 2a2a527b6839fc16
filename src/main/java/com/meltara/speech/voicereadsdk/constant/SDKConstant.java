/*
 * SERVER_URL is read once at class load from a system property and is null when that property is
 * unset.
 */
package com.meltara.speech.voicereadsdk.constant;

/**
 * SDK 版本与服务地址
 */
public class SDKConstant {

    public static final String SDK_VERSION_NAME = "1.0.0";
    public static final int SDK_VERSION_CODE = 100;

    /**
     * 服务地址（以 / 结尾），由运行时的系统属性 speech.server.url 给出
     */
    public static String SERVER_URL = System.getProperty("speech.server.url");
}
