/*
 * Exercises the goods-introduction landing page under Robolectric. Each test opens the page with a
 * goodsInfo config whose buy link is a deep link limited to a list of packages. It then clicks the
 * buttons or moves the play stage and checks the views, the intents the application started and
 * the reports the server received. started() returns null when nothing was launched, which lets a
 * test show that a click opened nothing.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.mall;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.fenvavio.xiaotaoya.Servers;
import com.meltara.speech.livevideo2.MallVideoView;
import com.meltara.speech.voicereadsdk.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static com.meltara.speech.voicereadsdk.ui.activity.landing.live.LandingAds.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechVoiceTiktokMallIntroduceActivityTest {

    /**
     * buyUrlType 1 with packageNames makes the buy link a deep link that opens only when a listed
     * package is installed; otherwise unInstallTips is shown as a toast.
     */
    private static final String CONFIG = "{goodsInfo:{buyUrlType:1,buyUrl:'shop://goods',packageNames:['com.example.shop'],unInstallTips:'请先安装商城',"
            + "videoUrl:'${server}static/goods.mp4',buyText:'马上抢'}}";

    private ActivityController<SpeechVoiceTiktokMallIntroduceActivity> controller;
    private SpeechVoiceTiktokMallIntroduceActivity page;

    @Before
    public void setUp() throws Exception {
        Servers.start();
    }

    @After
    public void tearDown() throws Exception {
        // Finishes the page's lifecycle before the next test; skipped when no page was opened.
        if (controller != null) controller.pause().stop().destroy();
        reset();
    }

    private MallVideoView open(Intent intent) {
        controller = Robolectric.buildActivity(SpeechVoiceTiktokMallIntroduceActivity.class, intent).setup();
        page = controller.get();
        return page.mallView;
    }

    /**
     * Opens the page directly from an intent with ad type "2", without going through the host.
     */
    private MallVideoView open() throws Exception {
        return open(intent(data("2", CONFIG), SpeechVoiceTiktokMallIntroduceActivity.class));
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void hostOpensPageWithPosterTrolleyBuy() throws Exception {
        data("2", CONFIG);
        MallVideoView view = open(openFromHost(SpeechVoiceTiktokMallIntroduceActivity.class));
        // All four parts of the page must be on screen once it is opened from the host.
        for (View shown : new View[]{view.posterView, view.notesLayout, view.trolleyLayout, view.buyLayout}) assertTrue(shown.isShown());
        assertEquals("马上抢", text(view.buyView));
    }

    @Test
    public void buttonsReportAndOpenGoods() throws Exception {
        MallVideoView view = open();
        // a deep link, none of its apps installed: the tip
        view.trolleyLayout.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先安装商城", ShadowToast.getTextOfLatestToast());
        // The queue of started activities is empty, so the click opened nothing.
        assertNull(started());
        // one of them installed: the deep link
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.shop";
        // Installing one listed package in the shadow package manager is enough for the same deep
        // link to open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(shop);
        view.buyLayout.performClick();
        assertEquals("shop://goods", started().getDataString());
        // a web page, whatever is installed
        page.goodsInfo.buyUrlType = 2;
        page.goodsInfo.buyUrl = "https://example.com/goods";
        // The only listed package is now one that is not installed, showing that type 2 opens the
        // page regardless of the list.
        page.goodsInfo.packageNames.set(0, "com.example.none");
        idle(600);
        view.trolleyLayout.performClick();
        assertEquals("https://example.com/goods", started().getDataString());
        // Splitting on shopping_click gives four pieces for three occurrences, one per button
        // click above, including the click that only showed a tip.
        assertTrue(Servers.waitFor(() -> sent("api/report/event").toString().split("shopping_click").length == 4
                && sent("api/report/monitor").toString().contains("app_info")));
    }

    @Test
    public void stageThreeClosesBackToName() throws Exception {
        MallVideoView view = open();
        // the play position passes the feature text, then the stage-three panel
        page.updateStage(SpeechVoiceTiktokMallIntroduceActivity.STAGE_FEATURE_MS);
        idle(600);
        page.updateStage(SpeechVoiceTiktokMallIntroduceActivity.STAGE_INTRODUCE3_MS);
        idle(1000);
        assertTrue(view.introduce3Layout.isShown());
        assertEquals(View.GONE, view.goodsNameView.getVisibility());
        view.findViewById(R.id.xlx_voice_iv_close3).performClick();
        assertFalse(view.introduce3Layout.isShown());
        assertTrue(view.goodsNameView.isShown() && view.goodsDescView.isShown());
    }
}
