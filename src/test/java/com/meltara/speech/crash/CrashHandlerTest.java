/*
 * Checks the crash handler's two duties. It forwards every throwable to the default handler that
 * was in place when it was constructed. It sends an error-monitor report only for a throwable
 * whose message names the SDK's package.
 */
package com.meltara.speech.crash;

import com.fenvavio.xiaotaoya.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private static long reports(String text) {
        return Servers.ads.requests.stream().filter(r -> r.body.contains("\"monitorName\":\"error\"") && r.body.contains(text)).count();
    }

    @Test
    public void throwablesNamingTheSdkAreReportedAndEveryOneIsHandedOn() throws Exception {
        Servers.start();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The capturing lambda is the default handler only while CrashHandler is built, and the
        // real default is restored right after. The lambda still receives every throwable, so the
        // handler keeps the handler it saw at construction.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        CrashHandler handler = new CrashHandler();
        Thread.setDefaultUncaughtExceptionHandler(previous);
        String sdk = "crash-b in com.meltara.speech.voicereadsdk.Page";
        // The NullPointerException has no message, yet it must still be handed on without breaking
        // the handler.
        List<Throwable> thrown = Arrays.asList(new Error("crash-b elsewhere"), new Error(sdk), new NullPointerException());
        for (Throwable e : thrown) {
            handler.uncaughtException(Thread.currentThread(), e);
        }
        assertEquals(thrown, handedOn);
        assertTrue(Servers.waitFor(() -> reports(sdk) == 1));
        // The message without the package name shares the crash-b text but must produce no report.
        assertEquals(0, reports("crash-b elsewhere"));
    }
}
