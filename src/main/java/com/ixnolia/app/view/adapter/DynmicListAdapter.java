/*
 * Binds each post in a feed list into a LikedViewHolder row. A row shows the author, time, class
 * and likes, and a body chosen by the post's open type: a video, an image grid or text. Taps on
 * delete and pin go to the EventHandler set through setDynmicListener, and the unread-likes banner
 * opens a separate activity. For video rows still uploading, binding starts UploadTweetService if
 * needed, registers this adapter as its upload listener and records the row's progress views in
 * uploadingVideos. onValues later pushes upload progress into those views, and binding the first
 * row clears that record so later binds rebuild it.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.DynmicListBean;
import com.ixnolia.app.bean.UploadingVideoBean;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.homework.adapter.BaseListAdapter;
import com.ixnolia.app.homework.widgets.CircleVideoView;
import com.ixnolia.app.service.UploadTweetService;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.ServiceUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.DynmicLikedUnreadActivity;
import com.ixnolia.app.view.callback.EventHandler;
import com.ixnolia.app.view.holder.LikedViewHolder;
import com.ixnolia.app.widget.MultiImageView;
import com.hyphenate.easeui.ui.VideoPlayerActivity;
import com.hyphenate.easeui.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.Diooto;
import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

/**
 * Implements View.OnClickListener only for the unread-likes banner, and ValueCallback to receive
 * upload progress from UploadTweetService.
 */
public class DynmicListAdapter extends BaseListAdapter<DynmicListBean, RecyclerView.ViewHolder> implements View.OnClickListener, ValueCallback {

    /**
     * Receives delete and pin requests; both click handlers check it for null, so without it those
     * taps do nothing.
     */
    private EventHandler dynmicListener;
    /**
     * Unread like count shown in the banner above the first row; zero or less hides the banner. It
     * is separate from the per-post local of the same name in bindDynmicItem.
     */
    private int likedCount;

    /**
     * Progress views of video rows waiting for upload, one entry per class id and content id pair;
     * filled by delayed runnables in bindDynmicItem and read by onValues.
     */
    private List<UploadingVideoBean> uploadingVideos = new ArrayList<>();

    private Activity activity;

    public DynmicListAdapter(Activity context) {
        this.activity = context;
    }

