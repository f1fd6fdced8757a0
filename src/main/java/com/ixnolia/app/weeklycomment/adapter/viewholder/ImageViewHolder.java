/*
 * Holds an image comment. Type 4 makes the base show multiImagView, and this holder keeps that
 * view for binding the pictures.
 */
package com.ixnolia.app.weeklycomment.adapter.viewholder;

import android.view.View;

import com.ixnolia.app.R;
import com.ixnolia.app.weeklycomment.widgets.MultiImageView;

/**
 * 图片评论
 */
public class ImageViewHolder extends CommentViewHolder {

    public MultiImageView multiImageView;

    public ImageViewHolder(View itemView) {
        super(itemView, 4);
        multiImageView = (MultiImageView) itemView.findViewById(R.id.multiImagView);
    }
}
