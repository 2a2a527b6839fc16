/*
 * Describes one installer download: source URL, display title and description, save location, the
 * ad ids used for reporting, the target package, and how to open the app once it is installed.
 * createFromAdvertDetails fills it from a landing-page response. savePath is left unset there and
 * is set through its setter.
 */
package com.meltara.speech.voicereadsdk.bean;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * 一次安装包下载的信息
 */
public class DownloadInfo {

    public String url;
    public String title;
    public String description;
    /**
     * Not filled by createFromAdvertDetails; it is set only through setSavePath.
     */
    public String savePath;
    public String adId;
    public String logId;
    public String tagId;
    public String packageName;
    // 已安装时打开应用的地址
    public String adUrl;
    /**
     * Copied from the advert; when true, adUrl is opened as a deep link.
     */
    public boolean urlScheme;
    public boolean needDownloadPause;
    // 1 表示经第三方网页下载
    public int promotionLink;

    /**
     * Requires pageDetails to carry advert details, an advert type config and advert type data,
     * because each is dereferenced without a null check. The description comes from the type
     * config's ad introduction and tagId comes from the type data. needDownloadPause comes from
     * the page details, not from the advert.
     */
    public static DownloadInfo createFromAdvertDetails(LandingPageDetails pageDetails) {
        AdvertDistributeDetails details = pageDetails.getAdvertDetails();
        DownloadInfo info = new DownloadInfo();
        info.url = details.downloadUrl;
        info.title = details.getAdName();
        info.description = pageDetails.getAdvertTypeConfig().getAdIntroduce();
        info.adId = details.getAdId();
        info.logId = details.getLogId();
        info.tagId = details.getAdvertTypeData().getTagId();
        info.packageName = details.getPackageName();
        info.adUrl = details.adUrl;
        info.urlScheme = details.urlScheme;
        info.promotionLink = details.promotionLink;
        info.needDownloadPause = pageDetails.needDownloadPause;
        return info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public boolean isUrlScheme() {
        return urlScheme;
    }

    public boolean isNeedDownloadPause() {
        return needDownloadPause;
    }

    public int getPromotionLink() {
        return promotionLink;
    }
}
