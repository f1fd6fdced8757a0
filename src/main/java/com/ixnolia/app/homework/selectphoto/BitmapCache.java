/*
 * Caches decoded image bitmaps by file path and loads them into ImageViews, serving cache hits at
 * once and decoding misses on a background thread. loadBitmap picks the thumbnail path when one is
 * given, else the source path, and looks it up in the soft-reference map. On a miss it decodes
 * through PhotoPicker.loadThumbnail or decodeBitmap, falls back to
 * SelectPhotoActivity.placeholderBitmap, stores the result with cacheBitmap, and posts the
 * delivery to the thread that owns the Handler. The map is shared between callers and worker
 * threads, so every read and write of it holds this object's lock.
 */
package com.ixnolia.app.homework.selectphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.ixnolia.app.view.base.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends BaseActivity {

    /**
     * 回调接口
     *
     */
    public interface BitmapLoadCallback {
        /**
         * 图片加载回调函数
         */
        void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }
    /**
     * 获取一个Handler对象
     */
    public Handler handler = new Handler();
    /**
     * 获取当前类的名字
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Keys are whichever path loadBitmap chose, so a thumbnail and its source file are cached
     * separately. The soft references let the garbage collector reclaim bitmaps under memory
     * pressure, so an entry only counts as a hit while ref.get() is non-null.
     */
    public HashMap<String, SoftReference<Bitmap>> cache = new HashMap<>();

    /**
     * 将位图加入到缓存Map中
     *
     */
    public synchronized void cacheBitmap(String path, Bitmap bmp) {
        // Empty paths and null bitmaps are ignored. A second call for the same path replaces the
        // earlier reference.
        if (!TextUtils.isEmpty(path) && bmp != null) {
            cache.put(path, new SoftReference<>(bmp));
        }
    }

    /**
     * 加载位图
     *
     */
    public void loadBitmap(final ImageView imageView, final String thumbnailPath,
                    final String sourcePath, final BitmapLoadCallback callback) {

        // 如果参数不合法
        if (TextUtils.isEmpty(thumbnailPath) && TextUtils.isEmpty(sourcePath)) {
            Log.e(tag, "no paths pass in");
            return;
        }

        // Both locals are final so the anonymous Thread and its Runnables can capture them; the
        // else branch below only keeps them definitely assigned, since the both-empty case has
        // already returned.
        final String path;
        final boolean isThumbnail;
        if (!TextUtils.isEmpty(thumbnailPath)) {
            // 有缩略图, 直接从缩略图创建
            path = thumbnailPath;
            isThumbnail = true;
        } else if (!TextUtils.isEmpty(sourcePath)) {
            // 否则从源文件创建位图
            path = sourcePath;
            isThumbnail = false;
        } else {
            return;
        }

        SoftReference<Bitmap> ref;
        // The read takes the same lock as cacheBitmap, because worker threads write to the HashMap
        // while this method may run on another thread.
        synchronized (this) {
            ref = cache.get(path);
        }
        if (ref != null) {
            Bitmap bmp = ref.get();
            if (bmp != null) {
                // On a hit the callback runs first and the view is then set directly. On a miss
                // with a callback, this class never sets the view itself, so the callback must do
                // it.
                if (callback != null) {
                    callback.onBitmapLoaded(imageView, bmp, sourcePath);
                }
                imageView.setImageBitmap(bmp);
                Log.d(tag, "hit cache");
                return;
            }
        }

        // Clears the view so it shows nothing rather than an earlier image while the decode runs.
        imageView.setImageBitmap(null);
        new Thread() {
            // Kept as a field of the thread rather than a local because it is reassigned, and the
            // posted Runnables must still be able to read it.
            Bitmap bmp;

            @Override
            public void run() {
                try {
                    if (isThumbnail) {
                        bmp = PhotoPicker.loadThumbnail(thumbnailPath, -1);
                        // A missing thumbnail falls back to decoding the full source file.
                        if (bmp == null) {
                            bmp = decodeBitmap(sourcePath);
                        }
                    } else {
                        bmp = decodeBitmap(sourcePath);
                    }
                } catch (Exception e) {
                }

                // An exception or a null decode both end here. The placeholder is then cached
                // under the path, so later calls hit the placeholder until it is reclaimed. If the
                // placeholder is still null, cacheBitmap stores nothing.
                if (bmp == null) {
                    bmp = SelectPhotoActivity.placeholderBitmap;
                }
                cacheBitmap(path, bmp);
                if (callback != null) {
                    // Delivery is posted to the handler, which was created with the looper of the
                    // thread that built this object, so the ImageView is touched on that thread
                    // rather than on the worker.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapLoaded(imageView, bmp, sourcePath);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bmp);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 从文件流加载图片
     *
     */
    public Bitmap decodeBitmap(String path) throws IOException {

        BufferedInputStream bis;

        // The first pass only reads the image bounds into opt. That consumes the stream, so the
        // file is reopened for the real decode.
        bis = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, opt);
        bis.close();

        bis = new BufferedInputStream(new FileInputStream(new File(path)));

        // The sample size is chosen from the width alone. For example, 4000 px wide gets 8 and
        // decodes to about 500 px; 1500 px gets 4 and about 375 px; 250 px keeps 1. BitmapFactory
        // rounds a value like 6 down to a power of two. If the bounds pass fails, outWidth is -1,
        // which selects 1.
        if (opt.outWidth >= 3000) {
            opt.inSampleSize = 8;
        } else if (opt.outWidth >= 2000) {
            opt.inSampleSize = 6;
        } else if (opt.outWidth >= 1080) {
            opt.inSampleSize = 4;
        } else if (opt.outWidth > 300) {
            opt.inSampleSize = 2;
        } else {
            opt.inSampleSize = 1;
        }

        opt.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeStream(bis, null, opt);
        bis.close();
        return bitmap;
    }
}
