/*
 * Encodes UTF-8 text to single-line Base64 and decodes it back. Decoding with DEFAULT also accepts
 * input containing line breaks, and malformed input throws IllegalArgumentException.
 */
package com.meltara.speech.support;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 与 UTF-8 字符串互转（标准字母表，不换行）
 */
public class Base64Util {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
