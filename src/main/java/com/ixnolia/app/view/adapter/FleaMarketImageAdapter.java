/*
 * Binds the photo grid of the flea-market publish screen, where an item with a bitmap is a picked
 * photo and an item without one is the add tile. Photo tiles are tied to the activity's uploader
 * by the path at the same index in activity.imagePaths, then either marked as finished or made to
 * start an upload. Tapping a photo opens a Diooto viewer over the collected photo views, and
 * tapping the add tile opens the Matisse picker once camera permission is granted. The adapter
 * reads and changes state owned by PublishFleaMarketActivity: imagePaths, bitmapBeans, uploader,
 * imageCount, imageSuffix and removePhoto.
 */
package com.ixnolia.app.view.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.FleaMarketBitmapBean;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.filter.ImageSizeFilter;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.PublishFleaMarketActivity;
import com.ixnolia.app.widget.ProcessImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

public class FleaMarketImageAdapter extends BaseRecyclerAdapter2<FleaMarketBitmapBean> {
    /**
     * Decoded once in the constructor and reused for every add tile.
     */
    private final Bitmap addBitmap;
    private PublishFleaMarketActivity activity;
    /**
     * Side length in pixels of each square tile, fixed at construction.
     */
    public int imageSize;
    private int columnCount = 4;
    /**
     * Photo views in bind order, used as the viewer's source views. The list is cleared when
     * position 0 binds, so a pass from the top does not append to the previous one.
     */
    private List<View> addedViews = new ArrayList<>();

    public FleaMarketImageAdapter(PublishFleaMarketActivity activity) {
        super(activity, R.layout.publish_flea_gridview_item);
        this.activity = activity;

        addBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.add_pic_icon);

