package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.chat.EMClient;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.MessageUnReadBean;
import com.ixnolia.app.chat.ChatConnectionListener;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.HomeActionHolder;
import com.ixnolia.app.common.UrlRouter;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.UpdateManager;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.fragment.FindFragment;
import com.ixnolia.app.view.fragment.MessageFragment;
import com.ixnolia.app.view.fragment.MyFragment;
import com.ixnolia.app.view.fragment.ResourceFragment;

import okhttp3.Call;

/**
 * 首页 (/blxk/home): hosts the home, find, me and message tabs. Opened by LaunchActivity and LoginActivity; a base
 * screen restored without LaunchActivity opens it with home action 9.
 */
@Route(path = "/blxk/home")
public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /** The live home screen, read by logout, login, update and push handling. */
    public static MainActivity instance;

    /** The last index_unread answer. */
    public MessageUnReadBean unread;

    private final Fragment[] tabs = new Fragment[4];
    private TextView[] tabViews;
    private int current = -1;
    private final ChatConnectionListener chatListener = new ChatConnectionListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int action = getIntent().getIntExtra(HomeActionHolder.HOME_ACTION_KEY, HomeActionHolder.ACTION_NONE);
        if (action != HomeActionHolder.ACTION_NONE) {
            HomeActionHolder.getInstance().setAction(action);
        }
        super.onCreate(savedInstanceState);
        instance = this;
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_main);
        tabViews = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_find), findViewById(R.id.tab_me),
                findViewById(R.id.tab_msg)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        showTab(0);
        getIndexUnreadNum();
        ApiService.loadH5Config(this);
        UpdateManager.getInstance(this).checkUpdate();
        EMClient.getInstance().addConnectionListener(chatListener);
        chatListener.reLogin();
        // A push that arrived while no home screen was alive is routed now (UmengPushReceiver).
        if (AppContext.getInstance().isPlaying) {
            AppContext.getInstance().isPlaying = false;
            UrlRouter.getInstance().routeUrl(AppContext.getInstance().exportDir,
                    AppContext.getInstance().shareDir, "", this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(tabs[current]);
        }
        if (tabs[index] == null) {
            tabs[index] = index == 0 ? new ResourceFragment() : index == 1 ? new FindFragment()
                    : index == 2 ? new MyFragment() : new MessageFragment();
            transaction.add(R.id.main_content, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        transaction.commit();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        current = index;
    }

    /** Loads the unread counts (index_unread). */
    public void getIndexUnreadNum() {
        ApiService.getUnreadCount(new ResponseCallback2() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                unread = JsonUtils.parseMessageUnRead((String) response);
                if (tabs[3] != null) {
                    ((MessageFragment) tabs[3]).showUnread(unread);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // counts read in the screens opened from here
        getIndexUnreadNum();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(chatListener);
        ActivityStack.getInstance().finishIfFinishing(this);
        // stops the home tab's banner slider thread
        if (tabs[0] != null) {
            ((ResourceFragment) tabs[0]).release();
        }
        if (instance == this) {
            instance = null;
        }
    }
}
