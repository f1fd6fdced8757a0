package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.view.activity.OldWorkScreens.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Editing an unsent old homework from its detail: saved (work_edit), then published (work_send). */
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

        // back on the detail, the reload shows the new text and the sent homework's reply count
        controller.pause().resume();
        await(detail.findViewById(android.R.id.content), "Find three red and two blue things.");
        TextView count = detail.findViewById(R.id.toolbar_right_tv);
        assertEquals("0/2", count.getText().toString());
        detail.finish();
        controller.pause().stop().destroy();
    }
}
