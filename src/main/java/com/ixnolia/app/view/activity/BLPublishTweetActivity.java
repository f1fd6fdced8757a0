/*
 * Screen for composing a class post made of free text plus up to nine photos or a single video,
 * sent to one or more chosen classes. Photos come either from the picker result as Items or from
 * the shared SelectPhotoState path list. Each photo is rotated if needed, capped at 1080 pixels
 * wide, reduced to a 320-wide thumbnail and appended to the parallel photoBeans and photoPaths
 * lists; while there is room, the last entry of both lists is an empty placeholder. Background
 * work reports back through numbered messages to the main-thread handler. On publish, the text,
 * the remote paths of finished uploads and any video details are packed into one JSON string. Text
 * and photo posts go to WorkApi from here, while video posts are handed back to the caller under
 * result code 1006.
 */
package com.ixnolia.app.view.activity;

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
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.ClassBean;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.UploadQiNiuFileBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.upload.QiniuUploader;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.ImageCompressor;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.videorecord.utils.AndroidBmpUtil;
import com.ixnolia.app.view.adapter.HomeWorkImageAdapter3;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.weeklycomment.selectphoto.SelectPhotoState;
import com.google.gson.Gson;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the toolbar back icon, the publish button, the class row
 * and the switch; onClick dispatches on the view id.
 */
