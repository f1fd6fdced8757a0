/*
 * Glide bitmap transformation with two output shapes. In one mode it crops the source to a centred
 * square and draws it as a circle. In the other it draws the whole bitmap as a rounded rectangle.
 * Either shape can get an optional stroked border. Sizes are given in dp and converted to pixels
 * with the system display density. getId folds radius, border width, border colour and mode into
 * the cache key, so different settings are cached separately.
 */
package com.ixnolia.app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransformation extends BitmapTransformation {

    /*圆角半径*/
    private float cornerRadius;

    /*边框paint*/
    private Paint borderPaint;

    /*边框画笔宽度*/
    private float borderWidth = 0;

    private Path clipPath;

    /*false 圆形图片，true 圆角矩形*/
    private Boolean circleMode = false;


    public CircleTransformation(Context context) {
        // The corner radius defaults to 4 dp.
        this(context, 4);
    }

    public CircleTransformation(Context context, int cornerRadius) {
        super(context);
        // Converts dp to pixels with the system density. For example, 10 dp at density 3.0 gives
        // 30 px.
        this.cornerRadius = Resources.getSystem().getDisplayMetrics().density * cornerRadius;
    }

    /**
     * @param context
     * @param borderWidth 边框宽度，单位dp
     * @param borderColor 边框颜色
     * @param circleMode false 圆形图片，true 圆角矩形
     */
    public CircleTransformation(Context context, int borderWidth, int borderColor, Boolean circleMode) {
        super(context);
        this.circleMode = circleMode;
        // The border width becomes pixels. The corner radius is fixed at 10 dp here, which is 30
        // px at density 3.0.
        this.borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
        this.cornerRadius = Resources.getSystem().getDisplayMetrics().density * 10;
        // The border is an anti-aliased stroke of borderWidth pixels, centred on the outline of
        // the shape it traces.
        this.borderPaint = new Paint();
        this.borderPaint.setDither(true);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result's size depends only on the source
        // bitmap.
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap toTransform) {
        if (!circleMode) {
            if (toTransform == null) {
                return null;
            }
            // The square's side is the shorter source edge minus half the border width, truncated.
            // For example, 200×300 with a 6 px border gives 197.
            int min =(int) (Math.min(toTransform.getWidth(), toTransform.getHeight()) - borderWidth /2);
            // The offsets centre the square. For 200×300 with side 197, x = 1 and y = 51 after
            // integer division.
            int x = (toTransform.getWidth() - min) / 2;
            int y = (toTransform.getHeight() - min) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, min, min);
            // Reuses a pooled ARGB_8888 bitmap of the square's size when the pool has one;
            // otherwise a new one is allocated.
            Bitmap result = pool.get(min, min, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the square's pixels into whatever shape is drawn, and CLAMP
            // repeats edge pixels beyond its bounds.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The circle fills the square. With side 197, the centre and radius are both 98.5.
            float r = min/ 2f;
            canvas.drawCircle(r, r, r, paint);
            if (borderPaint != null) {
                // The stroke radius is reduced by half the stroke width so the border stays
                // inside. For example, a 6 px stroke at 95.5 spans 92.5 to 98.5.
                canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
            }
            return result;
        } else {
            // Rounded mode keeps the source's full size and reuses a pooled bitmap when one is
            // available.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            if (borderPaint != null) {
                // The border traces the bitmap's own edge, so the outer half of the stroke falls
                // outside and is clipped.
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);
            }
            return result;
        }
    }


    @Override
    public String getId() {
        // Glide keys cached results on this string, so every setting that changes the output is
        // included. A missing border contributes 0 for the colour.
        return getClass().getName() + Math.round(cornerRadius) + "_" + borderWidth + "_"
                + (borderPaint == null ? 0 : borderPaint.getColor()) + "_" + circleMode;
    }
}
