/*
 * Shows the pictures and videos attached to a homework correction as a grid. When editable is set,
 * cells carry delete badges and an add-picture tile appears at the end of the list. Each bind
 * gives the cell's photo view, play icon and progress ring to its BLUploadPicVideoBean.
 * pictureViews collects the views of uploaded pictures for the image viewer. Taps route on the
 * bean's uploadState: 2 previews an image or plays a video, while 3 and 9 reset the state and ask
 * BLCorrectHomeWorkActivity to rebuild its list. Deleting a cell cancels the bean's transcode and
 * upload and asks the activity to remove that position.
 */
package com.ixnolia.app.view.adapter;

import com.ixnolia.app.api.RequestApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLUploadPicVideoBean;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.util.MediaSaver;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.BLCorrectHomeWorkActivity;
import com.ixnolia.app.widget.ProcessImageView;
import com.github.ring.CircleProgress;
import com.hyphenate.easeui.ui.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.ImageActivity;
import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

public class HomeworkImageGridAdapter extends BaseRecyclerAdapter2<BLUploadPicVideoBean> {


    /**
     * Both bitmaps are decoded once in the constructor and shared by all cells.
     */
    private final Bitmap addPicBitmap;
    private final Bitmap placeholderBitmap;
    /**
     * Rebuilt while binding: cleared when position 0 binds, then holding the photo views of
     * uploaded pictures in the order they bind.
     */
    private List<View> pictureViews = new ArrayList<>();
    private BLCorrectHomeWorkActivity activity;
    /**
     * Only convert reads this flag, so a change shows once the cells are rebound.
     */
    public boolean editable;

