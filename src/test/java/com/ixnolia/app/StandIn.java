package com.ixnolia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;

import com.ixnolia.server.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Test side of the stand-in server: starts it once for the test JVM and points the app at it
 * through -Dixnolia.server, the setting the app reads at its start. Call it from @BeforeClass,
 * before any app class that talks to the network is used.
 */
public final class StandIn {

    private StandIn() {
    }

    public static synchronized String url() throws IOException {
        String url = System.getProperty(StandInServer.SERVER_PROPERTY);
        if (url == null) {
            url = StandInServer.start(0).url();
            System.setProperty(StandInServer.SERVER_PROPERTY, url);
        }
        return url;
    }

    /**
     * Idles the paused main looper, where network replies are delivered, until done holds
     * (at most 10 s).
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply from the stand-in server");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * ARouter keeps the application of its first init for the life of the JVM, where a phone has one
     * application a process; call it from @Before in a test that navigates through ARouter, so that
     * this test's application starts the screens.
     */
    public static void rebindRouter() {
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }
}
