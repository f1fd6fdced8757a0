/*
 * Drives the settings, password and version-history screens under Robolectric against the server
 * at StandIn.url(). Each test logs in first, clicks views directly, and then reads the outcome
 * from three places: toasts, the intents the screen starts, and the state AppContext keeps. Server
 * checks are retried through StandIn.await, because replies arrive off the main thread. The
 * password test changes the account password and then sets it back, so the class's other tests
 * still log in with the seeded one.
 */
package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.RealmBean;
import com.ixnolia.app.common.RealmHelper;

import io.realm.Realm;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Settings: log out, change password, version history, privacy page and clear cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SettingActivityTest {

    /**
     * Runs once before the class's tests; StandIn.url() is called only so the server address is
     * ready, and its value is dropped.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.url();
    }

    /**
     * Taps the positive button of the most recently shown dialog, so it must follow the click that
     * opened that dialog.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
    }

    @Test
    public void quitLogsOutClearsLocalDataAndOpensLogin() throws Exception {
        StandIn.logIn();
        // Read before logging out, because the logout clears the stored user and the server check
        // at the end needs the old token.
        String token = AppContext.getInstance().loadUser().getAccesstoken();
        // Three kinds of local data are seeded (a Realm row, a 64-byte cache file and the
        // logged-in user) so that each can be checked as cleared after the quit.
        RealmBean draft = new RealmBean();
        draft.setUserid("s1001");
        RealmHelper.with(Realm.getDefaultInstance()).insert(draft);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Files.write(new File(screen.getCacheDir(), "page.tmp").toPath(), new byte[64]);

        screen.findViewById(R.id.quit_tv).performClick();
        confirmDialog();

        assertFalse(AppContext.getInstance().isLoggedIn());
        assertEquals(0, Realm.getDefaultInstance().where(RealmBean.class).findAll().size());
        // Holds only if the cache directory itself survives the clear; a deleted directory would
        // make list() return null and this line throw.
        assertEquals(0, screen.getCacheDir().list().length);
        assertTrue(screen.isFinishing());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the server ended the session: the old token is refused
        StandIn.await(() -> TeacherSession.call("user_info", token).contains("20001"));
    }

    /**
     * Runs three rounds on one screen. A mismatched confirmation is caught locally. A wrong old
     * password is refused by the server. The right old password succeeds and brings a new token.
     */
    @Test
    public void passwordChangeChecksTheFieldsAndKeepsTheNewToken() throws Exception {
        StandIn.logIn();
        String token = AppContext.getInstance().loadUser().getAccesstoken();
        ResetPassWordActivity screen = Robolectric.buildActivity(ResetPassWordActivity.class).setup().get();
        EditText old = screen.findViewById(R.id.old_pwd_edit);
        EditText fresh = screen.findViewById(R.id.new_pwd_edit);
        EditText confirm = screen.findViewById(R.id.confirm_pwd_edit);

        old.setText("teach123");
        fresh.setText("new456");
        confirm.setText("new457");
        screen.findViewById(R.id.ok_btn).performClick();
        // Asserted without waiting, since the mismatch toast comes before any request is sent.
        assertEquals(screen.getString(R.string.tip_pwd_confirmpwd_nosame), ShadowToast.getTextOfLatestToast());

        old.setText("wrong");
        confirm.setText("new456");
        screen.findViewById(R.id.ok_btn).performClick();
        StandIn.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a server refusal the screen stays open, so the same fields can be refilled for the
        // next round.
        assertFalse(screen.isFinishing());

        old.setText("teach123");
        screen.findViewById(R.id.ok_btn).performClick();
        StandIn.await(screen::isFinishing);
        // The stored user now holds a different token, and the server answers it with code 0.
        String kept = AppContext.getInstance().loadUser().getAccesstoken();
        assertNotEquals(token, kept);
        assertTrue(TeacherSession.call("user_info", kept).contains("\"code\":0"));

        // back to the seed's password for the other tests
        ResetPassWordActivity again = Robolectric.buildActivity(ResetPassWordActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.old_pwd_edit)).setText("new456");
        ((EditText) again.findViewById(R.id.new_pwd_edit)).setText("teach123");
        ((EditText) again.findViewById(R.id.confirm_pwd_edit)).setText("teach123");
        // Waits for this second screen to finish, so the restored password is in place before
        // another test logs in.
        again.findViewById(R.id.ok_btn).performClick();
        StandIn.await(again::isFinishing);
    }

    /**
     * Clearing the saved page addresses and versionInfo makes the first click find no address.
     * That click shows the failure toast and triggers the fetch; once the address is stored, the
     * second click opens the page.
     */
    @Test
    public void versionHistoryLoadsThePageAddressesThenOpensTheLog() throws Exception {
        StandIn.logIn();
        AppContext.getInstance().saveH5Url(null);
        AppContext.getInstance().versionInfo = null;
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

        screen.findViewById(R.id.version_record_rlayout).performClick();
        // Checked at once, because this toast is shown before the fetch completes.
        assertEquals("请求失败，请重试", ShadowToast.getTextOfLatestToast());
        StandIn.await(() -> AppContext.getInstance().getH5Url() != null);

        screen.findViewById(R.id.version_record_rlayout).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The expected link is built from the server address plus the version-log path with
        // os_type=2.
        assertEquals(StandIn.url() + "/h5/version_logs?os_type=2", page.getStringExtra("url"));

        // The privacy row opens the same web screen; only the target class is checked.
        screen.findViewById(R.id.privite_protocol_rlayout).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
