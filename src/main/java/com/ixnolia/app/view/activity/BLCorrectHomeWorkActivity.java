/*
 * Screen where a teacher grades one student's homework answer: picks a grade, writes a comment,
 * toggles a mark status, and attaches images, videos and one voice recording before posting.
 * onCreate sizes the window, binds views, then initData builds the score row and, when editing,
 * refills it from the existing discuss record. Picked or captured media come back through
 * onActivityResult: images are decoded and scaled on ThreadPool.executor, and picVideoList and
 * picCount are changed on the main thread. Each list item carries an integer upload state;
 * refreshPicVideoList and syncUploadStates advance one waiting upload and one waiting transcode at
 * a time. Submit requires every item to be uploaded and a score to be chosen, then sends JSON
 * content through WorkApi and finishes with result 2003 after a one-second delay.
 */
package com.ixnolia.app.view.activity;

import com.ixnolia.app.api.RequestApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvafen.basemoudle.PermissionManager;
import com.garvafen.basemoudle.utils.StringUtils;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLStudentHomeworkAnswerInfoBean;
import com.ixnolia.app.bean.BLUploadPicVideoBean;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.PhotoSelectDialog;
import com.ixnolia.app.filter.ImageSizeFilter;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.ImageCompressor;
import com.ixnolia.app.util2.Logger;
import com.ixnolia.app.util2.PackageUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.videorecord.ui.activity.MediaRecorderActivity;
import com.ixnolia.app.videorecord.utils.AndroidBmpUtil;
import com.ixnolia.app.view.adapter.AudioAdapter;
import com.ixnolia.app.view.adapter.HomeworkImageGridAdapter;
import com.ixnolia.app.view.adapter.ScoreAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.widget.IClickedListener;
import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批改作业
 */
public class BLCorrectHomeWorkActivity extends BaseAppCompatActivity implements ValueCallback {
    /**
     * Group of the main editing views; hidden while the score-setting page is shown and restored
     * on save.
     */
    @Bind(R.id.group_content)
    Group groupContent;//主界面
    /**
     * Group of the score-setting page; its visibility is always the opposite of groupContent's.
     */
    @Bind(R.id.group_setting)
    Group groupSetting;//设置界面
    @Bind(R.id.iv_down_close)
    AppCompatImageView ivDownClose;//关闭
    /**
     * Tapping this container or ivMarkStatus both toggle the mark status through the same handler
     * case.
     */
    @Bind(R.id.clt_mark_status)
    ConstraintLayout cltMarkStatus;//批注状态
    @Bind(R.id.clt_content)
    ConstraintLayout cltContent;//主界面底部
    @Bind(R.id.clt_commit)
    ConstraintLayout cltCommit;//主界面底部
    @Bind(R.id.clt_score_character)
    ConstraintLayout cltScoreCharacter;//等级评分
    @Bind(R.id.clt_score_excellent)
    ConstraintLayout cltScoreExcellent;//优秀评分
    @Bind(R.id.nsv_content)
    NestedScrollView nsvScrollView;//滚动页面
    @Bind(R.id.iv_mark_status)
    AppCompatImageView ivMarkStatus;//批注状态
    @Bind(R.id.iv_score_character)
    AppCompatImageView ivScoreCharacter;//等级评分
    @Bind(R.id.iv_score_excellent)
    AppCompatImageView ivScoreExcellent;//优秀评分
    /**
     * Used only as a fixed, disabled heading for the comment area; its text is never read when
     * submitting.
     */
    @Bind(R.id.et_publish_homework_title)
     AppCompatEditText etHomeworkTitle;//标题
    /**
     * The comment text; its content becomes the "text" field of the submitted JSON and counts
     * toward the unsaved-changes check on exit.
     */
    @Bind(R.id.et_publish_homework_content)
     AppCompatEditText etHomeworkContent;//内容
    @Bind(R.id.iv_homework_pic)
    ImageView ivHomeworkPic;
    @Bind(R.id.iv_homework_video)
    ImageView ivHomeworkVideo;
    @Bind(R.id.iv_homework_voice)
    ImageView ivHomeworkVoice;
    /**
     * Grid adapter for picVideoList; it is given the list again after every change through
     * setData.
     */
    protected HomeworkImageGridAdapter picVideoAdapter;
    /**
     * Row of the selectable grades; its adapter is backed by scoreMessages.
     */
    @Bind(R.id.rcv_teacher_score)
    RecyclerView mScoreRV;//老师评语
    /**
     * Preview row of the letter scale on the settings page, built once from characterScoreItems.
     */
    @Bind(R.id.rcv_score_character)
    RecyclerView mRcvScoreCharacter;//老师评语
    /**
     * Preview row of the alternative scale on the settings page, built once from
     * excellentScoreItems.
     */
    @Bind(R.id.rcv_score_excellent)
    RecyclerView mRcvScoreExcellent;//老师评语
    @Bind(R.id.rcv_assign_homework_pic_video)
    RecyclerView mPicVideoRV;
    @Bind(R.id.rcv_assign_homework_audio)
    RecyclerView mAudioRV;
    @Bind(R.id.tv_comment_setting)
    AppCompatTextView tvCommentSetting;//评分设置
    @Bind(R.id.tv_title)
    AppCompatTextView tvTitle;//标题
    @Bind(R.id.tv_comment_submit)
    AppCompatTextView tvCommentSubmit;//提交
    @Bind(R.id.tv_excellect_hint)
    AppCompatTextView tvExcellectHint;//优秀评分人群
    @Bind(R.id.tv_teacher_correct_score)
    AppCompatTextView tvTeacherCorrectSocre;//老师评分
    /**
     * Preferences file that stores which scale is active; prefKey is used both as the file name
     * and as the boolean key inside it.
     */
    private SharedPreferences prefs;
    private String answerId, answerName;//作业id,作业名称
    /**
     * Sent to the server as "1" or "2"; it stays empty until the user taps the mark control or an
     * existing record is loaded, and a non-empty value makes exit ask before discarding.
     */
    private String markStatus = ""; //批注状态
    /**
     * True when the intent carries an existing discuss record to edit; it chooses between the two
     * submit calls and whether fillFromDiscuss runs.
     */
    private boolean isModify;//是否修改批改
    private ScoreAdapter scoreAdapter;//分数等级
    /**
     * The grade text actually submitted; it is replaced by the label of the same index whenever
     * the scale changes, and submission stops while it is empty.
     */
    private String score;//分数
    /**
     * Index into scoreLevels or scoreLevelsAlt, shared by both scales, so a pick survives a scale
     * switch: index 2 is "B" on one scale and "良" on the other. -1 means nothing chosen.
     */
    private int selectedScoreIndex = -1;//选中的评分等级/优秀评分序号
    /**
     * Mirrors the stored preference; it is re-read from prefs before it is used, because the
     * settings page writes only to prefs.
     */
    private boolean useExcellentScale;//是否使用优秀评分

