package com.ixnolia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
     * are answered, and it closes again (opened by home(), so no slide show of it reaches a later test).
     */
    public static void startHome() throws Exception {
        ActivityController<MainActivity> home = home();
        settle();
        home.get().finish();
        home.pause().stop().destroy();
    }

    /** The home screen as the app opens it, its banner still (see stillBanner); setup() does the same steps. */
    public static ActivityController<MainActivity> home() {
        return home(null);
    }

    public static ActivityController<MainActivity> home(Intent intent) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).create();
        home.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment tab, View view, Bundle saved) {
                if (tab instanceof ResourceFragment) {
                    stillBanner((ResourceFragment) tab);
                }
            }
        }, false);
        return home.start().postCreate(null).resume().visible().topActivityResumed(true);
    }

    /**
     * The home tab's banner is flung every 2 s by its slide-show thread and centres its slide again with a fling
     * after a layout. Under the paused looper the clock stands still while a test idles, so a fling that runs then
     * never ends and the idle never returns: a test's home screen has no slide show, and its banner moves take no
     * time. The slide-show thread is kept from starting (the fragment starts at most one) or ended.
     */
    private static void stillBanner(ResourceFragment tab) {
        try {
            Field banner = ResourceFragment.class.getDeclaredField("adGallery");
            banner.setAccessible(true);
            ((Gallery) banner.get(tab)).setAnimationDuration(0);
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
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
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
