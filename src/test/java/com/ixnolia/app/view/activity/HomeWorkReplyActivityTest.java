/*
 * Tests HomeWorkReplyActivity's notice list against a server started for this class, whose
 * work_notices table is rebuilt before any test. The first test taps a notice's source line to
 * open AssignmentDetailActivity for homework 701. It then long-presses the row, deletes it through
 * the popup and waits for it to vanish. The second test deletes Note 25 from the first page, pulls
 * up the next page and checks that every other note from 1 to 24 appears. If one is missing, the
 * deletion made the next page skip a notice.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.view.activity.OldWorkScreens.confirm;
import static com.ixnolia.app.view.activity.OldWorkScreens.find;
import static com.ixnolia.app.MediaTestSupport.awaitTexts;
import static com.ixnolia.app.MediaTestSupport.rowOf;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Homework notices: an answer's notice opens its homework, and a notice is deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class HomeWorkReplyActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and its URL is published under
        // StandInServer.SERVER_PROPERTY before any screen is built.
        StandInServer server = StandInServer.start(0);
        System.setProperty(StandInServer.SERVER_PROPERTY, server.url());
        // 25 older notices of the same answer below the seed's one, "Note 1" the oldest: two pages
        JsonArray notices = server.state().table("work_notices");
        // Takes the seeded first notice out of the table; it serves as the template for the copies
        // and is put back after them.
        JsonObject seed = notices.remove(0).getAsJsonObject();
        for (int i = 1; i <= 25; i++) {
            JsonObject notice = seed.deepCopy();
            // Ids 901 to 925 keep the copies apart from each other and from the seed.
            notice.addProperty("notice_id", 900 + i);
            notice.getAsJsonObject("content").addProperty("content", "Note " + i);
            notices.add(notice);
        }
        // The table now holds 26 notices: Note 1 to Note 25, then the seed last.
        notices.add(seed);
    }

    @Test
    public void aNoticeOpensItsHomeworkAndIsDeleted() throws Exception {
        logIn();
        HomeWorkReplyActivity activity = Robolectric.buildActivity(HomeWorkReplyActivity.class).setup().get();
        final View root = activity.findViewById(android.R.id.content);
        await(root, "班级：Sunflower Class");
        View row = await(root, "Amy read all six cards.");
        // Climbs from the text view to the RecyclerView's direct child, the row whose other views
        // are looked up next.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.from_source_tv));
        // The tap only records the started intent; the detail screen itself is not built.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssignmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("701", detail.getStringExtra("question_id"));

        // A long press on the row's main layout opens the popup whose delete option is tapped
        // next.
        row.findViewById(R.id.main_layout).performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv));
        confirm();
        // Polls until the deleted notice's text is gone from the list rather than checking at
        // once.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, "Amy read all six cards.") == null;
            }
        });
    }

    @Test
    public void aNoticeDeletedOnTheFirstPageSkipsNoneOfTheNextPage() throws Exception {
        logIn();
        HomeWorkReplyActivity activity = Robolectric.buildActivity(HomeWorkReplyActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        await(root, "Note 25");
        // rowOf finds the row holding "Note 25", and that row is long-pressed to delete it.
        rowOf(root, "Note 25").findViewById(R.id.main_layout).performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv));
        confirm();
        // Lets the deletion finish before the list is scrolled and paged.
        StandIn.settle();

        // a slow swipe up at the end of the list loads the next page
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Scrolls to the last loaded item and idles so the layout is in place before the gesture
        // starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Down at y=300, a move to y=150 one second later and up after another second: a 150-pixel
        // upward drag at the list's end.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 100, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 100, 150, 0));
        StandIn.settle();
        // Back to the top before awaitTexts looks for the notes.
        list.scrollToPosition(0);
        // Notes 1 to 24, the 25 copies less the deleted Note 25; any gap here means a notice was
        // skipped when the next page loaded.
        String[] left = new String[24];
        for (int i = 0; i < 24; i++) {
            left[i] = "Note " + (i + 1);
        }
        awaitTexts(root, left);
    }
}
