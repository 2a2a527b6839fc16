/*
 * Robolectric tests of the SDK's introduce and landing pages: which page and fragment an ad is
 * routed to, what they show, and how the download button, reward countdown, close flow and swipe
 * to the next step behave. ad() builds a one-ad response from four arguments and details() turns
 * such JSON into the landing extra. show() drives the full path of host load, show, entry page and
 * routed page, while open() builds a chosen page straight from the extra. host records what the
 * host's listeners hear and built holds every controller for tearDown. Time only moves through
 * idle(), which runs the main looper, and traffic is checked through sent() on the ad server's
 * recorded request bodies.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.*;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvavio.xiaotaoya.Servers;
import com.google.gson.*;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.AdvertPageRouter;
import com.meltara.speech.dialog.*;
import com.meltara.speech.introduce.*;
import com.meltara.speech.quit.*;
import com.meltara.speech.util.*;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.entrance.*;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.download.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import static com.meltara.speech.voicereadsdk.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechVoiceMediaIntroduceActivityTest {

    /**
     * Events from show()'s listeners: "loaded" (taken out again at once), "order threshold" for
     * each reward verification, and "close"; tests compare its toString, e.g. "[o9 200.0]".
     */
    final List<String> host = new ArrayList<>();
    final List<ActivityController<?>> built = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Servers.start();
    }

    @After
    public void tearDown() throws Exception {
        ExitNavigator.exit();
        for (ActivityController<?> c : built) c.pause().stop().destroy();
        Servers.releaseDownloaders();
        // Drops this test's listener, which writes into this instance's host list, from the
        // singleton.
        AdLoadManager.SingletonHolder.instance.adListener = null;
        Servers.ads.setAdData(new File("stubs/data/ads.json"));
    }

    /**
     * Single quotes become double quotes at the end, so no value may hold a quote; ${server},
     * ${progress} and ${duration} stay as written. Example: ad("3", 1, 0, 201) gives advertType
     * "3", hasMaterial 1, materialType 0, pageCardMode 201, openLogId o9 and icpmOne 200, the "o9
     * 200.0" the reward listener later reports.
     */
    public static String ad(String type, int hasMaterial, int materialType, int mode) {
        return ("{'ads':[{'advert':{'adId':'9','logId':'l9','openLogId':'o9','adName':'App','iconUrl':'i','advertType':'" + type
                + "','downloadUrl':'${server}g.apk','packageName':'g','advertTypeData':{'icpmOne':200},"
                + "'rewardConfig':{'rewardRate':0.5,'rewardName':'coin'},'readPackageConfig':{'isShow':0}},'landing':{'materialConfig':{"
                + "'hasMaterial':" + hasMaterial + ",'materialType':" + materialType + ",'pageCardMode':" + mode + ","
                + "'pageUrl':'p','overPicTips':'tips','pageTags':['a','b','c','d'],'signPictures':['a','b'],"
                + "'buttons':['b1','b2'],'buttonEffects':1},'advertTypeConfig':{'adIntroduce':'typed',"
                + "'pageConfig':{'pauseButton':'paused ${progress}','downloadingButton':'at ${progress}'},"
                + "'getRewardQuitDialogConfig':{'show':true,'title':'done'}},"
                + "'rewardTipsConfig':{'countdownTips':'wait ${duration}','countdownSuccessTips':'rewarded'},"
                + "'pageQuitDialogIsShow':1,'rewardWaitSecond':30}}]}").replace('\'', '"');
    }

    public static LandingPageDetails details(String json) {
        JsonObject ad = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("ads").get(0).getAsJsonObject();
        LandingPageDetails details = JsonUtil.gson.fromJson(ad.get("landing"), LandingPageDetails.class);
        details.setAdvertDetails(JsonUtil.gson.fromJson(ad.get("advert"), AdvertDistributeDetails.class));
        return details;
    }

    /** The host shows the ad; the SDK's entry page hands it to the page the router picks. */
    SpeechVoiceMediaIntroduceActivity show(String json) throws Exception {
        Servers.ads.setAdData(json);
        Activity caller = start(Activity.class, null, null).get();
        SpeechVoiceSdk.getAdManger().loadVoiceAd(caller, new AdSlot.Builder().resourceId("r").build(), new VoiceAdLoadListener() {
            public void onAdLoadSuccess(float ecpm, int a, int b) { host.add("loaded"); }
            public void onAdLoadError(int code, String m) { }
        });
        // remove() is true only once "loaded" was added and takes it out, so host is empty again
        // before reward and close events.
        assertTrue(Servers.waitFor(() -> host.remove("loaded")));
        SpeechVoiceSdk.getAdManger().showVoiceAd(caller, new SimpleVoiceAdListener() {
            public void onRewardVerify(String order, float threshold, int type, boolean done) { host.add(order + " " + threshold); }
            public void onAdClose() { host.add("close"); }
        });
        assertTrue(Servers.waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null));
        Activity enter = start(null, shadowOf(caller).getNextStartedActivity(), null).get();
        // Up to 30 s of looper time, one second a step, for the entry page to start the routed
        // page; the cast below fails if the route names another class.
        for (int i = 0; i < 30 && shadowOf(enter).peekNextStartedActivity() == null; i++) idle(1000);
        return (SpeechVoiceMediaIntroduceActivity) start(null, shadowOf(enter).getNextStartedActivity(), null).get();
    }

    ActivityController<? extends Activity> start(Class<? extends Activity> cls, Intent intent, Activity caller) throws Exception {
        // With no class given, the intent's component names it, so such intents must carry a
        // component.
        if (cls == null) cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        // Makes the page see a calling activity, as when it is started for a result.
        if (caller != null) shadowOf(c.get()).setCallingActivity(new ComponentName(caller, caller.getClass()));
        built.add(c);
        return c.setup();
    }

    SpeechVoiceMediaIntroduceActivity open(Class<?> cls, String json) throws Exception {
        return (SpeechVoiceMediaIntroduceActivity) start(cls.asSubclass(Activity.class), page(json), null).get();
    }

    /**
     * The intent has no component, so start() must be given a class with it.
     */
    static Intent page(String json) {
        return new Intent().putExtra("extra_landing_page_details", details(json));
    }

    static void swipeUp(Activity page) {
        View root = page.findViewById(xlx_voice_layout_root);
        // Down at y 1000, then a move to y 800 10 ms later: 200 px upward. No ACTION_UP follows,
        // so the page must act on the move.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 1000, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 800, 0));
    }

    /** Whether a line of the switcher reads text (Robolectric's shadow keeps its own shown line). */
    static boolean holds(Activity page, int id, String text) {
        ViewGroup lines = page.findViewById(id);
        // contentEquals because getText returns a CharSequence that need not be a String.
        for (int i = 0; i < lines.getChildCount(); i++) if (text.contentEquals(((TextView) lines.getChildAt(i)).getText())) return true;
        return false;
    }

    static boolean button(Activity page, String text) {
        return holds(page, xlx_voice_tv_download, text);
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static boolean sent(String event) {
        // Only tells that some request body holds the quoted name, not how often or in which
        // order.
        return Servers.ads.requests.stream().anyMatch(r -> r.body.contains("\"" + event + "\""));
    }

    void close(Activity page) {
        page.findViewById(xlx_voice_tv_close).performClick();
    }

    @Test
    public void showOpensTheRoutedPageWithTheAdsTextsAndItsCountdownRewardsOnce() throws Exception {
        SpeechVoiceMediaIntroduceActivity page = show(ad("3", 1, 0, 201));
        // rewardCountDown is the elapsed part of the 30 s rewardWaitSecond, so left is the time
        // still due.
        long left = 30000 - page.landingPageFragment.rewardCountDown;
        assertTrue(holds(page, xlx_voice_tv_count_down, "wait " + CollectionUtils.formatDuration(left)));
        assertEquals("i", page.findViewById(xlx_voice_iv_ad_icon).getTag());
        assertEquals("App", text(page, xlx_voice_tv_ad_name));
        // type "3": the introduce text of the advert-type config
        assertEquals("typed", text(page, xlx_voice_tv_ad_introduce));
        ViewGroup tags = page.findViewById(xlx_voice_layout_tag);
        assertEquals(0xFF009CFF, ((TextView) tags.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xFFFF7800, ((TextView) tags.getChildAt(3)).getCurrentTextColor());
        assertTrue(button(page, "b1"));
        // After 3 s of looper time the button's lines have moved from b1 to b2, and the
        // animation's disposable is kept as a view tag.
        idle(3000);
        assertTrue(button(page, "b2"));
        assertNotNull(page.findViewById(xlx_voice_tv_download).getTag(xlx_voice_tag_animation_disposable));
        // With the 3000 already idled this makes left - 1000 in all: not due, host still empty;
        // 2000 more make left + 1000, past due.
        idle(left - 4000);
        assertTrue(host.isEmpty());
        idle(2000);
        assertTrue(holds(page, xlx_voice_tv_count_down, "rewarded"));
        idle(40000);
        // 40 s later the host has heard exactly one reward verification.
        assertEquals("[o9 200.0]", host.toString());
    }

    @Test
    public void pageAndFragmentFollowTypeMaterialAndCardMode() throws Exception {
        // type, hasMaterial, materialType, mode -> page, fragment, icon width (which layout)
        Class<?> media = SpeechVoiceMediaIntroduceActivity.class, card = DownloadCardFragment.class,
                clock = ClockDownloadFragment.class, web = WebViewFragment.class;
        Object[][] cases = {
                {"0", 1, 0, 101, media, card, 56}, {"0", 1, 0, 102, media, card, 72}, {"0", 1, 0, 103, media, card, 96},
                {"1", 1, 0, 7, media, card, 44}, {"0", 1, 0, 105, media, clock, 72}, {"3", 1, 0, 106, media, web, 0},
                {"0", 1, 3, 202, SpeechVoiceCouponIntroduceActivity.class, clock, 56},
                {"0", 0, 0, 105, SpeechVoiceDownloadLandingClockActivity.class, clock, 72},
                {"0", 0, 0, 203, SpeechVoiceDownloadLandingWebviewActivity.class, web, 0},
                {"0", 0, 0, 201, SpeechVoiceDownloadLandingCardActivity.class, TagDownloadFragment.class, 56}};
        for (Object[] c : cases) {
            String json = ad((String) c[0], (int) c[1], (int) c[2], (int) c[3]);
            // The router must name the expected page before that class is opened directly.
            assertEquals(c[4], AdvertPageRouter.resolveTargetActivity(details(json)));
            SpeechVoiceMediaIntroduceActivity page = open((Class<?>) c[4], json);
            assertEquals(c[5], page.introduceFragment.getClass());
            View icon = page.findViewById(xlx_voice_iv_ad_icon);
            if (icon != null) assertEquals(c[6], icon.getLayoutParams().width);
            else assertEquals("p", shadowOf(((WebViewFragment) page.introduceFragment).webView).getLastLoadedUrl());
        }
        SpeechVoiceMediaIntroduceActivity page = open(media, ad("0", 1, 0, 202));
        // Mode 202 opened on the media page class shows overPicTips in the red-envelope text.
        assertEquals("tips", text(page, xlx_voice_tv_red_envelope));
        assertEquals(2, ((RecyclerView) page.findViewById(xlx_voice_rv_red_envelope)).getAdapter().getItemCount());
    }

    @Test
    public void buttonReportsAndDownloadsOrOpensTheNextStep() throws Exception {
        SpeechVoiceMediaIntroduceActivity page = show(ad("0", 1, 0, 101));
        page.findViewById(xlx_voice_tv_download).performClick();
        assertTrue(Servers.waitFor(() -> sent("material_page_click") && sent("download_start")));
        // Type "0": the tap reports the click and starts a download task, and opens no page.
        assertNotNull(((DownloadIntroduceFragment) page.introduceFragment).downloader.store.task);
        assertNull(shadowOf(page).getNextStartedActivity());

        page = open(SpeechVoiceMediaIntroduceActivity.class, ad("1", 1, 0, 101));
        // Type "1": the same tap opens SpeechWebLocationActivity for a result instead.
        page.findViewById(xlx_voice_tv_download).performClick();
        IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SpeechWebLocationActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(SpeechVoiceMediaIntroduceActivity.REQUEST_CODE_NEXT_STEP, next.requestCode);
    }

    @Test
    public void buttonShowsProgressPausesResumesAndRotatesAgain() throws Exception {
        // an APK of 100 000 bytes from loopback, in the ranges asked for: the whole file's first half once the test
        // allows it, then a byte every 50 ms until the downloader leaves
        ServerSocket apk = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Released by the test once it has checked the state before any bytes arrive.
        Semaphore half = new Semaphore(0);
        // asked: start offsets of open-ended requests; left: an entry each time a connection ends
        // in an exception, as when the downloader drops it.
        List<Integer> asked = new CopyOnWriteArrayList<>(), left = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            // One connection at a time; closing the socket ends the loop.
            while (!apk.isClosed()) try (Socket s = apk.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                int from = 0, to = 99999;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    // split with -1 keeps the empty end, so "bytes=50000-" gives ["50000", ""] and
                    // to stays 99999.
                    String[] range = line.toLowerCase().startsWith("range: bytes=") ? line.substring(13).split("-", -1) : null;
                    if (range != null) from = Integer.parseInt(range[0]);
                    if (range != null && !range[1].isEmpty()) to = Integer.parseInt(range[1]);
                }
                // Only requests running to the last byte are recorded, whatever their start.
                if (to == 99999) asked.add(from);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/100000\r\nContent-Length: "
                        + (to + 1 - from) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                // A ranged or partial request gets its zeros at once. Only a whole-file request
                // waits up to 10 s for half, then gets 50 000 bytes and one byte every 50 ms for
                // 400 bytes, so it is still open while the test pauses.
                if (from > 0 || to < 99999) out.write(new byte[to + 1 - from]);
                else if (half.tryAcquire(10, TimeUnit.SECONDS)) {
                    out.write(new byte[50000]);
                    for (int i = 0; i < 400; i++, Thread.sleep(50)) out.write(0);
                }
            } catch (Exception e) {
                left.add(0);
            }
        }).start();
        // downloadUrl now points at the loopback server, and needDownloadPause true is inserted
        // into landing ahead of rewardWaitSecond for the pausing the test needs.
        String json = ad("0", 0, 0, 101).replace("${server}g.apk", "http://" + apk.getInetAddress().getHostAddress() + ":" + apk.getLocalPort() + "/g.apk")
                .replace("\"rewardWaitSecond\"", "\"needDownloadPause\":true,\"rewardWaitSecond\"");
        try {
            Servers.connectDownloads(RuntimeEnvironment.getApplication());
            SpeechVoiceMediaIntroduceActivity page = show(json);
            DownloadIntroduceFragment fragment = (DownloadIntroduceFragment) page.introduceFragment;
            View button = page.findViewById(xlx_voice_tv_download);
            Drawable background = button.getBackground();
            // starting shows no pause text; the progress paints the button
            button.performClick();
            // The first tap makes one whole-file request; half a second later no pause text with
            // progress 0 shows.
            assertTrue(Servers.waitFor(() -> asked.size() == 1));
            idle(500);
            assertFalse(button(page, "paused 0"));
            half.release();
            // Releasing half sends the first 50 000 bytes, so progress rises and paints the
            // button.
            assertTrue(Servers.waitFor(() -> fragment.progressCallback.progress > 0));
            assertTrue(button(page, "at " + fragment.progressCallback.progress));
            assertTrue(button.getBackground() instanceof LayerDrawable);
            // the second tap pauses: the pause text with the progress reached
            button.performClick();
            assertTrue(Servers.waitFor(() -> button(page, "paused " + fragment.progressCallback.progress)));
            assertTrue(Servers.waitFor(() -> sent("download_pause_monitor")));
            // the third resumes where the first stopped, and the finished download rotates the lines again
            assertTrue(Servers.waitFor(() -> !left.isEmpty()));
            idle(500);
            button.performClick();
            // The third tap resumes with an open-ended request from at least 50 000, served at
            // once; the finished download brings back the original background.
            assertTrue(Servers.waitFor(() -> background.equals(button.getBackground())));
            assertEquals(2, asked.size());
            assertTrue(asked.get(1) >= 50000);
            idle(3000);
            assertTrue(button(page, "b2"));
        } finally {
            // Ends the server thread: accept() then throws and the loop stops.
            apk.close();
        }
    }

    @Test
    public void timersStopWhilePausedAndCloseShowsAtItsEnd() throws Exception {
        // the close countdown that the red-packet page hands on
        ActivityController<? extends Activity> c = start(SpeechVoiceMediaIntroduceActivity.class,
                page(ad("0", 1, 0, 101)).putExtra("extra_close_count_down", 8000L), null);
        LandingPageFragment bar = ((SpeechVoiceMediaIntroduceActivity) c.get()).landingPageFragment;
        View close = c.get().findViewById(xlx_voice_layout_close);
        // Hidden until the handed-on 8000 ms close countdown runs out.
        assertEquals(View.GONE, close.getVisibility());
        c.pause();
        // closeCountDown is the time still left on the close timer when paused.
        long counted = bar.rewardCountDown, left = bar.closeCountDown;
        idle(20000);
        // 20 s while paused leave the reward count unchanged.
        assertEquals(counted, bar.rewardCountDown);
        c.resume();
        // After resume the close shows between left - 100 and left + 100 ms.
        idle(left - 100);
        assertEquals(View.GONE, close.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The reward count moved by about left, within a second: both timers ran only while
        // resumed.
        assertTrue(Math.abs(counted + left - bar.rewardCountDown) <= 1000);
    }

    @Test
    public void closeQuitsAtOnceOrThroughTheDialogDue() throws Exception {
        // Turns pageQuitDialogIsShow from 1 to 0; the lower-case isShow of readPackageConfig does
        // not match the replaced text.
        SpeechVoiceMediaIntroduceActivity page = show(ad("0", 1, 0, 101).replace("IsShow\":1", "IsShow\":0"));
        close(page);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(page.isFinishing());
        assertEquals("[close]", host.toString());
        assertTrue(Servers.waitFor(() -> sent("material_quit_click")));

        // before the reward: the reward quit dialog holds the countdown until it is dismissed
        page = show(ad("0", 1, 0, 101));
        LandingPageFragment bar = page.landingPageFragment;
        close(page);
        // Read after close, while the reward quit dialog is showing.
        long counted = bar.rewardCountDown;
        idle(5000);
        assertEquals(counted, bar.rewardCountDown);
        ((RewardQuitDialog) ShadowDialog.getLatestDialog()).buttonSwitcher.performClick();
        idle(3000);
        // Tapping the dialog's button dismisses it and the countdown runs again.
        assertTrue(bar.rewardCountDown > counted);

        // after it: the configured confirm dialog for type "0", whose exit leaves; none for type "3"
        idle(30000);
        close(page);
        ((QuitConfirmDialog) ShadowDialog.getLatestDialog()).exitButtonView.performClick();
        assertTrue(page.isFinishing());
        assertTrue(Servers.waitFor(() -> sent("material_quit_dialog_exit_click")));
        page = show(ad("3", 1, 0, 101));
        idle(31000);
        close(page);
        // For type "3" close finishes at once and the last dialog shown is no longer showing, so
        // no new dialog opened.
        assertTrue(page.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void swipeUpOpensTheNextStepForResultWhichHandsTheCountdownBack() throws Exception {
        SpeechVoiceMediaIntroduceActivity opener = show(ad("0", 1, 0, 101));
        ActivityController<?> openerController = built.get(built.size() - 1);
        // 10 s counted before the swipe, so the reward is not yet due.
        idle(10000);
        swipeUp(opener);
        IntentForResult next = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(SpeechVoiceMediaIntroduceActivity.REQUEST_CODE_NEXT_STEP, next.requestCode);
        // Paused as a real start of another page would.
        openerController.pause();
        // Started with the opener as caller, so it can hand a result back.
        SpeechVoiceMediaIntroduceActivity landing = (SpeechVoiceMediaIntroduceActivity) start(null, next.intent, opener).get();
        assertEquals(SpeechVoiceDownloadLandingCardActivity.class, landing.getClass());
        assertTrue(landing.landingPageFragment instanceof LandingExitFragment);
        // The next page carries at least the opener's count on, so the reward is not restarted.
        assertTrue(landing.landingPageFragment.rewardCountDown >= opener.landingPageFragment.rewardCountDown);
        // The landing page takes no swipe.
        assertNull(shadowOf((View) landing.findViewById(xlx_voice_layout_root)).getOnTouchListener());
        // the reward falls due on the next page
        idle(25000);
        assertEquals("[o9 200.0]", host.toString());
        landing.onBackPressed();
        // The landing page's result is delivered to the opener before it resumes, which then shows
        // the reward as reached.
        shadowOf(opener).receiveResult(next.intent, shadowOf(landing).getResultCode(), shadowOf(landing).getResultIntent());
        openerController.resume();
        assertTrue(holds(opener, xlx_voice_tv_count_down, "rewarded"));
        idle(40000);
        // Still only one verification after 40 s more.
        assertEquals("[o9 200.0]", host.toString());
    }
}
