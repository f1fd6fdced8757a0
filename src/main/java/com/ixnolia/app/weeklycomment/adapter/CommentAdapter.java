/*
 * Binds weekly comment rows into a RecyclerView, picking a holder from the comment's numeric type.
 * Image (4), video (1), audio (2) and text (9) share one row layout; any other type gets a header
 * layout and is left unbound. Each bind fills the avatar initial and color, name, time, text and
 * reply list, then wires taps to the WeeklyCommentPresenter, which receives reply requests through
 * onSaveSuccess. In source mode the adapter itself handles taps on name, avatar and source label,
 * reading the Comment2 stored in each view's tag. Audio goes through the shared AudioPlayer2
 * instance, with playingAudioPosition marking the row that started it.
 */
package com.ixnolia.app.weeklycomment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.ECChatActivity;
import com.ixnolia.app.view.activity.ImagePagerActivity;
import com.ixnolia.app.weeklycomment.adapter.viewholder.VideoViewHolder;
import com.ixnolia.app.weeklycomment.activity.MainActivity;
import com.ixnolia.app.weeklycomment.bean.Comment2;
import com.ixnolia.app.weeklycomment.bean.PopupMenuItem;
import com.ixnolia.app.weeklycomment.utils.CommentHelper;
import com.ixnolia.app.weeklycomment.utils.EmojiUtils;
import com.ixnolia.app.weeklycomment.widgets.CircleVideoView;
import com.ixnolia.app.weeklycomment.widgets.CommentListView;
import com.ixnolia.app.weeklycomment.widgets.CommentPopupWindow;
import com.ixnolia.app.weeklycomment.widgets.MultiImageView;
import com.ixnolia.app.weeklycomment.widgets.dialog.ReplyDialog;
import com.hyphenate.easeui.ui.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw BaseListAdapter, so items holds plain Objects and every read casts to Comment2.
 * The adapter is also the click listener that source mode attaches to name, avatar and source
 * views.
 */
public class CommentAdapter extends BaseListAdapter implements View.OnClickListener {

    /**
     * TYPE_HEAD, TYPE_BLANK and TYPE_PLACEHOLDER all equal 0. Any comment type other than 1, 2, 4
     * or 9 therefore maps to the head layout, and the realPos offset in onBindViewHolder is zero.
     */
    public static final int TYPE_HEAD = 0;//头布局
    public static final int TYPE_BLANK = 0;
    private static final int TYPE_PLACEHOLDER = 0;
    //发布的消息类型
    private static final int TYPE_VIDEO = 1;//视频消息
    private static final int TYPE_AUDIO = 2;//音频消息
    /**
     * Four avatar background colors, chosen per row from the hash of the displayed initial modulo
     * 4.
     */
    private String[] avatarColors = new String[]
            {"#ffa200", "#5b99ee", "#f26d5f", "#35b77f"};



    private Activity activity;
    private com.ixnolia.app.weeklycomment.mvp.presenter.WeeklyCommentPresenter commentCallback;
    private int pendingPosition = TYPE_BLANK;
    /**
     * When true, rows hide the operate button and instead show a clickable source label, with name
     * and avatar opening a chat.
     */
    public boolean isFromSource;

    /**
     * Set to the tapped video row's position each time its play button is pressed, even when the
     * network check then fails.
     */
    int playingVideoPosition = -1;
    /**
     * Position of the row whose audio this adapter last started, or -1 when none; a second tap on
     * that row while the player is playing stops it.
     */
    int playingAudioPosition = -1;

