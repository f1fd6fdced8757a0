package com.ixnolia.app.view.activity;

import com.ixnolia.app.StandIn;

/** Test helpers: a stand-in call with a given session, and the screens the app starts. */
final class TeacherSession {

    private TeacherSession() {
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
