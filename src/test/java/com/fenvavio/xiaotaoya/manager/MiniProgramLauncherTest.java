/*
 * Checks two of MainActivity's entries under Robolectric: the coupon buttons open H5Activity on
 * the host server's takeOutFood page, and the mini program button queries a content provider at
 * most once per 2 s. A cursor set on that provider URI records each query's selection arguments.
 */
package com.fenvavio.xiaotaoya.manager;

import android.app.Application;
import android.content.pm.*;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvavio.xiaotaoya.Servers;
import com.fenvavio.xiaotaoya.ui.MainActivity;
import com.fenvavio.xiaotaoya.ui.gift.H5Activity;
import com.meltara.speech.voicereadsdk.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;

import java.lang.reflect.Field;
import java.util.*;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiniProgramLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One list of selection arguments per provider query, in order.
     */
    private final List<List<String>> launches = new ArrayList<>();
    private ActivityController<MainActivity> launcher;

    @Before
    public void setUp() throws Exception {
        Servers.start();
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops what MainActivity's setup started, so the next started activity is the one a tap
        // opens.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        launcher.destroy();
    }

    private void tap(int id) {
        launcher.get().findViewById(id).performClick();
    }

    @Test
    public void couponEntriesOpenTheTakeOutFoodPage() {
        for (int id : new int[]{R.id.btn_coupon_h5, R.id.btn_follow_coupon}) {
            tap(id);
            // The page is built from the intent the tap started, and then its title and loaded URL
            // are read.
            H5Activity page = Robolectric.buildActivity(H5Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("关注公众号领取大额优惠券", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(System.getProperty("host.server.url") + "takeOutFood", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void miniProgramEntrySendsTheRequestAndDropsTapsWithin2s() throws Exception {
        // WeChat is installed (its certificate is what the SDK checks); its provider is asked
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The package gets the signature held by the SDK's own class, so the SDK's installation
        // check passes.
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"), new BaseCursor() {
            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] args, String order) {
                launches.add(Arrays.asList(args));
            }

            @Override
            public void close() {
            }
        });

        tap(R.id.btn_mini_program);
        tap(R.id.btn_mini_program);
        // Taps at 0 s, right after, and at 1 s: only the first is accepted.
        Thread.sleep(1000);
        tap(R.id.btn_mini_program);
        assertEquals(Arrays.asList(Arrays.asList("YOUR_WX_APP_ID", "YOUR_MINI_PROGRAM_ID", "pages/index/index", "0", "")), launches);
        // 2 s after the accepted tap: dropped ones did not extend it
        Thread.sleep(1000);
        // About 2 s after the first tap this one is accepted, giving a second launch.
        tap(R.id.btn_mini_program);
        assertEquals(2, launches.size());
    }
}
