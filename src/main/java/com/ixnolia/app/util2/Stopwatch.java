/*
 * Drives a TextView stopwatch from a Timer that fires every 125 ms, giving eight ticks per second.
 * The timer thread only updates the counters and sends a message. uiHandler, bound to the
 * constructing thread's Looper, turns the counters into text: minutes and seconds, or a scaled
 * tick value when showTicks is set. stop() cancels and discards the timer and task but keeps the
 * counts, so start() resumes from them; reset() clears the counts and the display.
 */
package com.ixnolia.app.util2;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class Stopwatch {

          private TextView display;
          private boolean showTicks;
          private TickTask tickTask;
          private Timer timer;
          /**
           * Only finished starts as true. The constructor sets stopped to true, so nothing counts
           * until start().
           */
          private boolean stopped, finished = true;
          private long ticks = 0, seconds = 0;
          private Handler uiHandler = new Handler() {//定义UI线程
              @Override
              public void handleMessage(Message msg) {
                  // arg1 selects the layout. 0 gives zero-padded minutes and seconds with a
                  // trailing colon, e.g. 75 seconds shows "01:15:". 1 shows ticks times 12.
                  switch (msg.arg1) {
                      case 0:
                          String min = String.valueOf(seconds / 60);
                          String sec = String.valueOf(seconds % 60);
                          if (min.length() < 2) {
                              min = "0" + min;
                          }
                          if (sec.length() < 2) {
                              sec = "0" + sec;
                          }
                          display.setText(min + ":" + sec + ":");
                          break;
                      case 1:
                          display.setText("" + (ticks*12));
                          break;
                      default:
                          break;
                  }
              }
          };

          public Stopwatch(TextView display, boolean showTicks) {
              this.showTicks = showTicks;
              this.display = display;
              stopped = true;
          }

          /**
           * Same teardown as stop(), and also clears finished.
           */
          public void release() {
              stopped = true;
              finished = false;
              if (timer != null) {
                  timer.cancel();
                  timer = null;
              }
              if (tickTask != null) {
                  tickTask.cancel();
                  tickTask = null;
              }
          }

          public void stop() {
              stopped = true;
              if (timer != null) {
                  timer.cancel();
                  timer = null;
              }
              if (tickTask != null) {
                  tickTask.cancel();
                  tickTask = null;
              }
          }

          public void start() {
              stopped = false;
              // Both fields are checked because stop() and release() null both. Calling start()
              // while running only clears stopped and keeps the existing schedule.
              if (tickTask == null || timer == null) {
                  timer = new Timer();
                  tickTask = new TickTask();
                  timer.scheduleAtFixedRate(tickTask, 0, 125);
              }
          }

          /**
           * Writes the TextView directly, so call it on the UI thread.
           */
          public void reset() {
              ticks = 0;
              seconds = 0;
              if (showTicks) {
                  display.setText("00");
              } else {
                  display.setText("00:00:");
              }
          }



        /**
          * The timer task,we'll make it update the Textview every 125ms
          *
          */
          class TickTask extends TimerTask {
              @Override
              public void run() {
                  if (stopped) {
                      return;
                  }

                  if (!showTicks) {
                      if (stopped) {
                          return;
                      }
                      ticks++;
                      // Eight 125 ms ticks make one second, so ticks wraps to 0 as seconds
                      // increments.
                      if (ticks == 8) {
                          ticks = 0;
                          seconds++;
                      }
                      Message message = Message.obtain();
                      message.arg1 = 0;
                      uiHandler.sendMessage(message);
                  } else {
                      if (stopped) {
                          return;
                      }
                      // Resetting before the increment makes ticks cycle from 1 to 8, so the
                      // display shows 12, 24, and so on up to 96.
                      if (ticks == 8) {
                          ticks = 0;
                      }
                      ticks++;
                      Message message = Message.obtain();
                      message.arg1 = 1;
                      uiHandler.sendMessage(message);
                  }
              }
          }

}
