package com.ixnolia.app.view.activity;

import static com.ixnolia.app.StandIn.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.StandIn;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the picture-book, word and practice screen tests share: log in, find a text, tap a list row, follow an intent. */
final class CourseScreens {

    private CourseScreens() {
    }

    static View root(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Waits until the screen shows the text, letting the main looper's clock run (screens post their lists delayed). */
    static void awaitText(Activity activity, String text) throws Exception {
        await(() -> findText(root(activity), text) != null);
    }

    /** StandIn.await, with the main looper's clock moved on 100 ms each round. */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply from the stand-in server");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Taps the text in a list row, as a user does: the innermost view around it that takes clicks gets it.
     * The screens drop a second tap on the same view id within 600 ms of the wall clock, so a user's pause comes first.
     */
    static void tapRow(Activity activity, String text) throws InterruptedException {
        Thread.sleep(650);
        View row = findText(root(activity), text);
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** The activity the screen started, checked to be of the class, built and set up. */
    static <T extends Activity> T follow(Activity from, Class<T> target) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(target.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(target, next).setup().get();
    }
}
