/*
 * Plain data for the introduction page's material. JsonUtil.gson fills it from JSON when
 * LandingPageDetails is read from a parcel, and turns it back into JSON when that object is
 * written. Fields the JSON lacks keep Java defaults, 0 for the ints and null for the strings and
 * lists, so callers check lists before use.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import java.util.List;

/**
 * 素材配置（介绍页）
 */
public class MaterialConfig {

    public String id;
    // 0 无素材
    public int hasMaterial;
    // 3 为优惠券
    public int materialType;
    public int pageCardMode;
    public String pageIntroduce;
    public String pageUrl;
    public List<String> pageTags;
    public List<String> signPictures;
    public String overPicTips;
    public List<String> buttons;
    public int buttonEffects;

    public String getId() {
        return id;
    }

    public int getHasMaterial() {
        return hasMaterial;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getPageCardMode() {
        return pageCardMode;
    }

    public String getPageIntroduce() {
        return pageIntroduce;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public List<String> getPageTags() {
        return pageTags;
    }

    public List<String> getSignPictures() {
        return signPictures;
    }

    public String getOverPicTips() {
        return overPicTips;
    }

    public List<String> getButtons() {
        return buttons;
    }

    public int getButtonEffects() {
        return buttonEffects;
    }
}
