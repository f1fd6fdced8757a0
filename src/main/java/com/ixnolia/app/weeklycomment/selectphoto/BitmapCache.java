package com.ixnolia.app.weeklycomment.selectphoto;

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

/**
 * 
 * 文件名：BitmapCache.java<br> 
 * 功能描述：Bitmap软引用<p>
 *
 */
public class BitmapCache extends BaseActivity {

	/**
	 * Receives the target view, the decoded or placeholder bitmap, and fallbackPath as the only extra
	 * param, on both cache hits and background loads.
	 */
	public static interface ImageLoadCallback
	{
		public void onImageLoaded(ImageView imageItem, Bitmap bitmap, Object... params);
	}

	/**
	 * Created with the object, so posted callbacks run on the thread that built this cache, not on
	 * the loader thread.
	 */
	public Handler handler = new Handler();
	public final String logTag = this.getClass().getSimpleName();

	public HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();

	
	public synchronized void putCache(String key, Bitmap value)
	{
		if (!TextUtils.isEmpty(key) && value != null) {
			softCache.put(key, new SoftReference<Bitmap>(value));
		}
	}	

	public void display(final ImageView imageView, final String path, final String fallbackPath, final ImageLoadCallback callback)
	{
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(fallbackPath)) {
			Log.e(logTag, "no paths pass in");
			return;
		}
		
		boolean hasPathNotNull = true;
		// Path wins over fallbackPath. Two calls with the same path but different fallbackPath therefore share
		// one cache entry.
		final String key = !TextUtils.isEmpty(path) ? path : (!TextUtils.isEmpty(fallbackPath) ? fallbackPath : null);
		if (TextUtils.isEmpty(key)) {
			return;
		}
		if (TextUtils.isEmpty(path)) {
			hasPathNotNull = false;
		}

		SoftReference<Bitmap> ref;
		synchronized (this) {
			ref = softCache.get(key);
		}
		if (ref != null) {
			
			// The soft reference may already have been cleared under memory pressure; a null here
			// falls through to a fresh load.
			Bitmap localBmp = ref.get();
			if (localBmp != null) {
				if (callback != null) {
					callback.onImageLoaded(imageView, localBmp, fallbackPath);
				}
				imageView.setImageBitmap(localBmp);
				Log.d(logTag, "hit cache");
				return;
			}
		}
		
		// for default bitmap
		imageView.setImageBitmap(null);
		
		final boolean usePrimary = hasPathNotNull;
		Thread thd = new Thread(){
			Bitmap result;
			public void run() {
				try {
					if (usePrimary) {
						// The primary thumbnail is tried first and fallbackPath is decoded only as a
						// fallback. Exceptions are swallowed, so any failure ends in the
						// placeholder.
						result = SelectPhotoState.loadThumbnail(path, -1);
						if (result == null) {
							result = decodeSampled(fallbackPath);
						}
					} else {
						result = decodeSampled(fallbackPath);
					}
					
				} catch (Exception e) {
				}
				if (result == null) {
					result = SelectPhotoActivity.placeholderBitmap;
				}

				// The placeholder is cached too, so a failed key is not retried until its soft
				// reference is cleared.
				putCache(key, result);

				if (callback != null) {
					// On a miss the bitmap reaches the caller only through the callback; without a
					// callback the view stays empty.
					handler.post(new Runnable() {

						@Override
						public void run() {
							callback.onImageLoaded(imageView, result, fallbackPath);
						}
						
					});
				}
			}
		};
		thd.start();
	}

	/**
	 * Decodes in two passes: bounds only, then pixels. The file is reopened because the first pass
	 * consumes the stream. The sample size depends only on width: 4000 px wide uses 8 (about 500),
	 * 1200 uses 4 (300), and 300 or less uses 1. The decoder may round 6 down to a power of two.
	 */
	public Bitmap decodeSampled(String path) throws IOException {
	    // First decode with inJustDecodeBounds=true to check dimensions

		BufferedInputStream stream = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
			
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(stream, null, options);
		stream.close();
		
		BufferedInputStream stream2 = new BufferedInputStream(new FileInputStream(new File(path)));
		
		if (options.outWidth >= 3000) {
			options.inSampleSize = 8;
		} else if (options.outWidth >= 2000) {
			options.inSampleSize = 6;
		} else if (options.outWidth >= 1080) {
			options.inSampleSize = 4;
		} else if (options.outWidth > 300) {
			options.inSampleSize = 2;
		} else {
			options.inSampleSize = 1;
		}

		options.inJustDecodeBounds = false;
		
		Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, options);
		stream2.close();
		return bitmap;
	}

}
