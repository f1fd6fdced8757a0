package com.ixnolia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circles that grow from the centre and fade out, one after another, for as long as the view is
 * shown (used behind the record button while recording).
 */
public class CircleWaveView extends View {

    /**
     * 一圈从中心扩散到边缘的时间
     */
    private static final long WAVE_DURATION = 2000L;
    /**
     * 同时存在的圈数
     */
    private static final int WAVE_COUNT = 3;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.parseColor("#00a5ff"));
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Each time it is shown again the waves start from the centre.
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        if (maxRadius <= 0) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < WAVE_COUNT; i++) {
            long waveElapsed = elapsed - i * WAVE_DURATION / WAVE_COUNT;
            if (waveElapsed < 0) {
                continue;
            }
            float fraction = (waveElapsed % WAVE_DURATION) / (float) WAVE_DURATION;
            wavePaint.setAlpha((int) (120 * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, wavePaint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
