/*
 * Boots the whole app inside one Robolectric test with a paused looper and native graphics, so
 * layouts draw to real bitmaps. run starts both loopback stubs on the ports of the URL settings
 * and grants every requested permission. It then alternates taps with follow, which settles the
 * looper, walks to any started activities and calls show on each. show prints the visible texts,
 * any open dialog and the latest toast, then renders the decor view to a numbered PNG, using the
 * screen field as its counter.
 */
package com.fenvavio.xiaotaoya;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvavio.xiaotaoya.server.HostServerStub;
import com.fenvavio.xiaotaoya.ui.MainActivity;
import com.meltara.speech.server.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric with the host's server and the SDK's ad server (stubs/) on loopback, opens the
 * launcher, prints the texts of each screen it reaches and saves a screenshot of it under target/screens; each view
 * named in the system property "tap" (comma separated: an id name or a shown text) is tapped in turn, and the
 * screen it opens is followed. Run: mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false -Dtap=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppRun {

    /** The port of the address a setting gives (the build points the settings at 127.0.0.1). */
    static int port(String setting) {
        return java.net.URI.create(System.getProperty(setting)).getPort();
    }

    /**
     * Counts the screens shown, numbering both the printed header and the screenshot file, and
     * grows by one on each show.
     */
    private int screen;

    @Test
    public void run() throws Exception {
        new HostServerStub("10001", "小淘", 5).start(port("host.server.url"));
        AdServerStub ads = new AdServerStub();
        // The ad data file can be swapped with -Dads=, and the default path is relative to the
        // working directory.
        ads.setAdData(new File(System.getProperty("ads", "stubs/data/ads.json")));
        ads.start(port("speech.server.url"));
        // the user grants what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        show(activity);
        // With no tap property, the split yields one empty name, which the next line skips, so
        // only the launcher is shown.
        for (String name : System.getProperty("tap", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            View view = find(activity.getWindow().getDecorView(), name.trim(), activity);
            if (view == null) {
                System.out.println("== no view named \"" + name + "\" on " + activity.getClass().getSimpleName());
                // A missing view ends the whole run, so later names are not tried.
                return;
            }
            System.out.println("== tap " + name);
            view.performClick();
            activity = follow(activity);
        }
    }

    /** Follows the screens that open one after another (after a tap, or by themselves), showing each. */
    private Activity follow(Activity activity) throws Exception {
        Activity first = activity;
        // Follows at most six chained screens per tap, so screens that keep opening each other
        // cannot loop forever.
        for (int i = 0; i < 6; i++) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Starts made through the application context, not the activity, are recorded on the
            // application's shadow, so both are checked.
            if (next == null) next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            show(activity);
        }
        // When nothing opened, the same screen is shown again, so a dialog or toast raised by the
        // tap still gets printed and captured.
        if (activity == first) show(activity);
        return activity;
    }

    /** Lets the main looper and the stand-ins' answers run for a while. */
    private static void settle() throws InterruptedException {
        // Each round runs the main-looper tasks due within one second of fake time, then sleeps 80
        // ms of real time so stub answers on network threads can post back; 25 rounds give them
        // about two seconds.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(80);
        }
    }

    /**
     * Tries the name as an id in the app package, then in the voice SDK package, and returns the
     * first view with that id under view. Failing that, it looks for a TextView whose text equals
     * the name, depth first in child order, and returns null when neither matches.
     */
    private View find(View view, String name, Activity activity) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(name, "id", "com.meltara.speech.voicereadsdk");
        if (id != 0 && view.findViewById(id) != null) return view.findViewById(id);
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name, activity);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        // Lays the tree out at a fixed 1080 by 1920, so every screenshot has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter is post-incremented, so the first screen writes screen0.png and leaves the
        // counter at 1.
        File file = new File(dir, "screen" + screen++ + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getPath());
    }

    private static void printTexts(View view) {
        // Gone and invisible views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
