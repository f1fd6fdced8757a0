/*
 * Counts elapsed seconds on a java.util.Timer thread, and offers static helpers that format and
 * parse date strings. start() schedules a task whose runs each post a tick message to a Handler,
 * sleep at least one second (looping while paused), then increase the counter. stop() cancels both
 * the timer and the task, drops them and zeroes the count. The count, delay and period are static,
 * so every instance shares one counter. togglePause() flips a volatile flag that the timer thread
 * reads.
 */
package com.ixnolia.app.util2;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SecondCounter {

    private static String TAG = "<<<";

    private Timer timer = null;

    private TimerTask task = null;

    private Handler handler = null;

    private volatile boolean paused = false;


    private static long seconds = 0;

    private static int delayMs = 1000;

    private static int periodMs = 1000;




    /**
     * Treats timestamp as whole seconds and appends three zeros to get milliseconds, e.g. "5"
     * becomes "5000". Null, empty, the text "null" or anything Long.valueOf rejects yields "".
     */
    public static String formatTimestamp(String timestamp, String dateFormat) {
        try {
            if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
                return "";
            }

            if (dateFormat == null || dateFormat.isEmpty()) {
                dateFormat = "yyyy-MM-dd HH:mm:ss";
            }

            // x 1000 秒转毫秒
            String factor = "000";

            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Date date = new Date(Long.valueOf(timestamp + factor));

            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String formatDate(Date date) {
        Format format = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
        return format.format(date);
    }


    /**
     * Inverse of formatDate: parses the same pattern and divides the milliseconds by 1000, so the
     * result is whole seconds as text, or "" when the input does not match the pattern.
     */
    public static String parseToTimestamp(String dateString) {
        String timestamp = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
        try {
            timestamp = String.valueOf(simpleDateFormat.parse(dateString).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }



    /**
     * Returns the shared count as it stands when the flag flips. While paused, the timer thread
     * stays in its sleep loop, so the count does not move.
     */
    public long togglePause() {
        paused = paused ? false : true;
        return seconds;
    }

    /**
     * The no-argument Handler attaches to the Looper of the constructing thread, so build this on
     * a thread that has one, such as the main thread.
     */
    public SecondCounter() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SecondCounter.MSG_TICK) {
                    logElapsed();
                }
            }
        };
    }


    private static final int MSG_TICK = 0;


    private void logElapsed() {
        long timeMillis = seconds * 1000L;
        DateFormat.format("mm:ss", timeMillis);
    }


    public void start() {

        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {

                    Log.i(TAG, "count: " + String.valueOf(seconds));

                    //通知UI线程
                    postMessage(MSG_TICK);

                    // 暂停期间一直等待
                    do {
                        try {
                            Log.i(TAG, "sleep(1000)...");
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    } while (paused);

                    // Timer runs every task on one background thread, so the next run cannot start
                    // until this one returns. A pause therefore holds back all later ticks as well
                    // as this increment.
                    seconds++;
                }
            };
        }

        // Scheduling a task that is already scheduled throws IllegalStateException, so call stop()
        // before calling start() again.
        if (timer != null && task!= null) {
            timer.schedule(task, delayMs, periodMs);
        }
    }


    public void stop()  {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

        seconds = 0;
    }


    public void postMessage(int msg) {
        if (handler != null) {
            Message message = Message.obtain(handler, msg);
            handler.sendMessage(message);
        }
    }
}
