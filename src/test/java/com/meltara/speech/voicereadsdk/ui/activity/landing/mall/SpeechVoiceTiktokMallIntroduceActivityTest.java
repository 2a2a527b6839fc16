package com.meltara.speech.voicereadsdk.ui.activity.landing.mall;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.fenvavio.xiaotaoya.Servers;
import com.google.gson.JsonObject;
import com.meltara.speech.livevideo2.MallVideoView;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.LandingAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechVoiceTiktokMallIntroduceActivityTest {

    private static final String CONFIG = "{goodsInfo:{buyUrlType:1,buyUrl:'shop://goods/1',packageNames:['com.example.shop'],"
            + "unInstallTips:'请先安装商城',videoUrl:'${server}static/goods.mp4',posterUrl:'${server}static/poster.png',"
            + "goodsName:'好物',goodsDesc:'精选好物',trolleyTip:'加入购物车',trolleySubTip:'已售1万',buyText:'马上抢'}}";

    private ActivityController<SpeechVoiceTiktokMallIntroduceActivity> controller;
    private int from;

    @Before
    public void setUp() throws Exception {
        Servers.start();
        from = Servers.ads.requests.size();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        ExitNavigator.exit();
        Servers.ads.setAdData(new File("stubs/data/ads.json"));
    }

    private MallVideoView open(Intent intent) {
        controller = Robolectric.buildActivity(SpeechVoiceTiktokMallIntroduceActivity.class, intent).setup();
        return controller.get().mallView;
    }

    /** The last activity the page started since the last call, or null. */
    private static Intent lastStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent last = null;
        for (Intent next; (next = app.getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    @Test
    public void hostEntryOpensThePageWithPosterNotesTrolleyAndBuyButtons() throws Exception {
        Servers.ads.setAdData(LandingAds.data("2", CONFIG).toString());
        MallVideoView view = open(LandingAds.openFromHost(SpeechVoiceTiktokMallIntroduceActivity.class));
        for (View shown : new View[]{view.posterView, view.notesLayout, view.trolleyLayout, view.buyLayout, view.goodsNameView}) {
            assertTrue(shown.isShown());
        }
        assertEquals("加入购物车", view.trolleyTipView.getText().toString());
        assertEquals("马上抢", view.buyView.getText().toString());
        assertEquals("好物", view.goodsNameView.getText().toString());
    }

    @Test
    public void eitherButtonReportsAndOpensTheGoodsAsTheBuyUrlTypePackagesAndTipDecide() throws Exception {
        JsonObject data = LandingAds.data("2", CONFIG);
        Servers.ads.setAdData(data.toString());
        MallVideoView view = open(LandingAds.intent(data, SpeechVoiceTiktokMallIntroduceActivity.class));
        lastStarted();
        // a deep link with none of its apps installed: the tip
        view.trolleyLayout.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先安装商城", ShadowToast.getTextOfLatestToast());
        assertNull(lastStarted());
        // one of them installed: the deep link
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.shop";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(shop);
        view.buyLayout.performClick();
        assertEquals("shop://goods/1", lastStarted().getDataString());
        // a web page opens whatever is installed
        controller.get().goodsInfo.buyUrlType = 2;
        controller.get().goodsInfo.buyUrl = "https://example.com/goods/1";
        controller.get().goodsInfo.packageNames.set(0, "com.example.none");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.trolleyLayout.performClick();
        assertEquals(Intent.ACTION_VIEW, lastStarted().getAction());
        assertTrue(Servers.waitFor(() -> LandingAds.bodies("api/report/event", from).stream().filter(b -> b.contains("shopping_click")).count() == 3
                && LandingAds.bodies("api/report/monitor", from).stream().filter(b -> b.contains("app_info")).count() == 3));
    }

    @Test
    public void theStageThreePanelClosesBackToTheGoodsNameAndDescription() throws Exception {
        JsonObject data = LandingAds.data("2", CONFIG);
        Servers.ads.setAdData(data.toString());
        MallVideoView view = open(LandingAds.intent(data, SpeechVoiceTiktokMallIntroduceActivity.class));
        // the play position passes the feature text, then the stage-three panel
        controller.get().updateStage(SpeechVoiceTiktokMallIntroduceActivity.STAGE_FEATURE_MS);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        controller.get().updateStage(SpeechVoiceTiktokMallIntroduceActivity.STAGE_INTRODUCE3_MS);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, view.introduce3Layout.getVisibility());
        assertEquals(View.GONE, view.goodsNameView.getVisibility());
        view.findViewById(R.id.xlx_voice_iv_close3).performClick();
        assertEquals(View.GONE, view.introduce3Layout.getVisibility());
        assertEquals(View.VISIBLE, view.goodsNameView.getVisibility());
        assertEquals(View.VISIBLE, view.goodsDescView.getVisibility());
    }
}
