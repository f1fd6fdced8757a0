/*
 * Lets a user build a homework item from text, voice recordings, images and videos, then save it
 * as a pending item or publish it to one or more classes. initData reads the intent extras to pick
 * one of four states, restores earlier content when editing, and attaches adapters to the image
 * grid, video grid and voice list; button clicks and onActivityResult then add recordings, picked
 * photos or chosen classes. Picked photos are decoded and scaled on background threads and reach
 * the UI through the handler's messages 0, 3 and 4. imageItems and imagePaths are kept
 * index-aligned and end in an empty add-button entry while fewer than nine items exist.
 * submitHomework turns text, finished uploads, recordings and videos into a JSON string, startSave
 * and requestSave send it through ApiService, and the reply either moves a new or unsent edit to
 * the pending state or closes the screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.ClassBean;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.bean.UploadQiNiuFileBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.upload.QiniuUploader;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.ImageCompressor;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.PublishHomeWorkImageAdapter;
import com.ixnolia.app.view.adapter.PublishHomeWorkVoiceAdapter;
import com.ixnolia.app.view.adapter.PublishImageAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.weeklycomment.selectphoto.SelectPhotoState;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 作业新建、编辑
 */

public class PublishHomeWorkActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Points at the live screen. It is set in onCreate before initData runs and cleared in
     * onDestroy only when it still refers to this object. Background image work passes it as the
     * Context for ImageCompressor.compressImage, and the save reply passes it to
     * ApiService.handleErrorCode.
     */
    public static PublishHomeWorkActivity instance;
    /**
     * Read from the intent. When true, initData parses the homeworkContent extras into the three
     * lists and registers existing images with the uploader as already uploaded.
     */
    private boolean isModify;
    protected String weeklyId;
    /**
     * The four values of assignmentState. The int is passed unchanged to
     * ApiService.createOrEditWork, and it also picks the toolbar texts, the wait-dialog text and
     * the error toasts. A successful save in STATE_NEW, or in STATE_MODIFY when isModifySended is
     * false, switches the screen to STATE_PENDING; tapping the modify button switches it to
     * STATE_MODIFY.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_MODIFY = 1;
    public static final int STATE_PENDING = 2;
    public static final int STATE_BATCH = 3;
    private int assignmentState;
    /**
     * Target class when not in batch mode. startSave refuses to send when both this and
     * selectClassIdStr are empty.
     */
    protected String classId;
    private String classNameStr;
    /**
     * The image grid uses PublishImageAdapter while the video grid uses
     * PublishHomeWorkImageAdapter; setEditMode toggles all three adapters together.
     */
    protected PublishImageAdapter imageAdapter;
    protected PublishHomeWorkVoiceAdapter voiceAdapter;
    protected PublishHomeWorkImageAdapter videoAdapter;
    /**
     * True when editing an item already sent to students. In STATE_MODIFY the right button then
     * reads publish, a confirmation dialog runs before submitHomework, and a successful reply
     * clears the cache directory and closes the screen instead of moving to the pending state.
     */
    private boolean isModifySended;
    /**
     * Sent with every save. After a successful non-batch reply it is replaced by data.question_id,
     * so a later publish from the pending state targets the same item.
     */
    private String questionId;
    /**
     * Backing list of the image grid, index-aligned with imagePaths. While it holds fewer than
     * maxImageCount entries, the last one is normally the add-button entry, recognised elsewhere
     * by a null bitmap or an empty url.
     */
    public List<HomeWorkBitmapBean> imageItems = new ArrayList<>();
    public List<HomeWorkVoiceBean> voiceItems = new ArrayList<>();
    private List<HomeWorkBitmapBean> videoItems = new ArrayList<>();
    /**
     * One path per imageItems entry: a local file for picked photos, the stored url for images
     * loaded when editing, and an empty string for the add-button entry. Its size, including that
     * empty entry, drives the grid height and the pending-upload checks in submitHomework.
     */
    public List<String> imagePaths = new ArrayList<>();

    /**
     * Loop condition of the thread started by uploadSelectedImages. Handler message 0, onPause and
     * onDestroy set it false, which ends that loop at its next check.
     */
    private boolean isLoadingImages = false;
    /**
     * Holds one UploadQiNiuFileBean per image in files, and only entries whose upload state is 2
     * are written to the images JSON. It is released and set to null in onDestroy.
     */
    public QiniuUploader uploader;
    /**
     * Re-entry guard for the submit button. It is set when submission starts and cleared on every
     * early return, dialog cancel and server reply, so any new exit path must reset it or the
     * button stops responding.
     */
    private boolean isSubmitting = false;
    private boolean unusedFlag;
    /**
     * Upper bound on imageItems, counting the add-button entry; no add-button entry is appended
     * once imageItems holds nine entries.
     */
    public final int maxImageCount = 9;
    public String pendingMessage;
    public final String imageUploadPath = "Upload/Homework/Image";
    /**
     * Handed to SelectClassActivity so it can show the previous choice, and replaced by that
     * screen's result.
     */
    private List<ClassBean> selectClassList = new ArrayList<>();
    /**
     * Comma-joined class ids built in onActivityResult; for example, classes 3 and 7 give "3,7".
     * It is sent instead of classId in STATE_BATCH.
     */
    private String selectClassIdStr;
    private String selectClassNameStr;
    /**
     * Photo picker result consumed by processSelectedItems; cleared in onDestroy.
     */
    public List<Item> selectedItems = new ArrayList<>();
    /**
     * Count of images. It is set from the loaded list in edit mode, raised by processSelectedItems
     * and lowered by removeImageAt and syncUploadedImages.
     */
    public int imageCount;

    /**
     * View fields filled by the generated ViewBinder during ButterKnife.bind in onCreate and reset
     * to null by its unbind. They are package-private because the binder writes them directly.
     */
    @Bind(R.id.rcv_assign_homework_pic_video)
    XRecyclerView mRecyclerViewGrideView;
    @Bind(R.id.video_gridview)
    XRecyclerView videoGridview;
    @Bind(R.id.iv_homework_voice)
    RelativeLayout voiceBtnLayout;
    @Bind(R.id.voice_btn_tv)
    TextView voiceBtnTv;
    @Bind(R.id.rcv_assign_homework_audio)
    XRecyclerView mRecyclerViewVoice;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_left_tv)
    TextView toolbarLeftTv;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.et_publish_homework_content)
    EditText publishHomeworkContent;
    @Bind(R.id.tv_show_classroom)
    TextView classNameTv;
    @Bind(R.id.select_class_layout)
    RelativeLayout selectClassLayout;
    @Bind(R.id.right_arrow_img)
    ImageView rightArrowImg;
    @Bind(R.id.modify_tv)
    TextView modifyTv;
    @Bind(R.id.send_to_tv)
    TextView sendToTv;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    /**
     * Order matters here: the layout must be set before ButterKnife.bind, and binding must happen
     * before initData dereferences the views. instance is assigned first so background image work
     * started later can read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_homework_layout);
        //设置状态栏颜色
        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).init();
        instance = this;
        ButterKnife.bind(this);
        initData();
        applyFonts();
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, true);
        // Registers the screen with ActivityStack; onDestroy calls finishIfFinishing on the same
        // stack.
        ActivityStack.getInstance().push(this);
    }

    /**
     * Switches between read-only (true) and editable (false) presentation. True shows the modify
     * button, hides the voice button, shows the text only if it is non-empty and disabled, and
     * makes every adapter read-only. False re-enables everything and also sets assignmentState to
     * STATE_MODIFY with save texts. So after tapping modify on a pending item, the next submit is
     * a modify save, which returns the screen to pending on success when isModifySended is false.
     */
    private void setEditMode(boolean isNewAdd) {
        if (isNewAdd) {
            modifyTv.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(publishHomeworkContent.getText().toString())) {
                publishHomeworkContent.setVisibility(View.GONE);
            } else {
                publishHomeworkContent.setVisibility(View.VISIBLE);
                publishHomeworkContent.setEnabled(false);
            }
            voiceBtnLayout.setVisibility(View.GONE);
            voiceAdapter.setEditable(false);
            voiceAdapter.refresh();
            imageAdapter.setEditable(false);
            imageAdapter.refresh();
            videoAdapter.setEditable(false);
            videoAdapter.refresh();
            videoAdapter.setEditable(false);
            videoAdapter.refresh();
            // Called after imageAdapter.setEditable because refreshImageGrid reads
            // imageAdapter.editable to decide the row count and whether to hide the grid.
            refreshImageGrid();
        } else {
            modifyTv.setVisibility(View.GONE);
            publishHomeworkContent.setVisibility(View.VISIBLE);
            publishHomeworkContent.setEnabled(true);
            voiceBtnLayout.setVisibility(View.VISIBLE);
            voiceAdapter.setEditable(true);
            voiceAdapter.refresh();
            imageAdapter.setEditable(true);
            imageAdapter.refresh();
            videoAdapter.setEditable(true);
            videoAdapter.refresh();
            videoAdapter.setEditable(true);
            videoAdapter.refresh();

            assignmentState = STATE_MODIFY;
            toolbarRightTv.setText("保存");
            toolbarTitleTv.setText("修改作业");
            // All three lists are made visible here, including an empty video grid that initData
            // had hidden.
            mRecyclerViewGrideView.setVisibility(View.VISIBLE);
            mRecyclerViewVoice.setVisibility(View.VISIBLE);
            videoGridview.setVisibility(View.VISIBLE);
            refreshImageGrid();
        }
    }

    /**
     * Reads the launch extras, configures the toolbar and class row for the state, restores
     * existing content in edit mode, sets up the three lists, and ends by posting the add-button
     * entry. It must run after ButterKnife.bind, since every view field is used.
     */
    private void initData() {
        uploader = new QiniuUploader();

        isModify = getIntent().getBooleanExtra("isModify", false);
        isModifySended = getIntent().getBooleanExtra("isModifySended", false);
        weeklyId = getIntent().getStringExtra("weekly_id");
        classId = getIntent().getStringExtra("class_id");
        questionId = getIntent().getStringExtra("question_id");
        classNameStr = getIntent().getStringExtra("class_name");
        assignmentState = getIntent().getIntExtra("assignment_state", STATE_NEW);
        // Only batch mode lets the user pick classes: the row gets a click listener, a pressed
        // background and the arrow. Other states clear the listener, so the class name from the
        // intent stays fixed.
        if (assignmentState == STATE_BATCH) {//批量要选择，其他情况不要
            selectClassLayout.setOnClickListener(this);
            selectClassLayout.setBackgroundResource(R.drawable.list_item_background_selector);
            rightArrowImg.setVisibility(View.VISIBLE);
        } else {
            selectClassLayout.setOnClickListener(null);
            selectClassLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            rightArrowImg.setVisibility(View.GONE);
        }

        LogUtils.debug("isModify", " ************************ " + isModify);
        voiceBtnLayout.setOnClickListener(this);
        modifyTv.setOnClickListener(this);
        toolbarLeftTv.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        classNameTv.setText(classNameStr);

        // Toolbar texts per state: new and unsent modify show save, while sent modify, pending and
        // batch show publish. startSave later picks the matching wait text.
        if (assignmentState == STATE_NEW) {
            toolbarRightTv.setText("保存");
            toolbarTitleTv.setText("新建作业");
        } else if (assignmentState == STATE_MODIFY) {
            if (isModifySended) {
                toolbarRightTv.setText("发布");
                toolbarTitleTv.setText("修改作业");
            } else {
                toolbarRightTv.setText("保存");
                toolbarTitleTv.setText("修改作业");
            }
        } else if (assignmentState == STATE_PENDING) {
            toolbarRightTv.setText("发布");
            toolbarTitleTv.setText("待发布作业");
        } else if (assignmentState == STATE_BATCH) {
            toolbarRightTv.setText("发布");
            toolbarTitleTv.setText("新建作业");
        }

        toolbarRightTv.setOnClickListener(this);
        toolbarLeftImg.setOnClickListener(this);
        String homeworkContentTxt = getIntent().getStringExtra("homeworkContentTxt");
        String homeworkContentVoice = getIntent().getStringExtra("homeworkContentVoice");
        String homeworkContentImage = getIntent().getStringExtra("homeworkContentImage");
        String homeworkContentVideo = getIntent().getStringExtra("homeworkContentVideo");


        // Each content extra is parsed only when non-empty, and a null result is replaced by an
        // empty list. If parsing throws IOException or ClassNotFoundException, the exception is
        // printed and any list not yet assigned keeps its empty default, so the screen still
        // opens.
        if (isModify) {
            try {
                if (!StringUtils.isEmpty(homeworkContentVoice)) {
                    voiceItems = StringUtils.parseList(homeworkContentVoice);
                }
                if (voiceItems == null) {
                    voiceItems = new ArrayList<>();
                }
                if (!StringUtils.isEmpty(homeworkContentImage)) {
                    imageItems = StringUtils.parseList(homeworkContentImage);
                }
                if (imageItems == null) {
                    imageItems = new ArrayList<>();
                }
                if (!StringUtils.isEmpty(homeworkContentVideo)) {
                    videoItems = StringUtils.parseList(homeworkContentVideo);
                }
                if (videoItems == null) {
                    videoItems = new ArrayList<>();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (!StringUtils.isEmpty(homeworkContentTxt)) {
                publishHomeworkContent.setText(homeworkContentTxt);
            }
        }


        // Adapters are created before the pending-state check below because setEditMode
        // dereferences all three of them.
        imageAdapter = new PublishImageAdapter(this);
        imageAdapter.setEditable(true);
        videoAdapter = new PublishHomeWorkImageAdapter(this);
        videoAdapter.setEditable(true);
        voiceAdapter = new PublishHomeWorkVoiceAdapter(this, 0, true);
        voiceAdapter.setEditable(true);

        // A pending item opens read-only until the modify button is tapped. The grid refreshed
        // here is refreshed again by message 0 once the add-button entry exists.
        if (assignmentState == STATE_PENDING) {
            setEditMode(true);
        }

        //设置图片记录
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerViewGrideView.setLayoutManager(gridLayoutManager);
        mRecyclerViewGrideView.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecyclerViewGrideView.setPullRefreshEnabled(false);
        mRecyclerViewGrideView.setLoadingMoreEnabled(false);
        mRecyclerViewGrideView.setAdapter(imageAdapter);

        //设置视频记录
        GridLayoutManager videoGridLayoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        videoGridview.setLayoutManager(videoGridLayoutManager);
        videoGridview.setTextTypeface(FontHelper.getInstance(this).typeface);
        videoGridview.setPullRefreshEnabled(false);
        videoGridview.setLoadingMoreEnabled(false);
        videoGridview.setAdapter(videoAdapter);


        // Vertical list with scrolling disabled; refreshVoiceList sizes it to fit every recording.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewVoice.setLayoutManager(linearLayoutManager);
        mRecyclerViewVoice.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecyclerViewVoice.setPullRefreshEnabled(false);
        mRecyclerViewVoice.setLoadingMoreEnabled(false);
        mRecyclerViewVoice.setAdapter(voiceAdapter);


        //刷新语音
        refreshVoiceList();
        voiceAdapter.setData(voiceItems);


        if (isModify) {
            //-------------------显示图片
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            if (imageItems == null) {
                imageItems = new ArrayList<>();
            }
            //设置image路径
            if (imageItems.size() > 0 && imageItems.size() <= maxImageCount) {
                for (int i = 0; i < imageItems.size(); i++) {
                    String path = imageItems.get(i).getUrl();
                    imagePaths.add(path);
                    UploadQiNiuFileBean fileBean = new UploadQiNiuFileBean();
                    fileBean.setFilePath(path);
                    fileBean.setQiniuPath(path.replace(getBasePath(path), ""));
                    fileBean.setUploadState(2);//已上传
                    uploader.files.add(fileBean);
                }
            }

            imageCount = imageItems.size();

            // Sets the video grid's height from the video count. itemWidth is a quarter of the
            // screen minus 8dp; 1-4 videos use one row, 5-8 two and more than 8 three, with each
            // row adding 18, 14 or 10dp. At 1080px width and density 3, six videos give a 246px
            // item width, rows of 246+42=288px and a height of 576px.
            if (videoItems != null && videoItems.size() > 0) {
                videoGridview.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoGridview.getLayoutParams();
                int itemWidth = AppContext.screenWidth / 4 - StringUtils.dp2px(this, 8);
                int itemHeight;
                int rowNum;
                int videoSize = videoItems.size();
                if (videoSize < 5) {
                    rowNum = 1;
                    itemHeight = itemWidth + StringUtils.dp2px(AppContext.getContext(), 18);
                } else if (videoSize <= 8) {
                    rowNum = 2;
                    itemHeight = itemWidth + StringUtils.dp2px(AppContext.getContext(), 14);
                } else {
                    rowNum = 3;
                    itemHeight = itemWidth + StringUtils.dp2px(AppContext.getContext(), 10);
                }
                LogUtils.debug("rowNum 1111111111111111 ", " **************** " + rowNum);
                layoutParams.height = itemHeight * rowNum;
            } else {
                videoGridview.setVisibility(View.GONE);
            }
        }

        //设置视频
        if (videoItems != null && videoItems.size() > 0) {
            videoGridview.setVisibility(View.VISIBLE);
            videoAdapter.setData(videoItems);
        } else {
            videoGridview.setVisibility(View.GONE);
        }

        //处理已选择的图片
        processSelectedItems(true);
    }

    /**
     * Returns everything before the first "Upload/Homework" (or its lowercase form) so callers can
     * strip it with replace; "a/b/Upload/Homework/x.jpg" gives "a/b/". An empty input, or one
     * without either marker, comes back unchanged, in which case the caller's replace turns the
     * whole string into an empty one.
     */
    private String getBasePath(String imageUrl) {
        if (!StringUtils.isEmpty(imageUrl)) {
            int index = imageUrl.indexOf("Upload/Homework");
            if (index == -1) {
                index = imageUrl.indexOf("upload/homework");
            }
            if (index != -1) {
                imageUrl = imageUrl.substring(0, index);
            }
        }
        return imageUrl;
    }

    /**
     * 应用字体
     */
    private void applyFonts() {
        // Applies FontHelper's typeface to each toolbar and label text and to the content editor.
        TextView[] startLayouts = {toolbarTitleTv, toolbarLeftTv, toolbarRightTv, voiceBtnTv, classNameTv, modifyTv, sendToTv};
        for (int i = 0; i < startLayouts.length; i++) {
            FontHelper.getInstance(this).applyTypeface(startLayouts[i]);
        }
        EditText[] submitLayouts = {publishHomeworkContent};
        for (int i = 0; i < submitLayouts.length; i++) {
            FontHelper.getInstance(this).applyTypeface(submitLayouts[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // DoubleClickGuard is asked per view id, so a repeated tap on the same control is dropped
        // before any case runs.
        if (DoubleClickGuard.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            // Stops any playing recording, then opens the recorder with request code 10.
            // onActivityResult only accepts its result when the result code is also 10.
            case R.id.iv_homework_voice://录音
                AudioPlayer2.getInstance().reset();
                Intent intent = new Intent();
                intent.setClass(this, HomeWorkRecordVoiceActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.modify_tv:
                AudioPlayer2.getInstance().reset();
                setEditMode(false);
                break;
            // Opens the class picker with the current selection and fromType 1 under request code
            // 1005, which onActivityResult matches against result code 1005.
            case R.id.select_class_layout:
                Intent classIntent = new Intent();
                classIntent.putParcelableArrayListExtra("selectClassList", (ArrayList) selectClassList);
                classIntent.putExtra("fromType", 1);
                classIntent.setClass(PublishHomeWorkActivity.this, SelectClassActivity.class);//去选择班级
                startActivityForResult(classIntent, 1005);
                break;
            case R.id.toolbar_left_img://返回
                // Leaving a pending item needs no confirmation. Otherwise the screen closes
                // directly when the text is empty, imageItems holds at most one entry (the
                // add-button entry) and there are no recordings. Any other content asks for
                // confirmation first.
                if (assignmentState == STATE_PENDING) {
                    AudioPlayer2.getInstance().reset();
                    finish();
                } else {
                    if (StringUtils.isEmpty(publishHomeworkContent.getText().toString()) && imageItems.size() <= 1 && voiceItems.size() <= 0) {
                        AudioPlayer2.getInstance().reset();
                        finish();
                    } else {
                        CommonDialog.widthMode = 0;
                        final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
                        dialog.setHtmlMessage("确定要取消此次编辑吗?");
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setNegativeButton("取消", null);
                        dialog.setPositiveButton("确定", new ExitConfirmListener());
                        dialog.show();
                    }
                }
                break;
            case R.id.toolbar_right_tv://发布
                // The flag is raised first so a second tap is ignored while the network check, the
                // pending-upload check and the optional confirmation run; each exit below lowers
                // it again.
                if (!isSubmitting) {
                    isSubmitting = true;

                    if (!NetworkUtils2.isNetworkAvailable()) {
                        isSubmitting = false;
                        AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                        return;
                    }

                    // More than one image entry means at least one real picture besides the
                    // add-button entry, so submission waits until the uploader reports all uploads
                    // finished.
                    if (imageItems != null && imageItems.size() > 1 && uploader != null && !uploader.allUploadsFinished()) {
                        AppContext.showToast("图片上传中，请稍等...");
                        isSubmitting = false;
                        return;
                    }
                    //弹出对话框
                    if (isModifySended) {
                        CommonDialog.widthMode = 0;
                        final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
                        dialog.setHtmlMessage("修改后，学员会收到修改通知，\r\n确定修改吗?");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setBackKeyBlocked(false);
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isSubmitting = false;
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AudioPlayer2.getInstance().reset();
                                submitHomework();
                                //友盟统计：确定修改已发布的作业
                                MobclickAgent.onEvent(instance, "bl_amend_the_success");
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        AudioPlayer2.getInstance().reset();
                        submitHomework();
                    }
                }
                break;
        }
    }

    /**
     * Dispatches on request code and result code together: 10 adds a recording, 11 starts loading
     * photos from SelectPhotoState, 1005 applies chosen classes, and 1020 with RESULT_OK processes
     * photo picker items.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("requestCode", " =============== " + requestCode);
        LogUtils.debug("resultCode", " =============== " + resultCode);
        // The recording length arrives in milliseconds and is stored as whole seconds by integer
        // division, so 65400ms becomes 65. A result without a path adds nothing.
        if (requestCode == 10 && resultCode == 10) {
            if (data != null) {
                if (voiceItems == null) {
                    voiceItems = new ArrayList<>();
                }
                String voicePath = data.getStringExtra("recordVoicePath");
                String recordQiNiuPath = data.getStringExtra("recordQiNiuPath");
                long recordWhenlong = data.getLongExtra("recordWhenlong", 0);
                if (!StringUtils.isEmpty(voicePath)) {
                    HomeWorkVoiceBean recordVoiceItem = new HomeWorkVoiceBean();
                    recordVoiceItem.setIsPlaying(false);
                    recordVoiceItem.setVoicePath(voicePath);
                    recordVoiceItem.setVoiceQiNiuPath(recordQiNiuPath);
                    recordVoiceItem.setVoiceTime((int) (recordWhenlong / 1000));

                    voiceItems.add(recordVoiceItem);

                    refreshVoiceList();
                    voiceAdapter.setData(voiceItems);
                }
            }
        } else if (requestCode == 11 && resultCode == 11) {//请求标识和返回标识
            // The flag must be true before the thread starts, since uploadSelectedImages loops
            // only while it holds.
            isLoadingImages = true;
            uploadSelectedImages(false);
        } else if (requestCode == 1005 && resultCode == 1005) {//选择班级
            // Rebuilds both id and name strings from scratch: ids are comma-joined for the
            // request, stored names are comma-joined and displayed names are space-joined. Classes
            // 3 "A" and 7 "B" give "3,7", "A,B" and "A B", and a null list clears all three.
            if (data == null) return;
            selectClassIdStr = "";
            selectClassNameStr = "";
            String classNames = "";
            selectClassList = data.getParcelableArrayListExtra("selectClassList");
            if (selectClassList != null) {
                for (int i = 0; i < selectClassList.size(); i++) {
                    ClassBean classBean = selectClassList.get(i);
                    if (StringUtils.isEmpty(selectClassIdStr)) {
                        selectClassIdStr = "" + classBean.getClass_id();
                        classNames = classBean.getClass_name();
                        selectClassNameStr = classNames;
                    } else {
                        selectClassIdStr += "," + classBean.getClass_id();
                        classNames += " " + classBean.getClass_name();
                        selectClassNameStr += "," + classBean.getClass_name();
                    }
                }
            }
            classNameTv.setText(classNames);
        } else if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            // Shows the wait dialog through message 3 on the handler field. After 200ms on the
            // main looper, processSelectedItems is handed to ThreadPool.executor so decoding
            // happens off the main thread. The local Handler declared below shadows the field only
            // from its declaration on.
            List<Item> items = data.getParcelableArrayListExtra("extra_result_selection_item");
            if (items != null) {
                this.selectedItems = items;
                Message messageOne = new Message();
                messageOne.what = 3;
                handler.sendMessage(messageOne);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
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
                LogUtils.error("selectedItems ======= " + null);
            }
        }
    }

    /**
     * Shows the voice list only when it has recordings and sizes it to hold all of them: 16dp top
     * padding plus (65dp + 16dp) per item. At density 2, three recordings give 32 + (130 + 32) * 3
     * = 518px. It also sets the record button's margins to 15dp on the sides and 28dp on top.
     */
    public void refreshVoiceList() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) voiceBtnLayout.getLayoutParams();
        if (voiceItems == null || voiceItems.size() == 0) {
            mRecyclerViewVoice.setVisibility(View.GONE);
        } else {
            mRecyclerViewVoice.setVisibility(View.VISIBLE);
        }
        int paddingTop = StringUtils.dp2px(this, 16);
        int voiceItemHeight = StringUtils.dp2px(this, 65);
        LinearLayout.LayoutParams voiceListParams = (LinearLayout.LayoutParams) mRecyclerViewVoice.getLayoutParams();
        voiceListParams.height = paddingTop + (voiceItemHeight + paddingTop) * voiceItems.size();
        mRecyclerViewVoice.setPadding(0, paddingTop, 0, 0);

        int margin = StringUtils.dp2px(this, 15);
        int marginTop = StringUtils.dp2px(this, 28);
        layoutParams.setMargins(margin, marginTop, margin, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back-arrow logic in onClick for the hardware key. Only the first event of a
        // press is handled here, with repeats going to the default handling, and the handled event
        // is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (assignmentState == STATE_PENDING) {
                finish();
            } else {
                if (StringUtils.isEmpty(publishHomeworkContent.getText().toString()) && imageItems.size() <= 1 && voiceItems.size() <= 0) {
                    finish();
                } else {
                    CommonDialog.widthMode = 0;
                    final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
                    dialog.setHtmlMessage("确定要取消此次编辑吗?");
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setNegativeButton("取消", null);
                    dialog.setPositiveButton("确定", new ExitConfirmListener());
                    dialog.show();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirm action of the discard dialogs: stops playback, dismisses the dialog and closes the
     * screen.
     */
    class ExitConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AudioPlayer2.getInstance().reset();
            dialog.dismiss();
            finish();
        }
    }

    /**
     * Builds the content JSON and decides whether it can be sent. Keys are added only for
     * non-empty parts: text; images from uploader files in state 2, using their stored paths
     * rather than imageItems; audio with url and time; and video with url and thumb. Text "Read"
     * plus one finished image gives
     * {"text":"Read","images":[{"url":"Upload/Homework/Image/a.jpg"}]}. isEmpty stays true only
     * when none of the four was added.
     */
    private void submitHomework() {
        String contentExtra = "";
        JSONObject contentJson = new JSONObject();
        String contentTextExtra = publishHomeworkContent.getText().toString();

        boolean isEmpty = true;


        try {
            if (!StringUtils.isEmpty(contentTextExtra)) {
                contentJson.put("text", contentTextExtra);
                isEmpty = false;
            }

            JSONArray imageArray = new JSONArray();

            if (uploader.files != null && uploader.files.size() > 0) {
                int size = uploader.files.size();
                for (int i = 0; i < size; i++) {
                    UploadQiNiuFileBean uploadQiNiuFileBean = uploader.files.get(i);
                    if (uploadQiNiuFileBean != null && uploadQiNiuFileBean.getUploadState() == 2) {
                        JSONObject imageJson = new JSONObject();
                        imageJson.put("url", uploadQiNiuFileBean.getQiniuPath());
                        imageArray.put(imageJson);
                    }
                }
                if (imageArray.length() > 0) {
                    contentJson.put("images", imageArray);
                    isEmpty = false;
                }
            }

            JSONArray voiceArray = new JSONArray();

            if (voiceItems != null && voiceItems.size() > 0) {
                for (int i = 0; i < voiceItems.size(); i++) {
                    HomeWorkVoiceBean homeWorkVoiceBean = voiceItems.get(i);
                    JSONObject voiceJson = new JSONObject();
                    String voiceQiNiuPath = homeWorkVoiceBean.getVoiceQiNiuPath();
                    // Recording paths are sent with the prefix cut by getBasePath, the same way
                    // loaded image urls are stored.
                    voiceJson.put("url", voiceQiNiuPath.replace(getBasePath(voiceQiNiuPath), ""));
                    voiceJson.put("time", homeWorkVoiceBean.getVoiceTime());
                    voiceArray.put(voiceJson);
                }
                if (voiceArray.length() > 0) {
                    contentJson.put("audio", voiceArray);
                    isEmpty = false;
                }
            }

            JSONArray videoArray = new JSONArray();

            if (videoItems != null && videoItems.size() > 0) {
                for (int i = 0; i < videoItems.size(); i++) {
                    HomeWorkBitmapBean homeWorkBitmapBean = videoItems.get(i);
                    JSONObject objectVideo = new JSONObject();
                    String url = homeWorkBitmapBean.getUrl();
                    String thumb = homeWorkBitmapBean.getThumb();
                    objectVideo.put("url", url);
                    objectVideo.put("thumb", thumb);
                    videoArray.put(objectVideo);
                }
                if (videoArray.length() > 0) {
                    contentJson.put("video", videoArray);
                    isEmpty = false;
                }
            }

            contentExtra = contentJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.debug("content", " ------- " + contentExtra);

        // Empty content stops here with a toast, and the flag is lowered so the user can try
        // again.
        if (isEmpty) {
            AppContext.showToast("作业内容不能为空哦~");
            isSubmitting = false;
            return;
        }

        //检测
        if (imageItems != null && imageItems.size() > 1) {
            if (!uploader.allUploadsFinished()) {
                AppContext.showToast("图片上传中，请稍等...");
                isSubmitting = false;
                return;
            }
            if (uploader.files.size() < imagePaths.size()) {
                if (imagePaths.size() < maxImageCount) {
                    if (imagePaths.size() > 1) {
                        if (uploader.files.size() < imagePaths.size() - 1) {
                            final String finalContentExtra = contentExtra;
                            confirmSaveWithPendingImages(finalContentExtra);
                            isSubmitting = false;
                            return;
                        }
                    } else {
                        //当前列表只有一张选择图片，无需确定
                    }
                } else {
                    //有9张图片，要看最后一张是否还有添加按钮，如果有需要特殊判断
                    String lastItem = imagePaths.get(imagePaths.size() - 1);
                    if (StringUtils.isEmpty(lastItem)) {
                        if (uploader.files.size() < imagePaths.size() - 1) {
                            final String finalContentExtra = contentExtra;
                            confirmSaveWithPendingImages(finalContentExtra);
                            isSubmitting = false;
                            return;
                        }
                    } else {
                        if (uploader.files.size() < imagePaths.size()) {
                            final String finalContentExtra = contentExtra;
                            confirmSaveWithPendingImages(finalContentExtra);
                            isSubmitting = false;
                            return;
                        }
                    }
                }
            }
        }

        String finalContentExtra = contentExtra;
        startSave(finalContentExtra);
    }

    /**
     * Requires a class, either picked in batch mode or taken from the intent. It shows a wait
     * dialog that reads saving for new and unsent edits and publishing otherwise, and checks the
     * network again before requestSave; every refusal lowers isSubmitting.
     */
    private void startSave(String content) {
        if (StringUtils.isEmpty(selectClassIdStr) && StringUtils.isEmpty(classId)) {
            AppContext.showToast("请选择发作业的班级~");
            isSubmitting = false;
            return;
        }
        _isVisible = true;
        if (assignmentState == STATE_NEW || assignmentState == STATE_MODIFY) {
            if (isModifySended) {
                showWaitDialog("发布中...");
            } else {
                showWaitDialog("保存中...");
            }
        } else if (assignmentState == STATE_PENDING || assignmentState == STATE_BATCH) {
            showWaitDialog("发布中...");
        }
        if (NetworkUtils2.isNetworkAvailable()) {
            requestSave(content);
        } else {
            hideWaitDialog();
            AppContext.showToast(R.string.network_anomalies);
            isSubmitting = false;
        }
    }

    /**
     * Batch mode sends the comma-joined selectClassIdStr, and other states send the intent's
     * classId. questionId and assignmentState are sent with the content, and two further arguments
     * are fixed empty strings.
     */
    private void requestSave(String content) {
        ApiService.createOrEditWork(this,
                assignmentState == STATE_BATCH ? selectClassIdStr : classId, questionId, "", content, "",
                assignmentState,
                new ResponseCallback2() {
                    @Override
                    public void onResponse(Object obj) {
                        handleSaveResponse((String) obj);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Transport failure: a toast matching the state, then the flag is lowered
                        // and the dialog hidden so the user can resubmit.
                        if (assignmentState == STATE_NEW) {
                            AppContext.showToast("作业保存失败，请稍后重试！");
                        } else if (assignmentState == STATE_MODIFY) {
                            if (isModifySended) {
                                AppContext.showToast("作业修改失败，请稍后重试！");
                            } else {
                                AppContext.showToast("作业保存失败，请稍后重试！");
                            }
                        } else if (assignmentState == STATE_PENDING) {
                            AppContext.showToast("作业发布失败，请稍后重试！");
                        } else if (assignmentState == STATE_BATCH) {
                            AppContext.showToast("批量发布作业失败，请稍后重试！");
                        }
                        isSubmitting = false;
                        hideWaitDialog();
                    }


                    // A code of 0 counts as success. Outside batch mode the reply's
                    // data.question_id is kept, so after a new item is saved and the screen turns
                    // pending, pressing publish sends that id with STATE_PENDING. A sent edit or a
                    // pending publish updates an open AssignmentDetailActivity with the id and
                    // closes the screen; batch just closes.
                    public void handleSaveResponse(String response) {
                        LogUtils.debug("保存作业返回数据", " ======= " + response);
                        CodeMessageBean codeMsgBean = JsonUtils.parseCodeMessage(response);
                        if (codeMsgBean != null && codeMsgBean.getCode() == 0) {//请求成功
                            isSubmitting = false;
                            try {
                                if (assignmentState != STATE_BATCH) {
                                    JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                                    questionId = jsonObject.optString("question_id");
                                }
                                if (assignmentState == STATE_NEW) {//新建
                                    assignmentState = STATE_PENDING;
                                    toolbarRightTv.setText("发布");
                                    toolbarTitleTv.setText("待发布作业");
                                    setEditMode(true);
                                    AppContext.showToast("作业保存成功！");
                                } else if (assignmentState == STATE_MODIFY) {//修改
                                    if (isModifySended) {
                                        // Clears the cache directory, which the photo loading code
                                        // passes for its scaled and rotated copies.
                                        FileUtils2.clearDir(AppContext.getInstance().cacheDir);
                                        AppContext.showToast("作业修改成功！");
                                        Activity assignmentDetailActivity = ActivityStack.findActivity(AssignmentDetailActivity.class);
                                        if (assignmentDetailActivity != null) {
                                            ((AssignmentDetailActivity) assignmentDetailActivity).setQuestionId(questionId);
                                        }
                                        finish();
                                    } else {
                                        assignmentState = STATE_PENDING;
                                        toolbarRightTv.setText("发布");
                                        toolbarTitleTv.setText("待发布作业");
                                        setEditMode(true);
                                        AppContext.showToast("作业保存成功！");
                                    }
                                } else if (assignmentState == STATE_PENDING) {//待发布发布成功
                                    AppContext.showToast("作业发布成功！");
                                    Activity assignmentDetailActivity = ActivityStack.findActivity(AssignmentDetailActivity.class);
                                    if (assignmentDetailActivity != null) {
                                        ((AssignmentDetailActivity) assignmentDetailActivity).setQuestionId(questionId);
                                    }
                                    finish();
                                } else if (assignmentState == STATE_BATCH) { //批量发布成功
                                    AppContext.showToast("批量发布作业成功！");
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (assignmentState == STATE_NEW) {
                                    AppContext.showToast("作业保存失败，请稍后重试！");
                                } else if (assignmentState == STATE_MODIFY) {
                                    if (isModifySended) {
                                        AppContext.showToast("作业修改失败，请稍后重试！");
                                    } else {
                                        AppContext.showToast("作业保存失败，请稍后重试！");
                                    }
                                } else if (assignmentState == STATE_PENDING) {
                                    AppContext.showToast("作业发布失败，请稍后重试！");
                                } else if (assignmentState == STATE_BATCH) {
                                    AppContext.showToast("发布批量作业失败，请稍后重试！");
                                }
                            }
                        } else if (codeMsgBean != null && ApiService.handleErrorCode(instance, codeMsgBean.getCode(), codeMsgBean.getMessage(), response)) {
                            isSubmitting = false;
                        } else if (codeMsgBean != null && !StringUtils.isEmpty(codeMsgBean.getMessage())) {
                            AppContext.showToast(codeMsgBean.getMessage());
                        } else {
                            if (assignmentState == STATE_NEW) {
                                AppContext.showToast("作业保存失败，请稍后重试！");
                            } else if (assignmentState == STATE_MODIFY) {
                                if (isModifySended) {
                                    AppContext.showToast("作业修改失败，请稍后重试！");
                                } else {
                                    AppContext.showToast("作业保存失败，请稍后重试！");
                                }
                            } else if (assignmentState == STATE_PENDING) {
                                AppContext.showToast("作业发布失败，请稍后重试！");
                            } else if (assignmentState == STATE_BATCH) {
                                AppContext.showToast("批量发布作业失败，请稍后重试！");
                            }
                        }
                        // Every branch above ends here, so the wait dialog closes and the flag is
                        // lowered whatever the outcome.
                        hideWaitDialog();
                        isSubmitting = false;
                    }
                });
    }

    /**
     * Keeps only finished uploads and drops the other images from imagePaths and imageItems
     * alike, then restores the add button if needed.
     */
    private void syncUploadedImages() {
        // Walks uploader.files to keep finished entries and remember their local paths, then walks
        // imagePaths from the end so each removal leaves earlier indexes valid. Empty add-button
        // paths are skipped. With ["a","b",""] and only "a" finished, "b" is removed to give
        // ["a",""], and since the last entry is already empty no second add-button entry is
        // appended.
        List<String> syncImagePaths = new ArrayList<>();
        List<UploadQiNiuFileBean> syncUploadFiles = new ArrayList<>();
        int size = uploader.files.size();
        for (int i = 0; i < size; i++) {
            UploadQiNiuFileBean fileBean = uploader.files.get(i);
            if (fileBean.getUploadState() == 2) {
                syncUploadFiles.add(fileBean);
                syncImagePaths.add(fileBean.getFilePath());
            }
        }
        uploader.files = syncUploadFiles;
        for (int i = imagePaths.size() - 1; i >= 0; i--) {
            String path = imagePaths.get(i);
            if (!StringUtils.isEmpty(path) && !syncImagePaths.contains(path)) {
                imageItems.remove(i);
                imagePaths.remove(i);
                imageCount--;
            }
        }
        if (imageItems.size() < maxImageCount && (imagePaths.isEmpty() || !StringUtils.isEmpty(imagePaths.get(imagePaths.size() - 1)))) {
            HomeWorkBitmapBean addBean = new HomeWorkBitmapBean();
            addBean.setBitmap(null);
            addBean.setUrl("");
            imageItems.add(addBean);
            imagePaths.add("");
        }
        refreshImageGrid();
    }

    /**
     * Asks before saving with unfinished images. On yes, the unfinished ones are dropped and the
     * content built earlier is saved. That content already held only finished uploads, so the
     * request and the trimmed grid agree. On no nothing else happens, since the caller has already
     * lowered isSubmitting.
     */
    private void confirmSaveWithPendingImages(final String finalContentExtra) {
        CommonDialog.widthMode = 0;
        final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
        dialog.setHtmlMessage("还有图片未上传成功，强制保存可能会丢失部分图片，确认保存吗？");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setNegativeButton("否", null);
        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                syncUploadedImages();
                startSave(finalContentExtra);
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
    }

    @Override
    public void onPause() {
        super.onPause();
        isLoadingImages = false;
        isPaused = true;
    }

    private boolean isPaused;


    /**
     * Cancels pending HTTP calls for this screen, recycles the thumbnails held in imageItems and
     * empties the lists. It also resets and stops the shared audio player and drops its instance,
     * and releases the uploader. instance is cleared only if it still points here, so a newer
     * screen keeps its reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLoadingImages = false;
        OkHttpManager.getInstanceWithHeaders().cancel(this);
        ActivityStack.getInstance().finishIfFinishing(this);

        for (int i = 0; i < imageItems.size(); i++) {
            HomeWorkBitmapBean homeWorkBitmapBean = imageItems.get(i);
            Bitmap bitmap = homeWorkBitmapBean.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        selectedItems.clear();
        imageCount = 0;
        if (imagePaths != null) {
            imagePaths.clear();
        }
        if (imageItems != null) {
            imageItems.clear();
        }
        imageItems = new ArrayList<>();
        AudioPlayer2.getInstance().reset();
        AudioPlayer2.getInstance().stop();
        AudioPlayer2.instance = null;
        uploader.release();
        uploader = null;
        System.gc();
        voiceItems.clear();
        publishHomeworkContent.setText("");
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Background loop over SelectPhotoState.selectedPaths starting at currentIndex. Each pass
     * handles one path and advances the index, even on failure, and the loop sends message 0 with
     * isAdd once the index reaches the list size. The first pass also sends message 3 to show the
     * wait dialog. The thread exits early when isLoadingImages turns false.
     */
    private void uploadSelectedImages(final boolean isDelPhotoFile) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isLoadingImages) {
                    if (SelectPhotoState.currentIndex == SelectPhotoState.selectedPaths.size()) {
                        Message messageOne = new Message();
                        messageOne.what = 0;
                        Bundle b = new Bundle();
                        b.putBoolean("isAdd", isDelPhotoFile);
                        messageOne.setData(b);
                        handler.sendMessage(messageOne);
                        break;
                    }
                    try {
                        if (SelectPhotoState.currentIndex == 0) {
                            Message messageOne = new Message();
                            messageOne.what = 3;
                            handler.sendMessage(messageOne);
                        }

                        String photoPath = SelectPhotoState.selectedPaths.get(SelectPhotoState.currentIndex);
                        String filePath = "";
                        // Rotated photos are first handed to compressImage with the cache
                        // directory, and when it returns a path that copy is used from then on.
                        int degree = ImageCompressor.getDegree(photoPath);//判断是否有被旋转
                        if (degree > 0) {//有被旋转情况下，进行图片角度纠正
                            filePath = ImageCompressor.compressImage(PublishHomeWorkActivity.instance, degree, photoPath, AppContext.getInstance().cacheDir);
                        }
                        if (!StringUtils.isEmpty(filePath)) {
                            photoPath = filePath;
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // KitKat and earlier decode at half size in RGB_565 to cut memory, while
                        // newer versions pass null options to BitmapUtil.decodeFile.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            options.inSampleSize = 2;
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inPurgeable = true;
                            options.inInputShareable = true;
                        } else {
                            options = null;
                        }
                        Bitmap bm = BitmapUtil.decodeFile(photoPath, options);
                        int w = bm.getWidth();
                        int h = bm.getHeight();
                        int hh = 1080;
                        String savePath;
                        // Images wider than 1080px are scaled to 1080 wide and saved in the cache
                        // directory under the original file name, so 4000x3000 becomes 1080x810.
                        // Narrower ones keep their file, and hh is set to the width so the
                        // thumbnail ratio below still holds.
                        if (w > 1080) {
                            h = h * 1080 / w;
                            Bitmap bitmap = BitmapUtil.scaleBitmap(bm, 1080, h);
                            if (bitmap != null) {
                                bm = bitmap;
                            }
                            String imgRootPath = AppContext.getInstance().cacheDir;
                            BitmapUtil.saveBitmap(bm, imgRootPath, FileUtils2.getFileName(photoPath));
                            savePath = imgRootPath + FileUtils2.getFileName(photoPath);
                        } else {
                            hh = w;
                            savePath = photoPath;
                        }


                        // Photos from a path containing "GarvaFenYouXue" are also copied to the
                        // BLXKImage folder under dcimPath and announced to the media scanner.
                        // savePath then points at that copy.
                        if (photoPath.contains("GarvaFenYouXue")) {
                            //保存图片到相册中
                            String Ablum_Path = AppContext.getInstance().dcimPath + "BLXKImage" + File.separator;
                            BitmapUtil.saveBitmap(bm, Ablum_Path, FileUtils2.getFileName(savePath));
                            savePath = Ablum_Path + FileUtils2.getFileName(savePath);

                            Uri uri;
                            uri = Uri.fromFile(new File(savePath));
                            Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(updateIntent);
                        }


                        // Thumbnail 320px wide, keeping the aspect ratio: 1080x810 gives 320x240
                        // (810*320/1080), and an 800x600 original gives 320x240 (600*320/800).
                        Bitmap dst = ThumbnailUtils.extractThumbnail(bm, 320, h * 320 / hh);
                        if (dst != null) {
                            //移除末尾的添加按钮占位
                            if (imageItems.size() > 0 && imageItems.size() <= maxImageCount) {
                                if (imageItems.get(imageItems.size() - 1).getBitmap() == null) {
                                    imageItems.remove(imageItems.size() - 1);
                                    imagePaths.remove(imagePaths.size() - 1);
                                }
                            }
                            if (imageItems.size() < maxImageCount) {
                                // uploader.containsFile on the saved path detects a photo already
                                // in the upload list; duplicates are skipped and message 4 shows a
                                // toast.
                                if (!uploader.containsFile(savePath)) {//如果已经加中过，不重复添加
                                    HomeWorkBitmapBean bitmapBean = new HomeWorkBitmapBean();
                                    bitmapBean.setBitmap(dst);
                                    imageItems.add(bitmapBean);
                                    imagePaths.add(savePath);
                                } else {
                                    //图片重复
                                    Message messageTwo = new Message();
                                    messageTwo.what = 4;
                                    handler.sendMessage(messageTwo);
                                }
                            }
                            SelectPhotoState.currentIndex++;
                        } else {
                            //移除末尾的添加按钮占位
                            if (imageItems.size() > 0 && imageItems.size() <= maxImageCount) {
                                if (imageItems.get(imageItems.size() - 1).getBitmap() == null) {
                                    imageItems.remove(imageItems.size() - 1);
                                    imagePaths.remove(imagePaths.size() - 1);
                                }
                            }
                            SelectPhotoState.currentIndex++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SelectPhotoState.currentIndex++;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Sizes the image grid from imagePaths, add-button entry included: under 5 entries, one row of
     * itemWidth+18dp; up to 8, two rows of +14dp; otherwise three rows of +10dp. itemWidth is a
     * quarter of the screen minus 8dp. At 1080px and density 3, six entries give 2 * (246 + 42) =
     * 576px.
     */
    private void refreshImageGrid() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerViewGrideView.getLayoutParams();
        int itemWidth = AppContext.screenWidth / 4 - StringUtils.dp2px(AppContext.getContext(), 8);
        int itemHeight;
        int rowNum = 2;
        if (imagePaths.size() < 5) {
            itemHeight = itemWidth + StringUtils.dp2px(AppContext.getContext(), 18);
            rowNum = 1;
        } else if (imagePaths.size() <= 8) {
            itemHeight = itemWidth + StringUtils.dp2px(AppContext.getContext(), 14);
            rowNum = 2;
        } else {
            itemHeight = itemWidth + StringUtils.dp2px(AppContext.getContext(), 10);
            rowNum = 3;
        }

        // Read-only mode adjusts the rows: five entries use one row, and nine entries ending in
        // the empty add-button path use two, since only eight of them are pictures. A single entry
        // in read-only mode hides the grid.
        if (!imageAdapter.editable) {
            if (imagePaths.size() == 5) {
                itemHeight = itemWidth + StringUtils.dp2px(AppContext.getContext(), 18);
                rowNum = 1;
            } else if (imagePaths.size() == 9 && StringUtils.isEmpty(imagePaths.get(8))) {//有9张图片，要看最后一张是否还有添加按钮，如果有需要特殊判断
                itemHeight = itemWidth + StringUtils.dp2px(AppContext.getContext(), 14);
                rowNum = 2;
            }
        }

        LogUtils.debug("rowNum 000000000000 aaaaa", " **************** " + rowNum);
        layoutParams.height = itemHeight * rowNum;

        if (!imageAdapter.editable && imageItems.size() == 1) {
            mRecyclerViewGrideView.setVisibility(View.GONE);
        } else {
            mRecyclerViewGrideView.setVisibility(View.VISIBLE);
        }

        imageAdapter.setData(imageItems);
    }

    /**
     * Removes one image from both lists and from the uploader, cancelling its upload first. If the
     * list is non-empty, below nine and its last entry is a real image (bitmap or url), an
     * add-button entry is appended. For example, removing one of nine full images leaves eight
     * plus a new add-button entry.
     */
    public void removeImageAt(int position) {
        String path = imagePaths.get(position);
        uploader.cancelUpload(path);
        uploader.removeFile(path);
        imageItems.remove(position);
        imagePaths.remove(position);
        imageCount--;
        if (imageItems.size() > 0 && imageItems.size() < maxImageCount) {
            HomeWorkBitmapBean lastBean = imageItems.get(imageItems.size() - 1);
            if (lastBean.getBitmap() != null || !StringUtils.isEmpty(lastBean.getUrl())) {// 当前状态为不可编辑状态，无添加功能图片
                lastBean = new HomeWorkBitmapBean();
                lastBean.setBitmap(null);
                imageItems.add(lastBean);
                imagePaths.add("");
            }
        }
        refreshImageGrid();
    }

    /**
     * Removes a video and recomputes the grid height with the same row rules as initData, hiding
     * the grid once no videos remain.
     */
    public void removeVideoAt(int position) {
        videoItems.remove(position);
        //重新计算布局高度
        if (videoItems.size() > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoGridview.getLayoutParams();
            int itemWidth = AppContext.screenWidth / 4 - StringUtils.dp2px(this, 8);
            int itemHeight;
            int rowNum;
            int videoSize = videoItems.size();
            if (videoSize < 5) {
                rowNum = 1;
                itemHeight = itemWidth + StringUtils.dp2px(AppContext.getContext(), 18);
            } else if (videoSize <= 8) {
                rowNum = 2;
                itemHeight = itemWidth + StringUtils.dp2px(AppContext.getContext(), 14);
            } else {
                rowNum = 3;
                itemHeight = itemWidth + StringUtils.dp2px(AppContext.getContext(), 10);
            }
            LogUtils.debug("rowNum 1111111111111111 ", " **************** " + rowNum);
            layoutParams.height = itemHeight * rowNum;
            videoGridview.setVisibility(View.VISIBLE);
            videoAdapter.setData(videoItems);
        } else {
            videoGridview.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each picked Matisse Item into a local path, then rotates, scales, saves and thumbnails
     * it the same way uploadSelectedImages does. The list changes are queued with runOnUiThread
     * before message 0 is sent after the loop, so message 0 is handled after every update. A
     * failing item is printed and the rest are still processed.
     */
    private void processSelectedItems(boolean isDelPhotoFile) {
        for (int i = 0; i < selectedItems.size(); i++) {
            try {
                Item item = selectedItems.get(i);
                String photoPath = com.zhihu.matisse.internal.utils.PathUtils.getPath(AppContext.getContext(), item.getContentUri());
                String filePath = "";
                int degree = ImageCompressor.getDegree(photoPath);//判断是否有被旋转
                if (degree > 0) {//有被旋转情况下，进行图片角度纠正
                    filePath = ImageCompressor.compressImage(instance, degree, photoPath, AppContext.getInstance().cacheDir);
                }
                if (!StringUtils.isEmpty(filePath)) {
                    photoPath = filePath;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                } else {
                    options = null;
                }
                Bitmap bm = BitmapUtil.decodeFile(photoPath, options);
                int w = bm.getWidth();
                int h = bm.getHeight();
                int hh = 1080;
                String savePath;
                if (w > 1080) {
                    h = h * 1080 / w;
                    Bitmap bitmap = BitmapUtil.scaleBitmap(bm, 1080, h);
                    if (bitmap != null) {
                        bm = bitmap;
                    }
                    String imgRootPath = AppContext.getInstance().cacheDir;
                    BitmapUtil.saveBitmap(bm, imgRootPath, FileUtils2.getFileName(photoPath));
                    savePath = imgRootPath + FileUtils2.getFileName(photoPath);
                } else {
                    hh = w;
                    savePath = photoPath;
                }


                // Same album copy and media-scan broadcast as in uploadSelectedImages, leaving
                // savePath on the copy.
                if (photoPath.contains("GarvaFenYouXue")) {
                    //保存图片到相册中
                    String Ablum_Path = AppContext.getInstance().dcimPath + "BLXKImage" + File.separator;
                    BitmapUtil.saveBitmap(bm, Ablum_Path, FileUtils2.getFileName(savePath));
                    savePath = Ablum_Path + FileUtils2.getFileName(savePath);

                    Uri uri;
                    uri = Uri.fromFile(new File(savePath));
                    Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(updateIntent);
                }


                Bitmap dst = ThumbnailUtils.extractThumbnail(bm, 320, h * 320 / hh);
                final String finalSavePath = savePath;
                // imageItems, imagePaths and imageCount are changed on the main thread only,
                // ahead of message 0 below. A failure there is only printed, as on this thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dst != null) {
                                //移除末尾的添加按钮占位
                                if (imageItems.size() > 0 && imageItems.size() <= maxImageCount) {
                                    if (imageItems.get(imageItems.size() - 1).getBitmap() == null) {
                                        imageItems.remove(imageItems.size() - 1);
                                        imagePaths.remove(imagePaths.size() - 1);
                                    }
                                }
                                // imageCount rises only when a new, non-duplicate image is added.
                                if (imageItems.size() < maxImageCount) {
                                    if (!uploader.containsFile(finalSavePath)) {//如果已经加中过，不重复添加
                                        imageCount++;
                                        HomeWorkBitmapBean bitmapBean = new HomeWorkBitmapBean();
                                        bitmapBean.setBitmap(dst);
                                        imageItems.add(bitmapBean);
                                        imagePaths.add(finalSavePath);
                                    } else {
                                        //图片重复
                                        Message messageTwo = new Message();
                                        messageTwo.what = 4;
                                        handler.sendMessage(messageTwo);
                                    }
                                }
                            } else {
                                //移除末尾的添加按钮占位
                                if (imageItems.size() > 0 && imageItems.size() <= maxImageCount) {
                                    if (imageItems.get(imageItems.size() - 1).getBitmap() == null) {
                                        imageItems.remove(imageItems.size() - 1);
                                        imagePaths.remove(imagePaths.size() - 1);
                                    }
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

        Message messageOne = new Message();
        messageOne.what = 0;
        Bundle b = new Bundle();
        b.putBoolean("isAdd", isDelPhotoFile);
        messageOne.setData(b);
        handler.sendMessage(messageOne);
    }

    /**
     * Created during construction on the main thread, so its messages run there. Message 0 ends a
     * loading pass: it appends the add-button entry when fewer than nine items exist, resizes and
     * rebinds the grid, hides the wait dialog and clears isLoadingImages. Message 3 shows the wait
     * dialog, and message 4 shows the duplicate-photo toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //补上末尾的添加按钮
                    if (imageItems.size() < maxImageCount) {
                        HomeWorkBitmapBean homeWorkBitmapBean = new HomeWorkBitmapBean();
                        homeWorkBitmapBean.setBitmap(null);
                        homeWorkBitmapBean.setUrl("");
                        imageItems.add(homeWorkBitmapBean);
                        imagePaths.add("");
                    }

                    refreshImageGrid();
                    hideWaitDialog();
                    isLoadingImages = false;
                    break;
                case 3:
                    _isVisible = true;
                    showWaitDialog("请稍后...");
                    break;
                case 4:
                    AppContext.showToast("图片不能重复哦~");
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
