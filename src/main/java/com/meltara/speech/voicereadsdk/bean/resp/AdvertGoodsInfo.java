/*
 * Shop-ad product data from the server. It holds the purchase link and a number that selects how
 * the link is opened, the package names the link relies on, and a tip for when those apps are
 * missing. It also holds the video, poster, texts and button label shown on the shop page. Every
 * field is stored as received, with no defaults or checks.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * 商城广告的商品信息：购买链接及其打开方式、需要的应用包名、未安装提示
 */
public class AdvertGoodsInfo {

    public int buyUrlType;
    public String buyUrl;
    /**
     * Gson leaves this null when the field is absent, so a reader should check it before
     * iterating.
     */
    public List<String> packageNames;
    public String unInstallTips;
    // 商城页展示：视频、海报、商品信息、购物车提示、购买按钮文案
    public String videoUrl;
    public String posterUrl;
    public String goodsLogo;
    public String goodsName;
    public String goodsDesc;
    public String goodsPromotion;
    public String goodsIntroduce;
    public String trolleyTip;
    public String trolleySubTip;
    public String buyText;

    public int getBuyUrlType() {
        return buyUrlType;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public String getUnInstallTips() {
        return unInstallTips;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsPromotion() {
        return goodsPromotion;
    }

    public String getGoodsIntroduce() {
        return goodsIntroduce;
    }

    public String getTrolleyTip() {
        return trolleyTip;
    }

    public String getTrolleySubTip() {
        return trolleySubTip;
    }

    public String getBuyText() {
        return buyText;
    }
}
