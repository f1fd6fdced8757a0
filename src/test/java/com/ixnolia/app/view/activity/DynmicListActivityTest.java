/*
 * Robolectric tests that drive the class posts feed from end to end. The feed is opened through
 * UrlRouter or directly, and its posts and liked-row text are checked. The tests follow the
 * unseen-likes screen, text, video and photo posts, and the result codes each screen hands back.
 * Each screen is built by hand from the intent its opener started. Its answer is then fed back
 * with receiveResult, so the tests step through the screens in the order the app would. The static
 * helpers findText and awaitText are also called from ECChatActivityTest.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.StandIn.logIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.ClassBean;
import com.ixnolia.app.service.UploadTweetService;
import com.ixnolia.app.homework.widgets.CircleVideoView;
import com.zhihu.matisse.internal.entity.Item;
import com.ixnolia.app.common.UrlRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The class posts feed (/blxk/tweets): its posts, the unseen likes, publishing a post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class DynmicListActivityTest {

    /**
     * Runs once before any test in the class, so every test reaches the same StandIn setup.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /**
     * Depth-first, pre-order search that returns the first matching TextView or null. The match is
     * on a substring, so "Maple Class" also finds a row reading "班级：Maple Class". isShown() is
     * false when the view or any ancestor is hidden or detached, so hidden copies of the text are
     * skipped.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)
                && view.isShown()) {
            return (TextView) view;
        }
        // A TextView that fails the test is not a ViewGroup, so the search stops there; only
        // containers are descended into.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the text is shown (or gone); to find it, the screen's list is scrolled row by row. */
    static void awaitText(final Activity activity, final String text, final boolean shown) throws Exception {
        // A one-element array, because the anonymous Callable can only capture effectively final
        // locals, yet the scroll position must advance between calls.
        final int[] row = {0};
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean found = findText(activity.findViewById(android.R.id.content), text) != null;
                View list = activity.findViewById(R.id.recyclerview);
                // Scrolls only while looking for text that should appear. Waiting for text to
                // vanish never scrolls, since scrolling could hide it and end the wait falsely.
                if (shown && !found && list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null) {
                    ((RecyclerView) list).scrollToPosition(row[0]++ % Math.max(1, ((RecyclerView) list).getAdapter().getItemCount()));
                }
                // True when presence matches the wish: found and wanted shown, or not found and
                // wanted gone.
                return found == shown;
            }
        });
    }

    /** Confirms the CommonDialog on screen. */
    static void confirm() {
        // Uses the latest dialog Robolectric saw. The test must have opened the confirmation just
        // before; with no dialog, this line fails with a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_bt).performClick();
    }

    @Test
    public void feedShowsThePostsAndItsLikedRowOpensTheUnseenLikes() throws Exception {
        // The feed content depends on the user StandIn.logIn() saves, so it runs before any screen
        // is built.
        logIn();
        // the upload notification's link blxk://tweets and push paths reach the feed through UrlRouter
        StandIn.rebindRouter();
        // Routing starts the activity on the application, so the next started activity is read
        // from the application's shadow rather than from a screen.
        UrlRouter.getInstance().routeUrl("/blxk/tweets", "", "", null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DynmicListActivity.class.getName(), open.getComponent().getClassName());
        // Built from the routed intent, so any extras the router added reach the feed.
        DynmicListActivity feed = Robolectric.buildActivity(DynmicListActivity.class, open).setup().get();
        awaitText(feed, "Sports day is on Friday", true);
        // index_unread counts one unseen like of the teacher's post
        awaitText(feed, "个人点赞哦", true);

        // Tapping the liked-row text must start the unseen-likes screen for a result, with request
        // code 1012.
        findText(feed.findViewById(android.R.id.content), "个人点赞哦").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(feed).getNextStartedActivityForResult();
        Intent likes = started.intent;
        assertEquals(DynmicLikedUnreadActivity.class.getName(), likes.getComponent().getClassName());
        assertEquals(1012, started.requestCode);

        // Built from the started intent, so the unseen-likes screen gets the feed's extras.
        DynmicLikedUnreadActivity unseen = Robolectric.buildActivity(DynmicLikedUnreadActivity.class, likes).setup().get();
        awaitText(unseen, "Amy", true);
        // a like's row opens its post
        View row = findText(unseen.findViewById(android.R.id.content), "Amy");
        // Walks up from the name's TextView to the row view directly under the RecyclerView, so
        // that the click reaches the row's own listener.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The row must open its post with tweet_id "2".
        assertEquals("2", shadowOf(unseen).getNextStartedActivity().getStringExtra("tweet_id"));
        unseen.finish();
        // Hands the unseen-likes screen's result code back to the feed. The feed must then hide
        // the liked-row text, which awaitText waits out.
        shadowOf(feed).receiveResult(likes, shadowOf(unseen).getResultCode(), null);
        awaitText(feed, "个人点赞哦", false);
    }

    @Test
    public void textPostPublishedToAChosenClassShowsInTheFeed() throws Exception {
        logIn();
        // Built without an intent, unlike the routed feed in the first test.
        DynmicListActivity feed = Robolectric.buildActivity(DynmicListActivity.class).setup().get();
        // The toolbar's right-hand text opens the publish screen for a result; that intent is
        // reused below to deliver the result.
        feed.findViewById(R.id.toolbar_right_tv).performClick();
        Intent publishIntent = shadowOf(feed).getNextStartedActivityForResult().intent;
        BLPublishTweetActivity publish = Robolectric.buildActivity(BLPublishTweetActivity.class, publishIntent).setup().get();

        // the class chooser lists tweet_classList; Maple Class is ticked and confirmed
        publish.findViewById(R.id.select_class_layout).performClick();
        Intent chooseIntent = shadowOf(publish).getNextStartedActivityForResult().intent;
        SelectClassActivity choose = Robolectric.buildActivity(SelectClassActivity.class, chooseIntent).setup().get();
        awaitText(choose, "Maple Class", true);
        ((View) findText(choose.findViewById(android.R.id.content), "Maple Class").getParent())
                .findViewById(R.id.deal_list_layout).performClick();
        // The chooser's toolbar confirm must finish with result code 1005. That code and the
        // chooser's result intent are then passed to the publish screen as its answer.
        choose.findViewById(R.id.toolbar_right_tv).performClick();
        assertEquals(1005, shadowOf(choose).getResultCode());
        shadowOf(publish).receiveResult(chooseIntent, 1005, shadowOf(choose).getResultIntent());
        assertEquals("Maple Class", ((TextView) publish.findViewById(R.id.tv_show_classroom)).getText().toString());

        ((EditText) publish.findViewById(R.id.et_publish_homework_content)).setText("Bring a hat tomorrow");
        publish.findViewById(R.id.publish_tv).performClick();
        // Publishing asks for confirmation first, so the post only goes after the dialog's
        // positive button.
        confirm();
        // Publishing finishes the screen asynchronously, so the result code is read only once the
        // screen is finishing.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        assertEquals(1006, shadowOf(publish).getResultCode());
        shadowOf(feed).receiveResult(publishIntent, 1006, shadowOf(publish).getResultIntent());
        awaitText(feed, "Bring a hat tomorrow", true);
        // The new post's row must also show the chosen class with its label.
        assertNotNull(findText(feed.findViewById(android.R.id.content), "班级：Maple Class"));
    }

    @Test
    public void recordedVideoPostIsQueuedThenUploadedAndPublishedByTheService() throws Exception {
        logIn();
        final DynmicListActivity feed = Robolectric.buildActivity(DynmicListActivity.class).setup().get();
        feed.findViewById(R.id.toolbar_right_tv).performClick();
        Intent publishIntent = shadowOf(feed).getNextStartedActivityForResult().intent;
        BLPublishTweetActivity publish = Robolectric.buildActivity(BLPublishTweetActivity.class, publishIntent).setup().get();

        // the recorder's answer to the grid's video tile (request 1020): the joined recording as an Item
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "class_song.mp4");
        // Known bytes are written so that the video served back later can be compared byte for
        // byte.
        byte[] bytes = "recorded video bytes".getBytes("UTF-8");
        Files.write(video.toPath(), bytes);
        Item item = new Item(0, "", video.length(), 12000);
        item.uri = Uri.fromFile(video);
        ArrayList<Item> items = new ArrayList<>();
        items.add(item);
        // Camera permissions are granted before the tile is tapped, so the camera choice leads
        // straight to the recorder request checked next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.cameraPermissions);
        // Runs the main looper's pending work, so the photo grid has its first tile before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((ViewGroup) publish.findViewById(R.id.tweet_photo_gridview)).getChildAt(0).findViewById(R.id.photo_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult recorder = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(1020, recorder.requestCode);
        // Plays the recorder's answer: RESULT_OK with the single Item under
        // extra_result_selection_item.
        shadowOf(publish).receiveResult(recorder.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_selection_item", items));
        // The class list is built by hand and returned with 1005 under selectClassList. The
        // chooser screen itself is skipped here.
        ArrayList<ClassBean> classes = new ArrayList<>();
        ClassBean sunflower = new ClassBean();
        sunflower.setClass_id(11);
        sunflower.setClass_name("Sunflower Class");
        classes.add(sunflower);
        publish.findViewById(R.id.select_class_layout).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, 1005, new Intent().putParcelableArrayListExtra("selectClassList", classes));
        ((EditText) publish.findViewById(R.id.et_publish_homework_content)).setText("Our class song");
        publish.findViewById(R.id.publish_tv).performClick();
        confirm();

        // a video post comes back to the feed (1006), which queues it and starts the upload service
        assertEquals(1006, shadowOf(publish).getResultCode());
        shadowOf(feed).receiveResult(publishIntent, 1006, shadowOf(publish).getResultIntent());
        // The feed must show the queued post with its placeholder text before any upload is run.
        awaitText(feed, "等待上传", true);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadTweetService.class.getName(), service.getComponent().getClassName());
        // Creates the service from the exact intent the feed started and delivers one start
        // command, with flags 0 and start id 1.
        ServiceController<UploadTweetService> upload = Robolectric.buildService(UploadTweetService.class, service).create().startCommand(0, 1);

        // uploaded (user_getUptoken, the upload host) and posted (tweet_publish): the queue empties
        // and the feed shows the post with the server's copy of the video
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold together: AppContext's video queue empty, the placeholder
                // gone and the post shown.
                return AppContext.getInstance().getTweetVideo().isEmpty()
                        && findText(feed.findViewById(android.R.id.content), "等待上传") == null
                        && findText(feed.findViewById(android.R.id.content), "Our class song") != null;
            }
        });
        // the post's row plays the server's copy of the video
        View row = findText(feed.findViewById(android.R.id.content), "Our class song");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        CircleVideoView videoView = row.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        // Fetches the URL the video view was given and expects exactly the bytes written above.
        try (InputStream in = new URL(videoView.getVideoUrl()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        upload.destroy();
    }

    @Test
    public void photoPostUploadsItsPicturesAndShowsThemInTheFeed() throws Exception {
        logIn();
        final DynmicListActivity feed = Robolectric.buildActivity(DynmicListActivity.class).setup().get();
        feed.findViewById(R.id.toolbar_right_tv).performClick();
        Intent publishIntent = shadowOf(feed).getNextStartedActivityForResult().intent;
        final BLPublishTweetActivity publish = Robolectric.buildActivity(BLPublishTweetActivity.class, publishIntent).setup().get();

        // the add tile's album choice opens the picker (request 1020), which answers with the picked photo
        File photo = OldWorkScreens.photo("garden.png");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((ViewGroup) publish.findViewById(R.id.tweet_photo_gridview)).getChildAt(0).findViewById(R.id.photo_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_album).performClick();
        OldWorkScreens.answerPicker(publish, photo, "image/png");
        publish.findViewById(R.id.select_class_layout).performClick();
        ArrayList<ClassBean> classes = new ArrayList<>();
        ClassBean maple = new ClassBean();
        maple.setClass_id(12);
        maple.setClass_name("Maple Class");
        classes.add(maple);
        // Class 12 is returned with 1005, as the chooser would, without opening the chooser
        // screen.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, 1005,
                new Intent().putParcelableArrayListExtra("selectClassList", classes));
        ((EditText) publish.findViewById(R.id.et_publish_homework_content)).setText("Our bean garden");

        // the photo is uploaded (user_getUptoken, the upload host) before the post can go
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Advances the main looper clock 100 ms per check, so delayed work posted by the
                // upload runs while waiting.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // The single photo must be listed in the upload manager and finished before
                // publish is tapped; the post is meant to go only after the upload.
                return publish.uploadManager.files != null && publish.uploadManager.files.size() == 1
                        && publish.uploadManager.allUploadsFinished();
            }
        });
        publish.findViewById(R.id.publish_tv).performClick();
        confirm();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        shadowOf(feed).receiveResult(publishIntent, 1006, shadowOf(publish).getResultIntent());
        awaitText(feed, "Our bean garden", true);
        View row = findText(feed.findViewById(android.R.id.content), "Our bean garden");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // A photo post's row must show its image grid view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.multiImagView).getVisibility());
    }

    @Test
    public void aPickedPhotoJoinsThePostsGridOnlyOnTheMainThread() throws Exception {
        logIn();
        // No feed is needed; the publish screen is built on its own.
        BLPublishTweetActivity publish = Robolectric.buildActivity(BLPublishTweetActivity.class).setup().get();
        File photo = OldWorkScreens.photo("pond.png");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((ViewGroup) publish.findViewById(R.id.tweet_photo_gridview)).getChildAt(0).findViewById(R.id.photo_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_album).performClick();
        OldWorkScreens.answerPicker(publish, photo, "image/png");
        // the pick starts its worker 200 ms later: up to then, then that one task, so nothing the worker posts runs
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(199));
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        OldWorkScreens.awaitImageWorker(publish);
        // read before the main looper runs what the worker posted, asserted after (a failure leaves no queued work)
        boolean onlyTheAddTile = publish.photoBeans.size() == 1 && publish.photoBeans.get(0).getBitmap() == null;
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(onlyTheAddTile);
        // After the main looper runs the worker's posts, the grid holds two entries, and the
        // picked photo's bitmap sits at index 0, ahead of the add tile.
        assertEquals(2, publish.photoBeans.size());
        assertNotNull(publish.photoBeans.get(0).getBitmap());
    }
}
