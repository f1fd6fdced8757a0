/*
 * Renders the replies under one comment as a vertical stack of TextViews, rebuilt in full whenever
 * bindData or refreshViews runs. Each row shows a coloured author name, an optional coloured
 * target name, and then either a media label or the text with emoji keys turned into images. Taps
 * on video, voice and image rows go to openMedia, which plays audio through the shared
 * AudioPlayer2 or starts a viewer from the stored Activity. Other taps and every long press only
 * pass the row index to the listeners.
 */
package com.ixnolia.app.weeklycomment.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.ui.VideoPlayerActivity;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.ImagePagerActivity;
import com.ixnolia.app.weeklycomment.bean.Comment2;
import com.ixnolia.app.weeklycomment.mvp.presenter.WeeklyCommentPresenter;
import com.ixnolia.app.weeklycomment.utils.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条评论下的回复列表，每条一行：“名字 回复 名字: 内容”。文字回复点按交给 OnItemClickListener，
 * 语音、视频、图片回复点按直接播放或查看；长按都交给 OnItemLongClickListener。
 */
public class CommentListView extends LinearLayout {

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private List<Comment2.CommentItemDetail> datas;
    private Activity activity;
    private int commentPosition;
    private WeeklyCommentPresenter presenter;

    public CommentListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * 设置回复列表并重建各行
     *
     * @param position 这条评论在评论列表中的位置
     */
    public void bindData(List<Comment2.CommentItemDetail> datas, Activity activity, int position, WeeklyCommentPresenter presenter) {
        // A null list becomes empty, so refreshViews removes the old rows and adds none; the list
        // is kept by reference, so later changes to it show only after refreshViews is called
        // again.
        this.datas = datas == null ? new ArrayList<Comment2.CommentItemDetail>() : datas;
        this.activity = activity;
        this.commentPosition = position;
        this.presenter = presenter;
        refreshViews();
    }

    public void refreshViews() {
        // All rows are dropped and recreated rather than updated, which keeps each row's captured
        // position equal to its index in datas.
        removeAllViews();
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            addView(createItemView(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View createItemView(final int position) {
        final Comment2.CommentItemDetail item = datas.get(position);
        TextView textView = new TextView(getContext());
        int padding = StringUtils2.dpToPx(getContext(), 3f);
        textView.setPadding(0, padding, 0, padding);
        textView.setTextColor(getResources().getColor(R.color.color_333333));

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(createNameSpan(item.getUserName()));
        String toUserName = item.getToUserName();
        // The target name is shown only when present and different from the author: B answering A
        // gives "B 回复 A: …", while A answering A gives "A: …".
        if (!StringUtils2.isEmpty(toUserName) && !toUserName.equals(item.getUserName())) {
            text.append(" 回复 ");
            text.append(createNameSpan(toUserName));
        }
        text.append(": ");
        // Type 1 is video, 2 is voice and 4 is image. Voice shows its duration followed by two
        // apostrophes, so a duration of 5 reads "[语音] 5''". Any other type shows its content with
        // emoji parsed.
        switch (item.getType()) {
            case 1:
                text.append("[视频]");
                break;
            case 2:
                text.append("[语音] ").append(item.getDuration() + "''");
                break;
            case 4:
                text.append("[图片]");
                break;
            default:
                text.append(EmojiUtils.parseEmoji(getContext(), item.getContent()));
                break;
        }
        textView.setText(text);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Media rows open directly and never reach onItemClickListener; these three type
                // codes must match the labels chosen above.
                if (item.getType() == 1 || item.getType() == 2 || item.getType() == 4) {
                    openMedia(item);
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press even without a listener, so a long press
                // never also fires the click.
                return true;
            }
        });
        return textView;
    }

    private SpannableString createNameSpan(String name) {
        // A null name becomes empty, giving a zero-length span, so a row with no author name
        // starts directly with the separator.
        SpannableString span = new SpannableString(name == null ? "" : name);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#576b95")), 0, span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 语音再点一次停止；视频和图片打开查看页
     */
    private void openMedia(Comment2.CommentItemDetail item) {
        String url = item.getContent();
        if (StringUtils2.isEmpty(url) || activity == null) {
            return;
        }
        boolean local = url.startsWith("file://");
        if (!local && !NetworkUtils2.isNetworkAvailable()) {
            AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
            return;
        }
        if (item.getType() == 2) {
            AudioPlayer2 player = AudioPlayer2.getInstance();
            // The clip counts as already playing when the player is active on this exact path or,
            // for a remote URL, on its cached copy. Any playback is stopped first, so tapping the
            // playing clip stops it and tapping another clip switches to it.
            boolean same = player.playing && (url.equals(player.currentPath)
                    || (!local && player.currentPath != null
                    && player.currentPath.equals(FileUtils2.getCachedFilePath(AppContext.getInstance().cacheDir, url))));
            if (player.playing) {
                player.reset();
            }
            if (!same) {
                String audioUrl = url;
                if (!local) {
                    String cached = FileUtils2.getCachedFilePath(AppContext.getInstance().cacheDir, url);
                    if (!StringUtils2.isEmpty(cached) && FileUtils2.isFileExists(cached.replace("file:///", ""))) {
                        audioUrl = cached;
                    }
                }
                player.play(audioUrl);
            }
        } else if (item.getType() == 1) {
            Intent intent = new Intent();
            intent.setClass(activity, VideoPlayerActivity.class);
            intent.putExtra("localpath", url);
            intent.putExtra("title", "视频");
            intent.putExtra("iswebclass", true);
            intent.putExtra("issave", true);
            activity.startActivity(intent);
        } else {
            List<String> urls = new ArrayList<String>();
            // Image content is a comma-separated list with empty entries dropped, so
            // "a.jpg,,b.jpg" opens two images starting at the first, sized by this view's width in
            // both dimensions.
            String[] parts = url.split(",");
            for (int i = 0; i < parts.length; i++) {
                if (!StringUtils2.isEmpty(parts[i])) {
                    urls.add(parts[i]);
                }
            }
            ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(getWidth(), getWidth());
            ImagePagerActivity.startImagePagerActivity(activity, urls, 0, imageSize, true, "照片");
        }
    }

    /**
     * 设置子项点击监听器
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * 长按监听
     */
    public interface OnItemLongClickListener {
        public void onItemLongClick(int position);
    }
}
