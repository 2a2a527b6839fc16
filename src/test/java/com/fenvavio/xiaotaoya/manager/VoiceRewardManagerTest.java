/*
 * Exercises the voice reward entry of MainActivity against the host and ad servers by tapping the
 * button, waiting for the slogan page or a toast, and reading the events the host server logged.
 * setUp saves and zeroes the server's reward count, clears the tap cooldown and waits for login;
 * tearDown restores every server setting and releases downloaders. The test also subscribes itself
 * to EventBus to catch JumpJson posts and calls the SDK's reward listener directly.
 */
package com.fenvavio.xiaotaoya.manager;

import android.app.Application;
import android.content.ContextWrapper;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.fenvavio.xiaotaoya.api.UserSession;
import com.fenvavio.xiaotaoya.bean.JumpJson;
import com.fenvavio.xiaotaoya.ui.MainActivity;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.RewardReporter;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.*;
import com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivity;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

import static com.fenvavio.xiaotaoya.Servers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceRewardManagerTest {

    private final AdLoadManager sdk = AdLoadManager.SingletonHolder.instance;
    private static final String LIMIT = "今日语音红包奖励已达上限";
    private final Application app = RuntimeEnvironment.getApplication();
    private final VoiceRewardManager manager = VoiceRewardManager.getInstance();
    private final UserSession session = UserSession.getInstance();
    private final List<JumpJson> posted = new ArrayList<>();
    private ActivityController<MainActivity> launcher;
    /**
     * The host server's reward count before the test, put back in tearDown.
     */
    private int serverCount;

    /**
     * Called by EventBus on the posting thread for each JumpJson.
     */
    public void onJump(JumpJson jump) {
        posted.add(jump);
    }

    @Before
    public void setUp() throws Exception {
        start();
        serverCount = host.getVoiceRewardCount();
        host.setVoiceRewardCount(0);
        resetCooldown();
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity logs in during setup, and later taps need that session.
        assertTrue(waitFor(session::isLoggedIn));
        shadowOf(app).clearNextStartedActivities();
        host.events.clear();
        // eventbus-java's register() refuses Android: subscribe as it would
        Method subscribe = EventBus.class.getDeclaredMethod("subscribe", Object.class, SubscriberMethod.class);
        subscribe.setAccessible(true);
        // Priority 0 and not sticky.
        subscribe.invoke(EventBus.getDefault(), this, new SubscriberMethod(getClass().getMethod("onJump", JumpJson.class), JumpJson.class, ThreadMode.POSTING, 0, false));
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // Closes the SDK's pages before the activity is destroyed.
        ExitNavigator.exit();
        launcher.destroy();
        // Must run while this test's Application still holds the receivers.
        releaseDownloaders();
        host.voiceRewardLimit = 5;
        host.setVoiceRewardCount(serverCount);
        host.pointToYuan = 100000;
        ads.setAdData(new File("stubs/data/ads.json"));
    }

    private void tapVoice() {
        launcher.get().findViewById(R.id.btn_voice_reward).performClick();
    }

    private void showAd() throws Exception {
        tapVoice();
        // getNextStartedActivity consumes the intent, so each showAd needs a new one.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(SpeechVoiceEnterSloganActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A field of the host server's events of some types (a regex). */
    private String events(String types, String field) {
        // Keeps events whose type matches the regex and prints the field's values as a list, e.g.
        // "[200.0, 250.0]"; "[03]" matches type 0 or 3.
        return host.events.stream().filter(e -> e.get("type").matches(types)).map(e -> e.get(field)).collect(Collectors.toList()) + "";
    }

    private AdReward reward(float threshold, int giveType) {
        // Calls the SDK's reward listener as the SDK would at a threshold; the last argument is
        // false in every call here.
        return sdk.adListener.getRewardInfo(threshold, new AdReward(threshold), giveType, false);
    }

    @Test
    public void voiceEntryLoadsReportsAndShowsTheAdForTheUser() throws Exception {
        host.pointToYuan = 300000;
        showAd();
        AdSlot slot = sdk.getAdSlot();
        assertEquals("voice_res 10001 小淘", slot.resourceId + " " + slot.userId + " " + slot.nickname);
        // Exactly one type 0 event, with threshold 1500.
        assertEquals("[1500.0]", events("0", "threshold"));
        // with the server's conversion; the cast drops fractions
        assertEquals("30000.0元宝 1.0", reward(200, 0).rewardCount + reward(200, 0).rewardName + " " + reward(0.01f, 0).rewardCount);
        // the SDK priced both steps on show: each reported once
        assertTrue(waitFor(() -> events("1", "threshold").equals("[200.0]") && events("2", "threshold").equals("[400.0]")));
    }

    @Test
    public void tapsInTheCooldownAtTheLimitOrWhenBlockedLoadNothing() throws Exception {
        tapVoice();
        showAd();
        // waitFor gives false only after its full time, so the tap inside the cooldown added no
        // type 0 or 3 event.
        assertFalse(waitFor(() -> !events("[03]", "type").equals("[0]")));

        resetCooldown();
        session.setVoiceRewardCount(5);
        // The session's count equals its limit, so the toast comes at once, without waiting.
        tapVoice();
        assertEquals(LIMIT, ShadowToast.getTextOfLatestToast());

        // blocked by the server: its message, no entry until a check passes
        ShadowToast.reset();
        // With the session limit at 0 the tap reaches the server, whose count of 1 meets its limit
        // of 1.
        session.setVoiceRewardLimit(0);
        host.setVoiceRewardCount(1);
        host.voiceRewardLimit = 1;
        resetCooldown();
        tapVoice();
        assertTrue(waitFor(() -> LIMIT.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(manager.canShowVoiceAd());
        // With the server's limit at 0 the check passes, the ad starts, and canShowVoiceAd turns
        // true again.
        host.voiceRewardLimit = 0;
        resetCooldown();
        showAd();
        assertTrue(manager.canShowVoiceAd());
    }

    @Test
    public void loadingShowsOnTheActivityThatStartsTheReward() throws Exception {
        showAd();
        // The first activity is destroyed and a new one built, so the dialog must not stay with
        // the old one.
        launcher.pause().stop().destroy();
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        resetCooldown();
        showAd();
        // The dialog's context wraps the activity, so its base context is compared.
        assertSame(launcher.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void permissionsAreAskedOnceEvenIfDenied() throws Exception {
        manager.requestPermissions(launcher.get());
        UtilsTransActivity asking = Robolectric.buildActivity(UtilsTransActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Empty arrays answer the request with nothing granted.
        asking.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertTrue(session.isPermissionRequested());
        shadowOf(app).clearNextStartedActivities();
        manager.requestPermissions(launcher.get());
        // The flag kept in the session stops a second request from starting any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void stepRewardsAreThrottledAndGrantedRewardsUpdateTheSession() throws Exception {
        showAd();
        // One type 1 event follows the show.
        assertTrue(waitFor(() -> events("1", "type").equals("[1]")));
        // at most one report a second for a step, with its latest threshold
        reward(100, 1);
        // 100 is never reported: 250 replaces it within the same second.
        reward(250, 1);
        assertTrue(waitFor(() -> events("1", "threshold").equals("[200.0, 250.0]")));

        // refused at the server's limit: its message, the session keeps its values
        host.setVoiceRewardCount(1);
        host.voiceRewardLimit = 1;
        // The server's count of 1 meets its limit of 1, so this report is refused.
        RewardReporter.reportReward("open-log-1001", 200);
        assertTrue(waitFor(() -> LIMIT.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("0/5", session.getVoiceRewardCount() + "/" + session.getVoiceRewardLimit());
        // granted: the server's count and limit, the user refreshed, the balance told
        host.voiceRewardLimit = 2;
        // Clearing the nickname lets the wait see the user being fetched again.
        session.setNickname("");
        RewardReporter.reportReward("open-log-1001", 200);
        assertTrue(waitFor(() -> posted.size() == 1 && !session.getNickname().isEmpty()));
        assertEquals("balance", posted.get(0).action);
        // The server's count goes from 1 to 2, equal to its new limit.
        assertEquals("2/2", session.getVoiceRewardCount() + "/" + session.getVoiceRewardLimit());
    }

    @Test
    public void errorsAndCloseAreReportedWithTheirTypes() throws Exception {
        ads.setAdData("{\"ads\":[]}");
        tapVoice();
        // An empty ad list gives a type 3 event with code 40004.
        assertTrue(waitFor(() -> events("3", "code").equals("[40004]")));
        assertEquals("[暂无广告]", events("3", "msg"));

        // 8009 is reported under the failed session, then the reload takes a new one
        String data = new String(Files.readAllBytes(new File("stubs/data/ads.json").toPath()), "UTF-8");
        // Inserts checkCode 8009 before the advert object, so the next load fails with it.
        ads.setAdData(data.replaceFirst("\"advert\": \\{", "\"checkCode\": 8009, \"advert\": {"));
        resetCooldown();
        tapVoice();
        assertTrue(waitFor(() -> events("4", "code").equals("[8009]")));
        // Restoring the data lets the reload succeed.
        ads.setAdData(data);
        assertTrue(waitFor(() -> events("0", "type").equals("[0, 0]") && shadowOf(app).peekNextStartedActivity() != null));
        // The list prints as "[x, y, z]", so splitting on runs of non-word characters leaves an
        // empty first element and the session ids at 1, 2 and 3; ids must hold word characters
        // only.
        String[] sessions = events("[04]", "session_id").split("\\W+");
        // The 8009 report shares the session of the load before it, and the reload has its own.
        assertEquals(sessions[1], sessions[2]);
        assertNotEquals(sessions[2], sessions[3]);

        ExitNavigator.exit();
        // Closing the pages gives a type 9 event.
        assertTrue(waitFor(() -> events("9", "type").equals("[9]")));
    }
}
