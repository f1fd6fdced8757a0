/*
 * Lists photo buckets and hands the tapped one back to ImageGridActivity. onCreate takes the
 * buckets from ImageGridActivity.instance and decodes the shared placeholder bitmap before
 * building a BucketAdapter over them. Tapping a bucket writes its imageList straight into the grid
 * activity and returns result 1016 with the bucket name, which ImageGridActivity passes to
 * loadFromIntent. The cancel text and the back key just finish.
 */
package com.ixnolia.app.weeklycomment.selectphoto;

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

import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.R;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.base.BaseAppCompatActivity;

import java.util.List;

public class SelectPhotoActivity extends BaseAppCompatActivity implements View.OnClickListener {

	public static final String IMAGE_LIST_KEY_2 = "imagelist";

	Toolbar toolbar;
	ImageView leftImage;
	TextView titleView;
	TextView cancelView;
	ImageView rightImage;
	GridView gridView;

	BucketAdapter adapter;
	List<ImageBucket> buckets;
	private RelativeLayout rootLayout;

	/**
	 * Static and shared with BitmapCache, which shows it when a thumbnail and its fallback both
	 * fail to load; it stays null until this activity's onCreate has run.
	 */
	public static Bitmap placeholderBitmap;

    public static final String BUCKET_LIST_KEY = "imagelist";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_bucket);
		StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
		StatusBarUtil.setStatusBar(this, true, -3355444, true);
        loadPlaceholder();
        initGrid();
    }

    /**
     * When no ImageGridActivity is alive, buckets stays null and the adapter is built over null.
     */
    private void loadPlaceholder() {
    	if (ImageGridActivity.instance != null)
    		buckets = ImageGridActivity.instance.buckets;
    	placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
    }

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		rootLayout = (RelativeLayout) findViewById(R.id.rlayout);
		leftImage = (ImageView) findViewById(R.id.toolbar_left_img);
		titleView = (TextView) findViewById(R.id.toolbar_title_tv);
		cancelView = (TextView) findViewById(R.id.toolbar_right_tv);
		rightImage = (ImageView) findViewById(R.id.toolbar_right_img);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null){
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}

		leftImage.setVisibility(View.GONE);
		cancelView.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);

		cancelView.setOnClickListener(this);

		titleView.setText("相册");
		cancelView.setText(getResources().getString(R.string.cancel_text));
		cancelView.setTextColor(Color.parseColor("#333333"));
	}

	private void initTextViews() {
		TextView[] tvList = new TextView[] { titleView,cancelView};
		for (int i = 0; i < tvList.length; i++) {
			FontHelper.getInstance(this).applyTypeface(tvList[i]);
		}
	}

    private void initGrid() {
		// initToolbar must run first, because initTextViews and the cancel handler use the views
		// it looks up.
		initToolbar();
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new BucketAdapter(this, buckets);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                Intent intent = new Intent(SelectPhotoActivity.this, ImageGridActivity.class);
				if (ImageGridActivity.instance != null)
					ImageGridActivity.instance.imageList = buckets.get(position).imageList;
                intent.putExtra("bucketName", buckets.get(position).bucketName);
				// Result 1016 is returned only when camera permissions are held; otherwise the
				// permissions are requested and the activity finishes without that result, so the
				// grid does not reload.
				if (PermissionManager.getInstance(SelectPhotoActivity.this).hasPermissions(PermissionManager.cameraPermissions)){ 
					SelectPhotoActivity.this.setResult(1016, intent);
				}else {
					PermissionManager.getInstance(SelectPhotoActivity.this).requestPermissions(PermissionManager.cameraPermissions);
				}
                SelectPhotoActivity.this.finish();
            }
        });
		initTextViews();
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
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.toolbar_right_tv:
				this.finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
