/*
 * Lists pending video uploads and binds each row into the shared dynamic-item layout, hiding every
 * part of it except the header, text, video and cancel button. onBindViewHolder picks bindTweet or
 * bindHomework by the bean's videoContentType. Both use loadHead, setText and bindVideo, then pass
 * the row's progress views and the video path to their upload service's static instance when that
 * instance exists. A tweet cancel needs setListener to have been called first. A homework cancel
 * needs the activity to be an UploadListActivity.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.DynmicListBean;
import com.ixnolia.app.bean.UploadVideoListBean;
import com.ixnolia.app.homework.adapter.BaseListAdapter;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.homework.widgets.CircleVideoView;
import com.ixnolia.app.service.UploadHomeWorkService;
import com.ixnolia.app.service.UploadTweetService;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.UploadListActivity;
import com.ixnolia.app.view.callback.EventHandler;
import com.ixnolia.app.view.holder.LikedViewHolder;
import com.hyphenate.easeui.ui.VideoPlayerActivity;
import com.hyphenate.easeui.utils.DateUtil;

import java.util.Date;

/**
 * 上传列表：待上传的视频，动态（videoContentType 1）和作业回复（videoContentType 0）。
 * Each row shows its video with the upload progress of the service that uploads it. Its cancel
 * button asks to cancel: a tweet through the listener (dispatch(bean)), a homework reply through
 * UploadListActivity.showCancelHomeworkDialog.
 */
public class UploadListAdapter extends BaseListAdapter<UploadVideoListBean, RecyclerView.ViewHolder> {

    /**
     * These are values of videoContentType. onBindViewHolder tests only TYPE_TWEET, so any other
     * value, not just 0, is bound as a homework reply.
     */
    private static final int TYPE_HOMEWORK = 0;
    private static final int TYPE_TWEET = 1;

    /**
     * Used to load images, to start the video player and, when it is an UploadListActivity, to
     * show the cancel dialog for a homework reply.
     */
    private final Activity activity;
    /**
     * Stays null until setListener is called; while it is null, the tweet cancel button does
     * nothing.
     */
    private EventHandler listener;

    public UploadListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(EventHandler listener) {
        this.listener = listener;
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Rebinds every row, so each row passes its progress views to its service again.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout into a LikedViewHolder, so viewType is ignored
        // here and tweets and replies are told apart only in onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl_dynamic_item_layout, parent, false);
        return new LikedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever makes LikedViewHolder.
        LikedViewHolder holder = (LikedViewHolder) viewHolder;
        UploadVideoListBean bean = getItems().get(position);
        // Only the video part of the dynamic row is used here.
        holder.likedUnreadLayout.setVisibility(View.GONE);
        holder.topIcon.setVisibility(View.GONE);
        holder.topTv.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.audioRecyclerView.setVisibility(View.GONE);
        holder.likedDivider.setVisibility(View.GONE);
        holder.likedCountTv.setVisibility(View.GONE);
        holder.likedRecycler.setVisibility(View.GONE);
        // The divider shows under every row but the last. With 3 items, positions 0 and 1 show it
        // and position 2 hides it.
        holder.bottomDivideView.setVisibility(position < getItemCount() - 1 ? View.VISIBLE : View.GONE);

        if (bean.getVideoContentType() == TYPE_TWEET) {
            bindTweet(holder, position, bean.getDynmicListBean());
        } else {
            bindHomework(holder, position, bean.getHomeworkBean());
        }
    }

