/*
 * Drives the homework list screen of one class, logged in through StandIn.logIn after
 * StandIn.url() has run. The test builds the intent from a "data" bundle holding the title and
 * classId. It waits for the first page to show a homework and its reply count, then switches the
 * pager to its second page. There it deletes a homework through that row's delete view and a
 * confirmation, and waits until the text is gone.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.view.activity.OldWorkScreens.confirm;
import static com.ixnolia.app.view.activity.OldWorkScreens.find;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** The old sent/unsent homework lists of a class; an unsent homework is deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AssignmentListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class, so the logIn and screen loads that follow come
        // after it.
        StandIn.url();
    }

    @Test
    public void listsSentAndUnsentHomeworkAndDeletesAnUnsentOne() throws Exception {
        logIn();
        // the "data" bundle the class menu gives the homework lists
        Bundle data = new Bundle();
        data.putString("title", "Sunflower Class");
        data.putString("classId", "11");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignmentListActivity.class).putExtra("data", data);
        AssignmentListActivity activity = Robolectric.buildActivity(AssignmentListActivity.class, intent).setup().get();
        final View root = activity.findViewById(android.R.id.content);
        await(root, "Read the animal cards with your parents.");
        // Only the prefix "已回复：1/" is awaited, so the test does not fix the total after the slash.
        await(root, "已回复：1/");

        ((ViewPager) activity.findViewById(com.ixnolia.app.R.id.pager)).setCurrentItem(1);
        View row = await(root, "Draw your family.");
        // Climbs from the matched text view up to the RecyclerView's direct child, so delete_tv is
        // looked up in this row and not in another one.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(com.ixnolia.app.R.id.delete_tv));
        // confirm answers the dialog that the delete tap opens; without it the row is never
        // removed.
        confirm();
        // The row disappears only after the delete goes through, so the check is polled until it
        // holds rather than made once.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, "Draw your family.") == null;
            }
        });
    }
}
