/*
 * Glide transformation that redraws a bitmap into a same-size ARGB_8888 bitmap clipped to a
 * rounded rectangle, and can also stroke a border. Radius and border width are given in dp and
 * converted with the system display density at construction. The output keeps the source size
 * rather than outWidth and outHeight. getId builds the cache key from these settings.
 */
package com.ixnolia.app.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornerTransform extends BitmapTransformation {

    private float radius;
    private Paint mBorderPaint = null;
    private float mBorderWidth = 0;

    /**
     * Defaults to a 4 dp radius; at density 3 that is 12 px.
     */
    public RoundedCornerTransform(Context context) {
        this(context, 4);
    }

    public RoundedCornerTransform(Context context, int dp) {
        super(context);
        // Uses the system display density, not the one from the passed context.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    public RoundedCornerTransform(Context context, float radius, float borderWidthDp,
                                  int borderColor) {
        super(context);
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;

        mBorderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidthDp;
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return drawRounded(pool, toTransform);
    }

    private Bitmap drawRounded(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;

        // Reuses a pooled bitmap of the same size when one is available; otherwise it allocates a
        // new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The fill is inset 2 px on each side: a 100×100 source is filled from 2 to 98, leaving a
        // transparent margin. The CLAMP shader keeps pixels at their source coordinates.
        RectF rectF = new RectF(2f, 2f, source.getWidth() - 2, source.getHeight() - 2);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        if (mBorderPaint != null) {
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the bitmap; a 4 px border uses the rectangle from 2 to width − 2.
            float borderRect = mBorderWidth * 0.5f;
            rectF.set(borderRect, borderRect, source.getWidth() - borderRect,
                    source.getHeight() - borderRect);
            canvas.drawRoundRect(rectF, radius, radius, mBorderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The cache key includes the rounded radius and any border width and colour, so instances
        // with different settings get separate cache entries.
        return getClass().getName() + Math.round(radius)
                + (mBorderPaint != null ? "-" + mBorderWidth + "-" + mBorderPaint.getColor() : "");
    }
}
