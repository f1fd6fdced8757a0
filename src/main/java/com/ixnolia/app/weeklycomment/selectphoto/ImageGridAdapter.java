/*
 * Binds the photo picker grid to a caller-supplied list of ImageItem and tracks the selection.
 * Each tap runs toggle, which updates the item's isSelected flag and selectedPaths together,
 * enforces the picker activity's maxCount, and repaints only the tapped cell. It then reports the
 * new count to the listener. The camera entry gets its own cell setup and click action. Thumbnails
 * go through a per-adapter BitmapCache whose callback matches the view tag so that reused cells
 * are not overwritten.
 */
package com.ixnolia.app.weeklycomment.selectphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnolia.app.R;
import com.ixnolia.app.util2.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图网格。点图片切换选中，选中的路径按点选顺序放在 selectedPaths；超过选图页的 maxCount
 * （-1 为不限）时不再选中，给 handler 发消息 0。imageId 为 "-100" 的一格打开相机。
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * Receives selectedPaths.size() after every successful select or deselect, but not when the
     * limit blocks a selection.
     */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(int count);
    }

    /**
     * 网格显示的图片列表（就是传进来的那个列表）
     */
    public static class ItemHolder {
        public List<ImageItem> items = new ArrayList<ImageItem>();
    }

    /**
     * The holder reference is final, but setItems swaps the list inside it.
     */
    public final ItemHolder holder = new ItemHolder();
    /**
     * Starts as this adapter's own empty list, separate from SelectPhotoState.selectedPaths.
     */
    public ArrayList<String> selectedPaths = new ArrayList<String>();

    private Activity activity;
    private Handler handler;
    private BitmapCache cache = new BitmapCache();
    private OnSelectionChangeListener onSelectionChangeListener;

    private BitmapCache.ImageLoadCallback loadCallback = new BitmapCache.ImageLoadCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            // The view may have been reused for another image while this one was loading.
            if (imageView != null && bitmap != null && params.length > 0
                    && params[0] != null && params[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public ImageGridAdapter(Activity activity, List<ImageItem> items, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        setItems(items);
    }

    public void setItems(List<ImageItem> items) {
        // A null argument becomes an empty list; otherwise the caller's list object is used
        // directly, so later edits to it show after notifyDataSetChanged.
        holder.items = items == null ? new ArrayList<ImageItem>() : items;
        notifyDataSetChanged();
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.onSelectionChangeListener = listener;
    }

    @Override
    public int getCount() {
        return holder.items.size();
    }

    @Override
    public Object getItem(int position) {
        return holder.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Cell cell;
        if (convertView instanceof Cell) {
            cell = (Cell) convertView;
        } else {
            cell = new Cell(activity);
        }
        final ImageItem item = holder.items.get(position);
        // A final copy is needed because the click listener captures it.
        final Cell finalCell = cell;
        if ("-100".equals(item.imageId)) {
            // Clearing the tag keeps a load still pending for this reused cell's old image from
            // replacing the add icon.
            cell.imageView.setTag(null);
            cell.imageView.setScaleType(ImageView.ScaleType.CENTER);
            cell.imageView.setImageResource(R.drawable.add_pic_icon);
            cell.checkView.setVisibility(View.GONE);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside ImageGridActivity the camera cell does nothing when tapped.
                    if (activity instanceof ImageGridActivity) {
                        ((ImageGridActivity) activity).openCamera();
                    }
                }
            });
            // Returning early skips the thumbnail, check mark and toggle listener that normal
            // images get.
            return cell;
        }
        // Resets the scale type because a reused cell may have been the camera cell, which uses
        // CENTER.
        cell.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.imageView.setTag(item.imagePath);
        cache.display(cell.imageView, item.thumbnailPath, item.imagePath, loadCallback);
        cell.checkView.setVisibility(View.VISIBLE);
        // The mark is drawn from the item's own flag, so it stays correct when a cell is rebound
        // to another item.
        cell.checkView.setImageResource(item.isSelected ? R.drawable.checkbox_selected_icon : R.drawable.checkbox_normal_icon);
        // The listener is replaced on every bind so that a reused cell toggles the item it now
        // shows.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item, finalCell);
            }
        });
        return cell;
    }

    private void toggle(ImageItem item, Cell cell) {
        if (item.isSelected) {
            item.isSelected = false;
            // Removes the first entry equal to this path.
            selectedPaths.remove(item.imagePath);
        } else {
            // Falls back to -1, meaning no limit, when the adapter is not hosted by
            // ImageGridActivity.
            int maxCount = activity instanceof ImageGridActivity ? ((ImageGridActivity) activity).maxCount : -1;
            // With maxCount 9 and 9 paths already selected, message 0 is sent and nothing changes.
            // A maxCount of 0 blocks every selection.
            if (maxCount != -1 && selectedPaths.size() >= maxCount) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                return;
            }
            item.isSelected = true;
            selectedPaths.add(item.imagePath);
        }
        // Only this cell is repainted; there is no notifyDataSetChanged here.
        cell.checkView.setImageResource(item.isSelected ? R.drawable.checkbox_selected_icon : R.drawable.checkbox_normal_icon);
        if (onSelectionChangeListener != null) {
            onSelectionChangeListener.onSelectionChanged(selectedPaths.size());
        }
    }

    /**
     * 正方形的一格：图片加右上角的选中标记
     */
    private static class Cell extends FrameLayout {
        ImageView imageView;
        ImageView checkView;

        Cell(Context context) {
            super(context);
            // A 1dp padding leaves a thin gap between neighbouring cells.
            int padding = StringUtils2.dpToPx(context, 1f);
            setPadding(padding, padding, padding, padding);
            imageView = new ImageView(context);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            checkView = new ImageView(context);
            int margin = StringUtils2.dpToPx(context, 4f);
            // The check mark sits in the top end corner with a 4dp margin.
            LayoutParams checkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            checkParams.setMargins(margin, margin, margin, margin);
            addView(checkView, checkParams);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures with the width spec for both sides, which keeps each cell square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
