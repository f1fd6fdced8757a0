package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.view.activity.OldWorkScreens.confirm;
import static com.ixnolia.app.view.activity.OldWorkScreens.find;
import static com.ixnolia.app.view.activity.OldWorkScreens.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.service.UploadHomeWorkService;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.videorecord.ui.activity.MediaRecorderActivity;
import com.zhihu.matisse.internal.entity.Item;

import okhttp3.Call;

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
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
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
        StandIn.url();
    }

    /** The intent the homework list builds for an old work (AssignmentListAdapter). */
    static Intent detail(String questionId) {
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
        await(root, "Read the animal cards with your parents.");
        await(root, "Thank you, teacher!");
        // the answer's reply button, then the popup's text option
        Intent next = replyOption(activity, R.id.work_word_layout);
        assertEquals(ReplayImageHomeWorkActivity.class.getName(), next.getComponent().getClassName());
        ReplayImageHomeWorkActivity reply = Robolectric.buildActivity(ReplayImageHomeWorkActivity.class, next).setup().get();
        ((TextView) reply.findViewById(R.id.introduce_content_tv)).setText("Well done, Amy!");
        tap(reply.findViewById(R.id.toolbar_right_tv));
        confirm();
        await(root, "Well done, Amy!");
        assertTrue(reply.isFinishing());

        // the teacher's own reply opens the delete menu
        find(root, "Well done, Amy!").performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv));
        confirm();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, "Well done, Amy!") == null;
            }
        });
        // the next load from the server no longer has it either
        activity.finish();
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AssignmentDetailActivity.class, detail("701")).setup();
        View again = controller.get().findViewById(android.R.id.content);
        await(again, "Thank you, teacher!");
        assertNull(find(again, "Well done, Amy!"));
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /** Opens the reply popup of the seeded answer on a detail screen and takes its option's screen. */
    private static Intent replyOption(AssignmentDetailActivity activity, int option) throws Exception {
        View row = await(activity.findViewById(android.R.id.content), "Amy read all six cards.");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.replay_tv));
        Field field = AssignmentDetailActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        tap(((PopupWindow) field.get(activity)).getContentView().findViewById(option));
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
        tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.photo_img));
        Intent picker = shadowOf(reply).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply_photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Item item = new Item(1, "image/png", photo.length(), 0);
        item.uri = Uri.fromFile(photo);
        ArrayList<Item> items = new ArrayList<>();
        items.add(item);
        shadowOf(reply).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection_item", items));
        long end = System.currentTimeMillis() + 10000;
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
        final AtomicReference<String> answers = new AtomicReference<>();
        ApiService.getWorkAnswerList(detail, "701", new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                answers.set((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                answers.set("error");
            }
        });
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.get() != null;
            }
        });
        org.json.JSONArray discusses = new org.json.JSONObject(answers.get()).getJSONObject("data")
                .getJSONArray("list").getJSONObject(0).getJSONArray("discusses");
        org.json.JSONObject content = discusses.getJSONObject(discusses.length() - 1).getJSONObject("content");
        assertEquals(4, content.getInt("open_type"));
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(content.getString("content")).openConnection();
        assertEquals(photo.length(), get.getInputStream().readAllBytes().length);
        detail.finish();
        controller.pause().stop().destroy();
    }

    @Test
    public void aRecordedVideoReplyIsQueuedForTheUploadService() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.cameraPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.microphoneStoragePermissions);
        ActivityController<AssignmentDetailActivity> controller =
                Robolectric.buildActivity(AssignmentDetailActivity.class, detail("701")).setup();
        AssignmentDetailActivity detail = controller.get();
        replyOption(detail, R.id.work_video_layout);
        org.robolectric.shadows.ShadowActivity.IntentForResult record = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaRecorderActivity.class.getName(), record.intent.getComponent().getClassName());

        // a three-second section recorded and kept
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, record.intent).setup().get();
        TextView button = recorder.findViewById(R.id.record_controller_tv);
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(detail).receiveResult(record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // the reply waits in the queue under the answer, and the upload service is started for it
        List<CommentEntry.HomeworkItem> queue = StringUtils2.parseItems(AppContext.getInstance().getHomeworkVideo());
        CommentEntry.HomeworkItem item = queue.get(queue.size() - 1);
        assertEquals("701", item.getQuestion_id());
        assertEquals(601, item.getAnswer_id());
        assertEquals(3000, item.getTime());
        assertTrue(new File(item.getContent()).exists());
        assertEquals(UploadHomeWorkService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        StandIn.settle();
        detail.finish();
        controller.pause().stop().destroy();
    }
}
