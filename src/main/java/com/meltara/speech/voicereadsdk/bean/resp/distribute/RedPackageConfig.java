/*
 * Server config for the voice red-package page. It covers the slogan and its optional audio,
 * whether the page shows and in which style, the auto-open countdown, and the guide and
 * quit-dialog switches. It also nests texts for buttons, page tips, the close button, the quit
 * dialog and the microphone permission dialog. Any nested config may be null when it is absent
 * from the JSON.
 */
package com.meltara.speech.voicereadsdk.bean.resp.distribute;

import com.meltara.speech.voicereadsdk.bean.resp.MicPermission;
import com.meltara.speech.voicereadsdk.bean.resp.landing.GlobalQuitDialogConfig;

/**
 * 语音红包页配置
 */
public class RedPackageConfig {

    public String slogan;
    // 口令音频，空表示没有
    public String sloganVoiceUrl;
    // 0 不展示红包页，直接进广告页
    public int isShow;
    // 3 为口令朗读页，2 加抖动
    public int redPackageType;
    // 自动开启倒计时（秒）
    public int autoOpenSecond;
    /**
     * Integer switches; a missing value is 0.
     */
    public int guideTipsIsShow;
    public int quitDialogIsShow;
    public RedPackageTipsConfig redPackageTipsConfig;
    /**
     * A map of tip texts by key that suits TipsUtil.show, which hides the view when the map is
     * null or the key has no text.
     */
    public PageTipsConfig pageTipsConfig;
    public CloseButtonConfig closeButtonConfig;
    public GlobalQuitDialogConfig quitDialogConfig;
    public MicPermission micPermissionConfig;

    public String getSlogan() {
        return slogan;
    }

    public String getSloganVoiceUrl() {
        return sloganVoiceUrl;
    }

    public int getIsShow() {
        return isShow;
    }

    public int getRedPackageType() {
        return redPackageType;
    }

    public int getAutoOpenSecond() {
        return autoOpenSecond;
    }

    public int getGuideTipsIsShow() {
        return guideTipsIsShow;
    }

    public int getQuitDialogIsShow() {
        return quitDialogIsShow;
    }

    public RedPackageTipsConfig getRedPackageTipsConfig() {
        return redPackageTipsConfig;
    }

    public PageTipsConfig getPageTipsConfig() {
        return pageTipsConfig;
    }

    public CloseButtonConfig getCloseButtonConfig() {
        return closeButtonConfig;
    }

    public GlobalQuitDialogConfig getQuitDialogConfig() {
        return quitDialogConfig;
    }

    public MicPermission getMicPermissionConfig() {
        return micPermissionConfig;
    }
}
