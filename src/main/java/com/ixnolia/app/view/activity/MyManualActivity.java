package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util.PdfDownloader;
import com.ixnolia.app.view.base.BaseAppCompatActivity;

/**
 * Describe: 培训手册
 */

public class MyManualActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.toolbar_refresh_img)
    ImageView toolbarRefreshImg;
    @Bind(R.id.english_trainingmanua_rlayout)
    RelativeLayout eManuaRLayout;
    @Bind(R.id.chinese_trainingmanua_rlayout)
    RelativeLayout cManuaRLayout;
    @Bind(R.id.my_trainingmanua_tv)
    TextView myTrainingmanuaTv;
    @Bind(R.id.my_PDF_tv)
    TextView myPDFTv;

    private String parentServicePdfUrl = "https://resource.school.example/teacher/ParentService.pdf";
    private String trainingManualPdfUrl = "https://resource.school.example/teacher/FTTrainingManual.pdf";

    /**
     * Set to this in onCreate. onClick relies on it, so it is only non-null after onCreate has
     * run.
     */
    private MyManualActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_manual);
        // Binding must run right after setContentView, because initToolbar and initFonts read the
        // bound fields.
        ButterKnife.bind(this);
        activity = this;
        StatusBarUtil.with(MyManualActivity.this).statusBarColor(getResources().getColor(R.color.white)).init();
        initToolbar();
        StatusBarUtil.setStatusBarMode(this, true, 0xFFCCCCCC, true);
        initFonts();
    }

    /**
     * 初始化字体
     */
    private void initFonts() {
        TextView[] textArr = {toolbarTitleTv, myTrainingmanuaTv, myPDFTv};
        for (int i = 0; i < textArr.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textArr[i]);
        }
    }


    private void initToolbar() {
        // The "title" extra comes from the launching intent. If it is missing, getStringExtra
        // returns null and the title shows empty.
        String title = getIntent().getStringExtra("title");
        toolbarTitleTv.setText(title);
        toolbarTitleTv.getPaint().setFakeBoldText(true);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        toolbarLeftImg.setOnClickListener(this);
        // Only these three views are routed to onClick. Any view registered here needs a matching
        // case there.
        eManuaRLayout.setOnClickListener(this);
        cManuaRLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            // setName runs before openDocument on the same getInstance result. Keep that order
            // when adding another document row.
            case R.id.chinese_trainingmanua_rlayout:
                PdfDownloader.getInstance(activity).setName("家长服务");
                PdfDownloader.getInstance(activity).openDocument(parentServicePdfUrl);
                break;
            case R.id.english_trainingmanua_rlayout:
                PdfDownloader.getInstance(activity).setName("FT Training Manual");
                PdfDownloader.getInstance(activity).openDocument(trainingManualPdfUrl);
                break;
        }
    }


}
