package com.ixnolia.app.homework.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixnolia.app.R;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.homework.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of an answer or comment: one picture at its own shape (at most two thirds of the
 * width high), four as a 2x2 grid, any other count three to a row. The lists size the view from
 * the public fields, which are filled when the pictures are set:
 * <ul>
 * <li>maxWidth / imageWidth: the width to lay out in, set by the caller (0 = the measured width);</li>
 * <li>itemSize / itemWidth / imageSize: the side of one grid cell;</li>
 * <li>itemSpacing / spacing: the gap between cells;</li>
 * <li>imageParams / imageLayoutParams / singleImageParams: the single picture's params (null for a grid);</li>
 * <li>imageViews: the picture views in order, for the full-screen viewer.</li>
 * </ul>
 */
public class MultiImageView extends LinearLayout {

    private static final int MAX_PER_ROW = 3;

    public int maxWidth;
    public int imageWidth;

    public int itemSize;
    public int itemWidth;
    public int imageSize;

    public int itemSpacing = DensityUtil.dp2px(getContext(), 4f);
    public int spacing = itemSpacing;

    public LayoutParams imageParams;
    public LayoutParams imageLayoutParams;
    public LayoutParams singleImageParams;

    public List<ImageView> imageViews = new ArrayList<>();

    private List<CommentEntry.HomeWorkPhotoBean> photos;
    private OnImageClickListener onImageClickListener;

    public MultiImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public void setPhotos(List<CommentEntry.HomeWorkPhotoBean> photos, boolean isLoadFirstList) {
        setImages(photos, isLoadFirstList);
    }

    /**
     * Shows the pictures. isLoadFirstList is true from the lists and false when the view lays the
     * same pictures out again once it has been measured.
     */
    public void setImages(List<CommentEntry.HomeWorkPhotoBean> photos, boolean isLoadFirstList) {
        this.photos = photos;
        int width = maxWidth > 0 ? maxWidth : imageWidth;
        maxWidth = width;
        imageWidth = width;
        if (width > 0) {
            // Three cells and two gaps fill the width: 1000px with 12px gaps gives 325px cells.
            int cell = (width - itemSpacing * (MAX_PER_ROW - 1)) / MAX_PER_ROW;
            itemSize = cell;
            itemWidth = cell;
            imageSize = cell;
        }
        spacing = itemSpacing;
        buildViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth <= 0 && imageWidth <= 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (width > 0) {
                maxWidth = width;
                if (photos != null && photos.size() > 0) {
                    setImages(photos, false);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void buildViews() {
        removeAllViews();
        imageViews.clear();
        imageParams = null;
        imageLayoutParams = null;
        singleImageParams = null;
        if (photos == null || photos.size() == 0 || itemSize <= 0) {
            return;
        }
        if (photos.size() == 1) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageParams = params;
            imageLayoutParams = params;
            singleImageParams = params;
            ImageView imageView = createImageView(0, false);
            imageView.setLayoutParams(params);
            addView(imageView);
            return;
        }
        int perRow = photos.size() == 4 ? 2 : MAX_PER_ROW;
        int rows = (photos.size() + perRow - 1) / perRow;
        for (int row = 0; row < rows; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (row > 0) {
                rowParams.topMargin = itemSpacing;
            }
            addView(rowLayout, rowParams);
            for (int column = 0; column < perRow; column++) {
                int index = row * perRow + column;
                if (index >= photos.size()) {
                    break;
                }
                LayoutParams cellParams = new LayoutParams(itemSize, itemSize);
                if (column > 0) {
                    cellParams.leftMargin = itemSpacing;
                }
                ImageView imageView = createImageView(index, true);
                rowLayout.addView(imageView, cellParams);
            }
        }
    }

    private ImageView createImageView(int index, boolean inGrid) {
        ImageView imageView = new ColorFilterImageView(getContext());
        if (inGrid) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            imageView.setMaxWidth(maxWidth * 2 / 3);
            imageView.setMaxHeight(maxWidth * 2 / 3);
        }
        imageView.setId(View.generateViewId());
        imageView.setOnClickListener(new ImageClickListener(index));
        // Pictures are asked for as 400px wide thumbnails alone and 200px in a grid; a thumbnail
        // query already on the address is replaced.
        String url = photos.get(index).getUrl();
        if (url != null && url.contains("?") && url.contains("imageMogr2/thumbnail/")) {
            url = url.substring(0, url.indexOf("?"));
        }
        url = url + (url != null && url.contains("?") ? "&" : "?") + "imageMogr2/thumbnail/" + (inGrid ? "200x" : "400x");
        Glide.with(getContext()).load(url).thumbnail(0.1f)
                .placeholder(R.drawable.pic_seat_square_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        imageViews.add(imageView);
        return imageView;
    }

    private class ImageClickListener implements OnClickListener {
        private final int index;

        ImageClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (onImageClickListener != null) {
                onImageClickListener.onImageClick(v, index);
            }
        }
    }

    public interface OnImageClickListener {
        void onImageClick(View view, int position);
    }
}
