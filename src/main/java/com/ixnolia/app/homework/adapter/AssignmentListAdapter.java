/*
 * Shows homework posts as RecyclerView rows, choosing a row layout from each CommentEntry type
 * code: image, video, voice, text, an empty footer, or a plain head row. Binding fills the shared
 * parts of every post row first (avatar, name, time, margins, comment list, comment button), then
 * the media for the row's type. Comment taps and the comment button build a CommentItem2 and pass
 * it to the static HomeWorkFragment.instance when the activity is a HomeWorkActivity, or to the
 * AssignmentDetailActivity otherwise. Voice playback state lives in the AudioPlayer2 singleton and
 * is matched to rows by adapter position. setListener and setListOffset should be called before
 * rows bind, because bind and click code read those fields.
 */
package com.ixnolia.app.homework.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.homework.adapter.holder.HomeWorkItemViewHolder;
import com.ixnolia.app.homework.adapter.holder.ImageViewHolder;
import com.ixnolia.app.homework.adapter.holder.TextViewHolder;
import com.ixnolia.app.homework.adapter.holder.VideoViewHolder;
import com.ixnolia.app.homework.adapter.holder.VoiceViewHolder;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.homework.bean.CommentItem;
import com.ixnolia.app.homework.bean.CommentItem2;
import com.ixnolia.app.homework.presenter.HomeWorkCommentPresenter;
import com.ixnolia.app.homework.utils.HomeWorkDataUtils;
import com.ixnolia.app.homework.utils.SpanUtil;
import com.ixnolia.app.homework.widgets.CircleVideoView;
import com.ixnolia.app.homework.widgets.CommentListView;
import com.ixnolia.app.homework.widgets.CommentPopupWindow;
import com.ixnolia.app.homework.widgets.MultiImageView;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util.MediaSaver;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.AssignmentDetailActivity;
import com.ixnolia.app.view.activity.HomeWorkActivity;
import com.ixnolia.app.view.fragment.HomeWorkFragment;
import com.hyphenate.easeui.ui.VideoPlayerActivity;
import com.hyphenate.easeui.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.ImageActivity;
import net.moyokoo.diooto.Diooto;
import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

/**
 * Rows come from the items list inherited from BaseListAdapter; the adapter itself is the click
 * listener given to the name and source views when showSource is set.
 */
