/*
 * Drives the picture grid of ImageGridActivity: getView binds each ImageItem to a reused square
 * Cell, the camera cell calls activity.openCamera and every other cell loads its picture through
 * BitmapCache and toggles on tap. toggle keeps item.isSelected, selectedPaths and the static
 * PhotoPicker.pickerCount in step, then reports the new count to the listener. setData resets all
 * three when another album is shown. The limit is read from activity.totalLimit at each tap.
 */
package com.ixnolia.app.homework.selectphoto;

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
 * 选图网格。点图片切换选中，选中的路径按点选顺序放在 selectedPaths；已选满选图页的 totalLimit
 * （-1 为不限）时不再选中，给 handler 发消息 0。imageId 为 "-100" 的一格打开相机。
 */
public class ImageGridAdapter extends BaseAdapter {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectionCount);
    }

    public ImageGridActivity activity;
    /**
     * Paths are removed by value, so deselecting drops a path wherever it sits while the rest keep
     * their tap order.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    private List<ImageItem> items;
    private Handler handler;
    private BitmapCache cache = new BitmapCache();
    private OnSelectionChangedListener onSelectionChangedListener;

    private BitmapCache.BitmapLoadCallback loadCallback = new BitmapCache.BitmapLoadCallback() {
        @Override
        public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            // The cell may show another picture by the time this one is decoded.
            if (imageView != null && bitmap != null && params.length > 0
                    && params[0] != null && params[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public ImageGridAdapter(ImageGridActivity activity, List<ImageItem> items, Handler handler) {
        this.activity = activity;
        this.items = items;
        this.handler = handler;
    }

    /**
     * Shows another album; the selection starts again empty.
     */
    public void setData(List<ImageItem> items) {
        this.items = items;
        selectedPaths.clear();
        // Resets the shared counter so it matches the now empty selection.
        PhotoPicker.pickerCount = 0;
        // The ticks live on the items themselves; without clearing them a list shown again would
        // come back ticked while selectedPaths is empty.
        for (ImageItem item : items) {
            item.isSelected = false;
        }
        notifyDataSetChanged();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.onSelectionChangedListener = listener;
    }

    @Override
    public int getCount() {
        // items must not be null here; the constructor and setData store it as given.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(activity);
        final ImageItem item = items.get(position);
        if ("-100".equals(item.imageId)) {
            // A null tag drops any decode still pending for the picture this recycled cell showed
            // before.
            cell.imageView.setTag(null);
            // CENTER shows the icon unscaled; the normal branch sets CENTER_CROP again because the
            // same cell may come back for a picture.
            cell.imageView.setScaleType(ImageView.ScaleType.CENTER);
            cell.imageView.setImageResource(R.drawable.add_pic_icon);
            cell.checkView.setVisibility(View.GONE);
            // The click listener is replaced on every bind, since a recycled cell may have
            // belonged to a picture.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openCamera();
                }
            });
            return cell;
        }
        cell.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.imageView.setTag(item.imagePath);
        cache.loadBitmap(cell.imageView, item.thumbnailPath, item.imagePath, loadCallback);
        // Made visible again because a recycled cell may have been the camera cell, which hides
        // it.
        cell.checkView.setVisibility(View.VISIBLE);
        // Redrawn from the item's own flag so a recycled cell does not keep the previous picture's
        // tick.
        cell.checkView.setImageResource(item.isSelected ? R.drawable.checkbox_selected_icon : R.drawable.checkbox_normal_icon);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item, cell);
            }
        });
        return cell;
    }

    private void toggle(ImageItem item, Cell cell) {
        if (item.isSelected) {
            item.isSelected = false;
            selectedPaths.remove(item.imagePath);
        } else {
            // With totalLimit 3 and three paths chosen, tapping a fourth sends message 0 and
            // returns before the counter or listener change; deselecting is never blocked.
            if (activity.totalLimit != -1 && selectedPaths.size() >= activity.totalLimit) {
                handler.sendEmptyMessage(0);
                return;
            }
            item.isSelected = true;
            selectedPaths.add(item.imagePath);
        }
        // The shared counter is updated only after a real change, never on a refused tap.
        PhotoPicker.pickerCount = selectedPaths.size();
        // Only this cell's mark is redrawn; no notifyDataSetChanged is needed for one tap.
        cell.checkView.setImageResource(item.isSelected ? R.drawable.checkbox_selected_icon : R.drawable.checkbox_normal_icon);
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(selectedPaths.size());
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
            int padding = StringUtils2.dpToPx(context, 1f);
            setPadding(padding, padding, padding, padding);
            imageView = new ImageView(context);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            checkView = new ImageView(context);
            int margin = StringUtils2.dpToPx(context, 4f);
            // The check mark sits in the top end corner, inset by the margins, above the picture
            // added first.
            LayoutParams checkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            checkParams.setMargins(margin, margin, margin, margin);
            addView(checkView, checkParams);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is used for both sides, so each cell is square at whatever width the
            // grid gives it.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
