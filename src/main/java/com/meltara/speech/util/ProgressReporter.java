/*
 * Keeps each package's latest progress triple in a thread-safe map, overwriting entries rather
 * than removing them. A null package name is stored under "", and apkPath only goes to the log.
 */
package com.meltara.speech.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载安装进度：按包名记下最近一次的进度（进度、已完成、总量），100/100/100 表示已下载并安装
 */
public class ProgressReporter {

    public static final Map<String, int[]> progressMap = new ConcurrentHashMap<>();

    public static void report(String apkPath, String packageName, int progress, int current, int total) {
        progressMap.put(packageName == null ? "" : packageName, new int[]{progress, current, total});
        LogUtil.log("progress " + packageName + " " + progress + " " + current + "/" + total + " " + apkPath);
    }
}
