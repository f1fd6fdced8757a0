/*
 * Robolectric tests of ECChatActivity and its ChatFragment. Each test opens the chat with fid,
 * type and name extras, then acts on the views or the fragment. Results are checked in the
 * hyphenate chat client's conversations, in Realm, in server replies read through ApiService and
 * in the dialogs and files produced. Type 1 opens a one-to-one chat and type 2 a class group chat.
 * Server-backed steps are waited out with StandIn.await while the main looper clock is advanced.
 */
package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.RecallFailRealmBean;
import com.ixnolia.app.dialog.ShareDialog;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.RealmBean;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.view.fragment.ChatFragment;
import com.ixnolia.app.R;

import io.realm.Realm;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The chat screen: what a sent message carries, and the unsent text kept as a draft on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ECChatActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /**
     * Runs before every test and saves a teacher user with token, name, teacher id and sex.
     * Several tests then call StandIn.logIn() as well.
     */
    @Before
    public void logIn() {
        User user = new User();
        user.setAccesstoken("token-1");
        user.setName("t001");
        user.setTeacherId("7");
        user.setTeacher_name("Ms Li");
        user.setSex("2");
        AppContext.getInstance().saveLoggedInUser(user);
    }

    /**
     * Opens the chat with a fixed class id "c12" and title. The main looper is idled so the
     * fragment's posted setup has run before the caller looks for views.
     */
    private static ECChatActivity open(String fid, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECChatActivity.class)
                .putExtra("fid", fid).putExtra("type", type).putExtra("classId", "c12")
                .putExtra("toUserName", "Class 12");
        ECChatActivity activity = Robolectric.buildActivity(ECChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search that returns the first view of the given type. When text is non-null, the
     * view is cast to Button, so a text may only be passed with Button or a subclass; EditText is
     * looked up with null.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void back(ECChatActivity activity) {
        // Calls the activity's own key handler directly with a back key-down event, so its leaving
        // logic runs without going through the window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static RealmBean draftOf(String fid) {
        // The draft row is the RealmBean whose userid is the chat id. findFirst gives null when no
        // row exists, so callers need one to be stored first.
        return Realm.getDefaultInstance().where(RealmBean.class).equalTo("userid", fid).findFirst();
    }

    @Test
    public void textSentToClassGroupIsStoredWithSenderAndClass() throws Exception {
        ECChatActivity activity = open("group-c12", 2);
        View root = activity.findViewById(android.R.id.content);
        find(root, EditText.class, null).setText("Homework is on page 5");
        // The send happens without idling the looper, so the assertions below expect the message
        // stored with SUCCESS status by the time performClick returns.
        find(root, Button.class, "发送").performClick();

        EMMessage sent = EMClient.getInstance().chatManager().getConversation("group-c12").getLastMessage();
        assertEquals("Homework is on page 5", ((EMTextMessageBody) sent.getBody()).getMessage());
        // Type 2 must produce a group chat message.
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        // Each extra attribute must carry the logged-in user and chat details: name t001, teacher
        // name, class id c12 and the chat id as to_id.
        assertEquals("1", sent.getStringAttribute("user_type"));
        assertEquals("t001", sent.getStringAttribute("from_id"));
        assertEquals("Ms Li", sent.getStringAttribute("fromUserName"));
        assertEquals("c12", sent.getStringAttribute("clsId"));
        assertEquals("group-c12", sent.getStringAttribute("to_id"));
    }

    @Test
    public void unsentTextIsKeptAsDraftAndBlankedWhenLeftEmpty() {
        ECChatActivity activity = open("parent-88", 1);
        find(activity.findViewById(android.R.id.content), EditText.class, null).setText("See you tomorrow");
        back(activity);
        assertTrue(activity.isFinishing());
        // The unsent text is kept in the RealmBean's username field.
        assertEquals("See you tomorrow", draftOf("parent-88").getUsername());

        // leaving again with nothing typed blanks the stored draft instead of adding a row
        back(open("parent-88", 1));
        assertEquals("", draftOf("parent-88").getUsername());
        // The second leave must update the existing row, so exactly one row for the id remains.
        assertEquals(1, Realm.getDefaultInstance().where(RealmBean.class).equalTo("userid", "parent-88").findAll().size());
    }

    @Test
    public void pullingDownFetchesTheParentChatHistoryFromTheServer() throws Exception {
        StandIn.logIn();
        // as the weekly comment's avatar opens the chat with a parent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECChatActivity.class)
                .putExtra("fid", "s1001").putExtra("toUserName", "Amy's mum").putExtra("type", 1);
        ECChatActivity activity = Robolectric.buildActivity(ECChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.id_content);

        // what the pull-down asks for once the local store has nothing older
        chat.getPrivateChatHistory("s1001", String.valueOf(System.currentTimeMillis()));
        final View root = activity.findViewById(android.R.id.content);
        StandIn.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check advances the main looper clock 200 ms, so delayed UI work from the
                // server reply gets to run.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return DynmicListActivityTest.findText(root, "Yes, by Friday evening") != null;
            }
        });
        // both records are kept in the conversation; the teacher's own one is shown as sent
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("s1001");
        // Both fetched records are stored, and the last one (m2) is marked as sent by this user.
        assertEquals(2, conversation.getAllMsgCount());
        EMMessage last = conversation.getLastMessage();
        assertEquals("m2", last.getMsgId());
        assertEquals(EMMessage.Direct.SEND, last.direct());
    }

    @Test
    public void classGroupChatFetchesItsHistoryAndItsClassButtonOpensTheGroup() throws Exception {
        StandIn.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECChatActivity.class)
                .putExtra("fid", "g11").putExtra("classId", "11").putExtra("toUserName", "Sunflower Class").putExtra("type", 2);
        ECChatActivity activity = Robolectric.buildActivity(ECChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.id_content);

        // The group history is asked for by class id "11", while the conversation below is keyed
        // by the chat id "g11".
        chat.getGroupChatHistory("11", String.valueOf(System.currentTimeMillis()));
        final View root = activity.findViewById(android.R.id.content);
        StandIn.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return DynmicListActivityTest.findText(root, "Welcome to the Sunflower Class group") != null;
            }
        });
        assertEquals(EMMessage.ChatType.GroupChat, EMClient.getInstance().chatManager().getConversation("g11").getLastMessage().getChatType());

        // The toolbar's right-hand image must open GroupDetailActivity carrying both the group id
        // and the class id.
        activity.findViewById(R.id.toolbar_right_img).performClick();
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("g11", group.getStringExtra("groupId"));
        assertEquals("11", group.getStringExtra("classId"));
    }

    /** The server's history of the teacher's chat with account, as chattingRecords_chat answers it. */
    private static String serverHistory(android.app.Activity tag, String account) throws Exception {
        // The end time is one second ahead of now, so a message sent just before is inside the
        // range; up to 20 records are asked for. Callers only search the reply text for a message
        // id.
        return StandIn.reply(callback -> ApiService.getChatRecords(tag, account, String.valueOf(System.currentTimeMillis() + 1000), 20, callback));
    }

    /** Long-presses the bubble showing text and taps item in the message menu that opens. */
    private static void menu(View root, String text, String item) {
        DynmicListActivityTest.findText(root, text).performLongClick();
        // The long-press menu is the application's latest popup window, whose content is a
        // ListView of item strings.
        android.widget.ListView items = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                // Clicks by position with no row view, using the position as the id too.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when the menu lacks the item.
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void aSentTextReachesTheServerHistoryAndIsRecalledThere() throws Exception {
        StandIn.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECChatActivity.class)
                .putExtra("fid", "s1001").putExtra("toUserName", "Amy's mum").putExtra("type", 1);
        final ECChatActivity activity = Robolectric.buildActivity(ECChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final View root = activity.findViewById(android.R.id.content);
        find(root, EditText.class, null).setText("Please bring the cards back");
        find(root, Button.class, "发送").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sent message's id is taken from the conversation, then looked for in the server's
        // raw history reply.
        final String id = EMClient.getInstance().chatManager().getConversation("s1001").getLastMessage().getMsgId();
        assertTrue(serverHistory(activity, "s1001").contains(id));

        // within two minutes the menu offers the recall; the message becomes the recall notice
        menu(root, "Please bring the cards back", "撤回");
        StandIn.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                // Waits for both effects: the recall notice in the chat and the id gone from the
                // server history.
                return DynmicListActivityTest.findText(root, "你撤回了一条消息") != null
                        && !serverHistory(activity, "s1001").contains(id);
            }
        });
        StandIn.settle();
        // the server took it back: no id is kept to be recalled again
        assertEquals(0, Realm.getDefaultInstance().where(RecallFailRealmBean.class).findAll().size());
    }

    @Test
    public void aParentsVoiceIsUploadedMadeAnMp3AndShared() throws Exception {
        StandIn.logIn();
        // the share dialog reads the page addresses that the app's start loads
        StandIn.startHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECChatActivity.class)
                .putExtra("fid", "s1002").putExtra("toUserName", "Ben's dad").putExtra("type", 1);
        ECChatActivity activity = Robolectric.buildActivity(ECChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.id_content);
        // the pull-down's server history brings the voice clip, which is downloaded
        chat.getPrivateChatHistory("s1002", String.valueOf(System.currentTimeMillis()));
        final View root = activity.findViewById(android.R.id.content);
        StandIn.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation("s1002");
                // The wait also needs the voice body's local file to exist with content, so the
                // clip is downloaded before the menu is used.
                return DynmicListActivityTest.findText(root, "[语音]") != null && new java.io.File(
                        ((EMVoiceMessageBody) conversation.getLastMessage().getBody()).getLocalUrl()).length() > 0;
            }
        });
        menu(root, "[语音]", "分享");
        StandIn.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return ShadowDialog.getLatestDialog() instanceof ShareDialog;
            }
        });
        // the clip was uploaded under upload/easemob/ and the server made it an mp3, whose url is shared
        java.lang.reflect.Field field = ShareDialog.class.getDeclaredField("shareUrl");
        field.setAccessible(true);
        String shared = (String) field.get(ShadowDialog.getLatestDialog());
        // Two runs of four digits must follow upload/easemob/ in the path, and the name must end
        // in .mp3.
        assertTrue(shared, shared.matches(".*/upload/easemob/\\d{4}/\\d{4}/.*\\.mp3"));
        byte[] mp3 = ((java.net.HttpURLConnection) new java.net.URL(shared).openConnection()).getInputStream().readAllBytes();
        // The first two bytes must be 0xFF 0xFB, an MPEG-1 Layer III frame header with no CRC.
        assertEquals(0xFF, mp3[0] & 0xFF);
        assertEquals(0xFB, mp3[1] & 0xFF);
        // two seconds of sound: 77 frames of 1152 samples at 44.1 kHz
        assertEquals(77 * 417, mp3.length);
        StandIn.settle();
    }

    @Test
    public void aParentsVideoAlreadyOnThePhoneIsSavedIntoTheGallery() throws Exception {
        StandIn.logIn();
        // a video the parent sent, already downloaded to the phone
        java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip_s1003.mp4");
        // Four bytes are enough here: the test only checks that the file is copied, not that it
        // plays.
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.VIDEO);
        message.addBody(new com.hyphenate.chat.EMVideoMessageBody(video.getPath(), "", 3, 4));
        message.setFrom("s1003");
        message.setAttribute("user_type", "2");
        // Saved before the chat opens, so the chat shows it on first load.
        EMClient.getInstance().chatManager().saveMessage(message);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECChatActivity.class)
                .putExtra("fid", "s1003").putExtra("toUserName", "Cat's mum").putExtra("type", 1);
        ECChatActivity activity = Robolectric.buildActivity(ECChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        menu(activity.findViewById(android.R.id.content), "[视频]", "保存");
        // Saving must put a file of the same name into the public DCIM directory.
        assertTrue(new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), video.getName()).isFile());
    }
}
