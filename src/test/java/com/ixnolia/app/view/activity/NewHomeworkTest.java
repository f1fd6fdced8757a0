/*
 * Drives the new-homework screens of a class end to end under Robolectric, on a tall screen so
 * long list rows lay out. Each test logs in, and most start from openHomeworkList, which opens
 * class 11's menu and taps its homework entry. From the list, openDetails and openStatistics climb
 * from a row's title to its buttons, and next builds whatever screen the previous one started.
 * Screens started for a result are finished by the test, and their result code (2001, 2002, 2003,
 * 2005 or 10) is handed back through receiveResult, because separately built Robolectric
 * activities do not pass results to each other. Waits go through StandIn.await, often with pass
 * advancing the main looper's clock.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.StandIn.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.view.fragment.BLAssignmentListSubFragment;
import com.garvafen.basemoudle.PermissionManager;
import com.bigkoo.pickerview.view.WheelView;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** New homework of a class: list, assign, edit, details, urge, statistics, answers and corrections (on a tall screen, so that the lists' long rows all show). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "h2000dp")
public class NewHomeworkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /**
     * This is a depth-first search that returns the first TextView whose text contains the given
     * string, so a part such as "Then draw the farm." matches a longer line. It returns null when
     * nothing matches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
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

    /** A user's tap: taps come further apart than the app's double-tap guard (600 ms) lets through. */
    private static void tap(View view) throws InterruptedException {
        // Thread.sleep moves real time rather than the looper's clock. The 650 ms gap exceeds the
        // 600 ms guard, so back-to-back taps are not dropped as double taps.
        Thread.sleep(650);
        view.performClick();
    }

    /** Clicks the view showing the text that takes clicks. */
    private static boolean clickText(View view, String text) {
        // The text must match exactly and the view needs a click listener, so a plain label with
        // the same text is skipped in favour of the button.
        if (view instanceof TextView && view.hasOnClickListeners() && ((TextView) view).getText().toString().equals(text)) {
            // performClick returns true only when a listener handled the click; that result stops
            // the search.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void awaitText(final View root, final String text) throws Exception {
        StandIn.await(() -> {
            // Each poll first advances the looper by 100 ms, so delayed UI work can land before
            // the next check.
            pass(100);
            return findText(root, text) != null;
        });
    }

    /** Starts the activity the given one started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so calling next twice for one start fails at
        // assertNotNull.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The class menu of Sunflower Class (class 11) as the home tile opens it, then its homework row. */
    private static BLAssignmentListsActivity openHomeworkList() throws Exception {
        logIn();
        // The extras are the ones a home tile sends: classId 11, leveId 1 and the class name.
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), LevelContentActivity.class)
                .putExtra("classId", "11").putExtra("leveId", "1").putExtra("levelName", "Sunflower Class");
        LevelContentActivity level = Robolectric.buildActivity(LevelContentActivity.class, menu).setup().get();
        // The tap goes through tap rather than a bare performClick, so the menu's double-tap guard
        // lets it through.
        tap(level.findViewById(R.id.homework_content_img));
        return next(level, BLAssignmentListsActivity.class);
    }

    @Test
    public void homeworkListShowsTheClassesUncorrectedAndCorrectedHomework() throws Exception {
        BLAssignmentListsActivity list = openHomeworkList();
        View root = list.findViewById(android.R.id.content);
        awaitText(root, "Read the farm story");
        // Tab fragments sit in the child manager of the list's first fragment. Index 1 is the tab
        // that must show Colour words but not Read the farm story.
        BLAssignmentListSubFragment corrected = (BLAssignmentListSubFragment) list.getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().getFragments().get(1);
        awaitText(corrected.mRecyclerView, "Colour words");
        assertNull(findText(corrected.mRecyclerView, "Read the farm story"));
        // Count to ten must appear in neither tab.
        assertNull(findText(root, "Count to ten"));
    }

    @Test
    public void anOldWorkOfTheListOpensTheOldDetail() throws Exception {
        BLAssignmentListsActivity list = openHomeworkList();
        View root = list.findViewById(android.R.id.content);
        awaitText(root, "Animal words");
        View row = findText(root, "Animal words");
        // The loop climbs from the title until an ancestor contains the row's correct button.
        while (row.findViewById(R.id.tv_begin_correct) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.tv_begin_correct));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AssignmentDetailActivity.class.getName(), intent.getComponent().getClassName());
        // An old work opens AssignmentDetailActivity with question_id 701, not the new
        // BLAssignmentDetailsActivity.
        assertEquals("701", intent.getStringExtra("question_id"));
        org.robolectric.android.controller.ActivityController<AssignmentDetailActivity> detail =
                Robolectric.buildActivity(AssignmentDetailActivity.class, intent).setup();
        awaitText(detail.get().findViewById(android.R.id.content), "Read the animal cards with your parents.");
        // closed, so that the old screens' replies of later tests reach their own detail
        detail.get().finish();
        detail.pause().stop().destroy();
        // its statistics come from work_statistic
        BLDataStatisticActivity statistics = openStatistics(list, "Animal words");
        // The extra defaults to true, so reading false shows the extra is present and set to
        // false.
        assertEquals(false, statistics.getIntent().getBooleanExtra("new_work", true));
        // The old work's statistics read 1/1提交.
        awaitText(statistics.findViewById(android.R.id.content), "1/1提交");
    }

    /** Idles the main looper, moving its clock on by the given milliseconds in steps. */
    static void pass(long millis) {
        // The clock moves in 100 ms steps and is rounded up. For example, 250 runs the steps at t
        // = 0, 100 and 200, which is 300 ms; any value from 1 to 100 runs one step.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void assigningHomeworkWithTextAndAPhotoStoresItAndTheListShowsIt() throws Exception {
        // Camera permissions and mounted external storage are set up first, so the dialog's camera
        // option starts the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.cameraPermissions);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        BLAssignmentListsActivity list = openHomeworkList();
        tap(list.findViewById(R.id.toolbar_right_tv));
        // The intent is peeked, not consumed, so next can still take the same start. This kept
        // intent is the one receiveResult is paired with later.
        Intent create = shadowOf(list).peekNextStartedActivityForResult().intent;
        BLAssignHomeWorkActivity assign = next(list, BLAssignHomeWorkActivity.class);
        ((EditText) assign.findViewById(R.id.et_publish_homework_title)).setText("Rainy day poem");
        ((EditText) assign.findViewById(R.id.et_publish_homework_content)).setText("Learn the poem by heart.");

        // a photo from the camera: the camera app writes the picture where the screen asked
        tap(assign.findViewById(R.id.iv_homework_pic));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
        Intent camera = shadowOf(assign).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture names its output file through EXTRA_OUTPUT. Only the last path segment is
        // used, and the file is placed under cameraSavePath.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64×48 JPEG is written where the screen expects the camera's file, since no camera app
        // runs.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(AppContext.getInstance().cameraSavePath, out.getLastPathSegment()));
        // RESULT_OK comes with null data, so the screen has to find the photo through the path it
        // chose.
        shadowOf(assign).receiveResult(camera, Activity.RESULT_OK, null);

        // the deadline from the picker, then release once the photo is uploaded
        releaseWithADeadline(list, create, assign);
        awaitText(list.findViewById(android.R.id.content), "Rainy day poem");
    }

    /**
     * Records a 3 s video in the recorder the screen opened (request 1007) and hands its answer
     * back; the host's media facts (as a phone's media retriever reads them) describe the file.
     */
    private static File recordVideo(Activity screen) throws Exception {
        // The start is peeked first to check request code 1007, before next consumes it.
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(1007, opened.requestCode);
        com.ixnolia.app.videorecord.ui.activity.MediaRecorderActivity recorder =
                next(screen, com.ixnolia.app.videorecord.ui.activity.MediaRecorderActivity.class);
        // Passing time lets the recorder screen finish starting before the button is pressed.
        pass(100);
        TextView button = recorder.findViewById(R.id.record_controller_tv);
        button.performClick();
        // 3200 ms of looper time between start and stop gives a clip a little over 3 s.
        pass(3200);
        button.performClick();
        // The dialog shown after stopping is confirmed to keep the recording.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        pass(100);
        java.util.ArrayList<com.zhihu.matisse.internal.entity.Item> items =
                shadowOf(recorder).getResultIntent().getParcelableArrayListExtra("extra_result_selection_item");
        String path = items.get(0).getContentUri().getPath();
        // Robolectric's retriever knows nothing about the file unless told. Width 1280 and height
        // 720 are registered under the file's path for the screen to read.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        // The recorder's own result code and intent are handed back to the screen under the peeked
        // intent.
        shadowOf(screen).receiveResult(opened.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        return new File(path);
    }

    /** The picker's first wheel under view (the year's). */
    private static WheelView firstWheel(View view) {
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        // The ViewGroup check sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WheelView found = firstWheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the deadline and releases once the media are uploaded; the list takes the 2002 result. */
    private static void releaseWithADeadline(Activity list, Intent create, final BLAssignHomeWorkActivity assign) throws Exception {
        tap(assign.findViewById(R.id.select_time_layout));
        // the first choice is today 23:00, past from 23:00 on: a user turns the year wheel one notch
        // on, to a deadline ahead at any hour
        WheelView year = firstWheel(assign.findViewById(android.R.id.content));
        // The listener is called directly, as a drag would call it, moving the year from its
        // current value to the next.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), year.getValue() + 1);
        // The picker's 确定 button is found by its text and confirms the chosen date.
        findText(assign.findViewById(android.R.id.content), "确定").performClick();
        final View release = assign.findViewById(R.id.tv_release);
        // The release tap is repeated on every poll with 1200 ms passed between tries, until the
        // screen finishes once the media are uploaded.
        StandIn.await(() -> {
            release.performClick();
            pass(1200);
            return assign.isFinishing();
        });
        // A newly assigned homework finishes with 2002; an edit finishes with 2001.
        assertEquals(2002, shadowOf(assign).getResultCode());
        // The list gets the result under the intent peeked when it started the screen, and the new
        // title must then appear.
        shadowOf(list).receiveResult(create, 2002, null);
    }

    /** Asserts that url serves the bytes of file. */
    private static void assertServes(String url, File file) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // The whole stream is read and compared byte for byte with the local file.
            org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void assigningHomeworkWithARecordedVideoTranscodesAndUploadsItAndTheDetailsPlayIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.cameraPermissions);
        // Video recording needs the microphone and storage permissions on top of the camera ones.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.microphoneStoragePermissions);
        BLAssignmentListsActivity list = openHomeworkList();
        tap(list.findViewById(R.id.toolbar_right_tv));
        Intent create = shadowOf(list).peekNextStartedActivityForResult().intent;
        BLAssignHomeWorkActivity assign = next(list, BLAssignHomeWorkActivity.class);
        ((EditText) assign.findViewById(R.id.et_publish_homework_title)).setText("Show your pet");
        tap(assign.findViewById(R.id.iv_homework_video));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
        File video = recordVideo(assign);

        // released once the video is transcoded and uploaded
        releaseWithADeadline(list, create, assign);

        // the details' question shows the stored video, which plays the uploaded copy
        BLAssignmentDetailsActivity details = openDetails(list, "Show your pet");
        // The media grid is looked up again on each poll because it binds after load. Exactly one
        // child means the one video.
        StandIn.await(() -> {
            pass(100);
            ViewGroup grid = details.findViewById(R.id.rcv_pic_video);
            return grid != null && grid.getChildCount() == 1;
        });
        // the question has no text: folding it hides the video, unfolding shows it again below the spacer
        tap(details.findViewById(R.id.clt_assignment_details_close));
        assertEquals(View.GONE, details.findViewById(R.id.rcv_pic_video).getVisibility());
        tap(details.findViewById(R.id.clt_assignment_details_close));
        // Unfolding needs time to pass before the grid is visible again.
        pass(300);
        assertEquals(View.VISIBLE, details.findViewById(R.id.rcv_pic_video).getVisibility());
        ((ViewGroup) details.findViewById(R.id.rcv_pic_video)).getChildAt(0).findViewById(R.id.photo_img).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        // The player gets the uploaded address under localpath. It must end in .mp4 and serve
        // exactly the recorded bytes.
        assertTrue(play.getStringExtra("localpath").endsWith(".mp4"));
        assertServes(play.getStringExtra("localpath"), video);
    }

    /** The list's row of a homework: its correct button opens the details screen. */
    private static BLAssignmentDetailsActivity openDetails(BLAssignmentListsActivity list, String title) throws Exception {
        View root = list.findViewById(android.R.id.content);
        awaitText(root, title);
        View row = findText(root, title);
        while (row.findViewById(R.id.tv_begin_correct) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.tv_begin_correct));
        return next(list, BLAssignmentDetailsActivity.class);
    }

    @Test
    public void detailsShowTheQuestionAndTheAnswersByState() throws Exception {
        BLAssignmentDetailsActivity details = openDetails(openHomeworkList(), "Read the farm story");
        View root = details.findViewById(android.R.id.content);
        // The three state labels carry counts in brackets; for this homework they must read 1, 0
        // and 1.
        awaitText(root, "Read pages 1-4 aloud");
        assertNotNull(findText(root, "待批改(1)"));
        assertNotNull(findText(root, "已批改(0)"));
        assertNotNull(findText(root, "未交(1)"));
        awaitText(root, "Amy");
    }

    @Test
    public void turningTheDetailsScreenKeepsTheQuestionAndTheAnswers() throws Exception {
        // Only the intent is kept. A second details screen is built from it so the test owns a
        // controller it can recreate.
        Intent intent = openDetails(openHomeworkList(), "Read the farm story").getIntent();
        org.robolectric.android.controller.ActivityController<BLAssignmentDetailsActivity> details =
                Robolectric.buildActivity(BLAssignmentDetailsActivity.class, intent).setup();
        awaitText(details.get().findViewById(android.R.id.content), "Amy");
        // recreate runs the screen through a configuration change, as turning the device does, and
        // the question and Amy's answer must load again.
        details.recreate();
        View root = details.get().findViewById(android.R.id.content);
        awaitText(root, "Read pages 1-4 aloud");
        awaitText(root, "Amy");
    }

    @Test
    public void urgingStudentsIsSentFromTheDetailsBar() throws Exception {
        BLAssignmentDetailsActivity details = openDetails(openHomeworkList(), "Read the farm story");
        awaitText(details.findViewById(android.R.id.content), "Read pages 1-4 aloud");
        tap(details.findViewById(R.id.clt_homework_correct));
        // The success toast comes after the request returns, so it is polled.
        StandIn.await(() -> "催提交成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editingHomeworkFromTheDetailsSavesItAndTheDetailsShowIt() throws Exception {
        BLAssignmentDetailsActivity details = openDetails(openHomeworkList(), "Read the farm story");
        View root = details.findViewById(android.R.id.content);
        awaitText(root, "Read pages 1-4 aloud");
        tap(details.findViewById(R.id.toolbar_right_tv));
        Intent edit = shadowOf(details).peekNextStartedActivityForResult().intent;
        BLAssignHomeWorkActivity assign = next(details, BLAssignHomeWorkActivity.class);
        EditText content = assign.findViewById(R.id.et_publish_homework_content);
        // The edit screen is prefilled with the stored content.
        assertEquals("Read pages 1-4 aloud and record it.", content.getText().toString());
        content.setText("Read pages 1-4 aloud and record it. Then draw the farm.");
        tap(assign.findViewById(R.id.tv_release));
        StandIn.await(() -> {
            pass(200);
            return assign.isFinishing();
        });
        // 2001 is the edit's result code; the details screen must then show the new text.
        assertEquals(2001, shadowOf(assign).getResultCode());
        shadowOf(details).receiveResult(edit, 2001, null);
        awaitText(root, "Then draw the farm.");
    }

    /** The list's row of a homework: its statistics button opens the statistics screen. */
    private static BLDataStatisticActivity openStatistics(BLAssignmentListsActivity list, String title) throws Exception {
        View root = list.findViewById(android.R.id.content);
        awaitText(root, title);
        View row = findText(root, title);
        while (row.findViewById(R.id.tv_data_statistics) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.tv_data_statistics));
        return next(list, BLDataStatisticActivity.class);
    }

    /** Waits for a row of the screen's list, scrolled to its end as a user does. */
    private static void awaitRow(Activity activity, String text) throws Exception {
        // Scrolling to the end on each poll binds rows beyond the first screenful.
        final androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recyclerview);
        StandIn.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findText(list, text) != null;
        });
    }

    @Test
    public void statisticsShowWhoHandedInAndUrgeTheOthers() throws Exception {
        BLDataStatisticActivity statistics = openStatistics(openHomeworkList(), "Read the farm story");
        View root = statistics.findViewById(android.R.id.content);
        // 1/2提交 counts Amy's answer against two students, and Ben appears further down the list.
        awaitText(root, "1/2提交");
        assertNotNull(findText(root, "Amy"));
        awaitRow(statistics, "Ben");
        tap(statistics.findViewById(R.id.reply_btn));
        StandIn.await(() -> "催提交成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void repairingTheRosterTakesInTheClassesNewStudents() throws Exception {
        BLAssignmentListsActivity list = openHomeworkList();
        BLAssignmentListSubFragment corrected = (BLAssignmentListSubFragment) list.getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().getFragments().get(1);
        BLDataStatisticActivity statistics = openStatistics(list, "Colour words");
        View root = statistics.findViewById(android.R.id.content);
        awaitText(root, "1/1提交");
        // The roster button opens BLDialogActivity for a result, carrying a hint page address in
        // web_url.
        tap(statistics.findViewById(R.id.update_people_num_tv));
        Intent hint = shadowOf(statistics).peekNextStartedActivityForResult().intent;
        BLDialogActivity dialog = next(statistics, BLDialogActivity.class);
        // the hint page the dialog shows is served
        try (java.io.InputStream in = new java.net.URL(hint.getStringExtra("web_url")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        dialog.findViewById(R.id.tv_update).performClick();
        // tv_update sets result 2005. Handed to the statistics screen, it changes the count from
        // 1/1提交 to 1/2提交 and adds Ben.
        assertEquals(2005, shadowOf(dialog).getResultCode());
        shadowOf(statistics).receiveResult(hint, 2005, null);
        awaitText(root, "1/2提交");
        awaitRow(statistics, "Ben");
    }

    /** A student's answer, opened as the details' answer rows open it. */
    private static BLStudentHomeworkCorrectActivity openAnswer(String answerId, String name) throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BLStudentHomeworkCorrectActivity.class)
                .putExtra("answer_id", answerId).putExtra("marked_at", 0).putExtra("answer_name", name);
        return Robolectric.buildActivity(BLStudentHomeworkCorrectActivity.class, intent).setup().get();
    }

    @Test
    public void anAnswerRowOpensTheStudentsAnswer() throws Exception {
        BLAssignmentDetailsActivity details = openDetails(openHomeworkList(), "Read the farm story");
        View root = details.findViewById(android.R.id.content);
        awaitText(root, "Amy");
        View row = findText(root, "Amy");
        // The loop climbs to the first ancestor that has a click listener, which is the answer
        // row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        BLStudentHomeworkCorrectActivity answer = next(details, BLStudentHomeworkCorrectActivity.class);
        awaitText(answer.findViewById(android.R.id.content), "I read the story with my mum.");
        assertEquals("Amy的作业", ((TextView) answer.findViewById(R.id.toolbar_title_tv)).getText().toString());
        // An answer without a correction shows the correct bar.
        assertEquals(View.VISIBLE, answer.findViewById(R.id.clt_homework_correct).getVisibility());
    }

    @Test
    public void correctingAnAnswerStoresTheCorrectionAndMovesItToTheCorrectedTab() throws Exception {
        BLStudentHomeworkCorrectActivity answer = openAnswer("603", "Amy");
        View root = answer.findViewById(android.R.id.content);
        awaitText(root, "Cloudy and snowy.");
        tap(answer.findViewById(R.id.clt_homework_correct));
        Intent correctIntent = shadowOf(answer).peekNextStartedActivityForResult().intent;
        BLCorrectHomeWorkActivity correct = next(answer, BLCorrectHomeWorkActivity.class);
        ((EditText) correct.findViewById(R.id.et_publish_homework_content)).setText("Well observed.");
        // the first score of the row
        ((ViewGroup) correct.findViewById(R.id.rcv_teacher_score)).getChildAt(0).findViewById(R.id.tv_show_score).performClick();
        tap(correct.findViewById(R.id.tv_comment_submit));
        // Submitting finishes the screen only after the server answers, so the test polls with
        // time passing.
        StandIn.await(() -> {
            pass(200);
            return correct.isFinishing();
        });
        // 2003 is the correction's result code; the answer then shows the comment.
        assertEquals(2003, shadowOf(correct).getResultCode());
        shadowOf(answer).receiveResult(correctIntent, 2003, null);
        awaitText(root, "Well observed.");

        Intent detailsIntent = new Intent(RuntimeEnvironment.getApplication(), BLAssignmentDetailsActivity.class)
                .putExtra("question_id", "504").putExtra("work_status", 1);
        View details = Robolectric.buildActivity(BLAssignmentDetailsActivity.class, detailsIntent).setup().get()
                .findViewById(android.R.id.content);
        awaitText(details, "已批改(1)");
        assertNotNull(findText(details, "待批改(0)"));
    }

    @Test
    public void correctingAnAnswerWithARecordedVideoUploadsItAndTheCorrectionPlaysIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.cameraPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.microphoneStoragePermissions);
        BLStudentHomeworkCorrectActivity answer = openAnswer("605", "Cora");
        View root = answer.findViewById(android.R.id.content);
        awaitText(root, "One, two, three, ten.");
        tap(answer.findViewById(R.id.clt_homework_correct));
        Intent correctIntent = shadowOf(answer).peekNextStartedActivityForResult().intent;
        BLCorrectHomeWorkActivity correct = next(answer, BLCorrectHomeWorkActivity.class);
        tap(correct.findViewById(R.id.iv_homework_video));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
        File video = recordVideo(correct);
        ((ViewGroup) correct.findViewById(R.id.rcv_teacher_score)).getChildAt(0).findViewById(R.id.tv_show_score).performClick();
        final View submit = correct.findViewById(R.id.tv_comment_submit);
        // The submit tap is repeated on each poll with 1200 ms passed, until the screen finishes
        // after the video upload.
        StandIn.await(() -> {
            tap(submit);
            pass(1200);
            return correct.isFinishing();
        });
        assertEquals(2003, shadowOf(correct).getResultCode());
        shadowOf(answer).receiveResult(correctIntent, 2003, null);

        // the answer shows the stored correction (workNew_discuss): its video plays the uploaded copy
        StandIn.await(() -> {
            pass(100);
            // The correct bar disappears once the answer holds a correction, so seeing it GONE
            // marks that the reload finished.
            return answer.findViewById(R.id.clt_homework_correct).getVisibility() == View.GONE;
        });
        View correction = root.findViewById(R.id.iv_stu_homework_edit);
        // The loop climbs from the edit icon to the ancestor holding the correction's media grid.
        while (correction.findViewById(R.id.rcv_pic_video) == null) {
            correction = (View) correction.getParent();
        }
        ((ViewGroup) correction.findViewById(R.id.rcv_pic_video)).getChildAt(0).findViewById(R.id.photo_img).performClick();
        Intent play = shadowOf(answer).getNextStartedActivity();
        assertServes(play.getStringExtra("localpath"), video);

        // shown again (the list redraws its rows), the correction still holds its one video
        answer.mRecyclerView.getAdapter().notifyDataSetChanged();
        pass(100);
        correction = root.findViewById(R.id.iv_stu_homework_edit);
        while (correction.findViewById(R.id.rcv_pic_video) == null) {
            correction = (View) correction.getParent();
        }
        assertEquals(1, ((RecyclerView) correction.findViewById(R.id.rcv_pic_video)).getAdapter().getItemCount());
    }

    @Test
    public void deletingACorrectionRemovesItFromTheAnswer() throws Exception {
        BLStudentHomeworkCorrectActivity answer = openAnswer("604", "Cora");
        View root = answer.findViewById(android.R.id.content);
        awaitText(root, "Good sounds.");
        // The bar is hidden while a correction exists; after the delete it must be visible again.
        assertEquals(View.GONE, answer.findViewById(R.id.clt_homework_correct).getVisibility());
        root.findViewById(R.id.iv_stu_homework_edit).performClick();
        // In the dialog the edit icon opens, the album option leads to a confirm whose 确定 removes
        // the correction.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_album).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        StandIn.await(() -> findText(root, "Good sounds.") == null);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.clt_homework_correct).getVisibility());
    }

    /** Records 1.5 s on the recorder screen and waits for its commit button. */
    private static void recordTone(BLRecordAudioActivity record) throws Exception {
        // the microphone hears a 440 Hz tone, its samples coming at 16 kHz as a microphone's do
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            // The sample index persists across reads, so the sine wave stays continuous between
            // calls.
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // The amplitude is 8000 out of the short range. Dividing the sample index by
                    // 16000 gives seconds, so the wave has 440 cycles each second.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                }
                try {
                    // Sleeping size/16 ms paces the reads at 16 samples per millisecond; for
                    // example, 1600 samples take 100 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    // Returning 0 on interrupt reports that no samples were read.
                    return 0;
                }
                return size;
            }
        });
        record.findViewById(R.id.hk_voice_start_img).performClick();
        // Real time is used because the audio source is paced by Thread.sleep, not by the looper's
        // clock.
        Thread.sleep(1500);
        record.findViewById(R.id.hk_voice_stop_img).performClick();
        StandIn.await(() -> record.findViewById(R.id.tv_commit_audio).getVisibility() == View.VISIBLE);
    }

    /** Taps the recorder's commit until it closes: again while the clip converts, not under the upload's wait dialog. */
    private static void commitClip(final BLRecordAudioActivity record) throws Exception {
        StandIn.await(() -> {
            // No tap is made while a dialog is showing, so the upload's wait dialog is not tapped
            // through.
            if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
                record.findViewById(R.id.tv_commit_audio).performClick();
            }
            pass(500);
            return record.isFinishing();
        });
    }

    @Test
    public void aRecordedVoiceClipIsEncodedToMp3AndUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.microphoneStoragePermissions);
        BLAssignmentListsActivity list = openHomeworkList();
        tap(list.findViewById(R.id.toolbar_right_tv));
        BLAssignHomeWorkActivity assign = next(list, BLAssignHomeWorkActivity.class);
        tap(assign.findViewById(R.id.iv_homework_voice));
        Intent recordIntent = shadowOf(assign).peekNextStartedActivityForResult().intent;
        BLRecordAudioActivity record = next(assign, BLRecordAudioActivity.class);
        recordTone(record);
        // playing back a clip the device's player cannot open (no media info) returns to the play button
        TextView tips = record.findViewById(R.id.tv_show_btn_tips);
        tap(record.findViewById(R.id.hk_voice_start_img));
        // Tapping the start button again plays the clip, and the tip switches to 点击停止播放 at once.
        assertEquals("点击停止播放", tips.getText().toString());
        StandIn.await(() -> {
            pass(100);
            return "点击播放录音".equals(tips.getText().toString());
        });
        commitClip(record);
        // The recorder hands back result code 10 with the clip's path, length and upload key.
        assertEquals(10, shadowOf(record).getResultCode());
        Intent result = shadowOf(record).getResultIntent();
        String path = result.getStringExtra("recordVoicePath");
        assertTrue(path.endsWith(".mp3"));
        byte[] mp3 = java.nio.file.Files.readAllBytes(new File(path).toPath());
        // An MP3 frame starts with eleven set sync bits: all of the first byte and the top three
        // bits of the second.
        assertTrue(mp3.length > 0 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
        // The length is at least 1000 because about 1.5 s was recorded.
        assertTrue(result.getLongExtra("recordWhenlong", 0) >= 1000);
        // the uploaded clip is served back under its key
        java.net.URL url = new java.net.URL(StandIn.url() + "/" + result.getStringExtra("recordQiNiuPath"));
        try (java.io.InputStream in = url.openStream()) {
            assertEquals(mp3.length, in.readAllBytes().length);
        }
        shadowOf(assign).receiveResult(recordIntent, 10, result);
        assertEquals(View.VISIBLE, assign.findViewById(R.id.rcv_assign_homework_audio).getVisibility());
    }

    @Test
    public void aSegmentWhoseFileNeverCameIsLeftOutOfTheMerge() throws Exception {
        logIn();
        final BLRecordAudioActivity record = Robolectric.buildActivity(BLRecordAudioActivity.class).setup().get();
        // There is one real four-byte segment, plus a second path ending in .none that has no
        // file.
        final File segment = File.createTempFile("segment", ".raw");
        java.nio.file.Files.write(segment.toPath(), new byte[]{1, 2, 3, 4});
        // The merge runs on a daemon thread, so a hang cannot keep the JVM alive. Joining for at
        // most 10 s and then checking isAlive turns a hang into a failure.
        Thread merge = new Thread(() -> record.mergeRecordFiles(java.util.Arrays.asList(segment.getPath(), segment.getPath() + ".none")));
        merge.setDaemon(true);
        merge.start();
        merge.join(10000);
        assertFalse(merge.isAlive());
    }

    @Test
    public void aVoiceReplyRecordedFromTheOldHomeworkDetailIsUploadedAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.microphoneStoragePermissions);
        logIn();
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), AssignmentDetailActivity.class)
                .putExtra("question_id", "701").putExtra("class_id", "11").putExtra("class_name", "Sunflower Class");
        AssignmentDetailActivity detail = Robolectric.buildActivity(AssignmentDetailActivity.class, detailIntent).setup().get();
        View root = detail.findViewById(android.R.id.content);
        awaitText(root, "Amy read all six cards.");
        // the answer's reply button, then the popup's voice option
        View row = findText(root, "Amy read all six cards.");
        // The loop climbs to the answer row that is the list's direct child, so that row's own
        // reply button is found.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.replay_tv));
        // popupWindow is private, so it is read by reflection to reach the voice option.
        java.lang.reflect.Field popup = AssignmentDetailActivity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        tap(((android.widget.PopupWindow) popup.get(detail)).getContentView().findViewById(R.id.work_voice_layout));
        HomeWorkRecordVoiceActivity record = next(detail, HomeWorkRecordVoiceActivity.class);
        recordTone(record);
        commitClip(record);
        // sent (work_discuss) rather than handed back, and the detail shows the stored voice reply
        assertEquals("发送成功！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED shows that the voice screen sent the reply itself instead of returning
        // it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(record).getResultCode());
        // The one-second reply shows as 1'' in the detail.
        awaitText(root, "1''");
        // the server keeps it under the answer as a voice reply, and serves the uploaded mp3
        org.json.JSONObject content = AssignmentDetailActivityTest.lastReply(detail);
        // open_type 2 with time 1 is how the stored reply is expected to look. Its content is the
        // mp3's address.
        assertEquals(2, content.getInt("open_type"));
        assertEquals(1, content.getInt("time"));
        try (java.io.InputStream in = new java.net.URL(content.getString("content")).openStream()) {
            byte[] mp3 = in.readAllBytes();
            // The fetched file must start with an MP3 frame sync, just like the local clip.
            assertTrue(mp3.length > 0 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
        }
    }

    @Test
    public void aNewWorkAnswerLinkOpensTheStudentsAnswer() throws Exception {
        StandIn.rebindRouter();
        logIn();
        com.ixnolia.app.common.UrlRouter router = com.ixnolia.app.common.UrlRouter.getInstance();
        String link = "/blxk/new-work/answer?answer_id=601";
        // The router splits the link into the path and the answer_id query before routing it.
        router.routeUrl(router.getPath(link), router.getQuery(link), "", null);
        // The route starts from the application, so the intent is read from the application's
        // shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BLStudentHomeworkCorrectActivity.class.getName(), intent.getComponent().getClassName());
        BLStudentHomeworkCorrectActivity answer = Robolectric.buildActivity(BLStudentHomeworkCorrectActivity.class, intent).setup().get();
        awaitText(answer.findViewById(android.R.id.content), "I read the story with my mum.");
    }

    @Test
    public void homeworkWithoutContentIsRefusedAsTheScreenSays() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BLAssignHomeWorkActivity.class)
                .putExtra("isModify", false).putExtra("class_id", "11").putExtra("class_name", "Sunflower Class")
                .putExtra("assignment_state", 0);
        BLAssignHomeWorkActivity assign = Robolectric.buildActivity(BLAssignHomeWorkActivity.class, intent).setup().get();
        tap(assign.findViewById(R.id.tv_release));
        // Passing time lets the toast post, and the screen must still be open afterwards.
        pass(1000);
        assertEquals(assign.getString(R.string.please_input_homework_content), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!assign.isFinishing());
    }

    @Test
    public void editingACorrectionUpdatesIt() throws Exception {
        BLStudentHomeworkCorrectActivity answer = openAnswer("602", "Amy");
        View root = answer.findViewById(android.R.id.content);
        awaitText(root, "Lovely drawings!");
        root.findViewById(R.id.iv_stu_homework_edit).performClick();
        // In this dialog the camera option opens the correction editor, prefilled with the stored
        // comment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
        Intent editIntent = shadowOf(answer).peekNextStartedActivityForResult().intent;
        BLCorrectHomeWorkActivity correct = next(answer, BLCorrectHomeWorkActivity.class);
        EditText comment = correct.findViewById(R.id.et_publish_homework_content);
        assertEquals("Lovely drawings!", comment.getText().toString());
        comment.setText("Lovely drawings! Well done.");
        tap(correct.findViewById(R.id.tv_comment_submit));
        StandIn.await(() -> {
            pass(200);
            return correct.isFinishing();
        });
        // The answer gets the editor's result under the peeked intent and must show the longer
        // comment.
        shadowOf(answer).receiveResult(editIntent, 2003, null);
        awaitText(root, "Well done.");
    }

    /** Picks a photo from the album with the screen's picture button; the picker answers request 1020 with it. */
    private static void pickPhoto(Activity screen) throws Exception {
        // A 64×48 JPEG in the app's files directory acts as the album photo.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "desk.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        tap(screen.findViewById(R.id.iv_homework_pic));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_album).performClick();
        // OldWorkScreens.answerPicker answers the picker request with the file and its MIME type.
        OldWorkScreens.answerPicker(screen, photo, "image/jpeg");
    }

    @Test
    public void aPhotoForNewHomeworkJoinsItsMediaOnlyOnTheMainThread() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BLAssignHomeWorkActivity.class)
                .putExtra("isModify", false).putExtra("class_id", "11").putExtra("class_name", "Sunflower Class")
                .putExtra("assignment_state", 0);
        BLAssignHomeWorkActivity assign = Robolectric.buildActivity(BLAssignHomeWorkActivity.class, intent).setup().get();
        pickPhoto(assign);
        // awaitImageWorker waits for the background work that handles the picked image.
        OldWorkScreens.awaitImageWorker(assign);
        // read before the main looper runs what the worker posted, asserted after (a failure leaves no queued work)
        int before = assign.mediaItems.size();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 0 before the idle and 1 after it show that the item is added only by what the worker
        // posted to the main looper.
        assertEquals(0, before);
        assertEquals(1, assign.mediaItems.size());
    }

    @Test
    public void aPhotoForACorrectionJoinsItsMediaOnlyOnTheMainThread() throws Exception {
        BLStudentHomeworkCorrectActivity answer = openAnswer("601", "Amy");
        awaitText(answer.findViewById(android.R.id.content), "I read the story with my mum.");
        tap(answer.findViewById(R.id.clt_homework_correct));
        BLCorrectHomeWorkActivity correct = next(answer, BLCorrectHomeWorkActivity.class);
        pickPhoto(correct);
        OldWorkScreens.awaitImageWorker(correct);
        // read before the main looper runs what the worker posted, asserted after (a failure leaves no queued work)
        int before = correct.picVideoList.size();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, before);
        // The same check applies to the correction screen's picVideoList: empty before the idle,
        // one item after it.
        assertEquals(1, correct.picVideoList.size());
    }
}
