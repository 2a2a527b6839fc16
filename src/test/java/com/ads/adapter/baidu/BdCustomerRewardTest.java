/*
 * Drives BdCustomerReward under Robolectric through load, ready status, show, bid results and
 * destroy. Each load takes prices from the ad classes' static ecpmLevels queues and leaves its
 * calls to the network in their received lists, while the adapter's listener writes its callbacks
 * to calls. Because those lists, the slot helper's maps and the bidding singleton are static,
 * tearDown empties them after every test.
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

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;
import java.util.concurrent.*;

import static com.bytedance.msdk.api.v2.GMAdConstant.AdIsReadyStatus.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BdCustomerRewardTest {

    private final BiddingManager bidding = BiddingManager.getInstance();
    /**
     * The listener may run on AdExecutor's thread while the test reads the list, hence a
     * copy-on-write list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.getInstance().setUserId("u1");
        // Feature 1 is on in every test unless that test clears it.
        bidding.enabledFeatures.add(1);
    }

    @After
    public void tearDown() {
        Arrays.asList(RewardVideoAd.ecpmLevels, RewardVideoAd.received, ExpressInterstitialAd.ecpmLevels, ExpressInterstitialAd.received,
                AdSlotHelper.interstitialSlots, AdSlotHelper.mappedSlots.keySet(), bidding.enabledFeatures, bidding.bidFloors.keySet()).forEach(Collection::clear);
        RewardVideoAd.failReason = "no fill";
        RewardVideoAd.click = false;
    }

    private BdCustomerReward load(String slot, int biddingType) throws Exception {
        BdCustomerReward adapter = new BdCustomerReward();
        adapter.biddingType = biddingType;
        // Each callback becomes its name without "call" plus its arguments, so callLoadSuccess
        // with 350.0 is kept as LoadSuccess[350.0].
        adapter.listener = (name, args) -> calls.add(name.replace("call", "") + Arrays.toString(args));
        adapter.load(activity, new GMAdSlotRewardVideo.Builder().build(), new GMCustomServiceConfig(slot));
        drain();
        return adapter;
    }

    private static void drain() throws Exception {
        // Blocks until a no-op submitted to AdExecutor has run; the tests rely on it running after
        // the work that load queued there.
        AdExecutor.submit(() -> null).get();
    }

    private void assertCalls(String expected) {
        assertEquals(expected, String.join(" ", calls));
        calls.clear();
    }

    /** What the network received, its first ad named a, the other b. */
    private static void assertReceived(String expected, List<String> received) {
        String all = String.join(", ", received);
        // Each entry starts with the ad's name and a space; every copy of the first entry's prefix
        // becomes "a " and any other "#digits " becomes "b ", so "#7 load i, #8 load i" reads "a
        // load i, b load i".
        assertEquals(expected, all.replace(all.substring(0, all.indexOf(' ') + 1), "a ").replaceAll("#\\d+ ", "b "));
        received.clear();
    }

    @Test
    public void rewardSlotLoadsWithTheUserShowsBidsAndIsDropped() throws Exception {
        RewardVideoAd.ecpmLevels.add("350");
        RewardVideoAd.click = true;
        BdCustomerReward adapter = load("r", 1);
        // the ready status waits 500 ms at most for the adapter's thread
        CountDownLatch busy = new CountDownLatch(1);
        // With the executor held busy, isReadyStatus gives up and reports not ready; once the
        // latch opens it reports ready.
        AdExecutor.submit(() -> busy.await(5, TimeUnit.SECONDS));
        assertEquals(AD_IS_NOT_READY, adapter.isReadyStatus());
        busy.countDown();
        assertEquals(AD_IS_READY, adapter.isReadyStatus());
        adapter.showAd(activity);
        adapter.receiveBidResult(true, 350, 0, null);
        adapter.onDestroy();
        drain();
        // A bid result after onDestroy still reaches the listener, but nothing more reaches the
        // network.
        adapter.receiveBidResult(false, 0, 1, null);
        assertCalls("LoadSuccess[350.0] RewardedAdShow[] RewardClick[] RewardVideoComplete[] RewardVerify[true, 100.0, 元宝] "
                + "RewardedAdClosed[] receiveBidResult[true, 350.0, 0] onDestroy[] receiveBidResult[false, 0.0, 1]");
        assertReceived("a setDownloadAppConfirmPolicy 3, a setUserId u1, a load r, a show, a biddingSuccess 350.0", RewardVideoAd.received);
    }

    @Test
    public void interstitialSlotTakesTheSecondAdOnlyOnAStrictlyHigherPrice() throws Exception {
        AdSlotHelper.interstitialSlots.add("i");
        AdSlotHelper.mappedSlots.put("m", "i");
        bidding.bidFloors.put("i", 400.0);
        bidding.bidFloors.put("m", 400.0);
        ExpressInterstitialAd.ecpmLevels.addAll(Arrays.asList("300", "420", "300", "300"));
        // Bidding type 2 with prices 300 then 420 lets the second ad win; destroy then reaches
        // both ads.
        BdCustomerReward adapter = load("i", 2);
        adapter.showAd(activity);
        adapter.receiveBidResult(true, 420, 0, null);
        adapter.onDestroy();
        drain();
        // only the winner's events count
        assertCalls("LoadSuccess[420.0] AdVideoCache[] RewardedAdShow[] RewardVerify[true, 100.0, 元宝] RewardedAdClosed[] "
                + "receiveBidResult[true, 420.0, 0] onDestroy[]");
        assertReceived("a load i, b load i, b show, b biddingSuccess 420.0, a destroy, b destroy", ExpressInterstitialAd.received);

        // a mapped slot is an interstitial too; an equal price keeps the first ad
        adapter = load("m", 1);
        // The mapped slot loads two ads at 300 and 300; the first is kept, and the lost bid
        // reports biddingFail 203 to it.
        adapter.showAd(activity);
        adapter.receiveBidResult(false, 500, 1, null);
        assertCalls("LoadSuccess[300.0] AdVideoCache[] RewardedAdShow[] RewardVerify[true, 100.0, 元宝] RewardedAdClosed[] "
                + "receiveBidResult[false, 500.0, 1]");
        assertReceived("a load m, b load m, a show, a biddingFail 203", ExpressInterstitialAd.received);
    }

    @Test
    public void unpricedLoadsBidResultsWithoutFeatureOneAndFailures() throws Exception {
        AdSlotHelper.interstitialSlots.add("i");
        bidding.bidFloors.put("i", 400.0);
        bidding.enabledFeatures.clear();
        ExpressInterstitialAd.ecpmLevels.add("300");
        // Bidding type 0 gives a LoadSuccess with no price and only one interstitial.
        load("i", 0).receiveBidResult(true, 300, 0, null);
        // With no price queued the reward load fails with code 0 and failReason; an empty
        // failReason gives 20001 and "no ad".
        load("r", 1);
        RewardVideoAd.failReason = "";
        load("r", 1);
        assertCalls("LoadSuccess[] AdVideoCache[] receiveBidResult[true, 300.0, 0] LoadFail[0, no fill] LoadFail[20001, no ad]");
        // no second interstitial without bidding, no bid result to the network
        assertReceived("a load i", ExpressInterstitialAd.received);
    }

    @Test
    public void biddingLoadsKeepTheFirstAdWhenTheSecondHasNoneAndFailWithoutAPrice() throws Exception {
        AdSlotHelper.interstitialSlots.add("i");
        bidding.bidFloors.put("i", 400.0);
        ExpressInterstitialAd.ecpmLevels.add("300");
        BdCustomerReward adapter = load("i", 1);
        assertEquals(AD_IS_READY, adapter.isReadyStatus());
        // An empty price string makes a bidding load of the reward slot fail with 20002.
        RewardVideoAd.ecpmLevels.add("");
        load("r", 1);
        assertCalls("LoadSuccess[300.0] AdVideoCache[] LoadFail[20002, no price]");
        assertReceived("a load i, b load i", ExpressInterstitialAd.received);
    }
}
