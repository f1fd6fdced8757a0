/*
 * Shows one class's assignment list under a toolbar. onCreate sets a layout with a frame, binds
 * the views, and places an AssignmentViewPagerFragment in that frame, passing it the class id read
 * from the launching intent. The toolbar's left image closes the screen. Its right text resets the
 * shared audio player and opens PublishHomeWorkActivity with the same class id and name. The
 * static instance field and ActivityStack track the live screen: onCreate sets and pushes it, and
 * onDestroy clears it.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.fragment.AssignmentViewPagerFragment;
import com.umeng.message.PushAgent;

/**
 * 作业列表
 */

public class AssignmentListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Holds the current screen from onCreate until onDestroy sets it back to null, so readers must
     * expect null when no screen is alive.
     */
    public static AssignmentListActivity instance;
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
    @Bind(R.id.id_content)
    FrameLayout idContent;

    private String className;
    private String classId;
    protected static final String TAG = "AssignmentListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity);
        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).init();
        // Must come after setContentView so the ids resolve; initViews and applyFonts below depend
        // on the fields this fills.
        ButterKnife.bind(this);

        instance=this;
        PushAgent.getInstance(this).onAppStart();
        initViews();
        applyFonts();
        StatusBarUtil.setStatusBar(this, true,Color.LTGRAY,true);
        ActivityStack.getInstance().push(this);

    }

    private void applyFonts() {
        // Only the title and the right-hand action text get the helper's typeface; the two toolbar
        // images are left alone.
        TextView[] fontViews = {toolbarTitleTv, toolbarRightTv};
        for (int i = 0; i < fontViews.length; i++) {
            TextView fontView = fontViews[i];
            FontHelper.getInstance(this).applyTypeface(fontView);
        }
    }

    public void initViews() {
        // The right image is hidden and the right text shown, so the toolbar's right side acts as
        // the text action handled in onClick.
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.VISIBLE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightTv.setText("新建");

        toolbarLeftImg.setOnClickListener(this);
        toolbarRightTv.setOnClickListener(this);

        AssignmentViewPagerFragment fragment = new AssignmentViewPagerFragment();

        // The launching intent must carry a Bundle extra named data holding title and classId;
        // without it dataBundle is null and getString throws during onCreate.
        Bundle dataBundle = getIntent().getBundleExtra("data");
        className = dataBundle.getString("title");
        toolbarTitleTv.setText(className);
        classId = dataBundle.getString("classId");
        LogUtils.log("class_id 0000 "," ============ "+classId);
        // The fragment only receives the class id under key classId; the title stays in this
        // activity for the toolbar and for openPublishPage.
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.id_content, fragment).commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img://返回
                finish();
                break;
            case R.id.toolbar_right_tv://跳转到新建界面
                //跳转前先重置播放器
                AudioPlayer2.getInstance().reset();
                openPublishPage(false);
                break;
            default:

                break;
        }

    }

    /***
     * 跳转发布页
     */
    public void openPublishPage(boolean isModify) {
        // Reads classId and className as set in initViews, so it is only meaningful after
        // onCreate; assignment_state is always sent as 0 from here, and isModify is passed through
        // as given.
        Intent intent = new Intent();
        intent.putExtra("isModify", isModify);
        intent.putExtra("class_id", classId);
        intent.putExtra("class_name", className);
        intent.putExtra("assignment_state", 0);
        intent.setClass(this, PublishHomeWorkActivity.class);
        startActivity(intent);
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
        instance=null;
        // Runs after instance is cleared and hands this activity to the ActivityStack it was
        // pushed onto in onCreate.
        ActivityStack.getInstance().finishIfFinishing(this);
    }

}
