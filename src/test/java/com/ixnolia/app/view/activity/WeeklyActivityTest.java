/*
 * Opens WeeklyActivity for an unsent letter with the bundle the parent notes list passes: send id
 * 0, letter 802, class 11, empty web url. It waits for the WebView to load an address and fetches
 * that address over HTTP to check the letter's text. Tapping the "发布" toolbar button and
 * confirming publishes the letter; the button text then turns into "0/2", and a second tap starts
 * BLWeeklyStatisticActivity with a send id taken from the publish.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.confirm;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** A letter's page: it loads the letter, is published, and its button then opens the receipts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class WeeklyActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Test
    public void anUnsentLetterIsPublishedAndThenOpensItsReceipts() throws Exception {
        logIn();
        // the bundle the parent notes list gives an unsent letter
        Bundle data = new Bundle();
        data.putString("weekly_title", "Week 3 letter");
        data.putInt("weekly_send_id", 0);
        data.putInt("weekly_id", 802);
        data.putInt("class_id", 11);
        data.putString("weekly_web_url", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeeklyActivity.class).putExtra("data", data);
        final WeeklyActivity activity = Robolectric.buildActivity(WeeklyActivity.class, intent).setup().get();
        final WebView web = activity.findViewById(R.id.webview);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page address is set asynchronously, so polling stops as soon as any url has
                // been loaded.
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // the page the stand-in serves for the letter
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The WebView renders nothing under Robolectric, so the letter text is checked in the body
        // fetched from the loaded address with URL.openStream.
        assertTrue(page.contains("This week we learn colours."));
        final TextView right = activity.findViewById(R.id.toolbar_right_tv);
        assertEquals("发布", right.getText().toString());

        // Publishing goes through a confirmation dialog, and the button only reads "0/2" once the
        // publish request has answered, hence the poll.
        tap(right);
        confirm();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0/2".equals(right.getText().toString());
            }
        });
        tap(right);
        Intent receipts = shadowOf(activity).getNextStartedActivity();
        assertEquals(BLWeeklyStatisticActivity.class.getName(), receipts.getComponent().getClassName());
        // The statistics screen gets a send id above 901 from the publish, not the bundle's 0.
        assertTrue(receipts.getIntExtra("weekly_send_id", 0) > 901);
    }
}