    public HomeworkImageGridAdapter(BLCorrectHomeWorkActivity correctHomeWorkActivity) {
        super(correctHomeWorkActivity, R.layout.bl_item_grideview_homework);
        activity = correctHomeWorkActivity;
        placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic_seat_square_icon);
        addPicBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.add_pic_icon);

    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void convert(ItemViewHolder holder, final int position, final BLUploadPicVideoBean bean) {
        try {
            if (bean == null || activity == null) {
                return;
            }
            Bitmap bitmap = bean.getBitmap();
            String videoUrl = bean.getVideo_url();
            String imageUrl = bean.getUrl();
            final ProcessImageView photoView = (ProcessImageView) holder.findView(R.id.photo_img);
            // The bean keeps this cell's views; after recycling, the same views are handed to
            // whichever bean binds next.
            bean.setProcessImageView(photoView);

            ImageView ivPlay = (ImageView) holder.findView(R.id.play_btn_img);
            bean.setIvPlay(ivPlay);
            CircleProgress circleProgress = (CircleProgress) holder.findView(R.id.circleprogress);
            // The ring is reset to hidden at zero on each bind so a recycled cell does not show an
            // earlier item's progress.
            circleProgress.setVisibility(View.GONE);
            circleProgress.setProgress(0);
            bean.setCircleProgress(circleProgress);
            bean.setPicVideoView();

            // A cell shows its local bitmap, else its remote URL, else either the placeholder or,
            // at the last position only, the add tile.
            if (null == bitmap) {
                // For example, with 4 items, position 3 with no bitmap and no URL becomes the add
                // tile, while position 1 in the same state shows the placeholder.
                if (!StringUtils2.isEmpty(imageUrl) || position != dataList.size() - 1) {
                    photoView.setVisibility(View.VISIBLE);
                    holder.setVisible(R.id.photo_img, true);
                    if (editable) {
                        holder.setVisible(R.id.delete_img, true);
                    } else {
                        holder.setVisible(R.id.delete_img, false);
                    }
                    if (!StringUtils2.isEmpty(imageUrl)) {
                        holder.loadRoundedImage(R.id.photo_img, imageUrl, R.drawable.pic_seat_square_icon, R.drawable.pic_seat_square_icon, 0.1f);

                    } else {
                        photoView.setImageBitmap(placeholderBitmap);
                    }
                } else {
                    holder.setVisible(R.id.delete_img, false);
                    photoView.setImageBitmap(addPicBitmap);
                    // A read-only grid hides the add tile entirely, so only attached media show.
                    if (editable) {
                        photoView.setVisibility(View.VISIBLE);
                    } else {
                        photoView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (editable) {
                    holder.setVisible(R.id.delete_img, true);
                } else {
                    holder.setVisible(R.id.delete_img, false);
                }
                photoView.setImageBitmap(bitmap);
            }
            // Collection restarts whenever the first cell binds; other positions only add or
            // remove their own view.
            if (position == 0 && pictureViews != null && pictureViews.size() > 0) {
                pictureViews.clear();
            }
            // Uses the same type 0 and state 2 test as onPictureClick, so the viewer can pair URLs
            // and views by index.
            if (pictureViews != null && bean.getType() == 0 && bean.getUploadState() == 2) {
                if (!pictureViews.contains(photoView)) {
                    pictureViews.add(photoView);
                }
            } else if (pictureViews != null) {
                pictureViews.remove(photoView);
            }
            // Both click listeners capture this bind's bean and position.
            holder.setOnClickListener(R.id.delete_img, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteClick(bean, position);
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPictureClick(view, bean, position, videoUrl);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onPictureClick(View view, BLUploadPicVideoBean bean, int position, String videoLocalPath) {
        try {
            if (DoubleClickGuard.isFastDoubleClick(view.getId())) return;
            // State 2 counts as ready: type 0 opens the image viewer and any other type is played
            // as video.
            if (bean.getUploadState() == 2) {
                //判断类型，如果是图片，则放大查看，如果是视频，则要先判断封面是否加载完成，加载完成，可以直接播放，没有加载完，则去加载封面，
                //如果在加载封面过程中，没有网络，则提示用户请检查网络连接
                if (bean.getType() == 0) {
                    //去预览图片

                    List<String> imageUrls = new ArrayList<>();
                    // This is the tapped bean's place among the filtered images, not its grid
                    // position: in a grid of image, video, image, tapping the third gives 1.
                    int imageIndex = -1;
                    List<BLUploadPicVideoBean> picVideoBeans = getData();
                    if (picVideoBeans != null && picVideoBeans.size() > 0) {
                        for (int i = 0; i < picVideoBeans.size(); i++) {
                            BLUploadPicVideoBean item = picVideoBeans.get(i);
                            if (item != null && item.getType() == 0 && item.getUploadState() == 2 && !StringUtils2.isEmpty(item.getFilePath())) {
                                // The identity check finds the tapped bean even when two items
                                // share a path.
                                if (item == bean) {
                                    imageIndex = imageUrls.size();
                                }
                                imageUrls.add(item.getFilePath());
                            }
                        }
                    }
                    // A tapped bean without a file path is filtered out, so imageIndex stays -1
                    // and nothing opens.
                    if (imageUrls.size() > 0 && imageIndex >= 0) {
                        showImageViewer(imageUrls, pictureViews, imageIndex);
                    }


                } else {
                    //去播放视频
                    if (blockVideoIfNotReady(position)) {
                        // When the cover is not ready, the tap only tries a refresh and plays
                        // nothing.
                        return;
                    }
                    playLocalVideo(videoLocalPath);
                }
            } else if (bean.getUploadState() == 3) {
                //视频点击重试
                bean.setUploadState(0);
                // Skips the rebuild when the activity is null or finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.refreshPicVideoList();
                }
            } else if (bean.getUploadState() == 9) {
                // A transFailCount of 3 or more sets state 0; a lower count, such as 2, sets state
                // 6.
                if (bean.getTransFailCount() >= 3) {
                    //重试3次，还是没有成功，就极度取消
                    bean.setUploadState(0);
                } else {
                    bean.setUploadState(6);
                }

                if (activity != null && !activity.isFinishing()) {
                    activity.refreshPicVideoList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void onDeleteClick(BLUploadPicVideoBean bean, int position) {
        try {
            // Deletes within 1500 ms of the previous one are ignored, timed by this adapter's own
            // field rather than DoubleClickGuard.
            if (System.currentTimeMillis() - lastClickTime < 1500)
                return;
            lastClickTime = System.currentTimeMillis();
            // Both cancels run before removal, whatever state the item is in.
            bean.cancelTransCoder();
            bean.cancelUpload();
            if (activity != null && !activity.isFinishing()) {
                activity.removeMediaItem(position);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * One timestamp shared by every delete badge, so the 1500 ms window covers the whole grid.
     */
    private long lastClickTime;

    /*****
     * 是不是封面生成了就播放，否则去加载封面
     */
    private boolean blockVideoIfNotReady(int position) {
        // The position is looked up in the activity's picVideoList, not in this adapter's data
        // list.
        if (activity != null && activity.picVideoList != null && activity.picVideoList.size() > position) {
            ImageView ivPlay = activity.picVideoList.get(position).getIvPlay();
            if (ivPlay != null) {
                int visible = ivPlay.getVisibility();
                // A GONE play icon consumes the tap, and a refresh is tried instead of playback.
                if (visible == View.GONE) {
                    playVideoIfOnline();
                    return true;
                }
            }
        }
        return false;
    }

    private void playVideoIfOnline() {
        if (NetworkUtils2.isNetworkAvailable()) {
            // refreshData is inherited; when offline, a toast is shown instead.
            refreshData();
        } else {
            AppContext.showToast(activity.getResources().getString(R.string.tip_no_internet));
        }

    }

    private void playLocalVideo(String videoLocalPath) {
        try {
            // Any playback held by MediaUtils stops before the player screen opens.
            MediaUtils.stopPlayback();
            Intent intent = new Intent();
            intent.setClass(activity, VideoPlayerActivity.class);
            // The value passed here is the bean's video_url captured at bind time.
            intent.putExtra("localpath", videoLocalPath);
            intent.putExtra("title", "视频");
            intent.putExtra("issave", true);
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showImageViewer(List<String> imageUrlList, List<View> imageViews, int index) {
        try {
            List<ImageMessageModel> messages = new ArrayList<>();
            if (imageUrlList != null && imageUrlList.size() > 0) {
                for (int i = 0; i < imageUrlList.size(); i++) {
                    ImageMessageModel model = new ImageMessageModel();
                    String url = imageUrlList.get(i);
                    // String.replace swaps every occurrence of the text null in the path for
                    // RequestApi.resourceHost's result, not only the leading one.
                    if (!StringUtils2.isEmpty(url) && url.startsWith("null")) {
                        url = url.replace("null", RequestApi.resourceHost("https://resource.example/"));
                    }
                    model.setUrl(url);
                    // Each model's index is its place in the list, which is what position(index,
                    // 0) refers to.
                    model.setIndex(i);
                    messages.add(model);
                }
            }
            View[] iviews = null;
            if (imageViews != null) {
                iviews = new View[imageViews.size()];
                for (int j = 0; j < imageViews.size(); j++) {
                    iviews[j] = imageViews.get(j);
                }
            }
            // The viewer opens only when both the URL list and the view array reach past index;
            // index 2 needs at least three of each.
            if (messages.size() > index && iviews != null && iviews.length > index) {
                new net.moyokoo.diooto.Diooto(activity)
                        .indicatorVisibility(0)
                        //传入消息列表
                        .urls(messages)
                        .type(DiootoConfig.PHOTO)
                        .immersive(true)
                        //初始化要显示的position
                        .position(index, 0)
                        //要加载的view
                        .views(iviews)
                        //实现此接口以加载图片
                        .loadPhotoBeforeShowBigImage(new net.moyokoo.diooto.Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                            @Override
                            public void loadView(SketchImageView sketchImageView, int position, String imageURL) {
                                if (!StringUtils2.isEmpty(imageURL) && imageURL.startsWith("null")) {
                                    imageURL = imageURL.replace("null", RequestApi.resourceHost("https://resource.example/"));
                                }
                                sketchImageView.displayImage(imageURL);
                                // A final copy is needed for the long-press listener because
                                // imageURL is reassigned above.
                                final String savedUrl = imageURL;

                                sketchImageView.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        MediaSaver mediaSaver = new MediaSaver();
                                        DialogFactory.showSaveImageDialog(ImageActivity.h.get(), savedUrl, mediaSaver);
                                        // Returning false leaves the long press unconsumed.
                                        return false;
                                    }
                                });


                            }
                        })
                        //开启预览界面
                        .start();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
