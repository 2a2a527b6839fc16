/*
 * Pins the lookup order of RewardCache.fetchReward for a threshold value: the ad's own list first,
 * then the shared list, then the ad manager's host listener, and last the reward config times its
 * rate. A value found in the shared list is copied into the ad's list. A valid host answer is
 * added to the shared list and persisted in preferences, so later ads reuse it without asking. The
 * test swaps in its own host listener, then restores the listener, the shared list and the stored
 * JSON in finally.
 */
package com.meltara.speech.crash;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.RewardCache.RewardEntry;
import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.RewardConfig;
import com.meltara.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RewardCacheTest {

    /**
     * The rate is 2, so a value that falls through to the config is doubled: 14.5 becomes 29.0 in
     * the config's reward name.
     */
    private final RewardConfig config = JsonUtil.gson.fromJson("{rewardRate:2,rewardName:'金币'}", RewardConfig.class);

    private String fetch(List<RewardEntry> adList, float value, int type, boolean exclusive) {
        AdReward reward = RewardCache.fetchReward(adList, config, value, type, exclusive);
        return reward.rewardCount + reward.rewardName;
    }

    @Test
    public void aValueIsLookedUpInTheAdsListThenTheSharedListThenTheHostThenTheConfig() {
        AdLoadManager manager = AdLoadManager.SingletonHolder.instance;
        VoiceAdListener previous = manager.adListener;
        List<RewardEntry> shared = new ArrayList<>(RewardCache.rewardCache);
        List<String> asked = new ArrayList<>();
        // the host gives 3 元宝 for 13.5 and an invalid reward for anything else
        manager.adListener = new SimpleVoiceAdListener() {
            public AdReward getRewardInfo(float value, AdReward reward, int type, boolean exclusive) {
                asked.add(value + " " + type + " " + exclusive);
                return new AdReward(value == 13.5f ? 3 : 0, "元宝");
            }
        };
        try {
            List<RewardEntry> adList = new ArrayList<>(Arrays.asList(new RewardEntry(11.5f, new AdReward(1, "ad"))));
            RewardCache.rewardCache.add(new RewardEntry(12.5f, new AdReward(2, "shared")));
            assertEquals("1.0ad", fetch(adList, 11.5f, 1, false));
            assertEquals("2.0shared", fetch(adList, 12.5f, 1, false));
            // The shared hit was appended to the ad's list as its second entry.
            assertEquals(12.5f, adList.get(1).value, 0);
            // Neither list holds 13.5, so the host is asked, with type 2 and the exclusive flag
            // passed through as given.
            assertEquals("3.0元宝", fetch(adList, 13.5f, 2, true));
            // The host's zero count for 14.5 is invalid, so the config supplies 14.5 x 2 = 29.
            assertEquals("29.0金币", fetch(adList, 14.5f, 1, false));
            assertEquals(Arrays.asList("13.5 2 true", "14.5 1 false"), asked);
            // kept in the shared, persisted list: another ad gets it without asking
            assertEquals("3.0元宝", fetch(new ArrayList<>(), 13.5f, 1, false));
            assertEquals(2, asked.size());
            assertTrue(RewardCache.preferences.getString("key_reward_cache", "").contains("13.5"));
            manager.adListener = null;
            // With no host listener the config is not reached either: 15.5 yields a zero count
            // rather than 31.
            assertEquals("0.0", fetch(adList, 15.5f, 1, false));
        } finally {
            manager.adListener = previous;
            RewardCache.rewardCache.clear();
            RewardCache.rewardCache.addAll(shared);
            // The persisted JSON is rewritten as well, because the test's 13.5 entry was saved
            // there.
            RewardCache.preferences.edit().putString("key_reward_cache", JsonUtil.gson.toJson(shared)).apply();
        }
    }
}
