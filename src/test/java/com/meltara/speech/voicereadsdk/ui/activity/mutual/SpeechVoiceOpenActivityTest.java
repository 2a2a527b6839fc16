/*
 * Drives the open page and the read page under Robolectric against the servers that Servers
 * starts, checking the auto-open countdown, the tap-to-play slogan, verify failures, the close
 * dialog, the microphone dialog and each record error. Pages come from the shared page helper of
 * SpeechVoiceEnterSloganActivityTest, which builds an activity from JSON edits, and next gives the
 * class name of the activity a page started. Every check polls through until and Servers.waitFor
 * instead of sleeping, because timers, network calls and audio finish on their own schedule. The
 * ad server's request log and last audio are cleared before each test, so sent and lastAudio see
 * only the current test's traffic.
 */
package com.meltara.speech.voicereadsdk.ui.activity.mutual;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvavio.xiaotaoya.Servers;
import com.meltara.speech.dialog.MicPermissionDialog;
import com.meltara.speech.landing2.ReadRecordCallback;
import com.meltara.speech.landing2.RedPackageVoiceCallback;
import com.meltara.speech.landing2.VerifyCallback;
import com.meltara.speech.livevideo2.GuideOverlay;
import com.meltara.speech.net.ApiClient;
import com.meltara.speech.net.ApiException;
import com.meltara.speech.net.Service;
import com.meltara.speech.result.ResultDialog;
import com.meltara.speech.voicereadsdk.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivityTest.destroy;
import static com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivityTest.freshAudio;
import static com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivityTest.next;
import static com.meltara.speech.voicereadsdk.ui.activity.enter.SpeechVoiceEnterSloganActivityTest.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The open page, and the read page (an open page that records). */
@RunWith(RobolectricTestRunner.class)
public class SpeechVoiceOpenActivityTest {

    @Before
    public void setUp() throws Exception {
        // Servers.start runs before the log is cleared, and freshAudio runs last, once the servers
        // are up.
        Servers.start();
        Servers.ads.requests.clear();
        Servers.ads.lastAudio = null;
        freshAudio();
    }

    @After
    public void tearDown() {
        // Pages are destroyed before the downloaders are released.
        destroy();
        Servers.releaseDownloaders();
    }

    /** An open page, with changes (json) to its ad and packet config. */
    private static SpeechVoiceOpenActivity open(String advert, String config) throws Exception {
        // The advert fragment goes in front of readPackageConfig and the config fragment goes
        // after autoOpenSecond:60, so each fragment must end with a comma and an empty one keeps
        // the defaults. With "autoOpenSecond:3," the key appears again after the default 60, and
        // the first test expects the page to count from 3. The start tip's ${duration} is filled
        // in by the page, giving texts such as "open in 2s".
        return page(SpeechVoiceOpenActivity.class, String.format("{advert:{%s readPackageConfig:{redPackageType:1,autoOpenSecond:60,%s"
                + "redPackageTipsConfig:{start:'open in ${duration}s',success:'won'}}}}", advert, config)).get();
    }

    private static SpeechVoiceSloganReadActivity read(String edits) throws Exception {
        // Passes the edits unchanged, so "{}" gives the default read page.
        return page(SpeechVoiceSloganReadActivity.class, edits).get();
    }

    private static void sent(String path, String body) throws Exception {
        // The path must match exactly and the body only has to contain the text, so
        // "\"redPackageType\":1" matches any verify body that carries that field.
        until(() -> Servers.ads.requests.stream().anyMatch(r -> r.path.equals(path) && r.body.contains(body)));
    }

    private static void until(BooleanSupplier condition) throws Exception {
        // Fails the test when Servers.waitFor returns false instead of true for the condition.
        assertTrue(Servers.waitFor(condition));
    }

