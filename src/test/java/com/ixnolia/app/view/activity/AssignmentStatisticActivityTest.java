/*
 * Checks the reply statistics screen of question 701. Each test logs in and builds the same intent
 * through statistic(), and open() sets the activity up and waits for "Amy", so the list has loaded
 * before any tap. The first test taps update_people_num_tv and expects the count to go from "1/1"
 * to "1/2", with "Ben" appearing only afterwards. The second taps the reply button, then opens a
 * fresh activity from the same intent to check its label and that another tap shows no toast.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.view.activity.OldWorkScreens.find;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/**
 * Reply statistics of an old homework: who answered, "update count" takes the class's present
 * students, and the urge is sent once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AssignmentStatisticActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Test
    public void showsWhoAnsweredAndUpdatesTheStudentCount() throws Exception {
        AssignmentStatisticActivity activity = open(statistic());
        View root = activity.findViewById(android.R.id.content);
        await(root, "1/1");
        // Ben must be absent before the update, so his later appearance can only come from the
        // count update.
        assertNull(find(root, "Ben"));

        tap(activity.findViewById(R.id.update_people_num_tv));
        await(root, "1/2");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Scrolls to the last item so that a row added at the end is bound and can be found;
        // otherwise the new student may lie outside the laid-out rows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(root, "Ben");
    }

    @Test
    public void theUrgeIsSentOnceAndTheServerKeepsIt() throws Exception {
        Intent intent = statistic();
        AssignmentStatisticActivity activity = open(intent);
        View root = activity.findViewById(android.R.id.content);
        tap(activity.findViewById(R.id.reply_btn));
        await(root, "已催");
        // The toast text confirms that the first tap actually sent the urge, not just relabelled
        // the button.
        assertEquals("催回复成功！", ShadowToast.getTextOfLatestToast());

        // opened again, the server's flag keeps the button from sending a second urge
        AssignmentStatisticActivity again = open(intent);
        assertEquals("已催", ((TextView) again.findViewById(R.id.reply_btn)).getText().toString());
        // Toasts are counted before the second tap; an equal count after settle means that tap
        // showed no new toast.
        int toasts = ShadowToast.shownToastCount();
        tap(again.findViewById(R.id.reply_btn));
        // settle lets pending work finish before the recount, so a late toast from the tap would
        // still be caught.
        StandIn.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The intent the detail's statistics button builds, after logging in. */
    private static Intent statistic() throws Exception {
        logIn();
        return new Intent(RuntimeEnvironment.getApplication(), AssignmentStatisticActivity.class).putExtra("question_id", "701");
    }

    /** The statistics screen once its first student shows. */
    private static AssignmentStatisticActivity open(Intent intent) throws Exception {
        AssignmentStatisticActivity activity = Robolectric.buildActivity(AssignmentStatisticActivity.class, intent).setup().get();
        await(activity.findViewById(android.R.id.content), "Amy");
        return activity;
    }
}
