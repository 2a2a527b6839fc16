/*
 * Holds the button text for the H5 download method.
 */
package com.meltara.speech.voicereadsdk.bean;

/**
 * H5 下载方式（downloadMethod 为 2）的配置
 */
public class DownloadH5Config {

    // 按钮文案
    public String btnOpen;

    public String getBtnOpen() {
        return btnOpen;
    }
}
