/*
 * Only holds the two labels; nothing here fills the ${progress} placeholder, so callers replace it
 * themselves.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

/**
 * 下载按钮文案，含 ${progress} 占位
 */
public class PageConfig {

    // 暂停时
    public String pauseButton;
    // 下载中
    public String downloadingButton;

    public String getPauseButton() {
        return pauseButton;
    }

    public String getDownloadingButton() {
        return downloadingButton;
    }
}
