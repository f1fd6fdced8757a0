/*
 * Walks the old homework detail screen against the StandIn server. It loads homework 701 with its
 * answers, sends and deletes a text reply, uploads a photo reply, and handles two video replies,
 * one imported and one recorded, that go through the app's homework video queue and
 * UploadHomeWorkService. Each step builds the next screen by hand from the intent the previous one
 * started. lastReply and served then query the server to check what it stored. detail and
 * replyOption are also used by other test classes in the package.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.view.activity.OldWorkScreens.confirm;
import static com.ixnolia.app.view.activity.OldWorkScreens.find;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.receiver.UmengPushReceiver;
import com.ixnolia.app.service.UploadHomeWorkService;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.videorecord.ui.activity.MediaRecorderActivity;
import com.zhihu.matisse.ui.MatisseActivity;
import com.zhihu.matisse.internal.entity.Item;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The old homework detail: the homework, its answers and replies, a text reply sent and deleted,
 * a photo reply, and a recorded video reply handed to the upload service's queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AssignmentDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called only for its side effect; the returned URL is not used here.
        StandIn.url();
    }

    /** The intent the homework list builds for an old work (AssignmentListAdapter). */
    static Intent detail(String questionId) {
        // Class 11 and its name match the seeded class of the answers. The question id picks the
        // homework.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignmentDetailActivity.class);
        intent.putExtra("question_id", questionId);
        intent.putExtra("class_id", "11");
        intent.putExtra("class_name", "Sunflower Class");
        return intent;
    }

    @Test
    public void showsTheAnswersAndATextReplyIsSentThenDeleted() throws Exception {
        logIn();
        ActivityController<AssignmentDetailActivity> controller =
                Robolectric.buildActivity(AssignmentDetailActivity.class, detail("701")).setup();
        AssignmentDetailActivity activity = controller.get();
        final View root = activity.findViewById(android.R.id.content);
        // Both the homework text and the seeded reply load from the server, so the test waits for
        // each before any tap.
        await(root, "Read the animal cards with your parents.");
        await(root, "Thank you, teacher!");
        // the answer's reply button, then the popup's text option
        Intent next = replyOption(activity, R.id.work_word_layout);
        // A text reply uses the same reply screen as a photo reply, with the text field filled in.
        assertEquals(ReplayImageHomeWorkActivity.class.getName(), next.getComponent().getClassName());
        ReplayImageHomeWorkActivity reply = Robolectric.buildActivity(ReplayImageHomeWorkActivity.class, next).setup().get();
        ((TextView) reply.findViewById(R.id.introduce_content_tv)).setText("Well done, Amy!");
        // The toolbar's right button sends the reply, and confirm accepts the dialog that follows.
        tap(reply.findViewById(R.id.toolbar_right_tv));
        confirm();
        await(root, "Well done, Amy!");
        // Sending finishes the reply screen, and the detail screen lists the new reply.
        assertTrue(reply.isFinishing());

        // the teacher's own reply opens the delete menu
        find(root, "Well done, Amy!").performClick();
        // Taps the dialog's delete entry, then confirms it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv));
        confirm();
        // Removal is not immediate, so the test polls until the reply is gone from the screen.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, "Well done, Amy!") == null;
            }
        });
        // the next load from the server no longer has it either
        activity.finish();
        controller.pause().stop().destroy();
        // A fresh detail screen reloads from the server, which shows the delete reached the server
        // and not just the screen.
        controller = Robolectric.buildActivity(AssignmentDetailActivity.class, detail("701")).setup();
        View again = controller.get().findViewById(android.R.id.content);
        await(again, "Thank you, teacher!");
        assertNull(find(again, "Well done, Amy!"));
        StandIn.settle();
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /** Opens the reply popup of the seeded answer on a detail screen and takes its option's screen. */
    private static Intent replyOption(AssignmentDetailActivity activity, int option) throws Exception {
        // On the detail screen the activity itself holds the popup.
        return replyOption(activity, activity, option);
    }

    /** The same on a screen whose popup belongs to popupHost (the detail screen, or the weekly page's fragment). */
    static Intent replyOption(Activity activity, Object popupHost, int option) throws Exception {
        // Waits for the seeded answer and climbs to its list row, so the reply button found
        // belongs to that answer.
        View row = await(activity.findViewById(android.R.id.content), "Amy read all six cards.");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.replay_tv));
        // The popup is read by reflection from a private field named popupWindow on the host, so
        // renaming that field breaks these tests.
        Field field = popupHost.getClass().getDeclaredField("popupWindow");
        field.setAccessible(true);
        tap(((PopupWindow) field.get(popupHost)).getContentView().findViewById(option));
        // Returns the screen the tapped option started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPhotoReplyIsUploadedAndSent() throws Exception {
        logIn();
        ActivityController<AssignmentDetailActivity> controller =
                Robolectric.buildActivity(AssignmentDetailActivity.class, detail("701")).setup();
        AssignmentDetailActivity detail = controller.get();
        Intent next = replyOption(detail, R.id.work_photo_layout);
        final ReplayImageHomeWorkActivity reply = Robolectric.buildActivity(ReplayImageHomeWorkActivity.class, next).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.cameraPermissions);
        // the grid's "+" tile opens the picker; it returns one photo
        RecyclerView grid = reply.findViewById(R.id.rcv_assign_homework_pic_video);
        // The last grid tile is the add tile, so tapping it opens the picker.
        tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.photo_img));
        // The picker is started for a result, and its request intent is used to deliver the result
        // back.
        Intent picker = shadowOf(reply).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply_photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small real PNG, so that its byte length can be compared with what the server
            // serves.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A duration of 0 suits a still image. The uri is set through the field.
        Item item = new Item(1, "image/png", photo.length(), 0);
        item.uri = Uri.fromFile(photo);
        ArrayList<Item> items = new ArrayList<>();
        items.add(item);
        // The result uses the picker's extra key, which the reply screen reads.
        shadowOf(reply).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection_item", items));
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds, idling the looper in 100 ms steps, until exactly one photo
        // is listed and its upload has finished. Only then is the reply sent.
        while (!(reply.uploader.files.size() == 1 && reply.uploader.allUploadsFinished()) && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        tap(reply.findViewById(R.id.toolbar_right_tv));
        confirm();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.isFinishing();
            }
        });

        // the server keeps the photo reply under the answer, and serves the uploaded file
        org.json.JSONObject content = lastReply(detail);
        // The server stores the photo reply with open_type 4.
        assertEquals(4, content.getInt("open_type"));
        // The reply content is the file's URL, and the bytes served there must equal the local
        // file's length.
        assertEquals(photo.length(), served(content.getString("content")));
        detail.finish();
        controller.pause().stop().destroy();
    }

    /** The content of the newest reply under the seeded answer of homework 701, as work_answerList has it. */
    static org.json.JSONObject lastReply(Activity tag) throws Exception {
        // Asks the server directly for homework 701's answers, using the activity as the request
        // tag. The first answer's discusses array ends with the newest reply.
        String answers = StandIn.reply(callback -> ApiService.getWorkAnswerList(tag, "701", callback));
        org.json.JSONArray discusses = new org.json.JSONObject(answers).getJSONObject("data")
                .getJSONArray("list").getJSONObject(0).getJSONArray("discusses");
        return discusses.getJSONObject(discusses.length() - 1).getJSONObject("content");
    }

    private static int served(String url) throws Exception {
        // Reads the whole body and returns its length. An HTTP error status makes getInputStream
        // throw, which fails the test.
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        return get.getInputStream().readAllBytes().length;
    }

    /** A picker's or recorder's result: one 4-second video, written to the given file. */
    static Intent videoResult(File video) throws IOException {
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file holds 3000 zero bytes. Only its size and path matter to these checks.
            out.write(new byte[3000]);
        }
        // The 4000 ms duration is what the server later stores as the reply's time.
        Item item = new Item(2, "video/mp4", video.length(), 4000);
        item.uri = Uri.fromFile(video);
        ArrayList<Item> items = new ArrayList<>();
        items.add(item);
        return new Intent().putParcelableArrayListExtra("extra_result_selection_item", items);
    }

    @Test
    public void anImportedVideoReplyIsUploadedInTheBackgroundAndItsNotificationOpensTheHomework() throws Exception {
        logIn();
        StandIn.rebindRouter();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.cameraPermissions);
        ActivityController<AssignmentDetailActivity> controller =
                Robolectric.buildActivity(AssignmentDetailActivity.class, detail("701")).setup();
        AssignmentDetailActivity detail = controller.get();
        // the video option opens the recorder; its import entry picks a video of the media store
        Intent record = replyOption(detail, R.id.work_video_layout);
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, record).setup().get();
        recorder.findViewById(R.id.importVideo_layout).performClick();
        Intent picker = shadowOf(recorder).getNextStartedActivityForResult().intent;
        // The recorder's import entry opens Matisse's picker.
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply_video.mp4");
        shadowOf(recorder).receiveResult(picker, Activity.RESULT_OK, videoResult(video));
        // Receiving a video finishes the recorder with that video as its result.
        assertTrue(recorder.isFinishing());
        // The recorder's result is handed to the detail screen by hand, as the system would on
        // return.
        shadowOf(detail).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // the reply is queued and the upload service started for it
        assertEquals(video.getPath(), StringUtils2.<CommentEntry.HomeworkItem>parseItems(AppContext.getInstance().getHomeworkVideo()).get(0).getContent());
        // After queuing the reply, the detail screen starts the upload service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadHomeWorkService.class.getName(), started.getComponent().getClassName());
        // offline, the service keeps the reply queued; it goes once the network returns
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the started service must leave the queued reply where it is.
        shadowOf(network).setActiveNetworkInfo(null);
        org.robolectric.android.controller.ServiceController<UploadHomeWorkService> upload =
                Robolectric.buildService(UploadHomeWorkService.class, started).create().startCommand(0, 1);
        // Real time passes so that any attempt made while offline has happened before the queue is
        // checked.
        Thread.sleep(2500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, StringUtils2.parseItems(AppContext.getInstance().getHomeworkVideo()).size());
        // Restoring the network lets the queued reply go. The wait ends once the queue is empty.
        shadowOf(network).setActiveNetworkInfo(online);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.getInstance().getHomeworkVideo().isEmpty();
            }
        });
        org.json.JSONObject content = lastReply(detail);
        // This video reply is stored with open_type 1, where the photo reply had 4, and its time
        // is the item's 4000 ms.
        assertEquals(1, content.getInt("open_type"));
        assertEquals(4000, content.getLong("time"));
        assertEquals(video.length(), served(content.getString("content")));
        // its queue empty, the service stops itself, and the system then destroys it
        assertTrue(shadowOf(upload.get()).isStoppedBySelf());
        upload.destroy();
        detail.finish();
        controller.pause().stop().destroy();

        // the notification's tap, with the home screen alive, opens the homework
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The tap intent is taken from the first posted notification.
        PendingIntent tap = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
        ActivityController<MainActivity> home = StandIn.home();
        // Clears earlier starts so that the next read gives the screen the receiver opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The receiver runs directly with the pending intent's saved intent, as a tap would
        // deliver it.
        new UmengPushReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(tap).getSavedIntent());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AssignmentDetailActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<AssignmentDetailActivity> again = Robolectric.buildActivity(AssignmentDetailActivity.class, opened).setup();
        await(again.get().findViewById(android.R.id.content), "Read the animal cards with your parents.");
        StandIn.settle();
        again.get().finish();
        again.pause().stop().destroy();
        home.get().finish();
        home.pause().stop().destroy();
    }

    @Test
    public void aRecordedVideoReplyIsQueuedForTheUploadService() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.cameraPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.microphoneStoragePermissions);
        // a week's page stays open behind the detail
        ActivityController<HomeWorkActivity> week = Robolectric.buildActivity(HomeWorkActivity.class, HomeWorkActivityTest.week()).setup();
        ActivityController<AssignmentDetailActivity> controller =
                Robolectric.buildActivity(AssignmentDetailActivity.class, detail("701")).setup();
        AssignmentDetailActivity detail = controller.get();
        // The return value is not used here. The recorder is started for a result, which the next
        // line reads.
        replyOption(detail, R.id.work_video_layout);
        org.robolectric.shadows.ShadowActivity.IntentForResult record = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaRecorderActivity.class.getName(), record.intent.getComponent().getClassName());

        // a three-second section recorded and kept
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, record.intent).setup().get();
        TextView button = recorder.findViewById(R.id.record_controller_tv);
        button.performClick();
        // 3200 ms of simulated time gives a kept section whose time is checked below as 3000.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The recorder's result is handed to the detail screen by hand.
        shadowOf(detail).receiveResult(record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // the reply waits in the queue under the answer, and the upload service is started for it
        List<CommentEntry.HomeworkItem> queue = StringUtils2.parseItems(AppContext.getInstance().getHomeworkVideo());
        // The reply just added is the last item in the queue.
        CommentEntry.HomeworkItem item = queue.get(queue.size() - 1);
        assertEquals("701", item.getQuestion_id());
        // 601 is the seeded answer the reply goes under.
        assertEquals(601, item.getAnswer_id());
        assertEquals(3000, item.getTime());
        assertTrue(new File(item.getContent()).exists());
        assertEquals(UploadHomeWorkService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        StandIn.settle();
        detail.finish();
        controller.pause().stop().destroy();

        // opened again, the detail shows the waiting reply; its cancel asks once, on the detail, not
        // on the week's page behind it
        ActivityController<AssignmentDetailActivity> again =
                Robolectric.buildActivity(AssignmentDetailActivity.class, detail("701")).setup();
        // The cancel text comes from resources. Its presence shows the waiting reply is listed
        // again on reload.
        TextView cancel = await(again.get().findViewById(android.R.id.content), again.get().getString(R.string.cancel_text));
        int dialogs = ShadowDialog.getShownDialogs().size();
        cancel.performClick();
        // Exactly one new dialog appears, shown by the detail screen and not by the week page
        // behind it.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        StandIn.settle();
        again.get().finish();
        again.pause().stop().destroy();
        // The week page is closed last, after the detail screen it stayed open behind.
        week.get().finish();
        week.pause().stop().destroy();
    }
}
