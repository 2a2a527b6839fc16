/*
 * One element of the JSON list held in AdvertTypeConfig.evaluateJavascriptConfigs, read into these
 * two fields.
 */
package com.meltara.speech.voicereadsdk.bean;

/**
 * 页面加载完成后，url 包含 url 时注入的脚本
 */
public class EvaluateJavascriptConfig {

    public String url;
    public String evaluateJavascript;

    public String getUrl() {
        return url;
    }

    public String getEvaluateJavascript() {
        return evaluateJavascript;
    }
}
