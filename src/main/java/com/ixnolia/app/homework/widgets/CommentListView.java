/*
 * Builds a vertical list of homework comment rows, one child view per item, inflating a different
 * layout for image, video, voice and text entries. setData stores the items, the hosting Activity
 * and the homework id, then refreshViews clears every child and asks createItemView to build each
 * row in order. Each builder applies the same header layout (avatar, name, role badge, time,
 * separator), then wires the row's media: the video row hooks into the upload service for
 * progress, and the voice row shares playback state with the AudioPlayer2 singleton. Clicks on any
 * row are forwarded by index to an optional OnItemClickListener; text rows also forward long
 * clicks.
 */
package com.ixnolia.app.homework.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.SaveImageDialog;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.homework.bean.CommentItem2;
import com.ixnolia.app.homework.span.LongClickChecker;
import com.ixnolia.app.homework.span.ReplySpan;
import com.ixnolia.app.homework.utils.SpanUtil;
import com.ixnolia.app.homework.presenter.HomeWorkCommentPresenter;
import com.ixnolia.app.service.UploadHomeWorkService;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util.MediaSaver;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.ServiceUtils;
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
 * LinearLayout that owns the row views for one comment list; its children are rebuilt from datas
 * on every refreshViews call, so no row view is reused across refreshes.
 */
public class CommentListView extends LinearLayout {

    /**
     * Color read from the first styled attribute in readAttributes; it stays 0 when the view is
     * created with the Context-only constructor.
     */
    private int itemColor;
    /**
     * Selection color read from the second styled attribute and handed to the LongClickChecker of
     * each text row; 0 when readAttributes never ran.
     */
    private int itemSelectorColor;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Created lazily on first use by whichever row builder runs first, then shared by every later
     * row.
     */
    private LayoutInflater inflater;

    /**
     * Current rows in display order; a row's index here is the position passed to the click
     * listeners and used for first-row and last-row layout rules.
     */
    private List<CommentEntry.HomeworkItem> datas;
    private HomeWorkCommentPresenter replyListener;
    /**
     * Host Activity passed to setData; the builders use it for dp-to-pixel conversion, image
     * loading and starting activities or services, so setData must run before any row is built.
     */
    private Activity activity;
    /**
     * Identifies this list to AudioPlayer2: together with a row position it marks which voice row
     * is currently playing.
     */
    private int homeworkId;

    /**
     * Unlike the other two constructors this one skips readAttributes, so itemColor and
     * itemSelectorColor keep their default of 0.
     */
    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * 设置数据，更新列表
     *
     * @param datas
     */
    public void setData(List<CommentEntry.HomeworkItem> datas, Activity activity,int homeworkId, HomeWorkCommentPresenter replyListener) {
        // A null list is replaced with an empty one so datas is never null after this call and
        // refreshViews just clears the view.
        if (datas == null) {
            datas = new ArrayList<CommentEntry.HomeworkItem>();
        }
        this.replyListener =replyListener;

        // activity and homeworkId are assigned before refreshViews because every row builder reads
        // them while inflating.
        this.activity = activity;
        this.homeworkId = homeworkId;
        this.datas = datas;
        // Rebuilds all children right away; each call discards the previous rows.
        refreshViews();
    }

    public List<CommentEntry.HomeworkItem>getDatas(){
        return datas;
    }

    protected void readAttributes(AttributeSet attrs) {
        // Uses the PraiseListView styleable, so the color attributes are read from the same
        // declared set as that view.
        TypedArray typedArray = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);

