/* Stand-in for the GroMore SDK's RewardItem: not the real GroMore SDK. Only the members the adapters call. */
package com.bytedance.msdk.api.reward;

import java.util.Map;

public interface RewardItem {

    boolean rewardVerify();

    float getAmount();

    String getRewardName();

    Map<String, Object> getCustomData();
}
