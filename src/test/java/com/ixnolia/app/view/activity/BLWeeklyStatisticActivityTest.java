/*
 * Checks the receipt screen of a letter with weekly_send_id 901. After logIn it waits for the
 * "1/2查看" count, the viewer "Amy" and the "催查看" label, then taps the reply button and waits for
 * "已催". A second activity, built from a fresh but identical intent, must show the same count and
 * "已催" on its own. That only holds if the state was loaded rather than kept by the first activity.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;

import android.content.Intent;
import android.view.View;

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

/** A letter's receipts: who viewed it; the reminder is sent once and stays sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class BLWeeklyStatisticActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /** The intent the letter page's right button builds. */
    private static Intent receipts() {
        return new Intent(RuntimeEnvironment.getApplication(), BLWeeklyStatisticActivity.class)
                .putExtra("title", "Week 2 letter").putExtra("weekly_send_id", 901);
    }

    @Test
    public void showsWhoViewedAndTheReminderIsSentOnce() throws Exception {
        logIn();
        // logIn comes first, so the screen's loads run as a logged-in user.
        BLWeeklyStatisticActivity activity = Robolectric.buildActivity(BLWeeklyStatisticActivity.class, receipts()).setup().get();
        View root = activity.findViewById(android.R.id.content);
        await(root, "1/2查看");
        await(root, "Amy");
        // The label must read "催查看" before the tap, so the later "已催" shows a change the tap
        // caused.
        await(root, "催查看");
        tap(activity.findViewById(R.id.reply_btn));
        await(root, "已催");

        // opened again, the server still knows the reminder went out
        View again = Robolectric.buildActivity(BLWeeklyStatisticActivity.class, receipts()).setup().get()
                .findViewById(android.R.id.content);
        await(again, "1/2查看");
        // No tap happens on this second screen, so "已催" here can only come from what the screen
        // loaded.
        await(again, "已催");
    }
}
