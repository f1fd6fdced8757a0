/*
 * Feeds a grid of album folders from the list passed to the constructor, keeping that same list
 * reference. Each cell is a Cell built in code and reused through convertView. getView writes the
 * label and hands the cover to a per-adapter BitmapCache. Its callback applies a bitmap only while
 * the view's tag still matches the requested image path.
 */
package com.ixnolia.app.weeklycomment.selectphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.util2.StringUtils2;

import java.util.List;

/**
 * 相册文件夹网格：每格显示文件夹第一张图、名字和图片数
 */
public class BucketAdapter extends BaseAdapter {

    private Activity activity;
    private List<ImageBucket> buckets;
    private BitmapCache cache = new BitmapCache();

    /**
     * Drops the bitmap when the first extra argument differs from the view's current tag. That
     * happens when the cell was rebound or cleared after this load was requested.
     */
    private BitmapCache.ImageLoadCallback loadCallback = new BitmapCache.ImageLoadCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null && params.length > 0
                    && params[0] != null && params[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public BucketAdapter(Activity activity, List<ImageBucket> buckets) {
        this.activity = activity;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of throwing.
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses only cells this adapter created; any other convertView is ignored and a new Cell
        // is built.
        Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(activity);
        ImageBucket bucket = buckets.get(position);
        // The label shows the name with the image count, e.g. a folder named Camera holding 12
        // images shows "Camera(12)".
        cell.nameView.setText(bucket.bucketName + "(" + bucket.count + ")");
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            ImageItem first = bucket.imageList.get(0);
            // Skips the camera entry so a real photo becomes the cover; if that entry is the only
            // item, its own paths are still used.
            if ("-100".equals(first.imageId) && bucket.imageList.size() > 1) {
                first = bucket.imageList.get(1);
            }
            // The tag must be set before display so the callback can match it against this image
            // path.
            cell.coverView.setTag(first.imagePath);
            cache.display(cell.coverView, first.thumbnailPath, first.imagePath, loadCallback);
        } else {
            // Clearing the tag makes any late callback for the image this cell showed before fail
            // the match, so the placeholder stays.
            cell.coverView.setTag(null);
            cell.coverView.setImageResource(R.drawable.pic_seat_square_icon);
        }
        return cell;
    }

    private static class Cell extends LinearLayout {
        ImageView coverView;
        TextView nameView;

        Cell(Context context) {
            super(context);
            setOrientation(VERTICAL);
            // Applies 4dp of padding on every side.
            int padding = StringUtils2.dpToPx(context, 4f);
            setPadding(padding, padding, padding, padding);
            coverView = new ImageView(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Passes the width spec as the height spec, so the cover is a square as wide
                    // as the cell.
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            nameView = new TextView(context);
            nameView.setGravity(Gravity.CENTER);
            nameView.setSingleLine(true);
            addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
