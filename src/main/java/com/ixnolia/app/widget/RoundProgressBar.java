package com.ixnolia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixnolia.app.util2.StringUtils2;

/**
 * A ring of the view's size: a grey track and, from 12 o'clock clockwise, a coloured arc for the
 * progress (0 to 100).
 */
public class RoundProgressBar extends View {

    public static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private int progress;
    /** Counts the animations started by animateTo, so an older one stops when a newer starts. */
    private volatile int animation;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float ringWidth = StringUtils2.dpToPx(context, 6.0F);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setColor(Color.parseColor("#eeeeee"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#00a5ff"));
    }

    /**
     * @param progress 进度，小于0按0、大于100按100
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /**
     * Moves the ring from 0 up to percent on a thread of its own: each 50 ms tick adds one more
     * than the last (1, 3, 6, 10 …), capped at percent. A percent of 0 leaves it at 0. A later
     * call stops the earlier animation.
     */
    public void animateTo(final int percent) {
        final int generation = ++animation;
        setProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int value = 0;
                for (int step = 1; value < percent && generation == animation; step++) {
                    value = Math.min(value + step, percent);
                    setProgress(value);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        ringRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(ringRect, 0, 360, false, trackPaint);
        if (progress > 0) {
            canvas.drawArc(ringRect, -90, 360f * progress / MAX, false, progressPaint);
        }
    }
}
