/*
 * Composes and caches the page bitmaps that PageWidget draws. getPage builds a page on first
 * request with composePage and stores it in pageCache and the public bitmaps list. It then
 * recycles every cached page more than KEEP_AROUND away from the requested index, so at most three
 * pages are held at once. Changing the data or the page size recycles all cached pages, because
 * they were drawn for the old content or size. Pages are RGB_565 bitmaps at the page size, or at
 * the display size while no size is set.
 */
package com.ixnolia.app.picturebook.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.PictureBookBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of an unpacked picture book for PageWidget. A page is made of the page's images (paths
 * relative to the book folder, e.g. "images/p1.jpg") laid side by side over the background, at the
 * page size. Only the pages around the one shown are kept; the kept bitmaps are in bitmaps, and the
 * reader recycles them and backgroundBitmap when it closes.
 */
public class PageAdapter {

    /** Pages kept on each side of the requested one. */
    private static final int KEEP_AROUND = 1;

    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public Bitmap backgroundBitmap;

    private final Activity activity;
    private final String bookPath;
    private List<PictureBookBean> pages = new ArrayList<PictureBookBean>();
    private final Map<Integer, Bitmap> pageCache = new HashMap<Integer, Bitmap>();
    private int pageWidth;
    private int pageHeight;

    public PageAdapter(Activity activity, String bookPath) {
        this.activity = activity;
        // Image paths are appended directly to bookPath, so it needs its trailing separator; a
        // null path becomes empty, and the image paths are then used as given.
        this.bookPath = bookPath == null ? "" : bookPath;
        backgroundBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.picture_book_bg);
        // If the drawable cannot be decoded, a 1x1 white bitmap is used instead, so the drawing
        // code always has a background.
        if (backgroundBitmap == null) {
            backgroundBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            backgroundBitmap.eraseColor(Color.WHITE);
        }
    }

    public void setData(List<PictureBookBean> pages) {
        // Cached pages are recycled before the list is swapped, and a null list becomes empty so
        // that getCount returns 0.
        clearPages();
        this.pages = pages == null ? new ArrayList<PictureBookBean>() : pages;
    }

    public int getCount() {
        return pages.size();
    }

    /**
     * Set by PageWidget; pages are drawn at this size.
     */
    public void setPageSize(int width, int height) {
        // Only an actual change drops the cache; setting the same size again keeps the pages
        // already drawn.
        if (width != pageWidth || height != pageHeight) {
            clearPages();
        }
        pageWidth = width;
        pageHeight = height;
    }

    /**
     * The bitmap of page index, or null when there is no such page.
     */
    public Bitmap getPage(int index) {
        if (index < 0 || index >= pages.size()) {
            return null;
        }
        Bitmap page = pageCache.get(index);
        // A recycled entry, for instance one the reader recycled through bitmaps, is drawn again
        // instead of being returned.
        if (page == null || page.isRecycled()) {
            page = composePage(pages.get(index));
            pageCache.put(index, page);
            // The same bitmap is added to bitmaps so the reader can recycle every page still
            // alive.
            bitmaps.add(page);
        }
        // Dropping runs after the requested page is stored, so that page is never dropped. For
        // example, asking for page 5 with pages 3, 4 and 5 cached recycles 3 and keeps 4.
        dropPagesAwayFrom(index);
        return page;
    }

    private Bitmap composePage(PictureBookBean book) {
        int width = pageWidth > 0 ? pageWidth : activity.getResources().getDisplayMetrics().widthPixels;
        int height = pageHeight > 0 ? pageHeight : activity.getResources().getDisplayMetrics().heightPixels;
        // The Math.max calls keep createBitmap from failing on a zero size.
        Bitmap page = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(page);
        // White is drawn first, then the background is stretched over the whole page.
        canvas.drawColor(Color.WHITE);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, width, height), null);
        }
        List<String> images = book == null ? null : book.getImages();
        if (images == null || images.isEmpty()) {
            return page;
        }
        int count = images.size();
        // Each image gets an equal column, and integer division can leave a strip at the right.
        // For example, a width of 1000 with 3 images gives 333 px slots, and the last 1 px shows
        // only the background.
        int slotWidth = width / count;
        for (int i = 0; i < count; i++) {
            String path = bookPath + images.get(i);
            // A missing or undecodable image leaves its slot showing the background.
            if (!new File(path).exists()) {
                continue;
            }
            Bitmap image = decode(path, slotWidth, height);
            if (image == null) {
                continue;
            }
            canvas.drawBitmap(image, null, new Rect(i * slotWidth, 0, (i + 1) * slotWidth, height), null);
            // The decoded image is needed only for this draw, so it is recycled at once.
            image.recycle();
        }
        return page;
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles while the halved image still covers the slot in both directions.
        // For example, a 2000x1600 image for a 360x800 slot gets sample 2, since a further halving
        // to 500x400 would fall short of the 800 height.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void dropPagesAwayFrom(int index) {
        // Keys are collected first, because removing from pageCache while iterating its keySet
        // would throw ConcurrentModificationException.
        List<Integer> drop = new ArrayList<Integer>();
        for (Integer key : pageCache.keySet()) {
            if (Math.abs(key - index) > KEEP_AROUND) {
                drop.add(key);
            }
        }
        for (Integer key : drop) {
            Bitmap bitmap = pageCache.remove(key);
            // The bitmap also leaves bitmaps, so that list holds only pages that are still cached.
            bitmaps.remove(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private void clearPages() {
        for (Bitmap bitmap : pageCache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        pageCache.clear();
        bitmaps.clear();
    }
}
