/*
 * Closes a stream without throwing, so finally blocks can call it on streams that may be null or
 * only half opened.
 */
package com.meltara.speech.util;

import java.io.Closeable;

/**
 * 流工具
 */
public class IoUtil {

    /**
     * 关闭流，忽略 null 与异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }
}
