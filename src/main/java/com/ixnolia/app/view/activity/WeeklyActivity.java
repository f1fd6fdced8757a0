/*
 * Shows a class's weekly letter in a WebView and lets the user publish it or open its receipt
 * statistics. On create, initViews reads ids and counts from the "data" bundle extra, sets up the
 * toolbar and WebView, and calls loadWeeklyIfOnline. That asks the server for the weekly detail,
 * and the response sets the fields and loads weekly_web_url into the WebView. The error layout
 * tracks loading state: PageClient and ChromeClient hide it or show an error, and they share
 * pageLoadFailed so that a failed load keeps its retry view. weeklySendId decides whether the
 * right toolbar text publishes the letter or opens statistics.
 */
package com.ixnolia.app.view.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.CallHelper;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/blxk/weekly")
public class WeeklyActivity extends BaseAppCompatActivity implements View.OnClickListener{
	
	protected static final String TAG = "WeeklyActivity";
	
	/**
	 * Fallback page address, used when the bundle has no weekly_web_url.
	 */
	public static final String DEFAULT_URL = "http://www.weekly-host.example/";
	
	private String webUrl = DEFAULT_URL;
	
	/**
	 * Static reference to the live activity, set in onCreate and cleared in onDestroy. Both
	 * response handlers pass it to ApiService.handleErrorCode.
	 */
	public static WeeklyActivity instance = null;
	
	private GestureDetector gestureDetector;
	
	@Bind(R.id.rlayout) RelativeLayout rlayout;
	@Bind(R.id.toolbar_left_img) ImageView toolbarLeftImg;
	@Bind(R.id.toolbar_title_tv) TextView toolbarTitleTv;
	@Bind(R.id.toolbar_right_img) ImageView toolbarRightImg;
	@Bind(R.id.toolbar_right_tv) TextView toolbarRightTv;
	
	@Bind(R.id.bottom_layout) RelativeLayout bottomLayout;
	@Bind(R.id.error_layout) EmptyLayout mErrorLayout;
	@Bind(R.id.webview) WebView mWebView;
	
	private int weeklyId;
	private int classId;
	/**
	 * Zero means the weekly is not yet published. Any other value is the send record that the
	 * statistics screen receives.
	 */
	private int weeklySendId;
	
	/**
	 * Once published, these two counts show on the toolbar as reads over students. For example, 12
	 * and 30 display as "12/30".
	 */
	private int readsCount;
	private int studentsCount;
	
	/**
	 * Incremented on every double tap in the WebView.
	 */
	private int doubleTapCount = 1;
	
	private CookieManager cookieManager;
	/** Set by a main-frame load error and consumed by the onPageFinished of that load. */
	private boolean pageLoadFailed;

	private String weeklyTitle;

