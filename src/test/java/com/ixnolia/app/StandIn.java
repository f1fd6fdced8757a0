package com.ixnolia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.HomeActionHolder;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.view.activity.MainActivity;
import com.ixnolia.app.view.fragment.ResourceFragment;

import com.ixnolia.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Dispatcher;

import org.json.JSONObject;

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
     * (at most 30 s: a slow machine encodes and uploads slowly).
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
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

    /** Logs the seed's teacher in with the seed's password. */
    public static void logIn() throws Exception {
        logIn("teach123");
    }

    /**
     * Logs the seed's teacher in as LoginActivity does: user_login, then the parsed user is kept;
     * and the start mark LaunchActivity leaves is set (without it each screen reopens the home
     * screen, as for an app restored without its start).
     */
    public static void logIn(String password) throws Exception {
        String reply = reply(callback -> ApiService.login("13800000001", password, callback));
        AppContext.getInstance().saveLoggedInUser(JsonUtils.parseUser(new JSONObject(reply).getString("data")));
        HomeActionHolder.getInstance().setAction(HomeActionHolder.ACTION_TWO);
    }

    /**
     * The app's start after logIn(), for a screen a test opens from it: the home screen opens as LaunchActivity
     * and LoginActivity open it, the calls of its start (the chat login, the page addresses of index_config, ...)
     * are answered, and it closes again, its home tab's slide-show thread ended so that no fling of it reaches
     * a later test.
     */
    public static void startHome() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        stopSlides(home.get());
        home.get().finish();
        home.pause().stop().destroy();
    }

    /**
     * Ends the home tab's slide-show thread and waits for it. It flings the banner every 2 s; under the paused
     * looper the clock stands still while a test idles, so a fling that starts then never ends and the idle
     * never returns. A test that keeps the home screen open while it waits stops the slide show first; one that
     * has not started yet (the banner not loaded) never starts, as the fragment starts at most one thread.
     */
    public static void stopSlides(MainActivity home) throws Exception {
        for (androidx.fragment.app.Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ResourceFragment) {
                Field running = ResourceFragment.class.getDeclaredField("sliderRunning");
                running.setAccessible(true);
                running.set(tab, false);
                Field slider = ResourceFragment.class.getDeclaredField("sliderThread");
                slider.setAccessible(true);
                Thread slides = (Thread) slider.get(tab);
                if (slides != null) {
                    slides.join(5000);
                } else {
                    slider.set(tab, new Thread());
                }
            }
        }
    }

    /** A server method called through the app's ApiService with the given callback. */
    public interface ServerCall {
        void call(ResponseCallback2 callback);
    }

    /** Calls a server method through the app's ApiService and returns its raw reply ("error: ..." when it fails). */
    public static String reply(ServerCall call) throws Exception {
        final AtomicReference<String> reply = new AtomicReference<>();
        call.call(new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                reply.set((String) response);
            }

            @Override
            public void onError(Call c, Exception e) {
                reply.set("error: " + e);
            }
        });
        await(() -> reply.get() != null);
        return reply.get();
    }

    /** The first TextView under view showing exactly text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits until no call of the app is in flight and the replies are delivered: call it before a
     * test closes its screens, so that no reply reaches a closed screen or the next test.
     */
    public static void settle() throws Exception {
        final Dispatcher calls = OkHttpManager.getInstance(null).getClient().dispatcher();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