        try {
            // Index 0 and index 1 of the styleable array are read directly; if the XML omits
            // either, the matching resource default color is used.
            itemColor = typedArray.getColor(0,
                    getResources().getColor(R.color.praise_item_default));
            itemSelectorColor = typedArray.getColor(1, getResources().getColor(R.color
                    .praise_item_selector_default));
        } finally {
            // Recycled in finally so the TypedArray is released even if a color lookup throws.
            typedArray.recycle();
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void refreshViews() {
        // Dropping every child first means a refresh never leaves rows from an older list behind.
        removeAllViews(); //移除所有子单元
        // With no items the list stays empty after the children are removed.
        if (datas == null || datas.size() == 0)
            return;

        // One LayoutParams instance is shared by every added child; because the same margins are
        // set on each pass, all rows end up with identical spacing.
        LinearLayout.LayoutParams itemParems = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LogUtils.debug("评论的条数*******"," == "+datas.size());

        // Rows are built in list order, so child order always matches datas order for the rows
        // that are kept.
        for (int i = 0; i < datas.size(); i++) {
            View itemView = createItemView(i);
            if (itemView == null) {
                // A content_type other than 4, 1, 2 or 9 makes createItemView return null. That
                // item is skipped and the rest of the list is still shown.
                continue;
            }
            // LayoutParams margins are in pixels, so this is 10 px above and below each row
            // regardless of screen density.
            itemParems.setMargins(0, 10, 0, 10);//4个参数按顺序分别是左上右下
            addView(itemView, getChildCount(), itemParems);
        }
    }

    /**
     * 创建子项
     *
     * @param position
     * @return
     */
    private View createItemView(final int position) {
        // The inflater is created here as well as in each builder, so whichever runs first
        // initializes it.
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        View itemView = null;
        // position must be a valid index into datas; it is passed on so each builder can apply the
        // first-row and last-row rules.
        final CommentEntry.HomeworkItem item = datas.get(position);
        LogUtils.debug("评论的类型"," == "+item.getContent_type());
        // Dispatch on content_type: 4 builds an image row, 1 a video row, 2 a voice row, 9 a text
        // row; any other value leaves itemView null.
        if(4 == item.getContent_type()) {//4图片 1视频 2语音 9文字
            itemView = createImageItem(position,item);
        }else  if(1 == item.getContent_type()) {
            itemView = createVideoItem(position,item);

        }else if(2 == item.getContent_type()) {
            itemView = createAudioItem(position,item);
        }else if(9 == item.getContent_type()) {
            itemView = createTextItem(position,item);
        }
        return itemView;
    }


    private SpannableStringBuilder buildReplyPrefix(final int position, CommentEntry.HomeworkItem item) {
        String userName = item.getUsername();
        String userId = item.getUid() + "";
        String replyUserName = item.getUsername();
        String replyUserId = item.getUid() + "";
        SpannableStringBuilder prefix = new SpannableStringBuilder();
        prefix.append(createUserSpan(position, userName, userId));
        // 回复某人
        if (StringUtils2.isEmpty(userName) || StringUtils2.isEmpty(replyUserName)
                || !userName.equals(replyUserName)) {//判断是回复的主语和接受回复的人是一个人额情况，如果是，就不显示
            userName = replyUserName;
        }else{
            userName ="";
        }

        SpannableString reply = new SpannableString(" 回复 ");
        reply.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, reply.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        prefix.append(reply);
        prefix.append(createUserSpan(position, userName, replyUserId));
        prefix.append(": ");
        return prefix;
    }

    /**
     * Builds a video row: header, optional caption, a CircleVideoView showing the cover and, while
     * the item is not yet uploaded, a cancel button plus progress tied to UploadHomeWorkService.
     */
    private View createVideoItem(final int position, final CommentEntry.HomeworkItem item) {

        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        // Inflated without a parent; the casts below assume the children's layout params are
        // RelativeLayout params, which requires the header views to sit in a RelativeLayout in
        // this layout file.
        View rootView = inflater.inflate(R.layout.homework_viewstub_videobody, null, false);

        LinearLayout content_layout = (LinearLayout) rootView.findViewById(R.id.content_layout);//作业正文
        ExpandTextView commentTv = (ExpandTextView) rootView.findViewById(R.id.replay_tv);//文字评论内容


        CircleVideoView videoView = (CircleVideoView) rootView.findViewById(R.id.videoView);
        ImageView replay_head_img = (ImageView) rootView.findViewById(R.id.replay_head_img);
        TextView replay_name_tv = (TextView) rootView.findViewById(R.id.replay_name_tv);
        TextView replay_timeTv = (TextView) rootView.findViewById(R.id.replay_timeTv);
        TextView cancel_tv = (TextView) rootView.findViewById(R.id.cancel_tv);
        TextView replay_name_type_tv = (TextView) rootView.findViewById(R.id.replay_name_type_tv);
        final View replay_line_view = (View) rootView.findViewById(R.id.replay_line_view);

        replay_head_img.setVisibility(View.VISIBLE);
        replay_name_tv.setVisibility(View.VISIBLE);
        replay_timeTv.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams replay_head_img_params = (RelativeLayout.LayoutParams) replay_head_img.getLayoutParams();
        RelativeLayout.LayoutParams replay_name_tv_params = (RelativeLayout.LayoutParams) replay_name_tv.getLayoutParams();
        RelativeLayout.LayoutParams replay_name_type_tv_params = (RelativeLayout.LayoutParams) replay_name_type_tv.getLayoutParams();
        RelativeLayout.LayoutParams replay_timeTv_params = (RelativeLayout.LayoutParams) replay_timeTv.getLayoutParams();
        RelativeLayout.LayoutParams content_layout_params = (RelativeLayout.LayoutParams) content_layout.getLayoutParams();

        // Layout params are edited in place without a requestLayout call; this works because the
        // row has not been attached yet, so the new margins apply at its first layout pass.
        content_layout_params.bottomMargin = StringUtils2.dpToPx(activity, 7f);

        // The first row sits further from the top edge (9 dp vs 7 dp for the avatar) so the list's
        // opening row is separated from what is above it.
        if(position == 0){
            replay_head_img_params.topMargin = StringUtils2.dpToPx(activity,9f);//距离顶头部的距离
            content_layout_params.topMargin = StringUtils2.dpToPx(activity,2f);
        }else{
            replay_head_img_params.topMargin = StringUtils2.dpToPx(activity,7f);//距离顶头部的距离
            content_layout_params.topMargin = StringUtils2.dpToPx(activity,3f);
        }

        // Name and time share the avatar's top margin so the header aligns; the role badge goes
        // 7.5 dp lower, e.g. 9 dp + 7.5 dp = 16.5 dp for the first row.
        replay_name_tv_params.topMargin = replay_head_img_params.topMargin;
        replay_timeTv_params.topMargin = replay_head_img_params.topMargin;
        replay_name_type_tv_params.topMargin = replay_head_img_params.topMargin +StringUtils2.dpToPx(activity,7.5f);


        // Applies the shared custom typeface to the header labels and the cancel button.
        TextView replay_name_Array[] = new TextView[]{replay_name_tv,replay_name_type_tv,replay_timeTv,cancel_tv};
        for (int i = 0; i < replay_name_Array.length; i++) {
            FontHelper.getInstance(AppContext.getAppContext()).applyTypeface(replay_name_Array[i]);
        }
        // upload_state 0 means the video is already uploaded, so no cancel button; any other value
        // shows it.
        if(item.getUpload_state() == 0) {//上传成功
            cancel_tv.setVisibility(View.GONE);
        }else{
            cancel_tv.setVisibility(View.VISIBLE);
            // Cancel is routed by the host type: a HomeWorkActivity goes through the fragment's
            // static instance, an AssignmentDetailActivity handles it itself; with any other host
            // the click does nothing.
            cancel_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(activity instanceof HomeWorkActivity)
                        HomeWorkFragment.instance.confirmCancelReply(item.getContent(),item.getPosition(),item.getDiscuss_id());

                    if(activity instanceof AssignmentDetailActivity)
                       ((AssignmentDetailActivity) activity).confirmCancelUpload(item.getContent(),item.getPosition(),item.getDiscuss_id());

                }
            });
       }

        //分割线
        if (position < datas.size() - 1) {//最后一个不需要分割线
            // Every row except the last shows a separator line below it; a single-item list
            // therefore shows none.
            replay_line_view.setVisibility(View.VISIBLE);
        } else {
            replay_line_view.setVisibility(View.GONE);
        }

        LogUtils.debug("testusertype", item.getUser_type()+"___");
        // user_type 2 hides the role badge; every other value shows it with a fixed background
        // color.
        if(item.getUser_type() != 2){
            replay_name_type_tv.setVisibility(View.VISIBLE);
            // The badge background must be a GradientDrawable in the layout, otherwise this cast
            // throws ClassCastException.
            GradientDrawable shapeType = (GradientDrawable) replay_name_type_tv.getBackground();
            shapeType.setColor(Color.parseColor("#f1a463"));
        }else{
            replay_name_type_tv.setVisibility(View.GONE);
        }
        // Unlike the other row types, the video row falls back to a bundled avatar chosen by sex
        // (2 picks one icon, anything else the other) when no avatar URL is present.
        if(StringUtils2.isEmpty(item.getAvatar())) {
            if (item.getSex() == 2) {
                replay_head_img.setImageResource(R.drawable.women_icon);
            } else {
                replay_head_img.setImageResource(R.drawable.man_icon);
            }
        }else{
            // Remote avatars show the placeholder both while loading and on failure.
            ImageLoader.loadTransformed(activity, item.getAvatar(), R.drawable.stance_little_icon,
                    R.drawable.stance_little_icon, replay_head_img, 0);
        }

        replay_name_tv.setText(item.getUsername());

        String content = item.getContent();//获取视频的地址
        // For video rows content holds the video URL; it is also the key used to look up upload
        // progress below.
        videoView.setVideoUrl(content);
        String videocover_url = item.getVideocover_url();

        // Without a stored cover URL, the cover image URL is formed by appending a fixed query
        // suffix to the video URL.
        videoView.setVideoImgUrl(StringUtils2.isEmpty(videocover_url)?item.getContent()+"?vframe/jpg/offset/0/w/480/h/480":videocover_url);//获取视频的图片

        // add_time is passed straight to Date, so it is treated as epoch milliseconds.
        replay_timeTv.setText(DateUtil.getTimestampString(new Date(item.getAdd_time()),true));


        videoView.setPostion(position);
        // Tapping play opens VideoPlayerActivity on the same URL; the network check comes first so
        // playback is never started while offline.
        videoView.setOnPlayClickListener(new CircleVideoView.OnPlayClickListener() {
            @Override
            public void onPlayClick(int position) {
                // Offline taps only show a toast and return.
                if(!NetworkUtils2.isNetworkAvailable()){
                    AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                    return;
                }

                LogUtils.debug("url"," *********** "+item.getContent());
                String mPath = item.getContent();
                // The extras are read by VideoPlayerActivity; the content URL is passed under the
                // localpath key.
                Intent intent = new Intent();
                intent.setClass(activity, VideoPlayerActivity.class);
                intent.putExtra("localpath", mPath);
                intent.putExtra("title", "视频");
                intent.putExtra("iswebclass", true);
                intent.putExtra("issave", true);
                activity.startActivity(intent);
            }
        });

        if(StringUtils2.isEmpty(item.getText())){
            commentTv.setVisibility(View.GONE);
        }else{
            commentTv.setVisibility(View.VISIBLE);
            commentTv.setText(item.getText());
        }



        CircleVideoView videoView2 = (CircleVideoView)rootView.findViewById(R.id.videoView);
        videoView2.setVideoUrl(item.getContent());
        String videocover_url2 = item.getVideocover_url();
        videoView2.setVideoImgUrl(StringUtils2.isEmpty(videocover_url2)?item.getContent()+"?vframe/jpg/offset/0/w/480/h/480":videocover_url2);

       // Taps on the row outside the video and cancel controls report the row index to the item
       // listener, if one is set.
       rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

            //实现上传进度，和刷新显示
            if(item.getUpload_state() == 0) {//上传成功
                // An uploaded item clears any progress text from the video view.
                videoView.setProgressTv(null);
            }else{

                // Pending items first show a waiting label until the service binds its progress
                // views.
                videoView.setProgressTv("等待上传");
                boolean ret = false;
                // The service is checked by its fully qualified class name string, so this string
                // has to change if the class is moved or renamed.
                if(!ServiceUtils.isServiceRunning(activity, "com.ixnolia.app.service.UploadHomeWorkService")){
                    Intent intent = new Intent(activity,UploadHomeWorkService.class);
                    activity.startService(intent);
                    ret = true;

                }
                    // Delay before binding progress: 1000 ms when the service was just started
                    // here, giving it time to set its instance, otherwise 10 ms.
                    int delayTime = 10;
                    if(ret){
                        delayTime = 1000;
                    }

                // A Handler created with no looper argument posts to the current thread's looper,
                // here the UI thread building the row.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // If the service instance is still null after the delay the row keeps its
                        // waiting label; nothing retries the binding.
                        if( UploadHomeWorkService.instance != null) {
                            // The service receives the progress text and circle views keyed by the
                            // item's content URL so it can update this row as the upload advances.
                            UploadHomeWorkService.instance.updateProgressView(videoView.getProgressTv(),videoView.getCircleProgress(), item.getContent());
                    }
                }
            },delayTime);

            }

        // The returned view is added to this list by refreshViews.
        return rootView;
    }

    /**
     * Builds a voice row: header, optional caption, a bar whose width grows with the clip length,
     * a duration label and a tap-to-play control that shares state with AudioPlayer2.
     */
    private View createAudioItem(final int position, CommentEntry.HomeworkItem item) {

        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        // Inflated without a parent; the header views are cast to RelativeLayout params, so that
        // layout must keep them inside a RelativeLayout.
        View audio_body_view = inflater.inflate(R.layout.homework_viewstub_audiobody, null, false);

        RelativeLayout content_layout = (RelativeLayout) audio_body_view.findViewById(R.id.content_layout);//作业正文

        RelativeLayout audio_layout = (RelativeLayout) audio_body_view.findViewById(R.id.audio_layout);
        final RelativeLayout audio_background_layout= (RelativeLayout) audio_body_view.findViewById(R.id.audio_background_layout);
        ExpandTextView commentTv = (ExpandTextView) audio_body_view.findViewById(R.id.replay_tv);
        TextView audio_whenlong_tv = (TextView) audio_body_view.findViewById(R.id.audio_whenlong_tv);//多少秒
        // The outer audio layout is made fully transparent so only the inner bar's own background
        // shows.
        audio_layout.setBackgroundColor(Color.parseColor("#00000000"));//设置语音消息背景
        ImageView replay_head_img = (ImageView) audio_body_view.findViewById(R.id.replay_head_img);
        TextView replay_name_tv = (TextView) audio_body_view.findViewById(R.id.replay_name_tv);
        TextView replay_name_type_tv = (TextView) audio_body_view.findViewById(R.id.replay_name_type_tv);
        TextView replay_timeTv = (TextView) audio_body_view.findViewById(R.id.replay_timeTv);

        RelativeLayout homework_comment_audio_background_layout = (RelativeLayout) audio_body_view.findViewById(R.id.audio_background_layout);//语音多长或者声音喇叭图片
        final View replay_line_view = (View) audio_body_view.findViewById(R.id.replay_line_view);



        replay_head_img.setVisibility(View.VISIBLE);
        replay_name_tv.setVisibility(View.VISIBLE);
        replay_timeTv.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams replay_head_img_params = (RelativeLayout.LayoutParams) replay_head_img.getLayoutParams();
        RelativeLayout.LayoutParams replay_name_tv_params = (RelativeLayout.LayoutParams) replay_name_tv.getLayoutParams();
        RelativeLayout.LayoutParams replay_name_type_tv_params = (RelativeLayout.LayoutParams) replay_name_type_tv.getLayoutParams();
        RelativeLayout.LayoutParams replay_timeTv_params = (RelativeLayout.LayoutParams) replay_timeTv.getLayoutParams();
        RelativeLayout.LayoutParams content_layout_params = (RelativeLayout.LayoutParams) content_layout.getLayoutParams();


        // Voice rows use a fixed 13 dp top and 3.5 dp bottom margin for the content area on every
        // row, unlike the video row.
        content_layout_params.topMargin = StringUtils2.dpToPx(activity, 13f);
        content_layout_params.bottomMargin = StringUtils2.dpToPx(activity, 3.5f);

        // As in the other rows, the first row's header starts lower (10 dp vs 7 dp).
        if(position == 0){
            replay_head_img_params.topMargin = StringUtils2.dpToPx(activity,10f);//距离顶头部的距离

        }else{
            replay_head_img_params.topMargin = StringUtils2.dpToPx(activity,7f);//距离顶头部的距离

        }

        replay_name_tv_params.topMargin = replay_head_img_params.topMargin;
        replay_timeTv_params.topMargin = replay_head_img_params.topMargin;
        replay_name_type_tv_params.topMargin = replay_head_img_params.topMargin +StringUtils2.dpToPx(activity,7.5f);


        // The duration label gets the same typeface as the header labels.
        TextView replay_name_Array[] = new TextView[]{replay_name_tv,replay_name_type_tv,replay_timeTv,audio_whenlong_tv};
        for (int i = 0; i < replay_name_Array.length; i++) {
            FontHelper.getInstance(AppContext.getAppContext()).applyTypeface(replay_name_Array[i]);
        }




        // Separator on every row but the last.
        if (position < datas.size() - 1) {//最后一个不需要分割线
            replay_line_view.setVisibility(View.VISIBLE);
        } else {
            replay_line_view.setVisibility(View.GONE);
        }

        // user_type 2 hides the role badge; the background must be a GradientDrawable for the
        // color change.
        if(item.getUser_type() != 2){
            replay_name_type_tv.setVisibility(View.VISIBLE);

            GradientDrawable shapeType = (GradientDrawable) replay_name_type_tv.getBackground();
            shapeType.setColor(Color.parseColor("#f1a463"));
        }else{
            replay_name_type_tv.setVisibility(View.GONE);
        }

        // Unlike the video row there is no sex-based fallback; an empty avatar URL leaves the
        // placeholder showing.
        ImageLoader.loadTransformed(activity, item.getAvatar(), R.drawable.stance_little_icon,
                R.drawable.stance_little_icon, replay_head_img, 0);
        replay_name_tv.setText(item.getUsername());

        replay_timeTv.setText(DateUtil.getTimestampString(new Date(item.getAdd_time()),true));

        // Clip length from getTime, in the same unit printed by the duration label.
        long audio_length =  item.getTime();


        // 按语音时长计算语音条宽度
        int homework_viewstub_audiobody_presentation_width = 80;
        float homework_viewstub_audiobody_presentation_height = 42f;
        int homework_viewstub_audiobody_presentation_maxwidth = 300;
        int homework_viewstub_audiobody_presentation_deteratewidth = 160;

        // Width in dp is 160 * length / 300 + 80 using long integer division before conversion;
        // e.g. a length of 30 gives 4800 / 300 = 16, so 96 dp, a length of 10 gives 1600 / 300 = 5
        // (truncated), so 85 dp, and 0 gives the base 80 dp.
        int audio_background_layout_width = StringUtils2.dpToPx(activity, homework_viewstub_audiobody_presentation_deteratewidth * audio_length / homework_viewstub_audiobody_presentation_maxwidth
                + homework_viewstub_audiobody_presentation_width);

        int audio_background_layout_height = StringUtils2.dpToPx(activity, homework_viewstub_audiobody_presentation_height);
        // New params replace the XML ones, so the bar keeps only the rule placing it below the
        // caption text; height is fixed at 42 dp.
        RelativeLayout.LayoutParams rexamparams = new RelativeLayout.LayoutParams(audio_background_layout_width, audio_background_layout_height);//第一个参数是宽，第二个参数是高度
        rexamparams.addRule(RelativeLayout.BELOW,R.id.replay_tv);
        homework_comment_audio_background_layout.setLayoutParams(rexamparams);


        if(StringUtils2.isEmpty(item.getText())){
            commentTv.setVisibility(View.GONE);
        }else{
            commentTv.setVisibility(View.VISIBLE);
            commentTv.setText(item.getText());
        }


        // The duration is shown as the raw number followed by two apostrophes, e.g. 12 becomes
        // 12''.
        audio_whenlong_tv.setText(item.getTime()+"''");




          // Same view instance is handed to AudioPlayer2 both when re-binding below and when
          // playback starts from a click.
          final  ImageView animView = (ImageView) audio_body_view.findViewById(R.id.audio_anim_img);

      // When a refresh rebuilds the row that is currently playing (same homeworkId and same
      // position), the player's animation is reattached to the new image view so the indicator
      // keeps running.
      if(AudioPlayer2.getInstance().playing && AudioPlayer2.getInstance().playbackId == homeworkId && AudioPlayer2.getInstance().pendingSeek == position) {
           AudioPlayer2.getInstance().setAnimationView(animView, 0);
      }


        if(audio_background_layout != null) {

               // Tapping the bar toggles playback of this row: the network check runs first, even
               // when stopping.
               audio_background_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline taps only show a toast and leave playback unchanged.
                    if(!NetworkUtils2.isNetworkAvailable()){
                        AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                        return;
                    }

                    LogUtils.debug("url"," *********** "+item.getContent());

                    String mPath = item.getContent();

                    // stop voice when play another.
                    if (AudioPlayer2.getInstance().playbackId == homeworkId && AudioPlayer2.getInstance().pendingSeek == position && AudioPlayer2.getInstance().playing) { // stop
                        // Reached when this exact row is playing: both ids are reset to -1 so no
                        // rebuilt row matches the playing check, then the player is reset to stop.
                        if (AudioPlayer2.getInstance().playbackId == homeworkId && AudioPlayer2.getInstance().pendingSeek == position) {
                            AudioPlayer2.getInstance().pendingSeek = -1;
                            AudioPlayer2.getInstance().playbackId = -1;

                                    }
                        if(AudioPlayer2.getInstance().playing) {
                            AudioPlayer2.getInstance().reset();
                        }
                    }else { // play
                        // Any other clip still playing, from this list or another, is stopped
                        // before the new one starts, since the player holds a single clip.
                        if(AudioPlayer2.getInstance().playing){
                            AudioPlayer2.getInstance().reset();
                        }
                        // Recording this list's id and the row index before playback lets the
                        // rebind check above find this row after a refresh.
                        AudioPlayer2.getInstance().playbackId = homeworkId;
                        AudioPlayer2.getInstance().pendingSeek = position;


                          //播放音频，本地有缓存时播放缓存
                        String path = FileUtils2.getCachedPath(AppContext.getInstance().cacheDir, mPath);

                        // The cached path is a file URI; stripping the scheme prefix gives a plain
                        // path for the existence check.
                        String filePath = path.replace("file:///","");

                        String playPath = mPath;
                        // Cached copy is preferred only when a path came back and the file is
                        // really on disk; otherwise the remote URL is played.
                        if(!StringUtils2.isEmpty(path) && FileUtils2.isFileExists(filePath)) {
                            playPath = path;
                        }

                        LogUtils.debug("voice playPath"," *********** "+playPath);
                        // The player drives the animation on animView while the clip plays.
                        AudioPlayer2.getInstance().playWithAnimation(playPath,animView);
                    }
                }
            });
        }


        // Taps elsewhere on the row report its index to the item listener, if set.
        audio_body_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });


        return audio_body_view;



    }


    /**
     * Builds an image row: header, optional caption and a MultiImageView grid whose width and
     * height are computed here, with a tap on any photo opening a full-screen preview of all
     * photos.
     */
    private View createImageItem(final int index, CommentEntry.HomeworkItem item) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        View rootView = inflater.inflate(R.layout.homework_viewstub_imgbody, null, false);

        MultiImageView multiImagView = (MultiImageView)rootView.findViewById(R.id.multiImagView);//多张图片
        ExpandTextView commentTv = (ExpandTextView) rootView.findViewById(R.id.replay_tv);//文字评论内容

        LinearLayout content_layout = (LinearLayout) rootView.findViewById(R.id.content_layout);//顶部容器

        ImageView replay_head_img = (ImageView) rootView.findViewById(R.id.replay_head_img);
        TextView replay_name_tv = (TextView) rootView.findViewById(R.id.replay_name_tv);
        TextView replay_name_type_tv = (TextView) rootView.findViewById(R.id.replay_name_type_tv);
        TextView replay_timeTv = (TextView) rootView.findViewById(R.id.replay_timeTv);
        final View replay_line_view = (View) rootView.findViewById(R.id.replay_line_view);

        replay_head_img.setVisibility(View.VISIBLE);
        replay_name_tv.setVisibility(View.VISIBLE);
        replay_timeTv.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams replay_head_img_params = (RelativeLayout.LayoutParams) replay_head_img.getLayoutParams();
        RelativeLayout.LayoutParams replay_name_tv_params = (RelativeLayout.LayoutParams) replay_name_tv.getLayoutParams();
        RelativeLayout.LayoutParams replay_name_type_tv_params = (RelativeLayout.LayoutParams) replay_name_type_tv.getLayoutParams();
        RelativeLayout.LayoutParams replay_timeTv_params = (RelativeLayout.LayoutParams) replay_timeTv.getLayoutParams();


        // First row gets a 10 dp header top margin, later rows 7 dp; name and time follow it and
        // the badge sits 7.5 dp lower.
        if(index == 0){
            replay_head_img_params.topMargin = StringUtils2.dpToPx(activity,10f);//距离顶头部的距离
        }else{
            replay_head_img_params.topMargin = StringUtils2.dpToPx(activity,7f);//距离顶头部的距离
        }

        replay_name_tv_params.topMargin = replay_head_img_params.topMargin;
        replay_timeTv_params.topMargin = replay_head_img_params.topMargin;
        replay_name_type_tv_params.topMargin = replay_head_img_params.topMargin +StringUtils2.dpToPx(activity,7.5f);



        RelativeLayout.LayoutParams content_layout_params = (RelativeLayout.LayoutParams) content_layout.getLayoutParams();
        // Image rows always use a 9 dp top margin for the content area.
        content_layout_params.topMargin = StringUtils2.dpToPx(activity,9f);


        LinearLayout.LayoutParams replay_tv_params = (LinearLayout.LayoutParams) commentTv.getLayoutParams();
        // The caption is pulled 3 dp up toward the header and gets 3 dp below it.
        replay_tv_params.topMargin = StringUtils2.dpToPx(activity,-3f);
        replay_tv_params.bottomMargin = StringUtils2.dpToPx(activity,3f);


        TextView replay_name_Array[] = new TextView[]{replay_name_tv,replay_name_type_tv,replay_timeTv};
        for (int i = 0; i < replay_name_Array.length; i++) {
            FontHelper.getInstance(AppContext.getAppContext()).applyTypeface(replay_name_Array[i]);
        }

        //分割线
        if (index < datas.size() - 1) {//最后一个不需要分割线
            // The bottom margin depends on the separator: 1 dp when a separator follows, 4 dp on
            // the last row which has none.
            replay_line_view.setVisibility(View.VISIBLE);
            content_layout_params.bottomMargin = StringUtils2.dpToPx(activity,1f);
        } else {
            replay_line_view.setVisibility(View.GONE);
            content_layout_params.bottomMargin = StringUtils2.dpToPx(activity,4f);
        }

        // Role badge visible for every user_type except 2; the background must be a
        // GradientDrawable.
        if(item.getUser_type() != 2){
            replay_name_type_tv.setVisibility(View.VISIBLE);

            GradientDrawable shapeType = (GradientDrawable) replay_name_type_tv.getBackground();
            shapeType.setColor(Color.parseColor("#f1a463"));
        }else{
            replay_name_type_tv.setVisibility(View.GONE);
        }

        ImageLoader.loadTransformed(activity, item.getAvatar(), R.drawable.stance_little_icon,
                R.drawable.stance_little_icon, replay_head_img, 0);//头像
        replay_name_tv.setText(item.getUsername());

        replay_timeTv.setText(DateUtil.getTimestampString(new Date(item.getAdd_time()),true));

        if(StringUtils2.isEmpty(item.getText())){
            commentTv.setVisibility(View.GONE);
        }else{
            commentTv.setVisibility(View.VISIBLE);
            commentTv.setText(item.getText());
        }
        // The grid view is checked for null before use, so a layout without it still yields a row
        // with header and caption.
        if(multiImagView != null){

            // final so the preview click handler below reads the same list, including any paths
            // rewritten by the prefix loop.
            final List<CommentEntry.HomeWorkPhotoBean> photos = item.getComment_photo();

            LogUtils.debug("photos.size()"," === "+(photos == null ? 0 : photos.size()));

            // With no photos the grid is hidden and none of the sizing or click wiring runs.
            if(photos != null && photos.size() > 0) {
                multiImagView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams multiparams = (LinearLayout.LayoutParams)multiImagView.getLayoutParams();

                float leftpadding = 15f;
                float centerpadding = 12f;
                int multpic = 2;
                float verticalspit = 3f;

                // Grid width is the screen width less 15 dp twice, less 12 dp twice, plus 3 dp, a
                // net 51 dp narrower than the screen.
                int fullwidth = AppContext.screenWidth - StringUtils2.dpToPx(activity,leftpadding)*multpic - StringUtils2.dpToPx(activity,centerpadding)*multpic + StringUtils2.dpToPx(activity,verticalspit);
                // The same pixel width is stored both as the grid's maxWidth and as its layout
                // width, before setImages is called.
                multiImagView.maxWidth = multiparams.width = fullwidth;
                // A single photo is pulled up (-8 dp below a visible caption, -5 dp without one);
                // several photos get a 3.5 dp gap instead.
                if (photos.size() == 1) {
                    if(commentTv.getVisibility() == View.VISIBLE)
                       multiparams.topMargin = StringUtils2.dpToPx(activity,-8f);
                    else
                        multiparams.topMargin = StringUtils2.dpToPx(activity,-5f);
                }else{
                    multiparams.topMargin = StringUtils2.dpToPx(activity,3.5f);
                }

                // After setImages, imageParams is checked for null before the single-photo margin
                // is adjusted.
                multiImagView.setImages(photos, true);
                // For one photo the inner image's top margin is 3 dp with a caption and 4 dp
                // without.
                if(photos != null && photos.size() == 1 && multiImagView.imageParams != null)
                   if(commentTv.getVisibility() == View.VISIBLE){
                      multiImagView.imageParams.topMargin = StringUtils2.dpToPx(AppContext.getAppContext(),3f);
                   }else{
                       multiImagView.imageParams.topMargin = StringUtils2.dpToPx(AppContext.getAppContext(),4f);
                   }

                // 相对路径补全为完整地址
                List<String> paths = new ArrayList<>();
                // pre holds the text in front of the Upload/Homework segment in the first full
                // path found; it stays empty until such a path is seen.
                String pre = "";
                try {
                    for (int i = 0; i < photos.size(); i++) {

                        // While pre is empty, a path not already starting with Upload/Homework but
                        // containing it sets pre, e.g. host/Upload/Homework/a.jpg gives pre =
                        // host/; its own path is left as is.
                        if(StringUtils2.isEmpty(pre)){
                            if(!photos.get(i).getPath().startsWith("Upload/Homework")){
                               int pathIndex = photos.get(i).getPath().indexOf("Upload/Homework");
                                if(pathIndex > -1){
                                    pre = photos.get(i).getPath().substring(0,pathIndex);
                                }
                            }
                        } else if( photos.get(i).getPath().startsWith("Upload/Homework")){
                            // Once pre is known, later relative paths such as
                            // Upload/Homework/b.jpg become host/Upload/Homework/b.jpg; setPath
                            // changes the photo bean itself. Relative paths seen before the first
                            // full one stay relative.
                            String thumbpath = pre+photos.get(i).getPath();
                            photos.get(i).setPath(thumbpath);
                        }


                        paths.add(photos.get(i).getPath());
                    }

                }catch (Exception ex){
                    // Any exception stops the loop and is only printed; photos after the failing
                    // one keep their original paths and the row is still built.
                    ex.printStackTrace();
                }


                // Rows in the grid: 2-3 photos give 1, 4-6 give 2, 7 or more give 3, one photo
                // gives 0. For more than one photo and a positive itemSize, height is itemSize *
                // rows + itemSpacing * (rows - 1) + 5 dp * (rows - 1); e.g. 5 photos give 2 *
                // itemSize + itemSpacing + 5 dp.
                int line = 0;
                if(photos.size() == 2 || photos.size()==3){
                    line = 1;
                }else if(photos.size() >=4 && photos.size()<=6){
                    line = 2;
                }else if(photos.size() >= 7){
                    line = 3;
                }

                // 根据图片行数设置高度
                if(photos.size() > 1 && multiImagView.itemSize > 0)
                  multiparams.height = multiImagView.itemSize*line + multiImagView.itemSpacing*(line - 1)+StringUtils2.dpToPx(activity, 5f) * (line - 1);
                // Tapping a grid cell opens the preview at that cell's index.
                multiImagView.setOnItemClickListener(new MultiImageView.OnImageClickListener() {
                    @Override
                    public void onImageClick(View view, int position) {

                        //所有图片组成的url数组
                        List<ImageMessageModel> messageModels = new ArrayList<>();
                        // One model per photo, indexed in list order, so the preview index matches
                        // the tapped position.
                        for (int i = 0; i < photos.size(); i++) {
                            ImageMessageModel imageMessageModel = new ImageMessageModel();
                            imageMessageModel.setUrl(photos.get(i).getPath());
                            imageMessageModel.setIndex(i);
                            messageModels.add(imageMessageModel);
                        }
                        // The thumbnail views are passed to the preview only when the grid has its
                        // imageViews list; otherwise views stays null.
                        View[] views = null;
                        if(multiImagView.imageViews != null){//容易空指针
                            int size = multiImagView.imageViews.size();
                            views = new View[size];
                            for(int i = 0; i < size; i++){
                                views[i] = multiImagView.imageViews.get(i);
                            }
                        }
                        LogUtils.info("position ------------------- " + position);
                        // indicatorVisibility(0) passes View.VISIBLE's value; the preview starts
                        // at the tapped position and shows every photo of the row.
                        new Diooto(activity)
                                .indicatorVisibility(0)
                                .urls(messageModels)//图片地址
                                .type(DiootoConfig.PHOTO)//图片预览的配置
                                .immersive(true)
                                .position(position, 0)//预览第几张图片
                                .views(views)//所有的ImageView
                                .loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                                    @Override
                                    public void loadView(SketchImageView imgsView, int position, final String url) {//实现自定义的加载视图view
                                        // Each large image in the preview is loaded from its url
                                        // and given its own long-press handler.
                                        imgsView.displayImage(url);//显示图片
                                        imgsView.setOnLongClickListener(new OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                // A long press shows the save dialog for that url
                                                // using this view's dialogHelper; returning false
                                                // does not consume the long click.
                                                SaveImageDialog.show(ImageActivity.h.get(), url,dialogHelper);
                                                return false;
                                            }
                                        });
                                    }
                                })
                                .start();
                    }
                });



            }else{
               // Hidden when there are no photos so no empty grid space is left.
               multiImagView.setVisibility(View.GONE);
            }
        }


        // Taps outside the grid report the row index (here named index) to the item listener.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index);
                }
            }
        });

        return rootView;
    }

    /**
     * Builds a text row: header plus the comment content rendered through SpanUtil, with click and
     * long-click forwarding by row position.
     */
    private View createTextItem(final int position, final CommentEntry.HomeworkItem item) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        View rootView = inflater.inflate(R.layout.homework_item_comment, null, false);

        ExpandTextView commentTv = (ExpandTextView) rootView.findViewById(R.id.commentTv);//文字评论内容
        // A fresh checker per row gates the long click below; its canLongClick result decides
        // whether the long press is consumed.
        final LongClickChecker longClickChecker = new LongClickChecker(itemSelectorColor, itemSelectorColor);

        LinearLayout content_layout = (LinearLayout) rootView.findViewById(R.id.content_layout);//顶部容器

        ImageView replay_head_img = (ImageView) rootView.findViewById(R.id.replay_head_img);
        TextView replay_name_tv = (TextView) rootView.findViewById(R.id.replay_name_tv);
        TextView replay_name_type_tv = (TextView) rootView.findViewById(R.id.replay_name_type_tv);
        TextView replay_timeTv = (TextView) rootView.findViewById(R.id.replay_timeTv);
        final View replay_line_view = (View) rootView.findViewById(R.id.replay_line_view);//分割线

        replay_head_img.setVisibility(View.VISIBLE);
        replay_name_tv.setVisibility(View.VISIBLE);
        replay_timeTv.setVisibility(View.VISIBLE);

        // Applies the shared typeface to the name, badge and time labels.
        TextView replay_name_Array[] = new TextView[]{replay_name_tv,replay_name_type_tv,replay_timeTv};
        for (int i = 0; i < replay_name_Array.length; i++) {
            FontHelper.getInstance(AppContext.getAppContext()).applyTypeface(replay_name_Array[i]);
        }

        RelativeLayout.LayoutParams replay_head_img_params = (RelativeLayout.LayoutParams) replay_head_img.getLayoutParams();
        RelativeLayout.LayoutParams replay_name_tv_params = (RelativeLayout.LayoutParams) replay_name_tv.getLayoutParams();
        RelativeLayout.LayoutParams replay_name_type_tv_params = (RelativeLayout.LayoutParams) replay_name_type_tv.getLayoutParams();
        RelativeLayout.LayoutParams replay_timeTv_params = (RelativeLayout.LayoutParams) replay_timeTv.getLayoutParams();


        // First row header starts at 10 dp, others at 7 dp; name and time match it and the badge
        // sits 7.5 dp lower.
        if(position == 0){
            replay_head_img_params.topMargin = StringUtils2.dpToPx(activity,10f);//距离顶头部的距离
        }else{
            replay_head_img_params.topMargin = StringUtils2.dpToPx(activity,7f);//距离顶头部的距离
        }

        replay_name_tv_params.topMargin = replay_head_img_params.topMargin;
        replay_timeTv_params.topMargin = replay_head_img_params.topMargin;
        replay_name_type_tv_params.topMargin = replay_head_img_params.topMargin +StringUtils2.dpToPx(activity,7.5f);


        // Separator shown on all rows except the last.
        if (position < datas.size() - 1) {//最后一个不需要分割线
            replay_line_view.setVisibility(View.VISIBLE);
        } else {
            replay_line_view.setVisibility(View.GONE);
        }

        // user_type 2 hides the role badge; any other value shows it with a fixed color on a
        // GradientDrawable background.
        if(item.getUser_type() != 2){
            replay_name_type_tv.setVisibility(View.VISIBLE);

            GradientDrawable shapeType = (GradientDrawable) replay_name_type_tv.getBackground();
            shapeType.setColor(Color.parseColor("#f1a463"));
        }else{
            replay_name_type_tv.setVisibility(View.GONE);
        }

        ImageLoader.loadTransformed(activity, item.getAvatar(), R.drawable.stance_little_icon,
                R.drawable.stance_little_icon, replay_head_img, 0);
        replay_name_tv.setText(item.getUsername());

        replay_timeTv.setText(DateUtil.getTimestampString(new Date(item.getAdd_time()),true));

        String contentText = item.getContent();

        // For text rows the comment body is in content, not text; SpanUtil turns it into a
        // Spannable that is then copied into a builder for the text view.
        Spannable spannableString = SpanUtil.createSpannable(activity, contentText);

        SpannableStringBuilder contentSB = new SpannableStringBuilder();
        contentSB.append(spannableString);
        commentTv.setText(contentSB);

        // Taps on the text, on the row and the ExpandTextView's own item callback all report the
        // same position, so the listener sees one event type whichever part was touched.
        commentTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // A long press is consumed only when the checker allows it; the listener, if set, receives
        // the row position.
        commentTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When canLongClick is false the handler returns false, so the long press is not
                // consumed.
                if (longClickChecker.canLongClick()) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position);
                    }
                    return true;
                }
                return false;
            }
        });

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        // ExpandTextView raises its own item-click event, forwarded like a plain tap.
        commentTv.setOnItemClickListener(new ExpandTextView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        return rootView;
    }

    /**
     * 创建可点击回复的用户名
     *
     * @param position
     * @param userName
     * @return
     */
    private SpannableString createUserSpan(final int position, final String userName, final String userId) {
        SpannableString userSpan = new SpannableString(userName);
        userSpan.setSpan(new ReplySpan(itemColor) {
            @Override
            public void onClick(View widget) {
                 if(!userId.trim().equals(""+AppContext.getInstance().loadUser().getTeacherId()) && !userName.trim().equals(AppContext.getInstance().loadUser().getTeacher_name().trim()) ) {
                    CommentItem2 data = new CommentItem2();
                    data.homeworkId = homeworkId;
                    data.position = position;
                    data.userId = userId;
                    data.userName = userName;
                    data.type = CommentItem2.CommentType.REPLY;
                    replyListener.pushEntry(data);
                }else{
                    AppContext.showToast("哎呦，不能回复自己哦~");
                }

            }
        }, 0, userSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return userSpan;
    }

    /**
     * Shared by every preview long-press dialog opened from image rows of this list.
     */
    private MediaSaver dialogHelper = new MediaSaver();

    /**
     * 设置子项点击监听器
     */
    public interface OnItemClickListener {
        /**
         * Receives the index in the current data list of the row or part of a row that was tapped.
         */
        public void onItemClick(int position);
    }


    /**
     * 长按监听
     */
    public interface OnItemLongClickListener {
        /**
         * Receives the index of a text row whose comment was long-pressed and allowed by its
         * checker.
         */
        public void onItemLongClick(int position);
    }
}
