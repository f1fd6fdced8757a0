package com.ixnolia.app.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.JsonUtils;

import okhttp3.Call;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

/** Test helpers: the seed teacher logged in as LoginActivity does it, and a view by its text. */
final class TeacherSession {

    private TeacherSession() {
    }

    /** user_login as the seed teacher; the parsed user is kept as LoginActivity keeps it. */
    static void logIn(String password) throws Exception {
        final AtomicReference<String> reply = new AtomicReference<>();
        ApiService.login("13800000001", password, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                reply.set((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                reply.set("error: " + e);
            }
        });
        StandIn.await(() -> reply.get() != null);
        AppContext.getInstance().saveLoggedInUser(JsonUtils.parseUser(new JSONObject(reply.get()).getString("data")));
    }

    static void logIn() throws Exception {
        logIn("teach123");
    }

    /** The first TextView under view showing text, or null. */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A call of the stand-in server with the given session token, as its raw reply. */
    static String call(String method, String token) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(StandIn.url() + "/teacher.php?method=" + method).openConnection();
        connection.setRequestProperty("authtoken", token);
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Waits for the app to start an activity of the given class (others started meanwhile are passed over). */
    static android.content.Intent started(Class<?> screen) throws Exception {
        android.content.Intent[] found = new android.content.Intent[1];
        StandIn.await(() -> {
            android.content.Intent next = org.robolectric.Shadows.shadowOf(
                    (android.app.Application) org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen the app started, passing over the home screen that base screens start under themselves; or null. */
    static android.content.Intent nextScreen() {
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(
                (android.app.Application) org.robolectric.RuntimeEnvironment.getApplication());
        for (android.content.Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
            if (next.getComponent() == null || !next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }
}
