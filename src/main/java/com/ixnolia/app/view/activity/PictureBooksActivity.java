/*
 * Shows picture-book and weekly web pages in a WebView, with a toolbar, a share button and a
 * comment bar, and keeps its own back stack of pages. A first launch and each new intent go
 * through loadIntentData, which reads the page data, pushes the previous page onto four parallel
 * lists when the page changes, and loads the URL. Back presses call it again with isBack set, so
 * it pops and restores the top entry or finishes the activity. The WebView clients drive the error
 * layout: loading while a URL loads, an error view with retry after a main-frame failure, and
 * hidden once progress passes 90 or the page finishes.
 */
package com.ixnolia.app.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garvafen.basemoudle.utils.DensityUtil;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLShareContentBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.ShareDialogHelper;
import com.ixnolia.app.util2.CallHelper;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.animation.OffsetYAnimationHelper;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.weeklycomment.activity.MainActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class PictureBooksActivity extends BaseAppCompatActivity implements OnClickListener {

  @Bind(R.id.rlayout) RelativeLayout rlayout;
  @Bind(R.id.toolbar_left_img) ImageView toolbarLeftImg;
  @Bind(R.id.toolbar_title_tv) TextView toolbarTitleTv;
  @Bind(R.id.toolbar_right_tv) TextView toolbarRightTv;
  @Bind(R.id.toolbar_refresh_img) ImageView toolbarRefreshImg;
  @Bind(R.id.error_layout) EmptyLayout mErrorLayout;
  @Bind(R.id.bottom_layout) RelativeLayout bottomLayout;
  @Bind(R.id.replay_num_tv) TextView replayNumTv;
  @Bind(R.id.btn_replay_comment) TextView btnReplayComment;
  @Bind(R.id.replay_tv) TextView replayTv;
  @Bind(R.id.share_btn) ImageView shareBtn;
  @Bind(R.id.webview) WebView mWebView;
  private GestureDetector gestureDetector;
  /**
   * Empty until the first intent is read. onReceivedError overwrites it with the failing URL, so a
   * retry reloads the page that failed.
   */
  private String currentUrl = "";
  protected static final String logTag = "PictureBooksActivity";

  private boolean isCollectionPage = false;

  public static PictureBooksActivity instance = null;

  private boolean wasPaused;

  public static final String baseUrl = "http://www.kidsreading.example/";

  private int collectionId = -1;

  public int selectedIndex = 0;

  private int materialId = 0;

  private boolean isVisible = true;

  /**
   * The collection id the current page opened with. It is broadcast next to newCollectId when a
   * collection page is left.
   */
  private int originalCollectId = -1;

  /**
   * Reset to -1 on every forward load.
   */
  private int newCollectId = -1;

  /**
   * True only while navigating back. loadIntentData then pops a stacked page instead of reading
   * the intent, which is null in that case.
   */
  private boolean isBack = false;

  // Pages opened on top of each other, restored when going back
  private List<String> titleStack = new ArrayList<>();
  /**
   * The four lists are parallel, so entry i in each belongs to the same page. They are always
   * pushed together and removed together, keeping their sizes equal.
   */
  private List<Integer> weeklySendIdStack = new ArrayList<>();
  private List<Integer> collectionIdStack = new ArrayList<>();
  private List<String> urlStack = new ArrayList<>();

  private String title;
  private int weeklyId;
  private int weeklySendId;
  private String shareContent;
  private String shareUrl, shareIconUrl;

  /**
   * Captured once in onCreate and changed in place whenever the share button is shown or hidden.
   */
  private MarginLayoutParams toolbarTitleParams;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Order matters here: views are bound before use, the title params are captured before
    // loadIntentData changes them, and the WebView clients are installed before the first URL
    // loads. The launching intent must carry a "data" bundle extra.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_weekiy_layout);
    ButterKnife.bind(this);
    StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
    instance = this;
    isBack = false;
    toolbarTitleParams = (MarginLayoutParams) toolbarTitleTv.getLayoutParams();
    initWebView();
    loadIntentData(getIntent(), false);
    applyFonts();
    StatusBarUtil.setStatusBarMode(this, true, Color.LTGRAY, true);
    ActivityStack.getInstance().push(this);
  }

  private void applyFonts() {
    TextView[] fontViews = { toolbarTitleTv, toolbarRightTv, replayNumTv, btnReplayComment, replayTv };
    for (TextView fontView : fontViews) {
      FontHelper.getInstance(this).applyFont(fontView);
    }
  }

  @TargetApi(21)
  private void loadIntentData(Intent intent, boolean isNew) {
    // Snapshot of the page shown before the fields are overwritten. It is what gets pushed if the
    // new intent opens a different page.
    String tempTitle = title;
    int tempWeeklySendId = weeklySendId;
    int tempCollectionId = collectionId;
    String tempCurrentUrl = currentUrl;
    Bundle bundle = new Bundle();
    if (!isBack) {
       // Missing keys fall back to defaults: collection -1 and weekly_send_id 0, and a send id of
       // 0 makes the page a collection page.
       bundle = intent.getBundleExtra("data");
      collectionId = bundle.getInt("collection", -1);
      currentUrl = bundle.getString("url", "");
      title = bundle.getString("title", "");
      shareContent = title;
      shareUrl = bundle.getString("shareUrl", "");
      shareIconUrl = bundle.getString("shareImgUrl", "");
      weeklySendId = bundle.getInt("weekly_send_id", 0);
      originalCollectId = collectionId;
      newCollectId = -1;
    }
    LogUtils.log("mCurrentUrl", " -------------- " + currentUrl);
    LogUtils.log("isBackBol", " -------------- " + isBack);
    LogUtils.log("weekly_send_id", " -------------- " + weeklySendId);

    // A send id of 0 marks a collection page: the comment bar is hidden, and back first walks the
    // web history before using the page stack.
    if (weeklySendId == 0) {
      LogUtils.log("mCurrentUrlList", " -------------- " + urlStack.size());
      isCollectionPage = true;
      bottomLayout.setVisibility(View.GONE);
      if (!isBack) {
        // Pushes only for a new intent whose URL is non-empty and differs from the previous one. A
        // first launch (isNew false) or the same URL again leaves the stack unchanged.
        if (!isNew || StringUtils2.isEmpty(currentUrl) || currentUrl.equals(tempCurrentUrl)) {
        } else {
          titleStack.add(tempTitle);
          weeklySendIdStack.add(tempWeeklySendId);
          collectionIdStack.add(tempCollectionId);
          urlStack.add(tempCurrentUrl);
        }
      } else {
        // Back on a collection page restores the top entry when its URL is non-empty, then
        // broadcasts the collect state. With an empty stack it broadcasts and finishes.
        if (urlStack != null && urlStack.size() > 0) {
          if (!StringUtils2.isEmpty(urlStack.get(urlStack.size() - 1))) {
            title = titleStack.get(urlStack.size() - 1);
            weeklySendId = weeklySendIdStack.get(urlStack.size() - 1);
            collectionId = collectionIdStack.get(urlStack.size() - 1);
            currentUrl = urlStack.get(urlStack.size() - 1);
            // urlStack is removed last because its size supplies the index for the three removals
            // before it.
            titleStack.remove(urlStack.size() - 1);
            weeklySendIdStack.remove(urlStack.size() - 1);
            collectionIdStack.remove(urlStack.size() - 1);
            urlStack.remove(urlStack.size() - 1);
          }
          Intent collectStateIntent = new Intent();
          collectStateIntent.putExtra("oldCollectId", originalCollectId);
          collectStateIntent.putExtra("newCollectId", newCollectId);
          collectStateIntent.putExtra("materialId", materialId);
          collectStateIntent.setAction("GARVAFEN_SHOU_CANG_STATE");
          sendBroadcast(collectStateIntent);
        } else {
          Intent collectStateIntent = new Intent();
          collectStateIntent.putExtra("oldCollectId", originalCollectId);
          collectStateIntent.putExtra("newCollectId", newCollectId);
          collectStateIntent.putExtra("materialId", materialId);
          collectStateIntent.setAction("GARVAFEN_SHOU_CANG_STATE");
          sendBroadcast(collectStateIntent);
          finish();
          return;
        }
      }
    } else {
      isCollectionPage = false;
      if (!isBack) {
        // A weekly page pushes the previous page only when the send id changes. For example,
        // showing send id 5 and receiving 7 pushes the page with send id 5, while receiving 5
        // again pushes nothing.
        if (isNew && weeklySendId != 0 && tempWeeklySendId != weeklySendId) {
          titleStack.add(tempTitle);
          weeklySendIdStack.add(tempWeeklySendId);
          collectionIdStack.add(tempCollectionId);
          urlStack.add(tempCurrentUrl);
        }
      } else {
        LogUtils.log("weeklySendIdList", " -------------- " + weeklySendIdStack.size());
        if (weeklySendIdStack != null && weeklySendIdStack.size() > 0) {
          // Example: with two stacked pages, lastIndex is 1, so that entry is restored and
          // removed, leaving one. With none left, the activity finishes without a broadcast.
          int lastIndex = weeklySendIdStack.size() - 1;
          int tempSendId = weeklySendIdStack.get(lastIndex);
          LogUtils.log("weeklySendId", " -------------- " + tempSendId);
          // A top entry with send id 0 is a collection page and is shown without the comment bar.
          isCollectionPage = tempSendId == 0;
          title = titleStack.get(lastIndex);
          LogUtils.log("title", " -------------- " + title);
          weeklySendId = weeklySendIdStack.get(lastIndex);
          collectionId = collectionIdStack.get(lastIndex);
          currentUrl = urlStack.get(lastIndex);
          titleStack.remove(lastIndex);
          weeklySendIdStack.remove(lastIndex);
          collectionIdStack.remove(lastIndex);
          urlStack.remove(lastIndex);
        } else {
          this.finish();
          return;
        }
      }
      // The comment bar is shown only when the restored or new page is a weekly page.
      bottomLayout.setVisibility(isCollectionPage ? View.GONE : View.VISIBLE);
    }
    toolbarRefreshImg.setVisibility(View.VISIBLE);
    toolbarRightTv.setVisibility(View.GONE);
    toolbarLeftImg.setVisibility(View.VISIBLE);
    toolbarTitleTv.setVisibility(View.VISIBLE);
    toolbarLeftImg.setOnClickListener(this);
    toolbarTitleTv.setText(title);
    toolbarRefreshImg.setOnClickListener(this);
    mWebView.setVisibility(View.VISIBLE);
    shareBtn.setOnClickListener(this);
    // With no share URL the button is hidden and the title gets 61 dp margins on both sides.
    // Otherwise it gets 66 dp on both sides to clear the button, and equal margins keep the title
    // centred.
    if (StringUtils2.isEmpty(shareUrl)) {
      shareBtn.setVisibility(View.GONE);
      toolbarTitleParams.leftMargin = DensityUtil.dip2px(AppContext.context, 61.0F);
      toolbarTitleParams.rightMargin = DensityUtil.dip2px(AppContext.context, 61.0F);
    } else {
      shareBtn.setVisibility(View.VISIBLE);
      toolbarTitleParams.leftMargin = DensityUtil.dip2px(AppContext.context, 66.0F);
      toolbarTitleParams.rightMargin = DensityUtil.dip2px(AppContext.context, 66.0F);
    }
    setTitleName("h5_" + title);
    // Collection pages and weekly pages both load their URL here.
    if (isCollectionPage || weeklySendId != 0) {
      // The loading layout shows before the load starts. When offline, the error layout shows at
      // once and no URL is loaded.
      mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
      if (NetworkUtils2.isNetworkAvailable()) {
        mWebView.loadUrl(currentUrl);
      } else {
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
      }
    }
    // The detector and both listeners are created again on every call, each replacing the one set
    // before.
    gestureDetector = new GestureDetector(this, new DoubleTapListener());
    mWebView.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });

    mErrorLayout.setOnLayoutClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the error layout retries currentUrl, but only on collection pages.
        if (mWebView != null && isCollectionPage) {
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

  private int doubleTapCount = 1;

  private class DoubleTapListener extends SimpleOnGestureListener {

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

  @Override
  public void onClick(View v) {
    if (v == toolbarLeftImg) {
      if (isCollectionPage) {
        if (mWebView != null && mWebView.canGoBack()) {
          mWebView.goBack();
          return;
        }
      }
      isBack = true;
      loadIntentData(null, false);
    } else if (v == toolbarRefreshImg) {
      if (mWebView != null) {
        OffsetYAnimationHelper.startRotation(this, toolbarRefreshImg);
        mWebView.reload();
      }
    } else if (v == shareBtn) {
      // The shared text is the page title, taken from the intent data.
      BLShareContentBean shareData = new BLShareContentBean();
      shareData.setShareTitle("");
      shareData.setShareContent(shareContent);
      shareData.setShareContentUrl(shareUrl);
      shareData.setShareIconUrl(shareIconUrl);
      shareData.setShareType(1);
      ShareDialogHelper.getInstance().showShareDialog(this, shareData, null);
    } else if (v == btnReplayComment) {
      Intent intent = new Intent();
      intent.putExtra("title", title);
      intent.putExtra("weekly_id", weeklyId);
      intent.putExtra("weekly_send_id", weeklySendId);
      intent.setClass(PictureBooksActivity.this, MainActivity.class);
      startActivity(intent);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwards results to the Umeng share SDK so share flows started from the share dialog can
    // complete.
    super.onActivityResult(requestCode, resultCode, data);
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Created in initWebView; it is null before that runs.
   */
  private CookieManager cookieManager;
  /** Set by a main-frame load error and consumed by the onPageFinished of that load. */
  private boolean pageLoadFailed;

  /**
   * Shows the loading layout and copies the cookie string stored in preferences onto the given
   * URL. initWebView must run first.
   */
  @SuppressWarnings("deprecation")
  protected void syncCookies(WebView view, String url) {
    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
    cookieManager.setCookie(url, AppContext.getInstance().getPref("beileyouxue_cookie"));
  }

  /**
   * Empty hook called by PageChromeClient with each received page title.
   */
  protected void onTitleReceived(WebView view, String title) {

  }

  /**
   * Empty hook called by PageChromeClient with each received page icon.
   */
  protected void onIconReceived(WebView view, Bitmap icon) {

  }

  protected void onPageFinish(WebView view, String addr) {
    // Stops the refresh spin whether the load succeeded or failed.
    OffsetYAnimationHelper.stopRotation(toolbarRefreshImg);
    // A failed load keeps the error layout, so its retry stays shown.
    if (pageLoadFailed) {
      pageLoadFailed = false;
    } else {
      mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }
  }

  @SuppressWarnings("deprecation")
  @SuppressLint("SetJavaScriptEnabled")
  private void initWebView() {
    cookieManager = CookieManager.getInstance();
    WebSettings webSettings = mWebView.getSettings();
    // 启用javascript
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    if (NetworkUtils2.isNetworkAvailable()) {
      mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    } else {
      mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
    webSettings.setAllowFileAccess(false);
    // 设置是否支持缩放
    webSettings.setBuiltInZoomControls(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    if (currentapiVersion >= 11) {
      webSettings.setPluginState(PluginState.ON);
      webSettings.setDisplayZoomControls(false);
    }

    PageChromeClient chromeClient = new PageChromeClient();
    mWebView.setWebViewClient(new PageWebViewClient());
    mWebView.setWebChromeClient(chromeClient);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (isCollectionPage) {
        if (mWebView != null && mWebView.canGoBack()) {
          mWebView.goBack();
          return false;
        }
      }
      isBack = true;
      loadIntentData(null, false);
      return false;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Relays the title and icon to the activity's hooks, and hides the error layout near the end of
   * a load.
   */
  private class PageChromeClient extends WebChromeClient {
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
      // Progress above 90 already hides the error layout, before onPageFinished arrives, unless
      // the load failed.
      if (newProgress > 90 && !pageLoadFailed) {
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
      }
    }

  }

  /**
   * Handles link taps and errors, and tells the activity when pages finish.
   */
  private class PageWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // A tel: link rings the app hotline through CallHelper instead of the number in the link,
      // and is consumed. An empty URL is also consumed, so nothing loads.
      if (!StringUtils2.isEmpty(url)) {
        if (url.startsWith("tel:")) {
          CallHelper callHelper = new CallHelper(PictureBooksActivity.this);
          callHelper.callHotline();
          return true;
        }
        // Any other URL shows the loading layout and returns super's result, so the WebView loads
        // it itself.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        return super.shouldOverrideUrlLoading(view, url);
      }
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String addr) {
      super.onPageFinished(view, addr);
      onPageFinish(view, addr);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      OffsetYAnimationHelper.stopRotation(toolbarRefreshImg);
      currentUrl = failingUrl;
      pageLoadFailed = true;
      mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
        WebResourceError error) {
      super.onReceivedError(view, request, error);
      OffsetYAnimationHelper.stopRotation(toolbarRefreshImg);
    }

  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    isBack = false;
    loadIntentData(intent, true);
  }

  @Override
  public void onResume() {
    super.onResume();
    if ((wasPaused) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (this.mWebView != null)) {
      this.mWebView.onResume();
    }
    wasPaused = false;
  }

  @Override
  public void onPause() {
    super.onPause();
    wasPaused = true;
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (this.mWebView != null)) {
      this.mWebView.onPause();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (this.mWebView != null)) {
      this.mWebView.onPause();
    }
    OffsetYAnimationHelper.stopRotation(toolbarRefreshImg);
    ActivityStack.getInstance().finishIfFinishing(this);
    this.mWebView.clearHistory();
    rlayout.removeView(this.mWebView);
    this.mWebView.destroy();
    rlayout = null;
    this.mWebView = null;
  }

  /**
   * Shows a dialog that cannot be dismissed by tapping outside, with a success or failure icon. It
   * is closed 2000 ms later by messageHandler through a message that carries the dialog.
   */
  private void showResultDialog(String message, boolean success) {
    CommonDialog.widthMode = 0;
    CommonDialog outsideLockedDialog = DialogFactory
        .createOutsideLockedDialog(this);
    outsideLockedDialog.setTitle(null);
    outsideLockedDialog.setMessage(message, true, false, "#303030");
    if (success) {
      outsideLockedDialog
          .setIconResource(R.drawable.dialog_sucess_icon);
    } else {
      outsideLockedDialog
          .setIconResource(R.drawable.dialog_fail_icon);
    }
    outsideLockedDialog.setCanceledOnTouchOutside(false);
    outsideLockedDialog.setCloseClickListener((DialogInterface.OnClickListener) null);
    outsideLockedDialog.show();
    Message msg = new Message();
    msg.obj = outsideLockedDialog;
    messageHandler.sendMessageDelayed(msg, 2000);

  }

  /**
   * Each message's obj must be a CommonDialog; it is cast and dismissed.
   */
  Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      CommonDialog dialog = (CommonDialog) msg.obj;
      dialog.dismiss();
    }
  };

}
