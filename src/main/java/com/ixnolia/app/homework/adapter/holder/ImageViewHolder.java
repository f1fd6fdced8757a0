/*
 * Adds the picture answer's caption and image grid to the shared row, passes content type 4, and
 * shows both of the views that the base constructor hid.
 */
package com.ixnolia.app.homework.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.homework.widgets.MultiImageView;

/**
 * A picture answer: the text sent with it (titleTv / descView) and the pictures.
 */
public class ImageViewHolder extends HomeWorkItemViewHolder {

    public TextView titleTv;
    public TextView descView;
    public MultiImageView multiImageView;

    public ImageViewHolder(View v) {
        super(v, 4);
        titleTv = (TextView) v.findViewById(R.id.title_tv);
        descView = titleTv;
        multiImageView = (MultiImageView) v.findViewById(R.id.multiImagView);
        // This has to run after super, which has just hidden these views.
        titleTv.setVisibility(View.VISIBLE);
        multiImageView.setVisibility(View.VISIBLE);
    }
}
