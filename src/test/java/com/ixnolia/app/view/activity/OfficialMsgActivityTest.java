package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.MessageTabTest.findText;
import static com.ixnolia.app.view.activity.MessageTabTest.reply;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.util2.JsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Official notices and messages: both lists from the server, and the messages tab marks them read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class OfficialMsgActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Test
    public void noticesAndMessagesAreListedAndShowingMessagesReadsThemAll() throws Exception {
        MessageTabTest.logIn();
        ActivityController<OfficialMsgActivity> controller = Robolectric.buildActivity(OfficialMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfficialMsgActivity.class)).setup();
        OfficialMsgActivity activity = controller.get();
        final View root = activity.findViewById(android.R.id.content);
        // official_notice on the first tab, official_lists on the second (kept alive beside it)
        StandIn.await(() -> findText(root, "Term starts on Monday") != null && findText(root, "New picture books") != null);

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