	/**
	 * Set by every onPause and cleared by onResume after it refetches. The first resume after
	 * creation therefore does not fetch a second time.
	 */
	private boolean needReload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weekiy_layout);
		
		StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).apply();
		
		// Must run before initViews and applyToolbarFonts, which dereference the bound fields.
		ButterKnife.bind(this);
		
		instance = this;
		
		initViews();
		
		applyToolbarFonts();
		
		StatusBarUtil.setStatusBarMode(this, true, android.graphics.Color.LTGRAY,true);
		// Registers with the shared stack; onDestroy passes the same activity to
		// finishIfFinishing.
		ActivityStack.getInstance().push(this);
	}
	
	private void applyToolbarFonts() {
		TextView[] views = {toolbarTitleTv, toolbarRightTv};
		for (int i = 0; i < views.length; i++) {
			FontHelper.getInstance(this).applyTypeface(views[i]);
		}
	}

	@TargetApi(21)
	private void initViews() {
		// The caller must supply a "data" bundle extra, since the getInt calls below run on it
		// directly. Missing keys fall back to 0 or the empty string.
		Bundle bundle = getIntent().getBundleExtra("data");
		
		weeklyId = bundle.getInt("weekly_id", 0);
		classId = bundle.getInt("class_id", 0);
		weeklySendId = bundle.getInt("weekly_send_id", 0);
		readsCount = bundle.getInt("readsCount", 0);
		studentsCount = bundle.getInt("studentsCount", 0);
		weeklyTitle = bundle.getString("weekly_title", "");
		// The value read here is replaced by weekly_web_url from the detail response before any
		// page is loaded.
		webUrl = bundle.getString("weekly_web_url", DEFAULT_URL);
		
		bottomLayout.setVisibility(View.GONE);
		toolbarRightImg.setVisibility(View.GONE);
		toolbarRightTv.setVisibility(View.VISIBLE);
		toolbarRightTv.setOnClickListener(this);
		// Chooses the toolbar label from the publish state. Unpublished shows the publish text;
		// published shows the counts, e.g. "12/30".
		if (weeklySendId == 0) {// 如果weeklySendId还没有，则是未发布状态
			toolbarRightTv.setText("发布");
		} else {
			toolbarRightTv.setText(readsCount + "/" + studentsCount);
		}
		
		toolbarTitleTv.setTextColor(getResources().getColor(R.color.tab_title_color));
		toolbarLeftImg.setVisibility(View.VISIBLE);
		toolbarTitleTv.setVisibility(View.VISIBLE);
		toolbarLeftImg.setOnClickListener(this);
		toolbarTitleTv.setText(weeklyTitle);
		
		mWebView.setVisibility(View.VISIBLE);
		initWebView();
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		gestureDetector = new GestureDetector(this, new DoubleTapListener());
		// When the gesture detector reports an event as handled, returning true keeps it from the
		// WebView's own touch handling. Otherwise the WebView receives the touch as usual.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After onDestroy has cleared mWebView, a retry tap does nothing.
				if ( mWebView == null ) return;
				loadWeeklyIfOnline();
			}
		});
		
		loadWeeklyIfOnline();
	}
	
	/**
	 * Always shows the loading state first. When offline it switches straight to the network error
	 * without a request; when online the callbacks of fetchWeeklyDetail replace the loading state.
	 */
	private void loadWeeklyIfOnline() {
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		if(NetworkUtils2.isNetworkConnected()) {
			LogUtils.log("aabbcccc", "111111");
			fetchWeeklyDetail();
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}
	
	/**
	 * Hides the text button and shows the statistics icon and the bottom layout in its place,
	 * routing icon clicks to onClick.
	 */
	private void showStatisticsButton() {
		bottomLayout.setVisibility(View.VISIBLE);
		toolbarRightImg.setVisibility(View.VISIBLE);
		toolbarRightImg.setOnClickListener(this);
		toolbarRightImg.setImageResource(R.drawable.weekly_statistics_icon);
		toolbarRightTv.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.toolbar_left_img:
            // Steps back through WebView history first and finishes only when none is left, as the
            // hardware back key does in onKeyDown.
            if (mWebView != null && mWebView.canGoBack())
                mWebView.goBack();
            else
            	finish();
            break;
		case R.id.toolbar_right_tv:
			// 未发布则确认发布，已发布则打开回执统计
			if (weeklySendId == 0) {
				showSendConfirmDialog();
			} else {
				Intent intent = new Intent();
				intent.putExtra("title", weeklyTitle);
				intent.putExtra("weekly_send_id", weeklySendId);
				intent.setClass(WeeklyActivity.this, BLWeeklyStatisticActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	private void showSendConfirmDialog() {
		// widthMode is a static field of CommonDialog, so it is set before each dialog is created.
		CommonDialog.widthMode = 0;
		CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
		dialog.setMessageResource(R.string.send_weekly_dialog_text);
		dialog.setCanceledOnTouchOutside(true);
		// The confirm button starts the publish request and then dismisses the dialog.
		dialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendWeekly();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.cancel_text, null);
		dialog.show();
	}
	
	/**
	 * Shows a message in a fixed dark color with a success or failure icon. The dialog cannot be
	 * dismissed by touching outside it.
	 */
	private void showResultDialog(String message, boolean isSucess) {
		CommonDialog.widthMode = 0;
		CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
		dialog.setTitle(null);
		dialog.setMessage(message, true, true, "#303030");
		
		if (isSucess)
			dialog.setIconResource(R.drawable.dialog_sucess_icon);
		else
			dialog.setIconResource(R.drawable.dialog_fail_icon);
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCloseClickListener((DialogInterface.OnClickListener)null);
		dialog.show();
	}
	
	private void sendWeekly() {
		_isVisible = true;
		showWaitDialog("正在发布中，请稍后~");
		
		// The ids are sent as decimal strings, e.g. weeklyId 7 becomes "7". Both callbacks hide
		// the wait dialog before anything else.
		ApiService.sendWeekly("" + weeklyId, "" + classId, new ResponseCallback2() {
			
			@SuppressWarnings("rawtypes")
			@Override
			public void onResponse(Object response){
				handleSendResponse((String)response);
			}
			
			@SuppressWarnings("rawtypes")
			@Override
			public void onError(Call call, Exception error) {
				LogUtils.log("发布周报onError=========", error.getMessage());
				hideWaitDialog();
				
				AppContext.showToast("家长信发布失败，请稍后重试！");
			}
			
			// Gson maps the body to Result only to check the code. On code 0 the body is parsed
			// again as a JSONObject to read data. optInt yields 0 for an absent key, so a response
			// without weekly_send_id keeps the publish label. The success toast appears even when
			// data is missing or unparsable.
			public void handleSendResponse(String response) {
				LogUtils.log("发布周报onResponse====", response);
				hideWaitDialog();
				try{
					Gson gson = new Gson();
					Result result = gson.fromJson(response, Result.class);
					
					// code为0，消息正常
					if (result != null && result.getCode() == 0) {
						try {
							JSONObject json = new JSONObject(response);
							JSONObject data = json.optJSONObject("data");
							if(data != null){
								if(data != null){
									weeklySendId = data.optInt("weekly_send_id");
									readsCount = data.optInt("reads_count");
									studentsCount = data.optInt("students_count");
									
									JSONObject weekly = data.optJSONObject("weekly");
									if (weekly != null) {
										weeklyId = weekly.optInt("weekly_id");
										weeklyTitle = weekly.optString("title");
										webUrl = weekly.optString("weekly_web_url");
									}
									if (weeklySendId == 0) {// 如果weeklySendId还没有，则是未发布状态
										toolbarRightTv.setText("发布");
									} else {
										toolbarRightTv.setText(readsCount + "/" + studentsCount);// 显示已回执状态
									}
								}
							}
						} catch (JSONException e) {
							Log.e("解析 json", "解析返回的json失败", e);
						}
						AppContext.showToast("发布成功！");
						
					} else {
						
						// 显示错误消息
						if(!(result != null && ApiService.handleErrorCode(instance, result.getCode(), result.getMessage(), response)) ) {
							AppContext.showToast(result != null ? result.getMessage() : "家长信发布失败，请稍后重试！");
						}
					}
				}catch(JsonSyntaxException syntax){
					LogUtils.log("JsonSyntaxException====", syntax.getMessage());
					AppContext.showToast("家长信发布失败，请稍后重试！");
				}
				
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onTitleReceived(WebView view, String title) { }
	
	protected void onIconReceived(WebView view, Bitmap icon) { }
	
	/**
	 * Shows the loading state and sets the cookie stored in app preferences on the page's URL.
	 */
	protected void onPageLoadStarted(WebView view, String url) {
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		cookieManager.setCookie(url, AppContext.getInstance().getPref("beileyouxue_cookie"));
	}
	
	protected void onPageLoadFinished(WebView view, String url) {
		// A failed load keeps the error layout, so its retry stays shown.
		if (pageLoadFailed) {
			pageLoadFailed = false;
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initWebView() {
		// The cookie manager is kept for onPageLoadStarted.
		cookieManager = CookieManager.getInstance();
		
		WebSettings webSettings = mWebView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSavePassword(false);
		
		// The cache mode is fixed once, at setup. Online, LOAD_NO_CACHE always fetches fresh
		// pages; offline, LOAD_CACHE_ELSE_NETWORK serves cached copies even if they are stale.
		if (NetworkUtils2.isNetworkConnected()) {//根据有无网络设置缓存模式
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		// From API 11 on, the on-screen zoom buttons are hidden while the built-in pinch zoom
		// stays enabled.
		if (Build.VERSION.SDK_INT >= 11) {
			webSettings.setPluginState(WebSettings.PluginState.ON);
	        webSettings.setDisplayZoomControls(false);
        }
        
        ChromeClient cc = new ChromeClient();
        mWebView.setWebViewClient(new PageClient());
        mWebView.setWebChromeClient(cc);
        // Removes JavaScript bridges that some platform WebView versions add by themselves.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
	}
	
	private class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView not to load the URL, so empty links are dropped.
			if (StringUtils2.isEmpty(url)) {
				return true;
			}
			// Any tel: link calls the hotline through CallHelper, whatever number the link holds.
			if (url.startsWith("tel:")) {
				new CallHelper(WeeklyActivity.this).callHotline();
				return true;
			}
			
			// Other links show the loading state and load inside this WebView through the default
			// handling.
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			onPageLoadFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Stores the failing URL in webUrl and sets the flag, so onPageFinished and
			// onProgressChanged leave the error layout visible.
			webUrl = failingUrl;
			pageLoadFailed = true;
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}
	
	private class ChromeClient extends WebChromeClient {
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
		public void onProgressChanged(WebView view, int newProgress)  {
			super.onProgressChanged(view, newProgress);
			// Hides the loading layout before the page finishes, unless the load failed. For
			// example, progress 95 with no error hides it; after an error, 95 leaves the retry
			// view shown.
			if (newProgress > 90 && !pageLoadFailed) {
				// 通过网页加载进度来判断页面是否已显示完成
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled entirely here, and super.onKeyDown is not called for it.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if(mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			}
			else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        if(mWebView != null) {
        	mWebView.onResume();
        }
		// Refetches the detail only when a pause came before this resume, so read counts shown on
		// return reflect the server.
		if(needReload) {
			loadWeeklyIfOnline();
		}
		needReload = false;
    }

    @Override
    public void onPause() {
    	super.onPause();
    	if (Build.VERSION.SDK_INT >= 11) {
    		if(mWebView != null) {
    			mWebView.onPause();
    		}
    	}
		needReload = true;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
	@Override
    protected void onDestroy() {
    	// Teardown order: pause the WebView, release it from the activity stack, clear history,
    	// detach it from its parent, destroy it, and then null the fields. Late callbacks check
    	// mWebView for null before using it.
    	super.onDestroy();
    	if (Build.VERSION.SDK_INT >= 11) {
    		if(mWebView != null) {
    			mWebView.onPause();
    		}
    	}
    	ActivityStack.getInstance().finishIfFinishing(this);

    	mWebView.clearHistory();
    	rlayout.removeView(mWebView);
    	mWebView.destroy();
    	rlayout = null;
    	mWebView = null;
    	instance = null;
    }

 	/**
 	 * Requests the weekly detail for weeklyId and classId. A transport error shows the network
 	 * error view with its retry, and a response goes to handleDetailResponse.
 	 */
 	private void fetchWeeklyDetail() {
 		LogUtils.log("weekly_send_id", " *********** " + weeklySendId);
 		LogUtils.log("aabbcccc", "weekly_send_id");
 		ApiService.loadWeekly(""+weeklyId, "" + classId, new ResponseCallback2() {
 			
 			@SuppressWarnings("rawtypes")
 			@Override
 			public void onResponse(Object response){
 				handleDetailResponse((String)response);
 			}
 			
 			@SuppressWarnings("rawtypes")
 			@Override
 			public void onError(Call call, Exception error) {
 				LogUtils.log("发布周报onError=========", error.getMessage());
 				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
 			}
 			
 			// Returns early if the activity was destroyed while the request was in flight. On code
 			// 0 it reads the counts, title and page URL from data, then loads the page and updates
 			// the toolbar label.
 			public void handleDetailResponse(String response) {
 				if (mWebView == null) return;
 				LogUtils.log("发布周报onResponse====", response);
 				LogUtils.log("aabbcccc", "response" + response);
 				try{
 					Gson gson = new Gson();
 					Result result = gson.fromJson(response, Result.class);
 					
 					// code为0，消息正常
 					if (result != null && result.getCode() == 0) {
 						try {
 							JSONObject json = new JSONObject(response);
 							JSONObject data = json.optJSONObject("data");
 							if(data != null){
 								if(data != null){
 									weeklySendId = data.optInt("weekly_send_id");
 									readsCount = data.optInt("reads_count");
 									studentsCount = data.optInt("students_count");
 									
 									JSONObject weekly = data.optJSONObject("weekly");
 									// Without the weekly object there is no page URL to load, so
 									// the error view is shown.
 									if (weekly == null) {
 										mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
 										return;
 									}
 									weeklyId = weekly.optInt("weekly_id");
 									weeklyTitle = weekly.optString("title");
 									toolbarTitleTv.setText(weeklyTitle);
 									webUrl = weekly.optString("weekly_web_url");
 									
 									if(NetworkUtils2.isNetworkConnected()){
 										mWebView.loadUrl(webUrl);
 									}else{
 										mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
 									}
 									// Same label rule as initViews, now using the counts from the
 									// server.
 									if (weeklySendId == 0) {// 如果weeklySendId还没有，则是未发布状态
 										toolbarRightTv.setText("发布");
 									} else {
 										toolbarRightTv.setText(readsCount + "/" + studentsCount);// 显示已回执状态
 									}
 									
 									mWebView.loadUrl(webUrl);
 									
 									
 								}else{
 									mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
 								}
 								
 							}else{
 								mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
 							}
 						} catch (JSONException e) {
 							Log.e("解析Banner json", "解析返回的json失败", e);
 							mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
 						}
 						
 					} else {
 						// 显示错误消息
 						if(!(result != null && ApiService.handleErrorCode(instance, result.getCode(), result.getMessage(), response)) ) {
 							LogUtils.log("result.getMessage()", " *****　" + (result != null ? result.getMessage() : ""));
 							mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
 						}
 					}
 				}catch(JsonSyntaxException syntax){
 					LogUtils.log("JsonSyntaxException====", syntax.getMessage());
 					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
 				}
 				
 				
 			}
 		});
 	}
 	
 	/**
 	 * Counts double taps. Returning the superclass result leaves the event's handling to the
 	 * default listener behavior.
 	 */
 	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (doubleTapCount % 2 == 0) {
			}
			doubleTapCount++;
			return super.onDoubleTap(e);
		}
	}
}
