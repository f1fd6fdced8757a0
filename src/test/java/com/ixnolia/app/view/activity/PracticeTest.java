/*
 * Walks a class's practice screens: from the class menu's practice tile to the weeks, a week's
 * practices and one practice's answer analysis. The analysis test builds the screen directly with
 * an evaluation id, checks the first question's stem and choices, opens its picture in the image
 * viewer, then moves to the next question and opens its video in the player. A tall screen makes
 * all of a page's views laid out, so clickable() can find them by depth-first search. A last test
 * checks that a week with no practices shows the no-data state.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.CourseScreens.awaitText;
import static com.ixnolia.app.StandIn.findText;
import static com.ixnolia.app.view.activity.CourseScreens.follow;
import static com.ixnolia.app.view.activity.CourseScreens.root;
import static com.ixnolia.app.view.activity.CourseScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.ui.empty.EmptyLayout;

import net.moyokoo.diooto.ImageActivity;
import net.moyokoo.diooto.config.DiootoConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Practice of a class: its weeks, a week's practices and a practice's answer analysis. */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that a page's stems and choices all fit
@Config(application = AppContext.class, qualifiers = "w360dp-h1600dp")
public class PracticeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /** The first view with the id that takes clicks, depth first. */
    private static View clickable(View view, int id) {
        // Both the id and a click listener are required, so a view with the id but no listener is
        // passed over and its children are searched.
        if (view.getId() == id && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order and the first match wins; null comes back when no
            // view in the tree matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void classMenuOpensThePracticeWeeksAndAWeeksPractices() throws Exception {
        StandIn.logIn();
        Intent menu = new Intent().putExtra("classId", "11").putExtra("leveId", "1").putExtra("levelName", "Level 1");
        LevelContentActivity levels = Robolectric.buildActivity(LevelContentActivity.class, menu).setup().get();
        // The practice tile opens the weeks; waiting for week 2 makes sure the list loaded before
        // week 1 is tapped.
        levels.findViewById(R.id.practice_content_img).performClick();
        LevelEvaluatingActivity weeks = follow(levels, LevelEvaluatingActivity.class);
        awaitText(weeks, "Week 2 Practice");
        tapRow(weeks, "Week 1 Practice");
        LevelEvaluationListActivity practices = follow(weeks, LevelEvaluationListActivity.class);
        awaitText(practices, "Animals quiz");

        tapRow(practices, "Animals quiz");
        PracticeAnalysisActivity analysis = follow(practices, PracticeAnalysisActivity.class);
        // The practice's id reaches the analysis screen as the string "701".
        assertEquals("701", analysis.getIntent().getStringExtra("evaluationId"));
        awaitText(analysis, "Which one is a cat?");
    }

    @Test
    public void analysisPagesShowStemsAndChoicesAndOpenTheirImagesAndVideos() throws Exception {
        StandIn.logIn();
        Intent intent = new Intent().putExtra("title", "Animals quiz").putExtra("evaluationId", "701");
        PracticeAnalysisActivity analysis = Robolectric.buildActivity(PracticeAnalysisActivity.class, intent).setup().get();
        // "1/2" is the page counter: first of the practice's two questions.
        awaitText(analysis, "1/2");
        assertNotNull(findText(root(analysis), "B. cat"));

        // the stem's picture opens in the image viewer
        ViewGroup pager = analysis.findViewById(R.id.viewpager);
        // Only the pager's first child is searched for the stem picture.
        clickable(pager.getChildAt(0), R.id.img_imv).performClick();
        Intent viewer = shadowOf(analysis).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        DiootoConfig config = viewer.getParcelableExtra("diooto_config");
        // The viewer receives the picture's full url through its DiootoConfig extra, not a local
        // path.
        assertEquals(StandIn.url() + "/course/eval/701_1.png", config.images.get(0).getUrl());

        // next question: its video stem opens in the plain player
        findText(root(analysis), "下一题").performClick();
        // Waiting for the next stem's text makes sure the pager has moved before the video view is
        // searched.
        awaitText(analysis, "Watch and choose");
        // The whole pager is searched this time, because the second page can sit in any child.
        clickable(pager, R.id.video_imv).performClick();
        Intent player = shadowOf(analysis).getNextStartedActivity();
        assertEquals(com.hyphenate.easeui.ui.VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the video's server url under the "localpath" key.
        assertEquals(StandIn.url() + "/course/eval/701_2.mp4", player.getStringExtra("localpath"));
    }

    @Test
    public void aWeekWithoutPracticesShowsTheEmptyState() throws Exception {
        StandIn.logIn();
        // Week 2 has no practices on the server, so the list ends in the NODATA state rather than
        // an error.
        Intent intent = new Intent().putExtra("classId", "11").putExtra("leveId", "1").putExtra("name", "Week 2 Practice").putExtra("week", "2");
        LevelEvaluationListActivity practices = Robolectric.buildActivity(LevelEvaluationListActivity.class, intent).setup().get();
        final EmptyLayout state = practices.findViewById(R.id.error_layout);
        CourseScreens.await(() -> state.getErrorState() == EmptyLayout.NODATA);
    }
}
