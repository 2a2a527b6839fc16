/*
 * Base class for the web ad tests. On the first setUp it builds a temp static directory holding
 * w.txt and a w.apk that aapt packages from a manifest declaring CAMERA, then points the ad server
 * at that directory. Before each test it opens a SpeechWebLocationActivity from the ADVERT and
 * LANDING JSON and takes the page's "android" JavaScript bridge. After each test it clears the
 * host listener, reloads the default ad data and drops cached rate-60 rewards. The helpers install
 * fake apps, follow started activities and record listener calls in events.
 */
package com.meltara.speech.web;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.webkit.WebView;

import com.fenvavio.xiaotaoya.Servers;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.download.*;
import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web ad (type "1", no material); the ad server serves w.apk (aapt makes it) and w.txt. */
@RunWith(RobolectricTestRunner.class)
public abstract class WebAdTestBase {

    /**
     * ${server}static/ is replaced with the live server's static URL when a page opens. adId 9 and
     * logId l9 match downloader(), and openLogId o9 and icpmOne 100 show up in reported rewards.
     */
    public static final String PKG = "com.example.w", ADVERT = "{'adId':'9','logId':'l9','openLogId':'o9','packageName':'" + PKG
            + "','advertType':'1','adUrl':'${server}static/landing.html','advertTypeData':{'icpmOne':100},'readPackageConfig':{'isShow':0},"
            + "'rewardList':[{'value':50,'reward':{'rewardCount':5,'rewardName':'金币'}}]}",
            LANDING = "{'materialConfig':{'hasMaterial':0},'advertTypeConfig':{'autoFinishUrlSchemes':['weixin://'],"
            + "'evaluateJavascriptConfigs':'[{\"url\":\"/pay\",\"evaluateJavascript\":\"pay()\"}]'},"
            + "'advertAppInfo':{'privacyAgreement':'${server}static/privacy.html','downloadButtonText':'下载'}}";
    /**
     * Static so the directory and the aapt run are made once and reused by every later test in the
     * same JVM.
     */
    private static File dir;
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> events = new ArrayList<>();
    public SpeechWebLocationActivity page;
    public JsBridge bridge;

    public static String url(String name) {
        // Reads the server base URL from the speech.server.url system property and appends the
        // static path, so the property must end with "/".
        return System.getProperty("speech.server.url") + "static/" + name;
    }

    public static File file(String name) {
        return new File(dir, "static/" + name);
    }

    @Before
    public void serve() throws Exception {
        Servers.start();
        ExitNavigator.exit();
        // Only the first setUp builds the files; later ones reuse dir.
        if (dir == null) {
            dir = Files.createTempDirectory("web").toFile();
            file("").mkdir();
            Files.write(file("w.txt").toPath(), new byte[]{'w'});
            File manifest = new File(dir, "AndroidManifest.xml");
            Files.write(manifest.toPath(), ("<manifest xmlns:android='http://schemas.android.com/apk/res/android' package='" + PKG
                    + "'><uses-permission android:name='android.permission.CAMERA'/><application/></manifest>").getBytes());
            // Needs aapt on the PATH and the framework-res.apk at that path, and fails the test
            // unless aapt exits with 0.
            assertTrue(new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-F", file("w.apk").getPath()).inheritIO().start().waitFor() == 0);
        }
        // The static dir is set again on every run, and the request log is cleared before the page
        // opens, so the log holds only this test's requests.
        Servers.ads.setStaticDir(dir);
        Servers.ads.requests.clear();
        Servers.connectDownloads(app);
        page = open();
        bridge = bridge(page.webView);
    }

    @After
    public void reset() throws Exception {
        // Runs ExitNavigator.exit again after the test, as serve does before it.
        ExitNavigator.exit();
        Servers.releaseDownloaders();
        AdLoadManager.SingletonHolder.instance.adListener = null;
        // Reloads the default ad data from stubs/data/ads.json.
        Servers.ads.setAdData(new File("stubs/data/ads.json"));
        // Drops the rate-60 reward that JsBridgeTest's reward test caches, so later tests do not
        // find it.
        RewardCache.rewardCache.removeIf(entry -> entry.value == 60f);
    }

    public static boolean reported(String... texts) {
        // Each text may be in a different request. This checks the log once without waiting, and
        // it is true when no texts are given.
        return Arrays.stream(texts).allMatch(text -> Servers.ads.requests.stream().anyMatch(r -> r.body.contains(text)));
    }

    /** Installs an app that views this type or these schemes. */
    public void install(String pkg, String type, String... schemes) throws Exception {
        // With a null type the filter matches by scheme alone. CATEGORY_DEFAULT is added because
        // implicit startActivity intents only resolve to activities whose filters have that
        // category.
        IntentFilter filter = type == null ? new IntentFilter(Intent.ACTION_VIEW) : new IntentFilter(Intent.ACTION_VIEW, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Arrays.stream(schemes).forEach(filter::addDataScheme);
        // The fake app's only activity is the package name plus ".Main".
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The system installs the ad's app from this file. */
    public void install(File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk.getPath();
        // Registers the package with sourceDir pointing at the APK and then broadcasts
        // PACKAGE_ADDED with a package: URI, the way the system announces a new install.
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
    }

    public SpeechWebLocationActivity open() {
        // LANDING.substring(1) drops LANDING's opening brace, so its fields join the same object
        // after advertDetails: {'advertDetails':{...},'materialConfig':...}.
        String json = ("{'advertDetails':" + ADVERT + "," + LANDING.substring(1)).replace("${server}static/", url(""));
        Intent intent = new Intent(app, SpeechWebLocationActivity.class).putExtra("extra_landing_page_details", JsonUtil.gson.fromJson(json, LandingPageDetails.class));
        return Robolectric.buildActivity(SpeechWebLocationActivity.class, intent).setup().get();
    }

    public <T extends Activity> T next() throws Exception {
        // The one-element array lets the lambda keep the intent it took from the queue, and each
        // call takes one started activity off it.
        Intent[] next = {null};
        assertTrue(Servers.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        // Builds and sets up whatever class the intent names, with that intent. The cast to T is
        // unchecked, so a wrong T only fails where the caller uses the result.
        return (T) Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    }

    public static JsBridge bridge(WebView webView) {
        // The name must match the one the page uses when it registers the bridge.
        return (JsBridge) shadowOf(webView).getJavascriptInterface("android");
    }

    public AppDownloader downloader() {
        // Uses the same ad id, log id and package as ADVERT, so it refers to the page's own
        // download.
        return AppDownloader.obtain(app, "9", "l9", PKG);
    }

    /** Notes each call in events. */
    public <T> T recorder(Class<T> type, String prefix, Object answer) {
        // Object methods are not logged: equals compares the proxies by identity, and hashCode and
        // toString run on the prefix string. Every other call is logged as prefix, name and
        // arguments; onAdClose with no arguments and prefix "" adds "onAdClose". Every call
        // returns the same answer, so the answer has to fit the return type of each method the
        // code calls.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.invoke(prefix, args);
            }
            events.add(prefix + method.getName() + (args == null ? "" : Arrays.toString(args)));
            return answer;
        }));
    }
}
