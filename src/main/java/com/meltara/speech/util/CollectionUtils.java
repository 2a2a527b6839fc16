/*
 * Small stateless helpers for null-safe emptiness checks, stack-trace text, remaining-time text
 * and length-capped strings.
 */
package com.meltara.speech.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;

/**
 * 集合、异常栈、时长等零散工具
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 剩余毫秒转文案，不足一秒按一秒：15000 为 "15秒"，75000 为 "1分15秒"
     */
    public static String formatDuration(long millis) {
        // Adding 999 rounds up, and negative values count as 0: 1 ms gives "1秒", -5 gives "0秒",
        // and 3,600,000 gives "60分0秒" because hours are not split out.
        long seconds = (Math.max(0, millis) + 999) / 1000;
        return seconds < 60 ? seconds + "秒" : seconds / 60 + "分" + seconds % 60 + "秒";
    }

    /**
     * 超过 maxLength 个字符时截断并加 "…"
     */
    public static String ellipsize(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // The ellipsis is added past maxLength: "abcdef" with 3 gives "abc…", which is four
        // characters.
        return text.substring(0, maxLength) + "\u2026";
    }
}
