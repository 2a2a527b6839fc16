/*
 * Plain data for a page's app card, tags, common phrases and step guides, all filled from JSON,
 * with the nested types describing one tag and one guide step. Lists absent from the JSON stay
 * null rather than empty.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import java.util.List;

/**
 * 页面内容：应用卡片、标签、常用语、步骤引导
 */
public class PageContent {

    public String appIcon;
    public String appName;
    public String adIntroduce;
    public String appButton;
    public List<AdTagDTO> adTags;
    public List<String> commonWords;
    public List<GuideListDTO> guideList;

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAdIntroduce() {
        return adIntroduce;
    }

    public String getAppButton() {
        return appButton;
    }

    public List<AdTagDTO> getAdTags() {
        return adTags;
    }

    public List<String> getCommonWords() {
        return commonWords;
    }

    public List<GuideListDTO> getGuideList() {
        return guideList;
    }

    /**
     * One tag shown with an icon and text; either can be null when the JSON omits it.
     */
    public static class AdTagDTO {

        public String icon;
        public String text;

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * 每一步的引导
     */
    public static class GuideListDTO {

        /**
         * One step's name, body, hint and button label; guideList keeps the steps in their JSON
         * array order.
         */
        public String stepName;
        public String content;
        public String guideTip;
        public String button;

        public String getStepName() {
            return stepName;
        }

        public String getContent() {
            return content;
        }

        public String getGuideTip() {
            return guideTip;
        }

        public String getButton() {
            return button;
        }
    }
}
