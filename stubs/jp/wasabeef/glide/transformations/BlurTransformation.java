// Stand-in for jp.wasabeef.glide.transformations.BlurTransformation (glide-transformations 2.x, for Glide 3; no
// artifact of it is served). Blurs the bitmap with a box blur of the given radius, run twice over rows and columns.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private final int mRadius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // The library scales the bitmap down by a sampling factor and blurs it with RenderScript
        // or a stack blur. This stub keeps the full size and approximates that blur with two
        // box-blur passes in each direction. Each pass keeps a running sum over radius pixels on
        // each side, clipped at the edges.
        for (int pass = 0; pass < 2; pass++) {
            blur(pixels, buffer, width, height, 1, width);
            blur(buffer, pixels, height, width, width, 1);
        }
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its neighbours within the radius along one direction: lines of length len, step
     * between pixels of a line, lineStep between lines.
     */
    private void blur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int k = 0; k <= Math.min(mRadius, len - 1); k++) {
                int c = in[base + k * step];
                a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                count++;
            }
            for (int k = 0; k < len; k++) {
                out[base + k * step] = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8
                        | (int) (b / count);
                int leave = k - mRadius;
                if (leave >= 0) {
                    int c = in[base + leave * step];
                    a -= c >>> 24; r -= (c >> 16) & 0xFF; g -= (c >> 8) & 0xFF; b -= c & 0xFF;
                    count--;
                }
                int enter = k + mRadius + 1;
                if (enter < len) {
                    int c = in[base + enter * step];
                    a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                    count++;
                }
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
