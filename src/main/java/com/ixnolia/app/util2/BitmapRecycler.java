/*
 * Frees bitmap memory held by views and caches by calling Bitmap.recycle, skipping bitmaps that
 * are null or already recycled. recycleViews sorts each view in a map by type and routes it. List
 * views and other view groups are searched for the given child ids. Image views lose their
 * drawable's bitmap, and plain layouts lose their background bitmap. The image and background
 * paths detach the bitmap from the view before recycling it. trimCache drops entries in iteration
 * order, and both bulk methods end with a System.gc hint.
 */
package com.ixnolia.app.util2;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Bitmap的回收工具类
 */

public class BitmapRecycler {

	public static void recycleBitmap(Bitmap bmp) {
		if (null != bmp && !bmp.isRecycled()) {
			bmp.recycle();
			LogUtils.log("recycleBitmap", "have recycled Bitmap");
		}
	}

	/**
	 * Once the cache holds more than maximum entries, entries are removed in iteration order until
	 * only rest remain, and each bitmap is recycled; e.g. maximum 20, rest 10 and 21 entries
	 * removes the first 11 keys iterated.
	 */
	public static void trimCache(LinkedHashMap<String, Bitmap> cache, int maximum, int rest) {

		if (cache.values().size() > maximum) {
			// Trim cache.
			synchronized (cache) {
                Iterator<String> it = cache.keySet().iterator();
				while (it.hasNext() && cache.keySet().size() > rest) {
					Bitmap bmp = cache.get(it.next());
					if (null != bmp && !bmp.isRecycled()) {
						bmp.recycle();
					}
					// Removing through the iterator lets the map shrink during the loop without a
					// ConcurrentModificationException.
					it.remove();
				}
			}
			// Hint the GC
			System.gc();
		}
	}

	/**
	 * Each key's int[] value lists the child view ids to search inside list views and generic view
	 * groups; the image view and plain layout branches ignore it.
	 */
	public static void recycleViews(Map<View, int[]> viewsToRecycle) {
		synchronized (viewsToRecycle) {
            Set<View> set = viewsToRecycle.keySet();
			for (View v : set) {
				if (null == v) {
					return;
				}
				int[] childResIds = viewsToRecycle.get(v);

				if (v instanceof AbsListView) {
					recycleListViewImages((AbsListView) v, childResIds);
				} else if (v instanceof ImageView) {
					recycleImageView(v);
				} else if (v instanceof ViewGroup) {
					// RelativeLayout, LinearLayout and FrameLayout only lose their own background
					// bitmap; their children are not visited.
					if (((v instanceof RelativeLayout) || (v instanceof LinearLayout) || (v instanceof FrameLayout))) {
						recycleViewBackground(v);
					} else {
						recycleGroupImages((ViewGroup) v, childResIds);
					}
				}
			}
		}

		System.gc();
	}

	/**
	 * 
	 * @Description: 回收ListView可见区域内的Images
	 * @param listView
	 * @param childResIds 所需要回收的内容子View的IDS
	 */
	public static void recycleListViewImages(AbsListView listView, int[] childResIds) {
		if (null == listView) {
			return;
		}
		synchronized (listView) {
			int count = listView.getChildCount();
			// Only attached children are visited, so for a list this covers the rows currently
			// laid out, not every adapter item.
			for (int i = 0; i < count; i++) {
				View subOfList = listView.getChildAt(i);

				for (int k = 0; k < childResIds.length; k++) {
					View imageViewOfItem = subOfList.findViewById(childResIds[k]);
					recycleImageView(imageViewOfItem);
				}

			}
		}

	}

	/**
	 * 
	 * @Description: 回收ViewGroup内容区所有的Image资源
	 * @param group
	 * @param childResIds
	 */
	public static void recycleGroupImages(ViewGroup group, int[] childResIds) {
		if (null == group) {
			return;
		}
		synchronized (group) {
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = group.getChildAt(i);

				// Nested groups are searched by id only, while a direct ImageView child is
				// recycled whatever its id.
				if (v instanceof ViewGroup) {
					for (int resId : childResIds) {
						recycleImageView(v.findViewById(resId));
					}
				} else if (v instanceof ImageView) {
					recycleImageView((ImageView) v);
				}
			}
		}

	}

	public static void recycleImageView(View v) {
		if (null == v) {
			return;
		}
		if (v instanceof ImageView) {
			ImageView iv = (ImageView) v;
			Drawable image = iv.getDrawable();
			if (image instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) image).getBitmap();
				if (null != bmp && !bmp.isRecycled()) {
					// 移除imageview设置
					iv.setImageBitmap(null);
					bmp.recycle();
					LogUtils.log("recycleImageView", "have recycled ImageView Bitmap");
				}
			}
		}

	}

	/**
	 * View.setBackground needs API 16, which this annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void recycleViewBackground(View v) {
		if (null == v) {
			return;
		}
		Drawable bg = v.getBackground();
		if (bg instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) bg).getBitmap();
			if (null != bmp && !bmp.isRecycled()) {
				v.setBackground(null);
				bmp.recycle();
				LogUtils.log("recycleView", "have recycled View Bitmap");
			}
		}
	}
}
