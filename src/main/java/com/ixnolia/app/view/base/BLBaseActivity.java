/*
 * Gives activities a shared shell: a base layout with a title bar and a frame that holds the
 * subclass's content. onCreate inflates the shell, adds whatever createContent returns, sets up
 * the status bar, pushes the activity onto ActivityStack, and binds the title-bar views. Only
 * after that does it call setupToolbarFonts and initViews, so subclasses can use the bound fields
 * inside initViews. A touch that starts outside a focused EditText hides the soft keyboard. The
 * toolbar back image goes through onBackPressed, while the hardware back key calls finish
 * directly.
 */
package com.ixnolia.app.view.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.StatusBarUtil;

/**
 * Activity基类
 *
 */
public abstract class BLBaseActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * The initializer runs per instance, so this holds the concrete subclass's simple name.
     */
    protected String className = getClass().getSimpleName();
    private View contentView;
    protected FrameLayout contentLayout;

    @Bind(R.id.toolbar_left_img)
    protected ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    protected TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    protected ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    protected TextView toolbarRightTv;
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.title_bar_layout)
    protected LinearLayout titleBarLayout;
    @Bind(R.id.class_level_img)
    protected ImageView classLevelImg;
    @Bind(R.id.class_level_tv)
    protected TextView classLevelTv;
    @Bind(R.id.toolbar_left_tv)
    protected TextView toolbarLeftTv;
    @Bind(R.id.select_listview_layout)
    protected RelativeLayout selectListviewLayout;
    @Bind(R.id.view_divider_title)
    protected View viewDividerTitle;

    /**
     * 界面加载逻辑
     * @param savedInstanceState SavedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_layout_base);
        contentLayout = (FrameLayout) findViewById(R.id.fl_base_view_content);
        // createContent may return a layout resource ID, which gets inflated, or a ready-made
        // View.
        contentView = onValue(createContent());
        contentLayout.addView(contentView);
        StatusBarUtil.with(this)
                .setColor(getResources().getColor(R.color.white))
                .init();
        StatusBarUtil.setStatusBar(this,true, Color.LTGRAY,true);
        ActivityStack.getInstance().push(this);
        // This must run before setupToolbarFonts and initViews, which dereference the bound
        // title-bar fields.
        ButterKnife.bind(this);
        setupToolbarFonts();
        initViews();
    }

    protected void setupToolbarFonts() {
        toolbarTitleTv.getPaint().setFakeBoldText(true);
        TextView[] tvs = {toolbarLeftTv, toolbarTitleTv, toolbarRightTv};
        for (TextView tv : tvs) {
            FontHelper.getInstance(this).applyTypeface(tv);
        }
    }

    protected void showToast(String text) {
        AppContext.m(text);
    }

    /**
     * An Integer is treated as a layout ID and inflated with no parent. Anything else is cast to
     * View, so any other type throws ClassCastException, and null passes through as null.
     */
    private View onValue(Object value) {
        if (value instanceof Integer) {
            return View.inflate(this, (Integer) value, null);
        } else {
            return (View) value;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 点击时回调可以用来关闭软键盘
            onUserTouch();
            View v = getCurrentFocus();
            // Only a DOWN event can hide the keyboard, and only when the focused view is an
            // EditText that the touch lands outside of.
            if (isTouchOutside(v, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }else{
            // Other events go straight to the window and then to onTouchEvent, skipping the
            // DOWN-only hook above.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    public boolean isTouchOutside(View v, MotionEvent event) {
        boolean result = false;
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0,0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive. For an EditText at left 100, top 200, 300 wide and 80
            // high, a touch at (50, 250) is outside and returns true, and a touch exactly at x 100
            // also counts as outside.
            result = !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return result;
    }



    /**
     * Left empty for subclasses to override; nothing in this class registers itself as a click
     * listener.
     */
    @Override
    public void onClick(View v) {
    }

    @OnClick(R.id.toolbar_left_img)
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                onBackPressed();
                break;
        }
    }

    /**
     *  按下屏幕时回调，预留给子类重写
     */
    protected void onUserTouch() {

    }

    protected abstract Object createContent();

    protected abstract void initViews();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes directly and consumes the event, so pressing it never reaches
        // onBackPressed, unlike the toolbar image.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
