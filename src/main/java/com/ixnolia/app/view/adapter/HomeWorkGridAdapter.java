/*
 * Binds homework media items to a grid: type 1 is a video with a play button, and type 0 with a
 * URL is an image. Relative URLs get the CDN base as a prefix. While binding, each position's
 * image URL and view are stored in the parallel lists photoUrls and photoViews. A tap on an image
 * gathers the filled slots and opens a Diooto viewer at the tapped image, and a tap on a video
 * starts VideoPlayerActivity with the item's video URL. The slots fill only as rows are bound, so
 * the viewer lists only images whose rows have been bound.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.util.MediaSaver;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.widget.ProcessImageView;
import com.hyphenate.easeui.ui.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.ImageActivity;
import net.moyokoo.diooto.Diooto;
import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

/**
 * @description 功能描述 GridView适配器
 */

public class HomeWorkGridAdapter extends BaseRecyclerAdapter2<HomeWorkBitmapBean> {

    /**
     * Filled during binding, one slot per adapter position; slots of rows that are not images
     * (type 0 with a URL) hold null. The viewer is given the image slots in position order.
     */
    private List<View> photoViews=new ArrayList<>();
    /**
     * Parallel to photoViews: the full image URL at each position, or null for rows that are not
     * images.
     */
    private List<String> photoUrls=new ArrayList<>();
    /**
     * Must be an Activity, because showImageViewer casts it to one.
     */
    private Context mContext;

    public HomeWorkGridAdapter(Context context) {
        super(context, R.layout.bl_item_grideview_homework);
        this.mContext=context;
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, HomeWorkBitmapBean bean) {
        // A null bean leaves the row with its previous content and click listener.
        if (bean==null) return;
        final ProcessImageView photo_img = (ProcessImageView) holder.findView(R.id.photo_img);
        if (bean.getType() == 1) {
            holder.setVisible(R.id.play_btn_img,true);
        } else {
            holder.setVisible(R.id.play_btn_img,false);
        }
        // Progress and delete controls stay hidden and the progress is set to full, so this grid
        // only displays items.
        holder.setVisible(R.id.circleprogress,false);
        holder.setVisible(R.id.delete_img,false);
        photo_img.setProgress(100);

        if (!StringUtils2.isEmpty(bean.getUrl())){
            holder.loadRoundedImage(R.id.photo_img,
                    bean.getUrl().startsWith("http")?bean.getUrl(): "https://cdn.example/"+bean.getUrl(),
                    R.drawable.pic_seat_square_icon, R.drawable.pic_seat_square_icon,0.1f);

        }

        photo_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast taps, keyed by the photo_img id, are ignored.
                if (DoubleClickGuard.isFastDoubleClick(R.id.photo_img)) {
                    return;
                }
                if (bean.getType() == 1) {
                    playVideo(bean);
                } else {
                    // The image rows are gathered in position order and the tapped row's index
                    // among them is passed to the viewer.
                    List<String> urls = new ArrayList<>();
                    List<View> views = new ArrayList<>();
                    int index = -1;
                    for (int i = 0; i < photoUrls.size(); i++) {
                        // For example, with slots [u0, null, u2] a tap at position 2 gives index 1
                        // and urls [u0, u2].
                        if (photoUrls.get(i) == null) continue;
                        if (i == position) index = urls.size();
                        urls.add(photoUrls.get(i));
                        views.add(photoViews.get(i));
                    }
                    // The index stays -1 when the tapped row has no image slot, and then no viewer
                    // opens.
                    if (index >= 0) showImageViewer(urls,views,index);
                }
            }
        });


        // Each position owns one slot, so rebinding replaces it; a recycled view leaves its old slot.
        while (photoUrls.size() <= position) {
            photoUrls.add(null);
            photoViews.add(null);
        }
        // Slots past the end of new, shorter data are dropped.
        while (photoUrls.size() > getDataCount()) {
            photoUrls.remove(photoUrls.size() - 1);
            photoViews.remove(photoViews.size() - 1);
        }
        // A recycled view can still sit in the slot of the position it showed before; that slot is
        // cleared so one view never stands for two positions.
        int oldSlot = photoViews.indexOf(photo_img);
        if (oldSlot >= 0) photoViews.set(oldSlot, null);
        // A row counts as an image only when it has a non-empty URL and type 0.
        boolean isImage = !StringUtils2.isEmpty(bean.getUrl()) && bean.getType()==0;
        photoViews.set(position, isImage ? photo_img : null);
        photoUrls.set(position, isImage ? (bean.getUrl().startsWith("http")?bean.getUrl(): "https://cdn.example/"+bean.getUrl()) : null);
    }

    /**
     * Uses the item's video_url, not the thumbnail URL; any exception is printed and swallowed.
     */
    private void playVideo(HomeWorkBitmapBean bean) {
        try {
            MediaUtils.stopPlayback();
            String videoUrl = bean.getVideo_url();
            Intent intent = new Intent();
            intent.setClass(mContext, VideoPlayerActivity.class);
            intent.putExtra("localpath", videoUrl);
            intent.putExtra("title", "视频");
            intent.putExtra("issave", true);
            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one model per URL, indexed 0 to n-1, and a view array of the same length, then opens
     * the viewer at the given index.
     */
    private void showImageViewer(List<String> photoUrls,List<View> photoViews,int position) {
        try {
            List<ImageMessageModel> imageMessageModels = new ArrayList<>();
            if (photoUrls != null && photoUrls.size() > 0) {
                for (int i = 0; i < photoUrls.size(); i++){
                    ImageMessageModel imageMessageModel = new ImageMessageModel();
                    imageMessageModel.setUrl(photoUrls.get(i));
                    imageMessageModel.setIndex(i);
                    imageMessageModels.add(imageMessageModel);
                }
            }
            LogUtils.log("imageMessageModels.size() ------------------- " + imageMessageModels.size());
            View[] views = null;
            if (photoViews != null) {
                views = new View[photoViews.size()];
                for (int i = 0; i < views.length; i++){
                    views[i] = photoViews.get(i);
                }

            }
            // The viewer opens only if the index lies within both the URL list and the view list;
            // otherwise nothing is shown.
            if (imageMessageModels.size() > position && views != null && views.length > position){
                new Diooto((Activity)mContext)
                        .indicatorVisibility(0)
                        .urls(imageMessageModels)
                        .type(DiootoConfig.PHOTO)
                        .immersive(true)
                        .position(position,0)
                        .views(views)
                        .loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                            @Override
                            public void loadView(SketchImageView imageView, int position, String url) {
                                LogUtils.log("loadView position 00 ------------------- " + position);
                                if (!StringUtils2.isEmpty(url)){
                                    // A URL beginning with the text "null" gets the CDN base in
                                    // place of "null"; String.replace changes every occurrence,
                                    // not only the first.
                                    if (url.startsWith("null")){
                                        url=url.replace("null","https://cdn.example/");
                                    }
                                }
                                imageView.displayImage(url);
                                final String saveUrl=url;
                                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        // A long press shows the save-image dialog for the URL on
                                        // display; returning false leaves the long press
                                        // unconsumed.
                                        MediaSaver mediaSaver = new MediaSaver();
                                        DialogFactory.showSaveImageDialog(ImageActivity.h.get(), saveUrl, mediaSaver);
                                        return false;
                                    }
                                });
                            }
                        })
                        .start();
            }
        } catch (Exception e) {
            // Exceptions are only printed, for example the ClassCastException thrown when mContext
            // is not an Activity.
            e.printStackTrace();

        }
    }


}
