package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.CourseScreens.await;
import static com.ixnolia.app.view.activity.CourseScreens.awaitText;
import static com.ixnolia.app.view.activity.CourseScreens.findText;
import static com.ixnolia.app.view.activity.CourseScreens.root;
import static com.ixnolia.app.view.activity.CourseScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.util.AudioPlayer2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The word library: its categories, levels and their weeks, exam catalogues, and the word cards with their audio. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class WordLibraryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Test
    public void libraryHomeListsTheWordCategories() throws Exception {
        CourseScreens.logIn();
        WordTypeActivity home = Robolectric.buildActivity(WordTypeActivity.class).setup().get();
        awaitText(home, "Class words");
        assertNotNull(findText(root(home), "Exam words"));
    }

    @Test
    public void aLevelListsItsWeeksAndAWeekOpensItsWordCards() throws Exception {
        CourseScreens.logIn();
        // as the library home's category of type 1 routes to it
        Intent intent = new Intent().putExtra("words_type", 1).putExtra("isMyWordsRecording", false).putExtra("title", "Class words");
        WordLevelListActivity levels = Robolectric.buildActivity(WordLevelListActivity.class, intent).setup().get();
        awaitText(levels, "Mover");
        tapRow(levels, "Starter");
        WordWeekListActivity weeks = CourseScreens.follow(levels, WordWeekListActivity.class);
        awaitText(weeks, "Week 2 Pets");
        tapRow(weeks, "Week 1 Fruit");
        Intent cards = shadowOf(weeks).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("101", cards.getStringExtra("cate_id"));
    }

    @Test
    public void anExamCatalogueListsItsChildrenAndALeafOpensItsWordCards() throws Exception {
        CourseScreens.logIn();
        Intent intent = new Intent().putExtra("words_type", 2).putExtra("title", "Exam words");
        WordExamListActivity top = Robolectric.buildActivity(WordExamListActivity.class, intent).setup().get();
        awaitText(top, "Cambridge YLE");
        // as a catalogue with sub-catalogues routes to this screen again
        intent = new Intent().putExtra("words_type", 2).putExtra("examWordId", 201).putExtra("title", "Cambridge YLE");
        WordExamListActivity units = Robolectric.buildActivity(WordExamListActivity.class, intent).setup().get();
        awaitText(units, "Starters Unit 2");
        tapRow(units, "Starters Unit 1");
        Intent cards = shadowOf(units).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("202", cards.getStringExtra("cate_id"));
    }

    @Test
    public void wordCardsShowTheWordsAndPlayTheFirstWordsDownloadedAudio() throws Exception {
        CourseScreens.logIn();
        String url = StandIn.url() + "/course/words/1.wav";
        String local = "file://" + AppContext.getInstance().wordDir + "1.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Intent intent = new Intent().putExtra("cate_id", "101").putExtra("title", "Week 1 Fruit");
        WordDetailActivity cards = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        awaitText(cards, "apple");
        assertNotNull(findText(root(cards), "香蕉"));
        final File audio = new File(AppContext.getInstance().wordDir, "1.wav");
        await(() -> audio.length() > 44 && new File(AppContext.getInstance().wordDir, "2.wav").length() > 44);
        await(() -> AudioPlayer2.getInstance().playing);
        String played = AudioPlayer2.getInstance().currentPath;
        assertEquals(true, played.equals(url) || played.equals(local));
    }
}
