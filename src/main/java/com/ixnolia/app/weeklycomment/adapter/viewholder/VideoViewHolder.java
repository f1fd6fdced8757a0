/*
 * Holds a video comment. Type 1 makes the base show videoView, which this holder keeps for binding
 * the video.
 */
package com.ixnolia.app.weeklycomment.adapter.viewholder;

import android.view.View;

import com.ixnolia.app.R;
import com.ixnolia.app.weeklycomment.widgets.CircleVideoView;

/**
 * 视频评论
 */
public class VideoViewHolder extends CommentViewHolder {

    public CircleVideoView videoView;

    public VideoViewHolder(View itemView) {
        super(itemView, 1);
        videoView = (CircleVideoView) itemView.findViewById(R.id.videoView);
    }
}
