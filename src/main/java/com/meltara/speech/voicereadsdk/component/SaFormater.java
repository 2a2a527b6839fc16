/*
 * Static helpers that format parameters: format1 builds a sorted query-style string, format2
 * encodes text to Base64, and format3 returns its input unchanged.
 */
package com.meltara.speech.voicereadsdk.component;

import com.meltara.speech.support.Base64Util;

import java.util.Map;
import java.util.TreeMap;

/**
 * H5 页面协议的参数格式化（window.android.format1/2/3）
 */
public class SaFormater {

    /**
     * 参数按 key 排序拼成 k1=v1&k2=v2；params 为 null 时抛出，由调用方原样返回参数
     */
    public static String format1(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // TreeMap sorts by key, so {b=2, a=null} gives a=&b=2; a null key makes the TreeMap copy
        // throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.toString();
    }

    /**
     * 编码：UTF-8 文本转 Base64
     */
    public static String format2(String data) {
        return Base64Util.encode(data);
    }

    /**
     * format2 结果的还原：不加密，Base64 文本原样交回，由调用方经 Base64Util 解码
     */
    public static String format3(String data) {
        return data;
    }
}
