/*
 * Covers two ways into a class's weekly letters, both after logIn. The first builds
 * SelectClassActivity with fromType 2, taps the deal_list_layout in the "Maple Class" row and
 * expects ParentNotesWeekListActivity to start with classId "12". The second opens
 * ClassWeekListActivity for class 12, taps the toolbar's right view and enters week 4 in the popup
 * that opens, then taps build. It then waits for the new "Week 4 letter" row and the "创建成功！"
 * toast, and taps the row, expecting WeeklyActivity with class_id 12 in its "data" bundle.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

/** A class's letters by week: the class list's tap opens them, a new week's letter is added and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ClassWeekListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Test
    public void theClassListOpensTheClassNotes() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectClassActivity.class).putExtra("fromType", 2);
        SelectClassActivity activity = Robolectric.buildActivity(SelectClassActivity.class, intent).setup().get();
        View row = await(activity.findViewById(android.R.id.content), "Maple Class");
        // Walks up to the RecyclerView's direct child so that deal_list_layout is looked up within
        // the matched class's row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.deal_list_layout));
        Intent notes = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParentNotesWeekListActivity.class.getName(), notes.getComponent().getClassName());
        // The extra is read here as a string, while the second test passes classId to
        // ClassWeekListActivity as an int; both carry 12.
        assertEquals("12", notes.getStringExtra("classId"));
    }

    @Test
    public void aNewWeeksLetterIsAddedAndOpensItsPage() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassWeekListActivity.class)
                .putExtra("classId", 12).putExtra("title", "Maple Class");
        ClassWeekListActivity activity = Robolectric.buildActivity(ClassWeekListActivity.class, intent).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // the "create week" button (the screen keeps it hidden)
        tap(activity.findViewById(R.id.toolbar_right_tv));
        // The popup is taken as the application's latest popup window, so it must be the one the
        // toolbar tap just opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.week_num_tv)).setText("4");
        tap(popup.findViewById(R.id.build_week_tv));
        View row = await(root, "Week 4 letter");
        // Checked right after the row appears, so the toast belongs to this creation.
        assertEquals("创建成功！", ShadowToast.getTextOfLatestToast());
        // Climbs to the row itself so that the tap below hits the row's own click handling.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeeklyActivity.class.getName(), page.getComponent().getClassName());
        // class_id is read with getInt, so it must arrive as an int; 12 matches the classId extra
        // given to the screen.
        assertEquals(12, page.getBundleExtra("data").getInt("class_id"));
    }
}
