/*
 * Shows an H5 page in a WebView and lets that page drive native features through a JavaScript
 * bridge. onCreate reads the launch intent, adds client and token query parameters to the url,
 * configures the WebView in initWebSettings and only then wires the views and loads the page in
 * initViews. The page calls back through the object registered as blyxClient, whose bl_cam method
 * dispatches numbered commands for sharing, the title bar, the image viewer, video, speech
 * evaluation, sounds and a comment keyboard. Bridge calls arrive on the WebView's bridge thread,
 * so view work is posted through runOnUiThread or the handler. Native code answers the page by
 * loading javascript: URLs, and state set by bridge commands (backHandled, buttonType,
 * callbackName, pageTitle) decides what the toolbar and the back key do.
 */
package com.ixnolia.app.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLShareContentBean;
import com.ixnolia.app.chivox.SpeechEvaluator;
import com.ixnolia.app.chivox.callback.EvaluationCallback;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.callback.PlayerListener;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util.ShareDialogHelper;
import com.ixnolia.app.util2.CallHelper;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.SoundPlayer;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.animation.OffsetYAnimationHelper;
import com.ixnolia.app.videorecord.ui.activity.Crypto;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.hyphenate.easeui.ui.VideoPlayerActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部链接视图页面
 */

@Route(path = "/blxk/webview/agreement")
@SuppressLint("SetJavaScriptEnabled")
public class WebViewAgreementActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public static final String HOME_URL = "http://www.sample.example/";
    /**
     * Static reference to the most recently created instance, which the bridge and handler use to
     * start activities and to fetch the SpeechEvaluator. onDestroy clears it only while it still
     * points at that activity, so destroying an older page does not wipe a newer one.
     */
    public static WebViewAgreementActivity instance;
    /**
     * True when the page is launched for a level evaluation. It hides the title bar at start and
     * sends back presses to the page's bottomBack() function.
     */
    private Boolean isLevelEva;
    /**
     * Set by bl_cam type 9 (-1 before parsing, 0 when the key is missing). A value of 1 makes the
     * share button call the page callback, and 2 shows the right-hand publish text that opens
     * PublishFleaMarketActivity.
     */
    private int buttonType;
    /**
     * JavaScript function name supplied by the page through bl_cam type 9 or 19. The share button
     * (when buttonType is 1) and the publish text call it through a javascript: URL.
     */
    private String callbackName;
    /**
     * Title from bl_cam type 9. When it is non-empty it replaces the WebView's document title in
     * onUrlFinished.
     */
    private String pageTitle;
    @Bind(R.id.rootLayout)
    RelativeLayout rootLayout;
    @Bind(R.id.webview)
    WebView mWebView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.toolbar_refresh_img)
    ImageView toobarRefresh;
    @Bind(R.id.share_btn)
    ImageView shareBtn;
    private Activity activity;
    /**
     * Title bar container. It is hidden during a level evaluation, shown again after a load error,
     * and toggled by bl_cam type 20.
     */
    @Bind(R.id.title_bar_layout)
    LinearLayout coordinatorLayout;
    /**
     * 发评论
     */
    @Bind(R.id.bottom_edit_layout)
    LinearLayout bottomEditLayout;
    @Bind(R.id.content_edt)
    EditText bottomCotentEdit;
    @Bind(R.id.cancle_view)
    View cancleView;
    @Bind(R.id.publish_tv)
    TextView publishTv;

    /**
     * The order matters here: ButterKnife.bind needs the layout that setContentView inflates, and
     * initWebSettings must run before initViews. initViews loads the url, and the client, user
     * agent and bridge have to be in place by then.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_browser_layout);
        StatusBarUtil.with(this).setStatusBarColor(getResources().getColor(R.color.white)).init();
        ButterKnife.bind(this);
        instance = this;
        activity = this;
        isLevelEva = getIntent().getBooleanExtra("isLevelEva", false);
        // The intent must carry a non-null "url" extra, because currentUrl.contains is called on
        // it below without a check.
        currentUrl = getIntent().getStringExtra("url");
        // The host is taken before any query parameters are added. startHost stays fixed for the
        // activity's life, while pageHost follows navigation; getUserToken compares the two.
        startHost = pageHost = Uri.parse(currentUrl).getHost();
        if (!currentUrl.contains("?")) {
            currentUrl = currentUrl + "?seatParam=1";
        }
        currentUrl = currentUrl + "&client=1";
        String accesstoken = AppContext.getInstance().loadUser().getAccesstoken();
        // A missing token is sent as an empty value, so "&token=" is always present in the URL.
        if (StringUtils2.isEmpty(accesstoken)) {
            accesstoken = "";
        }
        currentUrl = currentUrl + "&token" + "=" + accesstoken;
        // The logged URL masks the token by replacing "&token=<value>" with "&token=***".
        LogUtils.log("currenturl+++", currentUrl.replace("&token=" + accesstoken, "&token=***"));
        initWebSettings();
        initViews();
        applyTitleStyles();
        // 沉浸式状态栏
        StatusBarUtil.setStatusBarMode(this, true, -3355444, true);
        // Registers the activity with ActivityStack; onDestroy passes the same instance to
        // finishIfFinishing.
        ActivityStack.getInstance().push(this);
    }

    /**
     * Applies the app typeface to the title and the right-hand text, which are the only two views
     * in the array.
     */
    private void applyTitleStyles() {
        TextView[] arr = {toolbarTitleTv, toolbarRightTv};
        for (int i = 0; i < arr.length; i++) {
            FontHelper.getInstance(this).applyTypeface(arr[i]);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initViews() {

        // Result code 0 with "issuccess" set to true is registered before anything loads, so the
        // caller receives it even if the page never finishes loading.
        Intent intent = new Intent();
        intent.putExtra("issuccess", true);
        setResult(0, intent);
        // A level evaluation also reads evaluation_id (default 0) and class_id from the intent.
        // The title bar is hidden because the page handles back itself through bottomBack().
        if (isLevelEva) {
            coordinatorLayout.setVisibility(View.GONE);
            evaluationId = getIntent().getIntExtra("evaluation_id", 0);
            classId = getIntent().getStringExtra("class_id");

        } else {
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
        int shareType = getIntent().getIntExtra("sharetype", 0);
        if (shareType == 1) {
            shareBtn.setVisibility(View.VISIBLE);
        }
        // Default toolbar: the back and refresh icons are visible, and the right image and text
        // stay hidden until bl_cam type 9 asks for them.
        toobarRefresh.setVisibility(View.VISIBLE);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);

        toolbarLeftImg.setOnClickListener(this);
        toobarRefresh.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        cancleView.setOnClickListener(this);
        publishTv.setOnClickListener(this);
        toolbarRightTv.setOnClickListener(this);
        String webTitle = getIntent().getStringExtra("title");
        toolbarTitleTv.setText(webTitle);
        if (getIntent().getIntExtra("sharetype", 0) == 1) {
            shareBtn.setVisibility(View.VISIBLE);
        }
        mWebView.setVisibility(View.VISIBLE);
        // Passes "h5_" plus the title extra to the base class. String concatenation turns a
        // missing title into "h5_null".
        setTitleName("h5_" + getIntent().getStringExtra("title"));
        // The loading state stays on until onUrlFinished hides it. With no network the error state
        // is shown instead, and tapping the error layout below retries the load.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        if (NetworkUtils2.isNetworkAvailable()) {
            // 加载数据
            mWebView.loadUrl(currentUrl);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
        gestureDetector = new GestureDetector(this, new DoubleTapListener());
        // When the detector reports an event as handled, onTouch returns true and the WebView does
        // not receive that event.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // The retry loads currentUrl. That is either the start URL built in onCreate or, after any
        // page has finished, the URL of that page, because onUrlFinished overwrites it.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    if (NetworkUtils2.isNetworkAvailable()) {
                        // 加载数据
                        mWebView.loadUrl(currentUrl);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Dispatches clicks from the toolbar, the share button and the comment bar by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses the comment bar without sending anything: it hides the bar, clears the
            // text and closes the keyboard.
            case R.id.cancle_view:
                bottomEditLayout.setVisibility(View.INVISIBLE);
                cancleView.setVisibility(View.INVISIBLE);
                bottomCotentEdit.setText("");
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(bottomCotentEdit.getWindowToken(), 0); //强制隐藏键盘
                break;
            case R.id.publish_tv:

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 清空输入框前先取出评论内容
                        String text = bottomCotentEdit.getText().toString();
                        bottomEditLayout.setVisibility(View.INVISIBLE);
                        cancleView.setVisibility(View.INVISIBLE);
                        bottomCotentEdit.setText("");
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(bottomCotentEdit.getWindowToken(), 0); //强制隐藏键盘
                        LogUtils.log("publictv", text + "__" + callbackName);
                        // JSONObject.quote turns the text into a JavaScript string literal. For
                        // example, with callbackName cb and the input He said "hi", the page
                        // receives javascript:cb("He said \"hi\"").
                        String submitUrl = "javascript:" + callbackName + "(" + JSONObject.quote(text) + ")";
                        mWebView.loadUrl(submitUrl);
                    }
                });

                break;
            case R.id.share_btn:
                // When the page has supplied a callback and buttonType is 1, the page handles
                // sharing itself. Otherwise a native dialog shares currentUrl with an empty title,
                // fixed content text and share type 1.
                if (!StringUtils2.isEmpty(callbackName) && buttonType == 1) {
                    String shareUrl = "javascript:" + callbackName + "()";
                    mWebView.loadUrl(shareUrl);
                } else {
                    BLShareContentBean shareBean = new BLShareContentBean();
                    shareBean.setShareTitle("");
                    shareBean.setShareContent("晨光风采");
                    shareBean.setShareContentUrl(currentUrl);
                    shareBean.setShareType(1);
                    ShareDialogHelper.getInstance().showShareDialog(this, shareBean, null);
                }
                break;
            case R.id.toolbar_left_img:
                // When bl_cam type 9 set back to true, native navigation is skipped and the page's
                // BL_BACK('false') is called. Otherwise the WebView history is walked back before
                // the activity finishes.
                if (!backHandled) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    mWebView.loadUrl("javascript:BL_BACK('false')");
                }
                break;
            case R.id.toolbar_refresh_img:
                if (mWebView != null) {
                    NetworkUtils2.isWifiConnected(this);
                    // Starts the spinning refresh icon. onUrlFinished, either onReceivedError
                    // overload, or onDestroy stops it again.
                    OffsetYAnimationHelper.startRotation(this, toobarRefresh);
                    mWebView.reload();
                }
                break;
            case R.id.toolbar_right_tv:
                // Only buttonType 2, set by bl_cam type 9, gives the right-hand text an action.
                if (buttonType == 2) {
                    startActivity(new Intent(WebViewAgreementActivity.instance, PublishFleaMarketActivity.class));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shared api activity result callback.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Every result is forwarded to UMShareAPI before the video request code is checked.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 视频播放页面返回
        if (requestCode == REQUEST_CODE_VIDEO) {
            // These results come from the player started for result by handler message 4. Result
            // code 1 calls the page's stopvideo(); any other code calls the page's load().
            if (resultCode == 1) {
                // stop video
                mWebView.loadUrl("javascript:stopvideo()");
            } else {
                // 刷新web javascript:load()
                mWebView.loadUrl("javascript:load()");
            }
        }
    }

    /**
     * Obtained in initWebSettings. onUrlStarted writes the stored cookie through it, so it must be
     * set before that method runs.
     */
    private CookieManager cookieManager;
    /**
     * Request code shared by startActivityForResult in handler message 4 and the check in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_VIDEO = 10;
    private GestureDetector gestureDetector;
    /**
     * Incremented by DoubleTapListener on every double tap, whatever its parity.
     */
    private int doubleTapCount = 1;
    /**
     * Starts as HOME_URL, is replaced by the built start URL in onCreate, and then takes the URL
     * of each finished page. The retry tap and the native share both use it.
     */
    private String currentUrl = HOME_URL;
    /**
     * 启动地址的主机、当前页面的主机：二者相同时JS接口才给出token
     */
    private String startHost;
    /**
     * volatile because onPageStarted writes it on the UI thread while getUserToken reads it on the
     * bridge thread. The read therefore sees the latest host that was written.
     */
    private volatile String pageHost;

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Both branches add one, so each double tap raises the count by exactly one. The
            // method then returns the superclass result.
            if (doubleTapCount % 2 == 0) {
                doubleTapCount++;
            } else if (doubleTapCount % 2 != 0) {
                doubleTapCount++;
            }
            return super.onDoubleTap(e);
        }

    }

    /**
     * Only defers to the superclass. The toolbar title is set in onUrlFinished instead.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The host is recorded at each page start, so getUserToken compares startHost against
            // the page that is now loading.
            pageHost = Uri.parse(url).getHost();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onUrlFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!StringUtils2.isEmpty(url)) {
                // Any tel: link calls the app hotline through CallHelper, and the number in the
                // link is not passed on. Returning true stops the WebView from loading the link.
                if (url.startsWith("tel:")) {
                    new CallHelper(WebViewAgreementActivity.this).callHotline();
                    return true;
                } else {
                    // Other URLs clear the title and show the loading state, then return the
                    // superclass default so the WebView loads them itself.
                    toolbarTitleTv.setText("");
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                // A null or empty URL is swallowed and nothing loads.
                return true;
            }
        }

        // Newer platform versions call this overload and older ones call the int overload below.
        // Both stop the refresh spinner and, during a level evaluation, bring back the hidden
        // title bar so the toolbar back icon is reachable again.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            OffsetYAnimationHelper.stopRotation(toobarRefresh);
            if (isLevelEva) {
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            OffsetYAnimationHelper.stopRotation(toobarRefresh);
            if (isLevelEva) {
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Shows the loading state and sets the cookie stored under the "beileyouxue_cookie" preference
     * for the URL. It needs initWebSettings to have assigned cookieManager first.
     */
    protected void onUrlStarted(WebView view, String url) {
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        cookieManager.setCookie(url, AppContext.getInstance()
                .getPref("beileyouxue_cookie"));
    }

    /**
     * Saving the URL here means a retry or a native share uses the page now on screen. A non-empty
     * pageTitle from bl_cam type 9 wins over the document title.
     */
    protected void onUrlFinished(WebView view, String url) {
        currentUrl = url;
        LogUtils.log("onUrlFinished title", " --------- " + view.getTitle());

        OffsetYAnimationHelper.stopRotation(toobarRefresh);
        if (StringUtils2.isEmpty(pageTitle)) {
            toolbarTitleTv.setText(view.getTitle());
        } else {
            toolbarTitleTv.setText(pageTitle);
        }
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    /**
     * Empty hooks with no behaviour in this class.
     */
    protected void onUrlCommitVisible(WebView view, String url) {
    }

    protected void onUrlIconReceived(WebView view, Bitmap bitmap) {
    }

    private void initWebSettings() {
        cookieManager = CookieManager.getInstance();
        WebSettings settings = mWebView.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The cache mode is chosen once, at setup: with a network every load bypasses the cache,
        // and offline the cache is used first.
        if (NetworkUtils2.isNetworkAvailable()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            mWebView.getSettings().setCacheMode(
                    WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 设置是否允许WebView使⽤用File协议
        settings.setAllowFileAccess(false);
        // 设置自适应屏幕，两者合用
        settings.setBuiltInZoomControls(true); // use page zoom
        settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 设置SavePassword
        settings.setSavePassword(false);
        // use plugin 启用插件机制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDisplayZoomControls(false);
        }

        {
            // 设置客户端编号
            String ua = mWebView.getSettings().getUserAgentString()
                    + "/" + "blyxClient";
            // Appends "/blyxClient" to the platform's default user agent string instead of
            // replacing it.
            mWebView.getSettings().setUserAgentString(ua);

            // 设置Web视图
            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(chromeClient);
            mWebView.getSettings().setJavaScriptEnabled(true);

            // Exposes BLYXJavaScriptInterface to page scripts under the name blyxClient, so the
            // page calls for example blyxClient.bl_cam(9, "{...}"). Only methods marked
            // @JavascriptInterface can be reached from JavaScript.
            mWebView.addJavascriptInterface(
                    new BLYXJavaScriptInterface(),
                    "blyxClient");
            // Removes these three names from the JavaScript scope of the WebView.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a level evaluation, back calls the page's bottomBack() unless the error layout
        // shows a network error, in which case the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLevelEva) {
                if (mErrorLayout.getErrorState() != EmptyLayout.NETWORK_ERROR) {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:bottomBack()");
                    }
                } else {
                    finish();
                }
            } else {
                // An open comment bar takes priority: back closes it and consumes the key.
                // Otherwise the same rules as the toolbar back icon apply.
                if (cancleView.getVisibility() == View.VISIBLE) {
                    bottomEditLayout.setVisibility(View.INVISIBLE);
                    cancleView.setVisibility(View.INVISIBLE);
                    bottomCotentEdit.setText("");
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(bottomCotentEdit.getWindowToken(), 0); //强制隐藏键盘
                    return true;
                }
                if (!backHandled) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    mWebView.loadUrl("javascript:BL_BACK('false')");
                }
            }
            // A back press never reaches super.onKeyDown, so the activity's default back handling
            // is skipped for this key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView along with the activity; onPause pauses it again.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 11) {
            if (mWebView != null) {
                mWebView.onPause();
            }
        }
    }

    /**
     * The order matters here: pending handler messages (the video launch and the evaluation timer)
     * are removed before the WebView is detached, destroyed and nulled, so none of them runs
     * against a null mWebView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishIfFinishing(this);
        handler.removeCallbacksAndMessages(null);
        OffsetYAnimationHelper.stopRotation(toobarRefresh);
        mWebView.clearHistory();
        rootLayout.removeView(mWebView);
        mWebView.destroy();
        rootLayout = null;
        mWebView = null;
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * JS获取本地资料
     */
    @SuppressLint("ParcelCreator")
    class BLYXJavaScriptInterface implements Parcelable {

        /**
         * Bridge methods run on the WebView's bridge thread, so they post UI work instead of
         * touching views directly. This one forwards to handler message 0. iswebclass must be an
         * integer string: "1" opens VideoPlayerActivity and any other number goes to
         * ActivityStack.openMedia.
         */
        @JavascriptInterface
        public void playVideo(String title, String localpath, String iswebclass) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", localpath);
            bundle.putString("type", iswebclass);
            msg.setData(bundle);
            msg.what = 0;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public String getUserToken() {
            String userToken = AppContext.getInstance().loadUser().getAccesstoken();
            if (StringUtils2.isEmpty(userToken) || startHost == null || !startHost.equalsIgnoreCase(pageHost)) {
                userToken = "";
            }
            return userToken;
        }


        /**
         * Builds share content from the values the page passes and shows the share dialog on the
         * UI thread.
         */
        @JavascriptInterface
        public void shareWeb(final String shareTitle, final String shareContent, final String shareIcon, final String shareUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BLShareContentBean shareBean = new BLShareContentBean();
                    shareBean.setShareTitle(shareTitle);
                    shareBean.setShareContent(shareContent);
                    shareBean.setShareContentUrl(shareUrl);
                    shareBean.setShareIconUrl(shareIcon);
                    shareBean.setShareType(1);
                    ShareDialogHelper.getInstance().showShareDialog(WebViewAgreementActivity.this, shareBean, null);
                }
            });
        }

        // 申请成功
        @JavascriptInterface
        public void applySuccess(Boolean success) {
            // The activity finishes only when the page passes true.
            if (success) {
                finish();
            }
        }

        /**
         * @param type 指令类型
         * @param msg  参数
         */
        @JavascriptInterface
        public void bl_cam(int type, String msg) {
            // msg is a JSON string for most commands. Types 5, 6 and 9 to 20 are handled, and any
            // other type does nothing.
            LogUtils.log("tl_cam_type", " ======= " + type);
            LogUtils.log("bl_cam_params", " ========= " + msg);
            Intent intent = new Intent();
            switch (type) {
                // 分享
                case 5:
                    // Type 5 shares content described by the page. An empty msg does nothing, and
                    // malformed JSON is printed and skipped.
                    if (!StringUtils2.isEmpty(msg)) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            shareUrl = jsonObject.optString("url");
                            shareTitle = jsonObject.optString("title");
                            shareContent = jsonObject.optString("subtitle");
                            shareThumb = jsonObject.optString("thumb");
                            shareType = jsonObject.optInt("shareType");
                            // A missing or zero shareType becomes 1. For example, {"shareType":0}
                            // or no key gives 1, while {"shareType":2} stays 2.
                            if (shareType == 0) {
                                shareType = 1;
                            }
                            JSONArray jsonArray = jsonObject.optJSONArray("socailType");
                            // A non-empty socailType array turns off useAllPlatforms and appends
                            // each entry to socialTypes. Each entry must be a JSON integer,
                            // because it is cast to Integer.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                useAllPlatforms = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    socialTypes.add((Integer) jsonArray.get(i));
                                }
                            } else {
                                useAllPlatforms = true;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (StringUtils2.isEmpty(shareContent)) {
                                        shareContent = "";
                                    }
                                    BLShareContentBean shareBean = new BLShareContentBean();
                                    shareBean.setShareTitle(shareTitle);
                                    shareBean.setShareContent(shareContent);
                                    shareBean.setShareContentUrl(shareUrl);
                                    shareBean.setShareIconUrl(shareThumb);
                                    shareBean.setShareType(shareType);
                                    ShareDialogHelper.getInstance().showShareDialog(WebViewAgreementActivity.this, shareBean, null);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // 关闭页面
                case 6:
                    finish();
                    break;
                case 9://title、back、buttontype
                    // These fields are reset before parsing, so malformed JSON leaves an empty
                    // title, native back handling and buttonType -1. When the JSON is valid,
                    // missing keys give an empty title, false and 0.
                    pageTitle = "";
                    backHandled = false;
                    buttonType = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        pageTitle = jsonObject.optString("title");
                        backHandled = jsonObject.optBoolean("back");
                        buttonType = jsonObject.optInt("buttontype");
                        callbackName = jsonObject.optString("callback");
                        LogUtils.log("shareinvisibl", "eee" + callbackName);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!StringUtils2.isEmpty(pageTitle)) {
                                    toolbarTitleTv.setText(pageTitle);
                                }
                                // A buttonType of 1 shows the share button, and 2 swaps the
                                // refresh icon for the publish text. Any other value hides both
                                // the share button and the right-hand text.
                                if (buttonType == 1) {
                                    shareBtn.setVisibility(View.VISIBLE);
                                } else if (buttonType == 2) {
                                    toobarRefresh.setVisibility(View.GONE);
                                    toolbarRightTv.setVisibility(View.VISIBLE);
                                    toolbarRightTv.setText("发布宝贝");
                                } else {
                                    shareBtn.setVisibility(View.GONE);
                                    toolbarRightTv.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                    break;
                case 10://查看图片 當前圖片
                    List<String> arr = new ArrayList<>();
                    int clickIndex = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        JSONArray jsonArray = jsonObject.optJSONArray("urllist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arr.add(jsonArray.getString(i));
                        }
                        // For example, {"urllist":["u1","u2"],"index":1} opens the pager at u2,
                        // and a missing index gives 0. A missing list or malformed JSON leaves arr
                        // empty, so nothing opens.
                        clickIndex = jsonObject.optInt("index");
                    } catch (Exception e) {
                    }
                    if (arr.size() > 0 && clickIndex >= 0) {
                        ImagePagerActivity.start(WebViewAgreementActivity.instance, arr, clickIndex, null, false, "照片");
                    }

                    break;
                // The raw JSON is handed to handler message 4, which reads videourl and title and
                // starts the player for result.
                case 11://播放视频
                    Message playVideoMessage = new Message();
                    playVideoMessage.what = 4;
                    Bundle videoData = new Bundle();
                    videoData.putString("params", msg);
                    playVideoMessage.setData(videoData);
                    handler.sendMessage(playVideoMessage);
                    break;
                // 开始测评
                case 12:
                    // Type 12 reads content, time (seconds), coretype and func. Empty content
                    // shows a toast and returns before recording starts.
                    String errtext = "";
                    String rank = "";
                    String coretype = "";
                    String callfunc = "";
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        errtext = jsonObject.optString("content");
                        rank = jsonObject.optString("time");
                        coretype = jsonObject.optString("coretype");
                        callfunc = jsonObject.optString("func");
                        if (StringUtils2.isEmpty(errtext)) {
                            AppContext.showToast("没有测评内容");
                            return;
                        }
                    } catch (Exception e) {
                    }
                    // The recording path uses the teacher id, and the file name is Crypto.md5 of
                    // the evaluation text.
                    String mPath = "upload/webclass/" + AppContext.getInstance().loadUser().getTeacherId();
                    String saveName = Crypto.md5(errtext);
                    final String funcName = callfunc;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Calls the page's func right away to tell it that recording has
                            // started.
                            mWebView.loadUrl("javascript:" + funcName + "()");
                        }
                    });
                    // 测评时禁用menu
                    toobarRefresh.setOnClickListener(null);
                    // The evaluator is released, configured with the type and time, and started.
                    // Its callback is then set, and only the callback's success and error paths
                    // restore the refresh click listener.
                    SpeechEvaluator.getInstance(instance).release(false);
                    SpeechEvaluator.getInstance(instance).setEvalType(coretype);
                    SpeechEvaluator.getInstance(instance).setRank(rank);
                    SpeechEvaluator.getInstance(instance).start(errtext, mPath, saveName);
                    SpeechEvaluator.getInstance(instance).setCallback(new EvaluationCallback() {
                        @Override
                        public void onSuccess(int requstId, SpannableStringBuilder chars, String title, final String ret) {
                            // ret is placed into the JavaScript call unquoted, so dataCb receives
                            // it as an expression such as a JSON object. The title argument is
                            // kept for playback by type 14.
                            LogUtils.log("ChivoxSuccess", ret + "__");
                            lastRecognizedText = title;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String message = ret.toString();
                                    mWebView.loadUrl("javascript:dataCb(" + message + ")");
                                    hideWaitDialog();
                                    // 测评再放开menu
                                    toobarRefresh.setOnClickListener(instance);
                                }
                            });
                        }

                        @Override
                        public void onError(int requstId, String ret, String title) {
                            // On error, dataCb is called with no argument, giving
                            // javascript:dataCb().
                            LogUtils.log("ChivoxErrorCode", ret + "__");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String message = "";
                                    mWebView.loadUrl("javascript:dataCb(" + message + ")");
                                    hideWaitDialog();
                                    // 测评再放开menu
                                    toobarRefresh.setOnClickListener(instance);
                                }
                            });
                        }
                    });
                    // A positive time sets an automatic stop. For example, "5" sends message 3
                    // after 5000 ms, and types 13 and 18 cancel it. A time that is not a number
                    // makes parseInt throw.
                    if (!StringUtils2.isEmpty(rank) && Integer.parseInt(rank) > 0) {
                        Message stopRecordingMessage = new Message();
                        stopRecordingMessage.what = 3;
                        handler.sendMessageDelayed(stopRecordingMessage, Integer.parseInt(rank) * 1000);
                    }
                    break;
                // 结束测评
                case 13:
                    // Type 13 is the manual stop: it tells the page, shows the wait dialog, stops
                    // recording and removes the pending timer so message 3 does not stop recording
                    // a second time.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:recordStopCB()");
                        }
                    });
                    _isVisible = true;
                    showWaitDialog("测评中...");
                    SpeechEvaluator.getInstance(instance).stopRecording();
                    handler.removeMessages(3);
                    break;

                // 播放测评录音
                case 14:
                    if (!StringUtils2.isEmpty(lastRecognizedText)) {
                        // Plays the value saved by the last successful evaluation. When playback
                        // finishes, the page's audiostop() is called. With nothing saved, a toast
                        // is shown instead.
                        AudioPlayer2.getInstance().playWithAnimation(lastRecognizedText, null);
                        AudioPlayer2.getInstance().setListener(new PlayerListener() {
                            @Override
                            public void onPlayerEvent(MediaPlayer mediaPlayer, int event) {
                            }

                            @Override
                            public void onFinished() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.loadUrl("javascript:audiostop()");
                                    }
                                });
                            }

                            @Override
                            public void onPlayProgress(int progress) {

                            }
                        });
                    } else {
                        AppContext.showToast("播放失败");
                    }
                    break;

                // 停止播放测评录音
                case 15:
                    AudioPlayer2.getInstance().reset();
                    break;
                // 播放音效
                case 16:
                    // Only names in the fixed list are played from the app assets. For example,
                    // {"audioname":"bl_audio_right.mp3"} plays, while "x.mp3" or malformed JSON is
                    // only logged.
                    String audioName = "";
                    Boolean boo = false;
                    String[] str = {"bl_audio_completion.mp3", "bl_audio_right.mp3",
                            "bl_audio_star1.mp3", "bl_audio_star2.mp3", "bl_audio_star3.mp3",
                            "bl_audio_wrong.mp3"};
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        audioName = jsonObject.optString("audioname");
                    } catch (Exception e) {
                    }
                    for (int i = 0; i < str.length; i++) {
                        if (audioName.equals(str[i])) {
                            boo = true;
                        }
                    }
                    if (boo) {
                        // 播完后回调callback
                        SoundPlayer.getInstance().playAsset(instance, audioName);
                        // The completion listener goes onto SoundPlayer's player after playAsset.
                        // It calls audioEffectCB() only while the WebView still exists.
                        SoundPlayer.getInstance().player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mWebView != null) {
                                            String submitUrl = "javascript:audioEffectCB()";
                                            mWebView.loadUrl(submitUrl);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        LogUtils.log("bl_cam_type16", boo + "__" + msg);
                    }
                    break;
                case 17:
                    MediaUtils.release();
                    break;
                case 18:
                    // 强制停止测评
                    _isVisible = false;
                    hideWaitDialog();
                    // 菜单恢复
                    toobarRefresh.setOnClickListener(instance);
                    handler.removeMessages(3);
                    // Undoes everything type 12 set up: the wait dialog, the disabled refresh
                    // listener, the timer and the evaluator.
                    SpeechEvaluator.getInstance(instance).release(true);
                    SpeechEvaluator.getInstance(instance).stopRecording();
                    break;

                // 打开键盘
                case 19:
                    // Type 19 opens the comment bar. The page's callback replaces callbackName,
                    // and the publish text later uses it; malformed JSON leaves both values empty.
                    hint = "";
                    callbackName = "";
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        hint = jsonObject.optString("text");
                        callbackName = jsonObject.optString("callback");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bottomEditLayout.setVisibility(View.VISIBLE);
                            cancleView.setVisibility(View.VISIBLE);
                            bottomCotentEdit.setHint(hint);
                            SpannableString spannableString = new SpannableString(hint);
                            // With dip set to true, the hint is drawn at 15 density-independent
                            // pixels across its whole length.
                            AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(15, true);
                            spannableString.setSpan(textSize, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            bottomCotentEdit.setHint(spannableString);
                            bottomEditLayout.requestFocus();
                            // 打开输入法键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, 0);
                        }
                    });
                    break;
                // 隐藏/显示标题栏
                case 20:
                    // Missing and malformed input are treated differently here. Valid JSON without
                    // a show key gives false and hides the bar, while malformed JSON keeps the
                    // default true, so the bar stays visible.
                    showFlag = true;
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        showFlag = jsonObject.optBoolean("show");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!showFlag) {
                                coordinatorLayout.setVisibility(View.GONE);
                            } else {
                                coordinatorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        /**
         * Written by type 5 on the bridge thread and read by its posted runnable on the UI thread.
         */
        private String shareUrl;
        private String shareTitle;
        private String shareContent;
        private String shareThumb;
        /**
         * Share type used when the page gives none; type 5 also replaces 0 with 1.
         */
        private int shareType = 1;
        boolean useAllPlatforms = true;
        List<Integer> socialTypes = new ArrayList<Integer>();
        private String hint;
        /**
         * Set by type 20 before the visibility change is posted.
         */
        private Boolean showFlag;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    /**
     * The title argument from the last evaluation success; type 14 passes it to
     * AudioPlayer2.playWithAnimation.
     */
    private String lastRecognizedText;
    /**
     * Becomes true through bl_cam type 9. Both the toolbar back icon and the back key then call
     * BL_BACK('false') instead of navigating.
     */
    private Boolean backHandled = false;
    private String classId;
    private int evaluationId;
    /**
     * Created while the activity object is built, so it uses that thread's looper and its messages
     * run on the UI thread. It receives message 0 from playVideo, 3 from the type 12 timer, and 4
     * from bl_cam type 11.
     */
    private Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle materialData = msg.getData();
                    String title = materialData.getString("title", "");
                    String urlValue = materialData.getString("url", "");
                    String shareImgUrl = materialData.getString("shareImgUrl", "");
                    String iswebclass = materialData.getString("type", "");
                    LogUtils.log("title", "0000000 ------------- " + title);
                    LogUtils.log("url", "0000000 ---------- " + urlValue);
                    LogUtils.log("type", "000000 ------------ " + iswebclass);
                    // The type must be present and parse as an integer, or parseInt throws.
                    // playVideo never puts shareImgUrl, so that value falls back to "".
                    if (StringUtils2.isEmpty(iswebclass)) {
                        AppContext.showToast("抱歉，该资料不存在");
                        return;
                    }
                    int iswebclassInt = Integer.parseInt(iswebclass);
                    if (StringUtils2.isEmpty(urlValue)) {
                        AppContext.showToast("抱歉，该资料不存在");
                        return;
                    }
                    LogUtils.log("type", "11111111 ------------ " + iswebclass);
                    if (iswebclassInt == 1) {// 跳入播放器页
                        Intent intent = new Intent();
                        intent.setClass(WebViewAgreementActivity.instance, VideoPlayerActivity.class);
                        intent.putExtra("localpath", urlValue);
                        intent.putExtra("title", title);
                        intent.putExtra("iswebclass", true);
                        intent.putExtra("issave", true);
                        WebViewAgreementActivity.instance.startActivity(intent);
                    } else {
                        ActivityStack.getInstance().openMedia(WebViewAgreementActivity.instance, null, iswebclassInt, title, urlValue, 0, 0, 0, false, false, false, "", shareImgUrl, true, false);
                    }
                    break;
                // Fires when the evaluation time limit set by type 12 runs out. It acts like
                // bl_cam type 13 and also restores the refresh click listener.
                case 3:
                    LogUtils.log("aabbccccc", "111");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:recordStopCB()");
                        }
                    });
                    SpeechEvaluator.getInstance(instance).stopRecording();
                    _isVisible = true;
                    showWaitDialog("测评中...");
                    toobarRefresh.setOnClickListener(instance);
                    break;
                // Malformed JSON leaves the URL and title empty, and the player still opens. Its
                // result returns to onActivityResult under REQUEST_CODE_VIDEO.
                case 4:
                    Bundle bd = msg.getData();
                    String value = bd.getString("params");
                    Intent intent = new Intent();
                    String url = "";
                    String titlename = "";
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(value);
                        url = jsonObject.optString("videourl");
                        titlename = jsonObject.optString("title");
                    } catch (Exception e) {
                    }
                    LogUtils.log("titlename", titlename);
                    intent.setClass(instance, VideoPlayerActivity.class);
                    intent.putExtra("localpath", url);
                    intent.putExtra("title", titlename);
                    intent.putExtra("iswebclass", true);
                    instance.startActivityForResult(intent, REQUEST_CODE_VIDEO);
                    break;
            }
        }
    };
}
