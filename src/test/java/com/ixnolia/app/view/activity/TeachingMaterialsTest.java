/*
 * Walks the teacher's class menu and the material screens it leads to, against the server at
 * StandIn.url(). Each screen is built from the intent captured from the tap on the previous one,
 * so every step checks what that screen handed on: class and level extras, week numbers, folder
 * ids and play-list flags. The lists are filtered by week, level, folder or search term, and the
 * tests prove this by finding some rows and not others with MediaTestSupport's text lookups. The
 * tall screen qualifier lets RecyclerViews lay out more rows at once, and the child loops and
 * lookups only see rows that are laid out. Waiting replies are settled after each test.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.MediaTestSupport.awaitTexts;
import static com.ixnolia.app.MediaTestSupport.findText;
import static com.ixnolia.app.MediaTestSupport.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.MediaTestSupport;
import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.TagBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The class menu, its materials by teaching week and a material list or folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w360dp-h1600dp")
public class TeachingMaterialsTest {

    /**
     * Called only so the server address is ready before any test runs; the value is dropped.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /** No reply still in flight reaches the next test, whose application is not yet there. */
    @After
    public void settle() throws Exception {
        // Blocks until StandIn has no outstanding work.
        StandIn.settle();
    }

    /** LevelContentActivity as the home tab's class tile opens it. */
    private static ActivityController<LevelContentActivity> classMenu() {
        // The extras use the keys the menu screen reads, spelled as they are ("leveId"). No login
        // is needed here, since the menu test only checks the intents it starts.
        Intent intent = new Intent(AppContext.getInstance(), LevelContentActivity.class);
        intent.putExtra("levelName", "Level 2");
        intent.putExtra("leveId", "2");
        intent.putExtra("classId", "12");
        // setup() takes the screen through create, start and resume, so its views exist when it
        // returns.
        return Robolectric.buildActivity(LevelContentActivity.class, intent).setup();
    }

    /** Taps a menu tile and returns the screen it starts. */
    private static Intent tap(Activity activity, int tile) {
        // getNextStartedActivity removes the intent it returns, so each tap reads only its own. If
        // the tile starts nothing, the result is null and the caller's assertions throw.
        activity.findViewById(tile).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void classMenuRowsOpenTheirScreensWithTheClassAndLevel() throws Exception {
        LevelContentActivity menu = classMenu().get();
        assertEquals("Level 2", ((TextView) menu.findViewById(R.id.toolbar_title_tv)).getText().toString());
        // Each row pairs a tile with the screen it must start; every one of these carries classId
        // as a plain string extra.
        Object[][] rows = {
                {R.id.resource_content_img, LeaningInfortionActivity.class},
                {R.id.recording_content_img, ShowMaterialListActivity.class},
                {R.id.parentnotes_content_img, ParentNotesWeekListActivity.class},
                {R.id.picturebook_content_img, PicBookStoryActivity.class},
                {R.id.practice_content_img, LevelEvaluatingActivity.class}};
        for (Object[] row : rows) {
            Intent next = tap(menu, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals("12", next.getStringExtra("classId"));
        }
        // The homework tile differs from the others: its classId sits inside the "data" bundle
        // rather than as a top-level extra.
        Intent homework = tap(menu, R.id.homework_content_img);
        assertEquals(BLAssignmentListsActivity.class.getName(), homework.getComponent().getClassName());
        assertEquals("12", homework.getBundleExtra("data").getString("classId"));
    }

    @Test
    public void weeksOfTheClassOpenTheirMaterialsAndFoldersReopenTheList() throws Exception {
        // Logged in because the week list and the material lists load from the server.
        StandIn.logIn();
        Intent weeksIntent = tap(classMenu().get(), R.id.resource_content_img);
        ActivityController<LeaningInfortionActivity> weeks =
                Robolectric.buildActivity(LeaningInfortionActivity.class, weeksIntent).setup();
        final RecyclerView weekList = weeks.get().findViewById(R.id.recyclerview);
        // The week labels are matched with their line break, exactly as the rows render them.
        awaitTexts(weeks.get().findViewById(android.R.id.content), "Week \n1", "Week \n2");
        // Picks the week 1 badge by the TagBean on its tag rather than by position. If no laid-out
        // row has week 1, badge stays null and the click throws.
        View badge = null;
        for (int i = 0; i < weekList.getChildCount(); i++) {
            View b = weekList.getChildAt(i).findViewById(R.id.week_book_imv);
            if (b != null && ((TagBean) b.getTag()).getListBean().getWeek() == 1) {
                badge = b;
            }
        }
        badge.performClick();
        Intent listIntent = shadowOf(weeks.get()).getNextStartedActivity();
        assertEquals("study_materialList", listIntent.getStringExtra("method"));
        assertEquals(1, listIntent.getIntExtra("week", 0));
        // the header names the week browsed last
        weeks.pause().resume();
        assertEquals("上次浏览: Week 1", ((TextView) weeks.get().findViewById(R.id.last_time_tv)).getText().toString());

        ShowMaterialListActivity list = Robolectric.buildActivity(ShowMaterialListActivity.class, listIntent).setup().get();
        View root = list.findViewById(android.R.id.content);
        awaitTexts(root, "Songs of week 1", "Hello song video", "Counting video", "Teacher guide");
        // A week 2 item is absent, which shows the list is filtered by the week extra.
        assertNull(findText(root, "Colours song")); // week 2

        // The row's swipe_content area takes the tap. A folder row opens another
        // ShowMaterialListActivity, which lists the folder's own items.
        rowOf(root, "Songs of week 1").findViewById(R.id.swipe_content).performClick();
        Intent folderIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowMaterialListActivity.class.getName(), folderIntent.getComponent().getClassName());
        ShowMaterialListActivity folder = Robolectric.buildActivity(ShowMaterialListActivity.class, folderIntent).setup().get();
        awaitTexts(folder.findViewById(android.R.id.content), "Songs of week 1", "Good morning", "Good night");
    }

    @Test
    public void textRecordingsListTheRecordingsOfTheClassLevel() throws Exception {
        StandIn.logIn();
        Intent intent = tap(classMenu().get(), R.id.recording_content_img);
        ShowMaterialListActivity list = Robolectric.buildActivity(ShowMaterialListActivity.class, intent).setup().get();
        View root = list.findViewById(android.R.id.content);
        // Only the class level's recordings appear; a level 1 recording is absent.
        awaitTexts(root, "课文录音", "Unit 1 text", "Unit 2 text");
        assertNull(findText(root, "Starter text")); // level 1
    }

    /** The week 1 list of the class's level, as a week badge opens it. */
    private static ShowMaterialListActivity weekOneList() throws Exception {
        // Builds the same extras a week badge sends, so the player tests can start from the week 1
        // list without going through the menu.
        Intent intent = new Intent(AppContext.getInstance(), ShowMaterialListActivity.class);
        intent.putExtra("title", "Week 1");
        intent.putExtra("method", "study_materialList");
        intent.putExtra("isStudy", true);
        intent.putExtra("leveId", "2");
        intent.putExtra("classId", "12");
        intent.putExtra("week", 1);
        ShowMaterialListActivity list = Robolectric.buildActivity(ShowMaterialListActivity.class, intent).setup().get();
        // Waits for these rows before returning, so open() can find each one.
        awaitTexts(list.findViewById(android.R.id.content), "Hello song video", "Farm pictures", "The Little Cat");
        return list;
    }

    /**
     * Taps the named row of a shown list and returns the intent it started, consuming it.
     */
    private static Intent open(Activity list, String item) {
        rowOf(list.findViewById(android.R.id.content), item).findViewById(R.id.swipe_content).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void itemsOpenTheirPlayersPagesAndTheReader() throws Exception {
        StandIn.logIn();
        ShowMaterialListActivity list = weekOneList();
        // Each item kind goes to its own screen: a video to the player with its file link, a flash
        // card to the image pager, a page to PictureBooksActivity, and a book to the reader.
        Intent video = open(list, "Hello song video");
        assertEquals(com.ixnolia.app.player.view.VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(StandIn.url() + "/files/hello_song.mp4", video.getStringExtra("video_rul"));
        assertEquals(ImagePagerActivity.class.getName(), open(list, "Flash card").getComponent().getClassName());
        Intent pages = open(list, "Farm pictures");
        assertEquals(PictureBooksActivity.class.getName(), pages.getComponent().getClassName());
        // The page link gets seatParam, the current token (read from the stored user at assert
        // time) and version appended.
        assertEquals(StandIn.url() + "/files/farm_2105.html?seatParam=1&token="
                        + AppContext.getInstance().loadUser().getAccesstoken() + "&version=4.0",
                pages.getBundleExtra("data").getString("url"));
        Intent book = open(list, "The Little Cat");
        assertEquals(com.ixnolia.app.picturebook.activity.BookStartActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(StandIn.url() + "/files/little_cat.zip", book.getStringExtra("downloadUrl"));
        // The reader receives the book's page list, which has two entries here.
        assertEquals(2, book.getParcelableArrayListExtra("pictureBookList").size());
    }

    @Test
    public void aVideoPlaysFromItsOwnListAfterAnotherListsVideo() throws Exception {
        StandIn.logIn();
        // a video found by search first: the results, an audio on top, are its list
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        android.widget.EditText box = search.findViewById(R.id.edit_content_tv);
        box.setText("phonics");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        awaitTexts(search.findViewById(android.R.id.content), "Phonics Song A", "Phonics Video B");
        // Opening a search result sets a different play list first; its intent is consumed and no
        // player is built for it.
        open(search, "Phonics Video B");
        // then a video of week 1, whose list starts with a folder; the player's list tap plays the week's other video
        com.ixnolia.app.player.view.VideoPlayerActivity player = Robolectric.buildActivity(
                com.ixnolia.app.player.view.VideoPlayerActivity.class, open(weekOneList(), "Hello song video")).setup().get();
        View playerRoot = player.findViewById(android.R.id.content);
        awaitTexts(playerRoot, "Counting video");
        // Tapping the other week 1 video in the player's list must switch the title, which shows
        // the player uses the week's list and not the search results.
        rowOf(playerRoot, "Counting video").performClick();
        assertEquals("Counting video", player.videoName.getText().toString());
    }

    @Test
    public void treasureListFolderAndSearchInTheFolder() throws Exception {
        StandIn.logIn();
        // Rebinds the router before the home screen is built, so the home entry's link is routed
        // from this test's setup.
        StandIn.rebindRouter();
        // the home tab's "Songs" entry, with the link the shipped seed gives it
        ActivityController<MainActivity> home = StandIn.home();
        View homeRoot = home.get().findViewById(android.R.id.content);
        awaitTexts(homeRoot, "Word cards");
        rowOf(homeRoot, "Songs").performClick();
        // Read from the application shadow because the home entry starts its screen from the app
        // context, not from the activity.
        Intent intent = shadowOf(AppContext.getInstance()).getNextStartedActivity();
        // Settles outstanding replies before destroying the home screen, so none of them reach a
        // destroyed activity.
        StandIn.settle();
        home.pause().stop().destroy();
        assertEquals("歌曲", intent.getStringExtra("title"));
        ShowMaterialListActivity list = Robolectric.buildActivity(ShowMaterialListActivity.class, intent).setup().get();
        awaitTexts(list.findViewById(android.R.id.content), "Animal songs", "Rainbow song");
        ShowMaterialListActivity folder = Robolectric.buildActivity(ShowMaterialListActivity.class,
                open(list, "Animal songs")).setup().get();
        awaitTexts(folder.findViewById(android.R.id.content), "Duck song", "Lion song");

        folder.findViewById(R.id.toolbar_right_img).performClick();
        Intent searchIntent = shadowOf(folder).getNextStartedActivity();
        // The folder search carries the folder id and its treasure list id, which limits the
        // results to that folder.
        assertEquals("t21", searchIntent.getStringExtra("dirid"));
        assertEquals("2", searchIntent.getStringExtra("cloudid")); // the folder keeps its treasure list
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        android.widget.EditText box = search.findViewById(R.id.edit_content_tv);
        box.setText("duck");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        awaitTexts(search.findViewById(android.R.id.content), "Duck song");
        // The folder's other song is absent, so the search stays inside the folder.
        assertNull(findText(search.findViewById(android.R.id.content), "Lion song"));

        // A found song keeps the search results as its play list, also when reopened from the floating player.
        Intent audio = MediaTestSupport.open(search, "Duck song");
        // The issearch flag marks the search results as the play list. The floating player checks
        // that it is kept after the player screen is destroyed and reopened from there.
        assertTrue(audio.getBooleanExtra("issearch", false));
        Robolectric.buildActivity(com.ixnolia.app.player.view.AudioPlayerActivity.class, audio).setup().pause().stop().destroy();
        assertTrue(MediaTestSupport.tapFloatingPlayer().getBooleanExtra("issearch", false));
    }

    @Test
    public void weeksOfAClassNotTheTeachersShowTheError() throws Exception {
        StandIn.logIn();
        Intent intent = new Intent(AppContext.getInstance(), LeaningInfortionActivity.class);
        intent.putExtra("leveId", "1");
        // Class 99 is not one of the teacher's classes, so the server refuses the week list.
        intent.putExtra("classId", "99");
        final LeaningInfortionActivity weeks = Robolectric.buildActivity(LeaningInfortionActivity.class, intent).setup().get();
        final com.ixnolia.app.ui.empty.EmptyLayout error = weeks.findViewById(R.id.error_layout);
        StandIn.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test passes once the empty layout switches to error state 1.
                return error.getErrorState() == 1;
            }
        });
    }
}
