/*
 * Adds the video answer's caption and player to the shared row, passes content type 1, and shows
 * both of the views that the base constructor hid.
 */
package com.ixnolia.app.homework.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.homework.widgets.CircleVideoView;

/**
 * A video answer: the text sent with it (titleTv / descView) and the video.
 */
public class VideoViewHolder extends HomeWorkItemViewHolder {

    public TextView titleTv;
    public TextView descView;
    public CircleVideoView videoView;

    public VideoViewHolder(View v) {
        super(v, 1);
        titleTv = (TextView) v.findViewById(R.id.title_tv);
        descView = titleTv;
        videoView = (CircleVideoView) v.findViewById(R.id.videoView);
        // These can only be shown after super, since the base constructor hides them.
        titleTv.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
    }
}