    public CommentAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores both the presenter that receives message, reply and save events and the source-mode
     * flag read on every bind, so call it before the list is first bound.
     */
    public void setCallback(com.ixnolia.app.weeklycomment.mvp.presenter.WeeklyCommentPresenter commentCallback, boolean isFromSource) {
        this.commentCallback = commentCallback;
        this.isFromSource = isFromSource;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads items at the exact position RecyclerView passes, with no header offset. For
        // example, a comment of type 7 yields 0, which inflates head_circle and skips all binding.
        Comment2 comment = (Comment2) items.get(position);
        int type = TYPE_PLACEHOLDER;
        // 4 图片、1 视频、2 音频、9 文本，其余按头布局处理
        if (4 == comment.getType()) {
            type = 4;
        } else if (TYPE_VIDEO == comment.getType()) {
            type = TYPE_VIDEO;
        } else if (TYPE_AUDIO == comment.getType()) {
            type = TYPE_AUDIO;
        } else if (9 == comment.getType()) {
            type = 9;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 0 gets the plain HeadViewHolder; nothing is bound to it later.
        if (viewType == TYPE_HEAD) {//头布局
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_circle, parent, false);
            holder = new HeadViewHolder(headView);


        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false);

            // The content types differ only in holder subclass; each subclass is built on the same
            // adapter_circle_item view.
            if (viewType == 4) {
                holder = new com.ixnolia.app.weeklycomment.adapter.viewholder.ImageViewHolder(view);
            } else if (viewType == TYPE_VIDEO) {
                holder = new VideoViewHolder(view);
            } else if (viewType ==TYPE_AUDIO) {
                holder = new com.ixnolia.app.weeklycomment.adapter.viewholder.AudioViewHolder(view);
            }else if (viewType == 9) {
                holder = new com.ixnolia.app.weeklycomment.adapter.viewholder.TextViewHolder(view);
            }

        }
        // Stays null only for view types outside 0, 1, 2, 4 and 9, which getItemViewType never
        // returns.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows of type 0 are skipped entirely, so a recycled holder shown as a header keeps
        // whatever it had.
        if (getItemViewType(position) != TYPE_HEAD) {
            int realPos = position - (TYPE_BLANK);
            final com.ixnolia.app.weeklycomment.adapter.viewholder.CommentViewHolder commentHolder = (com.ixnolia.app.weeklycomment.adapter.viewholder.CommentViewHolder) holder;
            final Comment2 comment = (Comment2) items.get(realPos);
            final int index = realPos;
            // The comment id as a string, passed to the presenter when the message view is tapped.
            final String userId = comment.getCommentId() + "";
            String user = comment.getUserName();
            String commentTxt = comment.getContent();
            final List<Comment2.CommentItemDetail> replies = comment.getReplies();
            // Treats a null reply list the same as an empty one, which hides the reply container
            // and divider below.
            final boolean hasReplies = replies != null && replies.size() > 0;

            // The user name must be non-null and non-empty, since the avatar initial is its first
            // character.
            char temphead = user.charAt(0);
            String head = temphead + "";
            // Only ASCII letters are upper-cased, so "tom" shows "T" while a name starting with a
            // CJK character shows that character unchanged.
            if (isAlphabetic(temphead)) {
                head = (head + "").toUpperCase();
            }
            commentHolder.headTv.setText(head);


            StringBuilder sb = new StringBuilder(head);
            // A one-character string hashes to its char value, which is never negative, so colorIndex
            // is always 0 to 3. For example, "A" hashes to 65, 65 % 4 = 1, giving "#5b99ee".
            int hashC = sb.toString().hashCode();
            int colorIndex = hashC % 4;

            // mutate() gives this view its own copy of the drawable state, so setting the color
            // does not recolor other avatars that share the same background resource.
            GradientDrawable drawable = (GradientDrawable) commentHolder.headTv.getBackground().mutate();
            drawable.setColor(Color.parseColor(avatarColors[colorIndex]));


            commentHolder.nameTv.setText(user);

            // Tags carry the Comment2 that onClick reads back; the source label reads "来源: " plus
            // the title plus " >>".
            if (isFromSource) {
                commentHolder.operateBtn.setVisibility(View.GONE);
                commentHolder.nameTv.setTextColor(Color.parseColor("#576b95"));
                commentHolder.nameTv.setTag(comment);
                commentHolder.headTv.setTag(comment);
                commentHolder.sourceTv.setTag(comment);
                commentHolder.nameTv.setOnClickListener(this);
                commentHolder.headTv.setOnClickListener(this);
                commentHolder.sourceTv.setOnClickListener(this);
                commentHolder.sourceTv.setVisibility(View.VISIBLE);
                commentHolder.sourceTv.setText("来源: " + comment.getTitle() + " >>");
            } else {
                // Holders are recycled, so leaving source mode must hide the label, clear the
                // listeners and restore the name color set by the other branch.
                commentHolder.sourceTv.setVisibility(View.GONE);
                commentHolder.operateBtn.setVisibility(View.VISIBLE);
                commentHolder.nameTv.setOnClickListener(null);
                commentHolder.headTv.setOnClickListener(null);
                commentHolder.nameTv.setTextColor(activity.getResources().getColor(R.color.main_black));
            }

            commentHolder.timeTv.setText(StringUtils2.formatTime(comment.getTime()));

            LogUtils.e("type00", " == " + comment.getType());
            LogUtils.e("holder.viewType", " == " + commentHolder.viewType);
            // Text is shown only by text holders; emoji codes in the content are turned into
            // spans. When the content is empty, the old text stays set but the view is hidden.
            if (commentHolder.viewType == 9) {
                LogUtils.e("content", " == " + commentTxt);
                if (!TextUtils.isEmpty(commentTxt)) {
                    Spannable span = EmojiUtils.parseEmoji(activity, commentTxt);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(span);
                    commentHolder.contentTv.setText(spannableStringBuilder);
                }
                commentHolder.contentTv.setVisibility(TextUtils.isEmpty(commentTxt) ? View.GONE : View.VISIBLE);
            } else {
                commentHolder.contentTv.setVisibility(View.GONE);
            }

            if (CommentHelper.currentUser.getId().equals(comment.getCommentId() + "")) {
                commentHolder.messageView.setVisibility(View.GONE);
            } else {
                commentHolder.messageView.setVisibility(View.GONE);
            }
            commentHolder.messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentCallback != null)
                        commentCallback.onMessageClick(userId);
                }
            });


            // Reply taps are wired only for rows that have replies; the listeners capture this
            // row's reply list and index.
            if (hasReplies) {
                if (hasReplies) {

                    commentHolder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int itemIdx) {
                            // Tapping your own reply opens a ReplyDialog. Tapping anyone else's
                            // builds a REPLY Comment carrying the row index, the reply index and
                            // the target user name, and hands it to the presenter's onSaveSuccess.
                            Comment2.CommentItemDetail detail = replies.get(itemIdx);
                            if (CommentHelper.currentUser.getId().equals(detail.getUserId() + "")) {
                                ReplyDialog dialog = new ReplyDialog(activity, commentCallback, detail, index);
                                dialog.show();
                            } else if (commentCallback != null) {
                                com.ixnolia.app.weeklycomment.bean.Comment rc = new com.ixnolia.app.weeklycomment.bean.Comment();
                                rc.position = index;
                                rc.replyPosition = itemIdx;
                                rc.toUserName = detail.getUserName();
                                rc.commentType = com.ixnolia.app.weeklycomment.bean.Comment.CommentType.REPLY;
                                commentCallback.onSaveSuccess(rc);
                            }
                        }
                    });

                    // A long press opens the ReplyDialog for any reply, whoever wrote it.
                    commentHolder.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick(int itemIdx) {
                            Comment2.CommentItemDetail detail = replies.get(itemIdx);
                            ReplyDialog dialog = new ReplyDialog(activity, commentCallback, detail, index);
                            dialog.show();
                        }
                    });
                    LogUtils.e("评论的条数", " == " + replies.size());
                    // The list view gets the adapter position together with the presenter, so its
                    // own callbacks can report which row they belong to.
                    commentHolder.commentList.bindData(replies, activity, position, commentCallback);
                    commentHolder.commentList.setVisibility(View.VISIBLE);
                } else {
                    commentHolder.commentList.setVisibility(View.GONE);
                }
                commentHolder.replyContainer.setVisibility(View.VISIBLE);
            } else
                commentHolder.replyContainer.setVisibility(View.GONE);
            commentHolder.replyDivider.setVisibility(hasReplies ? View.VISIBLE : View.GONE);

            // Each holder keeps one popup. Its item listener is replaced on every bind with the
            // current index and comment, so a recycled holder's menu acts on the row now shown.
            final CommentPopupWindow u = commentHolder.popupWindow;
            u.update();
            u.setItemClickListener(new PopupMenuListener(index, comment, ""));
            commentHolder.operateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    u.showPopupWindow(v);
                }
            });
            // Switches on the holder's own viewType; instanceof guards each cast in case a holder
            // of another class carries that type.
            switch (commentHolder.viewType) {
                case TYPE_VIDEO:


                    if (commentHolder instanceof VideoViewHolder) {
                        final VideoViewHolder videoHolder = (VideoViewHolder) commentHolder;
                        // For video rows the content field holds the video URL, and a separate
                        // field holds the thumbnail.
                        videoHolder.videoView.setVideoUrl(comment.getContent());
                        videoHolder.videoView.setVideoImgUrl(comment.getVideoImageUrl());
                        videoHolder.videoView.setPostion(position);

                        videoHolder.videoView.setOnPlayClickListener(new CircleVideoView.OnPlayClickListener() {
                            @Override
                            public void onPlayClick(final int position) {
                                playingVideoPosition = position;
                                // Without a network the tap only shows a retry toast. Otherwise
                                // MediaUtils.stopAll runs first, and the content URL is sent to
                                // VideoPlayerActivity under the "localpath" key.
                                if (!NetworkUtils2.isNetworkAvailable()) {
                                    AppContext.showToast(activity.getResources().getString(R.string.network_exception_retry_again));
                                } else {
                                    LogUtils.e("url", " *********** " + comment.getContent());
                                    MediaUtils.stopAll();
                                    String url = comment.getContent();
                                    Intent intent = new Intent();
                                    intent.setClass(activity, VideoPlayerActivity.class);
                                    intent.putExtra("localpath", url);
                                    intent.putExtra("title", "视频");
                                    intent.putExtra("iswebclass", true);
                                    intent.putExtra("issave", true);
                                    activity.startActivity(intent);
                                }
                            }
                        });
                    }

                    break;
                case TYPE_AUDIO:
                    if (commentHolder instanceof com.ixnolia.app.weeklycomment.adapter.viewholder.AudioViewHolder) {
                        final com.ixnolia.app.weeklycomment.adapter.viewholder.AudioViewHolder audioViewHolder = (com.ixnolia.app.weeklycomment.adapter.viewholder.AudioViewHolder) (commentHolder);
                        // Duration is shown with a trailing '' mark, so a duration of 12 shows as
                        // 12''.
                        audioViewHolder.durationTv.setText(comment.getDuration() + "''");
                        audioViewHolder.setAudioUrl(comment.getContent());//url
                        audioViewHolder.bindPlayView(position, audioViewHolder.voiceAnimView);
                        audioViewHolder.setAudioPlayListener(new com.ixnolia.app.weeklycomment.adapter.viewholder.AudioViewHolder.AudioPlayListener() {
                            @Override
                            public void onPlayClick(final int clickedPosition) {
                                if (!NetworkUtils2.isNetworkAvailable()) {
                                    AppContext.showToast(activity.getResources().getString(R.string.network_exception_retry_again));
                                } else {
                                    String url = null;

                                    LogUtils.e("url", " *********** " + comment.getContent());
                                    url = comment.getContent();

                                    // The row is compared with the position captured when this row
                                    // was bound, not clickedPosition. If this row is the one
                                    // playing and the player reports playing, the tap stops
                                    // playback and clears the marker. Any other tap resets
                                    // whatever is playing and starts this row.
                                    if (playingAudioPosition == position && AudioPlayer2.getInstance().playing) {
                                        if (playingAudioPosition == position) {
                                            playingAudioPosition = -1;
                                        }
                                        if (AudioPlayer2.getInstance().playing) {
                                            AudioPlayer2.getInstance().reset();
                                        }
                                    } else {
                                        playingAudioPosition = position;
                                        if (AudioPlayer2.getInstance().playing) {
                                            AudioPlayer2.getInstance().reset();
                                        }
                                        String audioUrl = FileUtils2.getCachedFilePath(AppContext.getInstance().cacheDir, url);
                                        String strPath = audioUrl.replace("file:///", "");
                                        if (StringUtils2.isEmpty(audioUrl) || !FileUtils2.isFileExists(strPath)) {//本地没有缓存文件时播放网络地址
                                            audioUrl = url;
                                        }
                                        // playWithAnimation drives this holder's voice animation
                                        // view while the clip plays.
                                        AudioPlayer2.getInstance().playWithAnimation(audioUrl, ((com.ixnolia.app.weeklycomment.adapter.viewholder.AudioViewHolder) commentHolder).voiceAnimView);
                                    }
                                }
                            }
                        });
                    }

                    break;
                case 4:
                    if (commentHolder instanceof com.ixnolia.app.weeklycomment.adapter.viewholder.ImageViewHolder) {

                        // Image rows with no photos hide the grid. Otherwise the photos are handed
                        // to the grid and their URLs are collected in the same order.
                        List<Comment2.CommentImage> photos = comment.getPhotos();
                        LogUtils.e("photos.size()", " == " + (photos == null ? 0 : photos.size()));
                        if (photos != null && photos.size() > 0) {
                            ((com.ixnolia.app.weeklycomment.adapter.viewholder.ImageViewHolder) commentHolder).multiImageView.setVisibility(View.VISIBLE);
                            ((com.ixnolia.app.weeklycomment.adapter.viewholder.ImageViewHolder) commentHolder).multiImageView.setImages(photos, true);
                            // Order matches photos, so the tapped grid index opens the same image
                            // in the pager.
                            final List<String> imgUrls = new ArrayList<String>();
                            for (int i = 0; i < photos.size(); i++) {
                                Comment2.CommentImage image = photos.get(i);
                                imgUrls.add(image.getUrl());
                            }
                            LogUtils.e("imgUrls.size()", " == " + imgUrls.size());
                            ((com.ixnolia.app.weeklycomment.adapter.viewholder.ImageViewHolder) commentHolder).multiImageView.setOnItemClickListener(new MultiImageView.OnImageClickListener() {
                                @Override
                                public void onImageClick(View view, int position) {
                                    // The tapped cell's measured size is passed along with the URL
                                    // list and start index.
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                    ImagePagerActivity.startImagePagerActivity(activity, imgUrls, position, imageSize, true, "照片");
                                }
                            });
                        } else {
                            ((com.ixnolia.app.weeklycomment.adapter.viewholder.ImageViewHolder) commentHolder).multiImageView.setVisibility(View.GONE);
                        }
                    }
                    break;
            }

        }

    }

    @Override
    public int getItemCount() {
        // Counts the list directly, so items must not be null by the time RecyclerView asks for
        // the count.
        return items.size();
    }

    /**
     * True only for ASCII a to z and A to Z; digits, accented and CJK characters return false.
     */
    public static boolean isAlphabetic(char codePoint) {
        return (codePoint >= 'a' && codePoint <= 'z') || (codePoint >= 'A' && codePoint <= 'Z');
    }


    @Override
    public void onClick(View v) {
        // Only views tagged in source mode reach here, and each carries its row's Comment2.
        Comment2 comment = (Comment2) v.getTag();
        int id = v.getId();
        if (id == R.id.from_source_tv) {
            Intent intent = new Intent();
            // Opens MainActivity with commentType 0 when the comment id equals the current comment
            // id and 1 otherwise, plus the ids, names, title and weekly send id it needs.
            intent.putExtra("commentType", comment.getCommentId() == comment.getCurrentCommentId() ? 0 : 1);

            intent.putExtra("commentToUserId", comment.getUserId());
            intent.putExtra("commentId", comment.getCommentId());
            intent.putExtra("currentCommentId", comment.getCurrentCommentId());
            intent.putExtra("commentTouserName", comment.getUserName());
            intent.putExtra("title", comment.getTitle());
            intent.putExtra("weekly_send_id", comment.getWeeklySendId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);
        } else if (id == R.id.head_tv || id == R.id.name_tv) {
            // A chat opens only when the comment has a non-empty fid; otherwise a toast reports
            // that the chat server cannot be reached.
            String fid = comment.getFid();
            if (!StringUtils2.isEmpty(fid)) {
                Intent i = new Intent();
                i.putExtra("fid", fid);
                i.putExtra("toUserName", comment.getUserName());
                i.putExtra("toGender", comment.getGender());
                i.putExtra("toAvatar", comment.getAvatar());//url
                i.putExtra("type", 1);
                i.setClass(activity, ECChatActivity.class);
                activity.startActivity(i);
            } else AppContext.showToast("抱歉，连接不到聊天服务器！");
        }
    }

    /**
     * Popup menu handler bound to one row. Only item 0, reply, does anything, and only while a
     * presenter is set.
     */
    private class PopupMenuListener implements CommentPopupWindow.PopupItemListener {
        private long timestamp = 0;
        private Comment2 comment;
        private int position;
        private String extraText;

        public PopupMenuListener(int position, Comment2 comment, String extraText) {
            this.extraText = extraText;
            this.position = position;
            this.comment = comment;
        }

        @Override
        public void onMenuItemClick(PopupMenuItem item, int itemId) {
            if (itemId == 0 && commentCallback != null) {
                // Refuses to reply when both the comment's trimmed user id and user name match the
                // logged-in teacher's id and name.
                if (comment.getUserId().trim().equals(AppContext.getInstance().loadUser().getTeacherId() + "") && comment.getUserName().trim().equals(AppContext.getInstance().loadUser().getTeacher_name().trim())) {
                    AppContext.showToast("哎呦，不能回复自己哦~");
                    return;
                }
                com.ixnolia.app.weeklycomment.bean.Comment rc = new com.ixnolia.app.weeklycomment.bean.Comment();
                rc.position = position;
                rc.toUserId = comment.getUserId();
                rc.toUserName = comment.getUserName();
                // Builds a PUBLIC comment aimed at the row's author, with the row index, and
                // passes it to onSaveSuccess.
                rc.commentType = com.ixnolia.app.weeklycomment.bean.Comment.CommentType.PUBLIC;

                commentCallback.onSaveSuccess(rc);
            }
        }
    }


    /**
     * Holds the head_circle layout with no fields; onBindViewHolder never binds it.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);

        }
    }
}
