package com.ixnolia.app.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for a page of BannerGallery that can be zoomed and moved. The picture is first scaled
 * to the view's width (the scale rate) and centred; zoomTo scales it about a point and
 * postTranslate moves it, either at once or over a given time.
 */
public class MyScanImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 图片适应宽度时的缩放比例
     */
    private float scaleRate = 1.0f;

    public MyScanImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public MyScanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitToWidth();
        }
    }

    /**
     * Scales the picture to the view's width and centres it; that scale is the scale rate.
     */
    private void fitToWidth() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (getDrawable() == null || viewWidth <= 0 || getImageWidth() <= 0) {
            return;
        }
        scaleRate = viewWidth / (float) getImageWidth();
        matrix.reset();
        matrix.postScale(scaleRate, scaleRate);
        matrix.postTranslate(0, (viewHeight - getImageHeight() * scaleRate) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * @return 图片原始宽度
     */
    public int getImageWidth() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    /**
     * @return 图片原始高度
     */
    public int getImageHeight() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    /**
     * @return 当前缩放比例
     */
    public float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * @return 适应宽度时的缩放比例
     */
    public float getScaleRate() {
        return scaleRate;
    }

    /**
     * Scales to scale about (centerX, centerY): over 200 ms when animated, else at once.
     */
    public void zoomTo(float scale, float centerX, float centerY, boolean animated) {
        if (animated) {
            zoomTo(scale, centerX, centerY, 200f);
        } else {
            float delta = scale / getScale();
            matrix.postScale(delta, delta, centerX, centerY);
            setImageMatrix(matrix);
        }
    }

    /**
     * Scales to scale about (centerX, centerY) step by step over durationMs.
     */
    public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final float oldScale = getScale();
        final float incrementPerMs = (scale - oldScale) / durationMs;
        final long startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                zoomTo(oldScale + incrementPerMs * currentMs, centerX, centerY, false);
                if (currentMs < durationMs) {
                    handler.post(this);
                }
            }
        });
    }

    public void postTranslate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * Moves the picture down by dy (up when negative) step by step over durationMs.
     */
    public void postTranslateDur(final float dy, final float durationMs) {
        final long startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            float moved = 0;

            @Override
            public void run() {
                float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                float target = dy * currentMs / durationMs;
                postTranslate(0, target - moved);
                moved = target;
                if (currentMs < durationMs) {
                    handler.post(this);
                }
            }
        });
    }
}
