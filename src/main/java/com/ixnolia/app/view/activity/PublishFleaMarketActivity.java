/*
 * Collects a flea-market listing in a form and saves it through ApiService.saveFleaMarket. Photos
 * picked in the grid are decoded on ThreadPool.executor into 320x320 thumbnails, then added on the
 * UI thread through addPhoto, which keeps imagePaths, bitmapBeans and imageCount in step.
 * uploader.files supplies the upload state and key of each path, and publish only sends once
 * uploader.allUploadsFinished() is true. In edit mode loadInfo fills the form and registers each
 * saved image as already uploaded before Glide loads its picture. The static instance is set in
 * onCreate and cleared in onDestroy, so late callbacks can tell whether the screen is gone.
 */
package com.ixnolia.app.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.Call;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.FleaMarketBitmapBean;
import com.ixnolia.app.bean.UploadQiNiuFileBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.upload.QiniuUploader;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.FleaMarketImageAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布闲置 (flea market): title, description, up to nine photos, place and prices, saved with
 * fleaMarket_add, or with fleaMarket_edit when opened with "isEditFlea" and "fleaId". Photos are
 * picked in the grid (FleaMarketImageAdapter, result 1020) and uploaded to "upload/FleaMarket" as
 * soon as they are shown; the place comes from ProvinceListActivity (result 1013, "loction").
 * <p>
 * imagePaths and bitmapBeans run in step, one entry per grid tile; the add tile is last, with an
 * empty path and no bitmap. A photo that was saved before is listed by its key
 * ("upload/FleaMarket/..."), and imageSuffix is the host that makes it a url.
 */
