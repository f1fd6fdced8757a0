/*
 * Static helpers that start Glide loads into an ImageView. They offer different options:
 * placeholder and error images, full disk caching, fixed decode sizes, thumbnails, or one of six
 * transformations chosen by an integer type. Some helpers bind the request to the application
 * context and others to the passed context. That choice decides whose lifecycle pauses or cancels
 * the load.
 */
package com.ixnolia.app.image;

import android.content.Context;
import android.widget.ImageView;

import com.ixnolia.app.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * description：图片加载管理类
 */
public class ImageLoader {


    /**
     * Uses the application context, so the request follows the app's lifecycle, not an Activity's.
     * placeholderResId is shown while loading, errorResId on failure.
     */
    public static void loadImage(Context context, String url, int errorResId, int placeholderResId, ImageView imageView) {
        // DiskCacheStrategy.ALL keeps both the downloaded original and the transformed result on
        // disk. Later loads of the same URL can then skip the network.
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(placeholderResId)
                .error(errorResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//磁盘缓存
                .into(imageView);
    }

    /**
     * 加载图片的缩略图
     * @param sizeMultiplier 缩略图比例
     */
    public static void loadThumbnail(Context context, String url, int errorResId, int placeholderResId, ImageView imageView,final float sizeMultiplier,final int w ,final int h) {
        // Uses the given context, so the request is bound to that context's lifecycle. Decodes at
        // w×h, and thumbnail(sizeMultiplier) first shows a copy at sizeMultiplier of that size (0.1 gives 10%).
        Glide.with(context)
                .load(url)
                .placeholder(placeholderResId)
                .error(errorResId)
                .override(w,h)
                .thumbnail(sizeMultiplier)//缩略图
                .into(imageView);
    }

    /**
     * 加载图片的缩略图（按控件尺寸解码）
     * @param sizeMultiplier 缩略图比例
     */
    public static void loadThumbnail(Context context, String url, int errorResId, int placeholderResId, ImageView imageView, final float sizeMultiplier) {
        // Without override, Glide decodes at the ImageView's measured size. No disk strategy is
        // set, so Glide's default applies.
        Glide.with(context)
                .load(url)
                .placeholder(placeholderResId)
                .error(errorResId)
                .thumbnail(sizeMultiplier)
                .into(imageView);
    }
    /**
     * 加载图片并应用变换，type 决定变换方式（0~5），context 为空时不加载
     */
    public static void loadTransformed(Context context, String url, int errorResId, int placeholderResId, ImageView imageView,final int type){
        if (context == null)
            return;
        // A type outside 0 to 5 matches no branch, and nothing is loaded. Every branch uses the
        // application context and full disk caching.
        if (0 == type){
            // Type 0 applies CenterCropTransformation.
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CenterCropTransformation(context))
                    .into(imageView);
        }else if(1 == type){
            // Type 1 uses the radius-only constructor, so no border paint exists and no border is
            // drawn.
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransformation(context,10))//圆角半径
                    .into(imageView);
        }else if (2 == type){
            // Type 2 crops to a circle, because circleMode is false, and adds a 2 dp border in
            // app_main_color.
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransformation(context,2,context.getResources().getColor(R.color.app_main_color),false))//边框宽度dp, 边框颜色, 是否圆角矩形
                    .into(imageView);
        }else if(3 == type){
            // Type 3 keeps the full size with 10 dp rounded corners and a 6 dp color_fed500
            // border. dontAnimate swaps from the placeholder without a cross-fade.
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransformation(context,6, context.getResources().getColor(R.color.color_fed500), true))//带边框的圆角矩形
                    .dontAnimate()
                    .into(imageView);
        }else if(4 == type){
            // Type 4 crops to a circle with a 4 dp white ring.
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransformation(context,4,context.getResources().getColor(R.color.white),false))//圆环
                    .into(imageView);
        }else if(5 == type){
            // Type 5 is the same as type 3, but its stroke is transparent, so the corners are
            // rounded with no visible border.
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransformation(context,6, context.getResources().getColor(R.color.transparent), true))//带边框的圆角矩形
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * 以固定的宽度和高度显示图片：
     */
    public static void loadOverride(Context context, String url, int errorResId, int placeholderResId, ImageView imageView, final int w ,final int h){
        // override makes Glide decode to exactly w by h pixels, whatever the view's size. The
        // request follows the passed context's lifecycle.
        Glide.with(context)
                .load(url)
                .override(w,h)
                .placeholder(placeholderResId)
                .error(errorResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    /**
     * 简单的加载方法
     */
    public static void loadSimple(Context context, String url, int errorResId, int placeholderResId, ImageView imageView) {
        // Only full disk caching is set, with no size override or transformation, and the request
        // is bound to the given context.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

}
