/*
 * Shows a video reply as a fixed 160 by 120 dp cropped cover with a play icon centred over it.
 * Tapping anywhere on the frame reports the position last given to setPostion to the registered
 * listener. The cover comes from setVideoImgUrl, loaded through Glide or replaced by a placeholder
 * when the URL is empty.
 */
package com.ixnolia.app.weeklycomment.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnolia.app.R;
import com.ixnolia.app.util2.StringUtils2;

/**
 * 评论里的视频：封面加播放图标，点击把自己的位置交给监听器
 */
public class CircleVideoView extends FrameLayout {

    public interface OnPlayClickListener {
        void onPlayClick(int position);
    }

    private ImageView coverView;
    private String videoUrl;
    private int position;
    private OnPlayClickListener onPlayClickListener;

    public CircleVideoView(Context context) {
        super(context);
        init();
    }

    public CircleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(StringUtils2.dpToPx(getContext(), 160f),
                StringUtils2.dpToPx(getContext(), 120f)));
        ImageView playView = new ImageView(getContext());
        playView.setImageResource(R.drawable.video_play_new);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The click is set on the whole frame, so taps on the icon or the cover both count; with
        // no listener the tap does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayClickListener != null) {
                    onPlayClickListener.onPlayClick(position);
                }
            }
        });
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoImgUrl(String imgUrl) {
        // An empty URL shows the placeholder at once without starting a Glide load; otherwise the
        // placeholder shows until the image arrives.
        if (StringUtils2.isEmpty(imgUrl)) {
            coverView.setImageResource(R.drawable.pic_seat_square_icon);
            return;
        }
        Glide.with(getContext()).load(imgUrl).placeholder(R.drawable.pic_seat_square_icon)
                .centerCrop().into(coverView);
    }

    /**
     * This is the value the click reports; it stays 0 until set.
     */
    public void setPostion(int position) {
        this.position = position;
    }

    public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }
}
