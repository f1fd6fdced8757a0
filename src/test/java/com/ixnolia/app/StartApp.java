package com.ixnolia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start command (README): starts the app in Robolectric from the manifest's launcher
 * activity, as the launcher does, with the server stand-in running and the app pointed at it,
 * and prints each screen it reaches. With -Dstart.user and -Dstart.password it logs in on the
 * login screen (skipping the first-run guide). Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + StandIn.url());
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("start.user") != null) {
            // the user allows what the app asks for
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screens = 0; intent != null && screens < 8; screens++) {
            Activity screen = open(intent);
            System.out.println("screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
            if (screen.findViewById(R.id.skip_tv) != null && System.getProperty("start.user") != null) {
                screen.findViewById(R.id.skip_tv).performClick();
            }
            if (screen.getClass().getSimpleName().equals("LoginActivity") && System.getProperty("start.user") != null) {
                ((EditText) screen.findViewById(R.id.phoneNum_edit)).setText(System.getProperty("start.user"));
                ((EditText) screen.findViewById(R.id.pwd_et)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.login_tv).performClick();
            }
            intent = null;
            // the next screen, for up to 10 s
            long end = System.currentTimeMillis() + 10000;
            while (intent == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                intent = shadowOf(app).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("system: " + intent.getAction());
                    intent = null;
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
