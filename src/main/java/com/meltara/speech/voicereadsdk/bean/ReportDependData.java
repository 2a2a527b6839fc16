/*
 * Ad fields attached to tracking reports, built from a distributed advert. The token is not part
 * of the advert and is set separately with setToken.
 */
package com.meltara.speech.voicereadsdk.bean;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

/**
 * 埋点上报附带的广告信息
 */
public class ReportDependData {

    public String token;
    public String adId;
    public String logId;
    public String tagId;
    public String advertType;
    public int taskType;
    public String packageName;

    /**
     * Requires details and its advert type data to be non-null. tagId and taskType both come from
     * the type data.
     */
    public static ReportDependData createWithAdvertDetails(AdvertDistributeDetails details) {
        ReportDependData data = new ReportDependData();
        data.adId = details.getAdId();
        data.logId = details.getLogId();
        data.advertType = details.getAdvertType();
        data.packageName = details.getPackageName();
        data.tagId = details.getAdvertTypeData().getTagId();
        data.taskType = details.getAdvertTypeData().getTaskType();
        return data;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
