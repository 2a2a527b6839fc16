/*
 * Seeds static hooks on the SDK classes and the app's singletons, then runs the adapter twice
 * through one fixed order of calls: load, ready check, show, bid result, destroy. The eCPM queues,
 * the interstitial slot set, the bidding feature, the floor and the user ID are process-wide
 * statics, all set before either run, so both runs see them. Output is only printed, so a run
 * passes unless a call throws.
 */
package com.ads.adapter.baidu;

import android.app.Activity;

import com.ads.adapter.AdExecutor;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.fenvavio.xiaotaoya.AdSlotHelper;
import com.fenvavio.xiaotaoya.advert.bidding.BiddingManager;
import com.fenvavio.xiaotaoya.api.UserSession;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Does GroMore's part for the Baidu custom reward adapter: creates it, loads a slot, asks its ready
 * status, shows it, gives it a bid result and destroys it, printing the callbacks it receives.
 * One reward-video slot, then one interstitial slot whose second ad bids higher.
 */
@RunWith(RobolectricTestRunner.class)
public class BdCustomerRewardExample {

    /**
     * Runs the test without a build tool, prints every failure's trace, and exits with 0 when all
     * tests passed and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(BdCustomerRewardExample.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoAd.ecpmLevels.add("350");
        ExpressInterstitialAd.ecpmLevels.addAll(Arrays.asList("300", "420"));
        AdSlotHelper.interstitialSlots.add("interstitial_slot");
        // Feature 1 is the one BiddingManager documents as passing the bidding result on to the ad
        // network, which receiveBidResult exercises.
        BiddingManager.getInstance().enabledFeatures.add(1);
        // The floor of 400 sits between the queued interstitial eCPMs:
        // shouldRequestSecondAd("300", "interstitial_slot") gives 300 < 400, so true, while 420
        // clears it.
        BiddingManager.getInstance().bidFloors.put("interstitial_slot", 400.0);
        UserSession.getInstance().setUserId("user_1");

        play(activity, "reward_slot", 350);
        play(activity, "interstitial_slot", 420);
        System.out.println("Baidu reward video received: " + RewardVideoAd.received);
        System.out.println("Baidu interstitial received: " + ExpressInterstitialAd.received);
    }

    private void play(Activity activity, String slotId, double price) throws Exception {
        BdCustomerReward adapter = new BdCustomerReward();
        adapter.biddingType = 1;
        adapter.listener = (name, args) -> System.out.println(slotId + " <- " + name + " " + Arrays.toString(args));
        adapter.load(activity, new GMAdSlotRewardVideo.Builder().build(), new GMCustomServiceConfig(slotId));
        System.out.println(slotId + " ready: " + adapter.isReadyStatus());
        adapter.showAd(activity);
        adapter.receiveBidResult(true, price, 0, null);
        adapter.onDestroy();
        // The destroy runs on the adapter's executor: wait for it.
        AdExecutor.submit(() -> null).get();
    }
}
