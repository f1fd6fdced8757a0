package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.view.activity.OldWorkScreens.confirm;
import static com.ixnolia.app.view.activity.OldWorkScreens.find;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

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
        StandIn.url();
    }

    @Test
    public void aNoticeOpensItsHomeworkAndIsDeleted() throws Exception {
        logIn();
        HomeWorkReplyActivity activity = Robolectric.buildActivity(HomeWorkReplyActivity.class).setup().get();
        final View root = activity.findViewById(android.R.id.content);
        await(root, "班级：Sunflower Class");
        View row = await(root, "Amy read all six cards.");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.from_source_tv));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssignmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("701", detail.getStringExtra("question_id"));

        row.findViewById(R.id.main_layout).performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv));
        confirm();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, "Amy read all six cards.") == null;
            }
        });
    }
}
