/*
 * Shows device photos in a grid for picking several images or taking a new one, and hands the
 * chosen paths back through the shared SelectPhotoState.selectedPaths list rather than through
 * result extras. The first loadFromIntent scans storage with ImageScanner and builds a combined
 * bucket at index 0, which ImageGridAdapter displays. Tapping the bucket name opens
 * SelectPhotoActivity, which writes the chosen bucket's list into instance.imageList and returns
 * 1016 so loadFromIntent shows it. Completing, capturing or cropping fills the shared list, sets a
 * result code picked by callerType and finishes; capturedPath is saved across recreation so camera
 * and crop results still find their file.
 */
package com.ixnolia.app.weeklycomment.selectphoto;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.BLPublishTweetActivity;
import com.ixnolia.app.view.activity.HomeWorkActivity;
import com.ixnolia.app.view.activity.PublishFleaMarketActivity;
import com.ixnolia.app.view.activity.PublishHomeWorkActivity;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.weeklycomment.activity.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageGridActivity extends BaseAppCompatActivity implements View.OnClickListener
{
	public static final String IMAGE_LIST_KEY = "imagelist";

	Toolbar toolbar;
	ImageView toolbarLeftImage;
	TextView titleView;
	TextView rightTextView;
	ImageView rightImageView;
	TextView bucketNameView;
	GridView gridView;

	ImageGridAdapter adapter;

	List<ImageBucket> buckets;
	public List<ImageItem> imageList;
	ImageScanner imageScanner;

	/**
	 * Static handle to the live activity, set in onCreate and cleared in onDestroy;
	 * SelectPhotoActivity reads buckets from it and writes imageList into it, and cropImage and
	 * onActivityResult use it as a Context.
	 */
	public static ImageGridActivity instance;
	
	private static final int REQUEST_CAPTURE_CODE = 0x100;
	private RelativeLayout rootLayout;
	
	/**
	 * Mirrors the count reported by the adapter's selection listener; the complete button does
	 * nothing while it is zero or below.
	 */
	private int selectedCount = 0;

	/**
	 * Selection cap from the "totalLimitCount" extra, defaulting to 8; the complete handler treats
	 * -1 as no cap.
	 */
	public int maxCount = 0;
	public boolean cropEnabled = false;
	public boolean showCamera = false;

	/**
	 * From the "photoParent" extra; when finishing, "publish_homework" sets result 11,
	 * "send_homework" 20, "publish_tweet" 12 and "publish_flea" 10001, while "publish_letter"
	 * starts MainActivity instead of setting a result.
	 */
	public String callerType;
	
	/**
	 * Passed to ImageGridAdapter; a message with what 0 shows a toast naming maxCount as the
	 * limit.
	 */
	Handler limitHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				AppContext.showToast("您最多只能选择" + maxCount + "张图片", 400);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restoring capturedPath lets a camera or crop result that arrives after the activity was
		// recreated still add the right file.
		if (savedInstanceState != null) {
			capturedPath = savedInstanceState.getString("capturedPath", "");
		}
		setContentView(R.layout.activity_photo_grid);
		StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
		StatusBarUtil.setStatusBar(this, true, -3355444, true);
		instance = this;
		// Marks a caller result as still owed; the complete handler builds a result only while
		// this is true and clears it afterwards.
		SelectPhotoState.resultPending = true;

		callerType = getIntent().getStringExtra("photoParent");
		maxCount = getIntent().getIntExtra("totalLimitCount", 8);
		cropEnabled = getIntent().getBooleanExtra("isCropPhoto", false);
		showCamera = getIntent().getBooleanExtra("isShowCamera", false);

		initToolbar();
		rootLayout = (RelativeLayout) findViewById(R.id.rlayout);
		bucketNameView = (TextView) findViewById(R.id.selected_pic_path_tv);
		toolbarLeftImage = (ImageView) findViewById(R.id.toolbar_left_img);
		toolbarLeftImage.setOnClickListener(this);
		bucketNameView.setOnClickListener(this);
		// loadFromIntent must run before initGrid, because initGrid reads imageList and builds the
		// adapter from it; on this first call imageList is null, so the scanning branch fills it.
		loadFromIntent(this.getIntent());
		initGrid();
		initTextViews();
	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarLeftImage = (ImageView) findViewById(R.id.toolbar_left_img);
		titleView = (TextView) findViewById(R.id.toolbar_title_tv);
		rightTextView = (TextView) findViewById(R.id.toolbar_right_tv);
		rightImageView = (ImageView) findViewById(R.id.toolbar_right_img);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null){
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}

		toolbarLeftImage.setVisibility(View.VISIBLE);
		rightTextView.setVisibility(View.VISIBLE);
		rightImageView.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);

		toolbarLeftImage.setOnClickListener(this);
		rightTextView.setOnClickListener(this);

		titleView.setText("相册");
		rightTextView.setText(getResources().getString(R.string.complete_text));
		rightTextView.setTextColor(Color.parseColor("#333333"));
	}

	private void initTextViews() {
		TextView[] tvList = new TextView[] { titleView, bucketNameView,rightTextView};
		for (int i = 0; i < tvList.length; i++) {
			FontHelper.getInstance(this).applyTypeface(tvList[i]);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void loadFromIntent(Intent intent) {
		SelectPhotoState.selectedPaths.clear();
		SelectPhotoState.currentIndex = 0;
		if (imageList != null && imageList.size() > 0)
		{
			selectedCount = 0;
			rightTextView.setText(getResources().getString(R.string.complete_text));
			rightTextView.setTextColor(Color.parseColor("#333333"));
			String bucketName = intent.getStringExtra("bucketName");
			bucketNameView.setText(bucketName);
			if (imageList.size() == 0){
				ImageItem imageItem = new ImageItem();
				imageItem.imageId = "-100";
				imageItem.imagePath = "-100";
				imageItem.thumbnailPath = "-100";
				imageItem.isSelected = false;
				imageList.add(imageItem);
			}
			adapter.setItems(imageList);
		}else{
			imageScanner = ImageScanner.newInstance();
			imageScanner.init(getApplicationContext());
			buckets = imageScanner.scanImages(true);
			if (buckets != null)
			{
				ImageBucket bkt = new ImageBucket();
				bkt.imageList = new ArrayList<>();
				for (int j = 0; j < buckets.size(); ++j)
				{
					List<ImageItem> tmpList = buckets.get(j).imageList;
					int sz = tmpList.size();
					// With showCamera set and a first bucket of 3 images, sz becomes 4: i = 0 adds
					// the "-100" item and i = 1..3 copy tmpList entries 0..2.
					if (showCamera && j == 0) {
						sz++;
					}

					for (int i = 0; i < sz; ++i)
					{
						ImageItem item = new ImageItem();
						if (showCamera && j == 0 && i == 0) {
							item.imageId = "-100";
							item.imagePath = "-100";
							item.thumbnailPath = "-100";
							item.isSelected = false;
							bkt.imageList.add(item);
						} else {
							// count grows for every copied entry, including those dropped just
							// below because their file no longer exists.
							bkt.count++;
							int idx = (showCamera && j == 0) ? i-1 : i;
							item.imageId = tmpList.get(idx).imageId;
							item.imagePath = tmpList.get(idx).imagePath;
							item.thumbnailPath = tmpList.get(idx).thumbnailPath;
							item.isSelected = tmpList.get(idx).isSelected;
							File file = new File(item.imagePath);
							// Entries whose image file is gone are left out and only logged.
							if (file.exists()) {
								bkt.imageList.add(item);
							} else {
								LogUtils.log("文件夹不存在", " 文件夹不存在 ");
							}
						}
					}
				}
				bkt.bucketName = "所有图片";
				// Inserting at index 0 makes the combined bucket the first one SelectPhotoActivity
				// lists, and it becomes the default imageList.
				buckets.add(0, bkt);
				imageList = buckets.get(0).imageList;
				bucketNameView.setText(buckets.get(0).bucketName);
			}
		}
	}

	private void initGrid() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// An empty list gets one "-100" item so the grid always has a cell.
		if (imageList.size() == 0){
			ImageItem imageItem = new ImageItem();
			imageItem.imageId = "-100";
			imageItem.imagePath = "-100";
			imageItem.thumbnailPath = "-100";
			imageItem.isSelected = false;
			imageList.add(imageItem);
		}
		adapter = new ImageGridAdapter(this, imageList,limitHandler);
		gridView.setAdapter(adapter);
		// Keeps the complete button in step with the adapter: 3 selected with maxCount 8 shows the
		// complete text followed by "(3/8)", and 0 shows the plain text.
		adapter.setOnSelectionChangeListener(new ImageGridAdapter.OnSelectionChangeListener() {
			@Override
			public void onSelectionChanged(int count) {
				selectedCount = count;

				if (selectedCount > 0) {
					rightTextView.setText(getResources().getString(R.string.complete_text) + "(" + selectedCount + "/" + maxCount + ")");
					rightTextView.setTextColor(Color.parseColor("#333333"));
				} else {
					rightTextView.setText(getResources().getString(R.string.complete_text));
					rightTextView.setTextColor(Color.parseColor("#333333"));
				}
			}
		});


		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadFromIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		// Clearing the static instance stops SelectPhotoActivity from reaching into a finished
		// activity; the adapter's held items are emptied and the scanner is released.
		adapter.holder.items.clear();
		imageScanner.release();
		imageScanner = null;
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbar_left_img:
				// The back arrow discards both the shared and the adapter selections, so the
				// caller finds no paths.
				SelectPhotoState.selectedPaths.clear();
				adapter.selectedPaths.clear();
				ImageGridActivity.this.finish();
				break;
			case R.id.selected_pic_path_tv:
				// Opens the bucket list; its answer comes back with request and result code 1016,
				// handled at the top of onActivityResult.
				Intent intent = new Intent(ImageGridActivity.this,SelectPhotoActivity.class);
				ImageGridActivity.this.startActivityForResult(intent, 1016);
				break;
			case R.id.toolbar_right_tv:
				if (selectedCount <= 0) {
					break;
				}
				List<String> list = new ArrayList<>();
				@SuppressWarnings("unchecked")
				ArrayList<String> adpPaths = adapter.selectedPaths;
				// Copies adapter selections in order; with maxCount 2 and three selected paths,
				// only the first two reach the shared list.
				for (int i = 0; i < adpPaths.size(); i++)
				{
					if (maxCount != -1){
						if (SelectPhotoState.selectedPaths.size()<maxCount){
							SelectPhotoState.selectedPaths.add(adpPaths.get(i));
						}
					}else {
						SelectPhotoState.selectedPaths.add(adpPaths.get(i));
					}
				}
				if (SelectPhotoState.resultPending)
				{
					intent = new Intent();

					// When callerType is null or matches none of these values, no result is set
					// before finishing.
					if (callerType != null){
						if (callerType.equals("publish_letter")){
							intent.setClass(ImageGridActivity.this,MainActivity.class);
							startActivity(intent);
						}else if (callerType.equals("publish_homework")){
							intent.setClass(ImageGridActivity.this,PublishHomeWorkActivity.class);
							setResult(11,intent);
						}else if (callerType.equals("send_homework")){
							intent.setClass(ImageGridActivity.this,HomeWorkActivity.class);
							setResult(20,intent);
						}else if (callerType.equals("publish_tweet")){
							intent.setClass(ImageGridActivity.this,BLPublishTweetActivity.class);
							setResult(12,intent);
						}else if (callerType.equals("publish_flea")){
							intent.setClass(ImageGridActivity.this,PublishFleaMarketActivity.class);
							setResult(10001,intent);
						}
					}

					SelectPhotoState.resultPending = false; 
				}
				this.finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears selections like the back arrow, then finishes and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SelectPhotoState.selectedPaths.clear();
			adapter.selectedPaths.clear();
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Writes the photo to a millisecond-timestamped .png under AppContext's dcimPath and records
	 * it in capturedPath. From API 24 (N) the file is shared as a FileProvider content URI with
	 * authority "<package>.fileProvider", and before that as a file URI. Request code 1 chains the
	 * result into cropImage when cropping is enabled; otherwise REQUEST_CAPTURE_CODE (0x100, 256)
	 * adds the photo directly.
	 */
	public void openCamera() {
		SelectPhotoState.selectedPaths.clear();
		SelectPhotoState.currentIndex = 0;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);  
		StringBuffer keyName = new StringBuffer();
		keyName.append(CameraConfig.cameraTag);
		File file = new File(AppContext.getInstance().dcimPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File out = new File(file, String.valueOf(System.currentTimeMillis()) + ".png");
		capturedPath = out.getPath();
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", out);
		} else {
			uri = Uri.fromFile(out);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		if (cropEnabled) {
			startActivityForResult(intent, 1);
		} else {
			startActivityForResult(intent, REQUEST_CAPTURE_CODE);
		}
	}
	
	/**
	 * Path of the latest camera output; createCropOutputUri replaces it with the crop file's path,
	 * so request code 0 adds the cropped image rather than the original.
	 */
	private String capturedPath = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capturedPath", capturedPath);
	}

	/**
	 * Records a capture path supplied from outside and, when cropping is enabled, starts cropping
	 * it at once.
	 */
	public void onCapturePath(String path) {
		SelectPhotoState.selectedPaths.clear();
		SelectPhotoState.currentIndex = 0;
		capturedPath = new File(path).getPath();
		if (cropEnabled) {
			cropImage(capturedPath);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogUtils.log("requestCode", " ############# " + requestCode);
		LogUtils.log("resultCode", " ############# " + resultCode);

		// The 1016 pair from SelectPhotoActivity must be handled before the RESULT_OK check, since
		// 1016 is not RESULT_OK and would otherwise be dropped.
		if (requestCode == 1016 && resultCode == 1016) {
			if (data != null) {
				loadFromIntent(data);
				return;
			}
		}

		// Any other result that is not RESULT_OK is ignored, leaving capturedPath and the shared
		// selection unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Intent intent = new Intent();
		switch (requestCode) {
		case 0: // 处理裁剪好的图片
			// capturedPath here is the crop output path set by createCropOutputUri.
			SelectPhotoState.selectedPaths.add(capturedPath);
			if (callerType != null) {

				if (callerType.equals("publish_letter")) {
					intent.setClass(ImageGridActivity.this, MainActivity.class);
					startActivity(intent);
				} else if (callerType.equals("publish_homework")) {
					intent.setClass(ImageGridActivity.this, PublishHomeWorkActivity.class);
					setResult(11, intent);
				} else if (callerType.equals("send_homework")) {
					intent.setClass(ImageGridActivity.this, HomeWorkActivity.class);
					setResult(20, intent);
				} else if (callerType.equals("publish_tweet")) {
					intent.setClass(ImageGridActivity.this, BLPublishTweetActivity.class);
					setResult(12, intent);
				}else if (callerType.equals("publish_flea")) {
					intent.setClass(ImageGridActivity.this, PublishFleaMarketActivity.class);
					setResult(10001, intent);
				} 
			}
			finish();
			break;

		case 1: // 拍照之后启动Crop Image
			cropImage(capturedPath);
			break;

		case REQUEST_CAPTURE_CODE:
			SelectPhotoState.selectedPaths.add(capturedPath);
			if (callerType != null) {
				if (callerType.equals("publish_letter")) {
					intent.setClass(ImageGridActivity.this, MainActivity.class);
					startActivity(intent);
				} else if (callerType.equals("publish_homework")) {
					intent.setClass(ImageGridActivity.this, PublishHomeWorkActivity.class);
					setResult(11, intent);
				} else if (callerType.equals("send_homework")) {
					intent.setClass(ImageGridActivity.this, HomeWorkActivity.class);
					setResult(20, intent);
				} else if (callerType.equals("publish_tweet")) {
					intent.setClass(ImageGridActivity.this, BLPublishTweetActivity.class);
					setResult(12, intent);
				}else if (callerType.equals("publish_flea")) {
					intent.setClass(ImageGridActivity.this, PublishFleaMarketActivity.class);
					setResult(10001, intent);
				}
			}
			// Tells the media scanner about the new file so later media queries can find it.
			FileUtils2.notifyMediaScanner(ImageGridActivity.instance,capturedPath);
			this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the system crop action for the image, granting URI read and write from N onward, and
	 * asks for an 800x430 output at a 24:13 aspect (about 1.85:1 both ways). The result returns
	 * with request code 0. If createCropOutputUri gives null because external storage is not
	 * mounted, no crop is started.
	 */
	private void cropImage(String path) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri uri = null; 
		File f = new File(path);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(instance, getApplicationContext().getPackageName() + ".fileProvider", f);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(f);
		}
		intent.setDataAndType(uri, "image/*");
		Uri output = createCropOutputUri(uri);
		if (output == null) {
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// The output URI also goes into ClipData, so the URI grant flags added above apply to it
		// as well.
		intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 24);
		intent.putExtra("aspectY", 13);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 430);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Builds the crop file as cropPath + prefix + yyyyMMddHHmmss timestamp + the source's
	 * extension, so a .jpg source gives a .jpg crop and a source without an extension gives .png.
	 * cropPath is joined without a separator, so it must end with one. Stores the new path in
	 * capturedPath as a side effect and returns null, after a toast, when external storage is not
	 * mounted.
	 */
	private Uri createCropOutputUri(Uri outputUri)
	{
		String cropPath=AppContext.getInstance().cropPath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File dirFile=new File(cropPath);
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			Uri uri = null;
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String path = BitmapUtil.getPathFromUri(outputUri);
			// If the single-argument lookup finds no path, the lookup that takes the activity as
			// context is tried.
			if(StringUtils2.isEmpty(path)){
				path = BitmapUtil.getPathFromUri(instance,outputUri);
			}
			String ext = FileUtils2.getExtension(path);
			if (StringUtils2.isEmpty(ext)){
				ext = "png";
			}
			String cropName = "blyx_crop_" + timeStamp + "." + ext;
			String cropPath_ = cropPath + cropName;
			File cropFile = new File(cropPath_);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", cropFile);
			} else {
				uri = Uri.fromFile(cropFile);
			}
			capturedPath = cropPath_; 
			return uri;
		}
		else
		{
			AppContext.showToast("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
	}

}
