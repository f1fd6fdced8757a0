/*
 * Follows a push from delivery to the screen it opens. push() hands a message body to PushAgent,
 * builds the service that was started and calls its onMessage, and returns the single
 * notification's content intent. tap() passes that intent's saved Intent to UmengPushReceiver,
 * standing for the user's tap. The tests cover a homework push that keeps its path and refreshes
 * the home unread counts, a tap with the home screen alive, a tap without it, and a push that has
 * no action. Tests that build the home screen settle and tear it down at the end.
 */
package com.ixnolia.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.service.MyPushIntentService;
import com.ixnolia.app.view.activity.ActionActivity;
import com.ixnolia.app.view.activity.LaunchActivity;
import com.ixnolia.app.view.activity.MainActivity;
import com.ixnolia.app.view.activity.MyPushNotifyActivity;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** A push reaches the service the app registered; tapping its notification opens the pushed path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PushTest {

    /**
     * The extra's action is itself a JSON string carrying the url /blxk/activities, which the
     * tests expect to open ActionActivity.
     */
    private static final String ACTIVITIES = "{\"body\":{\"title\":\"New activity\",\"text\":\"Join us\"},\"extra\":{\"action\":\"{\\\"url\\\":\\\"/blxk/activities\\\"}\"}}";

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Before
    public void router() {
        StandIn.rebindRouter();
    }

    /** The channel delivers the message to the service registered at the start, which posts the notification. */
    private static PendingIntent push(String body) {
        Context app = RuntimeEnvironment.getApplication();
        // deliver must accept the body, and the service started in response must be
        // MyPushIntentService before onMessage is called on it directly.
        assertTrue(PushAgent.getInstance(app).deliver(body));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyPushIntentService.class.getName(), started.getComponent().getClassName());
        // created without idling the main looper, where the home tab's banner fling runs on
        Robolectric.buildService(MyPushIntentService.class, started).get().onMessage(app, started);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so get(0) is the one this push posted.
        assertEquals(1, shadowOf(notifications).size());
        return shadowOf(notifications).getAllNotifications().get(0).contentIntent;
    }

    /** The tap: the notification's broadcast reaches UmengPushReceiver. */
    private static void tap(PendingIntent contentIntent) {
        // The saved Intent is the broadcast the notification would send, given straight to the
        // receiver instead of firing the PendingIntent.
        new UmengPushReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(contentIntent).getSavedIntent());
    }

    @Test
    public void aWorkPushKeepsItsPathAndRefreshesTheHomeUnreadCounts() throws Exception {
        StandIn.logIn();
        ActivityController<MainActivity> home = StandIn.home();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.instance.unread != null;
            }
        });
        // After home's first unread load, the field is cleared, so a later non-null value can only
        // come from the refresh the push causes.
        MainActivity.instance.unread = null;
        push("{\"body\":{\"title\":\"Homework\",\"text\":\"A new answer\"},\"extra\":{\"action\":\"{\\\"url\\\":\\\"/blxk/work/info?question_id=3\\\"}\"}}");
        // The test expects the url split at the question mark, and the trailing /info is not part
        // of the stored path.
        assertEquals("/blxk/work", AppContext.getInstance().pushPath);
        assertEquals("question_id=3", AppContext.getInstance().pushQuery);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.instance.unread != null;
            }
        });
        StandIn.settle();
        // Home is finished and taken through pause, stop and destroy, so no live home screen is
        // left for the next test.
        home.get().finish();
        home.pause().stop().destroy();
    }

    @Test
    public void withTheHomeScreenAliveATapRoutesInPlace() throws Exception {
        StandIn.logIn();
        ActivityController<MainActivity> home = StandIn.home();
        // Activities started while home was built are cleared, so the next started activity is the
        // one the tap routes to.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(push(ACTIVITIES));
        assertEquals(ActionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        StandIn.settle();
        home.get().finish();
        home.pause().stop().destroy();
    }

    @Test
    public void withoutTheHomeScreenATapStartsTheAppAndHomeRoutesTheKeptPath() throws Exception {
        StandIn.logIn();
        // With no home screen built, the tap is expected to start LaunchActivity and leave
        // AppContext's isPlaying flag set.
        tap(push(ACTIVITIES));
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(AppContext.getInstance().isPlaying);

        ActivityController<MainActivity> home = StandIn.home();
        // Building home afterwards is expected to route the kept path to ActionActivity and clear
        // isPlaying.
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(routed);
        assertEquals(ActionActivity.class.getName(), routed.getComponent().getClassName());
        assertFalse(AppContext.getInstance().isPlaying);
        StandIn.settle();
        home.get().finish();
        home.pause().stop().destroy();
    }

    @Test
    public void aTapOnAPushWithoutAnActionOpensTheApp() throws Exception {
        // The body's extra has only a kind and no action; MyPushNotifyActivity is expected to
        // start LaunchActivity and finish itself.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MyPushNotifyActivity.class)
                .putExtra("body", "{\"body\":{\"title\":\"Hello\",\"text\":\"Hi\"},\"extra\":{\"kind\":\"notice\"}}");
        MyPushNotifyActivity screen = Robolectric.buildActivity(MyPushNotifyActivity.class, tap).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
