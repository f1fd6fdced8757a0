package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The old homework editor: an unsent homework edited from its detail, saved (work_edit), then
 * published (work_send); a new one created (workNew_create) opens in the old detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PublishHomeWorkActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Test
    public void anUnsentHomeworkIsEditedThenPublished() throws Exception {
        logIn();
        ActivityController<AssignmentDetailActivity> controller =
                Robolectric.buildActivity(AssignmentDetailActivity.class, AssignmentDetailActivityTest.detail("702")).setup();
        AssignmentDetailActivity detail = controller.get();
        await(detail.findViewById(android.R.id.content), "Find three red things at home.");
        // the detail's edit button (for an unsent homework, the right one) opens the editor
        tap(detail.findViewById(R.id.toolbar_right_tv));
        Intent edit = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        final PublishHomeWorkActivity publish = Robolectric.buildActivity(PublishHomeWorkActivity.class, edit).setup().get();
        EditText text = publish.findViewById(R.id.et_publish_homework_content);
        assertEquals("Find three red things at home.", text.getText().toString());
        text.setText("Find three red and two blue things.");
        saveAndPublish(publish);

        // back on the detail, the reload shows the new text and the sent homework's reply count
        controller.pause().resume();
        await(detail.findViewById(android.R.id.content), "Find three red and two blue things.");
        TextView count = detail.findViewById(R.id.toolbar_right_tv);
        assertEquals("0/2", count.getText().toString());
        detail.finish();
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewHomeworkIsSavedPublishedAndOpensInItsDetail() throws Exception {
        logIn();
        // the homework lists' "new" button opens the editor
        Bundle data = new Bundle();
        data.putString("title", "Sunflower Class");
        data.putString("classId", "11");
        AssignmentListActivity list = Robolectric.buildActivity(AssignmentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssignmentListActivity.class).putExtra("data", data)).setup().get();
        tap(list.findViewById(R.id.toolbar_right_tv));
        Intent create = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        final PublishHomeWorkActivity publish = Robolectric.buildActivity(PublishHomeWorkActivity.class, create).setup().get();
        ((EditText) publish.findViewById(R.id.et_publish_homework_content)).setText("Count the chairs at home.");
        saveAndPublish(publish);

        Field id = PublishHomeWorkActivity.class.getDeclaredField("questionId");
        id.setAccessible(true);
        ActivityController<AssignmentDetailActivity> controller = Robolectric.buildActivity(AssignmentDetailActivity.class,
                AssignmentDetailActivityTest.detail((String) id.get(publish))).setup();
        await(controller.get().findViewById(android.R.id.content), "Count the chairs at home.");
        assertEquals("0/2", ((TextView) controller.get().findViewById(R.id.toolbar_right_tv)).getText().toString());
        StandIn.settle();
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /** Saves the editor's homework (its right button turns into "publish") and then publishes it. */
    private static void saveAndPublish(final PublishHomeWorkActivity publish) throws Exception {
        final TextView right = publish.findViewById(R.id.toolbar_right_tv);
        tap(right);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发布".equals(right.getText().toString());
            }
        });
        tap(right);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        assertEquals("作业发布成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedPhotoJoinsTheImageGridOnlyOnTheMainThread() throws Exception {
        logIn();
        Intent create = new Intent(RuntimeEnvironment.getApplication(), PublishHomeWorkActivity.class)
                .putExtra("class_id", "11").putExtra("class_name", "Sunflower Class").putExtra("assignment_state", 0);
        PublishHomeWorkActivity publish = Robolectric.buildActivity(PublishHomeWorkActivity.class, create).setup().get();
        File photo = OldWorkScreens.photo("chairs.png");
        shadowOf(Looper.getMainLooper()).idle();
        // the grid's add tile opens the picker (request 1020), which answers with the picked photo
        tap(publish.findViewById(R.id.rcv_assign_homework_pic_video).findViewById(R.id.photo_img));
        OldWorkScreens.answerPicker(publish, photo, "image/png");
        // the pick starts its worker 200 ms later: up to then, then that one task, so nothing the worker posts runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        shadowOf(Looper.getMainLooper()).runOneTask();
        OldWorkScreens.awaitImageWorker(publish);
        // read before the main looper runs what the worker posted, asserted after (a failure leaves no queued work)
        boolean onlyTheAddTile = publish.imageItems.size() == 1 && publish.imageItems.get(0).getBitmap() == null;
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onlyTheAddTile);
        assertEquals(2, publish.imageItems.size());
        assertNotNull(publish.imageItems.get(0).getBitmap());
    }
}