    private void bindTweet(LikedViewHolder holder, int position, final DynmicListBean tweet) {
        holder.nameTv.setText(tweet.getUser_name());
        loadHead(holder, tweet.getAvatar());
        // The value is wrapped in new Date(long), so it is taken as milliseconds since the epoch.
        holder.timeTv.setText(DateUtil.getTimestampString(new Date(tweet.getCreated_at()), true));
        holder.classListTv.setVisibility(View.VISIBLE);
        holder.classListTv.setText("班级：" + tweet.getClass_name());
        setText(holder, tweet.getText());
        String content = tweet.getContent();
        // The tweet's image is the cover when it is non-empty; otherwise bindVideo falls back to
        // the video path.
        bindVideo(holder, position, content, tweet.getImage());
        // When the service has no instance, the row keeps the "等待上传" text that bindVideo set.
        if (UploadTweetService.instance != null) {
            UploadTweetService.instance.setUploadProgress(holder.videoView.getProgressTv(),
                    holder.videoView.getCircleProgress(), content);
        }
        // The text and click listener are set on every bind, which replaces those a recycled row
        // kept from its earlier item.
        holder.deleteTv.setVisibility(View.VISIBLE);
        holder.deleteTv.setText("取消发布");
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.dispatch(tweet);
                }
            }
        });
    }

    /**
     * The position is captured at bind time and handed to the cancel dialog, together with the
     * video path and discuss id.
     */
    private void bindHomework(LikedViewHolder holder, final int position, final CommentEntry.HomeworkItem item) {
        holder.nameTv.setText(item.getUsername());
        loadHead(holder, item.getAvatar());
        holder.timeTv.setText(DateUtil.getTimestampString(new Date(item.getAdd_time()), true));
        holder.classListTv.setVisibility(View.GONE);
        setText(holder, item.getText());
        final String content = item.getContent();
        // A homework reply has no separate image, so its cover is always the video path.
        bindVideo(holder, position, content, null);
        if (UploadHomeWorkService.instance != null) {
            UploadHomeWorkService.instance.updateProgressView(holder.videoView.getProgressTv(),
                    holder.videoView.getCircleProgress(), content);
        }
        holder.deleteTv.setVisibility(View.VISIBLE);
        holder.deleteTv.setText("取消回复");
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload queue knows a reply by its video path.
                if (activity instanceof UploadListActivity) {
                    ((UploadListActivity) activity).showCancelHomeworkDialog(content, position, item.getDiscuss_id());
                }
            }
        });
    }

    /**
     * The placeholder is set explicitly when the avatar is empty, so a recycled row does not keep
     * the previous user's head.
     */
    private void loadHead(LikedViewHolder holder, String avatar) {
        if (!StringUtils2.isEmpty(avatar)) {
            ImageLoader.loadImage(activity, avatar, R.drawable.stance_little_icon, R.drawable.stance_little_icon, holder.headImg);
        } else {
            holder.headImg.setImageResource(R.drawable.stance_little_icon);
        }
    }

    /**
     * Hiding the view on empty text keeps a recycled row from showing the earlier item's text.
     */
    private void setText(LikedViewHolder holder, String text) {
        if (!StringUtils2.isEmpty(text)) {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(text);
        } else {
            holder.contentTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the video at path ("等待上传" until its service reports progress); a tap plays it.
     */
    private void bindVideo(LikedViewHolder holder, int position, final String path, String image) {
        // An empty path hides the video and returns early. The caller still passes the empty path
        // to the upload service.
        if (StringUtils2.isEmpty(path)) {
            holder.videoView.setVisibility(View.GONE);
            return;
        }
        holder.videoView.setVisibility(View.VISIBLE);
        holder.videoView.setVideoUrl(path);
        holder.videoView.setVideoImgUrl(StringUtils2.isEmpty(image) ? path : image);
        holder.videoView.setPostion(position);
        // Reset on every bind, because a recycled row may still show another upload's progress.
        holder.videoView.setProgressTv("等待上传");
        holder.videoView.setOnPlayClickListener(new CircleVideoView.OnPlayClickListener() {
            @Override
            public void onPlayClick(int position) {
                // Stops any media that is playing before the full-screen player opens.
                MediaUtils.stop();
                Intent intent = new Intent();
                intent.setClass(activity, VideoPlayerActivity.class);
                // The player gets the local file path under "localpath"; nothing is streamed from
                // a server here.
                intent.putExtra("localpath", path);
                intent.putExtra("title", "视频");
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }
}