public class AssignmentListAdapter extends BaseListAdapter<CommentEntry, RecyclerView.ViewHolder> implements
        View.OnClickListener {

    /**
     * TYPE_HEAD and TYPE_DEFAULT are both 0, so any entry that getItemViewType maps to the default
     * type is created as a HeadHolder.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_EMPTY = -1;
    public static final int TYPE_DEFAULT = 0;

    private final static int TYPE_TEXT = 0;
    /**
     * These codes match the raw CommentEntry type values 1 and 2; the image and text types use the
     * raw values 4 and 9 directly.
     */
    private final static int TYPE_VIDEO = 1;
    private final static int TYPE_VOICE = 2;

    /**
     * Receives deleteComment and pushEntry calls and is handed to each CommentListView; every use
     * here checks it for null first.
     */
    private HomeWorkCommentPresenter listener;
    /**
     * When true, names are drawn in a link colour, tagged with their entry and made clickable, and
     * the source label is shown.
     */
    public boolean showSource;
    private Activity activity;

    /**
     * Added to the adapter position to index items; nothing in this class sets it, so it stays 0
     * and the index equals the position.
     */
    private int startIndex = 0;

    /**
     * Height in pixels taken by views above the list; the empty footer fills the rest of the
     * screen.
     */
    private int listOffset;

    /**
     * Handed to the save-image dialog opened by a long press in the photo preview.
     */
    private MediaSaver dialogHelper = new MediaSaver();

    /**
     * Comment taps and the comment button go to HomeWorkFragment when this activity is
     * HomeWorkActivity, and otherwise cast it to AssignmentDetailActivity.
     */
    public AssignmentListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both values are read when rows bind, so rows already on screen show the old showSource until
     * they are rebound.
     */
    public void setListener(HomeWorkCommentPresenter listener,
                            boolean showSource) {
        this.listener = listener;
        this.showSource = showSource;
    }

    /**
     * Only read when an empty footer row binds.
     */
    public void setListOffset(int offset) {
        this.listOffset = offset;
    }

    @Override
    public int getItemViewType(int position) {
        CommentEntry emailConversation = items.get(position);
        // Maps a raw entry type to a view type: 4, 1, 2, 9 and -1 keep their value and every other
        // value becomes TYPE_DEFAULT (0); for example type 3 yields 0 and so gets a HeadHolder.
        return 4 == emailConversation.getType() ? 4 : (1 == emailConversation
                .getType() ? TYPE_VIDEO : (2 == emailConversation.getType() ? TYPE_VOICE :
                (9 == emailConversation.getType() ? 9 :
                        (-1 == emailConversation.getType() ? -1 : TYPE_DEFAULT))));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // For view type 0 the HeadHolder set here is kept, since the else branch below has no case
        // for 0.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_circle, parent, false);
            holder = new HeadHolder(view);

        }

        // The empty type gets the footer layout; every other type inflates the shared homework
        // item layout and picks a holder class by type.
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_foot_layout, parent, false);
            holder = new EmptyFootHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_homework_item, parent, false);
            // All four media holders wrap the same adapter_homework_item layout and differ only in
            // which child views they bind.
            if (viewType == 4) {
                holder = new ImageViewHolder(view);
            } else if (viewType == TYPE_VIDEO) {
                holder = new VideoViewHolder(view);
            } else if (viewType == TYPE_VOICE) {
                holder = new VoiceViewHolder(view);
            } else if (viewType == 9) {
                holder = new TextViewHolder(view);
            }
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        // The footer is sized so the list fills at least the screen below listOffset.
        if (getItemViewType(position) == TYPE_EMPTY) {
            EmptyFootHolder emptyFootHolder = (EmptyFootHolder) holder;

            // Example: screenHeight 1920 and listOffset 600 give 1320 px; at a density of 3, 280
            // dp is 840 px, so 1320 is kept; an offset of 1500 would give 420 and be raised to
            // 840.
            int replyHeight = AppContext.screenHeight - listOffset;
            int bh = StringUtils2.dip2px(activity, 280);
            if (replyHeight < bh) {
                replyHeight = bh;
            }
            emptyFootHolder.layoutParams.height = replyHeight;
        } else if (holder instanceof HomeWorkItemViewHolder) {
            int itemPos = startIndex + position;
            final HomeWorkItemViewHolder itemHolder = (HomeWorkItemViewHolder) holder;

            final CommentEntry entry = items.get(itemPos);
            String entryId = entry.getId() + "";

            String name = entry.getName();
            String textContent = entry.getContent();

            List<CommentEntry.HomeworkItem> comments = entry.getComments();
            // count stays 0 when comments is null or empty; both values are captured by the click
            // handlers below.
            boolean hasComments = (comments != null && comments.size() > 0);
            int count = 0;
            if (comments != null && comments.size() > 0) {
                count = comments.size();
            }

            // The same placeholder drawable is used while loading and on failure.
            ImageLoader.loadTransformed(activity,
                    entry.getAvatar(), R.drawable.stance_little_icon,
                    R.drawable.stance_little_icon, itemHolder.avatarView, 0);
            itemHolder.itemLayout.setVisibility(View.VISIBLE);
            itemHolder.nameView.setText(name);

            // Tagging the views with the entry lets a shared click listener know which post was
            // tapped.
            if (showSource) {
                itemHolder.nameView.setTextColor(Color.parseColor("#576b95"));
                //设置点击事件
                itemHolder.nameView.setTag(entry);
                itemHolder.sourceView.setTag(entry);
                itemHolder.nameView.setOnClickListener(this);
                itemHolder.sourceView.setOnClickListener(this);

                itemHolder.sourceView.setVisibility(View.VISIBLE);
                itemHolder.sourceView.setText("来源:  >>");
            } else {
                // Rows are recycled, so the non-source branch must undo the colour, listener and
                // visibility set by the source branch.
                itemHolder.sourceView.setVisibility(View.GONE);
                itemHolder.nameView.setOnClickListener(null);
                itemHolder.nameView.setTextColor(activity.getResources().getColor(R.color.main_black));
            }

            // Timestamps come from entry.getTime() treated as epoch milliseconds via Date.
            itemHolder.timeView.setText(
                    DateUtil.getTimestampString(new Date(entry.getTime()), true));
            // Only text rows (type 9) show the body text; in other rows the content field holds a
            // media URL, so the view is hidden.
            if (itemHolder.viewType == 9) {
                LogUtils.debug("content", " == " + textContent);
                // SpanUtil turns the raw text into a Spannable, which is copied into a builder
                // before display.
                if (!TextUtils.isEmpty(textContent)) {
                    Spannable span = SpanUtil.toSpannable(activity, textContent);
                    SpannableStringBuilder spannableString = new SpannableStringBuilder();
                    spannableString.append(span);
                    itemHolder.contentView.setText(spannableString);
                }
                itemHolder.contentView.setVisibility(
                        TextUtils.isEmpty(textContent) ? View.GONE
                                : View.VISIBLE);


            } else {
                itemHolder.contentView.setVisibility(View.GONE);
            }

            // Margins are reset on every bind because the image branch below changes
            // paramsName.topMargin, and a recycled holder would otherwise keep that value.
            LinearLayout.LayoutParams paramsContent = (LinearLayout.LayoutParams) itemHolder.contentView.getLayoutParams();
            paramsContent.leftMargin = StringUtils2.dip2px(activity, 2);
            paramsContent.topMargin = StringUtils2.dip2px(activity, 12);

            LinearLayout.LayoutParams paramsName = (LinearLayout.LayoutParams) itemHolder.nameLayout.getLayoutParams();
            paramsName.leftMargin = StringUtils2.dip2px(activity, 2);
            paramsName.topMargin = StringUtils2.dip2px(activity, 5);

            // Both branches hide the delete button; its click handler still forwards the entry id
            // to deleteComment when a listener is set.
            if (HomeWorkDataUtils.SessionHolder.getCurrentId().equals(entry.getId() + "")) {
                itemHolder.deleteButton.setVisibility(View.GONE);
            } else {
                itemHolder.deleteButton.setVisibility(View.GONE);
            }
            itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.deleteComment(entryId);
                    }
                }
            });

            // Final copies so the anonymous listeners below can capture the reply count and item
            // index.
            final int replyCount = count;
            final int replyPosition = itemPos;
            if (hasComments) {
                if (hasComments) {
                    itemHolder.commentListView
                            .setOnItemClickListener(new CommentListView.OnItemClickListener() {
                                @Override
                                public void onItemClick(int postion) {
                                    // postion indexes the same comments list that setData receives
                                    // below, so it selects the tapped comment.
                                    CommentEntry.HomeworkItem selItem = comments.get(postion);
                                    // Comments still uploading (any nonzero upload state) ignore
                                    // taps.
                                    if (selItem.getUpload_state() != 0) return;
                                    String uid = AppContext.getInstance().getUserInfo().getTeacherId();
                                    CommentItem2 commentItem = new CommentItem2();
                                    commentItem.position = itemPos;
                                    commentItem.count = replyCount;
                                    commentItem.uploadState = selItem.getUpload_state();
                                    commentItem.commentPosition = postion;
                                    commentItem.classId = selItem.getAnswer_id();
                                    commentItem.discussId = selItem.getDiscuss_id();
                                    commentItem.type = CommentItem2.CommentType.REPLY;
                                    // For comments with a user type other than 2, only the current
                                    // teacher's own comments open a menu; other taps do nothing.
                                    if (selItem.getUser_type() != 2) {
                                        commentItem.classId = selItem.getAnswer_id();
                                        // An empty teacher id returns early so Integer.parseInt is
                                        // not reached with it.
                                        if (StringUtils2.isEmpty(uid))
                                            return;
                                        if (selItem.getUid() == Integer.parseInt(uid)) {
                                            // Own comments open the action menu on the fragment or
                                            // the delete menu on the detail activity.
                                            if (activity instanceof HomeWorkActivity) {
                                                HomeWorkFragment.instance.showActionMenu(commentItem);
                                            } else if (activity != null) {
                                                ((AssignmentDetailActivity) activity).showDeleteMenu(commentItem);
                                            }
                                        }
                                    } else {
                                        // For user type 2 the reply targets the post itself, so
                                        // classId and answerId become the entry id and the popup
                                        // is anchored to the comment list.
                                        commentItem.classId = entry.getId();
                                        commentItem.answerId = entry.getId();
                                        if (activity instanceof HomeWorkActivity) {
                                            HomeWorkFragment.instance.showReplyPopup(activity, commentItem,
                                                    itemHolder.commentListView);
                                        } else if (activity != null) {
                                            ((AssignmentDetailActivity) activity)
                                                    .showReplyPopup(activity, commentItem,
                                                            itemHolder.commentListView);
                                        }
                                    }

                                }
                            });

                    LogUtils.debug("评论的条数", " == " + comments.size());
                    // The list gets the item index and listener so its own rows can report actions
                    // for this post.
                    itemHolder.commentListView.setData(comments, activity, itemPos, listener);
                    itemHolder.commentListView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.commentListView.setVisibility(View.GONE);
                }

                itemHolder.commentBody.setVisibility(View.VISIBLE);


                // Margins for the comment block are set only when it is visible; negative top
                // margin pulls it up under the post body.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemHolder.commentBody.getLayoutParams();
                layoutParams.bottomMargin = StringUtils2.dip2px(activity, 24);
                layoutParams.topMargin = StringUtils2.dip2px(activity, -5);
                layoutParams.leftMargin = StringUtils2.dip2px(activity, 15);
            } else {
                // Posts without comments hide the whole comment block rather than only the list.
                itemHolder.commentBody.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemHolder.bottomLayout.getLayoutParams();
            layoutParams.topMargin = StringUtils2.dip2px(activity, -4);

            itemHolder.lineView.setVisibility(View.GONE);
            // The holder's popup gets a new ReplyClickListener on every bind so it reports the
            // current item's position and count.
            CommentPopupWindow comment = itemHolder.commentPopup;
            comment.update();
            comment.setItemClickListener(new ReplyClickListener(replyPosition, replyCount,
                    entry, ""));

            // The comment button replies to the post itself: commentPosition and discussId are -1,
            // and classId and answerId are the entry id.
            itemHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (activity != null) {
                        CommentItem2 commentItem = new CommentItem2();
                        commentItem.position = replyPosition;
                        commentItem.count = replyCount;
                        commentItem.commentPosition = -1;
                        commentItem.classId = entry.getId();
                        commentItem.answerId = entry.getId();
                        commentItem.discussId = -1;
                        commentItem.type = CommentItem2.CommentType.REPLY;
                        // Any activity that is not a HomeWorkActivity is cast to
                        // AssignmentDetailActivity, so the adapter must be created with one of
                        // these two.
                        if (activity instanceof HomeWorkActivity) {
                            HomeWorkFragment.instance.showReplyPopup(activity, commentItem, v);
                        } else {
                            ((AssignmentDetailActivity) activity)
                                    .showReplyPopup(activity, commentItem,
                                            v);
                        }
                    }
                }
            });

            // Media binding runs on the holder's viewType; the instanceof checks guard each cast.
            switch (itemHolder.viewType) {
                case TYPE_VOICE:
                    if (itemHolder instanceof VoiceViewHolder) {
                        int voiceBottom = StringUtils2.dip2px(activity,
                                11);
                        if (StringUtils2.isEmpty(entry.getTitle())) {
                            ((VoiceViewHolder) itemHolder).descView.setVisibility(View.GONE);
                        } else {
                            ((VoiceViewHolder) itemHolder).descView.setVisibility(View.VISIBLE);
                            ((VoiceViewHolder) itemHolder).descView.setText(entry.getTitle());
                        }

                        ((VoiceViewHolder) itemHolder).voiceLayout.setBackgroundColor(Color.parseColor("#00000000"));

                        // Bar width grows with duration: 80 dp plus 160 dp per 300 seconds, with
                        // integer division; 60 s gives 80 + 9600/300 = 112 dp and 300 s gives 240
                        // dp.
                        long length = entry.getDuration();
                        int width = (int) (80 + 160 * length / 300);
                        int voiceW = StringUtils2.dip2px(activity,
                                width);
                        int voiceH = StringUtils2.dip2px(activity,
                                42);
                        RelativeLayout.LayoutParams vLP = (RelativeLayout.LayoutParams) ((VoiceViewHolder) itemHolder).voiceBar
                                .getLayoutParams();
                        vLP.width = voiceW;
                        vLP.height = voiceH;
                        vLP.topMargin = voiceBottom;
                        ((VoiceViewHolder) itemHolder).durationView.setText(entry.getDuration() + "''");
                        // The playing row is recognised by adapter position, so a recycled holder
                        // only resumes the animation if its position is the one being played.
                        if (AudioPlayer2.getInstance().playing && AudioPlayer2.getInstance().playbackId == position) {//正在播放的语音
                            AudioPlayer2.getInstance().setAnimationView(
                                    ((VoiceViewHolder) itemHolder).voiceIcon, TYPE_DEFAULT);
                        } else {
                            ((VoiceViewHolder) itemHolder).voiceIcon.setImageResource(R.drawable.voice_anim_icon2);
                        }
                        ((VoiceViewHolder) itemHolder).setOnVoiceClickListener(new VoiceViewHolder.OnVoiceClickListener() {
                            @Override
                            public void onVoiceClick() {
                                // Without a network the tap only shows a toast; cached audio is
                                // not tried.
                                if (!NetworkUtils2.isNetworkAvailable()) {
                                    AppContext.showToast(activity.getResources()
                                            .getString(R.string.network_exception_retry_again));
                                    return;
                                }

                                LogUtils.debug("url", " *********** " + entry.getContent());

                                String path = entry.getContent();
                                // Tapping the row that is currently playing stops it: the playback
                                // id is cleared to -1 and the player reset.
                                if (AudioPlayer2.getInstance()
                                        .playbackId == position &&
                                        AudioPlayer2.getInstance().playing) {

                                    if (AudioPlayer2.getInstance()
                                            .playbackId ==
                                            position) {
                                        AudioPlayer2.getInstance()
                                                .playbackId = -1;
                                    }
                                    if (AudioPlayer2.getInstance()
                                            .playing) {
                                        AudioPlayer2.getInstance().reset();
                                    }
                                } else {
                                    // Tapping any other row first stops whatever is playing, then
                                    // records this row as the one playing.
                                    if (AudioPlayer2.getInstance()
                                            .playing) {
                                        AudioPlayer2.getInstance().reset();
                                    }
                                    AudioPlayer2.getInstance()
                                            .playbackId = position;

                                    // Looks up a cached copy of the audio under the app cache
                                    // directory.
                                    String voiceUrl = FileUtils2.getLocalPath(
                                            AppContext.getInstance().cacheDir,
                                            path);
                                    String realUrl = voiceUrl.replace("file:///", "");

                                    // Uses the cached path if it was found and the file exists;
                                    // otherwise plays the remote URL from the entry content.
                                    String url = StringUtils2.isEmpty(voiceUrl) ? path : (FileUtils2.exists(realUrl) ?
                                            voiceUrl : path);

                                    AudioPlayer2.getInstance().playWithAnimation(
                                            url,
                                            ((VoiceViewHolder) itemHolder).voiceIcon);
                                }
                            }
                        });


                    }

                    break;
                case TYPE_VIDEO:
                    if (itemHolder instanceof VideoViewHolder) {
                        // The description line is shown only when the entry has a title.
                        if (StringUtils2.isEmpty(entry.getTitle())) {
                            ((VideoViewHolder) itemHolder).descView.setVisibility(View.GONE);
                        } else {
                            ((VideoViewHolder) itemHolder).descView.setVisibility(View.VISIBLE);
                            ((VideoViewHolder) itemHolder).descView.setText(entry.getTitle());
                        }

                        LinearLayout.LayoutParams paramsVideo = (LinearLayout.LayoutParams) ((VideoViewHolder) itemHolder).videoView.getLayoutParams();
                        paramsVideo.topMargin = StringUtils2.dip2px(activity, 13);

                        ((VideoViewHolder) itemHolder).videoView.setVideoUrl(entry.getContent());

                        String coverUrl = entry.getCoverUrl();
                        // Without a cover URL, a frame-grab query is appended to the video URL to
                        // use as the preview image.
                        String cover = StringUtils2.isEmpty(coverUrl) ? (entry.getContent() + "?vframe/jpg/offset/0/w/480/h/480") : coverUrl;

                        ((VideoViewHolder) itemHolder).videoView.setVideoImgUrl(cover);
                        ((VideoViewHolder) itemHolder).videoView.setPostion(position);

                        ((VideoViewHolder) itemHolder).videoView.setOnPlayClickListener(new CircleVideoView.OnPlayClickListener() {
                            @Override
                            public void onPlayClick(int position) {

                                if (!NetworkUtils2.isNetworkAvailable()) {
                                    AppContext.showToast(activity.getResources()
                                            .getString(R.string.network_exception_retry_again));
                                    return;
                                }

                                LogUtils.debug("url", " *********** " + entry.getContent());

                                // All media is stopped before the player activity is started so
                                // audio from the list does not keep playing.
                                MediaUtils.stopAll();

                                String path = entry.getContent();

                                // The player receives the remote video URL under the localpath key
                                // along with fixed title, web-class and save flags.
                                Intent _Intent = new Intent();
                                _Intent.setClass(activity, VideoPlayerActivity.class);
                                // 视频的本地路径
                                _Intent.putExtra("localpath", path);
                                _Intent.putExtra("title", "视频");
                                _Intent.putExtra("iswebclass", true);
                                _Intent.putExtra("issave", true);

                                activity.startActivity(_Intent);
                            }
                        });
                    }

                    break;
                case 4:
                    if (itemHolder instanceof ImageViewHolder) {
                        // For image rows, margins depend on whether a title is present and whether
                        // there are one or several photos.
                        final List<CommentEntry.HomeWorkPhotoBean> photos = entry.getPhotos();
                        LinearLayout.LayoutParams parisVp = (LinearLayout.LayoutParams) ((ImageViewHolder) itemHolder).multiImageView.getLayoutParams();
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((ImageViewHolder) itemHolder).descView.getLayoutParams();

                        if (StringUtils2.isEmpty(entry.getTitle())) {
                            ((ImageViewHolder) itemHolder).descView.setVisibility(View.GONE);
                            // With no title the name sits flush at the top; this change is why the
                            // name margin is reset at the start of every bind.
                            paramsName.topMargin = 0;

                            if (photos != null && photos.size() > 1) {
                                parisVp.topMargin = StringUtils2.dip2px(activity, 16);
                            } else {
                                parisVp.topMargin = StringUtils2.dip2px(activity, 19.0f);
                            }
                        } else {
                            ((ImageViewHolder) itemHolder).descView.setVisibility(View.VISIBLE);
                            ((ImageViewHolder) itemHolder).descView.setText(entry.getTitle());
                            params.topMargin = StringUtils2.dip2px(activity, 4);
                            paramsName.topMargin = StringUtils2.dip2px(activity, 5);

                            // With a title the photo grid gets the same 10 dp top margin for one
                            // or many photos.
                            if (photos != null && photos.size() > 1) {
                                parisVp.topMargin = StringUtils2.dip2px(activity, 10);
                            } else {
                                parisVp.topMargin = StringUtils2.dip2px(activity, 10);
                            }
                        }

                        List<String> imgUrls = new ArrayList<>();
                        LogUtils.debug("photos.size()", " == " + (photos == null ? 0 : photos.size()));

                        if (photos != null && photos.size() > 0) {

                            ((ImageViewHolder) itemHolder).multiImageView.setVisibility(View.VISIBLE);
                            ((ImageViewHolder) itemHolder).multiImageView.maxWidth = AppContext.screenWidth - StringUtils2.dip2px(activity, 15) * 2;

                            ((ImageViewHolder) itemHolder).multiImageView.setPhotos(photos, true);

                            // relative photo paths get the host prefix of the first absolute one
                            String headUlr = "";
                            // Relative photo paths get the host prefix of the first absolute URL;
                            // paths before that first absolute URL are left unchanged.
                            for (int i = 0; i < photos.size(); i++) {
                                if (StringUtils2.isEmpty(headUlr)) {
                                    LogUtils.debug("photoUrl[j]", " -------- " + photos.get(i).getUrl());
                                    if (!photos.get(i).getUrl().startsWith("Upload/Homework")) {
                                        int index = photos.get(i).getUrl().indexOf("Upload/Homework");
                                        LogUtils.debug("index", " -------- " + index);
                                        if (index > -1) {
                                            headUlr = photos.get(i).getUrl().substring(0, index);
                                        }
                                    }

                                } else {
                                    if (photos.get(i).getUrl().startsWith("Upload/Homework")) {
                                        // The rewrite is stored back into the photo bean, so later
                                        // binds and the preview below see the prefixed URL.
                                        photos.get(i).setUrl(headUlr + photos.get(i).getUrl());
                                    }
                                }
                                imgUrls.add(photos.get(i).getUrl());
                            }

                            // Rows of the photo grid: 2–3 photos give 1, 4–6 give 2, 7 or more
                            // give 3, and a single photo gives 0 and uses singleImageParams
                            // instead.
                            int row = 0;
                            parisVp.width = LinearLayout.LayoutParams.MATCH_PARENT;

                            if (photos.size() == 2 || photos.size() == 3) {
                                row = 1;
                            } else if (photos.size() >= 4 && photos.size() <= 6) {
                                row = 2;
                            } else if (photos.size() >= 7) {
                                row = 3;
                            }

                            if (photos.size() > 1) {
                                if (((ImageViewHolder) itemHolder).multiImageView.imageSize > 0) {
                                    // Example: imageSize 100 px, spacing 6 px and 5 photos give
                                    // (100 + 6) × 2 = 212 px minus 5 dp; the height is left
                                    // unchanged until imageSize is known.
                                    parisVp.height = (((ImageViewHolder) itemHolder).multiImageView.imageSize + ((ImageViewHolder) itemHolder).multiImageView.spacing) * row - StringUtils2.dip2px(activity, 5);
                                }
                            } else {
                                if (photos.size() == 1) {
                                    if (((ImageViewHolder) itemHolder).multiImageView.singleImageParams != null) {
                                        // A single image sits 9 dp below a visible description, or
                                        // 15 dp below otherwise.
                                        if (((ImageViewHolder) itemHolder).descView.getVisibility() == View.VISIBLE) {
                                            ((ImageViewHolder) itemHolder).multiImageView.singleImageParams.topMargin =
                                                    StringUtils2.dip2px(AppContext.getContext(), 9);
                                        } else {
                                            ((ImageViewHolder) itemHolder).multiImageView.singleImageParams.topMargin =
                                                    StringUtils2.dip2px(AppContext.getContext(), 15);
                                        }
                                    }

                                }
                            }

                            LogUtils.debug("imgUrls.size()", " == " + imgUrls.size());

                            ((ImageViewHolder) itemHolder).multiImageView.setOnItemClickListener(new MultiImageView.OnImageClickListener
                                    () {
                                @Override
                                public void onImageClick(View view, int i) {
                                    List<ImageMessageModel> imLists = new ArrayList<ImageMessageModel>();

                                    // Preview models are built when the image is tapped, so they
                                    // use the URLs after the prefix rewrite above.
                                    for (int j=0;j<photos.size();j++) {
                                        ImageMessageModel imageMessageModelLocal = new ImageMessageModel();
                                        imageMessageModelLocal.setUrl(photos.get(j).getUrl());
                                        imageMessageModelLocal.setIndex(j);
                                        imLists.add(imageMessageModelLocal);
                                    }

                                    View[] views = null;
                                    // The grid's image views are passed to the previewer as the
                                    // source views; views stays null when the grid has none.
                                    if (((ImageViewHolder) itemHolder).multiImageView.imageViews != null) {
                                        int size = ((ImageViewHolder) itemHolder).multiImageView.imageViews
                                                .size();
                                        views = new View[size];
                                        for (int k = 0; k < size; k++) {
                                            views[k] = ((ImageViewHolder) itemHolder).multiImageView.imageViews
                                                    .get(k);
                                        }
                                    }

                                    Diooto previewBuilder = new Diooto(activity).indicatorVisibility(0)
                                            .urls(imLists).type(DiootoConfig.PHOTO)
                                            .immersive(true);
                                    // The preview opens at the tapped index i; each page loads its
                                    // image and gets a long-press handler.
                                    previewBuilder.position(i, 0).views(views)
                                            .loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                                                @Override
                                                public void loadView
                                                        (final SketchImageView imageView, int position,
                                                         final String url) {
                                                    LogUtils.info("loadView position 00 ------------------- " + position);
                                                    imageView.displayImage(url);
                                                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                                                        @Override
                                                        public boolean onLongClick(View v) {
                                                            // A long press opens the save-image dialog for that
                                                            // page's URL using dialogHelper; returning false
                                                            // leaves the event unconsumed.
                                                            DialogFactory.showSaveImageDialog(ImageActivity.h
                                                                    .get(), url, dialogHelper);
                                                            return false;
                                                        }
                                                    });
                                                }
                                            }).start();
                                }
                            });
                        } else {
                            ((ImageViewHolder) itemHolder).multiImageView.setVisibility(View.GONE);
                        }

                    }
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        // Every entry, including head and empty ones, is one row.
        return items.size();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reacts to the comment popup: only choice 0 acts, sending a public comment request to the
     * listener.
     */
    private class ReplyClickListener implements CommentPopupWindow.OnPopupItemClickListener {
        private String tag;
        private int position;
        private int count;
        private CommentEntry item;
        private long timestamp = 0;

        public ReplyClickListener(int position, int count, CommentEntry item, String tag) {
            this.tag = tag;
            this.position = position;
            this.count = count;
            this.item = item;
        }

        @Override
        public void onPublicComment(CommentItem commentItem, int position) {
            if (position == 0) {
                if (listener != null) {
                    // A post whose user id and trimmed name both match the current teacher cannot
                    // be replied to; a toast is shown instead.
                    if (("" + item.getUid()).equals("" + AppContext.getInstance().getUserInfo().getTeacherId()) &&
                            item.getName().trim().equals(AppContext.getInstance().getUserInfo().getTeacher_name().trim())) {
                        AppContext.showToast("哎呦，不能回复自己哦~");
                        return;
                    }

                    // The request carries the post's item position, reply count and author, and is
                    // marked PUBLIC.
                    CommentItem2 commentItem2 = new CommentItem2();
                    commentItem2.position = ReplyClickListener.this.position;
                    commentItem2.count = ReplyClickListener.this.count;

                    commentItem2.userId = item.getUid() + "";
                    commentItem2.userName = item.getName();

                    commentItem2.type = CommentItem2.CommentType.PUBLIC;
                    listener.pushEntry(commentItem2);
                }
            }

        }
    }

    /**
     * Holds the head_circle layout; binding leaves it as inflated.
     */
    public class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View v) {
            super(v);

        }
    }

    /**
     * Footer row whose height is set at bind time from listOffset.
     */
    public class EmptyFootHolder extends RecyclerView.ViewHolder {

        public RelativeLayout emptyFootLayout;
        public RelativeLayout.LayoutParams layoutParams;


        public EmptyFootHolder(View v) {
            super(v);
            this.emptyFootLayout = (RelativeLayout) v.findViewById(R.id.empty_foot_layout);
            // The layout params are kept so onBindViewHolder can change the height directly.
            this.layoutParams = (RelativeLayout.LayoutParams) emptyFootLayout.getLayoutParams();

        }

    }
}