        // Four tiles share the screen width, each less a margin; with screenWidth 1080 and dip2px
        // returning 24, imageSize is 270 - 24 = 246.
        imageSize = AppContext.screenWidth / columnCount - StringUtils2.dip2px(activity, 8.0F);
    }

    @Override
    protected void bindItem(final ItemViewHolder holder, final int position, FleaMarketBitmapBean item) {
        final Bitmap photo = item.getBitmap();
        final ProcessImageView view = (ProcessImageView) holder.findView(R.id.photo_img);
        // imagePaths must have an entry at every bound position and line up index-for-index with
        // the adapter data, or get throws.
        String imagePath = this.activity.imagePaths.get(position);

        // A null bitmap marks the add tile, which gets no delete button and has its progress
        // forced to 100.
        if (photo == null) {
            holder.setVisible(R.id.delete_img, false);
            view.setProgress(100);
            setSquareImage(view, addBitmap, imageSize);
        } else {
            holder.setVisible(R.id.delete_img, true);
            this.activity.uploader.bindImageView(imagePath, view);
            // A file the uploader already knows, with a state other than 3, is left as is. An
            // unknown file, or one in state 3, is uploaded again into "upload/FleaMarket".
            if (this.activity.uploader.containsFile(imagePath) && this.activity.uploader.getUploadState(imagePath) != 3) {
                // 说明已经上传完成
                view.setProgress(100);
            } else {
                // 说明还有上传，或者上传失败
                this.activity.uploader.startUploadFile(this.activity, imagePath, view, "upload/FleaMarket");
            }

            setSquareImage(view, photo, imageSize);

            // The delete tap hands activity.removePhoto the position captured when this row was
            // bound.
            holder.setOnClickListener(R.id.delete_img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photo != null) {
                        FleaMarketImageAdapter.this.activity.removePhoto(position);
                    } else {
                        FleaMarketImageAdapter.this.activity.removePhoto(position);
                    }
                }
            });
        }

        // Only rows with a non-empty path go into addedViews, so the viewer's views follow the
        // same filter as its URLs.
        if (!StringUtils2.isEmpty(imagePath)) {
            if (position == 0) {
                addedViews.clear();
            }
            addedViews.add(view);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard is keyed by R.id.photo_img, so one fast-tap window covers every tile
                // at once.
                if (DoubleClickGuard.isFastDoubleClick(R.id.photo_img)) {
                    return;
                }
                if (photo != null) {
                    // For a failed tile, the tap calls refresh() instead of opening the viewer.
                    if (view.getUploadFail()) {
                        refresh();
                    } else {
                        String imagePath;
                        List<String> imageUrls = new ArrayList<>();
                        // Builds viewer URLs from every non-empty path. A path starting with
                        // "upload/FleaMarket" gets activity.imageSuffix put in front, so
                        // "upload/FleaMarket/a.jpg" becomes imageSuffix +
                        // "upload/FleaMarket/a.jpg", and other paths pass unchanged.
                        for (int i = 0; i < FleaMarketImageAdapter.this.activity.imagePaths.size(); i++) {
                            imagePath = FleaMarketImageAdapter.this.activity.imagePaths.get(i);
                            if (!StringUtils2.isEmpty(imagePath)) {
                                if (imagePath.startsWith("upload/FleaMarket")) {
                                    imagePath = FleaMarketImageAdapter.this.activity.imageSuffix + imagePath;
                                }
                                imageUrls.add(imagePath);
                            }
                        }
                        // position indexes both imageUrls and addedViews, which match adapter
                        // positions only while every earlier row has a non-empty path.
                        if (imageUrls.size() > 0) {
                            // 原图查看图片
                            showImageViewer(imageUrls, addedViews, position);
                        }
                    }
                } else {
                    // The add tile does nothing while activity.bitmapBeans is null or empty.
                    if (FleaMarketImageAdapter.this.activity.bitmapBeans != null && FleaMarketImageAdapter.this.activity.bitmapBeans.size() > 0) {

                        // Without camera permission the tap only asks for it, and the user has to
                        // tap again. With permission, Matisse opens for images only, with capture
                        // through "<package>.fileProvider", at most 9 picks, ImageSizeFilter(320,
                        // 320, 5242880), and activity.imageCount passed as already selected. The
                        // result comes back to the activity under request code 1020.
                        if (!PermissionManager.getInstance(FleaMarketImageAdapter.this.activity).hasPermissions(PermissionManager.cameraPermissions)) {
                            PermissionManager.getInstance(FleaMarketImageAdapter.this.activity).requestPermissions(new String[]{"android.permission.CAMERA"});
                        } else {
                            // 增加图片
                            Matisse.from(FleaMarketImageAdapter.this.activity)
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
                                    .alreadySelected(FleaMarketImageAdapter.this.activity.imageCount)
                                    .forResult(1020);
                        }
                    }
                }
            }
        });
    }

    /**
     * Changes the view's existing layout params in place to imgSize by imgSize, then sets the
     * bitmap, so the view must already have layout params.
     */
    public static void setSquareImage(ImageView imageView, Bitmap bitmap, int imgSize) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imgSize;
        params.height = imgSize;
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
    }

    private void showDeleteDialog(DialogInterface.OnClickListener listener) {
        // widthMode is a static field, so setting it to 0 applies to CommonDialog as a whole and
        // not only to this dialog.
        CommonDialog.widthMode = 0;
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(context);
        dialog.setHtmlMessage("确定要删除此图片吗?");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setNegativeButton("取消", null);
        // Only the confirm button runs listener.
        dialog.setPositiveButton("确定", listener);
        dialog.show();
    }

    /**
     * 查看图片
     */
    private void showImageViewer(List<String> iamgesUrls, List<View> addedViews, int position) {
        // Each URL becomes a model whose index is its place in the list.
        List<ImageMessageModel> imageMessageModels = new ArrayList<>();
        for (int i = 0; i < iamgesUrls.size(); i++) {
            ImageMessageModel imageMessageModel = new ImageMessageModel();
            imageMessageModel.setUrl(iamgesUrls.get(i));
            imageMessageModel.setIndex(i);
            imageMessageModels.add(imageMessageModel);
        }
        LogUtils.log("imageMessageModels.size() ------------------- " + imageMessageModels.size());
        // views stays null when addedViews is null. Otherwise the list is copied in bind order, so
        // views[i] pairs with imageUrls[i].
        View[] views = null;
        if (addedViews != null) {
            int length = addedViews.size();
            views = new View[length];
            for (int i = 0; i < length; i++) {
                views[i] = addedViews.get(i);
            }
        }
        // Opens the viewer at position with the indicator hidden and in immersive mode. Each
        // page's image is loaded through loadView below.
        new net.moyokoo.diooto.Diooto(activity)
                .indicatorVisibility(0)
                .urls(imageMessageModels)
                .type(DiootoConfig.PHOTO)
                .immersive(true)
                .position(position, 0)
                .views(views)
                .loadPhotoBeforeShowBigImage(new net.moyokoo.diooto.Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                    @Override
                    public void loadView(SketchImageView view, int posi, String imageUrl) { // 可在此处加载原图
                        LogUtils.log("loadView position 00 ------------------- " + posi);
                        view.displayImage(imageUrl);
                        // The long-press listener returns false, so the long press is not
                        // consumed.
                        view.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return false;
                            }
                        });
                    }
                })
                .start();
    } // end method

}
