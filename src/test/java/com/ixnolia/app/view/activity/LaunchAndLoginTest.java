/*
 * Runs the app's start and login flows on the test application, and each test checks which screen
 * is started next. launch() builds LaunchActivity, idles the main looper three seconds, then waits
 * through nextScreen() for the first started intent that names a component. loginScreen() opens
 * LoginActivity with the privacy flag cleared, types the credentials and taps login. Tests cover
 * the first-start guide, the privacy dialog, input and password checks followed by a direct later
 * start, resuming the homework upload queue on start, and a forced logout.
 */
package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.service.UploadHomeWorkService;
import com.ixnolia.app.service.UploadTweetService;
import com.ixnolia.app.util2.StringUtils2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Start (route, upload resume), first-run guide, privacy dialog, log in and forced logout against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndLoginTest {

    /**
     * Reassigned before each test, since Robolectric provides a fresh application per test.
     */
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.url();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Written from inside the await lambda, which cannot assign a local variable, so it is kept as
     * a field.
     */
    private Intent started;

    private Intent nextScreen() throws Exception {
        // Cleared first so an intent found by an earlier call is never returned again.
        started = null;
        StandIn.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are skipped, and polling goes on until one names a
            // screen.
            if (next != null && next.getComponent() != null) {
                started = next;
            }
            return started != null;
        });
        return started;
    }

    private Intent launch() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Three seconds of main-looper time let the splash's delayed routing run before the
        // started screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return nextScreen();
    }

    /** The login screen with the user and password typed in and its login button tapped. */
    public static LoginActivity loginScreen(String user, String password) {
        // With the flag false, the privacy dialog that privacyDialogStaysUntilAgreed sees is not
        // raised, so the fields and login button are used directly.
        AppContext.getInstance().setPrivacyShown(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneNum_edit)).setText(user);
        ((EditText) login.findViewById(R.id.pwd_et)).setText(password);
        // Only the click happens here; each caller awaits the outcome it expects.
        login.findViewById(R.id.login_tv).performClick();
        return login;
    }

    @Test
    public void firstStartShowsTheGuideWhoseSkipLeadsToLogin() throws Exception {
        // No setFirstStart(false) here, so the launch takes the first-start path to the guide.
        Intent guide = launch();
        assertEquals(GuidancePageAcivity.class.getName(), guide.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(GuidancePageAcivity.class, guide).setup().get();
        page.findViewById(R.id.skip_tv).performClick();
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The guide's skip starts login with isStartApp true and clears the first-start flag.
        assertTrue(login.getBooleanExtra("isStartApp", false));
        assertFalse(AppContext.isFirstStart());
    }

    @Test
    public void privacyDialogStaysUntilAgreed() {
        // A fresh application starts with the privacy flag set, so building the login screen
        // raises the dialog.
        assertTrue(AppContext.getInstance().isPrivacyShown());
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Agreeing closes the dialog and clears the same flag that loginScreen clears by hand.
        dialog.findViewById(R.id.positive_bt).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AppContext.getInstance().isPrivacyShown());
    }

    @Test
    public void loginChecksInputAndPasswordThenOpensHome() throws Exception {
        LoginActivity empty = loginScreen("", "teach123");
        // Checked at once, without awaiting, so an empty user name is refused on the tap itself.
        assertEquals(app.getString(R.string.tip_please_input_user_name), ShadowToast.getTextOfLatestToast());
        // a volume key leaves the login screen open
        empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(empty.isFinishing());

        loginScreen("13800000001", "wrong");
        // A second toast means the wrong password's response arrived after the empty-name toast.
        StandIn.await(() -> ShadowToast.shownToastCount() > 1);
        assertFalse(AppContext.getInstance().isLoggedIn());

        loginScreen("13800000001", "teach123");
        StandIn.await(() -> AppContext.getInstance().isLoggedIn());
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());

        // a later start of the app goes straight home
        AppContext.setFirstStart(false);
        Intent home = launch();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // handStart 0 marks this direct start home; the default -1 would mean the extra was
        // missing.
        assertEquals(0, home.getIntExtra("handStart", -1));

        // with the home screen alive, a start only closes the splash and opens no second screen
        ActivityController<MainActivity> main = StandIn.home();
        StandIn.settle();
        // Earlier intents are cleared so any screen the splash starts would be the next one found.
        shadowOf(app).clearNextStartedActivities();
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Four seconds, one more than launch() idles, so any delayed start would have happened by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        main.get().finish();
        main.pause().stop().destroy();
    }

    @Test
    public void startResumesTheHomeworkUploadWhenItsQueueHoldsItems() throws Exception {
        loginScreen("13800000001", "teach123");
        StandIn.await(() -> AppContext.getInstance().isLoggedIn());
        AppContext.setFirstStart(false);
        // A one-item queue whose item keeps its default fields; only the queue's being non-empty
        // matters.
        AppContext.getInstance().setHomeworkVideo(StringUtils2.serializeItems(
                new ArrayList<>(Collections.singletonList(new CommentEntry.HomeworkItem()))));
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        List<String> services = new ArrayList<>();
        // Drains every started service intent, because the assertions only need membership, not
        // order.
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.contains(UploadHomeWorkService.class.getName()));
        // the dynamics queue is empty, so its service stays off
        assertFalse(services.contains(UploadTweetService.class.getName()));
    }

    @Test
    public void forcedLogoutClearsTheUserAndReturnsToLogin() throws Exception {
        Activity screen = loginScreen("13800000001", "teach123");
        StandIn.await(() -> AppContext.getInstance().isLoggedIn());
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());

        // an expired session (server codes 20000-20002) ends in this logout
        ApiService.logoutAndRedirect(screen);
        // The logout clears the login state at once, before the next screen is looked for.
        assertFalse(AppContext.getInstance().isLoggedIn());
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Here handStart arrives as the string "2", unlike the int 0 on the direct start home.
        assertEquals("2", login.getStringExtra("handStart"));
    }
}
