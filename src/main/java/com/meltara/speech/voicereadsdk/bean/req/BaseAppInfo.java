/*
 * App details reported when a download starts, copied from a distributed advert by
 * createFromAdvertDetails. logId and tagId have setters so a caller can replace the advert's
 * values.
 */
package com.meltara.speech.voicereadsdk.bean.req;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

/**
 * 开始下载时上报的应用信息
 */
public class BaseAppInfo {

    public String adId;
    public String logId;
    public String tagId;
    public String appName;
    public String packageName;
    public String advertType;

    /**
     * Requires details and its advert type data to be non-null. appName is taken from the ad name.
     */
    public static BaseAppInfo createFromAdvertDetails(AdvertDistributeDetails details) {
        BaseAppInfo info = new BaseAppInfo();
        info.adId = details.getAdId();
        info.logId = details.getLogId();
        info.tagId = details.getAdvertTypeData().getTagId();
        info.appName = details.getAdName();
        info.packageName = details.getPackageName();
        info.advertType = details.getAdvertType();
        return info;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
