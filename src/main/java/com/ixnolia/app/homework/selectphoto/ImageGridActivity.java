/*
 * Shows a photo grid from which the user picks up to totalLimit images, or takes a camera photo
 * and optionally crops it, and hands the chosen paths back through the static
 * PhotoPicker.selectedPaths. On first creation loadImages scans every album with AlbumHelper and
 * merges all images into an "all pictures" bucket at index 0, which initGridView then binds to an
 * ImageGridAdapter. Choosing another album goes through SelectPhotoActivity (request 1016): that
 * screen writes the album's list into this activity's imageList via the static instance, and
 * onActivityResult reloads the adapter with it. Finishing, by the complete button or a camera/crop
 * result, routes by photoParent either to a result code or to starting MainActivity. capturedPath
 * carries the camera or crop file across the external activities and is saved across recreation.
 */
package com.ixnolia.app.homework.selectphoto;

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

import com.garvafen.basemoudle.PermissionManager;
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

/**
 * *************************************************************************
 * description:图片选择的Activity
 * *************************************************************************
 */
public class ImageGridActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    /**
     * 已选择的图片个数
     */
    private int selectedCount = 0;
    /**
     * 已选择图片最大个数
     */
    public int totalLimit = 0;
    /**
     * 获取对象的一个集合
     */
    List<ImageBucket> buckets;
    /**
     * 图片列表
     */
    public List<ImageItem> imageList;
    /**
     * 获取Gridview
     */
    GridView gridView;
    /**
     * 获取Toolbar
     */
    Toolbar toolbar;
    /**
     * 获取image
     */
    ImageView toolbarLeftImage;
    /**
     * 获取textview
     */
    TextView selectedPathText;
    /**
     * 获取textview
     */
    TextView rightText;
    /**
     * 获取textview
     */
    TextView titleText;
    /**
     * 获取image
     */
    ImageView rightImage;
    ImageGridAdapter adapter;
    /**
     * 获取AlbumHelper
     */
    AlbumHelper albumHelper;
    /**
     * Camera shots without cropping use this code. Camera shots that need cropping use 1, crop
     * results come back as 0, and the album chooser uses 1016.
     */
    private static final int REQUEST_CODE_CAMERA = 256;
    /**
     * 来源页面标识
     */
    public String photoParent;
    /**
     * Set by openCamera, by setCapturedPath and by createCropOutputUri, so after a crop it names
     * the cropped output rather than the original shot.
     */
    private String capturedPath = "";
    /**
     * 是否需要剪裁
     */
    public boolean cropPhoto = false;
    /**
     * 是否展示这个照相机
     */
    public boolean showCamera = false;



    /**
     * Set in onCreate and cleared in onDestroy. SelectPhotoActivity reads its buckets and replaces
     * its imageList through this reference. openCamera also uses it as the Context for
     * PermissionManager and FileProvider.
     */
    public static ImageGridActivity instance;
    /**
     * Passed to the adapter; message 0 shows a toast naming the selection limit.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message mesage) {
            switch (mesage.what) {
                case 0:
                    AppContext.showToast("您最多只能选择" + totalLimit + "张图片", 400);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // capturedPath is restored first, because a camera or crop result can arrive at a freshly
        // recreated instance.
        if (savedInstanceState != null) {
            capturedPath = savedInstanceState.getString("capturedPath", "");
        }
        setContentView(R.layout.activity_photo_grid);
        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white))
                .apply();
        StatusBarUtil.setStatusBar(this,true,Color.LTGRAY,true);
        instance = this;
        // Marks a picking session. The complete button only delivers a result while this is true,
        // then resets it.
        PhotoPicker.isPicking = true;
        photoParent = getIntent().getStringExtra("photoParent");
        // Defaults to 8 when the caller passes no limit. -1 is treated as no cap by the complete
        // button.
        totalLimit = getIntent().getIntExtra("totalLimitCount", 8);
        cropPhoto = getIntent().getBooleanExtra("isCropPhoto", false);
        showCamera = getIntent().getBooleanExtra("isShowCamera", false);
        initToolbar();
        rootLayout = (RelativeLayout) findViewById(R.id.rlayout);
        selectedPathText = (TextView) findViewById(R.id.selected_pic_path_tv);
        toolbarLeftImage = (ImageView) findViewById(R.id.toolbar_left_img);
        toolbarLeftImage.setOnClickListener(this);
        selectedPathText.setOnClickListener(this);
        // Must run before initGridView, which reads imageList. On first creation imageList is
        // null, so the album-scan branch runs.
        loadImages(getIntent());
        initGridView();
        applyFonts();
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarLeftImage = (ImageView) findViewById(R.id.toolbar_left_img);
        titleText = (TextView) findViewById(R.id.toolbar_title_tv);
        rightText = (TextView) findViewById(R.id.toolbar_right_tv);
        rightImage = (ImageView) findViewById(R.id.toolbar_right_img);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            // Only the custom view is shown, so the layout's own title and buttons replace the
            // default action bar title.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        toolbarLeftImage.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        toolbarLeftImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        titleText.setText("相册");
        rightText.setText(getResources().getString(R.string.complete_text));
        rightText.setTextColor(Color.parseColor("#333333"));
    }

    private void applyFonts() {
        TextView[] textViews = {titleText, selectedPathText, rightText};
        for (TextView textView : textViews) {
            FontHelper.getInstance(this).applyTypeface(textView);
        }
    }

    /**
     * Both branches first reset the shared selection. When imageList already holds items, it was
     * set by SelectPhotoActivity, so the grid is simply rebound with that album and labelled with
     * the intent's bucketName. Otherwise every album is scanned and merged.
     */
    private void loadImages(Intent intent) {
        PhotoPicker.selectedPaths.clear();
        PhotoPicker.pickerCount = 0;
        if (imageList != null && imageList.size() > 0) {
            selectedCount = 0;
            rightText.setText(getResources().getString(R.string.complete_text));
            rightText.setTextColor(Color.parseColor("#333333"));
            String name = intent.getStringExtra("bucketName");
            selectedPathText.setText(name);
            if (imageList.size() == 0) {
                ImageItem imageItem = new ImageItem();
                imageItem.imageId = "-100";
                imageItem.imagePath = "-100";
                imageItem.thumbnailPath = "-100";
                imageItem.isSelected = false;
                imageList.add(imageItem);
            }
            adapter.setData(imageList);
        }else {
            albumHelper = AlbumHelper.getInstance();
            albumHelper.init(getApplicationContext());
            buckets = albumHelper.getBuckets(true);
            if (buckets != null) {
                ImageBucket imageBucket = new ImageBucket();
                imageBucket.imageList = new ArrayList<>();
                for (int i = 0; i < buckets.size(); i++) {
                    List<ImageItem> images = buckets.get(i).imageList;
                    int count;
                    // With the camera shown, the first album gets one extra slot. j == 0 becomes
                    // the "-100" camera marker, and the real images shift down by one: an album of
                    // 5 gives count 6, and j = 1..5 read images 0..4.
                    if (showCamera && i == 0) {
                        count = images.size() + 1;
                    } else {
                        count = images.size();
                    }
                    for (int j = 0; j < count; j++) {
                        // Each entry is a new ImageItem with its fields copied, so the merged
                        // bucket does not share item objects with the per-album lists.
                        ImageItem imageItem = new ImageItem();
                        if (showCamera && i == 0 && j == 0) {
                            imageItem.imageId = "-100";
                            imageItem.imagePath = "-100";
                            imageItem.thumbnailPath = "-100";
                            imageItem.isSelected = false;
                            imageBucket.imageList.add(imageItem);
                        } else {
                            imageBucket.count++;
                            int position;
                            if (showCamera && i == 0) {
                                position = j - 1;
                            } else {
                                position = j;
                            }
                            imageItem.imageId = images.get(position).imageId;
                            imageItem.imagePath = images.get(position).imagePath;
                            imageItem.thumbnailPath = images.get(position).thumbnailPath;
                            imageItem.isSelected = images.get(position).isSelected;
                            File file = new File(imageItem.imagePath);
                            // Entries whose file no longer exists on disk are logged and left out
                            // of the merged list.
                            if (!file.exists()) {
                                LogUtils.print("文件夹不存在", " 文件夹不存在 ");
                            } else {
                                imageBucket.imageList.add(imageItem);
                            }
                        }
                    }
                }
                imageBucket.bucketName = "所有图片";
                // Inserting at 0 puts the merged bucket first in the list that SelectPhotoActivity
                // shows, and makes it the grid's default.
                buckets.add(0, imageBucket);
                imageList = buckets.get(0).imageList;
                selectedPathText.setText(buckets.get(0).bucketName);
            }
        }
    }

    /**
     * 设置展示GridView的各个item
     */
    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // An empty list gets the same "-100" marker item, so the grid always has at least one
        // cell.
        if (imageList.size() == 0) {
            ImageItem imageItem = new ImageItem();
            imageItem.imageId = "-100";
            imageItem.imagePath = "-100";
            imageItem.thumbnailPath = "-100";
            imageItem.isSelected = false;
            imageList.add(imageItem);
        }
        adapter = new ImageGridAdapter(this, imageList, messageHandler);
        gridView.setAdapter(adapter);
        adapter.setOnSelectionChangedListener(new ImageGridAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selectionCount) {
                // The button text shows progress once anything is picked; for example, 3 picked
                // with a limit of 8 appends "(3/8)".
                selectedCount = selectionCount;
                if (selectedCount > 0) {
                    rightText.setText(getResources().getString(R.string.complete_text) + "(" + selectedCount + "/" + totalLimit + ")");
                    rightText.setTextColor(Color.parseColor("#333333"));
                } else {
                    rightText.setText(getResources().getString(R.string.complete_text));
                    rightText.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // By now imageList is already set, so loadImages takes the rebind branch with this
        // intent's bucketName.
        loadImages(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capturedPath", capturedPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // The image list reached through the adapter is cleared, then the album helper is
        // released.
        adapter.activity.imageList.clear();
        albumHelper.release();
        albumHelper = null;
        System.gc();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_img:
                // Back without picking discards both the shared selection and the adapter's own
                // selection.
                PhotoPicker.selectedPaths.clear();
                adapter.selectedPaths.clear();
                finish();
                break;
            case R.id.selected_pic_path_tv:
                Intent intent = new Intent(ImageGridActivity.this, SelectPhotoActivity.class);
                startActivityForResult(intent, 1016);
                break;
            case R.id.toolbar_right_tv:
                // Ignored until at least one image is picked.
                if (selectedCount <= 0) {
                    return;
                }
                List<String> list = new ArrayList<>();
                ArrayList<String> str_paths = adapter.selectedPaths;
                for (int i = 0; i < str_paths.size(); i++) {
                    // Adapter paths are copied in order until the shared list reaches the limit;
                    // with a limit of 8 and 10 picked, only the first 8 are kept.
                    // PhotoPicker.selectedPaths was cleared in loadImages, so it starts empty
                    // here.
                    if (totalLimit != -1) {
                        if (PhotoPicker.selectedPaths.size() < totalLimit) {
                            PhotoPicker.selectedPaths.add(str_paths.get(i));
                        }
                    } else {
                        PhotoPicker.selectedPaths.add(str_paths.get(i));
                    }
                }
                if (PhotoPicker.isPicking) {
                    Intent resultIntent = new Intent();
                    // The result intents carry no extras; the chosen paths travel only in
                    // PhotoPicker.selectedPaths. "publish_letter" starts MainActivity instead of
                    // setting a result. An unknown or null photoParent sets no result, so the
                    // caller receives RESULT_CANCELED.
                    if (photoParent != null) {
                        if (photoParent.equals("publish_letter")) {
                            resultIntent.setClass(ImageGridActivity.this, MainActivity.class);
                            ImageGridActivity.this.startActivity(resultIntent);
                        } else if (photoParent.equals("publish_homework")) {
                            resultIntent.setClass(ImageGridActivity.this, PublishHomeWorkActivity.class);
                            ImageGridActivity.this.setResult(11, resultIntent);
                        } else if (photoParent.equals("send_homework")) {
                            resultIntent.setClass(ImageGridActivity.this, HomeWorkActivity.class);
                            ImageGridActivity.this.setResult(20, resultIntent);
                        } else if (photoParent.equals("publish_tweet")) {
                            resultIntent.setClass(ImageGridActivity.this, BLPublishTweetActivity.class);
                            ImageGridActivity.this.setResult(12, resultIntent);
                        } else if (photoParent.equals("publish_flea")) {
                            resultIntent.setClass(ImageGridActivity.this, PublishFleaMarketActivity.class);
                            ImageGridActivity.this.setResult(10001, resultIntent);
                        }
                    }
                    PhotoPicker.isPicking = false;
                }
                ImageGridActivity.this.finish();
                break;
        }
    }

    /**
     * 重置KeyDown事件
     *
     * @param keyCode int
     * @param event   KeyEvent
     * @return boolean 是否继续传递KeyDown事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PhotoPicker.selectedPaths.clear();
            adapter.selectedPaths.clear();
            finish();
            // Handles back the same way as the toolbar's left arrow, and consumes the key after
            // finishing.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        boolean hasPermission = PermissionManager.getInstance(instance).hasPermissions(PermissionManager.cameraPermissions);
        // Without camera permission this only requests it and returns, so the user must trigger
        // the camera again once it is granted.
        if (!hasPermission) {
            PermissionManager.getInstance(instance).requestPermissions(PermissionManager.cameraPermissions);
            return;
        }
        PhotoPicker.selectedPaths.clear();
        PhotoPicker.pickerCount =0;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        StringBuffer sb = new StringBuffer();
        sb.append(PhotoPaths.photoDir);
        File dir = new File(sb.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named by the current time in milliseconds, and its path is kept in
        // capturedPath for the result handler.
        String filename = System.currentTimeMillis() + ".png";
        File file = new File(dir, filename);
        capturedPath = file.getPath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(instance, getApplicationContext().getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request 1 sends the shot to startCrop on return; REQUEST_CODE_CAMERA returns it to the
        // caller as is.
        if (cropPhoto) {
            startActivityForResult(intent, 1);
        } else {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * 设置存储路径
     */
    public void setCapturedPath(String path) {
        // Resets the shared selection and records the given path. It starts the crop screen
        // immediately when cropping is on, and otherwise only stores the path.
        PhotoPicker.selectedPaths.clear();
        PhotoPicker.pickerCount =0;
        File file = new File(path);
        capturedPath = file.getPath();
        if (cropPhoto) {
            startCrop(capturedPath);
        }
    }

    /**
     * 有关ActivityResult的回调
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.print("requestCode", " ############# " + requestCode);
        LogUtils.print("resultCode", " ############# " + resultCode);
        // The album chooser finishes with its own result code 1016 rather than RESULT_OK, so it is
        // handled before the RESULT_OK check.
        if (requestCode == 1016) {
            if (resultCode == 1016) {
                if (data != null) {
                    loadImages(data);
                }
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Intent newIntent = new Intent();
        switch (requestCode){
            case 1:
                startCrop(capturedPath);
                break;
            case REQUEST_CODE_CAMERA:
                // The camera shot is delivered directly, without the isPicking check or the limit
                // the complete button applies, and is routed by photoParent in the same way.
                PhotoPicker.selectedPaths.add(capturedPath);
                if (photoParent != null) {
                    if (photoParent.equals("publish_letter")) {
                        newIntent.setClass(ImageGridActivity.this, MainActivity.class);
                        ImageGridActivity.this.startActivity(newIntent);
                    } else if (photoParent.equals("publish_homework")) {
                        newIntent.setClass(ImageGridActivity.this, PublishHomeWorkActivity.class);
                        ImageGridActivity.this.setResult(11, newIntent);
                    } else if (photoParent.equals("send_homework")) {
                        newIntent.setClass(ImageGridActivity.this, HomeWorkActivity.class);
                        ImageGridActivity.this.setResult(20, newIntent);
                    } else if (photoParent.equals("publish_tweet")) {
                        newIntent.setClass(ImageGridActivity.this, BLPublishTweetActivity.class);
                        ImageGridActivity.this.setResult(12, newIntent);
                    } else if (photoParent.equals("publish_flea")) {
                        newIntent.setClass(ImageGridActivity.this, PublishFleaMarketActivity.class);
                        ImageGridActivity.this.setResult(10001, newIntent);
                    }
                }
                finish();
                break;
            case 0:
                // capturedPath now names the cropped file, because createCropOutputUri reassigned
                // it before the crop screen started.
                PhotoPicker.selectedPaths.add(capturedPath);
                if (photoParent != null) {
                    if (photoParent.equals("publish_letter")) {
                        newIntent.setClass(ImageGridActivity.this, MainActivity.class);
                        ImageGridActivity.this.startActivity(newIntent);
                    } else if (photoParent.equals("publish_homework")) {
                        newIntent.setClass(ImageGridActivity.this, PublishHomeWorkActivity.class);
                        ImageGridActivity.this.setResult(11, newIntent);
                    } else if (photoParent.equals("send_homework")) {
                        newIntent.setClass(ImageGridActivity.this, HomeWorkActivity.class);
                        ImageGridActivity.this.setResult(20, newIntent);
                    } else if (photoParent.equals("publish_tweet")) {
                        newIntent.setClass(ImageGridActivity.this, BLPublishTweetActivity.class);
                        ImageGridActivity.this.setResult(12, newIntent);
                    } else if (photoParent.equals("publish_flea")) {
                        newIntent.setClass(ImageGridActivity.this, PublishFleaMarketActivity.class);
                        ImageGridActivity.this.setResult(10001, newIntent);
                    }
                }
                finish();
                break;
        }
    }

    /**
     * 开始剪裁图片
     *
     */
    private void startCrop(String originUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(originUri);
        Uri uri;
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", file);
            // The grant flags cover the data URI and the ClipData URI set below, which lets the
            // crop app read the source and write the output.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "image/*");
        outputUri = createCropOutputUri(uri);
        if (outputUri == null) {
            // A null output URI means storage was not mounted; a message has already been shown,
            // and no crop starts.
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        intent.putExtra("crop", "true");
        // Asks for a 24:13 crop scaled to 800 x 430. The result returns as request code 0.
        intent.putExtra("aspectX", 24);
        intent.putExtra("aspectY", 13);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 430);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }

    private Uri createCropOutputUri(Uri uri) {
        // The path is joined as cropPath + imgName with no separator added, so cropDir must
        // already end with one.
        String cropPath = AppContext.getInstance().cropDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileDir = new File(cropPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = sdf.format(new Date());
            // The name has the form "blyx_crop_" + yyyyMMddHHmmss + "." + ext, where ext is the
            // source file's extension or "png" when none can be read.
            String imgName = "blyx_crop_" + date;
            String uriPath = BitmapUtil.getPathFromUri(uri);
            if (StringUtils2.isEmpty(uriPath)) {
                uriPath = BitmapUtil.getRealPathFromUri(instance, uri);
            }
            String ext = FileUtils2.getExtension(uriPath);
            if (StringUtils2.isEmpty(ext)) {
                ext = "png";
            }
            imgName = imgName + "." + ext;
            String filePath = cropPath + imgName;
            File file = new File(filePath);
            Uri outUri;
            if (Build.VERSION.SDK_INT >= 24) {
                outUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", file);
            } else {
                outUri = Uri.fromFile(file);
            }
            // Setting capturedPath here is what makes case 0 of onActivityResult report the
            // cropped file.
            capturedPath = filePath;
            return outUri;
        }
        AppContext.showMessage("无法保存上传的头像，请检查SD卡是否挂载");
        return null;
    }
}
