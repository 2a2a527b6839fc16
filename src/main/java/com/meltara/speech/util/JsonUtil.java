/*
 * Holds one shared Gson instance; Gson is safe to share across threads.
 */
package com.meltara.speech.util;

import com.google.gson.Gson;

/**
 * SDK 共用的 Gson
 */
public class JsonUtil {

    public static Gson gson = new Gson();
}
