/*
 * Shows a web page in a small dialog-styled window and returns result 2005 when the user taps the
 * update text. onCreate binds the views, reads the web_url extra, sizes the window and loads the
 * page. The WebViewClient records failures in mLoadFailed, and onPageFinished reveals the page and
 * update button only when nothing failed. The error layout doubles as a retry button, falling back
 * to the URL saved under STATISTIC_UPDATE_HINT when none was passed.
 */
package com.ixnolia.app.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.base.BaseAppCompatActivity;

/**
 * 自定义的dialog
 * 布局采用约束布局、弹出网页
 */
public class BLDialogActivity extends BaseAppCompatActivity {

    @Bind(R.id.clt_dialog_hints)
    ConstraintLayout cltDialog;
    @Bind(R.id.wv_update)
    WebView mWebView;
    @Bind(R.id.tv_update)
    AppCompatTextView tvUpdate;
    @Bind(R.id.iv_update_close)
    AppCompatImageView ivUpdateClose;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    private String webUrl;
    /**
     * Set by the older onReceivedError overload and cleared only on retry, so once a load fails
     * onPageFinished keeps showing the error until the user retries.
     */
    private boolean mLoadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_dialog_update_hints);
        //初始化butterknife
        ButterKnife.bind(this);
        // The starting intent must carry extras, since getExtras is dereferenced directly.
        webUrl = getIntent().getExtras().getString("web_url");
        mErrorLayout.reset();
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils2.isNetworkConnected()) {
                    if (null != mWebView) {
                        // A missing URL is filled from the hint saved by the statistics screen
                        // before retrying.
                        if (StringUtils2.isEmpty(webUrl)) {
                            SharedPreferences preferences = getSharedPreferences("STATISTIC_UPDATE_HINT", Context.MODE_PRIVATE);
                            webUrl = preferences.getString("STATISTIC_UPDATE_HINT", "");
                        }
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                        // The failure flag is cleared before reloading so a successful retry can
                        // reach the visible state in onPageFinished.
                        mLoadFailed = false;
                        mWebView.loadUrl(webUrl);
                    }
                }
            }
        });
        setupWindow();
        ActivityStack.getInstance().push(this);
        // webViewClient and webChromeClient are field initializers, so they already exist when
        // initWebView attaches them.
        initWebView();
    }

    private void initWebView() {
        WebSettings mWebSettings = mWebView.getSettings();
        // 如果访问的页面中要与Javascript 交互，则soWebView必须设置支持Javascript
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        // Cache mode is chosen once here: when online, pages come from the network; when offline,
        // from the cache if available; a retry does not change it.
        if (NetworkUtils2.isNetworkConnected()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 禁止访问文件
        mWebSettings.setAllowFileAccess(false);
        // 设置支持缩放
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= 11) {
            mWebSettings.setPluginState(WebSettings.PluginState.ON);
            // 隐藏缩放控件
            mWebSettings.setDisplayZoomControls(false);
        }// end if
        String userAgent = mWebView.getSettings().getUserAgentString() + "/blyxClient";
        mWebView.getSettings().setUserAgentString(userAgent);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT > 21) {
            // 允许混合内容
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 不阻止加载网络图片
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.loadUrl(webUrl);
    }

    private void setupWindow() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window takes 80% of the display height and 76% of its width, e.g. 1920x1080 gives
        // 1536 high by 820 wide; with top gravity the 0.14 vertical margin sets the gap above it.
        layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.8f);
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.76f);
        layoutParams.verticalMargin = 0.14f;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.TOP);
        // 透明背景
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @OnClick({R.id.iv_update_close, R.id.tv_update})
    public void onDialogClick(View mView) {
        switch (mView.getId()) {
            // Closing finishes with no animation and no result, so the statistics screen takes no
            // action.
            case R.id.iv_update_close://close
                if (!isFinishing()) {
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.tv_update://update
                // Result 2005 is set only when online; offline the dialog stays open and shows a
                // toast.
                if (NetworkUtils2.isNetworkConnected()) {
                    setResult(2005);
                    if (!isFinishing()) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                } else {
                    AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                }
                break;
        }
    }


    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Called for every resource; super passes a main-frame error on to the overload below,
            // which marks the load as failed.
            super.onReceivedError(view, request, error);
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marking the load as failed here stops onPageFinished, which can still run
            // afterwards, from hiding the error layout.
            mLoadFailed = true;
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // All three must hold: no recorded error, a network connection and a non-empty URL;
            // only then are the page and update button shown.
            if (!mLoadFailed && NetworkUtils2.isNetworkConnected() && !StringUtils2.isEmpty(webUrl)) {
                mWebView.setVisibility(View.VISIBLE);
                tvUpdate.setVisibility(View.VISIBLE);
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            } else {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }
    };


    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreate.
        ActivityStack.getInstance().finishActivity(BLDialogActivity.this);
    }

}
