/*
 * Draws a recording bar: a background, a fill for the recorded video time, a tick at the end of
 * each finished section, and a mark at the first point time until the recording reaches it.
 * Callers drive it by pushing state. setTotalTime fixes the scale, addBreakPointTime and
 * removeLastBreakPoint edit the list of section ends, and setCurrentState(START) stamps the
 * wall-clock start of the running section. While the state is START, onDraw adds the elapsed time
 * and asks for another frame, so the bar animates itself without a timer until the state becomes
 * PAUSE.
 */
package com.ixnolia.app.videorecord.ui.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * Recording progress of a sectioned video. Each finished section leaves a break point (its end, in
 * video time); while a section runs the bar grows from the last break point at the record speed
 * (video time = wall time / speed). A mark at the first point time shows the shortest useful length.
 */
public class SectionProgressBar extends View {

    /**
     * START means a section is running and the bar animates; PAUSE freezes the fill at the last
     * break point.
     */
    public enum State {
        START, PAUSE
    }

    /**
     * Tick width in dp, converted to pixels once in init.
     */
    private static final int BREAK_POINT_WIDTH_DP = 2;

    private final Paint progressPaint = new Paint();
    private final Paint breakPaint = new Paint();
    private final Paint firstPointPaint = new Paint();
    private final Paint backgroundPaint = new Paint();

    /**
     * Section ends in the order added; the last one is where the running section begins, and
     * removeLastBreakPoint pops it like a stack.
     */
    private final LinkedList<Long> breakPoints = new LinkedList<>();
    /**
     * volatile so that a state written from another thread is seen by the next onDraw or
     * isRecorded.
     */
    private volatile State currentState = State.PAUSE;
    private long firstPointTime;
    private long totalTime;
    /**
     * Divisor from wall ms to video ms; only positive values are accepted, so onDraw never divides
     * by zero or a negative.
     */
    private double proceedingSpeed = 1.0;
    /**
     * SystemClock.uptimeMillis at the last switch to START; onDraw reads it only while START.
     */
    private long sectionStartUptime;
    /**
     * 0 means no scale yet, because the width or totalTime is unknown; onDraw then draws only the
     * background.
     */
    private float pixelsPerMs;
    private float breakWidth;

    public SectionProgressBar(Context context) {
        super(context);
        init(context);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        progressPaint.setColor(Color.parseColor("#00a5ff"));
        progressPaint.setStyle(Paint.Style.FILL);
        breakPaint.setColor(Color.BLACK);
        breakPaint.setStyle(Paint.Style.FILL);
        firstPointPaint.setColor(Color.WHITE);
        firstPointPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#66000000"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        // For example, a density of 3.0 gives 6 px ticks.
        breakWidth = BREAK_POINT_WIDTH_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param totalTime the longest recording, in milliseconds
     */
    public void setTotalTime(Context context, long totalTime) {
        this.totalTime = totalTime;
        // Before layout the width is 0, so pixelsPerMs stays 0 until onSizeChanged or onDraw
        // retries.
        updateScale();
        invalidate();
    }

    public void setFirstPointTime(long firstPointTime) {
        this.firstPointTime = firstPointTime;
        invalidate();
    }

    public void setProceedingSpeed(double speed) {
        // A non-positive speed keeps the old one. No invalidate is needed because the next frame
        // picks the speed up, and it then rescales the whole running part.
        if (speed > 0) {
            this.proceedingSpeed = speed;
        }
    }

    public void setCurrentState(State state) {
        currentState = state;
        // Only START stamps the clock. Switching to PAUSE does not store the running part, so the
        // caller must add the section end with addBreakPointTime or the fill falls back to the
        // last break point.
        if (state == State.START) {
            sectionStartUptime = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    /**
     * @param time the end of the section just finished, in video milliseconds from the start
     */
    public void addBreakPointTime(long time) {
        // Nothing checks order or duplicates; onDraw grows the running section from the last added
        // time.
        breakPoints.add(time);
        invalidate();
    }

    public void removeLastBreakPoint() {
        // On an empty list this is a no-op, so extra calls only redraw.
        if (!breakPoints.isEmpty()) {
            breakPoints.removeLast();
        }
        invalidate();
    }

    /**
     * Whether anything has been recorded: a finished section or one that is running.
     */
    public boolean isRecorded() {
        return !breakPoints.isEmpty() || currentState == State.START;
    }

    private long lastBreakPoint() {
        // 0 when there are none, so the first section grows from the left edge.
        return breakPoints.isEmpty() ? 0 : breakPoints.getLast();
    }

    private void updateScale() {
        int width = getWidth();
        // For example, a width of 1080 px and a totalTime of 15000 ms give 0.072 px per ms.
        pixelsPerMs = (totalTime > 0 && width > 0) ? (float) width / totalTime : 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // If the scale is still 0 after the retry, this returns before postInvalidateOnAnimation,
        // so a START animation stops until something invalidates.
        if (pixelsPerMs <= 0) {
            updateScale();
            if (pixelsPerMs <= 0) {
                return;
            }
        }

        long recorded = lastBreakPoint();
        if (currentState == State.START) {
            // For example, 3000 ms of wall time at speed 2.0 adds 1500 ms of video time; the cast
            // truncates.
            long running = (long) ((SystemClock.uptimeMillis() - sectionStartUptime) / proceedingSpeed);
            recorded += running;
        }
        // Clamps the fill to the right edge; ticks are not clamped.
        if (totalTime > 0 && recorded > totalTime) {
            recorded = totalTime;
        }
        canvas.drawRect(0, 0, recorded * pixelsPerMs, height, progressPaint);

        for (Long point : breakPoints) {
            float x = point * pixelsPerMs;
            // Each tick ends exactly at its section end and extends breakWidth to the left.
            canvas.drawRect(x - breakWidth, 0, x, height, breakPaint);
        }

        // The mark disappears once the fill reaches it, and it extends to the right of its time.
        if (firstPointTime > 0 && recorded < firstPointTime) {
            float x = firstPointTime * pixelsPerMs;
            canvas.drawRect(x, 0, x + breakWidth, height, firstPointPaint);
        }

        if (currentState == State.START) {
            // Schedules the next frame at vsync, which keeps onDraw looping while START.
            postInvalidateOnAnimation();
        }
    }
}
