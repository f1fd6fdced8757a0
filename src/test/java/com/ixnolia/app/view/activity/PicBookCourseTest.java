/*
 * Runs the picture-book course screens of a class against a StandInServer whose url is published
 * as a system property. The tests walk from the class menu to the weeks, a week's books, the
 * reader, the students' dubbing overview and one student's dubbed books. They then exercise the
 * download path: tapping a book not yet downloaded starts DownloadMultipleService, which the test
 * creates by hand and lets run for 1.6 s of main-looper time before polling for the unzipped
 * data.json. The network state set on the ConnectivityManager shadow before a tap decides whether
 * the book downloads at once, waits on a question, or waits on the offline dialog. The server's
 * file store is reachable, so a test can swap a book's bytes.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.CourseScreens.awaitText;
import static com.ixnolia.app.StandIn.findText;
import static com.ixnolia.app.view.activity.CourseScreens.follow;
import static com.ixnolia.app.view.activity.CourseScreens.root;
import static com.ixnolia.app.view.activity.CourseScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.PicBookMateralListBean;
import com.ixnolia.app.download.DownloadMultipleService;
import com.ixnolia.app.picturebook.activity.BookStartActivity;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Picture-book course of a class: weeks, books of a week, students' dubbing overview and one student's dubbed books. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PicBookCourseTest {

    /**
     * Kept so tests can reach server.state() to read and replace served files, and server.url() to
     * build download urls.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        // Publishes the server's url under StandInServer.SERVER_PROPERTY before any test of the
        // class runs.
        System.setProperty(StandInServer.SERVER_PROPERTY, server.url());
    }

    /** The material list of week 1 of Sunflower Class (level 1), as PicBookStoryActivity opens it. */
    private static PicBookMaterialListActivity weekOneBooks() throws Exception {
        // Extras as the class menu passes them: class "11", level "1" under the key "leveId" as it
        // stands, and the level name.
        Intent menu = new Intent().putExtra("classId", "11").putExtra("leveId", "1").putExtra("levelName", "Level 1");
        LevelContentActivity levels = Robolectric.buildActivity(LevelContentActivity.class, menu).setup().get();
        levels.findViewById(R.id.picturebook_content_img).performClick();
        PicBookStoryActivity weeks = follow(levels, PicBookStoryActivity.class);
        // Waiting for week 2 first makes sure the week list has loaded before week 1 is tapped.
        awaitText(weeks, "Week 2 Colours");
        tapRow(weeks, "Week 1 Animals");
        PicBookMaterialListActivity books = follow(weeks, PicBookMaterialListActivity.class);
        // The week number reaches the book list as the string "1", not an int.
        assertEquals("1", books.getIntent().getStringExtra("week"));
        awaitText(books, "Little Duck");
        return books;
    }

    @Test
    public void classMenuOpensTheWeeksAndAWeeksBookOpensTheReader() throws Exception {
        StandIn.logIn();
        PicBookMaterialListActivity books = weekOneBooks();
        assertNotNull(findText(root(books), "The Big Cat"));

        tapRow(books, "The Big Cat");
        Intent reader = shadowOf(books).getNextStartedActivity();
        assertEquals(BookStartActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("The Big Cat", reader.getStringExtra("pictureBookTitle"));
        assertEquals(501, reader.getIntExtra("materialId", 0));
        // The download url is the server url plus course/picbook/ and the material id 501 with a
        // .zip suffix.
        assertEquals(StandIn.url() + "/course/picbook/501.zip", reader.getStringExtra("downloadUrl"));
        ArrayList<PicBookMateralListBean.DataBean.ListBean> list = reader.getParcelableArrayListExtra("pictureBookList");
        // The reader gets the week's whole book list, two books here, not only the tapped one.
        assertEquals(2, list.size());
    }

    @Test
    public void dubbingOverviewCountsEachStudentsDubbedBooksOfTheWeek() throws Exception {
        StandIn.logIn();
        PicBookMaterialListActivity books = weekOneBooks();
        books.findViewById(R.id.toolbar_right_tv).performClick();
        PicbookPersonShowActivity students = follow(books, PicbookPersonShowActivity.class);
        awaitText(students, "Amy");
        // Each student row counts dubbed books over the week's 2 books; one student shows 1 of 2,
        // another 0 of 2.
        assertNotNull(findText(root(students), "已配音：1/2本"));
        assertNotNull(findText(root(students), "已配音：0/2本"));

        tapRow(students, "Amy");
        StudentPicBookTapeListActivity works = follow(students, StudentPicBookTapeListActivity.class);
        // The tapped student "Amy" is passed on by id, "1001".
        assertEquals("1001", works.getIntent().getStringExtra("userid"));
        awaitText(works, "The Big Cat");
    }

    @Test
    public void aDubbedBookIsDownloadedThenShowsItsPagesWithTheStudentsAudio() throws Exception {
        StandIn.logIn();
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi connected, so the tap downloads straight away without the question asked on a
        // mobile network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent().putExtra("classid", "11").putExtra("userid", "1001")
                .putExtra("week", "1").putExtra("name", "Week 1 Animals");
        StudentPicBookTapeListActivity works = Robolectric.buildActivity(StudentPicBookTapeListActivity.class, intent).setup().get();
        awaitText(works, "The Big Cat");

        // not downloaded yet: the tap starts the download service, which fetches and unzips the book
        tapRow(works, "The Big Cat");
        // Robolectric records the service start but does not run it, so the intent is taken from
        // the application's shadow and the service is built and created from it by hand.
        Intent start = shadowOf(AppContext.getInstance()).getNextStartedService();
        assertEquals(DownloadMultipleService.class.getName(), start.getComponent().getClassName());
        ServiceController<DownloadMultipleService> service = Robolectric.buildService(DownloadMultipleService.class, start).create();
        // Advancing the main looper 1600 ms lets the service's 1.5 s delayed download begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The zip unpacks into a directory named picBookDir + "501.zip"; data.json there marks a
        // finished download.
        final File book = new File(AppContext.picBookDir + "501.zip", "data.json");
        StandIn.await(() -> book.isFile());

        // downloaded: the tap opens the pages with the student's dubbing
        tapRow(works, "The Big Cat");
        PicBookDubbingDetailsActivity details = follow(works, PicBookDubbingDetailsActivity.class);
        assertEquals("The Big Cat", ((android.widget.TextView) details.findViewById(R.id.toolbar_title_tv)).getText().toString());
        awaitText(details, "The cat can run.");
        final File audio = new File(AppContext.getInstance().picBooksDir, "9001_2.wav");
        // More than 44 bytes means the wav file holds audio beyond a bare 44-byte WAV header.
        StandIn.await(() -> audio.isFile() && audio.length() > 44);
        assertTrue(new File(AppContext.picBookDir + "501.zip", "images/p1.png").isFile());
        service.destroy();
    }

    /** Taps a not yet downloaded book on the network type given and lets the download service start, as the system does. */
    private static ServiceController<DownloadMultipleService> tapUndownloadedBook(StudentPicBookTapeListActivity works,
            NetworkInfo network) throws Exception {
        // tapBook only creates the service; idling 1600 ms here lets the delayed download actually
        // start.
        ServiceController<DownloadMultipleService> service = tapBook(works, network);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return service;
    }

    /** Taps the book on the network type given and creates the download service the tap starts; its download begins 1.5 s later. */
    private static ServiceController<DownloadMultipleService> tapBook(StudentPicBookTapeListActivity works,
            NetworkInfo network) throws Exception {
        // Waits for the row before the network is changed, so the tap always finds the row on
        // screen.
        awaitText(works, "The Big Cat");
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
        tapRow(works, "The Big Cat");
        // The intent the tap started is read and consumed here and turned into a created service;
        // onStartCommand is not called by the test.
        return Robolectric.buildService(DownloadMultipleService.class,
                shadowOf(AppContext.getInstance()).getNextStartedService()).create();
    }

    @Test
    public void onAMobileNetworkTheBookWaitsUntilTheTeacherGoesOn() throws Exception {
        StandIn.logIn();
        Intent intent = new Intent().putExtra("classid", "11").putExtra("userid", "1001").putExtra("week", "1");
        final File book = new File(AppContext.picBookDir + "501.zip", "data.json");

        // on a mobile network the download is held and the teacher asked; going on fetches the book
        StudentPicBookTapeListActivity works = Robolectric.buildActivity(StudentPicBookTapeListActivity.class, intent).setup().get();
        ServiceController<DownloadMultipleService> service = tapUndownloadedBook(works, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The latest dialog is the question; no data.json yet shows that the download was held
        // rather than started.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(book.exists());
        // The "go on" button is found in the dialog's decor view by its string resource text, so
        // the check does not depend on a view id.
        findText(ask.getWindow().getDecorView(), works.getString(R.string.go_on_text)).performClick();
        CourseScreens.await(() -> book.isFile());
        service.destroy();
    }

    @Test
    public void offlineTheDownloadIsHeldUntilTheNetworkIsBackAndTheTeacherRetries() throws Exception {
        StandIn.logIn();
        Intent intent = new Intent().putExtra("classid", "11").putExtra("userid", "1001").putExtra("week", "1");
        final File book = new File(AppContext.picBookDir + "501.zip", "data.json");
        StudentPicBookTapeListActivity works = Robolectric.buildActivity(StudentPicBookTapeListActivity.class, intent).setup().get();
        // A Wi-Fi network reported disconnected, with isConnected false, so the tap finds no
        // connection.
        ServiceController<DownloadMultipleService> service = tapUndownloadedBook(works, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertNotNull(findText(offline.getWindow().getDecorView(), works.getString(R.string.tip_no_internet)));
        assertFalse(book.exists());

        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is restored before retry is tapped, so the retried download can reach the
        // server.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        findText(offline.getWindow().getDecorView(), works.getString(R.string.retry_text)).performClick();
        CourseScreens.await(() -> book.isFile());
        service.destroy();
    }

    @Test
    public void aBookWhoseDownloadFailedIsFetchedOnTheNextTap() throws Exception {
        StandIn.logIn();
        Intent intent = new Intent().putExtra("classid", "11").putExtra("userid", "1001").putExtra("week", "1");
        StudentPicBookTapeListActivity works = Robolectric.buildActivity(StudentPicBookTapeListActivity.class, intent).setup().get();
        awaitText(works, "The Big Cat");
        // the stand-in's copy of the book is empty: sent without a length, the download fails
        String key = "course/picbook/501.zip";
        // The real zip is kept so it can be put back once the failed attempt is seen.
        byte[] zip = server.state().file(key);
        server.state().putFile(key, new byte[0]);
        ServiceController<DownloadMultipleService> service = tapUndownloadedBook(works, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the download was tried and failed: its row is known to the service and no longer loading
        CourseScreens.await(() -> {
            // The download is looked up by the book's full url and the id 9001.
            int status = service.get().getDownloadStatus(server.url() + "/" + key, 9001);
            // STATUS_NONE would mean no attempt and STATUS_LOADING one still running; any other
            // status means the attempt has ended.
            return status != DownloadMultipleService.STATUS_NONE && status != DownloadMultipleService.STATUS_LOADING;
        });

        // with the book back on the server, the next tap fetches it
        server.state().putFile(key, zip);
        tapRow(works, "The Big Cat");
        final File book = new File(AppContext.picBookDir + "501.zip", "data.json");
        CourseScreens.await(() -> book.isFile());
        service.destroy();
    }

    @Test
    public void leavingTheListWhileABookDownloadsCrashesNothing() throws Exception {
        StandIn.logIn();
        Intent intent = new Intent().putExtra("classid", "11").putExtra("userid", "1001").putExtra("week", "1");
        ActivityController<StudentPicBookTapeListActivity> list = Robolectric.buildActivity(StudentPicBookTapeListActivity.class, intent).setup();
        ServiceController<DownloadMultipleService> service = tapBook(list.get(), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // the teacher leaves the list at once; the download goes on and ends without it
        list.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The wait ends when the service stops itself or a crash log appears, so a crash ends the
        // poll and the next check reports it.
        CourseScreens.await(() -> shadowOf(service.get()).isStoppedBySelf()
                || !AppContext.getPrefsStore().getString("GARVAFEN_KEY_CRASH_LOG", "").isEmpty());
        service.destroy();
        // The empty default makes a missing crash-log entry count as no crash.
        assertEquals("", AppContext.getPrefsStore().getString("GARVAFEN_KEY_CRASH_LOG", ""));
        assertTrue(new File(AppContext.picBookDir + "501.zip", "data.json").isFile());
    }

    @Test
    public void anotherTeachersClassIsRefusedAndTheWeeksShowTheError() throws Exception {
        StandIn.logIn();
        // Class "99" is not one of the logged-in teacher's classes; the server refuses it.
        Intent intent = new Intent().putExtra("classId", "99").putExtra("leveId", "1");
        PicBookStoryActivity weeks = Robolectric.buildActivity(PicBookStoryActivity.class, intent).setup().get();
        final EmptyLayout state = weeks.findViewById(R.id.error_layout);
        // The refusal shows the same NETWORK_ERROR state, with its click-to-refresh text, as a
        // failed load.
        CourseScreens.await(() -> state.getErrorState() == EmptyLayout.NETWORK_ERROR);
        assertNotNull(findText(root(weeks), weeks.getString(R.string.error_view_load_error_click_to_refresh)));
    }
}
