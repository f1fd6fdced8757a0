/*
 * Drives HomeWorkActivity for one week of a class against seeded data, with the teacher logged in.
 * Each test opens the page with the intent from week(). The first test waits for the homework
 * text, the reply count and the seeded answer, then switches the pager to its second page and
 * checks that the WebView loaded the week's letter page with a token. The second test sends a text
 * reply through ReplayImageHomeWorkActivity and sees it under the answer. It then returns a video
 * recording to the page and checks that the recording is queued in AppContext and that
 * UploadHomeWorkService is started. Both reply paths use AssignmentDetailActivityTest's helpers,
 * handed the fragment held in HomeWorkFragment.instance.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.view.activity.OldWorkScreens.confirm;
import static com.ixnolia.app.view.activity.OldWorkScreens.find;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static com.ixnolia.app.StandIn.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garvafen.basemoudle.BottomSelectDialog;
import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.MediaTestSupport;
import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.service.UploadHomeWorkService;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.videorecord.ui.activity.MediaRecorderActivity;
import com.ixnolia.app.view.fragment.HomeWorkFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * A week's homework page: the homework with its answers and reply count, and the week's letter tab;
 * an answer's reply button sends a text reply and queues a video reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class HomeWorkActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /** The page of week 2 of class 11, whose homework 701 has the seeded answer 601. */
    static Intent week() {
        // All arguments travel in one Bundle put under the extra "data"; the three ids and the
        // title and week are strings, while the three flags are ints.
        Bundle data = new Bundle();
        data.putString("weekly_id", "801");
        data.putString("class_id", "11");
        data.putString("question_id", "701");
        // These three flags are set to 1, and with them the first test expects both the homework
        // and the week's letter to be shown.
        data.putInt("weekly_is_send", 1);
        data.putInt("work_exist", 1);
        data.putInt("weekly_exist_content", 1);
        data.putString("weekly_title", "Week 2 letter");
        data.putString("teach_week", "2");
        return new Intent(RuntimeEnvironment.getApplication(), HomeWorkActivity.class).putExtra("data", data);
    }

    @Test
    public void showsTheWeeksHomeworkWithItsAnswersAndItsLetter() throws Exception {
        logIn();
        HomeWorkActivity activity = Robolectric.buildActivity(HomeWorkActivity.class, week()).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // await polls until the text appears under root; the homework text sits above the answers,
        // which are only reached later through showAnswers.
        await(root, "Read the animal cards with your parents.");
        // The reply count of homework 701 exactly as the page renders it, separator included.
        await(root, "已回复：1/2");
        showAnswers(activity);
        await(root, "Amy read all six cards.");

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        final WebView letter = activity.findViewById(R.id.webview);
        // Polls until the shadow WebView has recorded a load, so the assertion below never runs on
        // a null URL.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(letter).getLastLoadedUrl() != null;
            }
        });
        // The URL must carry weekly id 801 from week() both in its path and in its query, followed
        // by a token parameter.
        assertTrue(shadowOf(letter).getLastLoadedUrl().contains("/h5/weekly/801.html?weekly_id=801&token="));
    }

    @Test
    public void anAnswersReplyButtonSendsATextReplyAndQueuesAVideoReply() throws Exception {
        logIn();
        // Camera and microphone/storage permissions are granted before the page is built, so both
        // reply options run with the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.cameraPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.microphoneStoragePermissions);
        ActivityController<HomeWorkActivity> controller = Robolectric.buildActivity(HomeWorkActivity.class, week()).setup();
        HomeWorkActivity activity = controller.get();
        View root = activity.findViewById(android.R.id.content);
        // the answer's reply button, then the popup's text option
        Intent next = replyOption(activity, R.id.work_word_layout);
        // Robolectric only records the intent the popup started, so the reply screen is built by
        // hand from it.
        ReplayImageHomeWorkActivity reply = Robolectric.buildActivity(ReplayImageHomeWorkActivity.class, next).setup().get();
        ((TextView) reply.findViewById(R.id.introduce_content_tv)).setText("Great reading, Amy!");
        tap(reply.findViewById(R.id.toolbar_right_tv));
        // confirm accepts the dialog the send raises; only then does the reply go out.
        confirm();
        await(root, "Great reading, Amy!");
        // lastReply reads the page's most recent reply, which must be the text typed above.
        assertEquals("Great reading, Amy!", AssignmentDetailActivityTest.lastReply(activity).getString("content"));
        // the teacher's own reply opens the delete menu
        find(root, "Great reading, Amy!").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSelectDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // the video option's recording comes back to the page and is queued under the answer
        replyOption(activity, R.id.work_video_layout);
        // The return value of replyOption is ignored here: the video option starts the recorder
        // for a result, and that request is read from the page's shadow instead.
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaRecorderActivity.class.getName(), record.intent.getComponent().getClassName());
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "week_reply.mp4");
        // Hands the recorder's result straight back to the page; the cache file is never created,
        // and only its path is carried.
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, AssignmentDetailActivityTest.videoResult(video));
        // The queue is kept as a serialized list in AppContext; its first item must carry the
        // video path and the seeded answer id 601.
        CommentEntry.HomeworkItem queued = StringUtils2.<CommentEntry.HomeworkItem>parseItems(AppContext.getInstance().getHomeworkVideo()).get(0);
        assertEquals(video.getPath(), queued.getContent());
        assertEquals(601, queued.getAnswer_id());
        // Queuing the video must also have started the upload service.
        assertEquals(UploadHomeWorkService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // settle lets pending work finish before the page is finished and its controller is torn
        // down.
        StandIn.settle();
        activity.finish();
        controller.pause().stop().destroy();
    }

    /** Taps the reply button of the seeded answer, then the reply popup's option; returns the screen it opened. */
    private static Intent replyOption(HomeWorkActivity activity, int option) throws Exception {
        // Runs first so the seeded answer's row is on screen before its reply button is looked up.
        showAnswers(activity);
        // HomeWorkFragment.instance must already hold this page's fragment, which the page's
        // setup() creates before any helper is called.
        return AssignmentDetailActivityTest.replyOption(activity, HomeWorkFragment.instance, option);
    }

    /** Swipes the homework list up, as a user does to reach the answers below the homework, until the seeded answer shows. */
    private static void showAnswers(HomeWorkActivity activity) throws Exception {
        // Returns only once the seeded answer's text is found under the page's content view.
        MediaTestSupport.awaitTexts(activity.findViewById(android.R.id.content), "Amy read all six cards.");
    }
}
