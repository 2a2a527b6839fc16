/*
 * Carries one landing page's settings between screens as a Parcelable. The ad details travel as a
 * nested Parcelable, while the four config objects are turned into JSON strings with
 * JsonUtil.gson, so their classes need no parcel code of their own. writeToParcel and the Parcel
 * constructor must keep the same field order, because the parcel holds no field names.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

/**
 * 落地页详情：素材配置、类型配置、应用信息、奖励提示与等待时长，以及所属广告（客户端写入）。
 * 以 "extra_landing_page_details" 在页面间传递，嵌套配置在 Parcel 里以 json 保存。
 */
public class LandingPageDetails implements Parcelable {

    /**
     * Read back with AdvertDistributeDetails' own class loader, so that class must itself be
     * Parcelable.
     */
    public AdvertDistributeDetails advertDetails;
    public MaterialConfig materialConfig;
    public AdvertTypeConfig advertTypeConfig;
    public AdvertAppInfo advertAppInfo;
    public RewardTipsConfig rewardTipsConfig;
    // 0 直接退出，否则弹退出弹窗
    public int pageQuitDialogIsShow;
    // 领奖需等待的秒数
    public float rewardWaitSecond;
    // 2 为 H5 下载
    public int downloadMethod;
    // 下载中再次点击下载时暂停
    public boolean needDownloadPause;

    public LandingPageDetails() {
    }

    public LandingPageDetails(Parcel in) {
        // First read in the shared order; every later read must match the write at the same
        // position in writeToParcel.
        this.advertDetails = in.readParcelable(AdvertDistributeDetails.class.getClassLoader());
        // A null config is written as the JSON text null, which Gson reads back as null, so an
        // absent config survives the round trip.
        this.materialConfig = JsonUtil.gson.fromJson(in.readString(), MaterialConfig.class);
        this.advertTypeConfig = JsonUtil.gson.fromJson(in.readString(), AdvertTypeConfig.class);
        this.advertAppInfo = JsonUtil.gson.fromJson(in.readString(), AdvertAppInfo.class);
        this.rewardTipsConfig = JsonUtil.gson.fromJson(in.readString(), RewardTipsConfig.class);
        this.pageQuitDialogIsShow = in.readInt();
        this.rewardWaitSecond = in.readFloat();
        this.downloadMethod = in.readInt();
        // The boolean was written as a byte, 1 or 0, and any nonzero byte reads as true.
        this.needDownloadPause = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.advertDetails, flags);
        dest.writeString(JsonUtil.gson.toJson(this.materialConfig));
        dest.writeString(JsonUtil.gson.toJson(this.advertTypeConfig));
        dest.writeString(JsonUtil.gson.toJson(this.advertAppInfo));
        dest.writeString(JsonUtil.gson.toJson(this.rewardTipsConfig));
        dest.writeInt(this.pageQuitDialogIsShow);
        dest.writeFloat(this.rewardWaitSecond);
        dest.writeInt(this.downloadMethod);
        // Last value in the parcel; a field added after it must also be read last in the
        // constructor.
        dest.writeByte(this.needDownloadPause ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<LandingPageDetails> CREATOR = new Creator<LandingPageDetails>() {
        @Override
        public LandingPageDetails createFromParcel(Parcel in) {
            return new LandingPageDetails(in);
        }

        @Override
        public LandingPageDetails[] newArray(int size) {
            return new LandingPageDetails[size];
        }
    };

    public AdvertDistributeDetails getAdvertDetails() {
        return advertDetails;
    }

    public void setAdvertDetails(AdvertDistributeDetails advertDetails) {
        this.advertDetails = advertDetails;
    }

    public MaterialConfig getMaterialConfig() {
        return materialConfig;
    }

    public AdvertTypeConfig getAdvertTypeConfig() {
        return advertTypeConfig;
    }

    public AdvertAppInfo getAdvertAppInfo() {
        return advertAppInfo;
    }

    public RewardTipsConfig getRewardTipsConfig() {
        return rewardTipsConfig;
    }

    public int getPageQuitDialogIsShow() {
        return pageQuitDialogIsShow;
    }

    public float getRewardWaitSecond() {
        return rewardWaitSecond;
    }

    public int getDownloadMethod() {
        return downloadMethod;
    }
}
