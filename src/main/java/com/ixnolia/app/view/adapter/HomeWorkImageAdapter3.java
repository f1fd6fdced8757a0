/*
 * Binds the homework attachment grid for the publishing activity; it reads that activity's
 * photoPaths list, photoBeans and upload manager, while each item bean supplies a bitmap, URL and
 * type. Each bind picks one case: the trailing add cell, a remote or placeholder thumbnail, or a
 * local bitmap whose upload is started or continued. Type 1 items show a play badge, skip the
 * upload and play as video. Taps open a full-screen preview of all non-empty paths, play a video,
 * retry a failed upload, or open a photo/camera chooser. selectType remembers the last kind of
 * pick, and both the picker and the recorder report back under request code 1020.
 */
package com.ixnolia.app.view.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.ListBean;
import com.ixnolia.app.dialog.BottomListDialog;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.PhotoSelectDialog;
import com.ixnolia.app.filter.ImageSizeFilter;
import com.ixnolia.app.upload.QiniuUploader;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.videorecord.ui.activity.MediaRecorderActivity;
import com.ixnolia.app.view.activity.BLPublishTweetActivity;
import com.ixnolia.app.view.callback.EventHandler;
import com.ixnolia.app.widget.ProcessImageView;
import com.hyphenate.easeui.ui.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

public class HomeWorkImageAdapter3 extends BaseRecyclerAdapter2<HomeWorkBitmapBean> implements EventHandler {
    private boolean editMode;//控制编辑状态，编辑状态下图片上能显示删除的X，否则不显示
    /**
     * List dialog that initPopupItems fills with the photo and video entries, but only when this
     * field is already non-null.
     */
    private BottomListDialog popupDialog;
    /**
     * Put in front of any path that starts with "Upload/Homework/Image" (the same key prefix
     * convert passes to startUploadFile) to build preview URLs; while it is empty, such paths are
     * previewed unchanged.
     */
    public String urlPrefix = "";
    private BLPublishTweetActivity activity;
    /**
     * Starts at -1, becomes 0 after an album pick and 1 after a camera recording; switching
     * between 0 and 1 resets activity.selectedCount to 0, so the count from the other kind is not
     * carried into the next pick.
     */
    public int selectType = -1;
    /**
     * Thumbnails at their index among the non-empty paths, handed to the preview. Cells with an
     * empty path are skipped, the same as in the preview URL list.
     */
    private List<View> imageViews = new ArrayList<>(); // 缩略图列表

    private HomeWorkImageAdapter3 self = this;

    /**
     * Decoded once in the constructor and reused on every bind, so scrolling never decodes these
     * resources again.
     */
    private final Bitmap placeholderBitmap;
    private final Bitmap addPicBitmap;

