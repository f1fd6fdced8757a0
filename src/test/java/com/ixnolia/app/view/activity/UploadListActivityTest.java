/*
 * Drives the video-upload queue through Robolectric. The feed activity receives the publish
 * screen's result for one video post sent to two classes, and UploadListActivity is then opened on
 * the queue kept as JSON in AppContext's tweet-video store, where that post shows as one row per
 * class. The first test checks three things: the list restarts UploadTweetService, the service
 * marks the first entry with upload_state 3, and withdrawing one copy leaves the other in the list
 * and in the store. The second test checks the service's FloatWindowAudioView: a tap on it starts
 * UploadListActivity, and destroying the service removes it from the window manager.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.DynmicListActivityTest.awaitText;
import static com.ixnolia.app.view.activity.DynmicListActivityTest.confirm;
import static com.ixnolia.app.view.activity.DynmicListActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.DynmicListBean;
import com.ixnolia.app.service.UploadTweetService;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.widget.FloatWindowAudioView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

/** The upload list: the queued video posts, the upload service restarted for them, a post withdrawn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class UploadListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Test
    public void queuedVideoPostIsListedItsServiceRestartedAndItCanBeWithdrawn() throws Exception {
        StandIn.logIn();
        // the publish screen's answer for a video post to two classes, as the feed receives it
        DynmicListActivity feed = Robolectric.buildActivity(DynmicListActivity.class).setup().get();
        Intent published = new Intent().putExtra("isPublishVideo", true)
                .putExtra("videoContent", "{\"text\":\"Our trip to the farm\",\"open_type\":1,\"content\":\""
                        + RuntimeEnvironment.getApplication().getFilesDir() + "/farm.mp4\",\"time\":5000,\"image\":\"\",\"size\":20}")
                .putExtra("sendTweetClassId", "11,12").putExtra("sendTweetClassName", "Sunflower Class,Maple Class")
                .putExtra("mVideoSize", 20L);
        // Tapping the toolbar's right text starts the publish screen for a result, and
        // receiveResult hands that started intent back with request code 1006 and the prepared
        // answer, just as the screen's own return would.
        feed.findViewById(R.id.toolbar_right_tv).performClick();
        shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivityForResult().intent, 1006, published);
        // Clearing the recorded service starts here means the next started service read below can
        // only come from the list activity, not from the feed handling the result.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        feed.finish();

        UploadListActivity list = Robolectric.buildActivity(UploadListActivity.class).setup().get();
        // awaitText polls until a row with this text is shown; the two rows are the two class
        // copies of the same post.
        awaitText(list, "班级：Sunflower Class", true);
        awaitText(list, "班级：Maple Class", true);
        // no upload service runs: the list starts it again
        assertEquals(UploadTweetService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // withdrawing the Maple Class copy leaves the Sunflower Class one in the queue
        ServiceController<UploadTweetService> service = Robolectric.buildService(UploadTweetService.class).create().startCommand(0, 1);
        // the service takes up the post; its video file is missing, so the post is marked failed
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the stored queue JSON afresh on each poll and waits for its first entry's
                // upload_state to reach 3; only after that is the delete button pressed.
                return StringUtils2.<DynmicListBean>jsonToDynamicList(AppContext.getInstance().getTweetVideo()).get(0).getUpload_state() == 3;
            }
        });
        ((View) findText(list.findViewById(android.R.id.content), "班级：Maple Class").getParent())
                .findViewById(R.id.delete_tv).performClick();
        // confirm(), shared with DynmicListActivityTest, accepts the dialog that the delete button
        // opens, and only then is the copy removed.
        confirm();
        awaitText(list, "班级：Maple Class", false);
        awaitText(list, "班级：Sunflower Class", true);
        // Checking the stored JSON, not just the rows, shows the withdrawal shrank the persisted
        // queue from two entries to one.
        assertEquals(1, StringUtils2.jsonToDynamicList(AppContext.getInstance().getTweetVideo()).size());
        // Destroying the service keeps it from running on into the next test.
        service.destroy();
    }

    @Test
    public void uploadWindowShowsWhileTheServiceRunsAndItsTapOpensTheList() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Only create() is called, with no start command, and that alone is enough for the service
        // to add its floating window.
        ServiceController<UploadTweetService> service = Robolectric.buildService(UploadTweetService.class).create();
        View window = null;
        // Scans every view Robolectric's window manager holds; if none is a FloatWindowAudioView,
        // window stays null and the touch below throws.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof FloatWindowAudioView) {
                window = view;
            }
        }
        // A press at (30,30) released at (31,31) 50 ms later is a one-pixel, short touch, which
        // the view answers by starting UploadListActivity.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 31, 31, 0));
        assertEquals(UploadListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // After destroy, every view left in the window manager is checked, so the floating window
        // must have been removed, not just hidden.
        service.destroy();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            assertFalse(view instanceof FloatWindowAudioView);
        }
    }
}
