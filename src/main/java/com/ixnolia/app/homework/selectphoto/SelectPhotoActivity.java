/*
 * Lets the user choose an album, then returns it to ImageGridActivity, which opens this screen
 * with request code 1016. The album list is read from ImageGridActivity.instance, so that activity
 * must still be alive; BucketAdapter then shows the albums in a grid. Tapping an album writes its
 * image list straight into the grid activity's imageList and finishes with result code 1016 and
 * the album name. onCreate also decodes the static placeholderBitmap, which BitmapCache uses for
 * images that fail to decode.
 */
package com.ixnolia.app.homework.selectphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ixnolia.app.R;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.base.BaseAppCompatActivity;

import java.util.List;

/**
 * *************************************************************************
 * description:选择照片界面
 * *************************************************************************
 */
public class SelectPhotoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Key
     */
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    public static final String EXTRA_LIST_KEY = "imagelist";
    /**
     * Toolbar
     */
    Toolbar toolbar;
    /**
     * 右显示的textview
     */
    TextView rightText;
    /**
     * 标题
     */
    TextView titleText;
    /**
     * 左显示的图片
     */
    ImageView leftImage;
    /**
     * 右显示的图片
     */
    ImageView rightImage;
    /**
     * GridView
     */
    GridView gridView;
    /**
     * 相册列表
     */
    List<ImageBucket> buckets;
    /**
     * RelativeLayout
     */
    private RelativeLayout rootLayout;
    /**
     * 占位图
     */
    public static Bitmap placeholderBitmap;

    BucketAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_bucket);
        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white))
                .apply();
        StatusBarUtil.setStatusBar(this,true,Color.LTGRAY,true);
        // Runs before initGridView because the adapter is built from buckets.
        loadBuckets();
        initGridView();
    }

    private void loadBuckets() {
        if (ImageGridActivity.instance != null) {
            // This is the same list ImageGridActivity built, so index 0 is its merged "all
            // pictures" bucket.
            buckets = ImageGridActivity.instance.buckets;
        }
        // Kept in a static field for BitmapCache. Until this screen has been created it is null,
        // and failed decodes are then not cached.
        placeholderBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_addpic_unfocused);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.rlayout);
        leftImage = findViewById(R.id.toolbar_left_img);
        titleText = findViewById(R.id.toolbar_title_tv);
        rightText = findViewById(R.id.toolbar_right_tv);
        rightImage = findViewById(R.id.toolbar_right_img);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        leftImage.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        titleText.setText("相册");
        rightText.setText(getResources().getString(R.string.cancel_text));
        rightText.setTextColor(Color.parseColor("#333333"));
    }

    private void applyFonts() {
        TextView[] textViews = {titleText, rightText};
        for (TextView textView : textViews) {
            FontHelper.getInstance(this).applyTypeface(textView);
        }
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        // The toolbar views are looked up first, so applyFonts at the end of this method finds
        // them set.
        initToolbar();
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new BucketAdapter(this, buckets);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectPhotoActivity.this, ImageGridActivity.class);
                if (ImageGridActivity.instance != null) {
                    // The album's list is handed over by reference through the static instance;
                    // the intent only carries the album name for the label.
                    ImageGridActivity.instance.imageList = buckets.get(position).imageList;
                }
                intent.putExtra("bucketName", (buckets.get(position)).bucketName);
                // Result code 1016 matches the check in ImageGridActivity.onActivityResult, which
                // then rebinds the grid to this list.
                SelectPhotoActivity.this.setResult(1016, intent);
                SelectPhotoActivity.this.finish();
            }
        });
        applyFonts();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_right_tv) {
            // Cancel finishes without setting a result, so the grid keeps its current album.
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back behaves like Cancel and consumes the key.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
