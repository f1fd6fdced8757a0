package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.view.activity.OldWorkScreens.confirm;
import static com.ixnolia.app.view.activity.OldWorkScreens.find;
import static com.ixnolia.app.view.activity.OldWorkScreens.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The old homework detail: the homework, its answers and replies, a text reply sent and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AssignmentDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /** The intent the homework list builds for an old work (AssignmentListAdapter). */
    static Intent detail(String questionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignmentDetailActivity.class);
        intent.putExtra("question_id", questionId);
        intent.putExtra("class_id", 11);
        intent.putExtra("class_name", "Sunflower Class");
        return intent;
    }

    @Test
    public void showsTheAnswersAndATextReplyIsSentThenDeleted() throws Exception {
        logIn();
        ActivityController<AssignmentDetailActivity> controller =
                Robolectric.buildActivity(AssignmentDetailActivity.class, detail("501")).setup();
        AssignmentDetailActivity activity = controller.get();
        final View root = activity.findViewById(android.R.id.content);
        await(root, "Read the animal cards with your parents.");
        await(root, "Thank you, teacher!");
        View row = await(root, "Amy read all six cards.");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }

        // the answer's reply button, then the popup's text option
        row.findViewById(R.id.replay_tv).performClick();
        Field field = AssignmentDetailActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        ((PopupWindow) field.get(activity)).getContentView().findViewById(R.id.work_word_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplayImageHomeWorkActivity.class.getName(), next.getComponent().getClassName());
        ReplayImageHomeWorkActivity reply = Robolectric.buildActivity(ReplayImageHomeWorkActivity.class, next).setup().get();
        ((TextView) reply.findViewById(R.id.introduce_content_tv)).setText("Well done, Amy!");
        reply.findViewById(R.id.toolbar_right_tv).performClick();
        confirm();
        await(root, "Well done, Amy!");
        assertTrue(reply.isFinishing());

        // the teacher's own reply opens the delete menu
        find(root, "Well done, Amy!").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv).performClick();
        confirm();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, "Well done, Amy!") == null;
            }
        });
        // the next load from the server no longer has it either
        controller.pause().stop().destroy();
        View again = Robolectric.buildActivity(AssignmentDetailActivity.class, detail("501")).setup().get()
                .findViewById(android.R.id.content);
        await(again, "Thank you, teacher!");
        assertNull(find(again, "Well done, Amy!"));
    }
}
