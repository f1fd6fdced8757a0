/*
 * Shows a web page in a WebView and connects it to native features. onCreate builds the start URL
 * from the url extra plus client and token parameters, binds the views, configures the WebView and
 * loads the page. The WebViewClient records each page's host and calls onUrlFinished to update the
 * title. Pages call the blyxClient object, whose bl_cam dispatches numeric commands for sharing,
 * media, speech evaluation, sounds, an input bar and toolbar buttons. The activity answers by
 * loading javascript: URLs. Bridge work reaches the UI through runOnUiThread or messageHandler.
 */
package com.ixnolia.app.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.WindowManager;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garvafen.basemoudle.PermissionManager;
import com.garvafen.basemoudle.util.DensityUtil;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.api.RequestApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLShareContentBean;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.chivox.SpeechEvaluator;
import com.ixnolia.app.chivox.callback.EvaluationCallback;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.callback.PlayerListener;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util.ShareDialogHelper;
import com.ixnolia.app.util2.CallHelper;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.SecondCounter;
import com.ixnolia.app.util2.SoundPlayer;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.animation.OffsetYAnimationHelper;
import com.ixnolia.app.ui.empty.EmptyLayout;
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
 * 浏览器
 *
 */
@SuppressLint("SetJavaScriptEnabled")
@Route(path = "/blxk/webview")
public class WebViewActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Initial value of currentUrl only; onCreate replaces it with the url extra before anything is
     * loaded.
     */
    public static final String DEFAULT = "http://www.webapp.example/";

    /**
     * Static reference to the most recently created instance, used as the Context for intents and
     * singletons started from the bridge. onDestroy clears it only if it still points to the
     * activity being destroyed. That way a newer instance's reference survives the destruction of
     * an older one.
     */
    public static WebViewActivity instance;

    /**
     * Same object as this. It is used as the intent source when bridge command 2 opens the edit
     * screen.
     */
    private Activity hostActivity;

    /**
     * Mode of the toolbar's right-hand control, set by bl_cam commands 9 and 24. With 1 the share
     * button calls the page callback. With 2 the right text opens the flea-market publish screen.
     * With 3 the right text loads infoUrl. Command 9 hides both controls for any other value.
     */
    private int buttonType;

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
    @Bind(R.id.title_bar_layout)
    LinearLayout coordinatorLayout;
    //编辑框布局
    @Bind(R.id.bottom_edit_layout)
    LinearLayout bottomEditLayout;
    @Bind(R.id.content_edt)
    EditText bottomCotentEdit;
    @Bind(R.id.cancle_view)
    View cancleView;
    @Bind(R.id.publish_tv)
    TextView publishTv;
    @Bind(R.id.video)
    FrameLayout video;
    /**
     * Built by command 24 as the H5 base URL followed by the page's infoUrl. It is loaded when the
     * right text is tapped while buttonType is 3.
     */
    private String infoUrl;
    private String shopTitle;
    /**
     * Name of a page JavaScript function, written by commands 9 and 19. The share button and the
     * publish button both read the latest value, so a later command replaces the callback set by
     * an earlier one.
     */
    private String callbackName;
    private GestureDetector gestureDetector;
    /**
     * Incremented by DoubleTapListener on every double tap; both of its branches add one.
     */
    private int doubleTapCount = 1;

    /**
     * Read from the isLevelEva extra. When true, the toolbar starts hidden and reappears on
     * navigation or load errors, and the back key asks the page via bottomBack() instead of
     * navigating.
     */
    private Boolean isLevelEvaluation;

    private int evaluationId;
    private String classId;

    /**
     * True when the intent has a title and no shoptitle. In that case onUrlFinished keeps the
     * intent title instead of replacing it with page titles.
     */
    private boolean useIntentTitle;
    /**
     * Raw result from the last successful speech evaluation; command 14 hands it to AudioPlayer2
     * for playback.
     */
    private String chivoxResult;

    /**
     * Request code for the video player started by messageHandler case 4. onActivityResult matches
     * it to tell the page how playback ended.
     */
    private static final int videoRequestCode = 10;

    /**
     * Non-empty only when the activity is opened with the officialNewARouter extra. In that case
     * durationTimer runs and onPause reports the value it returns, together with itemId.
     */
    private String officialRouterUrl;
    private SecondCounter durationTimer;
    private String itemId;
    /**
     * Layout params of the title view. They are kept so both side margins can be widened to 66dp
     * whenever the share button is shown.
     */
    private ViewGroup.MarginLayoutParams titleMargins;

    /**
     * 网站地址
     */
    private String currentUrl = DEFAULT;
    /**
     * 启动地址的主机、当前页面的主机：二者相同时JS接口才给出登录信息
     */
    private String startHost;
    /**
     * Host of the page being loaded. onPageStarted writes it on the UI thread, and getUserMessage
     * reads it on the WebView's JavaScript bridge thread, so it is volatile.
     */
    private volatile String pageHost;
    /**
     * 自定义播放视频相关接口
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The Chrome client that ends up installed, because initWebView replaces chromeClient with it.
     * onKeyDown also calls its onHideCustomView directly, and it keeps the callback from
     * onShowCustomView so the WebView can be told when fullscreen ends.
     */
    private FullscreenChromeClient fullscreenClient;
    /**
     * Assigned in initWebView; syncCookies depends on that having happened.
     */
    private CookieManager cookieManager;
    /**
     * Installed first in initWebView and then replaced by fullscreenClient, because a WebView
     * keeps only the last Chrome client set.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    private WebViewClient webClient = new WebViewClient() {


        // Returns true, cancelling the navigation, for an empty URL and for tel: links. A tel:
        // link starts CallHelper's hotline call, which does not read the number in the link. Any
        // other URL shows the loading layout and falls through to the default result, so the
        // WebView loads it itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any navigation reshows the toolbar, including in level-evaluation mode where it
            // starts hidden.
            coordinatorLayout.setVisibility(View.VISIBLE);
            if (StringUtils2.isEmpty(url)) {
                return true;
            } else {

                if (url.startsWith("tel:")) {
                    CallHelper helper = new CallHelper(WebViewActivity.this);
                    helper.callHotline();
                    return true;
                } else {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }
        }

        // Error callback that takes a WebResourceRequest (API 23 and later); the int-code overload
        // below does the same for older versions. Both stop the refresh spinner and, in
        // level-evaluation mode, reshow the toolbar that otherwise stays hidden.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            OffsetYAnimationHelper.stopRotation(toobarRefresh);
            // isLevelEvaluation is a boxed Boolean set from the intent in onCreate before the
            // first load, so this unboxing has a value.
            if (isLevelEvaluation) {
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            OffsetYAnimationHelper.stopRotation(toobarRefresh);
            if (isLevelEvaluation) {
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        }

        // Records each page's host as loading starts so getUserMessage can compare it with
        // startHost. Uri.getHost returns null for a URL without a host, and equalsIgnoreCase(null)
        // is false, so such pages get the not-logged-in answer.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageHost = Uri.parse(url).getHost();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebViewActivity.this.onUrlFinished(view, url);
        }

    };

    /**
     * Set from command 9's back flag. While it is true, the back key and the toolbar back icon
     * call the page's BL_BACK('false') instead of navigating.
     */
    private Boolean backFromJs = false;
    /**
     * True between onShowCustomView and onHideCustomView; while it is true, the back key only
     * closes the fullscreen view.
     */
    private Boolean customViewShowing = false;

    /**
     * Order matters. ButterKnife.bind must follow setContentView so the ids resolve. titleMargins
     * needs the bound title view. initWebView must install the clients and the JavaScript bridge
     * before initViews issues the first loadUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_browser_layout);
        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).apply();
        ButterKnife.bind(this);
        instance = this;
        hostActivity = this;
        isLevelEvaluation = getIntent().getBooleanExtra("isLevelEva", false);
        currentUrl = getIntent().getStringExtra("url");
        // Both hosts start equal, so getUserMessage can answer before the first onPageStarted. The
        // host is taken before any query parameters are added. The url extra is required: a null
        // value fails here or in the contains check below.
        startHost = pageHost = Uri.parse(currentUrl).getHost();
        if (!currentUrl.contains("?")) {
            currentUrl += "?seatParam=1";

        }
        currentUrl += "&client=1";
        // loadUser is dereferenced straight away, so a User object must come back even when nobody
        // is logged in. A missing token is sent as an empty token= value.
        User user = AppContext.getInstance().loadUser();
        String token = user.getAccesstoken();
        // logged before the token is appended
        LogUtils.log("currenturl+++", currentUrl);
        // The token is part of currentUrl from here on. The default share in onClick strips it out
        // again.
        currentUrl += "&token=" + (StringUtils2.isEmpty(token) ? "" : token);
        titleMargins = (ViewGroup.MarginLayoutParams) toolbarTitleTv.getLayoutParams();
        initWebView();
        initViews();
        applyFonts();
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, true);
        // Registered with ActivityStack here; onDestroy calls finishIfFinishing with the same
        // activity.
        ActivityStack.getInstance().push(this);
    }

    /**
     * Applies the app typeface to the three toolbar and input-bar labels; the input field gets it
     * in initViews.
     */
    private void applyFonts() {
        TextView[] views = {toolbarTitleTv, toolbarRightTv, publishTv};
        for (TextView view : views) {
            FontHelper.getInstance(this).applyTypeface(view);
        }
    }

    /**
     * Configures the toolbar from intent extras, starts the first load or shows the network error,
     * and installs the touch and retry handlers. It first sets RESULT_CANCELED with
     * issuccess=true, which the caller receives unless a later setResult replaces it.
     */
    @TargetApi(21)
    private void initViews() {
        Intent intent = new Intent();
        intent.putExtra("issuccess",true);
        setResult(RESULT_CANCELED,intent);
        // Only level-evaluation mode reads evaluation_id and class_id.
        if (isLevelEvaluation) {
            coordinatorLayout.setVisibility(View.GONE);
            evaluationId = getIntent().getIntExtra("evaluation_id", 0);
            classId = getIntent().getStringExtra("class_id");
        } else {
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
        // sharetype 1 shows the share button. The same check appears again below, where it also
        // widens the title margins.
        if (getIntent().getIntExtra("sharetype", 0) == 1) {
            shareBtn.setVisibility(View.VISIBLE);
        }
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
        FontHelper.getInstance(this).applyTypeface(bottomCotentEdit);

        String intenttitle = getIntent().getStringExtra("title");
        shopTitle = getIntent().getStringExtra("shoptitle");
        // The intent title is kept fixed only when no shoptitle is given; otherwise onUrlFinished
        // may replace it.
        if (!StringUtils2.isEmpty(intenttitle) && StringUtils2.isEmpty(shopTitle)) {
            useIntentTitle = true;
        } else {
            useIntentTitle = false;
        }
        toolbarTitleTv.setText(intenttitle);
        toolbarTitleTv.getPaint().setFakeBoldText(true);


        // With a control on the right, both title margins become 66dp so the title stays clear of
        // the side buttons evenly.
        if (getIntent().getIntExtra("sharetype", 0) == 1) {
            shareBtn.setVisibility(View.VISIBLE);
            titleMargins.leftMargin = DensityUtil.dp2px(AppContext.appContext, 66.0F);
            titleMargins.rightMargin = DensityUtil.dp2px(AppContext.appContext, 66.0F);
        }


        // A report page shows the share button and hides refresh. The margins match the sharetype
        // case.
        if (getIntent().getBooleanExtra("isreport", false)) {
            shareBtn.setVisibility(View.VISIBLE);
            titleMargins.leftMargin = DensityUtil.dp2px(AppContext.appContext, 66.0F);
            titleMargins.rightMargin = DensityUtil.dp2px(AppContext.appContext, 66.0F);
            toobarRefresh.setVisibility(View.GONE);
            LogUtils.log("refresh_visible", "3333");
        }
        if (getIntent().getIntExtra("sharetype", 0) == 1) {
            shareBtn.setVisibility(View.VISIBLE);

        }
        mWebView.setVisibility(View.VISIBLE);

        // For official notices, timing starts here. onPause and onResume then toggle the timer,
        // and onDestroy stops it.
        officialRouterUrl = getIntent().getStringExtra("officialNewARouter");
        LogUtils.log("官方路由 officialNewARouter", " **************** " + officialRouterUrl);
        if (!StringUtils2.isEmpty(officialRouterUrl)) {
            itemId = getIntent().getStringExtra("id");
            durationTimer = new SecondCounter();
            durationTimer.start();
        }

        setTitleName("h5_" + getIntent().getStringExtra("title"));
        // The loading layout stays until onUrlFinished hides it. Without a network connection the
        // error layout is shown instead, and tapping it retries, as set up below.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        if (NetworkUtils2.isNetworkAvailable()) {
            mWebView.loadUrl(currentUrl);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
        // Every WebView touch goes to the detector, and its result becomes the touch result. A
        // touch the detector reports as handled does not reach the WebView's own handling.
        gestureDetector = new
                GestureDetector(this, new DoubleTapListener());
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Retry reloads currentUrl. After any page has finished, that is the last finished page
        // rather than the start URL.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    if (NetworkUtils2.isNetworkAvailable()) {
                        mWebView.loadUrl(currentUrl);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Click handler for the input bar, share, back, refresh and right-text controls. Several of
     * these read state written by bl_cam: callbackName, buttonType, backFromJs and infoUrl.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the input bar discards the typed text and hides the keyboard without calling
            // the page.
            case R.id.cancle_view:
                bottomEditLayout.setVisibility(View.INVISIBLE);
                cancleView.setVisibility(View.INVISIBLE);
                bottomCotentEdit.setText("");
                InputMethodManager hintManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                hintManager.hideSoftInputFromWindow(bottomCotentEdit.getWindowToken(), 0);
                break;
            // Sends the typed text to the page function named by command 19. JSONObject.quote
            // turns the text into a JavaScript string literal, so typing hi "x" calls cb("hi
            // \"x\""). Since onClick already runs on the UI thread, runOnUiThread executes the
            // body immediately.
            case R.id.publish_tv:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager hintManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        hintManager.hideSoftInputFromWindow(bottomCotentEdit.getWindowToken(), 0);
                        String text = bottomCotentEdit.getText().toString();
                        LogUtils.log("publictv", text + "__" + callbackName);
                        mWebView.loadUrl("javascript:" + callbackName + "(" + JSONObject.quote(text) + ")");
                        bottomEditLayout.setVisibility(View.INVISIBLE);
                        cancleView.setVisibility(View.INVISIBLE);
                        bottomCotentEdit.setText("");
                    }
                });
                break;
            case R.id.share_btn:
                if (!StringUtils2.isEmpty(callbackName) && buttonType == 1) {
                    mWebView.loadUrl("javascript:" + callbackName + "()");
                } else {
                    BLShareContentBean shareContent = new BLShareContentBean();
                    shareContent.setShareTitle("");
                    shareContent.setShareContent("校园风采");
                    shareContent.setShareContentUrl(currentUrl.replaceAll("&token=[^&#]*", ""));
                    shareContent.setShareType(1);
                    ShareDialogHelper.getInstance().showShareDialog(this, shareContent, null);
                }


                break;
            case R.id.toolbar_left_img:
                // Same rule as the back key: the page decides when backFromJs is set. Otherwise
                // the WebView goes back in its history, or the activity finishes when there is
                // none.
                if (!backFromJs) {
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

                // The rotation started here is stopped by onUrlFinished or by either
                // onReceivedError overload.
                if (NetworkUtils2.isNetworkAvailable()) {
                    if (mWebView != null) {
                        NetworkUtils2.prepareReload(this);
                        OffsetYAnimationHelper.startRotation(this, toobarRefresh);
                        mWebView.reload();
                    }
                } else {
                    AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                }
                break;

            case R.id.toolbar_right_tv:
                // buttonType 2 comes from command 9 and 3 from command 24. Any other value makes
                // the tap do nothing.
                if (buttonType == 2) {//发布宝贝
                    startActivity(new Intent(instance, PublishFleaMarketActivity.class));
                } else if (buttonType == 3) {
                    mWebView.loadUrl(infoUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards every result to UMShareAPI so share flows can complete. For the video request it
     * then tells the page the outcome: result code 1 calls stopvideo(), and any other code calls
     * load().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);

        LogUtils.log("aabbccddee", requestCode + "____" + resultCode);
        if (requestCode == videoRequestCode) {
            if (resultCode == 1) {//代表有播放完毕的
                mWebView.loadUrl("javascript:stopvideo()");
            } else {
                mWebView.loadUrl("javascript:load()");
            }
        }
    }

    /**
     * Copies the stored cookie preference into the WebView cookie store for url. It needs
     * cookieManager, which initWebView sets.
     */
    protected void syncCookies(WebView view, String url) {
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        cookieManager.setCookie(url, AppContext.getInstance().getPref("beileyouxue_cookie"));
    }


    /**
     * Stores the finished URL in currentUrl, so retry and the default share use the last loaded
     * page. Unless the intent title is fixed, a pending shopTitle is shown once; otherwise the
     * page's own title is used. shopTitle is then cleared so later pages show their own titles.
     */
    protected void onUrlFinished(WebView view, String url) {
        currentUrl = url;
        LogUtils.log("onUrlFinished title", " --------- " + view.getTitle());
        OffsetYAnimationHelper.stopRotation(toobarRefresh);
        if (!useIntentTitle) {
            if (StringUtils2.isEmpty(shopTitle)) {
                toolbarTitleTv.setText(view.getTitle());
                // Only the page-title branch restores the refresh icon and hides the right text.
                // buttonType itself is left unchanged.
                toobarRefresh.setVisibility(View.VISIBLE);
                toolbarRightTv.setVisibility(View.GONE);
            } else {
                toolbarTitleTv.setText(shopTitle);
            }
            shopTitle = "";
        }

        toolbarTitleTv.getPaint().setFakeBoldText(true);
        // hide the loading/error layout
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    /**
     * Configures the WebView once, before the first load. It sets JavaScript and DOM storage,
     * cache mode, zoom, the user agent suffix, the two clients and the blyxClient bridge.
     */
    private void initWebView() {

        cookieManager = CookieManager.getInstance();
        WebSettings settings = mWebView.getSettings();

        // enable JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Online, pages are fetched without the cache; offline, cached copies are used when
        // present. The mode is chosen once here and does not follow later connectivity changes.
        if (NetworkUtils2.isNetworkAvailable()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }


        // disable access to local files
        settings.setAllowFileAccess(false);

        // Pinch zoom is enabled, while the on-screen zoom buttons are turned off in the version
        // block below.
        settings.setBuiltInZoomControls(true);

        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);

        // don't save any form data
        settings.setSavePassword(false);


        if (Build.VERSION.SDK_INT >= 11) {
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDisplayZoomControls(false);
        }

        // Appends /blyxClient to the default user agent, so a page can detect from the user agent
        // string that it runs inside this app.
        String ua = mWebView.getSettings().getUserAgentString();
        String newUa = ua + "/blyxClient";

        mWebView.getSettings().setUserAgentString(newUa);


        // The second setWebChromeClient call replaces chromeClient, so fullscreenClient is the
        // client that receives fullscreen video events.
        mWebView.setWebViewClient(webClient);
        mWebView.setWebChromeClient(chromeClient);
        fullscreenClient = new WebViewActivity.FullscreenChromeClient();
        mWebView.setWebChromeClient(fullscreenClient);
        mWebView.getSettings().setJavaScriptEnabled(true);//让JavaScript可用
        // Exposes BLYXJavaScriptInterface to page scripts as window.blyxClient. On API 17 and
        // later only its @JavascriptInterface methods, getUserMessage and bl_cam, can be called
        // from JavaScript.
        mWebView.addJavascriptInterface(new BLYXJavaScriptInterface(), "blyxClient");//把本类的一个实例添加到js的全局对象

        // remove unused interfaces for better security
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        // These interface names are removed in case the platform WebView registered them itself.
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // From API 22 on, mixed HTTP and HTTPS content loads in compatibility mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }
        mWebView.getSettings().setBlockNetworkImage(false);
    }


    /**
     * Back-key priority is: close fullscreen video; in level-evaluation mode, let the page handle
     * it, or finish on a network error; dismiss the input bar; let the page handle it when
     * backFromJs is set; otherwise go back in history or finish. No back branch calls super, so
     * these replace the default back behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.log("aabbee", backFromJs + "____");
            if (customViewShowing) {
                fullscreenClient.onHideCustomView();
                return false;
            }
            if (isLevelEvaluation) {
                // The page's bottomBack() is only asked while the error layout is not showing a
                // network error, since a failed page cannot answer.
                if (mErrorLayout.getErrorState() != EmptyLayout.NETWORK_ERROR) {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:bottomBack()");
                    }

                } else {
                    finish();
                }
                return false;
            }
            if (cancleView.getVisibility() == View.VISIBLE) {//只把键盘隐藏,暂时留着
                bottomEditLayout.setVisibility(View.INVISIBLE);
                cancleView.setVisibility(View.INVISIBLE);
                bottomCotentEdit.setText("");
                InputMethodManager hintManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                hintManager.hideSoftInputFromWindow(bottomCotentEdit.getWindowToken(), 0);
                return true;
            }
            if (!backFromJs) {
                if (mWebView != null && mWebView.canGoBack()) {

                    mWebView.goBack();
                } else {
                    finish();
                }
            } else {
                mWebView.loadUrl("javascript:BL_BACK('false')");
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Object exposed to page scripts as blyxClient. Its bridge methods run on the WebView's
     * JavaScript thread, not the UI thread. That is why most view changes are wrapped in
     * runOnUiThread or sent through messageHandler. Its fields carry data from a command to the
     * runnable it posts.
     */
    @SuppressLint("ParcelCreator")
    class BLYXJavaScriptInterface implements Parcelable {
        /**
         * Share data from command 5, carried from the bridge thread to the UI runnable that builds
         * the dialog.
         */
        private String shareTitle;
        private String shareSubtitle;
        private String shareUrl;
        private String shareThumb;
        /**
         * Command 5 resets a missing or zero shareType to 1.
         */
        private int shareType = 1;
        private Boolean showToolbar;
        private String hintText;
        private String permissionCallback;

        /**
         * Returns a JSON string. When someone is logged in and the current page's host matches the
         * start host, ignoring case, it holds code 0 and the user's login data. Otherwise it holds
         * code 500 with a not-logged-in message. For example, a page that started on host A and
         * navigated to host B gets 500 even while logged in. A JSON failure leaves the empty
         * string as the result.
         */
        @JavascriptInterface
        public String getUserMessage() {/*查询登录用户信息*/
            LogUtils.log("getUserMessage", " ********************* 00000");
            JSONObject json = new JSONObject();
            String values = "";
            try {
                // startHost is null when the start URL has no host, and in that case the user data
                // is not returned.
                if (AppContext.getInstance().isLoggedIn() && startHost != null && startHost.equalsIgnoreCase(pageHost)) {
                    User user = AppContext.getInstance().loadUser();
                    json.put("code", 0);
                    json.put("message", "");
                    JSONObject loginInfo = new JSONObject();
                    loginInfo.put("teacher_id", user.getTeacherId());
                    loginInfo.put("access_token", user.getAccesstoken());
                    loginInfo.put("avatar", user.getAvatar());
                    loginInfo.put("huanxin_name", user.getName());
                    loginInfo.put("huanxin_password", user.getPassword());
                    loginInfo.put("phone", user.getPhone());
                    loginInfo.put("school_area", user.getSchool_area());
                    loginInfo.put("school_id", user.getSchool_id());
                    loginInfo.put("sex", user.getSex());
                    loginInfo.put("teacher_name", user.getTeacher_name());
                    loginInfo.put("teacher_class", user.getteacherClass());
                    loginInfo.put("teacher_type", user.getTeacher_type());
                    loginInfo.put("erp_secret_key", user.getErpSecretKey());
                    json.put("data", loginInfo);
                } else {
                    json.put("code", 500);
                    json.put("message", "用户未登录");

                }
                values = json.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return values;
        }

        //camtype 2 编辑 5 分享 6 返回
        // 9 自定义标题 10 查看大图 11 视频播放 12 测评 13 结束测评 14 播放测评录音 15 停止播放 16 播放音效 17 停止全部播放 18 停止测评
        // 19 自定义编辑 20 显示隐藏titlebar 21 检测录音权限 23 打开资料 24 标题栏右侧按钮
        @JavascriptInterface
        public void bl_cam(int camtype, String param) {
            LogUtils.log("tl_cam_type", " ======= " + camtype);
            LogUtils.log("bl_cam_params", " ========= " + param);
            int index;

            Intent intent = new Intent();
            JSONObject json;
            switch (camtype) {
                case 6:
                    finish();
                    break;
                // Command 2 opens the flea-market screen in edit mode for the item id in param; an
                // empty param does nothing.
                case 2:
                    if (!StringUtils2.isEmpty(param)) {
                        try {
                            json = new JSONObject(param);
                            String articleID = json.optString("id");
                            intent.putExtra("isEditFlea", true);
                            intent.putExtra("fleaId", articleID);
                            intent.setClass(hostActivity, PublishFleaMarketActivity.class);
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                // BtnStatus true makes the right text a link: buttonType becomes 3, the label
                // comes from Btntext, and infoUrl is built from the H5 base URL. False restores
                // the refresh icon. A missing key makes getBoolean or getString throw, and the
                // empty catch then drops the whole command.
                case 24:
                    try {
                        json = new JSONObject(param);
                        Boolean btnStatus = json.getBoolean("BtnStatus");
                        if (btnStatus) {
                            buttonType = 3;
                            String btnText = json.getString("Btntext");
                            infoUrl = RequestApi.getH5BaseUrl() + json.getString("infoUrl");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (btnStatus) {
                                        WebViewActivity.this.toolbarRightTv.setText(btnText);
                                        toobarRefresh.setVisibility(View.GONE);
                                        toolbarRightTv.setVisibility(View.VISIBLE);
                                        toolbarRightTv.setOnClickListener(WebViewActivity.this);
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toolbarRightTv.setVisibility(View.GONE);
                                    toobarRefresh.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    } catch (Exception e) {
                    }
                    break;
                // Opens a material. name, url and type are all required, because getString throws
                // without them. A type of video maps to 1 and anything else to 2. messageHandler
                // case 0 then opens it on the main thread.
                case 23:
                    try {
                        json = new JSONObject(param);
                        String articleTitle = json.getString("name");
                        String contentURL = json.getString("url");
                        String mediaType = json.getString("type");
                        if (StringUtils2.isEmpty(contentURL)) {
                            return;
                        }
                        String type = mediaType.equals("video") ? "1" : "2";

                        Message message = new Message();
                        Bundle data = new Bundle();
                        data.putString("title", articleTitle);
                        data.putString("url", contentURL);
                        data.putString("type", type);
                        message.setData(data);
                        message.what = 0;
                        messageHandler.sendMessage(message);


                    } catch (Exception e) {
                    }
                    break;
                // Resets title, back flag and button type before parsing. A param that fails to
                // parse therefore leaves them cleared and posts no toolbar update. optInt gives 0
                // for a missing buttontype, so the -1 default survives only a parse failure.
                case 9:
                    shopTitle = "";
                    backFromJs = false;
                    buttonType = -1;//默认是 -1

                    try {
                        json = new JSONObject(param);
                        shopTitle = json.optString("title");
                        backFromJs = json.optBoolean("back");/*是否返回了*/
                        LogUtils.log("buttontype", buttonType + "__");

                        buttonType = json.optInt("buttontype");
                        LogUtils.log("buttontype", buttonType + "__");

                        callbackName = json.optString("callback");
                        WebViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!StringUtils2.isEmpty(shopTitle)) {
                                    toolbarTitleTv.setText(shopTitle);
                                    toolbarTitleTv.getPaint().setFakeBoldText(true);
                                }

                                // Type 1 shows the share button and widens the title margins. Type
                                // 2 swaps refresh for the publish text. Anything else hides both
                                // right-hand controls but leaves refresh as it was.
                                if (buttonType == 1) {//分享按钮类型
                                    toolbarRightTv.setVisibility(View.GONE);
                                    shareBtn.setVisibility(View.VISIBLE);
                                    titleMargins.leftMargin = DensityUtil.dp2px(AppContext.appContext, 66.0F);
                                    titleMargins.rightMargin = DensityUtil.dp2px(AppContext.appContext, 66.0F);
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
                // Shares content supplied by the page. A non-empty socailType array adds its
                // entries to socialTypes and clears defaultSocialTypes. The dialog below, however,
                // receives only the share bean.
                case 5:
                    if (!StringUtils2.isEmpty(param)) {
                        try {
                            json = new JSONObject(param);
                            shareUrl = json.optString("url");
                            shareTitle = json.optString("title");
                            shareSubtitle = json.optString("subtitle");
                            shareThumb = json.optString("thumb");
                            shareType = json.optInt("shareType");
                            if (shareType == 0) {
                                shareType = 1;
                            }

                            JSONArray soArray = json.optJSONArray("socailType");
                            if (soArray != null && soArray.length() > 0) {
                                defaultSocialTypes = false;
                                for (index = 0; index < soArray.length(); index++) {
                                    socialTypes.add((Integer) soArray.get(index));
                                }
                            } else {
                                defaultSocialTypes = true;
                            }
                            WebViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing subtitle arrives from optString as the empty
                                    // string, and the dialog gets the empty string too.
                                    if (StringUtils2.isEmpty(shareSubtitle)) {
                                        shareSubtitle = "";
                                    }
                                    BLShareContentBean shareContent = new BLShareContentBean();
                                    shareContent.setShareTitle(shareTitle);
                                    shareContent.setShareContent(shareSubtitle);
                                    shareContent.setShareContentUrl(shareUrl);
                                    shareContent.setShareIconUrl(shareThumb);
                                    shareContent.setShareType(shareType);
                                    ShareDialogHelper.getInstance().showShareDialog(WebViewActivity.this, shareContent, null);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Opens the image pager over urllist, starting at index. A missing urllist throws
                // inside the try and leaves the list empty, so nothing opens. A missing index
                // becomes 0 through optInt, which shows the first image.
                case 10:
                    List<String> jsonStrings = new ArrayList<>();
                    int imgIndex = -1;

                    try {
                        json = new JSONObject(param);
                        JSONArray jsonArray = json.optJSONArray("urllist");
                        for (index = 0; index < jsonArray.length(); index++) {
                            jsonStrings.add(jsonArray.getString(index));
                        }
                        imgIndex = json.optInt("index");
                    } catch (Exception e) {
                    }

                    if (jsonStrings.size() > 0 && imgIndex >= 0) {
                        ImagePagerActivity.start(instance, jsonStrings, imgIndex, null, false, "照片");
                    }


                    break;


                // Passes param unparsed to messageHandler case 4, which reads videourl and title
                // on the main thread.
                case 11:

                    Message message = new Message();
                    message.what = 4;
                    Bundle data = new Bundle();
                    data.putString("params", param);
                    message.setData(data);
                    messageHandler.sendMessage(message);
                    break;
                // Plays a sound effect only when audioname exactly matches one of the six bundled
                // asset names; any other name is just logged. The page's audioEffectCB() is called
                // when playback completes.
                case 16:
                    Boolean isRightAudio = false;
                    String[] effectAudioNames = {"bl_audio_completion.mp3", "bl_audio_right.mp3", "bl_audio_star1.mp3",
                            "bl_audio_star2.mp3", "bl_audio_star3.mp3", "bl_audio_wrong.mp3"};
                    String audioName = "";
                    try {
                        json = new JSONObject(param);
                        audioName = json.optString("audioname");
                    } catch (Exception e) {
                    }

                    for (index = 0; index < effectAudioNames.length; index++) {
                        if (audioName.equals(effectAudioNames[index])) {
                            isRightAudio = true;
                        }
                    }
                    if (isRightAudio) {
                        SoundPlayer.getInstance().playAsset(instance, audioName);
                        SoundPlayer.getInstance().player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                WebViewActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mWebView == null) {
                                            return;
                                        }
                                        mWebView.loadUrl("javascript:audioEffectCB()");
                                    }
                                });
                            }
                        });
                    } else {
                        LogUtils.log("bl_cam_type16", isRightAudio + "__" + param);
                    }

                    break;
                case 17:
                    MediaUtils.stopAll();
                    break;
                // Starts a speech evaluation. content is the text to score, time is both the
                // setRank value and the auto-stop delay in seconds, coretype is the evaluation
                // type, and func is a page function called once the command is accepted. Empty
                // content shows a toast and returns before recording.
                case 12:
                    String content = "";
                    String effect = "";
                    String evalType = "";
                    String funcName = "";
                    try {
                        json = new JSONObject(param);
                        content = json.optString("content");
                        effect = json.optString("time");
                        evalType = json.optString("coretype");
                        funcName = json.optString("func");
                        if (StringUtils2.isEmpty(content)) {
                            AppContext.showToast("没有测评内容");
                            return;
                        }
                    } catch (Exception e) {
                    }
                    // Recordings are stored under the teacher id, with the MD5 of the content as
                    // file name, so the same text always maps to the same file name.
                    String saveDir = "upload/webclass/" + AppContext.getInstance().loadUser().getTeacherId();
                    final String finalFuncName = funcName;
                    String fileName = Crypto.md5(content);
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView == null) {
                                return;
                            }

                            mWebView.loadUrl("javascript:" + finalFuncName + "()");
                        }
                    });
                    // Refresh taps are ignored during an evaluation. The success and error
                    // callbacks, command 18 and messageHandler case 3 each restore the listener.
                    toobarRefresh.setOnClickListener(null);
                    SpeechEvaluator.getInstance(instance).release(false);
                    SpeechEvaluator.getInstance(instance).setEvalType(evalType);
                    SpeechEvaluator.getInstance(instance).setRank(effect);
                    SpeechEvaluator.getInstance(instance).start(content, saveDir, fileName);
                    SpeechEvaluator.getInstance(instance).setCallback(new EvaluationCallback() {
                        @Override
                        public void onSuccess(int volume, SpannableStringBuilder builder, String rawResult, final String resultJson) {
                            LogUtils.log("ChivoxSuccess", resultJson + "__");
                            if (mWebView == null) {
                                return;
                            }
                            chivoxResult = rawResult;
                            WebViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String rawResult = resultJson.toString();
                                    mWebView.loadUrl("javascript:dataCb(" + rawResult + ")");
                                    hideWaitDialog();
                                    toobarRefresh.setOnClickListener(WebViewActivity.instance);
                                }
                            });
                        }

                        // Calls dataCb() with no argument, because the concatenated string is
                        // empty; the page receives undefined as the error signal.
                        @Override
                        public void onError(int volume, String errorCode, String msg) {
                            LogUtils.log("ChivoxErrorCode111", errorCode + "__");
                            if (mWebView == null) {
                                return;
                            }
                            WebViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:dataCb(" + "" + ")");
                                    hideWaitDialog();
                                    toobarRefresh.setOnClickListener(WebViewActivity.instance);
                                }
                            });
                        }
                    });
                    // stop recording automatically after the given number of seconds
                    if (!StringUtils2.isEmpty(effect) && Integer.parseInt(effect) > 0) {
                        // For time 5, message 3 is posted after 5 * 1000 = 5000 ms and stops
                        // recording. Commands 13 and 18 remove it if the page stops first.
                        Message recordmessage = new Message();
                        recordmessage.what = 3;
                        messageHandler.sendMessageDelayed(recordmessage, Integer.parseInt(effect) * 1000);
                    } else {
                        return;
                    }


                    break;
                // Manual stop of an evaluation: tells the page through recordStopCB(), shows the
                // waiting dialog, stops recording and removes the pending auto-stop message.
                // Without that removal, message 3 would stop the recording a second time.
                case 13:
                    if (mWebView == null) {
                        return;
                    }
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:recordStopCB()");
                        }
                    });
                    _isVisible = true;
                    showWaitDialog("测评中...");
                    SpeechEvaluator.getInstance(instance).stopRecording();
                    messageHandler.removeMessages(3);
                    break;
                // Plays back the last evaluation recording and calls the page's audiostop() when
                // it finishes. Without a stored result it only shows a failure toast.
                case 14:
                    if (mWebView == null) {
                        return;
                    }
                    if (!StringUtils2.isEmpty(chivoxResult)) {
                        AudioPlayer2.getInstance().playWithAnimation(chivoxResult, null);
                        AudioPlayer2.getInstance().setListener(new PlayerListener() {
                            @Override
                            public void onPlayProgress(int progress) {

                            }

                            @Override
                            public void onFinished() {
                                WebViewActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.loadUrl("javascript:audiostop()");
                                    }
                                });
                            }

                            @Override
                            public void onPlayerEvent(MediaPlayer mp, int id) {

                            }
                        });
                    } else {
                        AppContext.showToast("播放失败");
                    }

                    break;
                case 15:
                    AudioPlayer2.getInstance().reset();
                    break;
                // Cancels an evaluation. It hides the waiting dialog, restores the refresh
                // listener, stops recording, drops the auto-stop message and calls release(true).
                case 18:

                    _isVisible = false;
                    hideWaitDialog();
                    toobarRefresh.setOnClickListener(WebViewActivity.instance);
                    SpeechEvaluator.getInstance(instance).stopRecording();
                    messageHandler.removeMessages(3);
                    SpeechEvaluator.getInstance(instance).release(true);
                    break;
                // Shows the bottom input bar with the page's hint text at 15dip, since the span's
                // second argument selects dip units. It stores the callback that the publish
                // button later calls, and toggles the soft keyboard.
                case 19:

                    hintText = "";
                    callbackName = "";
                    try {
                        json = new JSONObject(param);
                        hintText = json.optString("text");
                        callbackName = json.optString("callback");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bottomEditLayout.setVisibility(View.VISIBLE);
                            cancleView.setVisibility(View.VISIBLE);

                            bottomCotentEdit.setHint(hintText);
                            bottomEditLayout.setOnClickListener(null);
                            SpannableString ss = new SpannableString(hintText);
                            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
                            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            bottomCotentEdit.setHint(ss);
                            bottomEditLayout.requestFocus();//需要求焦点,不然editext不回失去焦点
                            InputMethodManager hintManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            hintManager.toggleSoftInput(0, 0);

                        }
                    });
                    break;
                // Shows or hides the toolbar. showToolbar starts true, but optBoolean returns
                // false when show is missing, so a param without show hides the toolbar. Only a
                // parse failure keeps it shown.
                case 20:
                    showToolbar = true;
                    try {
                        json = new JSONObject(param);
                        showToolbar = json.optBoolean("show");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!showToolbar) {
                                coordinatorLayout.setVisibility(View.GONE);
                            } else {
                                coordinatorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    break;
                // Reports the microphone and storage permission state to the named page function
                // as 'true' or 'false'. When the permissions are missing it requests them and
                // answers 'false' at once, without waiting for the user's choice, so the page has
                // to ask again to learn the outcome.
                case 21:
                    permissionCallback = "";
                    LogUtils.log("aaabbcc", "111");

                    try {
                        json = new JSONObject(param);
                        permissionCallback = json.optString("callback");
                        LogUtils.log("aaabbcc222", "222" + permissionCallback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.log("aaabbcc44", "44" + e.toString());

                    }
                    if (!PermissionManager.getInstance(instance).hasPermissions(PermissionManager.microphoneStoragePermissions)) {
                        PermissionManager.getInstance(instance).requestPermissions(PermissionManager.microphoneStoragePermissions);
                        WebViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.log("aaabbcc", "333" + permissionCallback);
                                mWebView.loadUrl("javascript:" + permissionCallback + "('false')");
                            }
                        });
                    } else {
                        WebViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.log("aaabbcc", "444" + permissionCallback);
                                mWebView.loadUrl("javascript:" + permissionCallback + "('true')");
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {

        }

        /**
         * Filled from command 5's socailType array; defaultSocialTypes stays true while the page
         * supplies none.
         */
        boolean defaultSocialTypes = true;
        List<Integer> socialTypes = new ArrayList<Integer>();

    }


    /**
     * Returns the superclass result, false, so a double tap is not reported as handled and the
     * WebView still receives it.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapCount % 2 == 0) {
                doubleTapCount++;
            } else {
                doubleTapCount++;
            }
            return super.onDoubleTap(e);
        }
    }

    /**
     * Undoes fullscreen window settings by clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, so
     * the status bar layout returns after fullscreen video.
     */
    private void clearFullscreenFlags() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Shows HTML5 fullscreen video in the video frame instead of the WebView.
     */
    private class FullscreenChromeClient extends WebChromeClient {

        /**
         * Hides the WebView and places the supplied view on a black background inside the video
         * frame. The callback is stored so that hiding can notify the WebView.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            customViewShowing = true;
            LogUtils.log("changed11", "333");
            customViewCallback = callback;

            mWebView.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            view.setBackgroundColor(Color.BLACK);
            video.addView(view);

        }

        /**
         * Reached from the WebView and from onKeyDown. It notifies the stored callback, forces
         * portrait orientation, clears the fullscreen flags, restores the WebView and empties the
         * video frame.
         */
        @Override
        public void onHideCustomView() {
            customViewShowing = false;
            LogUtils.log("changed11", "4444");
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            clearFullscreenFlags();
            mWebView.setVisibility(View.VISIBLE);
            video.removeAllViews();
            video.setVisibility(View.GONE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }


    /**
     * Only delegates. The new intent's extras are not read, so the page shown does not change.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * False until a real onPause, so the first onResume after onCreate skips the WebView resume
     * and the timer toggle.
     */
    private boolean paused = false;

    /**
     * After a pause, resumes the WebView and switches the notice timer back on.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (paused && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mWebView != null) {
                mWebView.onResume();
            }
        }
        // togglePause switches the timer between paused and running, so onPause and onResume calls
        // must stay paired. This guard stops the first onResume from pausing a timer that
        // initViews has just started.
        if (paused && !StringUtils2.isEmpty(officialRouterUrl)) {

            long duration = durationTimer.togglePause();
            int time = (int) duration;
            LogUtils.log("onResume===", "num==" + time);

        }
        paused = false;

    }

    /**
     * Pauses the WebView and, for official notices, pauses the timer. It then sends the value
     * togglePause returns, cast to int, with itemId through ApiService. This happens on every
     * pause, so one visit can produce several reports.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mWebView != null) {
                mWebView.onPause();
            }

        }
        if (!StringUtils2.isEmpty(officialRouterUrl)) {
            long duration = durationTimer.togglePause();
            int time = (int) duration;
            LogUtils.log("onPause===", "num==" + time);
            ApiService.markOfficialNoticeRead(itemId, String.valueOf(time), this);
        }

    }

    /**
     * Stops the timer and the spinner, then detaches and destroys the WebView. Nulling mWebView
     * lets messageHandler and the bridge callbacks detect that the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishIfFinishing(this);
        if (!StringUtils2.isEmpty(officialRouterUrl)) {

            durationTimer.stop();
            LogUtils.log("onDestroy===", "num==");
        }

        OffsetYAnimationHelper.stopRotation(toobarRefresh);
        mWebView.clearHistory();
        rootLayout.removeView(mWebView);
        mWebView.destroy();
        rootLayout = null;
        mWebView = null;
        if (instance == this) instance = null;
    }

    protected void onPageStarted(WebView view, Bitmap mFavicon) {

    }

    protected void onUrlStarted(WebView view, String url) {
    }

    /**
     * Created during activity construction with the no-argument Handler constructor, so it runs on
     * the main thread's looper. Message 0 opens a material, 3 auto-stops an evaluation and 4
     * starts the video player. Every message is ignored once onDestroy has nulled mWebView.
     */
    private Handler messageHandler = new Handler() {
        @TargetApi(21)
        @Override
        public void handleMessage(Message message) {
            if (mWebView == null) {
                return;
            }
            Bundle data;
            switch (message.what) {
                // Opens a material sent by command 23. Type 1 starts VideoPlayerActivity, and any
                // other number goes to ActivityStack.openMedia. Command 23 puts no shareImgUrl in
                // the bundle, so iconPic is empty for it.
                case 0:
                    data = message.getData();
                    final String articleTitle = data.getString("title", "");
                    final String contentURL = data.getString("url", "");
                    final String iconPic = data.getString("shareImgUrl", "");
                    final String type = data.getString("type", "");
                    LogUtils.log("title", "0000000 ------------- " + articleTitle);
                    LogUtils.log("url", "0000000 ---------- " + contentURL);
                    LogUtils.log("type", "000000 ------------ " + type);
                    if (StringUtils2.isEmpty(type)) {
                        AppContext.showToast("抱歉，该资料不存在");
                        return;
                    }
                    // Command 23 only puts 1 or 2 here, so the parse has a numeric string.
                    int contentType = Integer.parseInt(type);
                    if (StringUtils2.isEmpty(contentURL)) {
                        AppContext.showToast("抱歉，该资料不存在");
                        return;
                    }
                    LogUtils.log("type", "11111111 ------------ " + type);
                    if (contentType == 1) {//视频
                        Intent intent = new Intent();
                        intent.setClass(instance, VideoPlayerActivity.class);
                        intent.putExtra("localpath", contentURL);
                        intent.putExtra("title", articleTitle);
                        intent.putExtra("iswebclass", true);
                        intent.putExtra("issave", true);
                        instance.startActivity(intent);
                    } else {
                        ActivityStack.getInstance().openMedia(instance, null, contentType, articleTitle, contentURL, 0, 0, 0, false, false, false, "", iconPic, true, false);
                    }
                    break;
                // Auto-stop after the evaluation's time limit. It matches command 13 apart from
                // not removing message 3, which is the message being handled. It also restores the
                // refresh listener.
                case 3:
                    LogUtils.log("aabbccccc", "111");
                    WebViewActivity.this.runOnUiThread(new Runnable() {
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
                // Starts the video player for result, so onActivityResult can report completion to
                // the page. handleMessage already runs on the main thread, so runOnUiThread
                // executes the body at once, while message is still valid. An empty videourl
                // starts nothing.
                case 4:
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String topicName = "";
                            String videourl = "";
                            String params = message.getData().getString("params");
                            Intent intent = new Intent();

                            try {
                                JSONObject json = new JSONObject(params);
                                videourl = json.optString("videourl");/*视频地址*/
                                topicName = json.optString("title");
                            } catch (Exception e) {
                            }
                            LogUtils.log("titlename", topicName);
                            intent.setClass(instance, VideoPlayerActivity.class);
                            intent.putExtra("localpath", videourl);/*视频地址*/
                            intent.putExtra("title", topicName);
                            intent.putExtra("iswebclass", true);
                            if (StringUtils2.isEmpty(videourl)) {
                                return;
                            }
                            startActivityForResult(intent, videoRequestCode);
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

}
