/*
 * Checks how MainActivity reacts to chat disconnects that EMClient reports. connected() logs the
 * app in through StandIn, opens the home screen and checks that the chat user is t101. Each test
 * then disconnects with an error code and idles the main looper so the listener's work runs. close
 * logs chat out, calls StandIn.settle, then drives the home screen through finish, pause, stop and
 * destroy.
 */
package com.ixnolia.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.view.activity.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home screen keeps the chat connected: it logs in again after a drop, and tells of a login elsewhere. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ChatConnectionListenerTest {

    /**
     * Set in connected() and used by close, so every test has to call connected() first.
     */
    private ActivityController<MainActivity> home;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    private void connected() throws Exception {
        StandIn.logIn();
        home = StandIn.home();
        // the home screen's start logged the chat in with the stored chat account
        assertEquals("t101", EMClient.getInstance().getCurrentUser());
    }

    @After
    public void close() throws Exception {
        // Chat is logged out before the screen is torn down, so the next test starts with no chat
        // user.
        EMClient.getInstance().logout(true);
        StandIn.settle();
        home.get().finish();
        home.pause().stop().destroy();
    }

    @Test
    public void aDroppedConnectionLogsInAgainWithTheStoredChatAccount() throws Exception {
        connected();
        // After logout(false) and a general error, the listener must log in again as t101 and be
        // connected once the looper is idle.
        EMClient.getInstance().logout(false);
        EMClient.getInstance().disconnect(EMError.GENERAL_ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EMClient.getInstance().isConnected());
        assertEquals("t101", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void aLoginElsewhereLogsOutOfChatAndShowsTheTip() throws Exception {
        connected();
        // This code must instead leave chat logged out and show a dialog whose view tree contains
        // the tip text.
        EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // findText searches the dialog's decor view for a view that shows this text.
        assertNotNull(StandIn.findText(tip.getWindow().getDecorView(), "此账号已在其他设备登录"));
    }
}