    public AudioAdapter voiceAdapter;
    /**
     * Existing correction passed in the intent; read only in edit mode, and its discuss id is what
     * the update call sends.
     */
    private BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean discussBean;
    /**
     * Static reference used for permission checks, image rotation and the FileProvider URI in this
     * screen; when null, the permission checks in openVideoRecorder are skipped. Cleared in
     * onDestroy.
     */
    public static BLAssignHomeWorkActivity assignActivity;
    /**
     * Five minutes in seconds, passed to the video picker as its duration limit.
     */
    private final long maxRecordSeconds = 5 * 60;//最长视频时长
    /**
     * Number of image items at the front of picVideoList; new images are inserted at this index
     * and videos start right after it.
     */
    private int picCount = 0;// 该作业添加的图片数量
    /**
     * Number of video items, which sit after the images; a video is inserted at picCount +
     * videoCount.
     */
    private int videoCount = 0;// 该作业添加的视频数量
    /**
     * Re-entry guard for submit; it is set on tap and must be cleared on every path that does not
     * finish the screen, or the submit button stays dead.
     */
    private boolean submitting; //是否提交中
    private String prefKey = "btn_checked_key";
    public final int maxVideoCount = 9;// 作业最大视频数量
    public final int maxPicCount = 20;// 作业最大图片数量
    private Uri photoUri;
    private String photoPath; // 照片路径
    private String videoPath; // 视频源文件路径
    private String coverPath; // 视频封面地址
    private long videoDuration; // 视频时长
    private long videoSize; // 视频大小
    /**
     * Letter scale; it has the same length and order as scoreLevelsAlt, so one index always means
     * the same grade on both scales.
     */
    private String[] scoreLevels = {"A+", "A", "B", "C", "D"};
    private String[] scoreLevelsAlt = {"优+", "优", "良", "中", "差"};
    /**
     * Items backing scoreAdapter: a CodeMessageBean with code 1 marks the selected grade and 0 the
     * rest. At most one entry has code 1.
     */
    private List<CodeMessageBean> scoreMessages = new ArrayList<>();
    private List<CodeMessageBean> characterScoreItems = new ArrayList<>();
    private List<CodeMessageBean> excellentScoreItems = new ArrayList<>();
    /**
     * Images returned by the album picker; an empty list tells processSelectedItems to use
     * photoPath from the camera instead.
     */
    public List<Item> selectedItems = new ArrayList<>();//添加的图片视频文件对象
    /**
     * Images first (indices 0 to picCount - 1), then videos; positions stored on the beans follow
     * the same layout.
     */
    public List<BLUploadPicVideoBean> picVideoList = new ArrayList<>();//添加的图片视频对象
    /**
     * Holds at most one recording, enforced where the voice button is handled.
     */
    public List<HomeWorkVoiceBean> voiceList = new ArrayList<>();//添加的录音文件
    public final String imageUploadDir = "Upload/Homework/Image";//作业图片上传文件夹
    /**
     * Runs on the main thread and is the only place background image work reports back; onDestroy
     * nulls it so late callbacks stop posting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent once after a batch of images has been processed; the refresh starts the
                // next upload and also closes the wait dialog opened in onActivityResult.
                case 0:
                    refreshPicVideoList();
                    hideWaitDialog();
                    break;
                // Sent from onValue after item callbacks; it refreshes queue states without
                // touching the wait dialog.
                case 1:
                    refreshPicVideoList();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every setup step is inside the try, so an exception leaves a partly initialised screen
        // and is only printed, not thrown.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.bl_activity_correct_homework);
            // The window is sized after setContentView and before binding; it turns the activity
            // into a bottom sheet at 85% of the screen height.
            setupWindowLayout();
            // Binding must come after setContentView and before initData, which dereferences the
            // bound fields right away.
            ButterKnife.bind(this);
            // Registered on the shared activity stack; onDestroy asks that stack to drop it again.
            ActivityStack.getInstance().push(this);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the intent, sets up static texts, the comment box scrolling, the score rows and both
     * media lists. The order matters: initScoreViews creates scoreAdapter before fillFromDiscuss,
     * which calls applyExistingScore and writes into that adapter.
     */
    private void initData() {
        answerId = getIntent().getStringExtra("answer_id");
        answerName = getIntent().getStringExtra("answer_name");
        isModify = getIntent().getBooleanExtra("isModify", false);
        discussBean = getIntent().getParcelableExtra("answer_info_bean");
        prefs = getSharedPreferences(prefKey, MODE_PRIVATE);
        // false selects the letter scale A+ to D; the preference survives between screens because
        // the settings page writes it with commit.
        useExcellentScale = prefs.getBoolean(prefKey, false);//默认为false等级A+,A,B,C,D
        // Starts as "checked", so the first tap on the mark control shows the marked icon and sets
        // markStatus to "1".
        ivMarkStatus.setTag("checked");
        etHomeworkTitle.setEnabled(false);//仅用来提示用户这是评语
        etHomeworkTitle.setText("老师评语");
        etHomeworkTitle.getPaint().setFakeBoldText(true);
        tvTeacherCorrectSocre.getPaint().setFakeBoldText(true);
        tvTitle.setText(StringUtils2.isEmpty(answerName) ? "批改作业" : "批改" + answerName + "的作业");
        tvTitle.getPaint().setFakeBoldText(true);
        etHomeworkContent.setHint(getResources().getString(R.string.please_input_homework_comment));
        tvExcellectHint.getPaint().setFakeBoldText(true);
        // Lets the multi-line comment box scroll its own text inside the page's NestedScrollView
        // by asking the parent not to steal the gesture while the text can scroll.
        etHomeworkContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_publish_homework_content) {
                    if (canTextScroll(etHomeworkContent)) {
                        // Blocks the parent from intercepting for the rest of this gesture;
                        // without it the outer scroll view takes vertical drags and the text
                        // cannot be scrolled.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Released on finger-up so later drags outside the box scroll the page
                            // normally again.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves cursor placement, selection and scrolling to the EditText
                // itself.
                return false;
            }
        });
        initScoreViews();
        fillFromDiscuss();
        picVideoAdapter = new HomeworkImageGridAdapter(this);
        picVideoAdapter.setEditable(true);//设置界面
        voiceAdapter = new AudioAdapter(this, 0, true);
        voiceAdapter.setDeleteVisible(true);//设置界面
        // Four columns; vertical scrolling is disabled so the grid lays out all rows and scrolls
        // with the outer page instead of by itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        mPicVideoRV.setLayoutManager(gridLayoutManager);
        mPicVideoRV.setAdapter(picVideoAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mAudioRV.setLayoutManager(linearLayoutManager);
        mAudioRV.setAdapter(voiceAdapter);
        // In edit mode fillFromDiscuss may already have added a recording, so visibility is
        // decided after it has run.
        if (voiceList != null && voiceList.size() > 0) {
            mAudioRV.setVisibility(View.VISIBLE);
        } else {
            mAudioRV.setVisibility(View.GONE);
        }
        voiceAdapter.setData(voiceList);
        // Also starts the first waiting upload or transcode, though items loaded from an existing
        // record are already in the uploaded state.
        refreshPicVideoList();//刷新图片与视频列表
    }

    /**
     * In edit mode, copies the existing record into the screen: the grade, the mark status,
     * recordings, images and videos, and the comment text. Media rebuilt here are marked uploaded
     * (state 2) with their remote paths, so submit sends them again without re-uploading.
     */
    private void fillFromDiscuss() {
        try {
            if (isModify && discussBean != null) {
                applyExistingScore();

                /*加载批注状态*/
                if (discussBean.getExcellent() == 1) {
                    ivMarkStatus.setTag("checked");
                    markStatus = "1";
                } else {
                    ivMarkStatus.setTag("unchecked");
                    markStatus = "2";
                }
                /*加载批注状态背景*/
                refreshMarkIcon(ivMarkStatus);
                BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean contentBean = discussBean.getContent();
                if (contentBean != null && contentBean.getAudio() != null && voiceList != null) {
                    List<BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.AudioBean> audios = contentBean.getAudio();
                    for (BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.AudioBean audioBean : audios) {
                        HomeWorkVoiceBean voiceBean = new HomeWorkVoiceBean();
                        // An empty time becomes 0; a non-numeric time throws, and the catch at the
                        // end abandons the rest of the refill.
                        voiceBean.setVoiceTime(Integer.parseInt(StringUtils2.isEmpty(audioBean.getTime()) ? "0" : audioBean.getTime()));
                        voiceBean.setIsPlaying(false);
                        voiceBean.setVoicePath(audioBean.getUrl());
                        // The local path and the remote path are both the URL, so submit uses it
                        // directly.
                        voiceBean.setVoiceQiNiuPath(audioBean.getUrl());
                        voiceList.add(voiceBean);
                    }
                }
                if (contentBean != null && contentBean.getImages() != null && picVideoList != null) {
                    List<BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.ImagesBean> images = contentBean.getImages();
                    for (BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.ImagesBean imagesBean : images) {
                        BLUploadPicVideoBean uploadPicVideoBean = new BLUploadPicVideoBean();
                        String url = "";
                        // A relative path gets the resource host from RequestApi.resourceHost
                        // prepended; an absolute http URL is kept as is. For example "a/b.jpg"
                        // becomes that host followed by "a/b.jpg".
                        if (!StringUtils2.isEmpty(imagesBean.getUrl()) && !imagesBean.getUrl().startsWith("http")) {
                            url = RequestApi.resourceHost("https://resource.app.example/") + imagesBean.getUrl();
                        } else {
                            url = imagesBean.getUrl();
                        }
                        uploadPicVideoBean.setThumb(url);
                        uploadPicVideoBean.setUrl(url);
                        uploadPicVideoBean.setQiniuPath(url);
                        uploadPicVideoBean.setFilePath(url);
                        uploadPicVideoBean.setType(0);
                        // Random identifier from 0 to 999; it is not checked for uniqueness
                        // against other items.
                        uploadPicVideoBean.setFileIdentificationId((new Random()).nextInt(1000));
                        // Images are appended while picCount counts up, so their positions run 0,
                        // 1, 2 and so on.
                        uploadPicVideoBean.setPosition(picCount);
                        uploadPicVideoBean.setUploadState(2);//已上传
                        // Registers this activity for bean callbacks, which arrive at onValue and
                        // schedule a refresh.
                        uploadPicVideoBean.addCallbackResultInterface(this);
                        picVideoList.add(uploadPicVideoBean);
                        picCount += 1;
                    }

                }
                if (contentBean != null && contentBean.getVideo() != null && picVideoList != null) {
                    List<BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.VideoBean> video = contentBean.getVideo();
                    for (BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.VideoBean videoBean : video) {
                        if (videoBean != null) {
                            BLUploadPicVideoBean uploadPicVideoBean = new BLUploadPicVideoBean();
                            String image = "";
                            if (!StringUtils2.isEmpty(videoBean.getImage()) && !videoBean.getImage().startsWith("http")) {
                                image = RequestApi.resourceHost("https://resource.app.example/") + videoBean.getImage();
                            } else {
                                image = videoBean.getImage();
                            }

                            String url = "";
                            if (!StringUtils2.isEmpty(videoBean.getUrl()) && !videoBean.getUrl().startsWith("http")) {
                                url = RequestApi.resourceHost("https://resource.app.example/") + videoBean.getUrl();
                            } else {
                                url = videoBean.getUrl();
                            }

                            // For videos the thumbnail and url fields hold the cover image, and
                            // the stream itself goes into video_url and qiniuPath.
                            uploadPicVideoBean.setThumb(image);
                            uploadPicVideoBean.setUrl(image);//略图地址
                            uploadPicVideoBean.setType(1);
                            uploadPicVideoBean.setFileIdentificationId((new Random()).nextInt(1000));
                            // Videos are loaded after all images, so picCount is already final and
                            // video positions continue right after the images.
                            uploadPicVideoBean.setPosition(picCount + videoCount);
                            uploadPicVideoBean.setVideo_url(url);//视频地址
                            uploadPicVideoBean.setQiniuPath(url);
                            uploadPicVideoBean.setUploadState(2);//已上传
                            uploadPicVideoBean.addCallbackResultInterface(this);
                            picVideoList.add(uploadPicVideoBean);
                            videoCount += 1;
                        }
                    }
                }
                // Sets the text even when it is null, which leaves the box empty.
                if (contentBean != null && etHomeworkContent != null) {
                    etHomeworkContent.setText(contentBean.getText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the EditText's text is taller than its visible area and can still move.
     * Example: a layout height of 600 in a view 400 tall with 20 of padding above and below gives
     * 360 visible and a range of 240, so it returns true at any scrollY from 0 to 240.
     */
    private boolean canTextScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        // Layout height minus the inner text area; this is negative when the text fits, and the
        // checks below then give false.
        int scrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        // Exactly fitting text cannot scroll, so the parent keeps the touch.
        if (scrollRange == 0) {
            return false;
        } else {
            return scrollY > 0 || scrollY < scrollRange - 1;
        }
    }

    /**
     * Translates a saved grade to the active scale by position. It looks for the score among the
     * letters first, then among the alternative labels. Example: a saved "良" matches index 2 of
     * scoreLevelsAlt; with the letter scale active, score becomes "B" and the B entry is marked.
     * With no match the index stays -1, nothing is marked and score keeps the raw saved text.
     */
    private void applyExistingScore() {
        try {
            if (prefs != null && discussBean != null) {
                // Re-read here because the preference may differ from the value read earlier in
                // initData.
                useExcellentScale = prefs.getBoolean(prefKey, false);
                score = discussBean.getScore();
                /*先与等级分数对比，没有匹配时再与优秀分数对比*/
                for (int i = 0; i < scoreLevels.length; i++) {
                    // The loop keeps the last match; both arrays hold distinct values, so at most
                    // one index matches.
                    if (StringUtils2.isEqual(scoreLevels[i], score)) {
                        selectedScoreIndex = i;
                    }
                }
                if (selectedScoreIndex == -1) {
                    scoreMessages.clear();
                    for (int i = 0; i < scoreLevelsAlt.length; i++) {
                        if (StringUtils2.isEqual(scoreLevelsAlt[i], score)) {
                            selectedScoreIndex = i;
                        }
                    }
                }
                // The list is rebuilt rather than patched, so entries left over from
                // initScoreViews are replaced by five fresh ones.
                scoreMessages.clear();
                if (useExcellentScale) {
                    for (int i = 0; i < scoreLevelsAlt.length; i++) {
                        if (selectedScoreIndex == i) {
                            score = scoreLevelsAlt[i];
                            scoreMessages.add(new CodeMessageBean(1, score));
                        } else {
                            scoreMessages.add(new CodeMessageBean(0, scoreLevelsAlt[i]));
                        }
                    }
                } else {
                    for (int i = 0; i < scoreLevels.length; i++) {
                        if (selectedScoreIndex == i) {
                            score = scoreLevels[i];
                            scoreMessages.add(new CodeMessageBean(1, score));
                        } else {
                            scoreMessages.add(new CodeMessageBean(0, scoreLevels[i]));
                        }
                    }
                }
                // scoreAdapter is created in initScoreViews; if that has not run, this throws and
                // the catch drops the refill of the grade.
                scoreAdapter.setItems(scoreMessages);
                scoreAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*初始化分数*/
    private void initScoreViews() {
        // Builds the active grade row plus two preview rows for the settings page, and wires grade
        // taps. A tap stores the index, copies that entry's label into score and marks only that
        // entry.
        try {
            // The active row follows useExcellentScale, while the two preview rows always show
            // their own scale regardless of the preference.
            for (int i = 0; i < scoreLevels.length; i++) {
                if (useExcellentScale) {
                    scoreMessages.add(new CodeMessageBean(0, scoreLevelsAlt[i]));
                } else {
                    scoreMessages.add(new CodeMessageBean(0, scoreLevels[i]));
                }
                characterScoreItems.add(new CodeMessageBean(0, scoreLevels[i]));
                excellentScoreItems.add(new CodeMessageBean(0, scoreLevelsAlt[i]));
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mScoreRV.setLayoutManager(linearLayoutManager);
            // The third argument is 0 here and 1 for the preview rows; the previews get no click
            // listener.
            scoreAdapter = new ScoreAdapter(this, scoreMessages, 0);
            mScoreRV.setAdapter(scoreAdapter);
            scoreAdapter.setClickListener(new IClickedListener() {
                @Override
                public void onClicked(Object... params) {
                    // The adapter passes the tapped position as params[0]; only an Integer updates
                    // selectedScoreIndex.
                    if (params != null && params[0] instanceof Integer) {
                        selectedScoreIndex = (int) params[0];
                    }
                    // The bounds check guards the list access, though params[0] is cast again here
                    // without a type check.
                    if (scoreMessages != null && scoreAdapter != null && scoreMessages.size() > (int) params[0]) {
                        score = scoreMessages.get((int) params[0]).getMessage();//分数设置
                        // Clearing every code before setting one keeps a single selection in the
                        // row.
                        for (int i = 0; i < scoreMessages.size(); i++) {
                            scoreMessages.get(i).setCode(0);
                        }
                        scoreMessages.get((int) params[0]).setCode(1);
                        scoreAdapter.notifyDataSetChanged();
                    }
                }
            });
            LinearLayoutManager characterLayoutManger = new LinearLayoutManager(this);
            characterLayoutManger.setOrientation(RecyclerView.HORIZONTAL);
            mRcvScoreCharacter.setLayoutManager(characterLayoutManger);
            ScoreAdapter characterAdapter = new ScoreAdapter(this, characterScoreItems, 1);
            mRcvScoreCharacter.setAdapter(characterAdapter);

            LinearLayoutManager excellentLayoutManger = new LinearLayoutManager(this);
            excellentLayoutManger.setOrientation(RecyclerView.HORIZONTAL);
            mRcvScoreExcellent.setLayoutManager(excellentLayoutManger);
            ScoreAdapter excellentAdapter = new ScoreAdapter(this, excellentScoreItems, 1);
            mRcvScoreExcellent.setAdapter(excellentAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*设置窗口*/
    private void setupWindowLayout() {
        // Turns the activity window into a bottom sheet: full width, 85% of display height,
        // anchored to the bottom with top-rounded corners. For a 2000-pixel-tall display the
        // window is 1700 pixels high.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.85);//窗口设置高度
        wl.width = getWindowManager().getDefaultDisplay().getWidth() * 1;//窗口设置宽度
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);//设置窗口居底
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_shape_corners_top));
        // Applies the slide-in animation; handleExit applies the same pair when closing.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * 是否全部上传完成 true:上传完成
     */
    public boolean allUploadsDone() {
        // Returns true for an empty list or when every item is in state 2, the uploaded state; any
        // item still queued, uploading or transcoding makes submit wait.
        if (picVideoList != null && picVideoList.size() > 0) {
            for (int i = 0; i < picVideoList.size(); i++) {
                if (picVideoList.get(i).getUploadState() != 2) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Single handler for every clickable view, dispatching on the view id. The whole body is in a
     * try, so a failure in any branch is printed and the tap is ignored.
     */
    @OnClick({R.id.iv_down_close, R.id.clt_mark_status, R.id.iv_mark_status, R.id.tv_comment_setting, R.id.clt_score_character, R.id.clt_score_excellent
            , R.id.iv_homework_pic, R.id.iv_homework_video, R.id.iv_homework_voice, R.id.tv_comment_submit})
    public void onCorrectClick(View view) {
        try {
            // Second guard against repeated taps, keyed by view id, on top of the debounce the
            // binder installs.
            if (DoubleClickGuard.isFastDoubleClick(view.getId())) {
                return;
            }
            switch (view.getId()) {
                case R.id.iv_down_close://关闭
                    handleExit();
                    break;
                case R.id.clt_mark_status://批注状态
                case R.id.iv_mark_status://批注状态
                    toggleMarkStatus(ivMarkStatus);
                    break;
                case R.id.iv_homework_pic: {//添加照片
                    // 20 images at most; the album picker is also told how many are already taken
                    // through alreadySelected(picCount).
                    if (picCount >= maxPicCount) {
                        AppContext.showToast("最多能添加" + maxPicCount + "张图片!");
                        return;
                    }
                    PhotoSelectDialog photoSelectDialog = new PhotoSelectDialog(this);
                    photoSelectDialog.show();
                    photoSelectDialog.setOnPhotoSelectListener(new PhotoSelectDialog.OnPhotoSelectListener() {
                        @Override
                        public void onAlbumClick() {//相册
                            pickImages();
                        }

                        @Override
                        public void onCameraClick() {//拍照
                            // Without camera permission this only requests it; the camera does not
                            // open until the user taps again.
                            if (PermissionManager.getInstance(BLCorrectHomeWorkActivity.this).hasPermissions(PermissionManager.cameraPermissions)) {
                                takePhoto();
                            } else {
                                PermissionManager.getInstance(BLCorrectHomeWorkActivity.this).requestPermissions(PermissionManager.cameraPermissions);
                            }
                        }
                    });
                }
                break;
                case R.id.iv_homework_video: {//添加视频
                    // 9 videos at most; both the album path and the recorder path return to
                    // onActivityResult with request code 1007.
                    if (videoCount >= maxVideoCount) {
                        AppContext.showToast("最多能添加" + maxVideoCount + "个视频!");
                        return;
                    }
                    PhotoSelectDialog photoSelectDialog = new PhotoSelectDialog(this);
                    photoSelectDialog.show();
                    photoSelectDialog.setOnPhotoSelectListener(new PhotoSelectDialog.OnPhotoSelectListener() {
                        @Override
                        public void onAlbumClick() {//相册
                            pickVideos();
                        }

                        @Override
                        public void onCameraClick() {//拍摄
                            if (PermissionManager.getInstance(BLCorrectHomeWorkActivity.this).hasPermissions(PermissionManager.cameraPermissions)) {
                                openVideoRecorder();
                            } else {
                                PermissionManager.getInstance(BLCorrectHomeWorkActivity.this).requestPermissions(PermissionManager.cameraPermissions);
                            }
                        }
                    });
                }
                break;
                case R.id.iv_homework_voice: {//添加音频
                    // Only one recording is allowed; a second one has to replace the first by
                    // deleting it in the list.
                    if (voiceList.size() >= 1) {
                        AppContext.showToast("最多能添加1个录音!");
                        return;
                    }
                    // Resets the shared player so a recording that is playing stops before the
                    // recorder opens.
                    AudioPlayer2.getInstance().reset();
                    /*打开录音*/
                    Intent intent = new Intent();
                    intent.setClass(this, BLRecordAudioActivity.class);
                    // Request code 10 is matched in onActivityResult together with result code 10
                    // from the recorder.
                    startActivityForResult(intent, 10);
                }
                break;
                case R.id.tv_comment_setting://设置
                    toggleScoreSetting();
                    break;
                case R.id.tv_comment_submit://提交
                    // The flag is set before any checks and cleared on every early exit below, so
                    // rapid taps cannot start two submissions.
                    if (!submitting) {
                        submitting = true;
                        if (PackageUtil.isNetworkConnected()) {
                            // Submission waits until every image and video has reached the
                            // uploaded state; otherwise the server would get local paths.
                            if (!allUploadsDone()) {
                                AppContext.showToast(getResources().getString(R.string.homework_is_uploading_wait));
                                submitting = false;
                                return;
                            }
                            submitComment();
                        } else {
                            submitting = false;
                            AppContext.showToast(getResources().getString(R.string.tip_no_internet));
                        }
                    }
                    break;
                case R.id.clt_score_character://等级评分
                    // Shows the letter scale as selected and stores false with commit, which
                    // writes at once, so toggleScoreSetting reads the new value when the user
                    // saves.
                    ivScoreCharacter.setTag("checked");
                    refreshMarkIcon(ivScoreCharacter);
                    ivScoreExcellent.setTag("unchecked");
                    refreshMarkIcon(ivScoreExcellent);
                    prefs.edit().putBoolean(prefKey, false).commit();
                    break;
                case R.id.clt_score_excellent://优秀评分
                    // Mirror of the letter-scale case: selects the alternative scale and stores
                    // true.
                    ivScoreExcellent.setTag("checked");
                    refreshMarkIcon(ivScoreExcellent);
                    ivScoreCharacter.setTag("unchecked");
                    refreshMarkIcon(ivScoreCharacter);
                    prefs.edit().putBoolean(prefKey, true).commit();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*设置评分*/
    private void toggleScoreSetting() {
        // Switches between the main page and the settings page, using the button's own label as
        // the state: "评分设置" opens settings and "保存" closes them. Changing either literal in code
        // or resources breaks the toggle.
        try {
            String btnText = tvCommentSetting.getText().toString();
            if (prefs != null) {
                // Read before both branches, so on save it picks up the scale chosen on the
                // settings page.
                useExcellentScale = prefs.getBoolean(prefKey, false);
            }
            if (StringUtils2.isEqual(btnText, "评分设置")) {
                tvCommentSetting.setText("保存");
                groupContent.setVisibility(View.GONE);
                cltCommit.setVisibility(View.GONE);
                groupSetting.setVisibility(View.VISIBLE);
                // Only marks the scale icons when the grade list is non-empty, which holds after
                // initScoreViews has run.
                if (scoreMessages != null && scoreMessages.size() > 0) {
                    if (!useExcellentScale) {
                        ivScoreCharacter.setTag("checked");
                        refreshMarkIcon(ivScoreCharacter);
                        ivScoreExcellent.setTag("unchecked");
                        refreshMarkIcon(ivScoreExcellent);
                    } else {
                        ivScoreExcellent.setTag("checked");
                        refreshMarkIcon(ivScoreExcellent);
                        ivScoreCharacter.setTag("unchecked");
                        refreshMarkIcon(ivScoreCharacter);
                    }
                }
            } else if (StringUtils2.isEqual(btnText, "保存")) {
                tvCommentSetting.setText("评分设置");
                groupContent.setVisibility(View.VISIBLE);
                cltCommit.setVisibility(View.VISIBLE);
                groupSetting.setVisibility(View.GONE);
                // Rebuilds the grade row in the chosen scale, keeping the same index selected:
                // with index 1 chosen, switching to the alternative scale turns score from "A"
                // into "优".
                scoreMessages.clear();//更新评分等级
                if (!useExcellentScale) {
                    for (int i = 0; i < scoreLevels.length; i++) {
                        if (selectedScoreIndex == i) {
                            score = scoreLevels[i];
                            scoreMessages.add(new CodeMessageBean(1, score));
                        } else {
                            scoreMessages.add(new CodeMessageBean(0, scoreLevels[i]));
                        }
                    }
                } else {
                    for (int i = 0; i < scoreLevelsAlt.length; i++) {
                        if (selectedScoreIndex == i) {
                            score = scoreLevelsAlt[i];
                            scoreMessages.add(new CodeMessageBean(1, score));
                        } else {
                            scoreMessages.add(new CodeMessageBean(0, scoreLevelsAlt[i]));
                        }
                    }
                }
                scoreAdapter.setItems(scoreMessages);
                scoreAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交评语
     */
    private void submitComment() {
        // Builds the comment JSON and hands it on. It has up to four keys: "text", "images" with
        // url, "video" with url, image and time, and "audio" with url and time. Only items in
        // state 2 are sent. If nothing at all is present, a toast asks for a comment and the
        // submitting flag is cleared.
        try {
            // Starts false and becomes true only when the text is empty; any non-empty media array
            // later resets it.
            boolean noText = false;
            String content = "";
            JSONObject jsonObject = new JSONObject();
            String text = etHomeworkContent.getText().toString();
            try {
                if (!StringUtils2.isEmpty(text)) {
                    jsonObject.put("text", text);
                } else {
                    noText = true;
                }
                JSONArray imageJsonArray = new JSONArray();
                JSONArray videoJsonArray = new JSONArray();
                if (picVideoList != null && picVideoList.size() > 0) {
                    int size = picVideoList.size();
                    for (int i = 0; i < size; i++) {
                        BLUploadPicVideoBean bean = picVideoList.get(i);
                        // Items that are not uploaded are skipped silently, although
                        // allUploadsDone has already required every item to be in state 2.
                        if (bean != null && bean.getUploadState() == 2) {//已上传
                            String qiniuUrl = "";
                            if (!StringUtils2.isEmpty(bean.getQiniuPath())) {
                                qiniuUrl = bean.getQiniuPath();
                                // Relative remote paths get the resource host prefix, the same
                                // rule fillFromDiscuss applies when loading.
                                if (!qiniuUrl.startsWith("http")) {
                                    qiniuUrl = RequestApi.resourceHost("https://resource.app.example/") + qiniuUrl;
                                }
                            }
                            if (!StringUtils2.isEmpty(qiniuUrl)) {
                                // Items are split by the ".mp4" suffix of the remote URL, not by
                                // their type field, so a video uploaded under another extension is
                                // sent as an image.
                                if (qiniuUrl.endsWith(".mp4")) {
                                    JSONObject object = new JSONObject();
                                    object.put("url", qiniuUrl);
                                    // The cover is the video URL with a fixed query suffix
                                    // appended; time is always sent as 0.
                                    object.put("image", qiniuUrl + "?vframe/png/offset/1");
                                    object.put("time", 0);//时长
                                    videoJsonArray.put(object);
                                } else {
                                    JSONObject object = new JSONObject();
                                    object.put("url", qiniuUrl);
                                    imageJsonArray.put(object);
                                }
                            }
                        }
                    }

                    if (imageJsonArray != null) {
                        if (imageJsonArray.length() > 0) {
                            jsonObject.put("images", imageJsonArray);
                            noText = false;
                        }
                    }
                    if (videoJsonArray != null) {
                        if (videoJsonArray.length() > 0) {
                            jsonObject.put("video", videoJsonArray);
                            noText = false;
                        }
                    }
                }

                // Audio entries are sent even when the remote path is empty; in that case url is
                // an empty string.
                JSONArray audioJsonArray = new JSONArray();
                /*录音*/
                if (voiceList != null && voiceList.size() > 0) {
                    for (int i = 0; i < voiceList.size(); i++) {
                        HomeWorkVoiceBean voiceBean = voiceList.get(i);
                        if (voiceBean != null) {
                            JSONObject object = new JSONObject();
                            String url = "";
                            if (!StringUtils2.isEmpty(voiceBean.getVoiceQiNiuPath())) {
                                url = voiceBean.getVoiceQiNiuPath();
                                if (!url.startsWith("http")) {
                                    url = RequestApi.resourceHost("https://resource.app.example/") + url;
                                }
                            }
                            object.put("url", url);
                            object.put("time", voiceBean.getVoiceTime());
                            audioJsonArray.put(object);
                        }
                    }
                    if (audioJsonArray != null) {
                        if (audioJsonArray.length() > 0) {
                            jsonObject.put("audio", audioJsonArray);
                            noText = false;
                        }
                    }
                }

                /* 有文字、图片、视频或语音中任一项即可提交 */
                if (!StringUtils2.isEmpty(text)) {
                    noText = false;
                }
                // Repeats the emptiness checks against the final arrays, so any one of text,
                // image, video or audio is enough to submit.
                if (imageJsonArray.length() != 0) {
                    noText = false;
                }
                if (videoJsonArray.length() != 0) {
                    noText = false;
                }
                if (audioJsonArray.length() != 0) {
                    noText = false;
                }
                // If a JSONException occurs, content stays empty and is still passed on, guarded
                // only by noText.
                content = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.log("content", " ------- " + content);
            // An empty comment ends here with the flag cleared, so the user can edit and tap
            // submit again.
            if (noText) {
                AppContext.showToast(getResources().getString(R.string.please_input_comments));
                submitting = false;
                return;
            }
            submitWithContent(content);// 提交点评
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*提交讨论内容*/
    private void submitWithContent(String content) {
        // A grade is required even when comment content exists; score is set only through a grade
        // tap, applyExistingScore or saving the settings.
        if (StringUtils2.isEmpty(score)) {
            AppContext.showToast(getResources().getString(R.string.select_score));
            submitting = false;
            return;
        }
        // The base class flag is set before showWaitDialog, the same order used before other wait
        // dialogs in this class.
        _isVisible = true;
        showWaitDialog("批改中...");
        if (PackageUtil.isNetworkConnected()) {
            // Edit mode goes to postNewCorrection, which updates the record by its discuss id;
            // otherwise updateCorrection creates one for answerId.
            if (isModify) {//更新批改
                postNewCorrection(score, content, markStatus);
            } else {//新增批改
                updateCorrection(score, content, markStatus);
            }
        } else {
            hideWaitDialog();
            AppContext.showToastRes(R.string.network_anomalies);
            submitting = false;
        }
    }

    /*更新批改*/
    private void postNewCorrection(String score, String content, String markStatus) {
        // Sends the update keyed by the existing discuss id, so discussBean must be non-null; edit
        // mode is entered only with it present.
        WorkApi.getInstance().updateDiscuss(this, String.valueOf(discussBean.getDiscuss_id()), score, content, markStatus, new ApiCallback() {
            @Override
            public void onCompleted(Gson result, String response) {
                hideWaitDialog();
                AppContext.showToast(getResources().getString(R.string.correct_success_1s_back));
                // Success waits one second for the toast, then the runnable clears the picture
                // cache, sets result 2003 and finishes; submitting stays true so no second post
                // can start meanwhile.
                handler.postDelayed(buildFinishRunnable(), 1000);
            }

            @Override
            public void onError(String error) {
                AppContext.showToast(getResources().getString(R.string.correct_fail_try_again));
                hideWaitDialog();
                submitting = false;
            }
        });
    }

    /*新增批改*/
    private void updateCorrection(String score, String content, String markStatus) {
        // Creates a correction for answerId; on success it clears the submitting flag first, then
        // schedules the same delayed finish.
        WorkApi.getInstance().submitDiscuss(this, answerId, score, content, markStatus, new ApiCallback() {
            @Override
            public void onCompleted(Gson result, String response) {
                hideWaitDialog();
                // The flag is cleared before the delayed finish, so a tap within that second can
                // submit again.
                submitting = false;
                AppContext.showToast(getResources().getString(R.string.correct_success_1s_back));
                handler.postDelayed(buildFinishRunnable(), 1000);
            }

            @Override
            public void onError(String error) {
                hideWaitDialog();
                submitting = false;
                AppContext.showToast(getResources().getString(R.string.correct_fail_try_again));
            }
        });
    }

    /**
     * 打开视频录制拍摄页
     */
    private void openVideoRecorder() {
        // Checks camera, then microphone and storage permissions through assignActivity. Each
        // missing set is requested and the method returns, so the user must tap again after
        // granting. With assignActivity null or finishing, the checks are skipped and the recorder
        // opens directly.
        if (assignActivity != null && !assignActivity.isFinishing()) {
            if (!PermissionManager.getInstance(assignActivity).hasPermissions(PermissionManager.cameraPermissions)) {//申请照相机权限
                PermissionManager.getInstance(assignActivity).requestPermissions(PermissionManager.cameraPermissions);
                return;
            }
        }
        if (assignActivity != null && !assignActivity.isFinishing()) {
            if (!PermissionManager.getInstance(assignActivity).hasPermissions(PermissionManager.microphoneStoragePermissions)) {//申请录音、存储权限
                PermissionManager.getInstance(assignActivity).requestPermissions(PermissionManager.microphoneStoragePermissions);
                return;
            }
        }
        Intent intent = new Intent();
        // false tells the recorder screen to record rather than import a local file.
        intent.putExtra("isImportLocalVideo", false);
        intent.setClass(BLCorrectHomeWorkActivity.this, MediaRecorderActivity.class);
        // Shares request code 1007 with pickVideos, so recorded and picked videos come back
        // through the same handling.
        startActivityForResult(intent, 1007);

    }

    /*拍照*/
    private void takePhoto() {
        // Opens the system camera to write a JPEG into the app photo folder, keeping its path in
        // photoPath for onActivityResult. Without mounted external storage the folder stays empty
        // and a tip is shown instead.
        String externalPictureDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalPictureDir = AppContext.getInstance().photoDir;// 存储照片路径
            File picDir = new File(externalPictureDir);
            if (!picDir.exists()) {
                picDir.mkdirs();
            }
        }
        if (StringUtils.isEmpty(externalPictureDir)) {
            AppContext.showTip("无法保存照片，请检查SD卡是否挂载");
            return;
        }
        // The file name uses the time to the second, so two photos taken within one second get the
        // same name.
        String picFileName = "stapp_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        // photo file
        File out = new File(externalPictureDir, picFileName);
        // Stored before launching, because the camera result carries no path; processSelectedItems
        // reads it when selectedItems is empty.
        photoPath = out.toString();

        Uri captureUri;
        Logger.log("拍照路径1111 out.toString()", " ========================= " + out.toString());
        if (Build.VERSION.SDK_INT >= 24) {
            captureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", out);
        } else {
            captureUri = Uri.fromFile(out);
        }
        photoUri = captureUri;
        Logger.log("拍照路径1111 origUri.toString()", " ========================= " + photoUri.toString());
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

        // Request code 1 is the camera branch in onActivityResult.
        startActivityForResult(captureIntent, 1);
    }

    /*从相册选择图片*/
    private void pickImages() {
        // Opens the album picker for images only, with up to maxPicCount selections and no
        // in-picker camera. Results come back under request code 1020 as parcelable Items.
        Matisse
                .from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileProvider", "temp"))
                .countable(false)
                .maxSelectable(maxPicCount)
                .addFilter(new ImageSizeFilter(320, 320, 5 * 1024 * 1024))
                .spanCount(4)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .alreadySelected(picCount)
                .forResult(1020);
    }

    /*从相册选择视频*/
    private void pickVideos() {
        // Same picker set up for videos: three columns, originals off and the five-minute limit,
        // returning under request code 1007 like the recorder.
        Matisse
                .from(this)
                .choose(MimeType.ofVideo())
                .showSingleMediaType(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileProvider", "temp"))
                .countable(false)
                .maxSelectable(maxVideoCount)
                .addFilter(new ImageSizeFilter(320, 320, 5 * 1024 * 1024))
                .spanCount(3)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .originalEnable(false)
                .maxOriginalSize(10)
                .maxVideoSeconds(maxRecordSeconds)
                .autoHideToolbarOnSingleTap(true)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .alreadySelected(videoCount)
                .forResult(1007);

    }

    /**
     * 切换状态
     */
    private void toggleMarkStatus(ImageView imageView) {
        // Applies the background for the current tag, then flips the tag: "checked" shows the
        // marked icon and sets markStatus "1", "unchecked" shows the plain circle and sets "2".
        // The icon therefore reflects the tag before the flip.
        Drawable marked = getResources().getDrawable(R.mipmap.icon_marked);
        Drawable mark = getResources().getDrawable(R.drawable.bl_oval_20);
        String tag = (String) imageView.getTag();
        boolean isChecked = StringUtils2.isEqual(tag, "checked");
        if (isChecked) {
            imageView.setBackground(marked);
        } else {
            imageView.setBackground(mark);
        }
        if (isChecked) {
            markStatus = "1";
            imageView.setTag("unchecked");
        } else {
            markStatus = "2";
            imageView.setTag("checked");
        }
    }

    /**
     * Sets the background from the tag alone, without changing the tag or markStatus; used to
     * redraw after the tag is set elsewhere.
     */
    private void refreshMarkIcon(ImageView imageView) {
        Drawable marked = getResources().getDrawable(R.mipmap.icon_marked);
        Drawable mark = getResources().getDrawable(R.drawable.bl_oval_20);
        String tag = (String) imageView.getTag();
        boolean isChecked = StringUtils2.isEqual(tag, "checked");
        if (isChecked) {
            imageView.setBackground(marked);
        } else {
            imageView.setBackground(mark);
        }
    }

    /**
     * Dispatches by request code: 10 for the voice recorder, 1 for the camera, 1020 for album
     * images and 1007 for picked or recorded videos. Other codes, and cancelled results, are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Logger.log("requestCode", " =============== " + requestCode + "-resultCode-" + resultCode);
            // The recorder reports success with result code 10 rather than RESULT_OK, so both
            // codes must match.
            if (requestCode == 10 && resultCode == 10) {
                if (data != null) {
                    if (voiceList == null) {
                        voiceList = new ArrayList<>();
                    }
                    String recordVoicePath = data.getStringExtra("recordVoicePath");
                    String recordQiNiuPath = data.getStringExtra("recordQiNiuPath");
                    long recordWhenLong = data.getLongExtra("recordWhenlong", 0);
                    if (!StringUtils2.isEmpty(recordVoicePath)) {
                        HomeWorkVoiceBean voiceBean = new HomeWorkVoiceBean();
                        voiceBean.setIsPlaying(false);
                        voiceBean.setVoicePath(recordVoicePath);
                        voiceBean.setVoiceQiNiuPath(recordQiNiuPath);
                        // The recorder gives milliseconds and the list keeps whole seconds: 65400
                        // becomes 65.
                        voiceBean.setVoiceTime((int) (recordWhenLong / 1000));
                        voiceList.add(voiceBean);
                        if (voiceList != null && voiceList.size() > 0) {
                            mAudioRV.setVisibility(View.VISIBLE);
                        } else {
                            mAudioRV.setVisibility(View.GONE);
                        }
                        voiceAdapter.setData(voiceList);
                    }
                }
            } else if (requestCode == 1 && resultCode == RESULT_OK) {
                /*拍照回调处理*/
                selectedItems = new ArrayList<>();//还原所选择的图片和视频列表
                // The wait dialog opened here is closed by handler message 0 after
                // processSelectedItems finishes.
                _isVisible = true;
                showWaitDialog("请稍后...");
                waitDialogBack(true);
                // selectedItems was just emptied, which makes processSelectedItems take the camera
                // photo from photoPath.
                processSelectedItems(false);
            } else if (requestCode == 1020 && resultCode == RESULT_OK) {//从相册选择图片
                /*图片处理*/
                List<Item> items = data.getParcelableArrayListExtra("extra_result_selection_item");
                // A null list leaves the previous selection untouched and only logs.
                if (items != null) {
                    selectedItems = items;
                    _isVisible = true;
                    showWaitDialog("请稍后...");
                    waitDialogBack(true);
                    processSelectedItems(false);
                } else {
                    Logger.print("selectedItems" + " ======= " + null);
                }
            } else if (requestCode == 1007 && resultCode == RESULT_OK) {//选择或录制视频
                /*视频处理*/
                List<Item> items = data.getParcelableArrayListExtra("extra_result_selection_item");
                // Videos are added one at a time on the main thread, each with its own cover
                // extracted and saved.
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        addSelectedVideo(items.get(i));
                    }
                } else {
                    Logger.print("selectedItems" + " ======= " + null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*添加已经录制好的视频*/
    private void addSelectedVideo(Item item) {
        // Resolves the picked video's file path, saves a cover frame scaled to at most 320 pixels
        // wide into the picture cache, and appends a video item waiting for transcoding. If the
        // cover cannot be made, the item gets an empty cover path.
        String selectedPath = "";
        String mCoverPath = "";
        /* 视频路径 */
        Logger.log("type", " ******************** " + item.mimeType);
        Logger.log("duration", " ******************** " + item.duration);
        Logger.log("size", " ******************** " + item.size);
        Logger.log("getContentUri", " ******************** " + item.getContentUri());
        Logger.log("path", " ******************** " + PathUtils.getPath(BLCorrectHomeWorkActivity.this, item.getContentUri()));
        // Resolves the content URI to a file path; the transcoder and cover extraction both work
        // on that path.
        selectedPath = PathUtils.getPath(BLCorrectHomeWorkActivity.this, item.getContentUri());
        Bitmap mBitmap = AndroidBmpUtil.getVideoThumbnail(selectedPath);//获取封面图片
        /* 存储视频封面 */
        try {
            String cacheDirPicture = AppContext.getInstance().cachePictureDir;
            // The millisecond time plus a random long makes the cover name unlikely to clash with
            // other covers in the shared cache.
            String fileName = "" + System.currentTimeMillis() + new Random().nextLong() + ".jpg";
            if (mBitmap != null) {
                int w = mBitmap.getWidth();
                int h = mBitmap.getHeight();
                // Wider frames are scaled to 320 wide, keeping the aspect ratio: 1920 by 1080
                // gives 320 by 180; narrower frames are saved as they are.
                if (w > 320) {
                    /*压缩图片*/
                    Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(mBitmap, 320, h * 320 / w);
                    if (thumbBitmap != null) {
                        BitmapUtil.saveBitmap(thumbBitmap, cacheDirPicture, fileName);
                    }
                } else {
                    BitmapUtil.saveBitmap(mBitmap, cacheDirPicture, fileName);
                }
                // Joins the directory and name directly, so cachePictureDir is expected to end
                // with a separator.
                mCoverPath = cacheDirPicture + fileName;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.log("mCoverPath", " ******************** " + coverPath);

        videoPath = selectedPath; // 视频路径
        coverPath = mCoverPath; // 视频封面路径
        videoDuration = item.duration; // 视频时长
        videoSize = item.size; //视频大小
        // Adds the item, then refreshes, which can move it from waiting to the next transcode
        // state if no other video is transcoding.
        addVideoItem(videoPath, coverPath, videoDuration, videoSize);
        refreshPicVideoList();//刷新列表
    }

    /**
     * 添加视频item
     */
    public void addVideoItem(String videoPath, String coverPath, long videoWhenLong, long videoSize) {
        // Appends a video bean in state 6, waiting for transcoding, at index picCount + videoCount
        // so videos stay behind the images. The fields are also kept on the activity as the most
        // recent video.
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.videoDuration = videoWhenLong;
        this.videoSize = videoSize;
        // The guard admits an item while videoCount is at most maxVideoCount; the button check
        // earlier stops new picks once 9 are present.
        if (videoCount <= maxVideoCount) {
            BLUploadPicVideoBean uploadPicVideoBean = new BLUploadPicVideoBean();
            uploadPicVideoBean.setBitmap(null);
            uploadPicVideoBean.setUrl(this.coverPath);
            uploadPicVideoBean.setType(1);
            uploadPicVideoBean.setFileIdentificationId((new Random()).nextInt(1000));
            uploadPicVideoBean.setVideo_url(this.videoPath);
            uploadPicVideoBean.setVideo_time(videoDuration);
            // Videos enter the transcode queue, not the upload queue; refreshPicVideoList promotes
            // one waiting video at a time.
            uploadPicVideoBean.setUploadState(6); // 等待转码
            uploadPicVideoBean.setPosition(picCount + videoCount);
            uploadPicVideoBean.addCallbackResultInterface(this);
            picVideoList.add(picCount + videoCount, uploadPicVideoBean);
            videoCount += 1;
            Logger.log("mVideoPath", " ***************** " + this.videoPath);
            Logger.log("mCoverPath", " ***************** " + this.coverPath);
            Logger.log("mVideoWhenLong", " ***************** " + videoDuration);
            Logger.log("mVideoSize", " ***************** " + this.videoSize);
        }
    }

    /*处理所选择的图片*/
    private void processSelectedItems(boolean isCamera) {
        // Decoding, rotating and scaling run on ThreadPool.executor. picVideoList and picCount are
        // changed on the main thread, posted from that thread ahead of the handler message at the
        // end, which updates the screen.
        ThreadPool.executor.execute(new Runnable() {
            // Runs off the main thread. For each picked image it calls addPicFromPath, which posts
            // its own list insert to the main thread; the final message is therefore queued after
            // all those inserts.
            @Override
            public void run() {
                // Reads selectedItems from the background thread; onActivityResult must not
                // replace the list again until this batch ends.
                for (int i = 0; i < selectedItems.size(); i++) { // 添加所选图片
                    Item item = selectedItems.get(i);
                    String selectedPath = PathUtils.getPath(AppContext.getContext(), item.getContentUri());
                    addPicFromPath(selectedPath);
                }
                // Camera case: an empty selection means the single captured photo at photoPath is
                // added.
                if (selectedItems != null && selectedItems.size() == 0) {//拍照的图片
                    if (!StringUtils2.isEmpty(photoPath)) {
                        addPicFromPath(photoPath);
                    }
                }
                // Copied into a local first because onDestroy may null the field while this thread
                // runs; a destroyed screen then simply gets no message.
                Handler currentHandler = handler;
                if (currentHandler != null) {
                    Message msg = currentHandler.obtainMessage();
                    msg.what = 0;
                    currentHandler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * True when any item is in state 1 or 5; refreshPicVideoList then starts no new upload, which
     * keeps at most one upload in flight.
     */
    public boolean hasUploadingItem() {
        Boolean isUploading = false;
        if (picVideoList != null && picVideoList.size() > 0) {
            for (int i = 0; i < picVideoList.size(); i++) {
                if (picVideoList.get(i).getUploadState() == 1
                        || picVideoList.get(i).getUploadState() == 5) {
                    isUploading = true;
                    break;
                }
            }
        }
        return isUploading;
    }

    /*刷新图片和视频列表*/
    public void refreshPicVideoList() {
        // Advances the two queues by at most one step each, then redraws. If nothing is in state 1
        // or 5, the first state-0 item moves to 5. If no video is in state 7 or 8, the first video
        // in state 6 moves to 7. Example: [image 0, image 0, video 6] becomes [image 5, image 0,
        // video 7].
        try {
            if (picVideoList != null && picVideoList.size() > 0) {
                // Computed once up front, so a single call never starts two uploads.
                boolean flag = hasUploadingItem();
                if (!flag) { //没有正在上传的
                    for (int i = 0; i < picVideoList.size(); i++) {
                        if (picVideoList.get(i).getUploadState() == 0) {
                            picVideoList.get(i).setUploadState(5);
                            break;
                        }
                    }
                }
                if (picVideoList != null && picVideoList.size() > 0) {
                    // The first video in state 6 is remembered, but the scan stops at once if any
                    // video is already in 7 or 8.
                    int firstTranscodingItemPosition = -1;
                    boolean isTranscoding = false;
                    for (int i = 0; i < picVideoList.size(); i++) {
                        if (picVideoList.get(i).getType() == 1) {
                            if (picVideoList.get(i).getUploadState() == 6) {
                                if (firstTranscodingItemPosition == -1) {
                                    firstTranscodingItemPosition = i;
                                }
                            } else if (picVideoList.get(i).getUploadState() == 8
                                    || picVideoList.get(i).getUploadState() == 7) {
                                isTranscoding = true;
                                break;
                            }
                        }
                    }
                    if (!isTranscoding && firstTranscodingItemPosition > -1 && picVideoList != null && picVideoList.size() > firstTranscodingItemPosition) {
                        picVideoList.get(firstTranscodingItemPosition).setUploadState(7);
                    }
                }
            }
            // An empty list hides the grid instead of showing an empty area.
            if (picVideoList != null && picVideoList.size() > 0) {
                picVideoAdapter.setData(picVideoList);
                mPicVideoRV.setVisibility(View.VISIBLE);
            } else {
                mPicVideoRV.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*从路径中添加图片*/
    private void addPicFromPath(String selectedPath) {
        // Runs on the background thread for each picked or captured image. It rotates the image by
        // its stored orientation if needed, caps its width at 1080, copies images from the app's
        // own folder into a separate folder and tells the media scanner, then builds a 320-wide
        // thumbnail. The list insert is posted to the main thread.
        try {
            // A positive angle means the pixels must be turned; the rotated copy then replaces the
            // source path for the steps below.
            int degree = ImageCompressor.readPictureDegree(selectedPath);// 旋转角度
            String rotatedFilePath = "";
            if (degree > 0) { // 有旋转角度的图片则旋转以后保存存储
                /*使用有旋转角度的路径*/
                rotatedFilePath = ImageCompressor.rotateAndSave(BLCorrectHomeWorkActivity.assignActivity, degree, selectedPath, AppContext.getInstance().cachePictureDir);
            }
            if (!StringUtils2.isEmpty(rotatedFilePath)) {
                selectedPath = rotatedFilePath;
            }
            BitmapFactory.Options options = null;
            // On API 19 and below the image is decoded at half size in RGB_565, about an eighth of
            // the full ARGB memory.
            if (Build.VERSION.SDK_INT <= 19) {
                options = new BitmapFactory.Options();
                /*图片像素压缩，将图片width*heigth*4 bytes 压缩为 width*height*2 bytes*/
                options.inSampleSize = 2; // 加载压缩图片，inSampleSize为缩放比例
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
            }
            // Any failure here, including a null bitmap, ends in the catch, and that image is
            // silently left out.
            Bitmap bitmap = BitmapUtil.decodeBitmap(selectedPath, options);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            String uploadPath = selectedPath;
            /* 大于1080px时压缩图片 */
            if (width > 1080) {
                /* 按比例压缩 */
                int newWidht = 1080;
                // Keeps the aspect ratio: a 4000 by 3000 photo becomes 1080 by 810, and the
                // thumbnail below becomes 320 by 240.
                int newHeight = height * newWidht / width;
                Bitmap newBitmap = BitmapUtil.scaleBitmap(bitmap, newWidht, newHeight);
                if (newBitmap != null) {
                    bitmap = newBitmap;
                }
                String cacheDirPicture = AppContext.getInstance().cachePictureDir;
                // The scaled copy takes the source file's name in the cache folder, so two sources
                // with the same name overwrite each other there.
                BitmapUtil.saveBitmap(bitmap, cacheDirPicture, FileUtils2.getFileName(selectedPath));
                uploadPath = cacheDirPicture + FileUtils2.getFileName(selectedPath);
                width = newWidht;
                height = newHeight;
            }
            // 应用目录下的图片另存到单独目录
            if (selectedPath.contains("StudyApp")) {
                // Files whose path contains the app folder name are copied to a separate image
                // folder, and that copy becomes the upload path.
                String bliFilePath = AppContext.getInstance().rootDir + "StAppImage" + File.separator;
                BitmapUtil.saveBitmap(bitmap, bliFilePath, FileUtils2.getFileName(uploadPath));
                uploadPath = bliFilePath + FileUtils2.getFileName(uploadPath);
                //通知媒体库扫描
                Uri imgUri = null;
                if (Build.VERSION.SDK_INT >= 24) {
                    imgUri = FileProvider.getUriForFile(BLCorrectHomeWorkActivity.assignActivity, getApplicationContext().getPackageName() + ".fileProvider", new File(uploadPath));
                } else {
                    imgUri = Uri.fromFile(new File(uploadPath));
                }
                // Asks the media scanner to index the new copy so it appears in the gallery.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imgUri));
            }

            // The thumbnail height keeps the aspect ratio at a width of 320 and uses the width
            // after any scaling above.
            Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, 320, height * 320 / width);
            final String finalUploadPath = uploadPath;
            // The list and picCount are touched only on the main thread, so they are not changed
            // from two threads at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again here because the picker's limit and the current count can
                    // drift apart; the insert at index picCount keeps images in front of videos.
                    if (thumbBitmap != null && picCount <= maxPicCount) {
                        BLUploadPicVideoBean uploadPicVideoBean = new BLUploadPicVideoBean();
                        uploadPicVideoBean.setBitmap(thumbBitmap);
                        uploadPicVideoBean.setFilePath(finalUploadPath);// 上传整图文件路径
                        uploadPicVideoBean.setType(0);
                        uploadPicVideoBean.setFileIdentificationId((new Random()).nextInt(1000));
                        uploadPicVideoBean.setUploadState(0);
                        uploadPicVideoBean.setPosition(picCount);
                        uploadPicVideoBean.addCallbackResultInterface(BLCorrectHomeWorkActivity.this);
                        // New images start in state 0, waiting; the refresh triggered by handler
                        // message 0 moves the first of them to 5.
                        picVideoList.add(picCount, uploadPicVideoBean);
                        picCount += 1;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the item at position and keeps the counters and queues consistent. An out-of-range
     * position is ignored.
     */
    public void removeMediaItem(int position) {
        try {
            if (picVideoList == null) {
                return;
            }
            // State and type are read before removal, because syncUploadStates needs the removed
            // item's state to decide which queue to advance.
            if (picVideoList.size() > position) {
                int type = picVideoList.get(position).getType();
                int state = picVideoList.get(position).getUploadState();
                /* 文件从列表中删除 */
                picVideoList.remove(position);
                // Also hands the list back to the adapter, which redraws the grid.
                syncUploadStates(state);// 同步上传状态
                /* 计数器自减 */
                if (type == 0) {
                    picCount -= 1;
                } else if (type == 1) {
                    videoCount -= 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a removal, starts the next job of the queue the removed item belonged to: removing an
     * item in state 1 or 5 moves the first state-0 item to 5, and removing one in state 7 or 8
     * moves the first state-6 video to 7.
     */
    private void syncUploadStates(int state) {
        try {
            if (picVideoList != null && picVideoList.size() > 0) {
                /* 删除正在上传的文件，查找下一个等待上传的文件上传 */
                if (state == 1 || state == 5) {
                    // Only the first waiting item is started, which keeps a single upload in
                    // flight.
                    for (int i = 0; i < picVideoList.size(); i++) {
                        if (picVideoList.get(i).getUploadState() == 0) {
                            picVideoList.get(i).setUploadState(5);
                            break;
                        }
                    }
                }
                /* 删除正在转码的文件，查找下一个等待转码的文件 */
                if (state == 8 || state == 7) {
                    // Likewise starts at most one waiting video transcode.
                    for (int i = 0; i < picVideoList.size(); i++) {
                        if (picVideoList.get(i).getUploadState() == 6) {//等待转码
                            picVideoList.get(i).setUploadState(7);
                            break;
                        }
                    }
                }
            }
            // Hides the grid once the last item is gone.
            if (picVideoList != null && picVideoList.size() > 0) {
                picVideoAdapter.setData(picVideoList);
                mPicVideoRV.setVisibility(View.VISIBLE);
            } else {
                mPicVideoRV.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the runnable run one second after a successful submit. It empties the picture cache,
     * which holds scaled images and video covers, then returns result 2003 and closes the screen
     * if it is not already finishing.
     */
    private Runnable buildFinishRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Cached files are deleted only after the server has accepted the comment,
                    // since uploads may read them until then.
                    FileUtils2.clearDirectory(AppContext.getInstance().cachePictureDir);
                    if (BLCorrectHomeWorkActivity.this != null) {
                        if (!BLCorrectHomeWorkActivity.this.isFinishing()) {
                            // Result 2003 tells the calling screen that a correction was saved.
                            setResult(2003);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The back key goes through the same confirmation as the close button.
     */
    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Asks before discarding when anything has been entered: comment text, a grade, a mark status,
     * or any media. Otherwise it closes at once. In edit mode markStatus is always set, so the
     * question is always shown.
     */
    private void handleExit() {
        try {
            boolean isShowDetainDialog = false; // 挽留提示
            /* 评语、分数、批注状态都为空，并且没有图片、视频和录音，则无需询问是否放弃编辑 */
            if ((etHomeworkContent != null && !StringUtils2.isEmpty(etHomeworkContent.getText().toString())) || !StringUtils2.isEmpty(score) || !StringUtils2.isEmpty(markStatus)) {
                // Text, score and markStatus are checked first; media are checked only when all
                // three are empty.
                isShowDetainDialog = true;
            } else if ((picVideoList != null && picVideoList.size() > 0) || (voiceList != null && voiceList.size() > 0)) {
                isShowDetainDialog = true;
            }
            // The dialog cannot be cancelled or dismissed from outside, so the user has to choose
            // cancel or confirm.
            if (isShowDetainDialog) {
                CommonDialog.widthMode = 0;
                CommonDialog dialog = DialogFactory.createOutsideLockedDialog(BLCorrectHomeWorkActivity.this);
                dialog.setHtmlMessage(getResources().getString(R.string.give_up_eidted_content));
                dialog.setCancelable(false);
                dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
                dialog.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface commonDialog, int which) {
                        // Stops any running upload or transcode and recycles the thumbnails before
                        // finishing, since the list items stay referenced until onDestroy.
                        releaseBitmaps();// 释放图片资源
                        if (BLCorrectHomeWorkActivity.this != null) {
                            if (!BLCorrectHomeWorkActivity.this.isFinishing()) {
                                finish();
                            }
                        }
                        // Applied after finish so the window slides out downward, matching the
                        // opening animation.
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                    }
                });
                dialog.show();
            } else {
                if (!isFinishing()) {
                    finish();
                }
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each item, cancels an active transcode (state 8) or an active upload (state 1), then
     * recycles its thumbnail bitmap if it has one. Also called from onDestroy, so it must tolerate
     * already recycled bitmaps, which the isRecycled check covers.
     */
    private void releaseBitmaps() {
        try {
            if (picVideoList != null && picVideoList.size() > 0) {
                for (int i = 0; i < picVideoList.size(); i++) {
                    BLUploadPicVideoBean bean = picVideoList.get(i);
                    if (bean != null) {
                        // Items in other states are not cancelled here and keep whatever work they
                        // started.
                        if (bean.getUploadState() == 8) {//视频转码中，停止
                            bean.cancelTransCoder();
                        }
                        if (bean.getUploadState() == 1) {//正在上传
                            bean.cancelUpload();
                        }
                        // Items loaded from an existing record and video items have no bitmap, so
                        // null is expected.
                        Bitmap b = bean.getBitmap();
                        if (b != null && !b.isRecycled()) {
                            b.recycle();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses playback when leaving the screen so a recording does not keep playing in the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();

        // The player is shared app-wide; a non-empty current path means something was loaded, and
        // resetting the adapter puts every item back in the not-playing state.
        if (!StringUtils2.isEmpty(AudioPlayer2.getInstance().currentPath)) {
            AudioPlayer2.getInstance().pause();
            if (voiceAdapter != null) {
                voiceAdapter.resetAllItems();
            }
        }
    }

    /**
     * Cancels network work, unregisters from the activity stack, releases bitmaps and clears every
     * list and counter. Nulling the handler makes later background and bean callbacks skip their
     * messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Requests are cancelled by the assignActivity tag; this must happen before
            // assignActivity is nulled further down.
            OkHttpManager.getInstanceWithHeaders().cancel(assignActivity);
            ActivityStack.getInstance().finishIfFinishing(this);
            releaseBitmaps();
            if (selectedItems != null && selectedItems.size() > 0) {
                selectedItems.clear();
            }
            picCount = 0;
            videoCount = 0;
            if (picVideoList != null) {
                picVideoList.clear();
            }
            if (voiceList != null) {
                voiceList.clear();
            }
            // removeCallbacks gets a newly built runnable here, so a finish runnable already
            // posted is not matched; nulling the field still stops new posts.
            if (handler != null) {
                handler.removeCallbacks(buildFinishRunnable());
                handler = null;
            }
            // Clears the static reference so it does not outlive this screen.
            assignActivity = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by the list beans when their state changes; it refreshes 200 ms later on the main
     * thread through message 1, which may start the next upload or transcode.
     */
    @Override
    public void onValue(Object value) {
        try {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                // The delay puts the refresh after the bean's own state change has been applied.
                handler.sendMessageDelayed(msg, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by ValueCallback; the three-value callback is deliberately left empty here.
     */
    @Override
    public void onValues(Object oneValue, Object twoValue, Object threeValue) {

    }
}
