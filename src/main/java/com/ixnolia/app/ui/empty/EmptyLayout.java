/*
 * Builds its own children in code (an image, a spinner and a message) and shows a combination of
 * them for the state chosen through setErrorType. The last state is kept in errorState, which
 * decides whether clicks reach the layout listener and whether setErrorImag and setErrorMessage
 * also remember their image and text for the no-data state. Those remembered values survive state
 * changes until resetErrorView or reset puts the defaults back.
 */
package com.ixnolia.app.ui.empty;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnolia.app.R;

/**
 * 页面状态层：加载中、无数据、加载失败（点击重试），加载成功后隐藏
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

    /** 网络错误或请求失败，点击重试 */
    public static final int NETWORK_ERROR = 1;
    /** 加载中 */
    public static final int NETWORK_LOADING = 2;
    /** 无数据 */
    public static final int NODATA = 3;
    /** 隐藏 */
    public static final int HIDE_LAYOUT = 4;
    /** 服务器返回错误或数据解析失败，点击重试 */
    public static final int DATA_ERROR = 7;

    /**
     * Used while noDataContent is null; any non-null stored text, even an empty one, replaces it.
     */
    private static final String DEFAULT_NO_DATA = "暂无数据";

    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView messageView;

    /**
     * Last value passed to setErrorType, unknown values included; click handling and the no-data
     * bookkeeping both read it.
     */
    private int errorState;
    private OnClickListener layoutClickListener;
    /** 无数据时的图片和文字，0 或 null 时用默认的 */
    private int noDataImage;
    private String noDataContent;

    public EmptyLayout(Context context) {
        super(context);
        init(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A background from XML attributes is already applied by the super constructor and is
        // kept; only a layout without one gets white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Density converts the 12 dp gap above the text to pixels, e.g. density 3.0 gives a 36 px
        // top margin.
        float density = context.getResources().getDisplayMetrics().density;

        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(0xFF999999);
        messageView.setTextSize(14);
        messageView.setGravity(Gravity.CENTER);
        LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = (int) (12 * density);
        addView(messageView, messageParams);

        // The layout registers itself as its own click listener; onClick then decides per state
        // whether to pass the click on.
        super.setOnClickListener(this);
        // A new layout starts in the loading state, visible with the spinner.
        setErrorType(NETWORK_LOADING);
    }

    /**
     * 切换状态：1 网络错误，2 加载中，3 无数据，4 隐藏，7 数据错误
     */
    public void setErrorType(int type) {
        errorState = type;
        // Every type except HIDE_LAYOUT makes the layout visible, even an unknown one, which then
        // leaves the children as they were.
        setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
        switch (type) {
            case NETWORK_ERROR:
                showMessage(R.drawable.break_intern_icon,
                        getResources().getString(R.string.error_view_load_error_click_to_refresh));
                break;
            case DATA_ERROR:
                showMessage(R.drawable.fail_error_icon,
                        getResources().getString(R.string.error_view_load_error_click_to_refresh));
                break;
            case NODATA:
                showNoData();
                break;
            case NETWORK_LOADING:
                // Loading shows only the spinner and text; showMessage hides the spinner again
                // when a later state arrives.
                imageView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                messageView.setText(R.string.loading);
                break;
            default:
                break;
        }
    }

    private void showMessage(int imageRes, String message) {
        progressBar.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(imageRes);
        messageView.setText(message);
    }

    private void showNoData() {
        // Stored values win over defaults and 0 or null fall back, e.g. after
        // setNoDataContent("none") the text is "none" but the image is still the default icon.
        showMessage(noDataImage != 0 ? noDataImage : R.drawable.no_data_icon,
                noDataContent != null ? noDataContent : DEFAULT_NO_DATA);
    }

    private boolean isErrorState() {
        return errorState == NETWORK_ERROR || errorState == DATA_ERROR;
    }

    public int getErrorState() {
        return errorState;
    }

    /**
     * 设置当前显示的图片；不在错误状态时同时作为无数据图片保留
     */
    public void setErrorImag(int imageRes) {
        // In the two error states only the screen changes: setErrorImag during NETWORK_ERROR shows
        // the image now, but the next NODATA shows the stored or default image.
        if (!isErrorState()) {
            noDataImage = imageRes;
        }
        imageView.setImageResource(imageRes);
    }

    /**
     * 设置当前显示的文字；不在错误状态时同时作为无数据文字保留
     */
    public void setErrorMessage(String message) {
        // Same rule as setErrorImag, applied to the text.
        if (!isErrorState()) {
            noDataContent = message;
        }
        messageView.setText(message);
    }

    public void setNoDataContent(String content) {
        noDataContent = content;
    }

    /**
     * 按保存的无数据图片和文字刷新无数据视图
     */
    public void updateNoDataView() {
        // Outside NODATA nothing is redrawn; the stored values take effect at the next
        // setErrorType(NODATA).
        if (errorState == NODATA) {
            showNoData();
        }
    }

    /**
     * 无数据图片和文字恢复为默认
     */
    public void resetErrorView() {
        noDataImage = 0;
        noDataContent = null;
        if (errorState == NODATA) {
            showNoData();
        }
    }

    /**
     * 恢复为默认：默认的无数据内容，提示文字不再响应点击
     */
    public void reset() {
        // setOnClickListener makes a view clickable even when given null, so setClickable(false)
        // must follow it for taps on the text to reach the layout again.
        messageView.setOnClickListener(null);
        messageView.setClickable(false);
        resetErrorView();
    }

    public void setEmptyLayoutBackGround(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * 错误和无数据状态下点击整个布局时回调，用于重新加载
     */
    public void setOnLayoutClickListener(OnClickListener listener) {
        layoutClickListener = listener;
    }

    /**
     * 点击提示文字时回调
     */
    public void setBtnTvClickListener(OnClickListener listener) {
        // A listener makes the text clickable, so taps on it stop reaching the layout's onClick
        // until reset is called.
        messageView.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Clicks while loading or hidden are dropped; error and no-data states forward the click
        // only if a listener is set.
        if ((isErrorState() || errorState == NODATA) && layoutClickListener != null) {
            layoutClickListener.onClick(v);
        }
    }
}