public class BLPublishTweetActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // open_type values sent with a tweet
    private static final int OPEN_TYPE_VIDEO = 1;
    private static final int OPEN_TYPE_IMAGE = 4;
    /**
     * Used only for a text-only post: publish checks for uploaded images first, then a video, then
     * text, so this code is sent only when neither of the first two is present.
     */
    private static final int OPEN_TYPE_TWEET = 9;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_left_tv)
    TextView toolbarLeftTv;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;

    @Bind(R.id.et_publish_homework_content)
    EditText publishHomeworkContent;
    @Bind(R.id.tweet_photo_gridview)
    RecyclerView mRecyclerViewGrideView;

    @Bind(R.id.select_class_layout)
    RelativeLayout selectClassLayout;
    @Bind(R.id.tv_show_classroom)
    TextView classNameTv;

    @Bind(R.id.publish_tv)
    TextView publishTv;

    @Bind(R.id.send_to_tv)
    TextView sendToTv;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    @Bind(R.id.iv_switch_on_off)
    AppCompatImageView ivSwitchOnOff;

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy; the image
     * workers pass it to ImageCompressor as the context.
     */
    public static BLPublishTweetActivity instance;

    /**
     * Parallel to photoPaths by index: each photo has a thumbnail bean here and its saved file
     * path there, while the add-more placeholder has a bean with a null bitmap and the path "".
     * The checks size() > 1 and size() <= 1 in this class rely on a lone entry normally being that
     * placeholder or the single video entry from setVideo.
     */
    public List<HomeWorkBitmapBean> photoBeans = new ArrayList<HomeWorkBitmapBean>();
    public List<String> photoPaths = new ArrayList<String>();

    private HomeWorkImageAdapter3 adapter;

    private boolean isPaused;
    /**
     * Must be true before a worker starts, because the loop tests it on every pass. onPause and
     * handler message 0 clear it, which makes the worker stop after its current image.
     */
    private boolean isProcessingImages = false;
    /**
     * Records in onPause whether a run was cut short, so that onResume can start a new run that
     * carries on from SelectPhotoState.currentIndex.
     */
    private boolean resumeImageProcessing;
    /**
     * Holds the newest worker thread. Each worker compares itself with this field on every pass,
     * and volatile lets a worker see a replacement made from the main thread.
     */
    private volatile Thread imageThread;

    // maximum number of photos
    public final int maxPhotoCount = 9;

    public final String imageUploadPath = "Upload/Homework/Image";

    private List<ClassBean> selectedClasses = new ArrayList<ClassBean>();
    /**
     * Comma-joined ids of the chosen classes, rebuilt from scratch on each class-picker result;
     * publish shows the choose-a-class toast while StringUtils2.isEmpty reports it empty.
     */
    private String classIds;

    /**
     * Comma-joined class names in the same order as classIds; they are sent back only with a video
     * result.
     */
    private String classNames;

    /**
     * Entries from the last picker result; addSelectedItems walks all of them for photos, while a
     * video pick reads only the first.
     */
    public List<Item> selectedItems = new ArrayList<Item>();

    /** Currently selected photos */
    public int selectedCount;

    /**
     * Details of the chosen video, filled by setVideo and the video branches of onActivityResult,
     * then copied into the publish JSON and the video result intent.
     */
    private String videoPath;
    private String coverPath;
    private long videoDuration;
    private long videoSize;

    /**
     * Tracks the upload of each photo path. publish joins the remote paths from its files list,
     * containsFile serves as the duplicate check, and onDestroy releases it and sets it to null.
     */
    public QiniuUploader uploadManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_activity_publish_tweet_layout);

        StatusBarUtil.with(this).setStatusBarColor(getResources().getColor(R.color.white)).init();
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, true);

        instance = this;
        // Must run before initView, which dereferences the bound views straight away.
        ButterKnife.bind(BLPublishTweetActivity.this);

        initView();

        applyViewStyles();

        // Paired with finishIfFinishing in onDestroy.
        ActivityStack.getInstance().push(this);
    }

    private void initView() {
        // Created first because the click handlers, removePhoto and the image steps all call into
        // it.
        uploadManager = new QiniuUploader();

        toolbarLeftTv.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarLeftImg.setVisibility(View.VISIBLE);


        toolbarLeftImg.setOnClickListener(this);
        publishTv.setOnClickListener(this);
        selectClassLayout.setOnClickListener(this);

        ivSwitchOnOff.setOnClickListener(this);
        // The tag string is the switch's only state. onClick flips it between "unchecked" and
        // "checked", and sendPublish and postTweet map "checked" to platform code "1" and any
        // other tag to "2".
        ivSwitchOnOff.setTag("unchecked");

        classNameTv.setText("");
        toolbarTitleTv.setText("发布动态");
        toolbarTitleTv.getPaint().setFakeBoldText(true);


        adapter = new HomeWorkImageAdapter3(this);
        adapter.setEditMode(true);
        // Four columns with vertical scrolling turned off, so the grid never scrolls by itself;
        // nine cells at most fill three rows (9 / 4 rounded up).
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerViewGrideView.setLayoutManager(layoutManager);
        mRecyclerViewGrideView.setAdapter(adapter);

        // selectedItems is still empty here, so this only sends message 0, which appends the first
        // placeholder cell and hides any wait dialog.
        addSelectedItems(true);
    }

    /**
     * Applies the shared typeface from FontHelper to the listed text views and to the content box.
     */
    private void applyViewStyles() {
        TextView[] views = new TextView[]{toolbarTitleTv, toolbarRightTv,
                classNameTv, publishTv,
                sendToTv};
        for (int i = 0; i < views.length; i++) {
            FontHelper.getInstance(this).applyTypeface(views[i]);
        }

        EditText[] texts = new EditText[]{publishHomeworkContent};
        for (int i = 0; i < texts.length; i++) {
            FontHelper.getInstance(this).applyTypeface(texts[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_switch_on_off:

                // Any tag other than the two known strings leaves both the image and the tag
                // unchanged.
                String tag = (String) ivSwitchOnOff.getTag();
                if (StringUtils2.isEqual(tag, "unchecked")) {
                    ivSwitchOnOff.setImageResource(R.mipmap.icon_switch_on);
                    ivSwitchOnOff.setTag("checked");
                } else if (StringUtils2.isEqual(tag, "checked")) {
                    ivSwitchOnOff.setImageResource(R.mipmap.icon_switch_off);
                    ivSwitchOnOff.setTag("unchecked");
                }

                break;
            case R.id.select_class_layout: {
                Intent intent = new Intent();
                // Passes the current selection so the picker starts from it. The cast holds
                // because the list is created as an ArrayList and later replaced by
                // getParcelableArrayListExtra. The answer comes back under request and result code
                // 1005.
                intent.putParcelableArrayListExtra("selectClassList", (ArrayList<? extends Parcelable>) selectedClasses);
                intent.setClass(BLPublishTweetActivity.this, SelectClassActivity.class);
                startActivityForResult(intent, 1005);
            }
            break;
            case R.id.publish_tv:

                // Returns early when DoubleClickGuard reports a fast repeat tap on this id.
                if (DoubleClickGuard.isFastDoubleClick(R.id.publish_tv)) {
                    return;
                }

                if (NetworkUtils2.isNetworkAvailable()) {
                    // More than one entry means at least one photo besides the placeholder, and
                    // publishing then waits until the upload manager reports every upload
                    // finished. publish repeats this check.
                    if (photoBeans != null && photoBeans.size() > 1) {
                        if (uploadManager != null) {
                            if (!uploadManager.allUploadsFinished()) {
                                AppContext.showToast("图片上传中，请稍等...");
                                return;
                            }
                        }
                    }

                    AudioPlayer2.getInstance().reset();

                    publish();

                } else {
                    AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                }
                break;
            case R.id.toolbar_left_img:
                // The screen closes without asking only when the text is empty and photoBeans
                // holds at most one entry, which is the placeholder or a single video; otherwise a
                // discard dialog asks first. onKeyDown applies the same rule to the back key.
                if (StringUtils2.isEmpty(publishHomeworkContent.getText().toString()) && photoBeans.size() <= 1) {
                    finish();
                } else {
                    CommonDialog.widthMode = 0;
                    CommonDialog dialog = DialogFactory.createOutsideLockedDialog(BLPublishTweetActivity.this);
                    dialog.setHtmlMessage("取消后将不保存已编辑的信息");
                    dialog.setTitle("确定取消编辑?");
                    dialog.setIconVisibility(View.GONE);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setNegativeButton("再想想", null);
                    dialog.setPositiveButton("确定取消", new FinishOnClickListener());
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Positive action shared by both discard dialogs: it dismisses the dialog and then finishes
     * the activity, leaving onDestroy to free the thumbnails and the uploads.
     */
    class FinishOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            BLPublishTweetActivity.this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10 && resultCode == 10) {

        } else if (requestCode == 12 && resultCode == 12) {

            // The flag must be set before the worker starts, or its loop exits at once. The worker
            // reads paths from SelectPhotoState.photoList starting at
            // SelectPhotoState.currentIndex.
            isProcessingImages = true;

            processSelectedImages(false);

        } else if (requestCode == 1005 && resultCode == 1005) {
            if (data == null) {
                return;
            }

            selectedClasses = data.getParcelableArrayListExtra("selectClassList");

            // Both strings are rebuilt from scratch, so a new result fully replaces the earlier
            // choice. For example, classes (3, A) and (7, B) give classIds "3,7" and classNames
            // "A,B". A null list leaves both strings empty and clears the label.
            classIds = "";
            classNames = "";
            String className = "";
            if (selectedClasses != null) {
                for (int i = 0; i < selectedClasses.size(); i++) {
                    ClassBean classBean = selectedClasses.get(i);
                    if (StringUtils2.isEmpty(classIds)) {
                        classIds = classBean.getClass_id() + "";
                        className = classBean.getClass_name();
                        classNames = className;
                    } else {
                        classIds = classIds + "," + classBean.getClass_id();
                        className = className + "," + classBean.getClass_name();

                        classNames = classNames + "," + classBean.getClass_name();
                    }
                }
            }
            classNameTv.setText(className);
        } else if (requestCode == 1008 && resultCode == 1007) {

            if (data == null) {
                return;
            }

            // Reads the recorder's extras, where a missing long defaults to 0. setVideo then
            // replaces any photos with the one video entry.
            videoPath = data.getStringExtra("mSourcePath");
            coverPath = data.getStringExtra("thumbPath");

            videoDuration = data.getLongExtra("mVideoWhenlong", 0);
            videoSize = data.getLongExtra("mVideoSize", 0);

            setVideo(videoPath, coverPath, videoDuration, videoSize);

        } else if (requestCode == 1020 && resultCode == RESULT_OK) {
            // selectType 0 is handled as a photo pick and 1 as a video pick.
            if (adapter.selectType == 0) {
                ArrayList<Item> photoPaths = data.getParcelableArrayListExtra("extra_result_selection_item");

                if (photoPaths != null) {
                    selectedItems = photoPaths;

                    // Message 3 shows the wait dialog on the main thread straight away. Decoding
                    // starts 200 ms later on a pool thread, and message 0, sent at the end of
                    // addSelectedItems, hides the dialog again.
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ThreadPool.executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    addSelectedItems(false);
                                }
                            });
                        }
                    }, 200);
                } else {
                    LogUtils.error("selectedItems ======= " + null);
                }
            } else if (adapter.selectType == 1) {
                ArrayList<Item> photoPaths = data.getParcelableArrayListExtra("extra_result_selection_item");
                // Only the first item is used as the video; the rest of the selection is ignored.
                if (photoPaths != null && photoPaths.size() > 0) {
                    selectedItems = photoPaths;

                    LogUtils.debug("type", " ******************** " + selectedItems.get(0).mimeType);
                    LogUtils.debug("duration", " ******************** " + selectedItems.get(0).duration);
                    LogUtils.debug("size", " ******************** " + selectedItems.get(0).size);
                    LogUtils.debug("getContentUri", " ******************** " + selectedItems.get(0).getContentUri());
                    LogUtils.debug("path", " ******************** " + PathUtils.getPath(this, selectedItems.get(0).getContentUri()));

                    String path = PathUtils.getPath(this, selectedItems.get(0).getContentUri());

                    Bitmap bm = AndroidBmpUtil.getVideoThumbnail(path);

                    // This local shadows the field and stays empty when no frame is returned or
                    // when saving throws; this.coverPath below refers to the field.
                    String coverPath = "";
                    try {

                        // The cover is the frame from AndroidBmpUtil, shrunk to at most 320 pixels
                        // wide with its aspect kept. For example, a 1280x720 frame gives height
                        // 720*320/1280 = 180, so it is saved at 320x180. The file goes into the
                        // image cache under a name built from the current time and a random long.
                        int pic_max = 320;
                        String cacheDirPath = AppContext.getInstance().imageCachePath;
                        int btmWidth, btmHeight;
                        String coverImgName = "" + System.currentTimeMillis() + new Random().nextLong() + ".jpg";
                        if (bm != null) {
                            btmWidth = bm.getWidth();
                            btmHeight = bm.getHeight();

                            if (btmWidth > pic_max) {
                                btmHeight = btmHeight * pic_max / btmWidth;
                                btmWidth = pic_max;


                                bm = ThumbnailUtils.extractThumbnail(bm, btmWidth, btmHeight);
                                if (bm != null) {
                                    BitmapUtil.saveBitmap(bm, cacheDirPath, coverImgName);
                                }
                            } else {
                                BitmapUtil.saveBitmap(bm, cacheDirPath, coverImgName);
                            }

                            coverPath = cacheDirPath + coverImgName;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    LogUtils.debug("mCoverPath", " ******************** " + this.coverPath);

                    videoPath = path;
                    this.coverPath = coverPath;
                    videoDuration = selectedItems.get(0).duration;
                    videoSize = selectedItems.get(0).size;

                    setVideo(videoPath, coverPath, videoDuration, videoSize);
                } else {
                    LogUtils.error("selectedItems ======= " + null);
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, so auto-repeat events fall through to the default handling.
        // Returning true stops the system from closing the screen itself, which lets the discard
        // rule decide.
        if ((keyCode == event.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            if (StringUtils2.isEmpty(publishHomeworkContent.getText().toString()) && photoBeans.size() <= 1) {
                finish();
            } else {
                CommonDialog.widthMode = 0;
                CommonDialog dialog = DialogFactory.createOutsideLockedDialog(BLPublishTweetActivity.this);
                dialog.setHtmlMessage("取消后将不保存已编辑的信息");
                dialog.setTitle("确定取消编辑?");
                dialog.setIconVisibility(View.GONE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setNegativeButton("再想想", null);
                dialog.setPositiveButton("确定取消", new FinishOnClickListener());
                dialog.show();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Packs the post into one JSON string and picks its open_type. It then checks for content, for
     * a class choice and for upload state before showing a dialog. Nothing is sent here;
     * sendPublish does the sending only after the user confirms.
     */
    private void publish() {
        JSONObject jsonObject = new JSONObject();
        // Set when there is nothing to post, which produces the empty-content toast.
        boolean flag = false;
        // stays true until the text has been put into the json
        boolean noText = true;
        String content = "";

        int openType = 0;

        String text = publishHomeworkContent.getText().toString();
        try {
            if (!StringUtils2.isEmpty(text)) {
                jsonObject.put("text", text);
                noText = false;
            } else {
                text = "";
            }

            content = "";

            // Each finished upload adds its remote path, so two files give "p1,p2", and null
            // entries are skipped. A non-empty result is what makes this an image post.
            if (uploadManager.files != null && uploadManager.files.size() > 0) {
                String qiniuPath;
                int uploadSize = uploadManager.files.size();
                for (int i = 0; i < uploadSize; i++) {
                    UploadQiNiuFileBean uploadQiNiuFileBean = uploadManager.files.get(i);
                    if (uploadQiNiuFileBean != null) {
                        qiniuPath = uploadQiNiuFileBean.getQiniuPath();
                        if (StringUtils2.isEmpty(content)) {
                            content = qiniuPath;
                        } else {
                            content = content + "," + qiniuPath;
                        }
                    }
                }
                jsonObject.put("content", content);
            }


            String videoPath = "";
            // A video is recognised only when the adapter is in video mode and the first bean is a
            // type-1 entry of the kind setVideo creates.
            if (adapter.selectType == 1) {

                if (photoBeans.size() > 0) {
                    HomeWorkBitmapBean homeWorkBitmapBean = photoBeans.get(0);
                    if (homeWorkBitmapBean.getType() == 1) {
                        videoPath = homeWorkBitmapBean.getVideo_url();
                    }
                }

            }

            // The order sets precedence: any uploaded image path wins over a video, and a video
            // wins over plain text. Text sent with images or a video stays under the "text" key
            // only, while a text-only post also copies it into "content".
            if (!StringUtils2.isEmpty(content)) {
                openType = OPEN_TYPE_IMAGE;
                jsonObject.put("open_type", openType);
            } else if (!StringUtils2.isEmpty(videoPath)
                    ) {
                // A video post carries the local video path as content, plus the duration, cover
                // path and size taken from the fields.
                openType = OPEN_TYPE_VIDEO;
                jsonObject.put("open_type", openType);
                jsonObject.put("content", videoPath);
                jsonObject.put("time", videoDuration);
                jsonObject.put("image", coverPath);
                jsonObject.put("size", videoSize);
            } else if (!StringUtils2.isEmpty(text)) {
                openType = OPEN_TYPE_TWEET;
                jsonObject.put("open_type", openType);
                jsonObject.put("content", text);
            } else {
                flag = true;
                openType = 0;
            }

            // From this point on, content holds the whole JSON string rather than the path list.
            content = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            // When building the JSON throws, the empty-content toast appears only if the text had
            // not yet been put into the JSON.
            flag = noText;
            content = "";
        }

        LogUtils.debug("content", " ------- " + content);

        if (flag) {
            AppContext.showToast("发布内容不能为空哦~");
        } else if (StringUtils2.isEmpty(classIds)) {
            AppContext.showToast("请选择发布信息的班级~");
        } else {
            if (photoBeans != null && photoBeans.size() > 1) {
                if (!uploadManager.allUploadsFinished()) {
                    AppContext.showToast("图片上传中，请稍等...");
                    return;
                }
                // Compares the finished uploads with the photo paths, leaving out the trailing ""
                // placeholder. Below nine paths the last one is counted as the placeholder, so 4
                // paths (3 photos) with 2 finished uploads brings up the warning. At nine paths
                // the last one is either the placeholder, so 8 uploads are expected, or a ninth
                // photo, so 9 are expected.
                if (uploadManager.files.size() < photoPaths.size()) {
                    if (photoPaths.size() < maxPhotoCount) {
                        if (photoPaths.size() > 1 && uploadManager.files.size() < photoPaths.size() - 1) {
                            showUnuploadedWarning(openType, content);
                            return;
                        }
                    } else {
                        if (StringUtils2.isEmpty(photoPaths.get(photoPaths.size() - 1))) {
                            if (uploadManager.files.size() < photoPaths.size() - 1) {
                                showUnuploadedWarning(openType, content);
                                return;
                            }
                        } else {
                            if (uploadManager.files.size() < photoPaths.size()) {
                                showUnuploadedWarning(openType, content);
                                return;
                            }
                        }
                    }
                }
            }

            // With openType 0 nothing is sent. The warning branches above reach sendPublish
            // without this confirm dialog.
            if (openType != 0) {
                showPublishConfirm(openType, content);
            }
        }
    }

    /**
     * Touching outside does not close this dialog. The positive button sends the openType and the
     * JSON string that publish built.
     */
    private void showPublishConfirm(final int openType, final String content) {
        CommonDialog.widthMode = 0;
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(BLPublishTweetActivity.this);
        dialog.setHtmlMessage("确定要发布此动态吗?");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendPublish(openType, content);
            }
        });
        dialog.show();
    }

    /**
     * A video post is not sent from here: the JSON, the class ids and names and the video size go
     * back to the caller with result 1006 and isPublishVideo true, and the platform code is left
     * in AppContext. Any other post shows the wait dialog and calls postTweet.
     */
    private void sendPublish(int openType, String content) {
        if (openType == OPEN_TYPE_VIDEO) {
            String tag = (String) ivSwitchOnOff.getTag();
            AppContext.platformCode = StringUtils2.isEqual(tag, "checked") ? "1" : "2";

            Intent intent = new Intent();
            intent.putExtra("isPublishVideo", true);
            intent.putExtra("videoContent", content);
            intent.putExtra("sendTweetClassId", classIds);
            intent.putExtra("sendTweetClassName", classNames);
            intent.putExtra("mVideoSize", videoSize);
            setResult(1006, intent);
            finish();
        } else {
            _isVisible = true;
            showWaitDialog("发布中...");
            postTweet(content);
        }
    }

    /**
     * Reads the switch again so that the platform code sent matches its state at send time.
     */
    private void postTweet(String content) {

        String tag = (String) ivSwitchOnOff.getTag();
        AppContext.platformCode = StringUtils2.isEqual(tag, "checked") ? "1" : "2";

        // On success the image cache folder is cleared, which removes the rotated, scaled and
        // cover files this screen wrote there; the screen then returns result 1006 with
        // isPublishVideo false and closes. On failure the screen stays open with its content so
        // the user can publish again.
        WorkApi.getInstance().publishTweet(this, classIds, content,
                AppContext.platformCode, new ApiCallback() {
                    @Override
                    public void onCompleted(Gson gson, String data) {
                        hideWaitDialog();

                        FileUtils2.clearDirectory(AppContext.getInstance().imageCachePath);

                        AppContext.showToast("信息发布成功！");

                        Intent intent = new Intent();
                        intent.putExtra("isPublishVideo", false);
                        setResult(1006, intent);

                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        AppContext.showToast("信息发布失败，请稍后重试！");
                        hideWaitDialog();
                    }
                });
    }

    /**
     * Lets the user publish although there are fewer finished uploads than photos. The JSON holds
     * only the finished uploads, so the other photos are left out. Confirming calls sendPublish
     * directly and skips the normal confirm dialog.
     */
    private void showUnuploadedWarning(final int openType, final String content) {
        // 显示警告对话框
        CommonDialog.widthMode = 0;
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(BLPublishTweetActivity.this);
        dialog.setHtmlMessage("还有图片未上传成功，强制保存可能会丢失部分图片，确认保存吗？");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setNegativeButton("否", null);
        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendPublish(openType, content);
            }
        });
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Restarts a run that onPause cut short. The new worker first joins the old one, which
        // finishes its current image, and then continues at SelectPhotoState.currentIndex.
        if (resumeImageProcessing) {
            resumeImageProcessing = false;
            isProcessingImages = true;
            processSelectedImages(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isProcessingImages stops the worker after its current image, and the old value
        // is kept so that onResume knows whether to restart.
        resumeImageProcessing = isProcessingImages;
        isProcessingImages = false;
        isPaused = true;
    }

    /**
     * Frees what the screen holds: it stops any running worker after its current image, recycles
     * live thumbnails, clears the lists, stops the shared audio player and drops its static
     * instance, releases the upload manager and clears the static instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isProcessingImages = false;

        //recycle
        for (int i = 0; i < photoBeans.size(); i++) {
            Bitmap bitmap = photoBeans.get(i).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        selectedItems.clear();
        selectedCount = 0;
        if (photoPaths != null) {
            photoPaths.clear();
        }

        if (photoBeans != null) {
            photoBeans.clear();
        }

        AudioPlayer2.getInstance().reset();
        AudioPlayer2.getInstance().stop();
        AudioPlayer2.instance = null;

        uploadManager.release();
        uploadManager = null;

        System.gc();
        publishHomeworkContent.setText("");
        instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    /**
     * Starts a worker thread over SelectPhotoState.photoList; the caller must set
     * isProcessingImages to true first. Runs are chained: each new worker waits for the previous
     * one to end, so two workers never advance the shared index at the same moment. isAdd is only
     * passed along inside message 0.
     */
    private void processSelectedImages(final boolean isAdd) {
        final Thread previousThread = imageThread;
        Thread processSelectedImages = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previousThread != null) {
                    try {
                        // Waits for the earlier worker to finish; if this wait is interrupted, the
                        // worker ends without handling any image.
                        previousThread.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                String imgPath;
                // The loop ends when every path in SelectPhotoState.photoList has been handled, or
                // earlier once isProcessingImages is cleared, which onPause and message 0 both do,
                // or once a later run takes over.
                // currentIndex lives in SelectPhotoState, so the position is kept between runs.
                while (isProcessingImages && imageThread == Thread.currentThread()) {
                    // Message 0 re-adds the placeholder, refreshes the grid, hides the dialog and
                    // clears isProcessingImages.
                    if (SelectPhotoState.currentIndex == SelectPhotoState.photoList.size()) {
                        Message message = new Message();
                        message.what = 0;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isAdd", isAdd);
                        message.setData(bundle);
                        handler.sendMessage(message);
                        return;
                    } else {
                        try {
                            // The wait dialog is shown only when a run starts from the first path,
                            // not when a run resumes partway through.
                            if (SelectPhotoState.currentIndex == 0) {
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                            imgPath = SelectPhotoState.photoList.get(SelectPhotoState.currentIndex);
                            String compressImagePath = "";
                            // A photo with a rotation degree is passed to
                            // ImageCompressor.compressImage, and a non-empty path it returns
                            // replaces the original path for every step below.
                            int degree = ImageCompressor.readDegree(imgPath);
                            if (degree > 0) {
                                compressImagePath = ImageCompressor.compressImage(instance, degree, imgPath, AppContext.getInstance().imageCachePath);
                            }
                            if (!StringUtils2.isEmpty(compressImagePath)) {
                                imgPath = compressImagePath;
                            }

                            int sampleSize = 1;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // On API 19 and lower the decode halves each dimension and uses 16-bit
                            // RGB_565 pixels to use less memory. Newer versions decode with
                            // default options (null).
                            if (Build.VERSION.SDK_INT <= 19) {
                                sampleSize = 2;

                                options.inSampleSize = sampleSize;
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inPurgeable = true;
                                options.inInputShareable = true;
                            } else {
                                options = null;
                            }

                            int outWidth, outHeight;
                            Bitmap bitmap = BitmapUtil.decodeFile(imgPath, options);

                            // If decodeFile returns null, getWidth throws here and the catch below
                            // skips the image.
                            outWidth = bitmap.getWidth();
                            outHeight = bitmap.getHeight();

                            int pic_max = 1080;

                            String savePath = imgPath;

                            // An image wider than 1080 pixels is scaled to 1080 wide with its
                            // aspect kept and saved in the image cache under its original file
                            // name; for example, 4000x3000 becomes 1080x810. Narrower images keep
                            // their own path.
                            if (outWidth > pic_max) {
                                outHeight = outHeight * pic_max / outWidth;
                                outWidth = pic_max;

                                Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap, outWidth, outHeight);
                                if (scaledBitmap != null) {
                                    bitmap = scaledBitmap;
                                }

                                String cacheDirPath = AppContext.getInstance().imageCachePath;
                                BitmapUtil.saveBitmap(bitmap, cacheDirPath, FileUtils2.getFileName(imgPath));

                                savePath = cacheDirPath + FileUtils2.getFileName(imgPath);
                            }

                            // Files whose path contains "GarvaFenYouXue" are also copied into
                            // dcimPath plus "BLXKImage", and that copy becomes the kept path. The
                            // media scanner broadcast makes the copy visible to gallery apps.
                            if (imgPath.contains("GarvaFenYouXue")) {
                                String imagePath = AppContext.getInstance().dcimPath
                                        + "BLXKImage" + File.separator;

                                BitmapUtil.saveBitmap(bitmap, imagePath, FileUtils2.getFileName(savePath));
                                savePath = imagePath + FileUtils2.getFileName(savePath);

                                Uri contentUriFile = null;
                                contentUriFile = Uri.fromFile(new File(savePath));
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUriFile);
                                sendBroadcast(scanIntent);
                            }

                            // Makes a grid thumbnail 320 pixels wide with the same aspect, so
                            // 1080x810 gives 320x240. The height uses integer division and rounds
                            // down.
                            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 320, outHeight * 320 / outWidth);
                            if (thumbnail != null) {
                                // A trailing placeholder, recognised by its null bitmap, is
                                // removed before adding, and message 0 puts a new one at the end
                                // when the run completes.
                                if (photoBeans.size() > 0 && photoBeans.size() <= maxPhotoCount &&
                                        photoBeans.get(photoBeans.size() - 1).getBitmap() == null) {
                                    photoBeans.remove(photoBeans.size() - 1);
                                    photoPaths.remove(photoPaths.size() - 1);
                                }
                                // Once there are nine entries, further photos are dropped without
                                // a message but the index still advances. A path that the upload
                                // manager already holds is reported through message 4 instead of
                                // being added.
                                if (photoBeans.size() < maxPhotoCount) {
                                    if (!uploadManager.containsFile(savePath)) {
                                        HomeWorkBitmapBean photoBean = new HomeWorkBitmapBean();
                                        photoBean.setBitmap(thumbnail);
                                        photoBeans.add(photoBean);
                                        photoPaths.add(savePath);
                                    } else {
                                        Message message = new Message();
                                        message.what = 4;
                                        handler.sendMessage(message);
                                    }
                                }

                                SelectPhotoState.currentIndex++;
                            } else {
                                // With no thumbnail, the placeholder is still removed and the
                                // image is skipped; message 0 restores the placeholder at the end
                                // of the run.
                                if (photoBeans.size() > 0 && photoBeans.size() <= maxPhotoCount &&
                                        photoBeans.get(photoBeans.size() - 1).getBitmap() == null) {
                                    photoBeans.remove(photoBeans.size() - 1);
                                    photoPaths.remove(photoPaths.size() - 1);
                                }

                                SelectPhotoState.currentIndex++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // skip the failing image instead of retrying it forever
                            SelectPhotoState.currentIndex++;
                        }
                    }
                }
            }
        });
        // imageThread is set before start, so the new worker sees itself as current the first time
        // its loop checks. previousThread was read above, before this assignment.
        imageThread = processSelectedImages;
        processSelectedImages.start();
    }


    /**
     * 删除一项
     */
    public void removePhoto(int position) {
        // position indexes both parallel lists; the upload for that path is cancelled and
        // forgotten before the two entries are dropped.
        String imgPath = photoPaths.get(position);
        uploadManager.cancelUpload(imgPath);
        uploadManager.removeFile(imgPath);
        photoBeans.remove(position);
        photoPaths.remove(position);

        selectedCount--;
        // Restores the placeholder rule. If the new last entry has neither a bitmap nor a url, it
        // is the placeholder and only its type is reset to -1; otherwise a placeholder is
        // appended. For example, removing one of nine photos leaves eight, the last of which has a
        // bitmap, so a placeholder brings the list back to nine entries.
        if (photoBeans.size() > 0 && photoBeans.size() < maxPhotoCount) {
            HomeWorkBitmapBean last = photoBeans.get(photoBeans.size() - 1);
            boolean isEmpty = false;
            if (last.getBitmap() == null && StringUtils2.isEmpty(last.getUrl())) {
                isEmpty = true;
            }
            if (isEmpty) {
                last.setType(-1);
            } else {
                HomeWorkBitmapBean homeWorkPhoto = new HomeWorkBitmapBean();
                homeWorkPhoto.setBitmap(null);
                photoBeans.add(homeWorkPhoto);
                photoPaths.add("");
            }
        } else if (photoBeans.size() == 0) {
            //重置可能存在的选择图片不足时用的空图片
            photoPaths.clear();
            // Removing the only entry, for example the video, leaves an empty list, so a fresh
            // placeholder is built to keep the grid's add cell.
            HomeWorkBitmapBean photo = new HomeWorkBitmapBean();
            photo.setBitmap(null);
            photo.setType(-1);
            photoBeans.add(photo);
            photoPaths.add("");
        }

        adapter.setData(photoBeans);
    }

    /**
     * Created with the activity on the main thread, so it runs on the main looper; workers post
     * here to reach the dialog, toasts and adapter. Codes: 0 ends a run, 3 shows the wait dialog,
     * 4 reports a duplicate photo and 5 refreshes the grid, while 1 and 2 do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //添加占位符的时候最多添加9个
                    if (photoBeans.size() < maxPhotoCount) {
                        HomeWorkBitmapBean homeWorkPhoto = new HomeWorkBitmapBean();
                        homeWorkPhoto.setBitmap(null);
                        homeWorkPhoto.setUrl("");
                        homeWorkPhoto.setType(-1);
                        photoBeans.add(homeWorkPhoto);
                        photoPaths.add("");
                    }

                    adapter.setData(photoBeans);

                    hideWaitDialog();
                    // Clearing the flag ends the run, so onPause will not schedule a restart.
                    isProcessingImages = false;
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
                case 5:
                    // setVideo sends this with a delay so that the grid redraws with the new video
                    // entry.
                    adapter.setData(photoBeans);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Replaces any photos with a single type-1 entry that holds the cover as its url and the video
     * path, after cancelling the uploads of the old non-empty paths. The cover path also becomes
     * the only photoPaths entry. With nine entries already present, the lists stay as they are and
     * only the fields change. The grid refreshes 500 ms later through message 5.
     */
    public void setVideo(String path, String coverPath, long duration, long size) {
        videoPath = path;
        this.coverPath = coverPath;
        videoDuration = duration;
        videoSize = size;

        if (photoBeans.size() < maxPhotoCount) {

            for (String oldPath : photoPaths) {
                if (!StringUtils2.isEmpty(oldPath)) {
                    uploadManager.cancelUpload(oldPath);
                    uploadManager.removeFile(oldPath);
                }
            }
            photoBeans.clear();
            photoPaths.clear();

            HomeWorkBitmapBean photo = new HomeWorkBitmapBean();
            photo.setBitmap(null);
            photo.setUrl(this.coverPath);
            photo.setType(1);
            photo.setVideo_url(videoPath);
            photoBeans.add(photo);
            photoPaths.add(this.coverPath);
        }

        Message message = new Message();
        message.what = 5;
        Bundle bundle = new Bundle();
        message.setData(bundle);
        handler.sendMessageDelayed(message, 500);

        LogUtils.debug("mVideoPath", " ***************** " + videoPath);
        LogUtils.debug("mCoverPath", " ***************** " + this.coverPath);
        LogUtils.debug("mVideoWhenLong", " ***************** " + videoDuration);
        LogUtils.debug("mVideoSize", " ***************** " + videoSize);
    }

    /**
     * Performs the same per-image steps as the worker (rotate, cap the width at 1080, make a
     * 320-wide thumbnail) over selectedItems, on the calling thread, and posts each list change to
     * the main thread. It is called on the main thread from initView and on a pool thread after a
     * photo pick.
     */
    private void addSelectedItems(final boolean isAdd) {

        for (int i = 0; i < selectedItems.size(); i++) {
            String imgPath = "";
            try {
                Item item = selectedItems.get(i);
                // PathUtils turns the picker's content uri into a file path; a failure anywhere in
                // an item is caught below and that item is skipped.
                imgPath = PathUtils.getPath(AppContext.getAppContext(), item.getContentUri());


                String compressImagePath = "";
                int degree = ImageCompressor.readDegree(imgPath);
                if (degree > 0) {
                    compressImagePath = ImageCompressor.compressImage(instance, degree, imgPath, AppContext.getInstance().imageCachePath);
                }
                if (!StringUtils2.isEmpty(compressImagePath)) {
                    imgPath = compressImagePath;
                }

                int sampleSize = 1;

                BitmapFactory.Options options = new BitmapFactory.Options();
                if (Build.VERSION.SDK_INT <= 19) {
                    sampleSize = 2;

                    options.inSampleSize = sampleSize;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                } else {
                    options = null;
                }

                int outWidth, outHeight;
                Bitmap bitmap = BitmapUtil.decodeFile(imgPath, options);

                outWidth = bitmap.getWidth();
                outHeight = bitmap.getHeight();

                int pic_max = 1080;

                String savePath = imgPath;

                // Uses the same width cap as the worker: a 4000x3000 photo is saved at 1080x810 in
                // the image cache under its original file name.
                if (outWidth > pic_max) {
                    outHeight = outHeight * pic_max / outWidth;
                    outWidth = pic_max;

                    Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap, outWidth, outHeight);
                    if (scaledBitmap != null) {
                        bitmap = scaledBitmap;
                    }

                    String cacheDirPath = AppContext.getInstance().imageCachePath;
                    BitmapUtil.saveBitmap(bitmap, cacheDirPath, FileUtils2.getFileName(imgPath));

                    savePath = cacheDirPath + FileUtils2.getFileName(imgPath);
                }

                // Makes the same dcimPath copy and sends the same media scan broadcast as the
                // worker does for these paths.
                if (imgPath.contains("GarvaFenYouXue")) {
                    String imagePath = AppContext.getInstance().dcimPath
                            + "BLXKImage" + File.separator;

                    BitmapUtil.saveBitmap(bitmap, imagePath, FileUtils2.getFileName(savePath));
                    savePath = imagePath + FileUtils2.getFileName(savePath);

                    Uri contentUriFile = null;
                    contentUriFile = Uri.fromFile(new File(savePath));
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUriFile);
                    sendBroadcast(scanIntent);
                }

                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 320, outHeight * 320 / outWidth);
                final String finalSavePath = savePath;
                // photoBeans, photoPaths and selectedCount are changed on the main thread only,
                // ahead of message 0 below. A failure there is only printed, as on this thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (thumbnail != null) {
                                if (photoBeans.size() > 0 && photoBeans.size() <= maxPhotoCount &&
                                        photoBeans.get(photoBeans.size() - 1).getBitmap() == null) {
                                    photoBeans.remove(photoBeans.size() - 1);
                                    photoPaths.remove(photoPaths.size() - 1);
                                }
                                // Applies the same nine-entry cap and duplicate check as the
                                // worker, but selectedCount grows only here, and removePhoto
                                // lowers it again.
                                if (photoBeans.size() < maxPhotoCount) {
                                    if (!uploadManager.containsFile(finalSavePath)) {
                                        selectedCount++;

                                        HomeWorkBitmapBean photoBean = new HomeWorkBitmapBean();
                                        photoBean.setBitmap(thumbnail);
                                        photoBeans.add(photoBean);
                                        photoPaths.add(finalSavePath);
                                    } else {
                                        Message message = new Message();
                                        message.what = 4;
                                        handler.sendMessage(message);
                                    }
                                }
                            } else {
                                if (photoBeans.size() > 0 && photoBeans.size() <= maxPhotoCount &&
                                        photoBeans.get(photoBeans.size() - 1).getBitmap() == null) {
                                    photoBeans.remove(photoBeans.size() - 1);
                                    photoPaths.remove(photoPaths.size() - 1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Re-adds the placeholder if there is room, redraws the grid and hides the wait dialog
        // that message 3 showed.
        Message message = new Message();
        message.what = 0;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAdd", isAdd);
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
