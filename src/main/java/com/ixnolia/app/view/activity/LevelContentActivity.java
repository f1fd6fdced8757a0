/*
 * Shows a level's menu of six image tiles and opens the matching screen for whichever tile is
 * tapped, passing on the level name, level id and class id read from the launching Intent.
 * onCreate inflates the layout and binds the views. initViews then reads the extras, wires every
 * tile and the back arrow to onClick, loads each tile's drawable, and records the tiles in
 * viewStates. onClick drops rapid repeat taps and builds an Intent per tile, with extra keys that
 * differ from tile to tile. onDestroy hands viewStates to BitmapRecycler and calls ActivityStack
 * again, after joining it in onCreate.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.BitmapRecycler;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class LevelContentActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_refresh_img)
    ImageView toolbarRefreshImg;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.homework_content_img)
    ImageView homeworkContentImg;
    @Bind(R.id.practice_content_img)
    ImageView practiceContentImg;
    @Bind(R.id.picturebook_content_img)
    ImageView picturebookContentImg;
    @Bind(R.id.parentnotes_content_img)
    ImageView parentnotesContentImg;
    @Bind(R.id.recording_content_img)
    ImageView recordingContentImg;
    @Bind(R.id.resource_content_img)
    ImageView resourceContentImg;
    /**
     * applyTypeface is set from the "levelName" extra, shown as the toolbar title, and forwarded
     * under "title" or "levelName".
     */
    private String applyTypeface, levelId, classId;
    /**
     * Refers to this instance from onCreate until onDestroy clears it.
     */
    private LevelContentActivity activity;
    // 退出时回收这些视图上的图片
    private Map<View, int[]> viewStates = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, and bind before initViews, because the
        // bound fields are looked up in the inflated layout and initViews dereferences them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_content);
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
        ButterKnife.bind(this);
        activity = this;
        initViews();
        applyTypefaces();
        StatusBarUtil.setStatusBarStyle(this, true, -3355444, true);
        // Paired with the ActivityStack call at the end of onDestroy.
        ActivityStack.getInstance().push(this);
    }

    private void initViews() {
        applyTypeface = getIntent().getStringExtra("levelName");
        // The level id arrives under the key "leveId" and is forwarded under that same key. A
        // missing extra gives null, and that null is passed on as it is.
        levelId = getIntent().getStringExtra("leveId");
        classId = getIntent().getStringExtra("classId");
        toolbarTitleTv.setText(applyTypeface);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarLeftImg.setOnClickListener(this);

        // All six tiles share this activity as their listener, so onClick tells them apart by view
        // id.
        homeworkContentImg.setOnClickListener(this);
        practiceContentImg.setOnClickListener(this);
        picturebookContentImg.setOnClickListener(this);
        parentnotesContentImg.setOnClickListener(this);
        recordingContentImg.setOnClickListener(this);
        resourceContentImg.setOnClickListener(this);

        // The six tiles loaded here are the same six views registered in viewStates below, so each
        // image set here reaches BitmapRecycler on destroy.
        BitmapUtil.setImageResource(this, homeworkContentImg, R.drawable.level_content_homework);
        BitmapUtil.setImageResource(this, practiceContentImg, R.drawable.level_content_practice);
        BitmapUtil.setImageResource(this, picturebookContentImg, R.drawable.level_content_picturebook);
        BitmapUtil.setImageResource(this, parentnotesContentImg, R.drawable.level_content_parentnotes);
        BitmapUtil.setImageResource(this, recordingContentImg, R.drawable.level_content_recording);
        BitmapUtil.setImageResource(this, resourceContentImg, R.drawable.level_content_resource);

        // Each tile is registered with a null value, meaning no child view ids are listed for it.
        viewStates.put(homeworkContentImg, null);
        viewStates.put(practiceContentImg, null);
        viewStates.put(picturebookContentImg, null);
        viewStates.put(parentnotesContentImg, null);
        viewStates.put(recordingContentImg, null);
        viewStates.put(resourceContentImg, null);
    }

    private void applyTypefaces() {
        // A one-element array; adding a TextView here gives it the shared FontHelper typeface as
        // well.
        TextView[] tvs = {toolbarTitleTv};
        for (int i = 0; i < tvs.length; i++) {
            FontHelper.getInstance(this).applyTypeface(tvs[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // When DoubleClickGuard reports a fast repeat for this view id, the tap is ignored, and
        // this includes the back arrow.
        if (DoubleClickGuard.isFastDoubleClick(view.getId())) {
            return;
        }
        // Created once before the switch and filled in by whichever tile branch matches.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            case R.id.resource_content_img:
                intent.putExtra("title", applyTypeface);
                intent.putExtra("leveId", levelId);
                intent.putExtra("classId", classId);
                intent.setClass(this, LeaningInfortionActivity.class);
                startActivity(intent);
                break;
            case R.id.recording_content_img:
                intent.putExtra("title", "课文录音");
                intent.putExtra("method", "study_recording");
                intent.putExtra("dir_id", "0");
                intent.putExtra("id", levelId);
                intent.putExtra("leveId", levelId);
                intent.putExtra("classId", classId);
                intent.setClass(this, ShowMaterialListActivity.class);
                startActivity(intent);
                break;
            case R.id.parentnotes_content_img:
                // This branch forwards the level name under "levelName" instead of "title" and
                // does not send the level id.
                intent.setClass(this, ParentNotesWeekListActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("levelName", applyTypeface);
                startActivity(intent);
                break;
            case R.id.picturebook_content_img:
                intent.setClass(this, PicBookStoryActivity.class);
                intent.putExtra("leveId", levelId);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.practice_content_img:
                intent.setClass(this, LevelEvaluatingActivity.class);
                intent.putExtra("leveId", levelId);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            case R.id.homework_content_img:
                // Only the homework screen gets its values nested in a Bundle under "data", so
                // here title and classId are not top-level extras.
                Bundle nBundle = new Bundle();
                nBundle.putString("title", applyTypeface);
                nBundle.putString("classId", classId);
                intent.putExtra("data", nBundle);
                intent.setClass(this, BLAssignmentListsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity != null) {
            activity = null;
        }
        // Recycling has to come before clear because recycleViews reads the map. The map is then
        // nulled, so nothing may use viewStates after this point.
        BitmapRecycler.recycleViews(viewStates);
        viewStates.clear();
        viewStates = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }
}
