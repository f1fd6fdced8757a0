/*
 * Opens ActionActivity as a logged-in teacher against the StandIn server and taps two seeded rows.
 * The running activity starts WebViewActivity with its page URL and title. The ended one starts
 * nothing and shows a toast. row climbs from the matched text to the list item so that the click
 * reaches the item's own listener.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.StandIn.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The activities list: a running activity opens its page, an ended one only says so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ActionActivityTest {

    /**
     * Base URL of the server, kept to build the expected page URL.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.url();
    }

    /** The row of a list holding the text: the RecyclerView's child above it. */
    static View row(View root, String text) {
        View row = findText(root, text);
        // Climbs until the direct child of the RecyclerView is reached. The text must exist and
        // sit inside a RecyclerView, otherwise the climb throws.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void runningActivityOpensItsPageAndAnEndedOneDoesNot() throws Exception {
        StandIn.logIn();
        ActivityController<ActionActivity> controller = Robolectric.buildActivity(ActionActivity.class).setup();
        ActionActivity activity = controller.get();
        final View root = activity.findViewById(android.R.id.content);
        // Both rows load from the server, so the test waits for both titles before clicking.
        StandIn.await(() -> findText(root, "Spring reading week") != null && findText(root, "Winter camp") != null);

        row(root, "Spring reading week").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server + "/h5/activity/1", page.getStringExtra("url"));
        assertEquals("Spring reading week", page.getStringExtra("title"));

        row(root, "Winter camp").performClick();
        // The ended row starts no activity; it only shows the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("此活动已结束！", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
