/*
 * Per-type settings for the landing page: intro text, page layout and content, the H5 download
 * config, URL prefixes that close the page, scripts to inject, quit dialogs before and after the
 * reward, shop goods, and live-stream settings. Each nested object is null when the server omits
 * it.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import com.meltara.speech.voicereadsdk.bean.DownloadH5Config;
import com.meltara.speech.voicereadsdk.bean.resp.AdvertGoodsInfo;

import java.util.List;

/**
 * 广告类型配置：页面文案、退出弹窗、商品、直播设置
 */
public class AdvertTypeConfig {

    public String adIntroduce;
    public PageConfig pageConfig;
    public PageContent pageContent;
    public DownloadH5Config downloadH5Config;
    // 以这些前缀打开外部链接后关闭页面
    public List<String> autoFinishUrlSchemes;
    // 按网址注入的脚本，[{url, evaluateJavascript}] 的 JSON
    public String evaluateJavascriptConfigs;
    // 领奖前的退出弹窗
    public GlobalQuitDialogConfig quitDialogConfig;
    // 领奖后的退出弹窗
    public GlobalQuitDialogConfig getRewardQuitDialogConfig;
    public AdvertGoodsInfo goodsInfo;
    // 直播流地址
    public String liveUrl;
    // 空格分隔
    public String emojiList;
    public String chetTip;
    // 1 时下载按钮做呼吸缩放
    public int downloadAction;

    public String getAdIntroduce() {
        return adIntroduce;
    }

    public PageConfig getPageConfig() {
        return pageConfig;
    }

    public PageContent getPageContent() {
        return pageContent;
    }

    public DownloadH5Config getDownloadH5Config() {
        return downloadH5Config;
    }

    /**
     * May be null when the server sends no prefixes.
     */
    public List<String> getAutoFinishUrlSchemes() {
        return autoFinishUrlSchemes;
    }

    /**
     * Returns the raw JSON text; each element matches EvaluateJavascriptConfig and has to be
     * parsed by the reader.
     */
    public String getEvaluateJavascriptConfigs() {
        return evaluateJavascriptConfigs;
    }

    public GlobalQuitDialogConfig getQuitDialogConfig() {
        return quitDialogConfig;
    }

    /**
     * Returns the after-reward quit dialog, which is separate from the before-reward one returned
     * by getQuitDialogConfig.
     */
    public GlobalQuitDialogConfig getGetRewardQuitDialogConfig() {
        return getRewardQuitDialogConfig;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public AdvertGoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    /**
     * Returns the whole space-separated string; splitting it into single emoji is up to the
     * caller.
     */
    public String getEmojiList() {
        return emojiList;
    }

    public String getChetTip() {
        return chetTip;
    }

    /**
     * Any value other than 1 leaves the download button static.
     */
    public int getDownloadAction() {
        return downloadAction;
    }
}
