/*
 * Defines a JobService whose callbacks only log, plus scheduleJob, which cancels any job using the
 * fixed id 1000 and then registers this service as a periodic job that is kept across device
 * reboots.
 */
package com.ixnolia.app.keepprocess;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.ixnolia.app.util2.LogUtils;

@SuppressLint("NewApi")
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class KeepLiveService extends JobService {

    /**
     * A single id is used for every scheduling call, so cancel(jobId) in scheduleJob removes the
     * earlier registration before the new one is added.
     */
    private static final int jobId = 1000;
    private static final String tag = "KeepLiveService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtils.log(tag, "KeepLiveService onStartCommand " + this.toString());
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log(tag, "KeepLiveService onCreate " + this.toString());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(tag, "KeepLiveService onDestroy " + this.toString());

    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtils.log(tag, "KeepLiveService onStartJob " + this.toString());
        // Returning false tells JobScheduler the work is already done, so no jobFinished call is
        // expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtils.log(tag, "KeepLiveService onStopJob");
        // Returning false means a stopped job is not retried.
        return false;
    }

    /**
     * 以固定ID注册周期性任务，先取消旧任务再重新调度
     */
    public static void scheduleJob(Context context) {
        JobScheduler tm = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context.getPackageName(), KeepLiveService.class.getName()));
        builder.setPersisted(true);
        builder.setPeriodic(3 * 1000);
        tm.cancel(jobId);
        tm.schedule(builder.build());
    }
}