    public void setDynmicListener(EventHandler dynmicListener) {
        this.dynmicListener = dynmicListener;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl_dynamic_item_layout, parent, false);
        return new LikedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever creates LikedViewHolder.
        bindDynmicItem((LikedViewHolder) holder, position);

    }

    /**
     * 动态条目
     * @param holder
     * @param position
     */
    private void bindDynmicItem(final LikedViewHolder holder, final int position) {
        final DynmicListBean dynmicBean = items.get(position);
        // This tag lets the delayed upload runnable below check whether the recycled holder still
        // shows this post.
        holder.itemView.setTag(R.id.videoView, dynmicBean);

        // Only the first row carries the banner. Binding it also empties uploadingVideos, so rows
        // bound afterwards register again with their current progress views.
        if (position == 0) {
            uploadingVideos.clear();

            if (likedCount > 0) {
                holder.likedUnreadLayout.setVisibility(View.VISIBLE);
                // The count is rendered in red between white text; for example, likedCount 3 reads
                // as "您有 3 个人点赞哦！".
                holder.likedUnreadTv.setText(Html.fromHtml("<font color=\"#ffffff\">您有</font>" +
                        "<font color=\"#ff6c65\">" + likedCount + "</font>" +
                        "<font color=\"#ffffff\">个人点赞哦！</font>"));
                holder.likedUnreadTv.setTag(dynmicBean);
                // onClick checks the view id, so this shared listener reacts only to the banner
                // text.
                holder.likedUnreadTv.setOnClickListener(this);
            } else {
                holder.likedUnreadLayout.setVisibility(View.GONE);
            }

        } else {
            holder.likedUnreadLayout.setVisibility(View.GONE);
        }

        holder.nameTv.setText(dynmicBean.getUser_name());

        /**
         * 是否为自己发的动态
         */

        String teacherId;
        // With no logged-in user, teacherId is empty, so no post counts as the user's own.
        if (AppContext.getInstance().loadUser() == null) {
            teacherId = "";
        } else {
            teacherId = AppContext.getInstance().loadUser().getTeacherId();
        }

        String dynamicTeacherId = String.valueOf(dynmicBean.getUser_id());
        boolean isSelfDynamic = false;
        // A post is the user's own only when both ids are non-empty and equal as strings; only
        // then is the delete action shown.
        if (!StringUtils2.isEmpty(dynamicTeacherId)
                && !StringUtils2.isEmpty(teacherId)
                && StringUtils2.isEquals(dynamicTeacherId, teacherId)) {
            isSelfDynamic = true;
        }

        holder.deleteTv.setVisibility(isSelfDynamic ? View.VISIBLE : View.GONE);

        holder.topIcon.setVisibility(dynmicBean.getTop_status() == 1 ? View.VISIBLE : View.GONE);
        // The pin toggle appears only for own posts with a positive tweet id, while topIcon
        // follows top_status for every post.
        holder.topTv.setVisibility(isSelfDynamic && dynmicBean.getTweet_id() > 0 ? View.VISIBLE : View.GONE);

        // The topTv click handler reads this label back to choose the pin direction, so these two
        // strings must match the ones compared there.
        holder.topTv.setText(dynmicBean.getTop_status() == 1 ? "取消置顶" : "置顶");


        // Without an avatar URL, the placeholder is chosen from the logged-in user's sex: "1"
        // gives man_icon, any other non-empty value gives women_icon, and no user or an empty
        // value gives the generic icon.
        if (!StringUtils2.isEmpty(dynmicBean.getAvatar())) {
            ImageLoader.loadTransformed(activity, dynmicBean.getAvatar(), R.drawable.stance_little_icon,
                    R.drawable.stance_little_icon, holder.headImg, 0);
        } else {
            User user = AppContext.getInstance().loadUser();
            int defaultHeadIcon = R.drawable.stance_little_icon;
            if (user != null && !StringUtils2.isEmpty(user.getSex())) {
                if (user.getSex().equals("1")) {
                    defaultHeadIcon = R.drawable.man_icon;
                    holder.headImg.setImageResource(defaultHeadIcon);
                } else {
                    defaultHeadIcon = R.drawable.women_icon;
                    holder.headImg.setImageResource(defaultHeadIcon);
                }
            } else {
                holder.headImg.setImageResource(defaultHeadIcon);
            }
        }


        //点赞人的集合
        List<DynmicListBean.LikedUsersBean> likedUsersBeans = dynmicBean.getLiked_users();

        // Counts this post's likers; it stays 0 when the list is null or empty.
        int likedCount = 0;
        if (likedUsersBeans != null && likedUsersBeans.size() != 0) {
            likedCount = likedUsersBeans.size();
        }

        // Date interprets created_at as epoch milliseconds.
        holder.timeTv.setText(DateUtil.getTimestampString(new Date(dynmicBean.getCreated_at()), true));
        holder.classListTv.setText("班级：" + dynmicBean.getClass_name());

        LogUtils.log("likedCount", " ============= " + likedCount);

        // The label depends on whether publish_content_id is set, and the delete click handler
        // derives its flag from the same field.
        if (StringUtils2.isEmpty(dynmicBean.getPublish_content_id())) {
            holder.deleteTv.setText("删除");
        } else {
            holder.deleteTv.setText("取消发布");
        }
        //此处控制点赞人数的显示隐藏
        if (likedCount > 0) {
            holder.likedCountTv.setVisibility(View.VISIBLE);
            holder.likedCountTv.setText(String.valueOf(likedCount) + "人点赞");
        } else {
            holder.likedCountTv.setVisibility(View.GONE);
        }


        // Each bind with likers builds a fresh horizontal layout manager and LikedUsersAdapter, so
        // a recycled holder never shows another post's likers.
        if (likedCount == 0) {
            holder.likedDivider.setVisibility(View.GONE);
            holder.likedRecycler.setVisibility(View.GONE);
        } else {
            holder.likedDivider.setVisibility(View.VISIBLE);
            holder.likedRecycler.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            holder.likedRecycler.setLayoutManager(layoutManager);
            LikedUsersAdapter likedUsersAdapter = new LikedUsersAdapter(activity, likedUsersBeans);
            holder.likedRecycler.setAdapter(likedUsersAdapter);
            likedUsersAdapter.setLikedUsers(likedUsersBeans);
        }


        //内容显示
        int openType = dynmicBean.getOpen_type();
        LogUtils.log("openType 5555555555 ", " ============= " + openType);
        // Open types 1, 4 and 9 pick video, image grid or text. Any other value changes none of
        // contentTv, imageView or videoView, so they keep the state of the recycled holder.
        if (openType == 1) { //视频
            if (!StringUtils2.isEmpty(dynmicBean.getText())) {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(dynmicBean.getText());
            } else {
                holder.contentTv.setVisibility(View.GONE);
            }

            holder.imageView.setVisibility(View.GONE);
            if (!StringUtils2.isEmpty(dynmicBean.getContent())) {
                holder.videoView.setVisibility(View.VISIBLE);
                holder.videoView.setVideoUrl(dynmicBean.getContent());
                String image = dynmicBean.getImage();
                String videoImg = image;
                if (StringUtils2.isEmpty(image)) {
                    // Without a cover image, a fixed query suffix is appended to the video URL and
                    // the result is used as the cover URL.
                    videoImg = dynmicBean.getContent() + "?vframe/jpg/offset/0/w/300/h/480";
                }
                holder.videoView.setVideoImgUrl(videoImg);
                holder.videoView.setPostion(position);
                holder.videoView.setOnPlayClickListener(new CircleVideoView.OnPlayClickListener() {
                    @Override
                    public void onPlayClick(int position) {

                        // When offline, the tap only shows a toast. Otherwise any playing media is
                        // stopped and the video URL is opened in VideoPlayerActivity.
                        if (!NetworkUtils2.isNetworkConnected()) {
                            AppContext.showToast(activity.getResources().getString(R.string.network_exception_retry_again));
                            return;
                        }

                        LogUtils.log("url", " *********** " + dynmicBean.getContent());
                        MediaUtils.stop();

                        String path = dynmicBean.getContent();
                        Intent intent = new Intent();
                        intent.setClass(activity, VideoPlayerActivity.class);
                        intent.putExtra("localpath", path);
                        intent.putExtra("title", "视频");
                        intent.putExtra("iswebclass", true);
                        intent.putExtra("issave", true);
                        activity.startActivity(intent);


                    }
                });



            } else {
                holder.videoView.setVisibility(View.GONE);
            }

            // upload_state 0 clears the progress text. Any other value marks the row as waiting
            // and hooks it to the upload service.
            if (dynmicBean.getUpload_state() == 0) {
                holder.videoView.setProgressTv(null);
            } else {
                holder.videoView.setProgressTv("等待上传");

                boolean isBegin = false;

                // The service is looked up by class name as a string, so this literal must match
                // UploadTweetService's full class name.
                if (!ServiceUtils.isServiceRunning(activity,
                        "com.ixnolia.app.service.UploadTweetService")) {
                    Intent intent = new Intent(activity, UploadTweetService.class);
                    activity.startService(intent);
                    isBegin = true;
                }

                // The delay is 1000 ms right after starting the service, giving it time to set its
                // static instance, and 10 ms when it was already running. If instance is still
                // null, the row is still recorded in uploadingVideos, but its views are not handed
                // to the service.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The holder was bound to another item meanwhile.
                        if (holder.itemView.getTag(R.id.videoView) != dynmicBean) {
                            return;
                        }
                        if (UploadTweetService.instance != null) {
                            UploadTweetService.instance.setUploadListener(DynmicListAdapter.this);
                            UploadTweetService.instance.setUploadProgress(holder.videoView.getProgressTv(),
                                    holder.videoView.getCircleProgress(), dynmicBean.getContent());
                        }

                        // Recording these views lets onValues find them by content id when
                        // progress arrives.
                        UploadingVideoBean uploadingVideoBean = new UploadingVideoBean();
                        uploadingVideoBean.setClassId(dynmicBean.getClass_id());
                        uploadingVideoBean.setContentId(dynmicBean.getPublish_content_id());
                        uploadingVideoBean.setProgressTv(holder.videoView.getProgressTv());
                        uploadingVideoBean.setCircleProgressView(holder.videoView.getCircleProgress());
                        addUploadingVideo(uploadingVideoBean);
                    }
                }, isBegin ? 1000 : 10);

            }

        } else if (openType == 4) { //图片

            if (!StringUtils2.isEmpty(dynmicBean.getText())) {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(dynmicBean.getText());
            } else {
                holder.contentTv.setVisibility(View.GONE);
            }

            holder.videoView.setVisibility(View.GONE);

            String content = dynmicBean.getContent();


            // Content is a comma-separated URL list, and empty pieces are dropped; for example,
            // "a,,b" gives two images.
            if (!StringUtils2.isEmpty(content)) {
                String[] imgUrls = content.split(",");

                if (imgUrls != null && imgUrls.length > 0) {
                    final List<String> list = new ArrayList<>();
                    for (int i = 0; i < imgUrls.length; i++) {
                        String imgUrl = imgUrls[i];
                        if (!StringUtils2.isEmpty(imgUrl)) {
                            list.add(imgUrl);
                        }
                    }

                    holder.imageView.setVisibility(View.VISIBLE);
                    // The grid width is the screen width minus 15dp on each side.
                    holder.imageView.MAX_WIDTH = AppContext.screenWidth - StringUtils2.dp2px(activity, 15.0F) * 2;
                    holder.imageView.setList(list, true);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                    layoutParams.bottomMargin = StringUtils2.dp2px(activity, 17.5F);

                    //动态设置高度
                    int imageRow;
                    // Row count: 2–3 images give one row, 4–6 give two, 7 or more give three. 0 or
                    // 1 image gives 0, and the size check below then leaves the height untouched.
                    if (list.size() == 2 || list.size() == 3) {
                        imageRow = 1;
                    } else if (list.size() >= 4 && list.size() <= 6) {
                        imageRow = 2;
                    } else if (list.size() >= 7) {
                        imageRow = 3;
                    } else {
                        imageRow = 0;
                    }

                    // Example: 5 images make 2 rows, so height = (pxImagePadding + pxMoreWandH) *
                    // 2 minus 5dp. The height is set only once pxMoreWandH is positive.
                    if (list.size() > 1) {
                        if (holder.imageView.pxMoreWandH > 0) {
                            layoutParams.height = (holder.imageView.pxImagePadding + holder.imageView.pxMoreWandH) * imageRow -
                                    StringUtils2.dp2px(activity, 5.0F);//还要减去下面的距离
                        }
                    }

                    holder.imageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            // Viewer models are rebuilt from the captured list on every tap, and
                            // each index matches its grid position.
                            List<ImageMessageModel> modelList = new ArrayList<>();

                            for (int i = 0; i < list.size(); i++) {
                                ImageMessageModel model = new ImageMessageModel();
                                model.setUrl(list.get(i));
                                model.setIndex(i);
                                modelList.add(model);
                            }

                            //使用集合中的图像作为过渡
                            View[] thumViews = null;
                            // The grid's own child views are passed as transition sources;
                            // thumViews stays null when viewList is null.
                            if (holder.imageView.viewList != null) {
                                int len = holder.imageView.viewList.size();
                                thumViews = new View[len];
                                for (int i = 0; i < len; i++) {
                                    thumViews[i] = holder.imageView.viewList.get(i);
                                }
                            }

                            LogUtils.print("position ------------------- " + position);
                            new Diooto(activity)
                                    .indicatorVisibility(0)
                                    .urls(modelList)
                                    .type(DiootoConfig.PHOTO)
                                    .immersive(true)
                                    .position(position, 0)
                                    .views(thumViews)//当前页面正在显示的图像
                                    .loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                                        @Override
                                        public void loadView(SketchImageView imageView, int _position, String url) {
                                            LogUtils.print("loadView position 00 ------------------- " + _position);
                                            imageView.displayImage(url);

                                            /**
                                             * 设置长按监听事件
                                             */
                                            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                                                @Override
                                                public boolean onLongClick(View v) {
                                                    return false;
                                                }
                                            });
                                        }
                                    }).start();
                        }
                    });

                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

        } else if (openType == 9) { //文字

            // Text posts show the content field rather than the text field used by video and image
            // posts.
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);

            holder.contentTv.setText(dynmicBean.getContent());
        }


        /**
         * 删除动态
         */
        holder.deleteTv.setTag(dynmicBean);
        // The listener reads the post from the tag set just above. The flag is true when
        // publish_content_id is empty, the same case labelled "删除".
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynmicListBean bean = (DynmicListBean) v.getTag();
                if (dynmicListener != null) {
                    boolean isCancelPublish = StringUtils2.isEmpty(bean.getPublish_content_id());

                    dynmicListener.dispatch(bean, isCancelPublish);
                }
            }
        });

        holder.topTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynmicListener != null) {
                    // The direction comes from the label: "取消置顶" sends false, "置顶" sends true, and
                    // any other text sends false.
                    String dynmicTopStr = holder.topTv.getText().toString().trim();
                    String tweetId = String.valueOf(dynmicBean.getTweet_id());

                    boolean isTop = false;
                    if (!StringUtils2.isEmpty(dynmicTopStr) && StringUtils2.isEquals(dynmicTopStr, "取消置顶")) {
                        isTop = false;
                    } else if (!StringUtils2.isEmpty(dynmicTopStr) && StringUtils2.isEquals(dynmicTopStr, "置顶")) {
                        isTop = true;
                    }

                    dynmicListener.dispatch(isTop, tweetId);
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {

        // Every row uses the single LikedViewHolder layout.
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // The liked-unread screen is started for a result, which returns to the hosting activity
        // under request code 1012.
        if (v.getId() == R.id.liked_unread_tv) {
            Intent intent = new Intent();
            intent.setClass(activity, DynmicLikedUnreadActivity.class);
            activity.startActivityForResult(intent, 1012);
        }
    }

    /**
     * Adds a record unless one with the same class id and content id already exists, so re-binding
     * the same row does not duplicate it.
     */
    private void addUploadingVideo(UploadingVideoBean bean) {
        boolean isExit = false;
        for (int i = 0; i < uploadingVideos.size(); i++) {
            UploadingVideoBean uploadingVideo = uploadingVideos.get(i);
            // One post sent to several classes has one row per class, all with one content id.
            if (uploadingVideo.getClassId() == bean.getClassId()
                    && StringUtils2.isEqual(uploadingVideo.getContentId(), bean.getContentId())) {
                isExit = true;
                break;
            }
        }

        if (!isExit) {
            uploadingVideos.add(bean);
        }
    }

    /**
     * The single-value callback does nothing in this adapter.
     */
    @Override
    public void onValue(Object value) {

    }

    @Override
    public void onValues(Object item, Object progress, Object unused) {
        // item must be a DynmicListBean and progress a non-null Integer; a null item leaves all
        // views unchanged.
        final DynmicListBean bean = (DynmicListBean) item;
        final int uploadProgress = (Integer) progress;

        if (bean != null) {
            for (int i = 0; i < uploadingVideos.size(); i++) {
                UploadingVideoBean uploadingVideo = uploadingVideos.get(i);
                // Matches on content id only, so every class row of one post shows the same
                // progress; for example, 42 is shown as "上传进度42%" with the circle set to 42.
                if (uploadingVideo.getContentId() != null && uploadingVideo.getContentId().equals(bean.getPublish_content_id())) {
                    {
                        uploadingVideo.getProgressTv().setText("上传进度" + uploadProgress + "%");
                        uploadingVideo.getCircleProgressView().setProgress(uploadProgress);
                    }
                }
            }
        }
    }
}
