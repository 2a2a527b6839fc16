/*
 * One distributed ad: ids for logging, display name and icon, the app package with its download
 * and open links, and nested type data, reward conversion and red-package page settings. Flat
 * fields go into the Parcel directly. The three nested configs go through the shared Gson as JSON
 * strings, so those classes need no Parcelable code of their own. rewardList is written as a typed
 * list of RewardCache.RewardEntry, so that class must provide its own CREATOR.
 */
package com.meltara.speech.voicereadsdk.bean.resp.distribute;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.voicereadsdk.bean.resp.RewardConfig;

import java.util.List;

/**
 * 下发的广告：id、类型与类型数据、应用信息、奖励配置、红包页配置。
 * 随 LandingPageDetails 放进 Intent，嵌套配置在 Parcel 里以 json 保存。
 */
public class AdvertDistributeDetails implements Parcelable {

    public String adId;
    public String logId;
    public String openLogId;
    public String adName;
    public String adNameSuffix;
    public String iconUrl;
    public String packageName;
    // "0" 下载 "1" 网页 "2" 商城 "3" 多重奖励 "5" 直播广告 "7" 直播V2 "8" 外部任务 "9" 直播H5 "15" 阅读
    public String advertType;
    // 安装包下载地址
    public String downloadUrl;
    // 已安装时打开应用的地址，urlScheme 为 true 时按深度链接打开
    public String adUrl;
    public boolean urlScheme;
    // 1 表示经第三方网页下载
    public int promotionLink;
    public AdvertTypeData advertTypeData;
    public RewardConfig rewardConfig;
    public RedPackageConfig readPackageConfig;
    // 本广告已取得的奖励（展示时写入）
    public List<RewardCache.RewardEntry> rewardList;

    public AdvertDistributeDetails() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: ten strings, the urlScheme byte,
     * promotionLink, three JSON strings, then the reward list. A new field has to be added at the
     * same place in both methods, or every later value is read from the wrong slot.
     */
    public AdvertDistributeDetails(Parcel in) {
        this.adId = in.readString();
        this.logId = in.readString();
        this.openLogId = in.readString();
        this.adName = in.readString();
        this.adNameSuffix = in.readString();
        this.iconUrl = in.readString();
        this.packageName = in.readString();
        this.advertType = in.readString();
        this.downloadUrl = in.readString();
        this.adUrl = in.readString();
        // urlScheme is stored as a byte, 1 for true and 0 for false.
        this.urlScheme = in.readByte() != 0;
        this.promotionLink = in.readInt();
        // A config that was null is written as the JSON text null and is read back as null.
        this.advertTypeData = JsonUtil.gson.fromJson(in.readString(), AdvertTypeData.class);
        this.rewardConfig = JsonUtil.gson.fromJson(in.readString(), RewardConfig.class);
        this.readPackageConfig = JsonUtil.gson.fromJson(in.readString(), RedPackageConfig.class);
        // A null list is written with length -1 and is read back as null, not as an empty list.
        this.rewardList = in.createTypedArrayList(RewardCache.RewardEntry.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adId);
        dest.writeString(this.logId);
        dest.writeString(this.openLogId);
        dest.writeString(this.adName);
        dest.writeString(this.adNameSuffix);
        dest.writeString(this.iconUrl);
        dest.writeString(this.packageName);
        dest.writeString(this.advertType);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.adUrl);
        dest.writeByte(this.urlScheme ? (byte) 1 : (byte) 0);
        dest.writeInt(this.promotionLink);
        dest.writeString(JsonUtil.gson.toJson(this.advertTypeData));
        dest.writeString(JsonUtil.gson.toJson(this.rewardConfig));
        dest.writeString(JsonUtil.gson.toJson(this.readPackageConfig));
        dest.writeTypedList(this.rewardList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdvertDistributeDetails> CREATOR = new Creator<AdvertDistributeDetails>() {
        @Override
        public AdvertDistributeDetails createFromParcel(Parcel in) {
            return new AdvertDistributeDetails(in);
        }

        @Override
        public AdvertDistributeDetails[] newArray(int size) {
            return new AdvertDistributeDetails[size];
        }
    };

    public String getAdId() {
        return adId;
    }

    public String getLogId() {
        return logId;
    }

    public String getOpenLogId() {
        return openLogId;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdNameSuffix() {
        return adNameSuffix;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAdvertType() {
        return advertType;
    }

    public AdvertTypeData getAdvertTypeData() {
        return advertTypeData;
    }

    public RewardConfig getRewardConfig() {
        return rewardConfig;
    }

    public RedPackageConfig getReadPackageConfig() {
        return readPackageConfig;
    }

    public List<RewardCache.RewardEntry> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<RewardCache.RewardEntry> rewardList) {
        this.rewardList = rewardList;
    }
}
