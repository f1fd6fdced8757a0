package com.ixnolia.app.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLMsgUnReadBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.callback.VarargsCallback;
import com.ixnolia.app.view.fragment.OfficalViewPagerFragment;
import com.google.gson.Gson;

/**
 * ARouter opens this activity by this exact path string.
 */
@Route(path = "/blxk/official/news")
public class OfficialMsgActivity extends AppCompatActivity implements View.OnClickListener {
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;

    /**
     * Called with (officialNoticeCount, officialNewsCount) in that order each time an unread-count
     * response arrives.
     */
    public VarargsCallback unreadListener;
    public int officialNewsCount = 0;
    public int officialNoticeCount = 0;
    /**
     * Created without a looper, so it uses the thread that builds the activity. A message with
     * what == 0 reloads the unread counts; other values only reach super.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) loadUnreadCount();
            super.handleMessage(msg);

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity);
        ButterKnife.bind(this);
        initView();
        initFonts();
        // Pushed after the views are ready. onDestroy hands the same instance back through
        // finishIfFinishing.
        ActivityStack.getInstance().push(this);
    }

    /**
     * 初始化字体
     */
    private void initFonts() {
        TextView[] textArr = {toolbarTitleTv};
        for (int i = 0; i < textArr.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textArr[i]);
        }
    }

    public void initView() {
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setText("官方消息");
        toolbarTitleTv.getPaint().setFakeBoldText(true);
        toolbarLeftImg.setOnClickListener(this);
        OfficalViewPagerFragment homeFragment = new OfficalViewPagerFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.id_content, homeFragment).commit();
        // The first load starts here. The counts reach unreadListener only if it has been set by
        // the time the response arrives.
        loadUnreadCount();
    }

    public void setUnreadListener(VarargsCallback unreadListener) {
        this.unreadListener = unreadListener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;

        }
    }


    private void loadUnreadCount() {
        WorkApi.getInstance().getUnreadIndex(this, new ApiCallback() {
            @Override
            public void onError(String errorLog) {

            }

            @Override
            public void onCompleted(Gson gson, String json) {
                BLMsgUnReadBean mUnReadMsgBean;
                mUnReadMsgBean = gson.fromJson(json, BLMsgUnReadBean.class);
                // The whole parsed response is also kept on AppContext for use outside this
                // activity.
                AppContext.getInstance().unReadMsgBean = mUnReadMsgBean;
                officialNoticeCount = mUnReadMsgBean.getData().getOfficial_notice();
                officialNewsCount = mUnReadMsgBean.getData().getOfficial_news();
                if (unreadListener != null) unreadListener.onVarargs(officialNoticeCount, officialNewsCount);

            }
        });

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
        ActivityStack.getInstance().finishIfFinishing(this);
    }


}
