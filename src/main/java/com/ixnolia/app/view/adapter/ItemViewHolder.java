/*
 * Wraps one RecyclerView row and gives adapters chainable setters that find a child view by id,
 * change it and return the holder, so a call like setText(...).setTextColorResource(...) works in
 * one bind step. Every setter goes through findView, which caches each child lookup in a
 * SparseArray keyed by id, so repeated binds of a recycled row skip findViewById. Image setters
 * hand URLs to Glide or the app's ImageLoader and return before loading finishes. The stored
 * context supplies resources, fonts and image requests.
 */
package com.ixnolia.app.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvafen.basemoudle.utils.DensityUtil;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.transform.RoundedCornerTransform;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.widget.OvalImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holder-level tag, separate from any View tag; only getTag and setTag read or write it.
     */
    Object tag;
    /**
     * Supplies resources, the font helper and Glide requests to every setter.
     */
    private final Context                 context;
    /**
     * Cache of child views keyed by view id, filled lazily by findView and kept for the holder's
     * whole life.
     */
    private final SparseArray<View>       views;
    // 根布局
    public View                           rootView;

    /**
     * rootView and itemView are the same view, and findView searches from it.
     */
    protected ItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<>();
        this.rootView = itemView;
    }

    /**
     * Buttons and EditTexts work here too, because findView returns whatever TextView subclass is
     * found.
     */
    public ItemViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 设置字体
     * @param viewId
     * @param viewType
     * @return
     */
    public ItemViewHolder applyFonts(int[] viewId, String viewType) {
        // viewType picks the view type to cast to. Any value other than "Tv", "Btn" or "Edt" leaves
        // the views untouched. An empty array returns at once; with a non-empty array, viewType must
        // not be null.
        for (int i = 0; i < viewId.length; i++) {
            // equals is case-sensitive, so a value such as "tv" matches none of the branches.
            if (viewType.equals("Tv")) {
                TextView tv = findView(viewId[i]);
                FontHelper.getInstance(context).applyTypeface(tv);
            } else if (viewType.equals("Btn")) {
                Button btn = findView(viewId[i]);
                FontHelper.getInstance(context).applyTypeface(btn);
            } else if (viewType.equals("Edt")) {
                EditText edt = findView(viewId[i]);
                FontHelper.getInstance(context).applyTypeface(edt);
            }
        }
        return this;
    }

    /**
     * 设置Drawable和text
     * @param viewId
     * @param text
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
    public ItemViewHolder setTextWithDrawables(int viewId, CharSequence text, Drawable left, Drawable top,
            Drawable right, Drawable bottom) {
        TextView view = findView(viewId);
        view.setText(text);
        // setCompoundDrawables draws each drawable only within bounds already set on it, so a
        // drawable without setBounds shows nothing. A null side stays empty.
        view.setCompoundDrawables(left, top, right, bottom);
        return this;
    }

    /**
     * 0 下划线 1中间线
     * @param viewId
     * @param type
     * @return
     */
    public ItemViewHolder setTextLineStyle(int viewId, int type) {
        TextView view = findView(viewId);
        // setFlags replaces every paint flag instead of adding one. Type 0 leaves only underline,
        // which clears a prior strike-through, and type 1 leaves only strike-through. Any other
        // type keeps the current flags, and anti-aliasing is then added in every case.
        if (type == 0) {
            view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else if (type == 1) {
            view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        view.getPaint().setAntiAlias(true);// 抗锯齿
        return this;
    }

    public ItemViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ItemViewHolder setImageFromResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        // Decodes through BitmapUtil with the application context from AppContext instead of the
        // holder's context, and shows the result as a bitmap.
        view.setImageBitmap(BitmapUtil.loadResource(AppContext.getInstance(), resId));
        return this;
    }

    public ItemViewHolder loadTransformedImage(int viewId, String url, int placeholderResId, int errorResId,
            int cornerRadius, int margin) {
        ImageView view = findView(viewId);
        // A url that StringUtils2.isEmpty rejects starts no request, so the view keeps whatever
        // image it showed before.
        if (!StringUtils2.isEmpty(url)) {
            // The image is center-cropped and then passed to RoundedCornerTransform. margin is
            // read as a color resource id through getColor, so it must name a color.
            // DiskCacheStrategy.ALL caches both the source and the transformed image, and
            // crossFade animates the swap from the placeholder.
            Glide.with(context).load(url).error(errorResId).placeholder(placeholderResId)
                    .transform(new CenterCrop(context), new RoundedCornerTransform(context, cornerRadius, 0.1f, context.getResources().getColor(margin)))
                    // 快速设置不同缓存策略
                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(view);
        }
        return this;
    }

    public ItemViewHolder setBackgroundColor(int viewId, int color) {
        // Works on any View. color is a color int, not a resource id.
        findView(viewId).setBackgroundColor(color);
        return this;
    }

    public ItemViewHolder setBackgroundResource(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ItemViewHolder setBackgroundDrawable(int viewId, Drawable drawable) {
        // View.setBackground exists from API 16, and the annotation marks that level.
        findView(viewId).setBackground(drawable);
        return this;
    }

    public ItemViewHolder setTextColor(int viewId, int color) {
        TextView view = findView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ItemViewHolder setTextColorResource(int viewId, int colorId) {
        TextView view = findView(viewId);
        // colorId is a color resource id resolved to a color int here, unlike setTextColor, which
        // takes the int directly.
        view.setTextColor(context.getResources().getColor(colorId));
        return this;
    }

    public ItemViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ItemViewHolder loadImage(int viewId, String url) {
        ImageView view = findView(viewId);
        if (!StringUtils2.isEmpty(url)) {
            // One fixed drawable fills both fallback arguments. An empty url starts no load.
            ImageLoader.loadImage(context, url, R.drawable.stance_big_icon, R.drawable.stance_big_icon, view);
        }
        return this;
    }

    public ItemViewHolder loadImageWithPlaceholder(int viewId, String url, int errorResId, int placeholderResId) {
        ImageView view = findView(viewId);
        if (!StringUtils2.isEmpty(url)) {
            // Same as loadImage, but the caller chooses both fallback drawables.
            ImageLoader.loadImage(context, url, errorResId, placeholderResId, view);
        }
        return this;
    }

    /**
     * 加载原图
     * @param viewId
     * @param url
     * @param errorResId
     * @param placeholderResId
     * @return
     */
    public ItemViewHolder loadOvalImage(int viewId, String url, int errorResId, final int placeholderResId) {
        final OvalImageView view = findView(viewId);
        // An empty url shows the placeholder at once, but the Glide request below still runs in
        // every case.
        if (StringUtils2.isEmpty(url)) {
            view.setImageResource(placeholderResId);
        }
        // asBitmap makes Glide hand a Bitmap to the target, and SIZE_ORIGINAL decodes at the
        // source size instead of the view's size.
        Glide.with(context).load(url).asBitmap().placeholder(placeholderResId).error(errorResId)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(new BitmapImageViewTarget(view) {
            // Overriding onResourceReady replaces the target's default display, so showBitmap is
            // what puts the image on screen.
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                showBitmap(resource, glideAnimation);
            }

            public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                LogUtils.log("ova_resource", bitmap + "___" + bitmap.getWidth());
                // Each loaded image resizes the view to a 72dp square, converted to pixels for the
                // screen density; at density 2.0 that is 144 px. The existing layout params are
                // changed in place.
                int width = DensityUtil.dipToPx(context, 72.0F);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = width;
                lp.width = width;
                view.setImageBitmap(bitmap);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.invalidate();
            }
        });
        return this;
    }

    public ItemViewHolder loadRoundedImage(int viewId, String url, int errorResId, int placeholderResId, float radius) {
        ImageView view = findView(viewId);
        if (!StringUtils2.isEmpty(url)) {
            // radius goes straight to ImageLoader.loadThumbnail. An empty url starts no load.
            ImageLoader.loadThumbnail(context, url, errorResId, placeholderResId, view, radius);
        }
        return this;
    }

    public ItemViewHolder loadBorderedImage(int viewId, String url, int errorResId, int placeholderResId, float borderWidth, int width, int height) {
        ImageView view = findView(viewId);
        if (!StringUtils2.isEmpty(url)) {
            ImageLoader.loadThumbnail(context, url, errorResId, placeholderResId, view, borderWidth, width, height);
        }
        return this;
    }

    public ItemViewHolder setDrawableImage(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ItemViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ItemViewHolder setAlpha(int viewId, float value) {
        // From API 11 on, View.setAlpha is used. On older devices a zero-length AlphaAnimation
        // with fillAfter keeps the alpha after it ends; this changes only how the view is drawn,
        // not its properties.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(value);
        } else {
            // Pre-honeycomb hack to set Alpha value
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public ItemViewHolder setVisible(int viewId, boolean visible) {
        // false uses GONE, so the hidden view also gives up its layout space.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ItemViewHolder linkifyText(int viewId) {
        // Scans the view's current text for every pattern type in Linkify.ALL. Text set after this
        // call is not linkified, so call it after setText.
        Linkify.addLinks((TextView) findView(viewId), Linkify.ALL);
        return this;
    }

    public ItemViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView view = findView(viewId);
        view.setTypeface(typeface);
        // The OR keeps the existing paint flags and adds subpixel positioning, unlike
        // setTextLineStyle, which replaces them.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    public ItemViewHolder setTypefaceForViews(Typeface typeface, int... viewIds) {
        // An empty viewIds array changes nothing.
        for (int viewId : viewIds) {
            TextView view = findView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public ItemViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = findView(viewId);
        view.setProgress(progress);
        return this;
    }

    public ItemViewHolder setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar view = findView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 100, setting 300 first would store 100 before the max rose to 500.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public ItemViewHolder setMax(int viewId, int max) {
        ProgressBar view = findView(viewId);
        view.setMax(max);
        return this;
    }

    public ItemViewHolder setRating(int viewId, float rating) {
        RatingBar view = findView(viewId);
        view.setRating(rating);
        return this;
    }

    public ItemViewHolder setRatingWithMax(int viewId, float rating, int max) {
        RatingBar view = findView(viewId);
        // Same order as setProgressWithMax, so the rating is not limited by the old max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public ItemViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    public ItemViewHolder setTagAndClickListener(int viewId, Object tag, View.OnClickListener listener) {
        // The tag lets one shared listener tell which row's item was tapped, as ShareClassAdapter
        // does.
        View view = findView(viewId);
        view.setTag(tag);
        view.setOnClickListener(listener);
        return this;
    }

    public ItemViewHolder setListTagAndClickListener(int viewId, List<Object> tag, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setTag(tag);
        view.setOnClickListener(listener);
        return this;
    }

    public ItemViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        findView(viewId).setOnTouchListener(listener);
        return this;
    }

    public ItemViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        findView(viewId).setOnLongClickListener(listener);
        return this;
    }

    public ItemViewHolder setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        // The view must be an AdapterView such as a ListView. Any other type fails with
        // ClassCastException at this assignment.
        AdapterView view = findView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    public ItemViewHolder setOnItemLongClickListener(int viewId, AdapterView.OnItemLongClickListener listener) {
        AdapterView view = findView(viewId);
        view.setOnItemLongClickListener(listener);
        return this;
    }

    public ItemViewHolder setOnItemSelectedListener(int viewId, AdapterView.OnItemSelectedListener listener) {
        AdapterView view = findView(viewId);
        view.setOnItemSelectedListener(listener);
        return this;
    }

    public ItemViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = findView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    public ItemViewHolder setViewTag(int viewId, Object object) {
        findView(viewId).setTag(object);
        return this;
    }

    /**
     * 设置多个tag会使用到
     * @param viewId
     * @param key
     * @param tag
     * @return
     */
    public ItemViewHolder setKeyedTag(int viewId, int key, Object tag) {
        // View.setTag(int, Object) needs key to be a resource id declared by the app, and other
        // keys throw IllegalArgumentException. Keyed tags let one view hold several values at
        // once.
        findView(viewId).setTag(key, tag);
        return this;
    }

    public ItemViewHolder setChecked(int viewId, boolean checked) {
        View view = findView(viewId);
        // A view that is neither a CompoundButton nor a CheckedTextView is left unchanged, with no
        // error.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(checked);
        }
        return this;
    }

    public ItemViewHolder setAdapter(int viewId, Adapter adapter) {
        AdapterView view = findView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // Returns the cached view if there is one; otherwise it searches rootView and caches the
        // result. A missing id caches null, so that id is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong type shows up as ClassCastException where
        // the caller assigns the result.
        return (T)view;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    // The adapters also call these by the names below.

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public ItemViewHolder setImageUrl(int viewId, String url, int errorResId, int placeholderResId) {
        return loadImageWithPlaceholder(viewId, url, errorResId, placeholderResId);
    }

    public ItemViewHolder setImageUrl(int viewId, String url, int errorResId, int placeholderResId, float borderWidth, int width, int height) {
        return loadBorderedImage(viewId, url, errorResId, placeholderResId, borderWidth, width, height);
    }
}
