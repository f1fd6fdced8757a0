package com.ixnolia.app.homework.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.widget.CircleProgressView;

/**
 * A video in a list: its cover with a play button, or, while the video is still being uploaded,
 * the upload ring and its status text instead of the button. A tap reports the row position set
 * with setPostion. Without a size from its layout it is a square of two thirds of the screen less
 * 25dp, the size the lists give it.
 */
public class CircleVideoView extends RelativeLayout {

    private ImageView coverImg;
    private ImageView playImg;
    private CircleProgressView circleProgress;
    private TextView progressTv;

    private String videoUrl;
    private String videoImgUrl;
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

    public CircleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        coverImg = new ImageView(getContext());
        coverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImg.setBackgroundColor(Color.BLACK);
        addView(coverImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playImg = new ImageView(getContext());
        playImg.setImageResource(R.drawable.video_play_new);
        int playSize = StringUtils2.dpToPx(getContext(), 48f);
        LayoutParams playParams = new LayoutParams(playSize, playSize);
        playParams.addRule(CENTER_IN_PARENT);
        addView(playImg, playParams);

        // CircleProgressView draws around a centre 30dp from its corner, so it is 60dp square.
        circleProgress = new CircleProgressView(getContext());
        circleProgress.setId(View.generateViewId());
        int ringSize = StringUtils2.dpToPx(getContext(), 60f);
        LayoutParams ringParams = new LayoutParams(ringSize, ringSize);
        ringParams.addRule(CENTER_IN_PARENT);
        circleProgress.setVisibility(GONE);
        addView(circleProgress, ringParams);

        progressTv = new TextView(getContext());
        progressTv.setTextColor(Color.WHITE);
        progressTv.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(BELOW, circleProgress.getId());
        textParams.addRule(CENTER_HORIZONTAL);
        progressTv.setVisibility(GONE);
        addView(progressTv, textParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayClickListener != null) {
                    onPlayClickListener.onPlayClick(position);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int side = (AppContext.screenWidth - StringUtils2.dpToPx(getContext(), 25f)) / 3 * 2;
            if (side <= 0) {
                side = getResources().getDisplayMetrics().widthPixels * 2 / 3;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Loads the cover picture.
     */
    public void setVideoImgUrl(String videoImgUrl) {
        this.videoImgUrl = videoImgUrl;
        ImageLoader.loadImage(getContext(), videoImgUrl, R.drawable.pic_seat_square_icon,
                R.drawable.pic_seat_square_icon, coverImg);
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    /**
     * The row position handed to onPlayClick.
     */
    public void setPostion(int position) {
        this.position = position;
    }

    /**
     * null: the video is uploaded, so the play button shows. Any text: the upload ring shows with
     * this status under it in place of the button.
     */
    public void setProgressTv(String progress) {
        if (progress == null) {
            progressTv.setVisibility(GONE);
            circleProgress.setVisibility(GONE);
            playImg.setVisibility(VISIBLE);
        } else {
            progressTv.setText(progress);
            progressTv.setVisibility(VISIBLE);
            circleProgress.setVisibility(VISIBLE);
            playImg.setVisibility(GONE);
        }
    }

    public TextView getProgressTv() {
        return progressTv;
    }

    public CircleProgressView getCircleProgress() {
        return circleProgress;
    }

    public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }

    public interface OnPlayClickListener {
        void onPlayClick(int position);
    }
}
