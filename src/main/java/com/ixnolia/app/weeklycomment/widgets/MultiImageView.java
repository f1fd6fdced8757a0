/*
 * Lays out comment images in rows of square cells and reports each tap with the tapped view and
 * the image's index. setImages rebuilds every child from the list, and createImageView loads each
 * URL through Glide with a placeholder.
 */
package com.ixnolia.app.weeklycomment.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixnolia.app.R;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.weeklycomment.bean.Comment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片评论的九宫格：一张图单独显示，四张排成 2×2，其余每行 3 张
 */
public class MultiImageView extends LinearLayout {

    public interface OnImageClickListener {
        void onImageClick(View view, int position);
    }

    private List<Comment2.CommentImage> images = new ArrayList<Comment2.CommentImage>();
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

    /**
     * @param reload true 时按新列表重建；false 时列表相同就不重建
     */
    public void setImages(List<Comment2.CommentImage> photos, boolean reload) {
        // The check compares list identity, not contents, so passing the same list object after
        // changing it needs reload set to true.
        if (!reload && photos == images) {
            return;
        }
        images = photos == null ? new ArrayList<Comment2.CommentImage>() : photos;
        removeAllViews();
        int count = images.size();
        if (count == 0) {
            return;
        }
        int spacing = StringUtils2.dpToPx(getContext(), 4f);
        // One image becomes a single 160 dp square added straight to this layout, without a row.
        if (count == 1) {
            int single = StringUtils2.dpToPx(getContext(), 160f);
            addView(createImageView(0, single, 0));
            return;
        }
        // With 4 images the grid is 2 by 2; otherwise rows hold 3, so 5 images give a row of 3 and
        // a row of 2, all in 80 dp cells.
        int perRow = count == 4 ? 2 : 3;
        int cell = StringUtils2.dpToPx(getContext(), 80f);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at every multiple of perRow, including index 0, so row is never
            // null when a cell is added; rows after the first get the 4 dp gap above them.
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = i == 0 ? 0 : spacing;
                addView(row, rowParams);
            }
            // The first cell of each row has no left margin and the rest get the 4 dp gap.
            row.addView(createImageView(i, cell, i % perRow == 0 ? 0 : spacing));
        }
    }

    private ImageView createImageView(final int position, int size, int leftMargin) {
        ImageView imageView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = leftMargin;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = images.get(position).getUrl();
        Glide.with(getContext()).load(url).placeholder(R.drawable.pic_seat_square_icon).centerCrop().into(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(v, position);
                }
            }
        });
        return imageView;
    }
}
