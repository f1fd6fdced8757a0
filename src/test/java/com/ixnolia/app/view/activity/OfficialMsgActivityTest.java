package com.ixnolia.app.view.activity;

import static com.ixnolia.app.StandIn.findText;
import static com.ixnolia.app.view.activity.ActionActivityTest.row;
import static com.ixnolia.app.StandIn.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.util2.JsonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Official notices and messages: both lists from the server, their search icons, items open their pages, the messages tab marks them read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class OfficialMsgActivityTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.url();
    }

    @Before
    public void router() {
        StandIn.rebindRouter();
    }

    /** The search icon of the list that shows text. */
    private static View searchIcon(View root, String text) {
        View list = findText(root, text);
        while (list.findViewById(R.id.search_imv) == null) {
            list = (View) list.getParent();
        }
        return list.findViewById(R.id.search_imv);
    }

    @Test
    public void noticesAndMessagesAreListedAndShowingMessagesReadsThemAll() throws Exception {
        StandIn.logIn();
        ActivityController<OfficialMsgActivity> controller = Robolectric.buildActivity(OfficialMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfficialMsgActivity.class)).setup();
        OfficialMsgActivity activity = controller.get();
        final View root = activity.findViewById(android.R.id.content);
        // official_notice on the first tab, official_lists on the second (kept alive beside it)
        StandIn.await(() -> findText(root, "Term starts on Monday") != null && findText(root, "New picture books") != null);
        // each list's search icon shows and opens the search screen
        for (String item : new String[]{"Term starts on Monday", "New picture books"}) {
            View search = searchIcon(root, item);
            assertTrue(search.isShown() && search.getWidth() > 0 && search.getHeight() > 0);
            search.performClick();
            assertEquals(SearchActivity.class.getName(), TeacherSession.nextScreen().getComponent().getClassName());
        }

        // a notice opens its page in the web view, which reports it read when left (official_noticeread)
        row(root, "Term starts on Monday").performClick();
        Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(server + "/h5/notice?id=1", notice.getStringExtra("url"));
        assertEquals("1", notice.getStringExtra("id"));
        // a message is marked read (official_read) and opens its page
        row(root, "Holiday timetable").performClick();
        Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server + "/h5/news/4", news.getStringExtra("url"));
        assertEquals("Holiday timetable", news.getStringExtra("title"));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        StandIn.await(() -> {
            try {
                return JsonUtils.parseMessageUnRead(reply(cb -> ApiService.getUnreadCount(cb))).getOfficial_news() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        controller.pause().stop().destroy();
    }
}