    public HomeWorkImageAdapter3(BLPublishTweetActivity activity) {
        super(activity, R.layout.bl_item_grideview_homework);
        this.activity = activity;

        // 缓存占位图和添加图片的 Bitmap
        placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic_seat_square_icon);
        addPicBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.add_pic_icon);
    }

    /**
     * Read only when cells bind, so the list has to be rebound after a change before delete badges
     * and the add cell follow it.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * position indexes both dataList and activity.photoPaths, so the two lists must stay aligned;
     * if photoPaths is shorter than dataList, the get below throws.
     */
    @Override
    protected void convert(ItemViewHolder holder, final int position, HomeWorkBitmapBean item) {


        final Bitmap bitmap = item.getBitmap();

        final ProcessImageView photoImage = holder.findView(R.id.photo_img);

        String path = activity.photoPaths.get(position);


        LogUtils.log("item.getType()", " ========= " + item.getType());
        if (item.getType() == 1) {
            holder.setVisible(R.id.play_btn_img, true);
        } else {
            holder.setVisible(R.id.play_btn_img, false);
        }


        // No bitmap means either the add cell or a remote or placeholder image; progress is forced
        // to 100 because nothing uploads from this branch.
        if (bitmap == null) {
            photoImage.setProgress(100);
            // Only the last item with an empty URL becomes the add cell, and it is hidden outside
            // edit mode; for example, three photos plus the add entry show three cells while
            // viewing.
            if (StringUtils2.isEmpty(item.getUrl()) && position == dataList.size() - 1) {//最后一个显示添加按钮
                holder.setVisible(R.id.delete_img, false);
                photoImage.setImageBitmap(addPicBitmap);  // 使用缓存的bitmap
                if (editMode) {
                    photoImage.setVisibility(View.VISIBLE);
                } else {
                    photoImage.setVisibility(View.GONE);
                }
            } else {
                photoImage.setVisibility(View.VISIBLE);
                holder.setVisible(R.id.photo_img, true);
                if (editMode) {
                    holder.setVisible(R.id.delete_img, true);
                } else {
                    holder.setVisible(R.id.delete_img, false);
                }
                if (!StringUtils2.isEmpty(item.getUrl())) {
                    holder.loadImageWithPlaceholder(R.id.photo_img, item.getUrl(), R.drawable.pic_seat_square_icon, R.drawable.pic_seat_square_icon);
                } else {
                    // A non-last item with no URL gets the cached placeholder, not the add icon.
                    photoImage.setImageBitmap(placeholderBitmap);  // 使用缓存的bitmap
                }
            }
        } else {
            // Local bitmap case: the delete badge follows edit mode, and the bitmap is set only
            // after the upload bookkeeping below.
            if (editMode) {
                holder.setVisible(R.id.delete_img, true);
            } else {
                holder.setVisible(R.id.delete_img, false);
            }

            if (item.getType() == 1) {
                photoImage.setProgress(100);
            } else {
                //上传图片
                activity.uploadManager.bindImageView(path, photoImage);
                // The view is bound to the path first so upload progress reaches this cell. A file
                // the manager already holds shows as complete unless its state is 3; when its
                // state is 3, or the manager does not know the file, startUploadFile runs with the
                // "Upload/Homework/Image" key.
                if (activity.uploadManager.containsFile(path) && activity.uploadManager.getUploadState(path) != 3) {
                    photoImage.setProgress(100);
                } else {
                    activity.uploadManager.startUploadFile(activity, path, photoImage, "Upload/Homework/Image");

                }
            }
            photoImage.setImageBitmap(bitmap);
        }

        // Each thumbnail is stored at its index among the non-empty paths, so rows may bind in
        // any order without entries repeating or going missing.
        if (!StringUtils2.isEmpty(path)) {
            placeView(imageViews, activity.photoPaths, position, photoImage);//保存并传递缩略图列表
        }

        // Deletion goes to the activity by the bound position; DoubleClickGuard drops a fast
        // second tap, so one quick double tap does not call removePhoto twice.
        holder.setOnClickListener(R.id.delete_img, new View.OnClickListener() {//图片上删除按钮
            @Override
            public void onClick(View v) {
                if (DoubleClickGuard.isFastDoubleClick(v.getId())) {
                    return;
                }
                // 删除图片的逻辑
                if (bitmap != null) {
                    activity.removePhoto(position);
                } else {
                    activity.removePhoto(position);
                }
            }
        });


        // Order of checks: outside edit mode every cell previews. In edit mode a bitmap cell plays
        // video, retries or previews. A cell without a bitmap previews or plays when its delete
        // badge is visible, and otherwise acts as the add cell and opens the chooser.
        photoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DoubleClickGuard.isFastDoubleClick(v.getId())) {
                    return;
                }
                // 处理图片点击事件的逻辑
                if (!editMode) {

                    // Only non-empty paths go into the preview, with uploaded keys prefixed by
                    // urlPrefix; for example, ["a.jpg", "", "Upload/Homework/Image/x.jpg"] gives
                    // two URLs. position is passed unchanged as the start index.
                    List<String> urls = new ArrayList<>();
                    for (int i = 0; i < activity.photoPaths.size(); i++) {
                        String photoPath = activity.photoPaths.get(i);
                        if (StringUtils2.isEmpty(photoPath)) {
                            continue;
                        }
                        if (photoPath.startsWith("Upload/Homework/Image")) {
                            photoPath = urlPrefix + photoPath;
                        }
                        urls.add(photoPath);
                    }
                    if (urls.size() > 0) {
                        openImagePreview(urls, imageViews, position);
                    }
                    return;
                }

                if (bitmap != null) {
                    if (item.getType() == 1) {
                        String video_url = item.getVideo_url();
                        playVideo(video_url);
                    } else if (photoImage.getUploadFail()) {
                        refresh();
                    } else {
                        List<String> urls = new ArrayList<>();
                        for (int i = 0; i < activity.photoPaths.size(); i++) {
                            String photoPath = activity.photoPaths.get(i);
                            if (StringUtils2.isEmpty(photoPath)) {
                                continue;
                            }
                            if (photoPath.startsWith("Upload/Homework/Image")) {
                                photoPath = urlPrefix + photoPath;
                            }
                            urls.add(photoPath);
                        }
                        if (urls.size() > 0) {
                            openImagePreview(urls, imageViews, position);
                        }
                    }
                } else {
                    // Nothing happens when activity.photoBeans is null or empty; in edit mode a
                    // visible delete badge marks a real item rather than the add cell.
                    if (activity.photoBeans != null && activity.photoBeans.size() > 0) {
                        if (holder.findView(R.id.delete_img).getVisibility() == View.VISIBLE) {

                            if (item.getType() == 1) {
                                String video_url = item.getVideo_url();
                                playVideo(video_url);
                            } else {

                                List<String> urls = new ArrayList<>();
                                for (int i = 0; i < activity.photoPaths.size(); i++) {
                                    String photoPath = activity.photoPaths.get(i);
                                    if (StringUtils2.isEmpty(photoPath)) {
                                        continue;
                                    }
                                    if (photoPath.startsWith("Upload/Homework/Image")) {
                                        photoPath = urlPrefix + photoPath;
                                    }
                                    urls.add(photoPath);
                                }
                                if (urls.size() > 0) {
                                    openImagePreview(urls, imageViews, position);
                                }
                            }
                            return;
                        }

                        // The dialog is shown before its listener is set; the listener is only
                        // read when the user taps later, so this order still works.
                        PhotoSelectDialog photoSelectDialog = new PhotoSelectDialog(context);
                        photoSelectDialog.show();
                        photoSelectDialog.setOnPhotoSelectListener(new PhotoSelectDialog.OnPhotoSelectListener() {
                            @Override
                            public void onAlbumClick() {
                                // The last data item decides the mixing rule: a type 1 last item
                                // blocks album picks.
                                HomeWorkBitmapBean item = dataList.get(dataList.size() - 1);
                                if (item.getType() == 1) {
                                    AppContext.showToast("不能同时选择照片和视频！");
                                    return;
                                }
                                if (selectType == 1) {
                                    activity.selectedCount = 0;
                                }
                                selectType = 0;
                                pickImages(selectType);
                            }

                            @Override
                            public void onCameraClick() {
                                HomeWorkBitmapBean item = dataList.get(dataList.size() - 1);
                                // Recording is allowed only when the grid holds a single entry
                                // whose type is not 0; with two entries it is always refused.
                                if (dataList.size() > 1 || (item.getType() == 0)) {
                                    AppContext.showToast("不能同时选择照片和视频！");
                                    return;
                                }
                                // Without camera permission only the request is made, so the user
                                // must tap again after granting it.
                                if (!PermissionManager.getInstance(activity).hasPermissions(PermissionManager.cameraPermissions)) {
                                    PermissionManager.getInstance(activity).requestPermissions(PermissionManager.cameraPermissions);
                                } else {
                                    if (selectType == 0) {
                                        activity.selectedCount = 0;
                                    }
                                    Intent intent = new Intent();
                                    selectType = 1;
                                    intent.putExtra("parentFrom", "tweet");
                                    intent.putExtra("isShowLoad", true);
                                    intent.setClass(activity, MediaRecorderActivity.class);
                                    // Uses the same request code 1020 as the Matisse picker, so
                                    // the activity's result handling receives both kinds of result
                                    // under one code.
                                    activity.startActivityForResult(intent, 1020);
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    // 播放视频
    private void playVideo(String video_url) {
        // Stops any playback MediaUtils controls, then opens the player with the given URL in the
        // "localpath" extra.
        MediaUtils.stopPlayback();
        Intent intent = new Intent();
        intent.setClass(activity, VideoPlayerActivity.class);
        intent.putExtra("localpath", video_url);
        intent.putExtra("title", "视频");
        intent.putExtra("iswebclass", true);
        intent.putExtra("issave", true);
        activity.startActivity(intent);
    }

    // 初始化弹窗项
    private void initPopupItems() {
        // The ids 0 and 1 given to these entries are exactly what dispatch matches for photo and
        // video.
        List<ListBean> beans = new ArrayList<>();

        String[] items = {"照片", "视频"};
        for (int i = 0; i < items.length; i++) {
            ListBean bean = new ListBean();
            bean.setId(i);
            bean.setName(items[i]);
            beans.add(bean);
        }
        if (popupDialog != null) {
            popupDialog.setData(0, beans);
        }
    }

    @Override
    public void dispatch(Object... objs) {
        Intent intent = new Intent();
        if (objs != null && objs.length > 0) {
            if (objs[0] instanceof ListBean) {
                ListBean bean = ((ListBean) objs[0]);
                if (bean.getId() == 0) {
                    HomeWorkBitmapBean item = dataList.get(dataList.size() - 1);
                    if (item.getType() == 1) {
                        AppContext.showToast("不能同时选择照片和视频！");
                        return;
                    }
                    if (selectType == 1) {
                        activity.selectedCount = 0;
                    }
                    selectType = 0;
                    pickImages(selectType);
                } else if (bean.getId() == 1) {
                    HomeWorkBitmapBean item = dataList.get(dataList.size() - 1);
                    if (dataList.size() > 1 || item.getType() == 0) {
                        AppContext.showToast("不能同时选择照片和视频！");
                        return;
                    }

                    if (!PermissionManager.getInstance(activity).hasPermissions(PermissionManager.cameraPermissions)) {
                        PermissionManager.getInstance(activity).requestPermissions(PermissionManager.cameraPermissions);
                    } else {
                        if (selectType == 0) {
                            activity.selectedCount = 0;
                        }
                        selectType = 1;
                        intent.putExtra("parentFrom", "tweet");
                        intent.putExtra("isShowLoad", true);
                        intent.setClass(activity, MediaRecorderActivity.class);
                        activity.startActivityForResult(intent, 1020);
                    }
                }
            }
        }
    }

    // 删除确认对话框
    private void showDeleteConfirm(DialogInterface.OnClickListener onClickListener) {
        // widthMode is set through the class, so it is static and also affects every CommonDialog
        // created after this.
        CommonDialog.widthMode = 0;
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(context);

        dialog.setHtmlMessage("确定要删除此图片吗?");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", onClickListener);
        dialog.show();
    }


    /**
     * Each URL gets its list index; the stored thumbnails are copied into an array (left null when
     * imageViews is null) and given to the viewer together with the URLs, and selectedPosition is
     * the start.
     */
    private void openImagePreview(List<String> urls, final List<View> imageViews, int selectedPosition) {
        List<ImageMessageModel> imageMessageModels = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            ImageMessageModel info = new ImageMessageModel();
            info.setUrl(urls.get(i));
            info.setIndex(i);
            imageMessageModels.add(info);
        }

        LogUtils.print("imageMessageModels.size() ------------------- " + imageMessageModels.size());

        View[] views = null;
        if (imageViews != null) {
            views = new View[imageViews.size()];
            for (int i = 0; i < views.length; i++) {
                views[i] = imageViews.get(i);
            }
        }
        new net.moyokoo.diooto.Diooto(activity)
                .indicatorVisibility(0)
                .urls(imageMessageModels)
                .type(DiootoConfig.PHOTO)
                .immersive(true)
                .position(selectedPosition, 0)
                .views(views) // 传入每个条目的View
                .loadPhotoBeforeShowBigImage(new net.moyokoo.diooto.Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                    @Override
                    public void loadView(SketchImageView imageView, int position, String uri) {

                        LogUtils.print("loadView position 00 ------------------- " + position);
                        imageView.displayImage(uri);
                        imageView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Returning false leaves long presses unconsumed.
                                return false;
                            }
                        });
                    }
                })
                .start();
    }

    /**
     * Only selectType 0 opens Matisse: images only, up to 9, with in-picker capture through the
     * app's ".fileProvider" authority. The number already chosen comes from
     * activity.selectedCount, and results return under 1020.
     */
    private void pickImages(int selectType) {

        if (selectType == 0) {
            Matisse.from(activity)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, context.getApplicationContext().getPackageName() + ".fileProvider", "temp"))
                    .countable(false)
                    .maxSelectable(9)
                    .addFilter(new ImageSizeFilter(320, 320, 5242880))
                    .spanCount(4)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .originalEnable(true)
                    .maxOriginalSize(10)
                    .autoHideToolbarOnSingleTap(true)
                    .theme(R.style.Matisse_Zhihu)
                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                    .alreadySelected(activity.selectedCount)
                    .forResult(1020);
        }
    }
}
