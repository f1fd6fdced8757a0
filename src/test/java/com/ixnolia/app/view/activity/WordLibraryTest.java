/*
 * Walks the word library screens under Robolectric; each one is reached from the one before by
 * tapping a row and following the started intent with CourseScreens.follow. libraryHome() routes
 * "/blxk/treasure/words" through UrlRouter to WordTypeActivity and waits for its rows. From there
 * class words lead through levels and weeks, and exam words through nested WordExamListActivity
 * screens, both ending in a WordDetailActivity start carrying a cate_id. The last test opens the
 * word cards directly and checks that their audio is downloaded to AppContext.wordDir and the
 * first word is played.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.CourseScreens.await;
import static com.ixnolia.app.view.activity.CourseScreens.awaitText;
import static com.ixnolia.app.StandIn.findText;
import static com.ixnolia.app.view.activity.CourseScreens.root;
import static com.ixnolia.app.view.activity.CourseScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.UrlRouter;
import com.ixnolia.app.util.AudioPlayer2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Before
    public void router() {
        // Robolectric gives each test a fresh application, so the router is bound again before
        // each one.
        StandIn.rebindRouter();
    }

    /** The library home as the home tab's word strip routes to it. */
    private static WordTypeActivity libraryHome() throws Exception {
        UrlRouter router = UrlRouter.getInstance();
        // The path and query are split from the same address by the router's own helpers, and the
        // activity it starts is read back from the shadow application.
        router.routeUrl(router.getPath("/blxk/treasure/words"), router.getQuery("/blxk/treasure/words"), "", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WordTypeActivity.class.getName(), intent.getComponent().getClassName());
        WordTypeActivity home = Robolectric.buildActivity(WordTypeActivity.class, intent).setup().get();
        // Waiting for "Exam words" makes sure the category rows are bound before a caller taps
        // one.
        awaitText(home, "Exam words");
        return home;
    }

    @Test
    public void classWordsListLevelsAndTheirWeeksAndAWeekOpensItsWordCards() throws Exception {
        StandIn.logIn();
        WordTypeActivity home = libraryHome();
        tapRow(home, "Class words");
        WordLevelListActivity levels = CourseScreens.follow(home, WordLevelListActivity.class);
        // The class-words row passes words_type 1 to the level list.
        assertEquals(1, levels.getIntent().getIntExtra("words_type", 0));
        awaitText(levels, "Mover");
        tapRow(levels, "Starter");
        WordWeekListActivity weeks = CourseScreens.follow(levels, WordWeekListActivity.class);
        awaitText(weeks, "Week 2 Pets");
        tapRow(weeks, "Week 1 Fruit");
        Intent cards = shadowOf(weeks).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), cards.getComponent().getClassName());
        // Tapping "Week 1 Fruit" passes its category id "101", as a string, to the word cards.
        assertEquals("101", cards.getStringExtra("cate_id"));
    }

    @Test
    public void examWordsNestTheirCataloguesAndALeafOpensItsWordCards() throws Exception {
        StandIn.logIn();
        WordTypeActivity home = libraryHome();
        tapRow(home, "Exam words");
        WordExamListActivity top = CourseScreens.follow(home, WordExamListActivity.class);
        awaitText(top, "Cambridge YLE");
        tapRow(top, "Cambridge YLE");
        WordExamListActivity units = CourseScreens.follow(top, WordExamListActivity.class);
        // The exam list opens another WordExamListActivity one level down, with the tapped
        // catalogue's id 201 as examWordId.
        assertEquals(201, units.getIntent().getIntExtra("examWordId", -1));
        awaitText(units, "Starters Unit 2");
        tapRow(units, "Starters Unit 1");
        Intent cards = shadowOf(units).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("202", cards.getStringExtra("cate_id"));
    }

    @Test
    public void wordCardsShowTheWordsAndPlayTheFirstWordsDownloadedAudio() throws Exception {
        StandIn.logIn();
        String url = StandIn.url() + "/course/words/1.wav";
        String local = "file://" + AppContext.getInstance().wordDir + "1.wav";
        // MediaInfo(600000, 0) gives a ten-minute duration and no preparation delay; both the
        // remote url and the downloaded local path are registered because either may be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Intent intent = new Intent().putExtra("cate_id", "101").putExtra("title", "Week 1 Fruit");
        WordDetailActivity cards = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        awaitText(cards, "apple");
        assertNotNull(findText(root(cards), "香蕉"));
        final File audio = new File(AppContext.getInstance().wordDir, "1.wav");
        // A file longer than 44 bytes holds more than a WAV header, so this waits until both word
        // files hold audio data.
        await(() -> audio.length() > 44 && new File(AppContext.getInstance().wordDir, "2.wav").length() > 44);
        // Once AudioPlayer2 reports playing, its current path must be the first word's remote or
        // local source.
        await(() -> AudioPlayer2.getInstance().playing);
        String played = AudioPlayer2.getInstance().currentPath;
        assertEquals(true, played.equals(url) || played.equals(local));
    }
}
