/*
 * A Parcelable reward made of a float count and an optional name. It can be passed between
 * components, and getRewardInfo turns it into display text.
 */
package com.meltara.speech.voicereadsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 奖励：数量 + 名称（例如 10 元宝）
 */
public class AdReward implements Parcelable {

    public float rewardCount;
    public String rewardName;

    public AdReward(float rewardCount) {
        this.rewardCount = rewardCount;
    }

    public AdReward(float rewardCount, String rewardName) {
        this.rewardCount = rewardCount;
        this.rewardName = rewardName;
    }

    /**
     * Reads fields in the same order that writeToParcel writes them. Changing one order without
     * the other would mix up the count and the name.
     */
    public AdReward(Parcel in) {
        this.rewardCount = in.readFloat();
        this.rewardName = in.readString();
    }

    public float getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(float rewardCount) {
        this.rewardCount = rewardCount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    /**
     * 展示文案，例如 10 和 "元宝" 得到 "10元宝"，小数去掉末尾的 0
     */
    public String getRewardInfo() {
        // Going through String.valueOf first keeps the float's short decimal form, so 2.5f gives
        // 2.5 and not its exact binary expansion. NaN and infinity stay as plain text because
        // BigDecimal can't parse them. Examples: 10.0f becomes 10, and 2.50f becomes 2.5.
        String count = Float.isNaN(rewardCount) || Float.isInfinite(rewardCount)
                ? String.valueOf(rewardCount)
                : new BigDecimal(String.valueOf(rewardCount)).stripTrailingZeros().toPlainString();
        // A null name gives the number alone.
        return count + (rewardName == null ? "" : rewardName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.rewardCount);
        dest.writeString(this.rewardName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdReward> CREATOR = new Creator<AdReward>() {
        @Override
        public AdReward createFromParcel(Parcel in) {
            return new AdReward(in);
        }

        @Override
        public AdReward[] newArray(int size) {
            return new AdReward[size];
        }
    };
}
