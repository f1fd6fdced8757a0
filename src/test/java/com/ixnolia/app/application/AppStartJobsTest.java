/*
 * Checks what the application start sets up without any screen: a periodic job for
 * KeepLiveService, and CrashHandler as the default uncaught-exception handler. The crash test
 * calls the handler directly, reads the saved log from the prefs store and the alarm that reopens
 * LaunchActivity, then reruns onCreate and waits until the stored log is empty.
 */
package com.ixnolia.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.keepprocess.KeepLiveService;
import com.ixnolia.app.util2.CrashHandler;
import com.ixnolia.app.view.activity.LaunchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.Callable;

/** What the app's start sets running by itself: the keep-alive job and the crash handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AppStartJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once before any test for its side effects; the returned URL is not used.
        StandIn.url();
    }

    @Test
    public void theStartSchedulesTheKeepAliveJob() {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // 1000 is the job id looked up; getPendingJob returns null if no such job exists, and the
        // next line would then fail with a NullPointerException.
        JobInfo job = scheduler.getPendingJob(1000);
        assertEquals(KeepLiveService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
    }

    @Test
    public void aCrashIsKeptTheAppRestartsAndTheNextStartSendsTheReport() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // Invoked directly on the test thread, so the handler's effects can be checked right after
        // it returns.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        final AppContext app = AppContext.getInstance();
        // The log is kept in the prefs store under this key and must contain the exception's class
        // and message.
        assertTrue(AppContext.getPrefsStore().getString("GARVAFEN_KEY_CRASH_LOG", "")
                .contains("errorLog=java.lang.IllegalStateException: boom"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent must target LaunchActivity, which is how the
        // app restarts after the crash.
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());

        // the next start sends it with logs_appError; the server's success clears it
        app.onCreate();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.getPrefsStore().getString("GARVAFEN_KEY_CRASH_LOG", "").isEmpty();
            }
        });
    }
}
