/*
 * Leaves the ad pages through ExitNavigator. The single instance is created when Holder is first
 * touched.
 */
package com.meltara.speech.util;

import com.meltara.speech.util.page.exit.ExitNavigator;

/**
 * 服务端错误码 8013 的统一处理：任务已失效，离开广告页面（提示文案由调用方先行展示）
 */
public class ErrorCodeHandler {

    public static class Holder {
        public static final ErrorCodeHandler INSTANCE = new ErrorCodeHandler();
    }

    public void handle() {
        ExitNavigator.exit();
    }
}
