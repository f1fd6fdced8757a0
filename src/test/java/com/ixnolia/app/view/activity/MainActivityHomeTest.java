package com.ixnolia.app.view.activity;

import static com.ixnolia.app.StandIn.findText;
import static com.ixnolia.app.StandIn.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** The home tab: banners and strips (a quality class opens its page), the signed-in teacher's classes in the grid, and a class tile opens its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MainActivityHomeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Before
    public void router() {
        StandIn.rebindRouter();
    }

    @Test
    public void classGridShowsTheTeachersClassesAndATileOpensTheClassMenu() throws Exception {
        logIn();
        ActivityController<MainActivity> controller = StandIn.home();
        final MainActivity activity = controller.get();
        final View root = activity.findViewById(android.R.id.content);
        // index_topPic: two slides with their counter, and the first treasure entry
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(root, "1/2") != null && findText(root, "Word cards") != null
                        && findText(root, "Phonics in play") != null;
            }
        });
        // the quality-class entry opens its page through the router
        ((View) findText(root, "Phonics in play").getParent()).performClick();
        Intent page = TeacherSession.nextScreen();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(StandIn.url() + "/h5/quality_phonics", page.getStringExtra("url"));
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the tiles sit below the banners; scroll to them as a user does
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return findText(root, "Sunflower Class") != null && findText(root, "Maple Class") != null;
            }
        });

        // the tile is the grid's child holding the name
        View tile = findText(root, "Maple Class");
        while (!(tile.getParent() instanceof RecyclerView)) {
            tile = (View) tile.getParent();
        }
        tile.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LevelContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("classId"));
        assertEquals("2", next.getStringExtra("leveId"));
        StandIn.settle();
        controller.pause().stop().destroy();
    }
}
