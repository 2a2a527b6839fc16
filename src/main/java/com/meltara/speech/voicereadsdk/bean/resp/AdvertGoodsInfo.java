package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * 商城广告的商品信息：购买链接及其打开方式、需要的应用包名、未安装提示
 */
public class AdvertGoodsInfo {

    public int buyUrlType;
    public String buyUrl;
    public List<String> packageNames;
    public String unInstallTips;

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
}
