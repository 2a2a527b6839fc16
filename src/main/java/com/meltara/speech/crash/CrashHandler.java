/*
 * Uncaught-exception handler that wraps whatever default handler was set when it was constructed.
 * A crash whose localized message mentions the SDK package is reported with its stack trace, and
 * every crash is then passed on to that earlier handler.
 */
package com.meltara.speech.crash;

import com.meltara.speech.monitor.MonitorReporter;
import com.meltara.speech.util.CollectionUtils;

/**
 * 异常捕获入口，上报 SDK 相关异常后交给原默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String message = e.getLocalizedMessage();
        if (message != null && message.contains("com.meltara.speech.voicereadsdk")) {
            MonitorReporter.reportError(2, CollectionUtils.getStackTraceString(e), "");
        }
        defaultHandler.uncaughtException(t, e);
    }
}
