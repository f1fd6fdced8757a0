/*
 * Drives the main screen's find tab under Robolectric and checks where each tap leads. The server
 * url comes from StandIn.url() once per class, and StandIn.rebindRouter() runs before every test.
 * The single test logs in, opens home, switches to the find tab and waits for the nav and grammar
 * rows to load. It then taps a nav row, a grammar class row and the grammar "more" button in turn,
 * reading the intent each tap starts. Last, it builds OpenClassActivity from the "more" intent to
 * check its level header, its filtered list and a card tap.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.ActionActivityTest.row;
import static com.ixnolia.app.StandIn.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The find tab: a nav entry routes its url, class rows open their page, "more" lists the default level's classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class OpenClassTest {

    /**
     * Base url of the server, kept so expected page urls can be built from it, e.g. server +
     * "/h5/openclass/1".
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.url();
    }

    @Before
    public void router() {
        StandIn.rebindRouter();
    }

    @Test
    public void findTabClassesOpenTheirPagesAndMoreListsTheDefaultLevel() throws Exception {
        StandIn.logIn();
        ActivityController<MainActivity> main = StandIn.home();
        MainActivity activity = main.get();
        activity.findViewById(R.id.tab_find).performClick();
        final View root = activity.findViewById(android.R.id.content);
        // reversalClassroom_slide, _nav, then _roomList: the grammar classes show their levels
        StandIn.await(() -> findText(root, "Activities") != null && findText(root, "Starter") != null);

        // a nav entry routes its url: blxk/activities opens the activities list
        row(root, "Activities").performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // starts that follow; this one is read from the application's shadow, not the activity's.
        assertEquals(ActionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Class rows are searched inside grammar_class_layout, so the tap hits that section's
        // "Starter" row and not another view with the same text elsewhere on the tab.
        View grammar = activity.findViewById(R.id.grammar_class_layout);
        row(grammar, "Starter").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The class page opens in WebViewActivity with a url made of the server url and the
        // class's h5 path.
        assertEquals(server + "/h5/openclass/1", page.getStringExtra("url"));

        grammar.findViewById(R.id.btn_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenClassActivity.class.getName(), more.getComponent().getClassName());
        // The default 0 passed to getIntExtra makes a missing "type" extra fail the check instead
        // of matching by chance.
        assertEquals(1, more.getIntExtra("type", 0));

        ActivityController<OpenClassActivity> controller = Robolectric.buildActivity(OpenClassActivity.class, more).setup();
        final OpenClassActivity openClass = controller.get();
        final View list = openClass.findViewById(android.R.id.content);
        StandIn.await(() -> findText(list, "Grammar: plurals") != null);
        // The list opened with type 1 shows "Starter" in its level header, and "Grammar: past
        // tense" must not be among its cards.
        assertEquals("Starter", ((TextView) openClass.findViewById(R.id.myclass_level_tv)).getText().toString());
        assertNull(findText(list, "Grammar: past tense"));
        View card = findText(list, "Grammar: plurals");
        // Climbs from the matched text to its ancestor with id oc_item_layout, the card that is
        // tapped; the loop relies on such an ancestor existing.
        while (card.getId() != R.id.oc_item_layout) {
            card = (View) card.getParent();
        }
        card.performClick();
        assertEquals(server + "/h5/openclass/1", shadowOf(openClass).getNextStartedActivity().getStringExtra("url"));
        StandIn.settle();
        // Both activities go through pause, stop and destroy in lifecycle order, after
        // StandIn.settle() has run.
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}