public class PublishFleaMarketActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public static final String UPLOAD_FOLDER = "upload/FleaMarket";
    private static final String LOCATION_HINT = "选取位置";

    /**
     * Set in onCreate and set to null in onDestroy; the worker-thread and Glide callbacks check it
     * for null before touching the grid.
     */
    public static PublishFleaMarketActivity instance;
    public QiniuUploader uploader;
    public List<String> imagePaths = new ArrayList<>();
    public List<FleaMarketBitmapBean> bitmapBeans = new ArrayList<>();
    /**
     * Counts real photos only, so it is one less than imagePaths.size() while the add tile is
     * present; publish and confirmLeave test this count, not the list size.
     */
    public int imageCount;
    /**
     * Taken from the part of a saved image string before UPLOAD_FOLDER; it stays empty until such
     * a string is read.
     */
    public String imageSuffix = "";
    public final int maxImageCount = 9;

    private FleaMarketImageAdapter imageAdapter;
    private EditText titleEt;
    private EditText descEt;
    private EditText originalPriceEt;
    private EditText discountPriceEt;
    private TextView locationTv;
    private TextView publishTv;
    private boolean isEdit;
    private String fleaId;
    /**
     * Blocks a second publish while the save request runs; both the response and the error path
     * clear it.
     */
    private boolean isSubmitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_flea_market);
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
        StatusBarUtil.setStatusBarStyle(this, true, Color.LTGRAY, true);
        instance = this;
        uploader = new QiniuUploader();
        isEdit = getIntent().getBooleanExtra("isEditFlea", false);
        fleaId = getIntent().getStringExtra("fleaId");
        initViews();
        ActivityStack.getInstance().push(this);
        // Only edit mode with a non-empty id loads the saved item; otherwise the form starts blank
        // with just the add tile.
        if (isEdit && !StringUtils2.isEmpty(fleaId)) {
            loadInfo();
        }
    }

    private void initViews() {
        ImageView toolbarLeftImg = (ImageView) findViewById(R.id.toolbar_left_img);
        TextView toolbarTitleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        publishTv = (TextView) findViewById(R.id.toolbar_right_tv);
        titleEt = (EditText) findViewById(R.id.flea_title_et);
        descEt = (EditText) findViewById(R.id.flea_desc_et);
        originalPriceEt = (EditText) findViewById(R.id.flea_original_price_et);
        discountPriceEt = (EditText) findViewById(R.id.flea_discount_price_et);
        locationTv = (TextView) findViewById(R.id.flea_location_tv);
        RecyclerView imageRecyclerView = (RecyclerView) findViewById(R.id.flea_image_recyclerview);

        toolbarTitleTv.setText(isEdit ? "编辑闲置" : "发布闲置");
        publishTv.setText("发布");
        toolbarLeftImg.setOnClickListener(this);
        publishTv.setOnClickListener(this);
        locationTv.setOnClickListener(this);
        for (TextView textView : new TextView[]{toolbarTitleTv, publishTv, titleEt, descEt, originalPriceEt,
                discountPriceEt, locationTv}) {
            FontHelper.getInstance(this).applyTypeface(textView);
        }

        // The add tile is put in bitmapBeans before setData, so an empty grid still shows one tile
        // to pick from.
        addAddTile();
        imageAdapter = new FleaMarketImageAdapter(this);
        // Four columns with vertical scrolling turned off, so the grid does not scroll on its own;
        // nine tiles fill three rows (4, 4 and 1).
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        imageRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setData(bitmapBeans);
    }

    /** Appends the add tile when the grid has room and none is there. */
    private void addAddTile() {
        // With 9 entries nothing is added; with 3 photos the last bitmap is non-null, so a tile
        // makes 4 entries. Checking the last bitmap stops a second add tile.
        if (bitmapBeans.size() < maxImageCount
                && (bitmapBeans.isEmpty() || bitmapBeans.get(bitmapBeans.size() - 1).getBitmap() != null)) {
            bitmapBeans.add(new FleaMarketBitmapBean());
            imagePaths.add("");
        }
    }

    private void removeAddTile() {
        // A null bitmap in the last entry marks the add tile; both lists lose their last entry
        // together so they stay aligned.
        if (!bitmapBeans.isEmpty() && bitmapBeans.get(bitmapBeans.size() - 1).getBitmap() == null) {
            bitmapBeans.remove(bitmapBeans.size() - 1);
            imagePaths.remove(imagePaths.size() - 1);
        }
    }

    /**
     * Adds a photo before the add tile; false when the grid is full or the path is there already.
     */
    private boolean addPhoto(String path, Bitmap thumbnail) {
        // The path check refuses the same file or saved key twice; the count check holds the grid
        // at maxImageCount photos.
        if (imagePaths.contains(path) || imageCount >= maxImageCount) {
            return false;
        }
        // Taking the tile off and putting it back keeps it last: with two photos and the tile (3
        // entries), the new photo lands at index 2 and the tile moves to 3.
        removeAddTile();
        bitmapBeans.add(new FleaMarketBitmapBean(thumbnail));
        imagePaths.add(path);
        imageCount++;
        addAddTile();
        return true;
    }

    /**
     * Drops the photo at position from the grid and from the uploads, cancelling its upload.
     */
    public void removePhoto(int position) {
        if (position < 0 || position >= imagePaths.size()) {
            return;
        }
        String path = imagePaths.get(position);
        // The upload is cancelled and dropped from the uploader by the same path under which
        // uploadedImageKeys looks it up.
        uploader.cancelUpload(path);
        uploader.removeFile(path);
        bitmapBeans.remove(position);
        imagePaths.remove(position);
        imageCount--;
        // When the grid held nine photos there was no add tile; after this removal the last entry
        // has a bitmap, so the tile comes back.
        addAddTile();
        imageAdapter.setData(bitmapBeans);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_left_img) {
            confirmLeave();
        } else if (id == R.id.toolbar_right_tv) {
            publish();
        } else if (id == R.id.flea_location_tv) {
            Intent intent = new Intent(this, ProvinceListActivity.class);
            intent.putExtra("currentLocation", locationTv.getText().toString());
            // onActivityResult accepts this request only when the picker also answers with result
            // code 1013.
            startActivityForResult(intent, 1013);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The place picker answers with result code 1013, not RESULT_OK; an empty place leaves the
        // current text.
        if (requestCode == 1013 && resultCode == 1013 && data != null) {
            String location = data.getStringExtra("loction");
            if (!StringUtils2.isEmpty(location)) {
                locationTv.setText(location);
            }
        } else if (requestCode == 1020 && resultCode == Activity.RESULT_OK && data != null) {
            final List<Item> items = data.getParcelableArrayListExtra("extra_result_selection_item");
            if (items != null && items.size() > 0) {
                _isVisible = true;
                showWaitDialog("图片处理中...");
                // Decoding runs off the UI thread; the results come back through runOnUiThread in
                // addPickedPhotos.
                ThreadPool.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        addPickedPhotos(items);
                    }
                });
            }
        }
    }

    /** Runs on a worker thread: reads each picked photo and makes its tile thumbnail. */
    private void addPickedPhotos(List<Item> items) {
        // Filled together, so index i of paths matches index i of thumbnails when they are added
        // on the UI thread.
        final List<String> paths = new ArrayList<>();
        final List<Bitmap> thumbnails = new ArrayList<>();
        for (Item item : items) {
            try {
                // A photo whose path can't be found, that doesn't decode, or that throws is
                // skipped; the other photos still go on.
                String path = PathUtils.getPath(AppContext.getContext(), item.getContentUri());
                if (StringUtils2.isEmpty(path)) {
                    continue;
                }
                Bitmap bitmap = BitmapUtil.decodeFile(path);
                if (bitmap == null) {
                    continue;
                }
                // The thumbnail is a centred 320x320 crop; if none comes back, the full decoded
                // bitmap is used for the tile.
                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 320, 320);
                paths.add(path);
                thumbnails.add(thumbnail != null ? thumbnail : bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideWaitDialog();
                // The activity may have been destroyed while decoding, so the dialog is hidden
                // first and nothing else is touched then.
                if (instance == null) {
                    return;
                }
                boolean duplicate = false;
                for (int i = 0; i < paths.size(); i++) {
                    // addPhoto refusing a path that is already listed means a duplicate; a refusal
                    // only because the grid is full shows no toast. With 8 photos and 3 new picks,
                    // one is added and two are dropped silently.
                    if (!addPhoto(paths.get(i), thumbnails.get(i)) && imagePaths.contains(paths.get(i))) {
                        duplicate = true;
                    }
                }
                if (duplicate) {
                    AppContext.showToast("图片已添加");
                }
                // One setData after the loop redraws the grid once for all photos.
                imageAdapter.setData(bitmapBeans);
            }
        });
    }

    /**
     * Keys of the photos uploaded so far, in grid order, joined by commas; saved photos whose
     * pictures are not shown in the grid come last.
     */
    private String uploadedImageKeys() {
        StringBuilder keys = new StringBuilder();
        for (String path : imagePaths) {
            if (StringUtils2.isEmpty(path)) {
                continue;
            }
            // Walks the grid in order and takes the first finished upload for each path; a path
            // with no finished entry adds nothing, and the add tile's empty path is skipped.
            for (UploadQiNiuFileBean file : uploader.files) {
                if (path.equals(file.getFilePath()) && file.getUploadState() == UploadQiNiuFileBean.UPLOAD_SUCESS) {
                    if (keys.length() > 0) {
                        keys.append(",");
                    }
                    keys.append(file.getQiniuPath());
                    break;
                }
            }
        }
        // Then adds finished entries whose path is not in the grid, such as a saved image whose
        // picture has not loaded yet. A grid of a, b and the tile, plus an unloaded saved key k,
        // gives "keyA,keyB,k".
        for (UploadQiNiuFileBean file : uploader.files) {
            if (file.getUploadState() == UploadQiNiuFileBean.UPLOAD_SUCESS && !imagePaths.contains(file.getFilePath())) {
                if (keys.length() > 0) {
                    keys.append(",");
                }
                keys.append(file.getQiniuPath());
            }
        }
        return keys.toString();
    }

    private void publish() {
        if (isSubmitting) {
            return;
        }
        String title = titleEt.getText().toString().trim();
        String desc = descEt.getText().toString().trim();
        String location = locationTv.getText().toString().trim();
        String price = originalPriceEt.getText().toString().trim();
        String perPrice = discountPriceEt.getText().toString().trim();
        // Checks run in order (title, description, photos, uploads, place, transfer price,
        // network); the first failure shows a toast and returns. The original price may stay
        // empty.
        if (StringUtils2.isEmpty(title)) {
            AppContext.showToast("请输入标题");
            return;
        }
        if (StringUtils2.isEmpty(desc)) {
            AppContext.showToast("请描述一下宝贝");
            return;
        }
        if (imageCount <= 0) {
            AppContext.showToast("请添加图片");
            return;
        }
        // Publishing waits until every upload has finished so the key list is complete; the user
        // has to tap again later.
        if (!uploader.allUploadsFinished()) {
            AppContext.showToast("图片上传中，请稍后");
            return;
        }
        // The hint text counts as no place chosen.
        if (StringUtils2.isEmpty(location) || LOCATION_HINT.equals(location)) {
            AppContext.showToast("请选取位置");
            return;
        }
        if (StringUtils2.isEmpty(perPrice)) {
            AppContext.showToast("请输入转让价");
            return;
        }
        if (!NetworkUtils2.isNetworkConnected()) {
            AppContext.showToast(R.string.network_anomalies);
            return;
        }
        // Set only after every check has passed, so a failed check leaves publish callable again.
        isSubmitting = true;
        _isVisible = true;
        showWaitDialog("发布中...");
        // The image keys are joined at the moment of the call, after the upload check.
        ApiService.saveFleaMarket(this, isEdit, fleaId, title, desc, uploadedImageKeys(), location, price, perPrice,
                new ResponseCallback2() {
                    @Override
                    public void onResponse(Object response) {
                        handleSaveResponse((String) response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtils.log("闲置发布 onError=========", e.getMessage());
                        isSubmitting = false;
                        hideWaitDialog();
                        AppContext.showToast("发布失败，请稍后重试！");
                    }
                });
    }

    private void handleSaveResponse(String response) {
        LogUtils.log("闲置发布 response====", response);
        isSubmitting = false;
        hideWaitDialog();
        CodeMessageBean result = JsonUtils.parseCodeMessage(response);
        // Code 0 means saved: RESULT_OK goes back to the caller and the screen closes. Otherwise
        // handleErrorCode is tried first; if it returns false or nothing was parsed, the server
        // message or a generic failure toast is shown.
        if (result != null && result.getCode() == 0) {
            AppContext.showToast(isEdit ? "修改成功" : "发布成功");
            setResult(RESULT_OK);
            finish();
        } else if (result == null || !ApiService.handleErrorCode(instance, result.getCode(), result.getMessage(), response)) {
            if (result != null && !StringUtils2.isEmpty(result.getMessage())) {
                AppContext.showToastMessage(result.getMessage());
            } else {
                AppContext.showToast("发布失败，请稍后重试！");
            }
        }
    }

    /** Fills the form with the saved item when editing. */
    private void loadInfo() {
        _isVisible = true;
        showWaitDialog("加载中...");
        ApiService.getFleaMarketInfo(this, fleaId, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                hideWaitDialog();
                fillInfo((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                hideWaitDialog();
                AppContext.showToast("数据获取失败，请稍后重试！");
            }
        });
    }

    private void fillInfo(String response) {
        LogUtils.log("闲置详情 response====", response);
        CodeMessageBean result = JsonUtils.parseCodeMessage(response);
        if (result == null || result.getCode() != 0) {
            if (result != null) {
                ApiService.handleErrorCode(instance, result.getCode(), result.getMessage(), response);
            }
            return;
        }
        try {
            // Without a data object the form stays as it is.
            JSONObject data = new JSONObject(response).optJSONObject("data");
            if (data == null) {
                return;
            }
            titleEt.setText(data.optString("title"));
            descEt.setText(data.optString("description"));
            String location = data.optString("location");
            if (!StringUtils2.isEmpty(location)) {
                locationTv.setText(location);
            }
            originalPriceEt.setText(data.optString("original_price"));
            discountPriceEt.setText(data.optString("discount_price"));

            List<String> images = new ArrayList<>();
            // Images may come as a JSON array or as one comma-joined string; in the string form
            // blanks are trimmed and empty parts dropped, so "a, b,," gives a and b.
            JSONArray imageArray = data.optJSONArray("images");
            if (imageArray != null) {
                for (int i = 0; i < imageArray.length(); i++) {
                    images.add(imageArray.optString(i));
                }
            } else {
                for (String image : data.optString("images").split(",")) {
                    if (!StringUtils2.isEmpty(image.trim())) {
                        images.add(image.trim());
                    }
                }
            }
            // Grid order follows the order in which Glide finishes loading, because addPhoto runs
            // only when each picture is ready.
            for (String image : images) {
                addSavedImage(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A photo saved before: listed by its key, marked uploaded, and shown once its picture is
     * loaded.
     */
    private void addSavedImage(String image) {
        // "H/upload/FleaMarket/x.jpg" gives the key "upload/FleaMarket/x.jpg" and imageSuffix
        // "H/". At index 0 the string is already a key; at -1 the whole string is used as the key,
        // and in both cases imageSuffix is left unchanged.
        int index = image.indexOf(UPLOAD_FOLDER);
        final String key = index > 0 ? image.substring(index) : image;
        if (index > 0) {
            imageSuffix = image.substring(0, index);
        }
        // A key the uploader already lists is not added again.
        if (uploader.containsFile(key)) {
            return;
        }
        // The key serves as both path and upload key and is marked UPLOAD_SUCESS, so
        // uploadedImageKeys returns it without a new upload.
        UploadQiNiuFileBean fileBean = new UploadQiNiuFileBean();
        fileBean.setFilePath(key);
        fileBean.setQiniuPath(key);
        fileBean.setUploadState(UploadQiNiuFileBean.UPLOAD_SUCESS);
        uploader.files.add(fileBean);
        // When the folder is found, the url is imageSuffix plus key; at index 0 that uses the last
        // suffix seen, or none. Otherwise the raw string is loaded.
        Glide.with(this).load(index >= 0 ? imageSuffix + key : image).asBitmap()
                .into(new SimpleTarget<Bitmap>(320, 320) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The photo joins the grid only if the screen still exists and addPhoto
                        // accepts it, for example when the grid is not full.
                        if (instance != null && addPhoto(key, resource)) {
                            imageAdapter.setData(bitmapBeans);
                        }
                    }
                });
    }

    private void confirmLeave() {
        // An empty form closes without asking; place and prices are not checked here.
        if (imageCount == 0 && StringUtils2.isEmpty(titleEt.getText().toString())
                && StringUtils2.isEmpty(descEt.getText().toString())) {
            finish();
            return;
        }
        // The static widthMode is set before the dialog is created.
        CommonDialog.widthMode = 0;
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
        dialog.setHtmlMessage("确定要放弃编辑吗?");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press asks; repeats of a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmLeave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploader != null) {
            // Each photo's upload is cancelled before the uploader is released; the add tile's
            // empty path is skipped.
            for (String path : imagePaths) {
                if (!StringUtils2.isEmpty(path)) {
                    uploader.cancelUpload(path);
                }
            }
            uploader.release();
        }
        // Cleared after cleanup so pending callbacks stop touching the grid.
        instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }
}