    private static void shows(TextView view, String text) throws Exception {
        // Requires both VISIBLE and the exact text, and keeps polling through earlier values, so
        // the first countdown value or a hidden view does not fail the check.
        until(() -> view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString()));
    }

    /** The page shows the tip of this key. */
    private static void tip(SpeechVoiceOpenActivity page, String key) throws Exception {
        // The expected text is read from the page's own pageTipsConfig under "tip_" plus the key,
        // so "success" checks the configured tip_success text rather than a literal.
        shows(page.adTipView, page.advertDetails.getReadPackageConfig().getPageTipsConfig().get("tip_" + key));
    }

    private static void toast(String text) throws Exception {
        // Compares with the latest toast only, so an earlier toast that has since been replaced
        // does not match.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePacketOpensByItselfThenTheRoutedPage() throws Exception {
        SpeechVoiceOpenActivity page = open("", "autoOpenSecond:3,");
        shows(page.closeSubtitle, "open in 2s");
        // A verify request carrying redPackageType 1 shows that the countdown opened the packet
        // without a tap.
        sent("api/redPacket/verify", "\"redPackageType\":1");
        shows(page.closeSubtitle, "won");
        tip(page, "success");
        // After a win the record shadow is hidden and the record button keeps its image.
        assertEquals(View.GONE, page.recordShadow.getVisibility());
        assertNotNull(page.recordButton.voiceImageView.getDrawable());
        assertTrue(next(page).endsWith("CardActivity"));
    }

    @Test
    public void aTapPlaysTheSloganThenOffersAResultPage() throws Exception {
        // With advertType '5' and a slogan audio asset, the tap plays audio, and the routed page
        // differs from the CardActivity of the countdown test.
        SpeechVoiceOpenActivity page = open("advertType:'5',", "sloganVoiceUrl:'asset:///guide_first_step_audio.mp3',");
        page.recordButton.performClick();
        // The open text is faded to alpha 0 at once, during the click, before any audio or network
        // work.
        assertEquals(0f, page.findViewById(R.id.xlx_voice_tv_open).getAlpha(), 0f);
        until(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
        shows(page.closeSubtitle, "won");
        // Confirming the ResultDialog triggers the routing checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.xlx_voice_tv_result_confirm).performClick();
        assertTrue(next(page).endsWith("LiveAdActivity"));
    }

    @Test
    public void aVerifyErrorPutsThePacketBack() throws Exception {
        SpeechVoiceOpenActivity page = open("", "");
        View openView = page.findViewById(R.id.xlx_voice_tv_open);
        ApiClient api = ApiClient.SingletonHolder.INSTANCE;
        Service service = api.service;
        api.service = api.createService("http://127.0.0.1:1/", Service.class);
        try {
            page.recordButton.performClick();
            tip(page, "no_net");
        } finally {
            api.service = service;
        }
        toast("网络异常，请稍后重试");
        // After the network failure the open text, the open view and the record button are all
        // back to a tappable state.
        assertTrue(openView.getAlpha() == 1f && openView.isEnabled() && page.recordButton.isEnabled());
        // Calls the error path directly: it wraps the record button's first voice listener in a
        // VerifyCallback and passes it an ApiException with code 4001. That must give the failed
        // tip and a toast showing the exception's message.
        new VerifyCallback((RedPackageVoiceCallback) page.recordButton.voiceListeners.get(0)).onError(new ApiException(4001, "gone"));
        tip(page, "failed");
        toast("gone");
    }

    @Test
    public void theCloseButtonCountsDownAndAsksBeforeLeaving() throws Exception {
        SpeechVoiceOpenActivity page = open("", "");
        // Back does not leave the page while the packet is pending.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // The close button only becomes visible after the countdown.
        until(() -> page.closeButton.getVisibility() == View.VISIBLE);
        page.closeButton.performClick();
        sent("api/report/event", "red_packet_quit_click");
        // continue restarts the countdown
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, page.closeButton.getVisibility());
        until(() -> page.closeButton.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.closeButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second tap must again show the quit dialog, and its negative button reads "放弃奖励".
        assertEquals("放弃奖励", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        // with flag 0 the close button leaves at once, with every SDK page
        SpeechVoiceOpenActivity other = open("", "");
        // quitDialogIsShow 0 skips the dialog, and the check on other shows that one tap finishes
        // the earlier page as well.
        SpeechVoiceOpenActivity quick = open("", "quitDialogIsShow:0,");
        quick.closeButton.performClick();
        assertTrue(quick.isFinishing() && other.isFinishing());
    }

    private static String texts() {
        // Joins title, tip, confirm and cancel with "|" so one assertEquals covers all four texts.
        // It needs the latest dialog to be a MicPermissionDialog, or the cast throws.
        MicPermissionDialog d = (MicPermissionDialog) ShadowDialog.getLatestDialog();
        return d.titleView.getText() + "|" + d.tipView.getText() + "|" + d.confirmView.getText() + "|" + d.cancelView.getText();
    }

    @Test
    public void aRecordingEndsTheGuideThenRoutes() throws Exception {
        SpeechVoiceSloganReadActivity page = read("{}");
        GuideOverlay guide = page.guideController.guideOverlay;
        // Waits until the guide highlights the third step before recording, so the tap below is
        // the one that ends the guide.
        until(() -> guide.highlights.contains(page.findViewById(R.id.xlx_voice_guide_third_step)));
        // The permission is granted first so the tap starts recording; without it the same tap
        // opens the microphone dialog, as the next test shows.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.recordButton.performClick();
        // The first tap takes the overlay out of the view tree.
        assertNull(guide.getParent());
        tip(page, "reading");
        // The 200 ms pause lets some audio be captured before the second tap stops recording, so
        // the uploaded lastAudio is not empty.
        Thread.sleep(200);
        page.recordButton.performClick();
        assertTrue(next(page).endsWith("CardActivity"));
        assertTrue(Servers.ads.lastAudio.length > 0);
        shows(page.findViewById(R.id.xlx_voice_tv_read_tips), "恭喜获得奖励");
        tip(page, "success");
    }

    @Test
    public void aRefusedMicShowsTheConfigOrBuiltInTexts() throws Exception {
        SpeechVoiceSloganReadActivity page = read("{}");
        page.recordButton.performClick();
        // Without the permission the tap shows the dialog with the default config's texts.
        assertEquals("麦克风授权|需要麦克风权限才能朗读口令领取奖励|去授权|不要奖励", texts());
        ShadowDialog.getLatestDialog().findViewById(R.id.xlx_voice_tv_dialog_confirm).performClick();
        // Confirming asks for the permission with request code 1 and dismisses the dialog.
        assertEquals(1, shadowOf(page).getLastRequestedPermission().requestCode);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With micPermissionConfig null the dialog falls back to its built-in texts, which differ
        // from the config ones above.
        read("{advert:{readPackageConfig:{micPermissionConfig:null}}}").recordButton.performClick();
        assertEquals("麦克风授权|麦克风未授权，不能朗读语音红包 获取奖励，快去授权吧！|快去授权|不授权，不要奖励", texts());
    }

    @Test
    public void eachRecordErrorShowsItsTip() throws Exception {
        SpeechVoiceSloganReadActivity page = read("{}");
        // The record listener is driven directly, so no microphone or permission is involved.
        ReadRecordCallback callback = (ReadRecordCallback) page.recordController.recordListener;
        // unknown codes and 2004 leave the tip
        String[] cases = {"2001,no_net", "9001,failed", "3101,no_voice", "8004,voice_repeat", "6001,verify", "2100,no_net", "1234,no_net", "2004,no_net"};
        for (String c : cases) {
            // Each case is "code,tip key". The button is disabled before each failure, so the
            // isEnabled check proves that every failure callback enables it again.
            page.recordButton.setEnabled(false);
            callback.onRecordFailed(Integer.parseInt(c.split(",")[0]));
            tip(page, c.split(",")[1]);
            assertTrue(page.recordButton.isEnabled());
        }
        // Checked once after all codes, so some code in the list must raise the proxy toast as the
        // latest one.
        toast("请先关闭代理，再进行朗读");
        // no voice within 3 s: too short
        callback.presenter.startTime = System.currentTimeMillis();
        callback.onRecordError(7001);
        tip(page, "no_short_voice");
    }
}
