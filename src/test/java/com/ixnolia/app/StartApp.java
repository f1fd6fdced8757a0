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
 * login screen. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + StandIn.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screens = 0; intent != null && screens < 8; screens++) {
            Activity screen = open(intent);
            System.out.println("screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
            if (screen.getClass().getSimpleName().equals("LoginActivity") && System.getProperty("start.user") != null) {
                ((EditText) screen.findViewById(R.id.phoneNum_edit)).setText(System.getProperty("start.user"));
                ((EditText) screen.findViewById(R.id.pwd_et)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.login_tv).performClick();
            }
            intent = null;
            for (int waited = 0; intent == null && waited < 100; waited++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                intent = shadowOf(app).getNextStartedActivity();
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
