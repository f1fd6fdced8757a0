/*
 * Binds a list of CommentEntry homework posts into a RecyclerView, picking a row kind from each
 * entry's type code: 4 images, 1 video, 2 voice, 9 text, and any other code becomes a header row.
 * Every non-header row shares one layout and one bind path for avatar, name, time, comment list
 * and reply controls, and then a switch on the holder's itemType fills the media part. The
 * isTeacher flag picks between the teacher header (class and source links) and the student header
 * (reply button). Replies and action menus go to the static HomeWorkFragment.instance and
 * HomeWorkReplyActivity.instance when they are non-null, while pushes and deletes go to the
 * presenter given to setListener. Voice playback state lives in the AudioPlayer2 singleton and is
 * keyed by adapter position.
 */
package com.ixnolia.app.homework.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.ixnolia.app.view.activity.HomeWorkReplyActivity;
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
 * Implements View.OnClickListener so that, in teacher mode, the name and source labels of every
 * row share one handler, which reads the bound CommentEntry back from the view tag.
 */
public class HomeWorkAdapter extends BaseListAdapter<CommentEntry, RecyclerView.ViewHolder> implements View.OnClickListener{

    public static final int DEFAULT_TYPE = 0;
    public static final int DEFAULT_INDEX = 0;
    private Activity activity;
    private HomeWorkCommentPresenter listener;
    private int selectedIndex = DEFAULT_INDEX;
    /**
     * One saver is shared by all rows and is handed to the save-image dialog opened from the
     * full-screen photo viewer.
     */
    private MediaSaver dialogHelper = new MediaSaver();
    /**
     * Set only through setListener and read on every bind, so changing it affects rows only once
     * they are bound again.
     */
    public boolean isTeacher; //是否是老师


    /**
     * Until this is called, listener is null, so delete clicks and popup replies do nothing while
     * the other click paths still work.
     */
    public void setListener(HomeWorkCommentPresenter listener, boolean isTeacher) { // 设置监听器，用于处理评论和回复的所以事件
        this.listener = listener;
        this.isTeacher = isTeacher;
    }

    public HomeWorkAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Zero also serves as the fallback for any type code the adapter does not recognise, so such
     * entries render as an empty header row.
     */
    private static final int TYPE_HEADER = 0;  //说明是带有Header的 用于自定义带头的View部分
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_VOICE = 2;

