/*
 * Starts ParentNotesWeekListActivity with the extras the class menu's parent notes tile passes and
 * checks the class's weekly letters. After the letters load, tapping one must start WeeklyActivity
 * carrying that letter's id and the class id. The server comes up once per class through
 * StandIn.url(), and the test logs in before the activity is built.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The class menu's parent notes: the class's letters, and a letter opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ParentNotesWeekListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called only for its effect; the returned url is not needed here.
        StandIn.url();
    }

    @Test
    public void listsTheClassLettersAndALetterOpensItsPage() throws Exception {
        logIn();
        // the extras of the class menu's "parent notes" tile
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentNotesWeekListActivity.class)
                .putExtra("classId", "11").putExtra("levelName", "Level 1");
        ParentNotesWeekListActivity activity = Robolectric.buildActivity(ParentNotesWeekListActivity.class, intent).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // Waiting for the week 2 letter first makes sure the list has loaded before the week 3 row
        // is looked up.
        await(root, "Week 2 letter");
        View row = await(root, "Week 3 letter");
        // Climbs from the matched text to the RecyclerView's direct child, the whole row, which is
        // what gets tapped.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeeklyActivity.class.getName(), page.getComponent().getClassName());
        Bundle data = page.getBundleExtra("data");
        // The letter's id comes from the server's list data; the class id went in as the string
        // "11" and comes back as the int 11 under class_id.
        assertEquals(802, data.getInt("weekly_id"));
        assertEquals(11, data.getInt("class_id"));
    }
}
