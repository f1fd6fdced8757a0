/*
 * Checks MainActivity's message tab against both the chat SDK's local store and the server. A
 * received group message is saved locally before the home screen starts, so the tab lists it as a
 * class chat's last message. The unread counts are fetched once through ApiService to know what
 * the official badge should show. The test then taps a chat row and the official and homework
 * entries, and reads a homework notice to see its count drop on return. It logs out of EMClient at
 * the end.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.StandIn.findText;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.StandIn.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.MessageUnReadBean;
import com.ixnolia.app.util2.JsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The message tab: class chats with their last message and unread count, and the unread entries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MessageTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Test
    public void messageTabShowsClassChatsAndCountsAndOpensThem() throws Exception {
        logIn();
        // a parent's message arrives in the Maple Class group
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody("See you tomorrow"));
        message.setFrom("s1003");
        // g12 is Maple Class's group, as the chat intent later confirms with fid g12 and classId
        // 12.
        message.setTo("g12");
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setMsgId("msg-tab-1");
        message.setMsgTime(System.currentTimeMillis());
        // saveMessage only stores the message locally without sending it, so the tab reads it as
        // an unread received message.
        EMClient.getInstance().chatManager().saveMessage(message);
        // The counts are fetched here, so the expected badge follows whatever the server returns
        // instead of a fixed number.
        MessageUnReadBean unread = JsonUtils.parseMessageUnRead(reply(cb -> ApiService.getUnreadCount(cb)));

        ActivityController<MainActivity> controller = StandIn.home();
        final MainActivity activity = controller.get();
        activity.findViewById(R.id.tab_msg).performClick();
        final View root = activity.findViewById(android.R.id.content);
        StandIn.await(() -> findText(root, "Sunflower Class") != null && findText(root, "See you tomorrow") != null);
        // The official badge is the sum of official news and official notices; for example, 2 news
        // and 1 notice must read as 3.
        final String official = String.valueOf(unread.getOfficial_news() + unread.getOfficial_notice());
        StandIn.await(() -> official.equals(((TextView) activity.findViewById(R.id.msg_official_count)).getText().toString()));

        View row = findText(root, "Maple Class");
        // The loop climbs from the name text to the RecyclerView's direct child, so the row's own
        // views, such as its red circle, can be looked up.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        // The one saved message makes Maple Class's unread circle read 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.official_red_circle)).getText().toString());
        row.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ECChatActivity.class.getName(), chat.getComponent().getClassName());
        // A group chat opens with type 2, the group id as fid, and the class id as a string.
        assertEquals(2, chat.getIntExtra("type", 0));
        assertEquals("g12", chat.getStringExtra("fid"));
        assertEquals("12", chat.getStringExtra("classId"));

        activity.findViewById(R.id.msg_official_layout).performClick();
        assertEquals(OfficialMsgActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.msg_work_layout).performClick();
        Intent notices = shadowOf(activity).getNextStartedActivity();
        assertNotNull(notices);
        assertEquals(HomeWorkReplyActivity.class.getName(), notices.getComponent().getClassName());
        // the teacher reads the seed's unread homework notice and comes back: the count goes down
        assertEquals("1", ((TextView) activity.findViewById(R.id.msg_work_count)).getText().toString());
        // Running the homework screen through setup loads the notice, and settling lets its
        // requests finish before the screen is destroyed.
        ActivityController<HomeWorkReplyActivity> read = Robolectric.buildActivity(HomeWorkReplyActivity.class, notices).setup();
        StandIn.settle();
        read.pause().stop().destroy();
        // Restarting and resuming the home screen brings it back to the foreground, and the
        // homework count must then read 0 instead of the earlier 1.
        controller.pause().stop().restart().resume();
        StandIn.await(() -> "0".equals(((TextView) activity.findViewById(R.id.msg_work_count)).getText().toString()));
        StandIn.settle();
        controller.pause().stop().destroy();
        // logout(true) ends the SDK session that the saved message belonged to.
        EMClient.getInstance().logout(true);
    }
}
