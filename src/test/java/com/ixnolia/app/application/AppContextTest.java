/*
 * Tests that AppContext keeps the stored user, the upload queues and the start flags across a
 * simulated process restart. restart builds a new AppContext, attaches it by reflection to the
 * running application's base context and runs its onCreate, so the new instance reads the same
 * storage the first one wrote. Each test writes through AppContext.getInstance() and checks
 * through one or more restarted instances.
 */
package com.ixnolia.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import org.robolectric.RuntimeEnvironment;

import com.ixnolia.app.bean.User;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stored login, the upload queues and the start flags that LaunchActivity routes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AppContextTest {

    /** A second AppContext over the same storage, as after the process restarts. */
    private static AppContext restart() throws Exception {
        // A bare new AppContext has no base context. attachBaseContext is protected on
        // ContextWrapper, so it is looked up by reflection and made accessible before being
        // invoked with the live application's base context.
        AppContext app = new AppContext();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, ((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
        // onCreate runs only after the base context is attached, the same order Android uses for
        // an Application.
        app.onCreate();
        return app;
    }

    private static User loginUser() {
        User user = new User();
        user.setAccesstoken("token-1");
        user.setTeacherId("7");
        user.setTeacher_name("Ms Li");
        user.setGetTokenTime("1500000000000");
        return user;
    }

    @Test
    public void loginSurvivesRestartAndTokenRefreshKeepsTheRest() throws Exception {
        AppContext.getInstance().saveLoggedInUser(loginUser());

        // Written through getInstance and read through a separate instance, so the login must come
        // from storage.
        AppContext restarted = restart();
        assertTrue(restarted.isLoggedIn());
        // ResetPassWordActivity: only the token is replaced, the other fields are written back
        User user = restarted.loadUser();
        user.setAccesstoken("token-2");
        // persistUser writes back the whole user, so the fields that were not changed are stored
        // again along with the new token.
        restarted.persistUser(user);

        // A second restart reads what persistUser wrote: the new token, with the teacher id and
        // name kept.
        User reloaded = restart().loadUser();
        assertEquals("token-2", reloaded.getAccesstoken());
        assertEquals("7", reloaded.getTeacherId());
        assertEquals("Ms Li", reloaded.getTeacher_name());
    }

    @Test
    public void logoutClearsTheStoredUser() throws Exception {
        AppContext.getInstance().saveLoggedInUser(loginUser());
        AppContext.getInstance().logout();

        // Checked on the live instance and again after a restart, so logout has to clear both the
        // in-memory state and the storage.
        assertFalse(AppContext.getInstance().isLoggedIn());
        AppContext restarted = restart();
        assertFalse(restarted.isLoggedIn());
        // BaseActivity skips the 30-day token check when no token time is stored
        assertNull(restarted.loadUser().getGetTokenTime());
        // loadUser still returns a User after logout, not null, with its token fields null.
        assertNull(restarted.loadUser().getAccesstoken());
    }

    @Test
    public void uploadQueuesSurviveRestartUntilEmptied() throws Exception {
        AppContext.getInstance().setHomeworkVideo("[{\"path\":\"/a.mp4\"}]");
        AppContext.getInstance().setTweetVideo("[{\"path\":\"/b.mp4\"}]");

        AppContext restarted = restart();
        assertEquals("[{\"path\":\"/a.mp4\"}]", restarted.getHomeworkVideo());
        assertEquals("[{\"path\":\"/b.mp4\"}]", restarted.getTweetVideo());

        // the logout path empties both queues, so LaunchActivity starts no upload service
        restarted.setHomeworkVideo("");
        restarted.setTweetVideo("");
        // An empty queue is stored and read back as "", not as null; each restart() call builds a
        // fresh instance.
        assertEquals("", restart().getHomeworkVideo());
        assertEquals("", restart().getTweetVideo());
    }

    @Test
    public void guideAndPrivacyShowUntilDismissed() throws Exception {
        // On a fresh install in this environment, both flags start out true.
        assertTrue(AppContext.isFirstStart());
        assertTrue(AppContext.getInstance().isPrivacyShown());

        AppContext.setFirstStart(false);
        AppContext.getInstance().setPrivacyShown(false);

        // The restarted instance is discarded; only its onCreate has to run before the flags are
        // read again.
        restart();
        assertFalse(AppContext.isFirstStart());
        assertFalse(AppContext.getInstance().isPrivacyShown());
    }
}