    // 类型：4 图片，1 视频，2 语音，9 文字，其余为头部
    @Override
    public int getItemViewType(int position) {
        // Starting at zero means any code other than 4, 1, 2 or 9 maps to the header type; for
        // example, type 3 returns 0, so the row is inflated from head_circle and left unbound.
        int type = 0;

        CommentEntry homeWork = items.get(position);


        if(4 == homeWork.getType()){
            type = 4;
        }else if(TYPE_VIDEO == homeWork.getType()){
            type = TYPE_VIDEO;
        }else if(TYPE_VOICE == homeWork.getType()){
            type = TYPE_VOICE;
        }else if(9 == homeWork.getType()){
            type = 9;
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Header rows use their own layout and get a holder with no bound views.
        if(viewType ==  TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_circle, parent, false);
            holder = new HeaderViewHolder(headerView);
        }else{
            // All four content kinds inflate the same layout and differ only in the holder class;
            // onBindViewHolder later switches on that holder's itemType.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_homework_item, parent, false);

            if(viewType == 4){
                holder = new ImageViewHolder(view);
            }else if(viewType ==  TYPE_VIDEO){
                holder = new VideoViewHolder(view);
            }else if(viewType ==  TYPE_VOICE){
                holder = new VoiceViewHolder(view);
            }else if(viewType ==  9){
                holder = new TextViewHolder(view);
            }
        }




        // Stays null only for a viewType that getItemViewType never returns.
        return holder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int position) {

          // Header rows are skipped entirely, and every view set below belongs to
          // HomeWorkItemViewHolder.
          if(getItemViewType(position) != TYPE_HEADER) {
            // No header offset is subtracted, so itemIndex equals the adapter position and is the
            // index into items that is later sent in CommentItem2.itemIndex.
            final int itemIndex = position - 0;

            HomeWorkItemViewHolder viewHolder = (HomeWorkItemViewHolder) itemViewHolder;

            final CommentEntry homeWork = items.get(itemIndex);

            // Captured as a string for the delete click handler below.
            final String commentId = "" + homeWork.getId();
            final String name = homeWork.getUserName();
            final String content = homeWork.getContent();

            final List<CommentEntry.HomeworkItem> comments = homeWork.getComments();
            final boolean hasComments = (comments != null && comments.size() > 0) ? true : false;
            // Index of the last comment, or 0 when there are none, so 3 comments give 2 while 1
            // comment and no comments both give 0; it is passed on as replyType.
            int commentLenth = (comments != null && comments.size() > 0) ? comments.size() - 1 : 0;


            // 加载头像
            ImageLoader.loadTransformed(activity, homeWork.getAvatar(), R.drawable.stance_little_icon, R.drawable.stance_little_icon, viewHolder.avatarIv, 0);


            viewHolder.headerLayout.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setText(name);
            // Teacher mode hides the reply button and tags the name and source views with the
            // entry, so onClick can open the assignment detail for them.
            if(isTeacher) {
                viewHolder.replyTv.setVisibility(View.GONE);
                viewHolder.nameTv.setTag(homeWork);
                viewHolder.nameTv.setOnClickListener(this);
                viewHolder.classLayout.setVisibility(View.VISIBLE);
                viewHolder.classTv.setVisibility(View.VISIBLE);
                viewHolder.classTv.setText("班级：" + homeWork.getClassName());
                viewHolder.fromSourceTv.setVisibility(View.VISIBLE);
                viewHolder.fromSourceTv.setTag(homeWork);
                viewHolder.fromSourceTv.setOnClickListener(this);
            }else{
                viewHolder.fromSourceTv.setVisibility(View.GONE);
                viewHolder.classLayout.setVisibility(View.GONE);
                viewHolder.classTv.setVisibility(View.GONE);
                viewHolder.replyTv.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setOnClickListener(null);
                viewHolder.nameTv.setTextColor(activity.getResources().getColor(R.color.main_black));
            }

            // The entry time is treated as epoch milliseconds and turned into a relative timestamp
            // string.
            viewHolder.timeTv.setText(DateUtil.getTimestampString(new Date(homeWork.getTime()), true));
            // Sizes are converted from dp to pixels and applied as COMPLEX_UNIT_PX, so they do not
            // follow the system font scale the way sp would.
            viewHolder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils2.dpToPx(activity,16f));
            viewHolder.timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils2.dpToPx(activity,14f));

            // Margins are set again on every bind because recycled holders keep whatever an
            // earlier row left; the -3dp bottom margin pulls the following view up slightly.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.contentTv.getLayoutParams();
            params.topMargin = StringUtils2.dpToPx(AppContext.getContext(), 10f);
            params.bottomMargin = StringUtils2.dpToPx(AppContext.getContext(), -3f);
            params.leftMargin = 0;

            LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams)viewHolder.infoLayout.getLayoutParams();
            infoParams.setMargins(0, StringUtils2.dpToPx(AppContext.getContext(), 5f), 0, 0);

            //content是否展示
            if(viewHolder.itemType == 9){
                LogUtils.debug("content", " == " + content);
                if (!TextUtils.isEmpty(content)) {
                    Spannable span = SpanUtil.buildSpannable(activity, content);
                    final SpannableStringBuilder ss = new SpannableStringBuilder();
                    ss.append(span);
                    viewHolder.contentTv.setText(ss);
                }
                viewHolder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }else{
                viewHolder.contentTv.setVisibility(View.GONE);
            }

            if (HomeWorkDataUtils.SessionHolder.getUserId().equals(homeWork.getId() + "")) {
                viewHolder.deleteTv.setVisibility(View.GONE);
            } else {
                viewHolder.deleteTv.setVisibility(View.GONE);
            }

            // Forwards the entry id as a string to the presenter; with no listener set, the click
            // does nothing.
            viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.deleteComment(commentId);
                    }
                }
            });

            // A long press asks the reply activity, when it exists, for its action menu with the
            // adapter position and reply id, and returns true so no normal click follows.
            viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() { // 长按功能
                @Override
                public boolean onLongClick(View v) {
                    if(HomeWorkReplyActivity.instance != null){
                        HomeWorkReplyActivity.instance.showActionMenu(position, homeWork.getReplyId());
                    }
                    return true;
                }
            });


            ////////////////////// 初始化评论列表数据 //////////////////////////////
            if (hasComments) {
                if (hasComments) {
                    viewHolder.commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // This position is the index of the tapped comment within comments,
                            // not the adapter position, which it shadows.
                            CommentEntry.HomeworkItem homeworkItem = comments.get(position);

                            // The logged-in teacher's id is compared with the comment author's uid
                            // to decide between the action menu and a reply popup.
                            String primary_teacher_id = AppContext.getInstance().loadUser().getTeacherId();

                            CommentItem2 entry = new CommentItem2(); // 回复或评论的实体
                            entry.itemIndex = itemIndex;
                            entry.replyType = commentLenth;
                            entry.position = position;
                            entry.answerId = homeworkItem.getAnswer_id();
                            entry.discussId = homeworkItem.getDiscuss_id();
                            entry.type = CommentItem2.CommentType.REPLY;
                            // The teacher id must be numeric here, because Integer.parseInt throws
                            // on any other text; an empty id skips the parse and falls through to
                            // the reply branch.
                            if(!StringUtils2.isEmpty(primary_teacher_id) && homeworkItem.getUid() == Integer.parseInt(primary_teacher_id)){
                                entry.answerId =   homeworkItem.getAnswer_id();
                                if(HomeWorkFragment.instance != null) {
                                    HomeWorkFragment.instance.showActionMenu(entry);
                                }
                            }else{
                                // Replies to someone else's comment target the homework entry id
                                // rather than the comment's own answer id, and the popup is
                                // anchored to the comment list.
                                entry.answerId = homeWork.getId();
                                if (HomeWorkFragment.instance != null) {
                                    HomeWorkFragment.instance.showReplyPopup(activity, entry, viewHolder.commentListView);
                                }
                            }

                        }
                    });
                    // The list also gets the adapter position and the presenter, so its own item
                    // actions can refer back to this row.
                    viewHolder.commentListView.setData(comments, activity, position, listener);
                    viewHolder.commentListView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.commentListView.setVisibility(View.GONE);
                }

                viewHolder.commentLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.commentLayout.setVisibility(View.GONE);
            }

            viewHolder.moreLayout.setVisibility(View.GONE);
            viewHolder.dividerLine.setVisibility(View.GONE);

            //最后一项不显示下分割线
            if (position >= items.size() - 1) {
                viewHolder.bottomDivider.setVisibility(View.GONE);
            }else{
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            }

            // The popup listener is rebuilt on every bind so that a recycled holder replies to its
            // current entry and not to the one it showed before.
            CommentPopupWindow popup = viewHolder.popupWindow;
            popup.update();
            popup.setOnPopupItemClickListener(new ReplyPopupListener(itemIndex, commentLenth, homeWork, ""));

            // The reply button replies to the entry itself, so position and discussId carry -1
            // because no specific comment is chosen.
            viewHolder.replyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HomeWorkFragment.instance != null) {
                        // 回复评论
                        CommentItem2 entry = new CommentItem2(); // 回复或评论的实体
                        entry.itemIndex = itemIndex;
                        entry.replyType = commentLenth;
                        entry.position = -1;
                        entry.answerId = homeWork.getId();
                        entry.discussId = -1;
                        entry.type = CommentItem2.CommentType.REPLY;
                        HomeWorkFragment.instance.showReplyPopup(activity, entry, v);
                    }
                }

            });


            // Each case casts only after an instanceof check, so a holder whose itemType disagrees
            // with its class leaves the media part unbound.
            switch(viewHolder.itemType){
                case TYPE_VIDEO:
                {
                    if(itemViewHolder instanceof VideoViewHolder){
                        VideoViewHolder videoViewHolder = (VideoViewHolder)itemViewHolder;
                        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams)videoViewHolder.videoView.getLayoutParams();
                        // Without a description the title is hidden and the video sits 11dp below;
                        // with one, the title is shown and the gap is 12dp.
                        if(StringUtils2.isEmpty(homeWork.getDescription())){
                            videoViewHolder.titleTv.setVisibility(View.GONE);
                            videoParams.topMargin = StringUtils2.dpToPx(activity, 11f);
                        }else{
                            videoViewHolder.titleTv.setVisibility(View.VISIBLE);
                            videoViewHolder.titleTv.setText(homeWork.getDescription());
                            videoParams.topMargin = StringUtils2.dpToPx(activity, 12f);
                        }


                        // For video rows, content holds the video URL, which is used for both
                        // playback and the fallback thumbnail.
                        videoViewHolder.videoView.setVideoUrl(homeWork.getContent());
                        String url = "";
                        String image = homeWork.getThumbUrl();

                        // With no thumbnail URL, the preview URL is derived from the video URL
                        // plus a fixed query suffix.
                        if(StringUtils2.isEmpty(image)){
                            url = homeWork.getContent() + "?vframe/jpg/offset/0/w/480/h/480";
                        }else{
                            url = image;
                        }

                        videoViewHolder.videoView.setVideoImgUrl(url);
                        // The position given here is handed back to onPlayClick, which ignores it
                        // and uses the captured homeWork for the URL.
                        videoViewHolder.videoView.setPostion(position);
                        videoViewHolder.videoView.setOnPlayClickListener(new CircleVideoView.OnPlayClickListener() {
                            @Override
                            public void onPlayClick(int position) {
                                // Without a network connection, only a toast is shown and the
                                // player is not started.
                                if (!NetworkUtils2.isNetworkConnected()) {
                                    AppContext.showToast(activity.getResources().getString(R.string.network_exception_retry_again));
                                    return;
                                }
                                LogUtils.debug("url", " *********** " + homeWork.getContent());
                                // Any audio playing is stopped first, so a voice clip does not
                                // keep running under the video player.
                                MediaUtils.stopAudio();

                                String videourl = homeWork.getContent();
                                // 发起跳转至视频播放页面
                                Intent intent = new Intent();
                                intent.setClass(activity, VideoPlayerActivity.class);
                                intent.putExtra("localpath", videourl);
                                intent.putExtra("title", "视频");
                                intent.putExtra("iswebclass", true);
                                intent.putExtra("issave", true);
                                activity.startActivity(intent);
                            }
                        });
                    }
                }
                break;
                case TYPE_VOICE:
                {
                    if(itemViewHolder instanceof  VoiceViewHolder){
                        // Despite its name, this value becomes the top margin of the voice bubble.
                        int bottomMargin = StringUtils2.dpToPx(activity, 11f);

                        if(StringUtils2.isEmpty(homeWork.getDescription())){
                            ((VoiceViewHolder)itemViewHolder).descriptionTv.setVisibility(View.GONE);
                        }else{
                            VoiceViewHolder voiceViewHolder = ((VoiceViewHolder)itemViewHolder);
                            voiceViewHolder.descriptionTv.setVisibility(View.VISIBLE);
                            voiceViewHolder.descriptionTv.setText(homeWork.getDescription());
                        }

                        long duration = homeWork.getDuration();

                        // The bubble width grows with duration using long integer division: 0 or 1
                        // second gives 80dp, 60 seconds gives 9600/300 + 80 = 112dp, and 300
                        // seconds gives 240dp, with no upper limit applied.
                        int maxWidth = StringUtils2.dpToPx(activity, duration * 160L / 300L + 80L);
                        int itemWidth = StringUtils2.dpToPx(activity, 42f);
                        // New params are built on each bind with a fixed 42dp height and placed
                        // below R.id.replay_tv in the RelativeLayout.
                        RelativeLayout.LayoutParams voiceParams = new RelativeLayout.LayoutParams(maxWidth, itemWidth);

                        voiceParams.topMargin = bottomMargin;
                        voiceParams.addRule(RelativeLayout.BELOW, R.id.replay_tv);

                        ((VoiceViewHolder)itemViewHolder).voiceLayout.setLayoutParams(voiceParams);
                        ((VoiceViewHolder)itemViewHolder).durationTv.setText((homeWork.getDuration()) + "''");

                        // A recycled holder shows the playing animation only if the singleton is
                        // playing this exact adapter position; otherwise it resets to the static
                        // icon.
                        if(AudioPlayer2.getInstance().playing && AudioPlayer2.getInstance().playbackId == position){ // 正在播放中
                            AudioPlayer2.getInstance().setAnimationView(((VoiceViewHolder)itemViewHolder).voiceIcon, 0);
                        }else{
                            ((VoiceViewHolder)itemViewHolder).voiceIcon.setImageResource(R.drawable.voice_anim_icon2);
                        }

                        ((VoiceViewHolder)itemViewHolder).setOnVoiceClickListener(new VoiceViewHolder.VoiceClickListener() {
                            @Override
                            public void onVoiceClick() {

                                if(!NetworkUtils2.isNetworkConnected()){
                                    AppContext.showToast(activity.getResources().getString(R.string.network_exception_retry_again));
                                    return;
                                }
                                LogUtils.debug("url", " *********** " + homeWork.getContent());
                                String url = homeWork.getContent();
                                // Tapping the clip that is already playing stops it by clearing
                                // playbackId and resetting the player.
                                if (AudioPlayer2.getInstance().playbackId == position && AudioPlayer2.getInstance().playing) { // 说明已经上次按下了，停止播放
                                    if (AudioPlayer2.getInstance().playbackId == position) {
                                        AudioPlayer2.getInstance().playbackId = -1;
                                    }
                                    if (AudioPlayer2.getInstance().playing) {
                                        AudioPlayer2.getInstance().reset();
                                    }
                                }else{
                                    // Tapping another clip resets whatever is playing first, so
                                    // only one clip plays at a time.
                                    if (AudioPlayer2.getInstance().playing) {
                                        AudioPlayer2.getInstance().reset();
                                    }

                                    // playbackId is set before playback starts, so a rebind during
                                    // playback finds this row and restores its animation.
                                    AudioPlayer2.getInstance().playbackId = position;

                                    // 本地缓存地址
                                    String localCachePath = FileUtils2.getCacheFile(AppContext.getInstance().cacheDir, url);
                                    String realLocalCachePath = localCachePath.replace("file:///", "");
                                    String realPlayUrl = "";
                                    // 本地有 ，并且缓存路径存在才可以走本地缓存，否则走远程地址
                                    if(!StringUtils2.isEmpty(localCachePath) && FileUtils2.exists(realLocalCachePath)) {
                                        realPlayUrl = localCachePath;
                                    }else{
                                        realPlayUrl = url;
                                    }

                                    AudioPlayer2.getInstance().playWithAnimation(realPlayUrl, ((VoiceViewHolder)itemViewHolder).voiceIcon);

                                }

                            }
                        });

                    }
                }
                break;
                case 4:
                {
                    if(itemViewHolder instanceof ImageViewHolder){
                        final List<CommentEntry.HomeWorkPhotoBean> photos = (List<CommentEntry.HomeWorkPhotoBean>)homeWork.getPhotos();
                        ImageViewHolder imageHolder = (ImageViewHolder)itemViewHolder;
                        LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams)imageHolder.multiImageView.getLayoutParams();

                        // The grid width is the screen width minus 15dp on each side; on a 1080px
                        // screen at density 3, that is 1080 - 90 = 990px.
                        imageHolder.multiImageView.imageWidth =  AppContext.screenWidth - StringUtils2.dpToPx(activity, 15f) * 2 ;

                        // Without a description, the grid sits 9dp down for several photos and 4dp
                        // for one; with a description, it sits 11dp down.
                        if(StringUtils2.isEmpty(homeWork.getDescription())){
                            imageHolder.titleTv.setVisibility(View.GONE);
                            if(photos != null && photos.size() > 1) {
                                paramsImg.topMargin = StringUtils2.dpToPx(activity, 9f);
                            }else{
                                paramsImg.topMargin = StringUtils2.dpToPx(activity, 4f);
                            }
                        }else{
                            imageHolder.titleTv.setVisibility(View.VISIBLE);
                            imageHolder.titleTv.setText(homeWork.getDescription());
                            paramsImg.topMargin = StringUtils2.dpToPx(activity, 11f);
                            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)imageHolder.titleTv.getLayoutParams();
                            // The title gets a 5dp bottom gap only when exactly one photo follows
                            // it.
                            if(photos != null && photos.size() == 1) {
                                titleParams.bottomMargin = StringUtils2.dpToPx(AppContext.getContext(), 5f);
                            }else{
                                titleParams.bottomMargin = 0;
                            }
                        }

                        LogUtils.debug("photos.size()", " == " + (photos != null ? photos.size() : 0));

                        if(photos != null && photos.size() > 0){
                            imageHolder.multiImageView.setVisibility(View.VISIBLE);
                            // 显示图片
                            imageHolder.multiImageView.setImages(photos, true);

                            // 得到要显示的图片
                            List<String> imgUrls = new ArrayList<>();
                            // The URL list is built only so its size can be logged; the viewer
                            // builds its own models on each tap.
                            for(int i = 0; i < photos.size(); i++){
                                imgUrls.add( photos.get(i).getUrl());
                            }
                            ViewGroup.LayoutParams layoutParams = imageHolder.multiImageView.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            // Rows follow three photos per row: 2–3 photos give 1 row, 4–6 give 2,
                            // 7 or more give 3, and a single photo keeps 0.
                            int lineCount = 0;
                            if(photos.size() == 2 || photos.size() == 3){
                                lineCount = 1;
                            }else  if(photos.size() >= 4 && photos.size() <= 6){
                                lineCount = 2;
                            }else  if( photos.size() >= 7){
                                lineCount = 3;
                            }

                            // Height is set only for several photos once itemWidth is known; for
                            // example, itemWidth 300, spacing 10 and 5 photos give (310 × 2) minus
                            // 5dp. Otherwise the existing height stays.
                            if(photos.size() > 1 && imageHolder.multiImageView.itemWidth > 0) {
                                layoutParams.height = (imageHolder.multiImageView.itemWidth + imageHolder.multiImageView.itemSpacing) * lineCount - StringUtils2.dpToPx(activity, 5f);
                            }

                            // The inner image margin is 6dp under a visible title and 10dp without
                            // one.
                            if(imageHolder.multiImageView.imageLayoutParams != null){
                                if(imageHolder.titleTv.getVisibility() == View.VISIBLE){
                                    imageHolder.multiImageView.imageLayoutParams.topMargin = StringUtils2.dpToPx(activity,6f);
                                }else{
                                    imageHolder.multiImageView.imageLayoutParams.topMargin = StringUtils2.dpToPx(activity,10f);
                                }
                            }

                            LogUtils.debug("imgUrls.size()", " == " + imgUrls.size());

                            imageHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnImageClickListener() {
                                @Override
                                public void onImageClick(View view, final int position) {

                                    // Viewer models are rebuilt on each tap from the captured
                                    // photos, and each model's index matches its place in the
                                    // list.
                                    List<ImageMessageModel> imageMessageModels = new ArrayList<>();
                                    for (int i = 0; i < photos.size(); i++) {
                                        ImageMessageModel model = new ImageMessageModel();
                                        model.setUrl(photos.get(i).getUrl());
                                        model.setIndex(i);
                                        imageMessageModels.add(model);
                                    }

                                    // The grid's image views are passed as source views for the
                                    // viewer; when the grid has no imageViews list, null is
                                    // passed.
                                    View[] sourceImageViews = null;
                                    ImageViewHolder imageViewHolder = (ImageViewHolder)itemViewHolder;

                                    if (imageViewHolder.multiImageView.imageViews != null) {
                                        int viewLength = imageViewHolder.multiImageView.imageViews.size();
                                        sourceImageViews = new View[viewLength];
                                        for (int i = 0; i < viewLength; i++) {
                                            sourceImageViews[i] = imageViewHolder.multiImageView.imageViews.get(i);
                                        }
                                    }
                                    LogUtils.info("position ------------------- " + position);

                                    // Opens the full-screen viewer at the tapped photo, and each
                                    // page loads its image through the callback below.
                                    new Diooto(activity)
                                            .indicatorVisibility(0)
                                            .urls(imageMessageModels)
                                            .type(DiootoConfig.PHOTO)
                                            .immersive(true)
                                            .position(position, 0)
                                            .views(sourceImageViews)
                                            .loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                                                @Override
                                                public void loadView(SketchImageView imageView, final int position, final String imageUrl) {
                                                    LogUtils.info("loadView position 00 ------------------- " + position);
                                                    imageView.displayImage(imageUrl);
                                                    // 添加一个长按监听器
                                                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                                                        @Override
                                                        public boolean onLongClick(View v) {
                                                            // 弹出保存的对话框
                                                            DialogFactory.showSaveImageDialog(ImageActivity.h.get(), imageUrl, dialogHelper);
                                                            // Returning false leaves the long press unconsumed,
                                                            // so other handlers on the view can still react.
                                                            return false;
                                                        }
                                                    });

                                                }
                                            })
                                            .start();

                                }
                            });

                        }else{
                            // A post with no photos hides the grid, so a recycled holder does not
                            // show stale images.
                            imageHolder.multiImageView.setVisibility(View.GONE);
                        }

                    }
                }
                break;
                default:    
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // The tag must be a CommentEntry; the bind path sets it on the teacher-mode name and
        // source views.
        final CommentEntry data = (CommentEntry) v.getTag();
        switch (v.getId()) {
            // Only these two view ids open the assignment detail, and a click from any other view
            // routed here does nothing.
            case R.id.from_source_tv:
            case R.id.replay_from_source_tv:
            {
                // Passes the class id and question id as strings, together with the class name and
                // is_sent set to true.
                Intent intent = new Intent(activity, AssignmentDetailActivity.class);
                intent.putExtra("class_id", "" + data.getClassId());
                intent.putExtra("class_name", data.getClassName());
                intent.putExtra("question_id", String.valueOf(data.getQuestionId()));
                intent.putExtra("is_sent", true);
                activity.startActivity(intent);
            }
            break;
        }
    }

    // 弹出菜单的点击处理
    private class ReplyPopupListener implements CommentPopupWindow.OnPopupItemClickListener {
        private int position;
        private CommentEntry homeWork;
        private String content;
        private int replyType;

        public ReplyPopupListener(int position, int replyType, CommentEntry homework, String content) {
            this.content = content;
            this.position = position;
            this.replyType = replyType;
            this.homeWork = homework;
        }

        private long timestamp = 0;

        @Override
        public void onItemClick(CommentItem item, int type) {
            // Only popup item type 0 is handled, and only while a presenter is set.
            if (type == 0) {
                if (listener != null) {
                    // A self-reply is blocked only when both the uid matches the teacher id and
                    // the trimmed names match; if either differs, the reply goes ahead.
                    if (("" + homeWork.getUid()).equals("" + AppContext.getInstance().loadUser().getTeacherId()) && homeWork.getUserName().trim().equals(AppContext.getInstance().loadUser().getTeacher_name().trim())) {
                        AppContext.showToast("哎呦，不能回复自己哦~");
                        return;
                    }

                    // Builds a PUBLIC entry addressed to the post's author and hands it to the
                    // presenter.
                    CommentItem2 entry = new CommentItem2();
                    entry.itemIndex = position;
                    entry.replyType = replyType;
                    entry.replyToUid = "" + homeWork.getUid();
                    entry.replyToName = homeWork.getUserName();
                    entry.type = CommentItem2.CommentType.PUBLIC;
                    listener.pushEntry(entry);
                }
            }
        }
    }


    /**
     * Wraps the head_circle layout with no bound views, since onBindViewHolder skips header rows.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View v) {
            super(v);
        }
    }
}
