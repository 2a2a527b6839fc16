/*
 * Looks up the reward for an advert value and caches results per advert and in a process-wide list
 * saved to shared preferences. fetchReward checks the caller's list, then the global list, then
 * asks the host listener, with the server reward config as a fallback. Results from the listener
 * path go into both lists, and the global list is saved as JSON. The static block reloads that
 * JSON when the class loads. The fetch helpers choose the value, reward type and exclusive flag
 * for an advert.
 */
package com.meltara.speech.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.RewardConfig;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RewardCache {

    /**
     * Null when no context existed at class load; fetchReward tries again to obtain it before
     * saving.
     */
    public static SharedPreferences preferences;
    /**
     * Global cache shared by all adverts, loaded from and written back to the key_reward_cache
     * entry.
     */
    public static List<RewardEntry> rewardCache = new ArrayList<>();

    static {
        // Runs once when the class loads. Without a context at that moment, preferences stay null
        // and rewardCache stays empty.
        Context ctx = AdLoadManager.SingletonHolder.instance.getContext();
        if (ctx != null) {
            preferences = ctx.getSharedPreferences("xlx_voice_sp_name_reward_cache", Context.MODE_PRIVATE);
            String json = preferences.getString("key_reward_cache", "");
            // TypeToken keeps the generic element type so Gson builds RewardEntry objects rather
            // than maps.
            Type type = new TypeToken<List<RewardEntry>>() {}.getType();
            List<RewardEntry> cache = new ArrayList<>();
            try {
                List<RewardEntry> parsed = JsonUtil.gson.fromJson(json, type);
                // A null parse result or a caught parse exception leaves the cache as an empty
                // list.
                if (parsed != null) {
                    cache = parsed;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            rewardCache = cache;
        }
    }

    public static boolean isSimpleTask(AdvertTypeData data) {
        // True only for task type 1 with neither readNoReward nor isExperience set to 1. It
        // decides whether the secondary reward uses icpmTwo.
        return data.getTaskType() == 1 && data.getReadNoReward() != 1 && data.getIsExperience() != 1;
    }

    public static boolean isFirstStepReward(AdvertTypeData data) {
        // The first step, reading the slogan, is rewarded unless readNoReward is 1.
        return data.getReadNoReward() != 1;
    }

    /**
     * Rejects null, NaN, and zero or negative counts, so cached entries holding such rewards do
     * not end a lookup.
     */
    public static boolean isValidReward(AdReward reward) {
        return reward != null && !Float.isNaN(reward.rewardCount) && reward.rewardCount > 0;
    }

    public static AdReward findRewardByValue(List<RewardEntry> cache, float value) {
        for (RewardEntry entry : cache) {
            // Each float is widened to double, and BigDecimal.compareTo ignores scale, so equal
            // floats match. The first entry with an equal value is returned even if its reward is
            // invalid.
            if (BigDecimal.valueOf(entry.value).compareTo(BigDecimal.valueOf(value)) == 0) {
                return entry.reward;
            }
        }
        return null;
    }

    /**
     * cache is the advert's own list; it must be non-null and mutable because it is appended to.
     * rewardType and exclusive are only passed on to the host listener.
     */
    public static AdReward fetchReward(List<RewardEntry> cache, RewardConfig rewardConfig, float value, int rewardType, boolean exclusive) {
        VoiceAdListener adListener = AdLoadManager.SingletonHolder.instance.adListener;
        AdReward reward = findRewardByValue(cache, value);
        if (isValidReward(reward)) {
            return reward;
        }

        // A hit in the global list is copied into the advert's list, so the next call stops at the
        // first lookup.
        reward = findRewardByValue(rewardCache, value);
        if (isValidReward(reward)) {
            cache.add(new RewardEntry(value, reward));
            return reward;
        }

        // Without a host listener nothing is cached, and the method returns a zero reward with an
        // empty name.
        if (adListener != null) {
            // 如果外部提供了奖励获取Api，优先让外部接口返回值
            reward = adListener.getRewardInfo(value, new AdReward(value), rewardType, exclusive);
            // 如果外部没有提供获取Api，走常规流程
            boolean enableConfig = rewardConfig != null && rewardConfig.isValid();
            // The server config is used only when the listener's answer is invalid and the config
            // reports itself valid. Otherwise the listener's result is kept, valid or not.
            if (!isValidReward(reward) && enableConfig) {
                reward = rewardConfig.getReward(value);
            }
            // Stored whether or not the reward is valid. An invalid stored reward does not end a
            // later lookup, which then reaches the listener again.
            rewardCache.add(new RewardEntry(value, reward));
            cache.add(new RewardEntry(value, reward));
            if (preferences == null && AdLoadManager.SingletonHolder.instance.getContext() != null) {
                preferences = AdLoadManager.SingletonHolder.instance.getContext().getSharedPreferences("xlx_voice_sp_name_reward_cache", Context.MODE_PRIVATE);
            }
            if (preferences != null) {
                // Serializes the whole global list on every save; apply writes in the background.
                preferences.edit().putString("key_reward_cache", JsonUtil.gson.toJson(rewardCache)).apply();
            }
            return reward;
        }
        // 如果没有调用奖励获取Api，默认不奖励金币
        return new AdReward(0f, "");
    }

    public static AdReward fetchDefaultReward(AdvertDistributeDetails details) {
        // Reward type 1, not exclusive, for the icpmOne value.
        return fetchReward(details.getRewardList(), details.getRewardConfig(), details.getAdvertTypeData().getIcpmOne(), 1, false);
    }

    public static AdReward fetchSecondaryReward(AdvertDistributeDetails details) {
        AdvertTypeData typeData = details.getAdvertTypeData();
        // Reward type 2, exclusive. icpmTwo is used only for a simple task, e.g. taskType 1 with
        // readNoReward 0 and isExperience 0; otherwise icpmOne is used.
        return fetchReward(details.getRewardList(), details.getRewardConfig(),
                isSimpleTask(typeData) ? typeData.getIcpmTwo() : typeData.getIcpmOne(),
                2, true);
    }

    public static AdReward fetchRewardForAdvert(AdvertDistributeDetails details) {
        // Types "3" and "8" ask for icpmOne with reward type 1 but exclusive; other types use the
        // default reward.
        if (AdvertPageRouter.isMultipleAdType(details.getAdvertType())) {
            return fetchReward(details.getRewardList(), details.getRewardConfig(), details.getAdvertTypeData().getIcpmOne(), 1, true);
        } else {
            return fetchDefaultReward(details);
        }
    }

    /**
     * Pairs a value with its reward. Gson stores it as JSON in preferences, and the Parcelable
     * methods let it travel in a Parcel.
     */
    public static class RewardEntry implements Parcelable {

        public float value;
        public AdReward reward;

        public RewardEntry(float value, AdReward reward) {
            this.value = value;
            this.reward = reward;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them: value first, then reward.
         */
        public RewardEntry(Parcel in) {
            this.value = in.readFloat();
            this.reward = in.readParcelable(AdReward.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.value);
            dest.writeParcelable(this.reward, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RewardEntry> CREATOR = new Creator<RewardEntry>() {
            @Override
            public RewardEntry createFromParcel(Parcel in) {
                return new RewardEntry(in);
            }

            @Override
            public RewardEntry[] newArray(int size) {
                return new RewardEntry[size];
            }
        };
    }
}
