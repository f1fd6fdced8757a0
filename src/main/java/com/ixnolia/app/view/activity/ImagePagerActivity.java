/*
 * Full-screen image viewer whose layout is built in code: a black FrameLayout holding a ViewPager
 * over the url list, with a text indicator along the top. Callers use start, which packs the urls,
 * start position, thumbnail size, save flag and title into the intent; onCreate reads them back
 * and clamps a bad position to the first page. ImagePagerAdapter builds one page per url, sizing
 * the image from the thumbnail until Glide delivers the picture, then letting it fill the page.
 * The page-change listener and onCreate both call showIndicator, so the indicator tracks the page
 * shown.
 */
package com.ixnolia.app.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnolia.app.R;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.util.MediaSaver;
import com.ixnolia.app.view.base.BaseAppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a list of image urls, opened at one of them. The title and "n/total" are
 * shown on top; a tap closes the pager. When saving is allowed a long press offers to save the
 * image shown. An ImageSize gives the size of the tapped thumbnail, used for the image until the
 * full picture has loaded.
 */
public class ImagePagerActivity extends BaseAppCompatActivity {

    /**
     * Intent extra keys written by start and read in onCreate.
     */
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_IMAGESIZE = "imagesize";
    public static final String INTENT_SAVE = "canSave";
    public static final String INTENT_TITLE = "title";

    /**
     * Width and height of the thumbnail the pager was opened from, in pixels.
     */
    public static class ImageSize implements Serializable {
        /**
         * Set only by the constructor and read through the getters; a non-positive width or height
         * makes the pager ignore the size.
         */
        private int width;
        private int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Starts empty, so without the urls extra the pager has no pages and the indicator reads
     * "1/0".
     */
    private List<String> imgUrls = new ArrayList<>();
    private ImageSize imageSize;
    private boolean canSave;
    private String title;
    private TextView indicatorView;
    private MediaSaver mediaSaver;

    public static void start(Context context, List<String> imgUrls, int position, ImageSize imageSize,
                             boolean canSave, String title) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // The list is copied into an ArrayList because putStringArrayListExtra takes only that
        // type.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_IMAGESIZE, imageSize);
        intent.putExtra(INTENT_SAVE, canSave);
        intent.putExtra(INTENT_TITLE, title);
        // A context that is not an activity, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start, under another name.
     */
    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position,
                                               ImageSize imageSize, boolean canSave, String title) {
        start(context, imgUrls, position, imageSize, canSave, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        if (urls != null) {
            imgUrls = urls;
        }
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        imageSize = (ImageSize) getIntent().getSerializableExtra(INTENT_IMAGESIZE);
        canSave = getIntent().getBooleanExtra(INTENT_SAVE, false);
        title = getIntent().getStringExtra(INTENT_TITLE);
        // An out-of-range position falls back to the first image: position 5 with 3 urls opens
        // page 0 and shows "1/3".
        if (position < 0 || position >= imgUrls.size()) {
            position = 0;
        }
        mediaSaver = new MediaSaver();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorView = new TextView(this);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setTextSize(16);
        indicatorView.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels: at density 3.0 the padding is 36 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        indicatorView.setPadding(padding, padding, padding, padding);
        FontHelper.getInstance(this).applyTypeface(indicatorView);
        root.addView(indicatorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
        setTitleName(title);

        viewPager.setAdapter(new ImagePagerAdapter());
        // The indicator follows each page change, swipe or programmatic.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        viewPager.setCurrentItem(position);
        // Called directly because moving to page 0, already the pager's current item, does not
        // fire onPageSelected.
        showIndicator(position);
        ActivityStack.getInstance().push(this);
    }

    private void showIndicator(int position) {
        // Pages count from 1: position 1 of 4 gives "2/4", and with the title "Homework" it
        // becomes "Homework  2/4".
        String text = (position + 1) + "/" + imgUrls.size();
        if (title != null && title.length() > 0) {
            text = title + "  " + text;
        }
        indicatorView.setText(text);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object returned by instantiateItem is its own view, so identity matches
            // them.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final String url = imgUrls.get(position);
            FrameLayout page = new FrameLayout(ImagePagerActivity.this);
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams params;
            // The thumbnail size is used only when both sides are positive and is centred;
            // otherwise the image fills the page from the start.
            if (imageSize != null && imageSize.getWidth() > 0 && imageSize.getHeight() > 0) {
                params = new FrameLayout.LayoutParams(imageSize.getWidth(), imageSize.getHeight(), Gravity.CENTER);
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            }
            page.addView(imageView, params);
            container.addView(page);

            final ImageView loadingView = imageView;
            // The same drawable serves as placeholder and error image; DiskCacheStrategy.SOURCE
            // caches the downloaded source data rather than resized results.
            Glide.with(ImagePagerActivity.this).load(url)
                    .placeholder(R.drawable.pic_seat_square_icon)
                    .error(R.drawable.pic_seat_square_icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            // Returning false lets Glide go on and show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            // The full picture fills the page once it is there.
                            loadingView.setLayoutParams(new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                                    Gravity.CENTER));
                            // Returning false lets Glide still set the picture into the view after
                            // the size change.
                            return false;
                        }
                    })
                    .into(imageView);

            // A tap on the image closes the whole viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if (canSave) {
                // Present only when saving was allowed; returning true consumes the long press so
                // the tap handler does not also close the viewer.
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        DialogFactory.showSaveImageDialog(ImagePagerActivity.this, url, mediaSaver);
                        return true;
                    }
                });
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page that instantiateItem added, so the pager keeps only the pages near
            // the current one.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the push in onCreate.
        ActivityStack.getInstance().finishIfFinishing(this);
    }
}
