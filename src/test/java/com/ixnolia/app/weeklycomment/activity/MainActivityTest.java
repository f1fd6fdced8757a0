/*
 * Drives the weekly-letter comment MainActivity under Robolectric, with a logged-in User saved to
 * AppContext before each test opens the screen. Two tests use the screen on its own. One hands it
 * a comment list through showComments and sends typed text; the other opens the emoji panel and
 * clicks cells of its first GridView. The other two tests log in through StandIn, open a letter's
 * thread and wait for its list to load. They then post text, voice and photo comments and read the
 * thread back through ApiService.getNoticeOrCommentList to check what was kept.
 */
package com.ixnolia.app.weeklycomment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.view.activity.OldWorkScreens;
import com.ixnolia.app.weeklycomment.bean.Comment2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;


import org.json.JSONObject;

import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The weekly-letter comment screen: a typed comment goes to the top of the thread as the
 * teacher's, the emoji panel's delete cell removes a whole emoji key in one step, and a photo
 * comment is uploaded under upload/weekly/ before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MainActivityTest {

    private MainActivity activity;
    private EditText input;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Before
    public void open() {
        User user = new User();
        user.setAccesstoken("token-1");
        user.setTeacherId("7");
        user.setTeacher_name("Ms Li");
        // The saved user supplies the teacher name "Ms Li" that the first test expects on a sent
        // comment, so it is saved before the activity is built.
        AppContext.getInstance().saveLoggedInUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("weekly_send_id", 5).putExtra("title", "Week 3");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs whatever the activity posted to the main looper while starting, before the
        // tests look up and use its views.
        shadowOf(Looper.getMainLooper()).idle();
        input = activity.findViewById(R.id.et_sendmessage);
    }

    /**
     * Depth-first search in child order that returns the first GridView it meets, or null when the
     * tree has none; here it finds the first emoji page inside the pager.
     */
    private static GridView firstGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = firstGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void typedCommentIsShownFirstAsTheTeachersAndTheFieldIsCleared() throws Exception {
        Comment2 earlier = new Comment2();
        earlier.setId(11);
        earlier.setType(9);
        earlier.setUserName("Amy");
        earlier.setContent("hi");
        final List<Comment2> items = new ArrayList<>();
        items.add(earlier);
        // Called with loadType 1, code 0 and an empty message. The test keeps this same list and
        // waits on its size, so the sent comment is expected to be inserted into this very list
        // object.
        activity.showComments(1, items, 0, "");

        input.setText("thanks for the letter");
        activity.findViewById(R.id.btn_send).performClick();
        // Sending completes later, so the test waits until the list holds the earlier comment plus
        // the new one.
        StandIn.await(() -> items.size() == 2);

        assertEquals("thanks for the letter", items.get(0).getContent());
        // Type 9 is the type that CommentAdapter shows as a text row.
        assertEquals(9, items.get(0).getType());
        assertEquals("Ms Li", items.get(0).getUserName());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void deleteCellRemovesAWholeEmojiKeyThenSingleCharacters() {
        activity.setModeKeyboard(activity.findViewById(R.id.btn_set_mode_keyboard));
        // the emoji icon opens the emoji panel
        activity.findViewById(R.id.iv_emoticons_normal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = firstGrid(activity.findViewById(R.id.vPager));
        input.setText("ok");
        input.setSelection(2);

        // Cell 0 of the first page inserts "[ee_1]". The cursor is then moved to the end, because
        // the delete cell removes text before the cursor.
        page.performItemClick(null, 0, 0);
        input.setSelection(input.getText().length());
        assertEquals("ok[ee_1]", input.getText().toString());

        // The delete cell is the last cell of the page, so its position is the count minus 1.
        int delete = page.getAdapter().getCount() - 1;
        // With the cursor after "[ee_1]", one delete removes all 6 characters of the key. With the
        // cursor after the plain "ok", the next delete removes only "k".
        page.performItemClick(null, delete, 0);
        assertEquals("ok", input.getText().toString());
        input.setSelection(2);
        page.performItemClick(null, delete, 0);
        assertEquals("o", input.getText().toString());
    }

    @Test
    public void aLettersThreadIsLoadedAndATextCommentIsKeptByTheServer() throws Exception {
        // letterThread logs in and builds the extras for weekly_send_id 901, the same thread that
        // the server queries below read.
        Intent intent = letterThread();
        MainActivity thread = openThread(intent);
        ((EditText) thread.findViewById(R.id.et_sendmessage)).setText("See you on Monday.");
        OldWorkScreens.tap(thread.findViewById(R.id.btn_send));

        // opened again, the thread comes from the server with the new comment
        View again = Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(android.R.id.content);
        // Two seconds of looper time covers the delay before the thread is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        com.ixnolia.app.MediaTestSupport.awaitTexts(again, "See you on Monday.", "Thanks for the letter!");
    }

    @Test
    public void aVoiceAndAPhotoCommentAreUploadedThenKeptByTheServer() throws Exception {
        // The voice button is given RECORD_AUDIO before it is touched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity thread = openThread(letterThread());
        // hold the voice button for 2 s; the microphone writes the clip to the button's file
        thread.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = thread.findViewById(R.id.btn_press_to_speak);
        speak.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // audioPath is read by reflection from the button's class, and a small file starting with
        // the AMR header is written there so that the upload has non-empty content.
        java.lang.reflect.Field clip = speak.getClass().getDeclaredField("audioPath");
        clip.setAccessible(true);
        java.nio.file.Files.write(new java.io.File((String) clip.get(speak)).toPath(), "#!AMR\n".getBytes());
        Thread.sleep(2100); // the button times the clip by the wall clock
        speak.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 2000, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // Open_type 2 is the voice type, which CommentAdapter maps to its audio row. The time is 2
        // because the hold lasted 2100 ms, just over 2 s.
        JSONObject voice = newestComment(2);
        assertEquals(2, voice.getInt("time"));
        assertServedFromWeeklyUploads(voice.getString("content"));

        // the "more" panel's camera button; the camera writes its photo to the screen's file
        thread.findViewById(R.id.btn_take_picture).performClick();
        // The camera button must start an image-capture activity for a result; the shadow hands
        // back that intent so the test can check its action.
        ShadowActivity.IntentForResult camera = shadowOf(thread).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // capturePath is read by reflection and a 60 x 40 PNG is written there, standing for the
        // camera's output.
        java.lang.reflect.Field path = MainActivity.class.getDeclaredField("capturePath");
        path.setAccessible(true);
        try (OutputStream out = new java.io.FileOutputStream((String) path.get(thread))) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering RESULT_OK with null data for the captured intent makes the screen send the
        // file at capturePath. Open_type 4 is the image type.
        shadowOf(thread).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertServedFromWeeklyUploads(newestComment(4).getString("content"));
    }

    /** The content of the thread's newest comment once the server keeps one of openType. */
    private static JSONObject newestComment(final int openType) throws Exception {
        // The predicate fetches the thread again on each check. It keeps the first entry's content
        // only when its open_type matches, so a newer comment of another type does not end the
        // wait.
        final AtomicReference<JSONObject> found = new AtomicReference<>();
        StandIn.await(() -> {
            JSONObject content = new JSONObject(StandIn.reply(callback -> ApiService.getNoticeOrCommentList(false, "901", "", "", callback)))
                    .getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONObject("content");
            if (content.getInt("open_type") == openType) {
                found.set(content);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The comment's file was uploaded under upload/weekly/ and the server serves it. */
    private static void assertServedFromWeeklyUploads(String url) throws Exception {
        // The URL must contain /upload/weekly/, and fetching it must return at least one byte.
        assertEquals(true, url.contains("/upload/weekly/"));
        assertEquals(true, new URL(url).openStream().readAllBytes().length > 0);
    }

    /** The extras of a letter page's "reply comment" button, after logging in. */
    private static Intent letterThread() throws Exception {
        StandIn.logIn();
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("title", "Week 2 letter").putExtra("weekly_id", 801).putExtra("weekly_send_id", 901);
    }

    /** The comment thread, once its list has loaded (it asks for the thread 2 s after its refresh starts). */
    private static MainActivity openThread(Intent intent) throws Exception {
        // Setup starts the refresh, and idling 2 s of looper time reaches the delayed thread
        // request. The wait then needs the reply text that the server's thread already holds.
        MainActivity thread = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        com.ixnolia.app.MediaTestSupport.awaitTexts(thread.findViewById(android.R.id.content), "Thanks for the letter!");
        return thread;
    }
}
