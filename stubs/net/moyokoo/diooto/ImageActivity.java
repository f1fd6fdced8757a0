// Stand-in for net.moyokoo.diooto.ImageActivity (the fork of Diooto the app was built with; no artifact of it is
// served). The full-screen viewer: one page per image, swiped with a ViewPager; each page's image is loaded by the
// caller's listener (or shown directly), a tap closes it. h holds the open viewer for the callers' dialogs.
package net.moyokoo.diooto;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import me.panpf.sketch.SketchImageView;
import net.moyokoo.diooto.config.DiootoConfig;

import java.lang.ref.WeakReference;

public class ImageActivity extends Activity {

    static final String EXTRA_CONFIG = "diooto_config";

    /** The viewer now open (cleared when it closes). */
    public static WeakReference<ImageActivity> h = new WeakReference<>(null);

    static Diooto.OnLoadPhotoBeforeShowBigImageListener loadListener;

    private DiootoConfig config;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h = new WeakReference<>(this);
        config = getIntent().getParcelableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = new DiootoConfig();
        }
        if (config.immersive) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        root.addView(pager);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setVisibility(config.indicatorVisibility);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indicator, params);
        setContentView(root);

        int position = Math.max(0, Math.min(config.position, config.images.size() - 1));
        pager.setCurrentItem(position, false);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        indicator.setText((position + 1) + "/" + config.images.size());
    }

    @Override
    protected void onDestroy() {
        if (h.get() == this) {
            h = new WeakReference<>(null);
        }
        super.onDestroy();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return config.images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SketchImageView imageView = new SketchImageView(ImageActivity.this);
            imageView.setOnClickListener(v -> finish());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String url = config.images.get(position).getUrl();
            if (loadListener != null) {
                loadListener.loadView(imageView, position, url);
            } else {
                imageView.displayImage(url);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
