/*
 * Shows one weekly report as a web page inside a fragment, with an overlay layout for the loading,
 * no-data and error states. onCreateView inflates and binds the layout once, reads the report and
 * class ids from the arguments, and has setupViews configure the WebView. If the report has
 * content, loadWeeklyUrl asks ApiService for the page address, appends the login token and loads
 * it. The WebView clients then share the url and pageLoadFailed fields with the fragment to decide
 * when the overlay hides or stays on an error with a retry.
 */
package com.ixnolia.app.view.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.CallHelper;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.base.BaseFragment;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set when the view is first built and cleared in onDestroy, so it refers to this fragment
     * only while its web view exists.
     */
    public static WeeklyFragment instance;

    protected static final String TAG = "WeeklyFragment";
    /**
     * Starting value of url, which a successful response or a failed load later replaces.
     */
    public static final String BASE_URL = "http://www.school.example/";

    @Bind(R.id.rlayout)
    RelativeLayout rlayout;
    /**
     * 正常显示的layout
     */
    @Bind(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;

    /**
     * toolbar
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;

    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;

    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;

    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;

    /**
     * 底部导航布局
     */
    @Bind(R.id.bottom_layout)
    RelativeLayout bottomLayout;

    /**
     * 加载错误的layout
     */
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    @Bind(R.id.webview)
    WebView mWebView;

    private String classId;
    private String weeklyId;
    private int isSend;
    /**
     * A value of 1 means the report has content to fetch, and any other value shows the no-data
     * message.
     */
    private int existContent;
    private int weeklyStatus;

    private View rootView;


    /**
     * webview Cookie管理
     */
    private CookieManager cookieManager;
    /** Set by a main-frame load error and consumed by the onPageFinished of that load. */
    private boolean pageLoadFailed;
    /**
     * Starts at 1, and DoubleTapListener adds one on each double tap.
     */
    private int doubleTapCount = 1;
    /**
     * Holds the last page address built from the server reply, or the address reported by a failed
     * load.
     */
    private String url = BASE_URL;
    private GestureDetector gestureDetector;
    private String text = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is cached, so inflation, binding, reading the arguments and starting the load
        // happen only on the first call, and later calls reuse the same view and page.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            ButterKnife.bind(this, rootView);
            instance = this;
            Bundle bundle = getArguments();
            if (bundle != null) {
                weeklyId = bundle.getString("weekly_id");
                classId = bundle.getString("class_id");
                // Missing keys default to 0, so without arguments the fragment shows the no-data
                // state.
                isSend = bundle.getInt("weekly_is_send", 0);
                existContent = bundle.getInt("weekly_exist_content", 0);
            }
            setupViews();
            applyToolbarFonts();
        }

        // A View can have only one parent, so the reused view is detached from its old container
        // before the new one adds it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 为toolbar设置字体
     */
    private void applyToolbarFonts() {
        TextView[] textViews = {toolbarTitleTv, toolbarRightTv};
        for (TextView textView : textViews) {
            FontHelper.getInstance(getActivity()).applyTypeface(textView);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupViews() {
        //切换正常布局的显示
        coordinatorLayout.setVisibility(View.GONE);
        // The bottom bar is hidden and only the web view is shown, with the overlay layout
        // covering it until the page state is known.
        bottomLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);

        configureWebSettings();
        gestureDetector = new GestureDetector(getActivity(), new DoubleTapListener());
        // When the detector reports a touch as handled, this listener returns true and the web
        // view does not process that touch itself.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web view is null after onDestroy, and then a retry does nothing.
                if (mWebView != null) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    // With no network the error state is shown again at once and no request is
                    // sent.
                    if (NetworkUtils2.isNetworkAvailable()) {
                        loadWeeklyUrl();
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
            }
        });


        if (existContent == 1) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            loadWeeklyUrl();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
            mErrorLayout.setErrorMessage("本周还未创建周报哦~");
        }
    }

    /**
     * @param status        周报发送状态
     * @param class_id      班级ID
     * @param weeklys_id    周报ID
     * @param exist_content 周报是否已有内容，1为有
     */
    public void setWeeklyData(int status, String class_id, String weeklys_id, int exist_content) {
        // Reloads the report for new ids; it uses mErrorLayout, so it needs onCreateView to have
        // bound the views first.
        this.weeklyId = weeklys_id;
        this.classId = class_id;
        this.isSend = status;
        this.existContent = exist_content;

        if (existContent == 1) {
            loadWeeklyUrl();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
            mErrorLayout.setErrorMessage("本周还未创建周报哦~");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }


    /**
     * 为页面同步cookie
     *
     * @param webView
     * @param history_url
     */
    protected void syncCookieForPage(WebView webView, String history_url) {
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        // Copies the cookie stored in the app property into the WebView cookie store for the given
        // address.
        cookieManager.setCookie(history_url, AppContext.getInstance().getProperty("beileyouxue_cookie"));
    }

    protected void onIconReceived(WebView view, Bitmap icon) {

    }

    protected void onTitleReceived(WebView view, String title) {

    }

    protected void onPageLoaded(WebView view, String url) {
        // A failed load keeps the error layout, so its retry stays shown.
        if (pageLoadFailed) {
            // Clearing the flag lets the next successful load hide the overlay again.
            pageLoadFailed = false;
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }
    }

    /**
     * Configure the webview settings
     */
    private void configureWebSettings() {

        // CookieManager is shared by every WebView in the process.
        cookieManager = CookieManager.getInstance();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 加载缓存
        if (NetworkUtils2.isNetworkAvailable()) {
            // Online, each page is fetched fresh from the network; offline, cached copies are used
            // even if expired. The network check runs only once, when the views are set up.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // disable access to file
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // setPluginState and setDisplayZoomControls are only called on API level 11 or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDisplayZoomControls(false);
        }

        WebChromeClient wvcc = new WeeklyChromeClient();
        // Both clients forward their callbacks to the fragment's hooks and state fields.
        mWebView.setWebViewClient(new WeeklyWebViewClient());
        mWebView.setWebChromeClient(wvcc);

    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapCount % 2 == 0) {
            } else {
            }
            doubleTapCount++;
            return super.onDoubleTap(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mWebView) {
            // Restarts the web view after the pause done in onPause.
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (null != mWebView) {
                mWebView.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The web view is paused, its history cleared, removed from rlayout and then destroyed,
        // and the fields are nulled so later network callbacks see null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (null != mWebView) {
                mWebView.onPause();
            }
        }
        mWebView.clearHistory();
        rlayout.removeView(mWebView);
        mWebView.destroy();
        rlayout = null;
        mWebView = null;
        instance = null;
    }

    private class WeeklyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // An empty or null address returns true, so the WebView does not load it. A tel: link
            // calls the hotline through CallHelper and is also consumed. Any other address shows
            // the loading state and is left to the default handling.
            if (!StringUtils2.isEmpty(url)) {
                if (url.startsWith("tel:")) {
                    new CallHelper(getActivity()).callHotline();
                } else {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                return true;
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            onPageLoaded(webView, url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag keeps onProgressChanged and onPageFinished from hiding the error overlay
            // for this load.
            url = failingUrl;
            pageLoadFailed = true;
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);

        }
    }


    private class WeeklyChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            onTitleReceived(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            onIconReceived(view, icon);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The overlay can hide here, before onPageFinished, once progress passes 90, but never
            // after a load error.
            if (newProgress > 90 && !pageLoadFailed) {
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
        }
    }


    /**
     * 获取周报的URL
     */
    private void loadWeeklyUrl() {
        // Adding "" to each id turns a null id into the text null in the request.
        ApiService.loadWeekly(weeklyId + "", classId + "", new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("获取周报URL onError ========= ", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }

            public void handleResponse(String response) {
                LogUtils.log("获取周报URL onResponse ==== ", response);
                try {
                    // A result code of 0 means success; any other code, or a null result, ends in
                    // the network error state.
                    CodeMessageBean result = JsonUtils.parseCodeMessage(response);
                    if (null != result && result.getCode() == 0) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONObject throws JSONException when "data" is missing, and the
                            // catch below then shows the network error.
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                url = data.optString("weekly_url");
                                String our_url = "&token=" + AppContext.getInstance().getLoginUser().getAccesstoken() + "&version=4.0";
                                url = url + our_url;
                                // onDestroy nulls the web view when the user left before the reply.
                                if (mWebView != null) {
                                    mWebView.loadUrl(url);
                                }
                            } else {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }

                    } else if (null != result &&
                            ApiService.handleErrorCode(getActivity(), result.getCode(), result.getMessage(), response)) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    } else {
                        LogUtils.log("result.getMessage()", " *****　" + (result != null ? result.getMessage() : null));
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (JsonSyntaxException e) {
                    // Thrown when the response cannot be parsed as JSON, and treated like any
                    // other failed request.
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // BaseFragment reads this id, and onCreateView inflates it once.
        return R.layout.activity_weekiy_layout;
    }
}
