/*
 * Hosts a homework pager fragment, passing it selected values from the launching intent's "data"
 * bundle, and takes results from photo picking and video recording for the shared
 * HomeWorkFragment.instance. A result with both codes 0x14 starts a worker thread that walks
 * SelectPhotoState.selectedPaths from currentIndex. For each image it rotates when needed, scales
 * anything wider than 1080 pixels, may copy it to a gallery folder, and collects the final paths
 * in imagePaths. When the index reaches the end, the worker sends message 0 to the handler, which
 * resets the shared selection state and uploads the first collected path. The static instance
 * field lets other classes reach the live activity.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.ImageCompressor;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.fragment.HomeWorkFragment;
import com.ixnolia.app.view.fragment.HomeWorkViewPagerFragment;
import com.ixnolia.app.weeklycomment.selectphoto.SelectPhotoState;
import com.google.android.material.appbar.AppBarLayout;
import com.umeng.message.PushAgent;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeWorkActivity extends BaseAppCompatActivity implements View.OnClickListener {
    protected static final String TAG = "HomeWorkActivity";

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @Bind(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @Bind(R.id.id_content)
    FrameLayout idContent;
    @Bind(R.id.rlayout)
    RelativeLayout rlayout;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static HomeWorkActivity instance = null;
    public final int kind = 1;
    /**
     * Filled by the worker thread and read by the handler after message 0; cleared in
     * onActivityResult before each new run.
     */
    public List<String> imagePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity);
        // Must come before initFragment and applySkin, which both use bound fields and would hit
        // null views without it.
        ButterKnife.bind(this);
        instance = this;
        PushAgent.getInstance(this).onAppStart();
        initFragment();
        applySkin();
        // Pairs with the finishIfFinishing call in onDestroy.
        ActivityStack.getInstance().push(this);
    }

    private void applySkin() {
        // Only the title view gets the shared typeface; other views keep their defaults unless
        // added to this array.
        TextView[] textViews = new TextView[]{this.toolbarTitleTv};
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }
    }

    /**
     * Hides the coordinator layout and most toolbar parts so the fragment in id_content makes up
     * the screen.
     */
    public void initFragment() {
        coordinatorLayout.setVisibility(View.GONE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.GONE);
        toolbarLeftImg.setVisibility(View.GONE);
        HomeWorkViewPagerFragment fragment = new HomeWorkViewPagerFragment();
        // The launching intent must carry a "data" bundle; getBundleExtra returns null when it is
        // missing, and the next line would then throw.
        Bundle extras = getIntent().getBundleExtra("data");
        String weeklyid = extras.getString("weekly_id");
        String classid = extras.getString("class_id");
        String question_id = extras.getString("question_id");
        // Missing int keys default to 0 for the flags and counts and to -1 for answer_type,
        // sendTweetClassId and discuss_id; missing strings stay null.
        int weekly_is_send = extras.getInt("weekly_is_send", 0);
        int weekly_exist_content = extras.getInt("weekly_exist_content", 0);
        int work_exist = extras.getInt("work_exist", 0);
        int replies = extras.getInt("replies", 0);
        int student_nums = extras.getInt("student_nums", 0);
        String weekly_title = extras.getString("weekly_title");
        String teach_week = extras.getString("teach_week");
        int answerType = extras.getInt("answer_type", -1);
        int sendTweetClassId = extras.getInt("sendTweetClassId", -1);
        int discuss_id = extras.getInt("discuss_id", -1);
        // Exactly these thirteen keys are copied into a fresh bundle, so any other entry in "data"
        // does not reach the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("weekly_id", weeklyid);
        bundle.putString("class_id", classid);
        bundle.putString("question_id", question_id);
        bundle.putInt("weekly_is_send", weekly_is_send);
        bundle.putInt("weekly_exist_content", weekly_exist_content);
        bundle.putInt("work_exist", work_exist);
        bundle.putInt("replies", replies);
        bundle.putInt("student_nums", student_nums);
        bundle.putString("weekly_title", weekly_title);
        bundle.putString("teach_week", teach_week);
        bundle.putInt("answer_type", answerType);
        bundle.putInt("sendTweetClassId", sendTweetClassId);
        bundle.putInt("discuss_id", discuss_id);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.id_content, fragment).commit();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    /**
     * Keeps the worker loop in startImageProcessing running; set before the thread starts and
     * cleared by the handler when message 0 arrives.
     */
    private boolean uploading = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing imagePaths before the thread starts keeps paths from an earlier batch from
        // being uploaded again.
        if (requestCode == 0x14 && resultCode == 0x14) {
            uploading = true;
            imagePaths.clear();
            startImageProcessing();
        } else if (requestCode == 1020 && resultCode == RESULT_OK && HomeWorkFragment.instance != null) {
            // The recorder returns its recording, or a video imported in it, as one Item.
            Item video = data.<Item>getParcelableArrayListExtra("extra_result_selection_item").get(0);
            // The result is handled only while HomeWorkFragment.instance exists; otherwise the
            // recording is ignored here.
            HomeWorkFragment.instance.onVideoRecorded(PathUtils.getPath(this, video.getContentUri()), "", video.duration, video.size);
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the activity, the main
     * thread, so this code runs there while the worker only sends to it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Resets the shared selection so the next pick starts from index 0 with an empty
                // list.
                SelectPhotoState.currentIndex = 0;
                SelectPhotoState.selectedPaths.clear();
                uploading = false;
                if (HomeWorkFragment.instance!=null){
                    // Only the first processed path is passed on, with -1 as the second argument;
                    // if every image failed, imagePaths is empty and nothing is uploaded.
                    if (imagePaths.size() > 0) {
                        HomeWorkFragment.instance.uploadMedia(imagePaths.get(0), -1);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    private void startImageProcessing() {
        new Thread(new Runnable() {
            public void run() {
                // The loop exits only through the break below, once currentIndex equals the list
                // size; an empty selection sends message 0 on the first pass.
                while (uploading) {
                    // currentIndex advances both on success and in the catch, so an unreadable
                    // file is skipped and does not stall the loop.
                    if (SelectPhotoState.currentIndex != SelectPhotoState.selectedPaths.size()) {
                        try {
                            String path = SelectPhotoState.selectedPaths.get(SelectPhotoState.currentIndex);
                            int degree = ImageCompressor.readPictureDegree(path);
                            String picCameraPath = "";
                            // When the reported rotation is positive, a rotated copy goes to the
                            // image cache directory and is used in place of the original.
                            if (degree > 0) {
                                //相机图片进行旋转角度调整
                                picCameraPath = ImageCompressor.rotateAndSave(
                                        HomeWorkActivity.this, degree, path,
                                        AppContext.getInstance().imageCacheDir);
                            }
                            // Falls back to the original path when no rotated copy was made or its
                            // path came back empty.
                            path = !StringUtils2.isEmpty(picCameraPath) ? picCameraPath : path;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // On API 19 and lower the image is decoded at half size in RGB_565, so
                            // a 4000x3000 photo decodes as 2000x1500; newer levels pass null
                            // options.
                            if (Build.VERSION.SDK_INT <= 19) {
                                options.inSampleSize = 2;

                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inPurgeable = true;
                                options.inInputShareable = true;
                            } else {
                                options = null;
                            }
                            Bitmap bitmap = BitmapUtil.decodeFile(path, options);
                            // A null bitmap throws here; the catch then skips the image without
                            // adding a path.
                            int bitmapHeight = bitmap.getHeight();
                            int bitmapWidth = bitmap.getWidth();
                            String savedPath = path;
                            if (bitmapWidth > 1080) {
                                // The division is integer arithmetic before the float conversion,
                                // so 1500x1001 gives 1080*1001/1500 = 720, dropping the .72; a
                                // 4000x3000 image gives 810.
                                float scaleHeight = 1080 * bitmapHeight / bitmapWidth;
                                Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap, 1080, (int) scaleHeight);
                                // If scaling returns null, the unscaled bitmap is still saved
                                // under the cache name.
                                if (scaledBitmap != null) {
                                    bitmap = scaledBitmap;
                                }

                                String destFileDir = AppContext.getInstance().imageCacheDir;

                                BitmapUtil.saveBitmap(bitmap, destFileDir, FileUtils2.getFileName(path));

                                // The name is appended without a separator, so imageCacheDir is
                                // expected to end with one.
                                savedPath = destFileDir + FileUtils2.getFileName(path);
                            }
                            // Paths containing "SampleCampus" also get a copy under the BLXKImage
                            // folder in dcimPath, and that copy becomes the uploaded path.
                            if (path.contains("SampleCampus")) {
                                String dcimDir = AppContext.getInstance().dcimPath + "BLXKImage" + File.separator;
                                BitmapUtil.saveBitmap(bitmap, dcimDir, FileUtils2.getFileName(savedPath));
                                savedPath = dcimDir + FileUtils2.getFileName(savedPath);
                                // 通知图库更新
                                Uri uri = null;
                                // The media scanner takes a file URI on every API level.
                                uri = Uri.fromFile(new File(savedPath));

                                // Asks the media scanner to index the new file so it appears in
                                // the gallery.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            }
                            imagePaths.add(savedPath);
                            SelectPhotoState.currentIndex++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed image adds no path, so imagePaths can end up shorter than
                            // the selection.
                            SelectPhotoState.currentIndex++;
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                        // Ends the thread after a single message; uploading stays true until the
                        // handler clears it.
                        break;
                    }
                }
            }
        }).start();
    }
}
