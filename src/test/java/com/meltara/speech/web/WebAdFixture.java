package com.meltara.speech.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.fenvavio.xiaotaoya.Servers;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.meltara.speech.download.DownloaderRegistry;
import com.meltara.speech.util.JsonUtil;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared data of the web page, bridge and download tests: a web ad (type "1", no material) and the files the ad
 * server serves for it (static/w.apk, an APK that aapt builds, and static/w.txt).
 */
public final class WebAdFixture {

    public static final String PKG = "com.example.w";
    public static final String ADVERT = "{'adId':'9001','logId':'log-9001','openLogId':'open-9001','adName':'W','packageName':'" + PKG
            + "','advertType':'1','adUrl':'${server}static/landing.html','advertTypeData':{'tagId':'tag-9001','icpmOne':100},"
            + "'rewardConfig':{'rewardRate':0.5,'rewardName':'金币'},'readPackageConfig':{'isShow':0},"
            + "'rewardList':[{'value':50,'reward':{'rewardCount':5,'rewardName':'金币'}}]}";
    public static final String LANDING = "{'materialConfig':{'hasMaterial':0},'advertTypeConfig':{'adIntroduce':'好书',"
            + "'autoFinishUrlSchemes':['weixin://'],'evaluateJavascriptConfigs':'[{\"url\":\"/pay\",\"evaluateJavascript\":\"pay()\"}]'},"
            + "'advertAppInfo':{'privacyAgreement':'${server}static/privacy.html','downloadButtonText':'下载'}}";
    public static File dir;

    public static String url(String name) {
        return System.getProperty("speech.server.url") + "static/" + name;
    }

    public static File file(String name) {
        return new File(dir, "static/" + name);
    }

    /** The ad server's data (lenient json, as gson reads it): this one ad. */
    public static String adData() {
        return "{'ads':[{'advert':" + ADVERT + ",'landing':" + LANDING + "}]}";
    }

    public static LandingPageDetails details() {
        String json = "{'advertDetails':" + ADVERT + "," + LANDING.substring(1);
        return JsonUtil.gson.fromJson(json.replace("${server}", System.getProperty("speech.server.url")), LandingPageDetails.class);
    }

    /** Starts the stand-ins, serves the files, connects FileDownloader to its in-process service. */
    public static void serve() throws Exception {
        Servers.start();
        if (dir == null) {
            dir = Files.createTempDirectory("web").toFile();
            file("").mkdir();
            Files.write(file("w.txt").toPath(), "说明".getBytes(UTF_8));
            File manifest = new File(dir, "AndroidManifest.xml");
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + PKG
                    + "\"><uses-permission android:name=\"android.permission.CAMERA\"/><application/></manifest>").getBytes(UTF_8));
            assertTrue(new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-F", file("w.apk").getPath()).inheritIO().start().waitFor() == 0);
        }
        Servers.ads.setStaticDir(dir);
        Servers.ads.requests.clear();
        // FileProvider keeps the paths of the first test's files folder; each test has its own
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        FileDownloader.setup(RuntimeEnvironment.getApplication());
        if (!FileDownloader.getImpl().isServiceConnected()) {
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        }
    }

    public static boolean reported(String text) {
        return Servers.ads.requests.stream().anyMatch(r -> r.body.contains(text));
    }

    public static <T extends Activity> T open(Class<T> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("extra_landing_page_details", details());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Builds the page that was started next. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() throws Exception {
        Intent[] intent = {null};
        assertTrue(Servers.waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return (T) Robolectric.buildActivity(Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class), intent[0]).setup().get();
    }

    public static JsBridge bridge(WebView webView) {
        return (JsBridge) shadowOf(webView).getJavascriptInterface("android");
    }

    public static void reset() {
        ExitNavigator.exit();
        DownloaderRegistry.entries.clear();
    }
}
