/*
 * Lets the user write a text reply to a homework post, attach up to nine images and send the reply
 * to the server. Picked images are rotated upright, reduced to at most 1080 px wide and turned
 * into 320 px wide thumbnails. They are then appended to two index-aligned lists: bitmapBeans for
 * the grid adapter and imagePaths for the files, and while there is room both lists end in an
 * empty placeholder slot. Decoding runs on background threads and reports to the main-thread
 * handler, whose message 0 restores the placeholder and refreshes the grid. Sending checks the
 * network, the content and the upload state, asks for confirmation, builds a JSON payload from the
 * text and the uploader's remote paths, and posts it; on success the reply is pushed into the open
 * list screens at the position passed in the intent.
 */
package com.ixnolia.app.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.UploadQiNiuFileBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.homework.bean.comment.CommentEntry;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.upload.QiniuUploader;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.ImageCompressor;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.HomeWorkImageAdapter2;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.fragment.HomeWorkFragment;
import com.ixnolia.app.weeklycomment.selectphoto.SelectPhotoState;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for both toolbar text buttons itself; the annotated views are injected when
 * ButterKnife.bind runs in onCreate.
 */
public class ReplayImageHomeWorkActivity extends BaseAppCompatActivity implements View.OnClickListener{
    @Bind(R.id.rlayout)
    RelativeLayout dragFrameLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_left_tv)
    TextView toolbarLeftTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;

    @Bind(R.id.introduce_content_tv)
    EditText introduceContentTv;
    /**
     * Grid adapter, given bitmapBeans again each time handler message 0 or removeImage runs.
     */
    protected HomeWorkImageAdapter2 adapter;
    @Bind(R.id.rcv_assign_homework_pic_video)
    XRecyclerView mRecyclerViewGrideView;


    /**
     * Static handle to the live activity, set in onCreate and cleared at the end of onDestroy; it
     * is passed as the context for rotation, server error handling and request cancellation.
     */
    public static ReplayImageHomeWorkActivity instance;
    /**
     * One entry per grid cell, and an entry with a null bitmap is the add placeholder; imagePaths
     * holds the matching file path at the same index, so every add or remove touches both lists.
     * Two images give three entries with the last one empty, which is why a size greater than 1
     * means at least one image is held.
     */
    public List<HomeWorkBitmapBean> bitmapBeans = new ArrayList<>();
    protected String weeklyId, classId;
    public List<String> imagePaths = new ArrayList<>();
    private boolean paused;
    /**
     * True while the loadSelectedImages worker may keep looping; onPause and handler message 0 set
     * it false.
     */
    private boolean loading = false;
    /**
     * Cap on grid cells, including the placeholder while fewer than nine images are held; at nine
     * images no placeholder is added.
     */
    public final int maxImageCount = 9;
    /**
     * Blocks repeated send taps; set on the first tap and cleared on each path that ends without
     * closing the screen.
     */
    private boolean submitting = false;
    public final String uploadRecordDir = "Upload/Homework/Record";
    public QiniuUploader uploader;
    /**
     * Raised for each image accepted by processSelectedItems, lowered by removeImage, reset in
     * onDestroy.
     */
    public int uploadedCount;
    //position 点击回复的位置
    private int position;
    /**
     * Class id from the sendTweetClassId extra, sent as a string as the target of the reply;
     * defaults to 0.
     */
    private int tweetClassId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initViews and applyTypeface, which both use the
        // injected views; instance is set before any image work passes it as a context.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_image_layout);
        StatusBarUtil.with(this)
                .statusBarColor(getResources().getColor(R.color.white))
                .apply();
        StatusBarUtil.setStatusBarStyle(this, true, Color.LTGRAY, true);
        setTitleName("回复作业");
        instance = this;
        ButterKnife.bind(this);
        initViews();

        // Registered in the shared activity stack; onDestroy hands it back through
        // finishIfFinishing.
        ActivityStack.getInstance().push(this);
        applyTypeface();
    }

    private void applyTypeface() {
        TextView[] views = new TextView[]{toolbarTitleTv, toolbarLeftTv, toolbarRightTv};
        for (int i = 0; i < views.length; i++) {
            FontHelper.getInstance(this).applyTypeface(views[i]);
        }
        FontHelper.getInstance(this).applyTypeface(introduceContentTv);
    }
    /**
     * Reads the intent extras, leaves only the two text buttons visible in the toolbar, and sets
     * up a fixed four-column grid.
     */
    private void initViews() {
        uploader = new QiniuUploader();
        weeklyId = getIntent().getStringExtra("weekly_id");
        classId = getIntent().getStringExtra("class_id");
        position = getIntent().getIntExtra("position", 0);
        tweetClassId = getIntent().getIntExtra("sendTweetClassId",0);

        toolbarLeftTv.setVisibility(View.VISIBLE);
        toolbarRightTv.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.GONE);
        toolbarLeftImg.setVisibility(View.GONE);

        toolbarRightTv.setText("发送");
        toolbarRightTv.setOnClickListener(this);
        toolbarLeftTv.setText("取消");
        toolbarLeftTv.setOnClickListener(this);

        adapter = new HomeWorkImageAdapter2(this);
        // Four columns, so nine cells fill three rows (4 + 4 + 1); vertical scrolling of the grid
        // itself is turned off.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this,4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerViewGrideView.setLayoutManager(linearLayoutManager);
        mRecyclerViewGrideView.setTextTypeface(FontHelper.getInstance(this).typeface);
        // Pull-to-refresh and load-more are turned off, leaving the XRecyclerView as a plain grid.
        mRecyclerViewGrideView.setPullRefreshEnabled(false);
        mRecyclerViewGrideView.setLoadingMoreEnabled(false);
        mRecyclerViewGrideView.setAdapter(adapter);
        // selectedItems is still empty here, so this only posts message 0, which adds the first
        // placeholder and gives the empty grid its add slot.
        processSelectedItems(true);
    }
    private String stripUploadPath(String path) {
        if (!StringUtils2.isEmpty(path)) {
            int idx = path.indexOf("Upload/Homework");
            if (idx == -1) idx = path.indexOf("upload/homework");
            if (idx != -1) return path.substring(0, idx);
        }
        return path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The guards run in order: repeated tap, network, empty content, unfinished uploads;
            // each early exit clears submitting so the user can tap again.
            case R.id.toolbar_right_tv:
                if (submitting) break;
                submitting = true;
                if (!NetworkUtils2.isNetworkConnected()) {
                    submitting = false;
                    AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                    break;
                }

                String txt = introduceContentTv != null ? introduceContentTv.getText().toString().trim() : "";
                // A size of 1 or less means an empty list or only the placeholder, that is, no
                // image chosen.
                if (StringUtils2.isEmpty(txt) && (bitmapBeans == null || bitmapBeans.size() <= 1)) {
                    AppContext.showToast("发送的作业内容不能为空哦~");
                    submitting = false;
                    break;
                }

                // Sending waits for the uploads because the payload is built from the uploader's
                // remote paths.
                if (bitmapBeans != null && bitmapBeans.size() > 1 && uploader != null && !uploader.allUploadsFinished()) {
                    AppContext.showToast("图片上传中，请稍等...");
                    submitting = false;
                    break;
                }

                CommonDialog.widthMode = 0;
                CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
                dialog.setHtmlMessage("确定要发送吗?");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setBackKeyBlocked(false);
                // Cancelling clears submitting; confirming leaves it set until an early return in
                // buildAndSubmit or the postHomework callback clears it.
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitting = false;
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        buildAndSubmit(txt);
                    }
                });
                dialog.show();
                break;
            case R.id.toolbar_left_tv:
                // Asks before discarding only when at least one image is in the grid; typed text
                // alone is dropped without a prompt.
                if (bitmapBeans.size() > 1) {
                    CommonDialog.widthMode = 0;
                    CommonDialog exitDialog = DialogFactory.createOutsideLockedDialog(this);
                    exitDialog.setHtmlMessage("确定要取消此次编辑吗?");
                    exitDialog.setCanceledOnTouchOutside(true);
                    exitDialog.setNegativeButton("取消", null);
                    exitDialog.setPositiveButton("确定", new ExitConfirmListener());
                    exitDialog.show();
                } else {
                    finish();
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code 11 read paths from SelectPhotoState on a new thread; request
        // 1020 with RESULT_OK takes the picker's Items and processes them on ThreadPool.
        if (requestCode == 11 && resultCode == 11) {
            // loading must be true before the worker starts, or its loop exits at once.
            loading = true;
            loadSelectedImages(false);
        } else if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            ArrayList<Item> selectedItemsList = data.getParcelableArrayListExtra("extra_result_selection_item");
            if (selectedItemsList != null) {
                selectedItems = selectedItemsList;
                // Message 3 shows the wait dialog; message 0 from processSelectedItems hides it
                // when decoding ends.
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                // After a 200 ms delay on the main looper, the decoding is moved to
                // ThreadPool.executor, so the image work does not run on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThreadPool.executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                processSelectedItems(false);
                            }
                        });
                    }
                }, 200);
            } else {
                LogUtils.debug("selectedItems ======= " + selectedItemsList);
            }
        }
    }
    /**
     * Shared positive action of the discard dialogs from the cancel button and the back key:
     * closes the dialog, then the screen.
     */
    class ExitConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    }
    /**
     * Replaced as a whole by each 1020 result, and processSelectedItems walks the full list; a
     * path the uploader already holds is rejected with message 4.
     */
    public List<Item> selectedItems = new ArrayList<Item>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled (repeat count 0), and both branches return true, so
        // the default back handling does not run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (bitmapBeans.size() > 1) {
                CommonDialog.widthMode = 0;
                CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
                dialog.setHtmlMessage("确定要取消此次编辑吗?");
                dialog.setCanceledOnTouchOutside(true);
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", new ExitConfirmListener());
                dialog.show();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Builds the JSON payload, checks the upload state again, then either posts or asks the user
     * to accept missing images.
     */
    private void buildAndSubmit(String txt) {
        int openType;
        String content = "";
        // open_type is 0 without text and 9 with text; it becomes 4 when images are in the grid
        // and the uploader holds at least one file, so text plus two uploaded images gives 4.
        if (StringUtils2.isEmpty(txt)) {
            openType = 0;
        } else openType = 9;
        if (bitmapBeans != null && bitmapBeans.size() > 1) {
            if (uploader != null && uploader.files.size() > 0) openType = 4;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("open_type", openType);
            json.put("text", txt);
            Bitmap bitmap = null;
            // Sends the size of the first local image, or 400x400 when the first path is empty
            // (the placeholder) or cannot be decoded; the decoded bitmap is recycled right after
            // it is measured.
            String firstImagePath = this.imagePaths != null && this.imagePaths.size() > 0 ? this.imagePaths.get(0) : "";
            if (!StringUtils2.isEmpty(firstImagePath) && (bitmap = BitmapUtil.loadBitmap(firstImagePath)) != null) {
                json.put("imageWidth", bitmap.getWidth());
                json.put("imageHeight", bitmap.getHeight());
            } else {
                json.put("imageWidth", 400);
                json.put("imageHeight", 400);
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
            String imgUrl = "";
            // Joins the remote paths in the uploader's order with commas, so paths x and y give
            // "x,y".
            if (uploader.files != null && uploader.files.size() > 0) {
                JSONObject jsonMedia = null;
                int imgCount = uploader.files.size();
                for (int i = 0; i < imgCount; i++) {
                    UploadQiNiuFileBean item = uploader.files.get(i);
                    if (item != null) {
                        jsonMedia = new JSONObject();
                        jsonMedia.put("url", item.getQiniuPath());
                        if (i == 0) {
                            imgUrl = item.getQiniuPath();
                        } else {
                            imgUrl += "," + item.getQiniuPath();
                        }
                    }
                }
            }
            // content carries the joined paths when there are any, otherwise the text; the text is
            // also sent on its own under "text".
            if (StringUtils2.isEmpty(imgUrl)) {
                json.put("content", txt);
            } else {
                json.put("content", imgUrl);
            }
            content = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.log("content", " ------- " + content);
        if (bitmapBeans != null && bitmapBeans.size() > 1) {
            if (!uploader.allUploadsFinished()) {
                AppContext.showToast("图片上传中，请稍等...");
                submitting = false;
                return;
            }
            // Counts the expected uploads from imagePaths and leaves out a trailing placeholder.
            // Three images plus the placeholder give four paths, so two uploaded files means 2 < 3
            // and the missing-images dialog shows; eight images plus the placeholder give nine
            // paths with an empty last entry, so eight files are expected; nine images expect
            // nine.
            if (this.imagePaths != null && uploader.files.size() < this.imagePaths.size()) {
                if (this.imagePaths.size() >= maxImageCount) {
                    String lastImg = this.imagePaths.get(this.imagePaths.size() - 1);
                    if (StringUtils2.isEmpty(lastImg)) {
                        if (uploader.files.size() < this.imagePaths.size() - 1) {
                            confirmSaveWithMissing(content);
                            submitting = false;
                            return;
                        }
                    } else {
                        if (uploader.files.size() < this.imagePaths.size()) {
                            confirmSaveWithMissing(content);
                            submitting = false;
                            return;
                        }
                    }
                } else if (this.imagePaths.size() > 1) {
                    // Below nine entries the last entry is taken as the placeholder, so size minus
                    // one is the image count.
                    if (uploader.files.size() < this.imagePaths.size() - 1) {
                        confirmSaveWithMissing(content);
                        submitting = false;
                        return;
                    }
                }
            }
        }
        // Reached when no images are held or every expected image has a remote path.
        postHomework(content);
    }
    private void postHomework(String content) {
        // Posts the payload as a reply under tweetClassId; each failure path hides the wait dialog
        // and clears submitting so the user can retry.
        _isVisible = true;
        showWaitDialog("发送中，请稍后...");
        ApiService.discussWork(this, tweetClassId+"",content, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("发送作业评论 onError=========", e.getMessage());
                AppContext.showToast("作业发送失败，请稍后重试！");
                hideWaitDialog();
                submitting = false;
            }

            public void handleResponse(String response) {
                LogUtils.log("发送作业评论 response66====", response);
                CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
                // Code 0 means success: the parsed reply is added at position to the homework list
                // fragment and to an open AssignmentDetailActivity, each only when present, before
                // the screen closes.
                if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
                    AppContext.showToast("发送成功！");
                    com.ixnolia.app.homework.bean.CommentEntry.HomeworkItem homeworkReplyBean = JsonUtils.parseHomeWorkAnswer(response);
                    if (HomeWorkFragment.instance != null && homeworkReplyBean != null) {
                        HomeWorkFragment.instance.addReplyToItem(position, homeworkReplyBean);
                    }
                    Activity assignmentActivity = ActivityStack.findActivity(AssignmentDetailActivity.class);
                    if (assignmentActivity != null && homeworkReplyBean != null) {
                        ((AssignmentDetailActivity) assignmentActivity).appendReply(position, homeworkReplyBean);
                    }

                    finish();
                    // Cleared after finish is requested; onDestroy clears it again along with the
                    // bitmaps.
                    if (imagePaths != null) imagePaths.clear();
                } else if (codeMessageBean != null && ApiService.handleErrorCode(instance,
                        codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
                    // When handleErrorCode returns true, the toast below is skipped; otherwise the
                    // server's message is shown, or a generic failure text when the body did not
                    // parse.
                    hideWaitDialog();
                    submitting = false;
                } else {
                    if (null != codeMessageBean) {
                        AppContext.showToast(codeMessageBean.getMessage());
                    } else {
                        AppContext.showToast("作业发送失败，请稍后重试！");
                    }
                }

                // Runs after every response, success included, so the wait dialog is closed and
                // submitting cleared in each case.
                hideWaitDialog();
                submitting = false;
            }
        });

    }
    /**
     * Lets the user post the already-built payload anyway, without the remote paths of the images
     * that are missing; choosing no posts nothing.
     */
    private void confirmSaveWithMissing(final String content) {
        CommonDialog.widthMode = 0;
        CommonDialog d = DialogFactory.createOutsideLockedDialog(this);
        d.setHtmlMessage("还有图片未上传成功，强制保存可能会丢失部分图片，确认保存吗？");
        d.setCanceledOnTouchOutside(true);
        d.setNegativeButton("否", null);
        d.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                postHomework(content);
            }
        });
        d.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing loading stops the loadSelectedImages worker at its next loop check, and the
        // paths not yet read stay pending from SelectPhotoState.currentIndex.
        loading = false;
        paused = true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loading = false;
        // Requests tagged with instance are cancelled before instance is set to null at the end;
        // then every grid bitmap that is still live is recycled, and placeholders with a null
        // bitmap are skipped.
        OkHttpManager.getInstanceWithHeaders().cancel(instance);
        ActivityStack.getInstance().finishIfFinishing(this);
        // 释放所有图片资源
        for (int i = 0; i < bitmapBeans.size(); i++) {
            Bitmap bm = bitmapBeans.get(i).getBitmap();
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
        selectedItems.clear();
        uploadedCount = 0;
        if (imagePaths != null) imagePaths.clear();
        if (bitmapBeans != null) bitmapBeans.clear();
        bitmapBeans = new ArrayList<>();
        // 清理音频播放器
        AudioPlayer2.getInstance().reset();
        AudioPlayer2.getInstance().stop();
        AudioPlayer2.instance = null;
        // The uploader is released before the reference to it is dropped.
        uploader.release();
        uploader = null;
        // 建议系统回收
        System.gc();
        instance = null;
    }

    /**
     * Created as a field while the activity is built on the main thread, so it runs on the main
     * looper. Background decoding reports through it: 0 means done, 3 shows the wait dialog, 4
     * reports a duplicate image, and 1 and 2 are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 补齐第+号
                    if (bitmapBeans.size() < maxImageCount && (bitmapBeans.isEmpty()
                            || bitmapBeans.get(bitmapBeans.size() - 1).getBitmap() != null
                            || !StringUtils2.isEmpty(bitmapBeans.get(bitmapBeans.size() - 1).getUrl()))) {
                        // Adds a placeholder only below nine cells and only when the list is empty
                        // or its last cell is a real image (a bitmap or a non-empty url), so no
                        // second placeholder is stacked behind an existing one.
                        HomeWorkBitmapBean homeWorkBitmapBean = new HomeWorkBitmapBean();
                        homeWorkBitmapBean.setBitmap(null);
                        homeWorkBitmapBean.setUrl("");
                        bitmapBeans.add(homeWorkBitmapBean);
                        imagePaths.add("");
                    }
                    // Gives the adapter the same list, hides the wait dialog from message 3, and
                    // clears loading.
                    adapter.setData(bitmapBeans);
                    hideWaitDialog();
                    loading = false;
                    break;
                case 1:
                case 2:
                    break;
                case 3:
                    _isVisible = true;
                    showWaitDialog("请稍后...");
                    break;
                case 4:
                    AppContext.showToast("图片不能重复哦~");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void loadSelectedImages(final boolean isAdd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Walks SelectPhotoState.selectedPaths one image per pass from currentIndex to the
                // end, then posts message 0; isAdd only rides along in that message's bundle.
                // currentIndex advances for every image, failures included, so a bad file cannot
                // stall the loop.
                while (loading) {
                    if (SelectPhotoState.currentIndex != SelectPhotoState.selectedPaths.size()) {
                        try {
                            // Only the first image of a run shows the wait dialog.
                            if (SelectPhotoState.currentIndex == 0) {
                                Message msg = new Message();
                                msg.what = 3;
                                handler.sendMessage(msg);
                            }
                            String baseImagePath = SelectPhotoState.selectedPaths.get(SelectPhotoState.currentIndex);
                            // 进行图片的角度预处理
                            String angleTrimPath = "";
                            // A positive rotation makes rotateAndSave write an upright copy into
                            // tempImageDir; if it returns an empty path, the original path is
                            // kept.
                            int orientation = ImageCompressor.readPictureDegree(baseImagePath);
                            if (orientation > 0) {
                                // 如果选中了不是正的图片，那么保存下来，进行保存并返回
                                angleTrimPath = ImageCompressor.rotateAndSave(instance, orientation, baseImagePath,
                                        AppContext.getInstance().tempImageDir);
                            }

                            // 判断如果完成了角度调整，那么就使用调整后的图片地址
                            if (!StringUtils2.isEmpty(angleTrimPath)) {
                                baseImagePath = angleTrimPath;
                            }
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // On API 19 and below, decoding halves each side (a 4000 px wide image
                            // decodes at 2000) with 2-byte RGB_565 pixels; newer versions pass
                            // null options.
                            if (Build.VERSION.SDK_INT <= 19) {
                                options.inSampleSize = 2;
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inPurgeable = true;
                                options.inInputShareable = true;
                            } else {
                                options = null;
                            }

                            // 根据路径获取原图的缩放对象
                            Bitmap bm = BitmapUtil.decodeFile(baseImagePath, options);
                            //如果宽度大于1080，进行压缩
                            int bmWidth = bm.getWidth();
                            int bmHeight = bm.getHeight();
                            String savePath;
                            // Wider than 1080 px: the image is scaled to 1080 keeping its ratio,
                            // and a copy is saved under tempImageDir with the same file name;
                            // 4032x3024 gives 3024 * 1080 / 4032 = 810, so 1080x810.
                            if (bmWidth > 1080) {
                                //最后传的宽高适配以及文件路径
                                bmHeight = bmHeight * 1080/ bmWidth;
                                bmWidth = 1080;

                                Bitmap bitmap = BitmapUtil.scale(bm, bmWidth, bmHeight);
                                if (bitmap != null) {
                                    bm = bitmap;
                                }
                                String temp_dir = AppContext.getInstance().tempImageDir;
                                BitmapUtil.saveBitmap(bm, temp_dir, FileUtils2.getFileName(baseImagePath));
                                savePath = temp_dir + FileUtils2.getFileName(baseImagePath);
                            } else {
                                savePath = baseImagePath;
                            }
                            // Paths containing the ExampleEdu marker are copied into the
                            // ExampleImage folder under storageRootDir, and a media-scanner
                            // broadcast is sent for the copy.
                            if (baseImagePath.contains("ExampleEdu")) {
                                Uri uri;
                                String temp_dir = AppContext.getInstance().storageRootDir + "ExampleImage" + File.separator;
                                BitmapUtil.saveBitmap(bm, temp_dir, FileUtils2.getFileName(savePath));
                                savePath = temp_dir + FileUtils2.getFileName(savePath);
                                uri = Uri.fromFile(new File(savePath));
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            }
                            // The thumbnail is 320 px wide with the same ratio, so 1080x810 gives
                            // 810 * 320 / 1080 = 240, that is 320x240.
                            Bitmap result = ThumbnailUtils.extractThumbnail(bm, 320, bmHeight * 320 / bmWidth);
                            if (result != null) {
                                // 移除末尾的+号
                                if (bitmapBeans.size() > 0 && bitmapBeans.size() <= maxImageCount) {
                                    // A null bitmap at the end marks the placeholder; it is
                                    // removed from both lists so the new image takes its slot, and
                                    // message 0 adds it back later.
                                    if (bitmapBeans.get(bitmapBeans.size() - 1).getBitmap() == null) {
                                        bitmapBeans.remove(bitmapBeans.size() - 1);
                                        imagePaths.remove(imagePaths.size() - 1);
                                    }
                                }
                                // Images beyond nine are not added but still count as processed; a
                                // path the uploader already holds is rejected, and message 4 shows
                                // a duplicate toast.
                                if (bitmapBeans.size() < maxImageCount) {
                                    if (!uploader.containsFile(savePath)) {
                                        HomeWorkBitmapBean homeWorkBitmapBean = new HomeWorkBitmapBean();
                                        homeWorkBitmapBean.setBitmap(result);
                                        bitmapBeans.add(homeWorkBitmapBean);
                                        imagePaths.add(savePath);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 4;
                                        handler.sendMessage(msg);
                                    }
                                }
                                SelectPhotoState.currentIndex = SelectPhotoState.currentIndex + 1;
                            } else {
                                // 移除末尾的+号
                                if (bitmapBeans.size() > 0 && bitmapBeans.size() <= maxImageCount) {
                                    if (bitmapBeans.get(bitmapBeans.size() - 1).getBitmap() == null) {
                                        bitmapBeans.remove(bitmapBeans.size() - 1);
                                        imagePaths.remove(imagePaths.size() - 1);
                                    }
                                }
                                SelectPhotoState.currentIndex = SelectPhotoState.currentIndex + 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 跳过无法处理的图片
                            SelectPhotoState.currentIndex = SelectPhotoState.currentIndex + 1;
                        }
                    } else {
                        // All paths are read: hand off to the main thread and leave the loop.
                        Message msg = new Message();
                        msg.what = 0;
                        Bundle data = new Bundle();
                        data.putBoolean("isAdd", isAdd);
                        msg.setData(data);
                        handler.sendMessage(msg);
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * index must be valid in both lists. The image is taken out of the uploader and both lists,
     * then a placeholder is added back if the last cell is now a real image. For example, nine
     * images with no placeholder become eight after a removal, and a placeholder is appended to
     * make nine cells again.
     */
    public void removeImage(int index) {
        String path = imagePaths.get(index);
        uploader.cancelUpload(path);
        uploader.removeFile(path);

        bitmapBeans.remove(index);
        imagePaths.remove(index);
        uploadedCount--;
        // 拍照时，刷新空加号的逻辑。
        if (bitmapBeans.size() > 0 && bitmapBeans.size() < maxImageCount) {
            HomeWorkBitmapBean lastBean = bitmapBeans.get(bitmapBeans.size() - 1);
            if (lastBean.getBitmap() != null || !StringUtils2.isEmpty(lastBean.getUrl())) {
                HomeWorkBitmapBean homeWorkBitmapBean = new HomeWorkBitmapBean();
                homeWorkBitmapBean.setBitmap(null);
                bitmapBeans.add(homeWorkBitmapBean);
                imagePaths.add("");
            }
        }
        adapter.setData(bitmapBeans);
    }

    /**
     * Same pipeline as loadSelectedImages, but over picker Items turned into file paths by
     * PathUtils; a failing item is logged and skipped while the rest go on. It runs on the
     * caller's thread, which is the main thread from initViews and ThreadPool from
     * onActivityResult, and posts message 0 after the loop, even for an empty list.
     */
    private void processSelectedItems(boolean isAdd) {
        for (int i = 0; i < selectedItems.size(); i++) {
            try {
                Item homeWorkImageBean = selectedItems.get(i);
                Uri uri = homeWorkImageBean.getContentUri();
                String baseImagePath = com.zhihu.matisse.internal.utils.PathUtils.getPath(AppContext.getContext(), uri);
                // 进行图片的角度预处理
                String angleTrimPath = "";
                int orientation = ImageCompressor.readPictureDegree(baseImagePath);
                if (orientation > 0) {
                    // 如果选中了不是正的图片，那么保存下来，进行保存并返回
                    angleTrimPath = ImageCompressor.rotateAndSave(instance, orientation, baseImagePath,
                            AppContext.getInstance().tempImageDir);
                }

                // 判断如果完成了角度调整，那么就使用调整后的图片地址
                if (!StringUtils2.isEmpty(angleTrimPath)) {
                    baseImagePath = angleTrimPath;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (Build.VERSION.SDK_INT <= 19) {
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                } else {
                    options = null;
                }

                // 根据路径获取原图的缩放对象
                Bitmap bm = BitmapUtil.decodeFile(baseImagePath, options);
                //如果宽度大于1080，进行压缩
                int bmWidth = bm.getWidth();
                int bmHeight = bm.getHeight();
                String savePath;
                if (bmWidth > 1080) {
                    //最后传的宽高适配以及文件路径
                    bmHeight = bmHeight * 1080/ bmWidth;
                    bmWidth = 1080;

                    Bitmap bitmap = BitmapUtil.scale(bm, bmWidth, bmHeight);
                    if (bitmap != null) {
                        bm = bitmap;
                    }
                    String temp_dir = AppContext.getInstance().tempImageDir;
                    BitmapUtil.saveBitmap(bm, temp_dir, FileUtils2.getFileName(baseImagePath));
                    savePath = temp_dir + FileUtils2.getFileName(baseImagePath);
                } else {
                    savePath = baseImagePath;
                }
                if (baseImagePath.contains("ExampleEdu")) {
                    Uri contentUri;
                    String temp_dir = AppContext.getInstance().storageRootDir + "ExampleImage" + File.separator;
                    BitmapUtil.saveBitmap(bm, temp_dir, FileUtils2.getFileName(savePath));
                    savePath = temp_dir + FileUtils2.getFileName(savePath);
                    contentUri = Uri.fromFile(new File(savePath));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                }
                // The thumbnail height follows the ratio, so an 800x600 image gives 600 * 320 /
                // 800 = 240, that is 320x240.
                Bitmap result = ThumbnailUtils.extractThumbnail(bm, 320, bmHeight * 320 / bmWidth);
                if (result != null) {
                    // 移除末尾的+号
                    if (bitmapBeans.size() > 0 && bitmapBeans.size() <= maxImageCount) {
                        if (bitmapBeans.get(bitmapBeans.size() - 1).getBitmap() == null) {
                            bitmapBeans.remove(bitmapBeans.size() - 1);
                            imagePaths.remove(imagePaths.size() - 1);
                        }
                    }
                    if (bitmapBeans.size() < maxImageCount) {
                        if (!uploader.containsFile(savePath)) {
                            // uploadedCount rises only here, for accepted images;
                            // loadSelectedImages does not change it.
                            uploadedCount++;
                            HomeWorkBitmapBean homeWorkBitmapBean = new HomeWorkBitmapBean();
                            homeWorkBitmapBean.setBitmap(result);
                            bitmapBeans.add(homeWorkBitmapBean);
                            imagePaths.add(savePath);
                        } else {
                            Message msg = new Message();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    // 移除末尾的+号
                    if (bitmapBeans.size() > 0 && bitmapBeans.size() <= maxImageCount) {
                        // With no thumbnail, the placeholder is still removed, and message 0 puts
                        // it back.
                        if (bitmapBeans.get(bitmapBeans.size() - 1).getBitmap() == null) {
                            bitmapBeans.remove(bitmapBeans.size() - 1);
                            imagePaths.remove(imagePaths.size() - 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Message msg = new Message();
        msg.what = 0;
        Bundle data = new Bundle();
        data.putBoolean("isAdd", isAdd);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
