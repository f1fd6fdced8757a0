/*
 * Decides where the app goes at launch and starts background work first. onCreate finishes an
 * instance that was only brought to the front. Otherwise it defers startNextPage through a post on
 * the decor view and then on the field handler. startNextPage asks for storage and location
 * permissions, records the screen size and starts a one-shot AMap location fix that fills the city
 * field. After 3 s it routes to the guide, main or login screen, passing along the city found so
 * far. When a user is logged in, it also starts upload services for any stored homework or tweet
 * video data, and onDestroy stops the location client.
 */
package com.ixnolia.app.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garvafen.basemoudle.PermissionManager;
import com.garvafen.basemoudle.util.ArrayUtils;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.RecallFailRealmBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.HomeActionHolder;
import com.ixnolia.app.common.RealmHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.service.UploadHomeWorkService;
import com.ixnolia.app.service.UploadTweetService;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.ServiceUtils;
import com.ixnolia.app.util2.StringUtils2;
import okhttp3.Call;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends AppCompatActivity {

	/**
	 * Written by the location callback and copied into AppContext.lastPath by the 3 s timer; it
	 * stays "" if no successful fix arrives before then.
	 */
	private String city = "";

	private Handler handler = new Handler();
	/**
	 * Runs startNextPage on the main thread once onCreate has posted it; the field handler is used
	 * for nothing else.
	 */
	private Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
			startNextPage();
		}
	};

	/**
	 * Holds the whole startup sequence, including setContentView, so none of it runs for an
	 * instance that onCreate finished early.
	 */
	private void startNextPage() {
		//统计集成
		MobclickAgent.openActivityDurationTrack(false);

		Activity mainActivity = ActivityStack.findActivity(MainActivity.class);
		// The intent extras are copied into AppContext only when no live MainActivity exists.
		// Missing extras give false or null. After finish() the method returns, so the layout,
		// permission request, location start and 3 s timer below do not run.
		if(mainActivity == null || mainActivity.isFinishing()){
			AppContext.getInstance().audioEnabled = getIntent().getBooleanExtra("isOpenWebView", false);
			AppContext.getInstance().videoMode = getIntent().getBooleanExtra("isSupportJS", false);
			AppContext.getInstance().sourceDir = getIntent().getStringExtra("Url");
			AppContext.getInstance().targetDir = getIntent().getStringExtra("Title");
		}else {
			finish();
			return;
		}
		setContentView(R.layout.launch_layout);

		// A single request covers both groups when either is missing: storage permissions first,
		// then each location permission appended, even if one group is already granted.
		if (!PermissionManager.getInstance(this).hasPermissions(PermissionManager.storagePermissions)
				|| !PermissionManager.getInstance(this).hasPermissions(PermissionManager.locationPermissions)) {
			String[] permissions = PermissionManager.storagePermissions;
			for (String permission : PermissionManager.locationPermissions) {
				permissions = ArrayUtils.append(permissions, permission);
			}
			PermissionManager.getInstance(this).requestPermissions(permissions);
		}
		// Fills the static AppContext.screenWidth/screenHeight that later screens read, for
		// example the footer height in LeaningInfortionActivity.
		initScreenSize();
		this.initLocation();
		// Fires once, 3000 ms after scheduling. On a first start with package version string
		// exactly "4.0.0" it opens the guide page; otherwise it opens MainActivity (handStart 0)
		// if logged in, else LoginActivity (isStartApp true). Every branch finishes this activity.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					AppContext.getInstance().lastPath = city;
					Intent intent = new Intent();
					if (AppContext.isFirstStart() && NetworkUtils2.getPackageVersion().equals("4.0.0")) {
						intent.setClass(LaunchActivity.this, GuidancePageAcivity.class);
						startActivity(intent);
						finish();
					} else {
						if (AppContext.getInstance().isLoggedIn()) {
							intent.setClass(LaunchActivity.this, MainActivity.class);
							intent.putExtra("handStart", 0);
							startActivity(intent);
						} else {
							intent.setClass(LaunchActivity.this, LoginActivity.class);
							intent.putExtra("isStartApp", true);
							startActivity(intent);
						}
						finish();
					}
				}
			}
		}.sendEmptyMessageDelayed(0, 3000);

		//清空缓存
		AppContext.getInstance().cleanTempFiles();
		HomeActionHolder.getInstance().setAction(2);

		//开启服务上传
		try {
			// Each stored string is parsed into a list, and an empty string gives an empty list,
			// so no service starts. A service starts only for a non-empty list when no service
			// with that class name is running. Any exception is printed and swallowed; the 3 s
			// routing timer is already scheduled and still fires.
			if (AppContext.getInstance().isLoggedIn()) {
				final String homeworkData = AppContext.getInstance().getHomeworkVideo();
				List homeWorkList = null;
				if (!StringUtils2.isEmpty(homeworkData)) {
					homeWorkList = StringUtils2.parseList(homeworkData);
				} else {
					homeWorkList = new ArrayList<>();
				}
				//如果有可以上传的  启动服务
				if (homeWorkList != null && homeWorkList.size() > 0 && !ServiceUtils.isServiceRunning(LaunchActivity.this, "com.ixnolia.app.service.UploadHomeWorkService")) {
					LogUtils.log("service","LaunchActivity ooooooooooooooooo 启动service");
					startService(new Intent(LaunchActivity.this, UploadHomeWorkService.class));
				}

				//最新动态
				final String tweetData = AppContext.getInstance().getTweetVideo();
				List tweetList = null;
				if (!StringUtils2.isEmpty(tweetData)) {
					tweetList = StringUtils2.parseList(tweetData);
				} else {
					tweetList = new ArrayList<>();
				}
				//如果有可以上传的  启动服务
				if (tweetList != null && tweetList.size() > 0 && !ServiceUtils.isServiceRunning(LaunchActivity.this, "com.ixnolia.app.service.UploadTweetService")) {
					LogUtils.log("service","LaunchActivity ooooooooooooooooo 启动动态service");
					startService(new Intent(LaunchActivity.this, UploadTweetService.class));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs startNextPage only after this onCreate has returned, through the two posts below.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//已被带到前台时直接结束
		boolean reboot = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
		if (reboot) {
			LaunchActivity.this.finish();
			return;
		}
		// The decor-view post waits for the window's view queue, and handler.post adds one more
		// main-looper hop before jumpRunnable runs.
		this.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				handler.post(jumpRunnable);
			}
		});
	}


	/**
	 * Widths of 320 px or less are scaled by density and rounded up. For example, 320×480 at
	 * density 1.5 becomes 480×720; larger widths are stored unchanged.
	 */
	private void initScreenSize() {
		// 得到屏幕宽高
		DisplayMetrics localdm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localdm);
		float density = localdm.density;
		AppContext.screenWidth = localdm.widthPixels;
		AppContext.screenHeight = localdm.heightPixels;
		if (AppContext.screenWidth <= 320) {
			AppContext.screenWidth = (int) (Math.ceil(AppContext.screenWidth * density));
			AppContext.screenHeight = (int) (Math.ceil(AppContext.screenHeight * density));
		}
		LogUtils.log("screenWidth", " ============ " + AppContext.screenWidth);
		LogUtils.log("screenHeight", " ============ " + AppContext.screenHeight);
	}

	/**
	 * Requests one battery-saving fix. The listener updates city and pendingPath ("province city
	 * district") only when the location is non-null, the network is up and the error code is 0.
	 */
	private void initLocation() {
		//设置高德地图 SDK 的 key
		AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
		locationListener = new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation aLocation) {
				if (aLocation != null && NetworkUtils2.isNetworkAvailable()) {
					if (aLocation.getErrorCode() == 0) {
						LogUtils.debug("aMaoMsgs" + aLocation.getProvince() + aLocation.getLongitude());
						city = aLocation.getCity();
						AppContext.getInstance().pendingPath = aLocation.getProvince() + " " + aLocation.getCity() + " " + aLocation.getDistrict();
					} else {
						// A non-zero error code only logs; city keeps its previous value.
						LogUtils.log("====AmapError", "location Error, ErrCode:"
								+ aLocation.getErrorCode() + ", errInfo:"
								+ aLocation.getErrorInfo());
					}
				}
			}
		};
		//初始化定位
		locationClient = new AMapLocationClient(getApplicationContext());
		//设置定位回调监听
		locationClient.setLocationListener(locationListener);
		//初始化AMapLocationClientOption对象
		locationOption = new AMapLocationClientOption();
		//设置定位模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		//设置只定位一次
		locationOption.setOnceLocation(true);
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位

		locationClient.startLocation();

	}

	/**
	 * Stays null when startNextPage returned early, which is why onDestroy checks it.
	 */
	public AMapLocationClient locationClient = null;
	//声明定位回调监听器
	public AMapLocationListener locationListener = null;
	//声明AMapLocationClientOption对象
	public AMapLocationClientOption locationOption = null;

	//禁用返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown, so the splash screen ignores it; every other key
		// goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops and releases the one-shot client before nulling it, so a fix that arrives late
		// cannot reach this destroyed activity.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		super.onDestroy();
	}

	/**
	 * Joins the ids of every stored RecallFailRealmBean into one comma-separated string (ids a, b,
	 * c give "a,b,c") and sends it. All such rows are deleted only when the reply has code 0 and
	 * data true.
	 */
	private void recallFailedMessages() {
		final Realm realm = Realm.getDefaultInstance();
		RealmResults<RecallFailRealmBean> querys = RealmHelper.forRealm(realm).queryAll(RecallFailRealmBean.class);
		LogUtils.debug(querys.toString() + "size=====" + querys.size());
		String msgIds = "";
		// 遍历所有撤回失败的消息 id
		for (RecallFailRealmBean query : querys) {
			// The first id goes in without a leading comma; each later id is prefixed with ",".
			if (StringUtils2.isEmpty(msgIds)) {
				msgIds = query.getFailMsgID();
			} else {
				msgIds += "," + query.getFailMsgID();
			}
		}
		//发送撤回失败的消息ID

		ApiService.destroyChatMessage(this, msgIds, new ResponseCallback2() {

			@Override
			public void onResponse(Object o) {
				handleRecallResponse((String) o);
			}

			@Override
			public void onError(Call call, Exception e) {
				LogUtils.log("recallonerror", e.toString());
			}

			public void handleRecallResponse(String o) {
				LogUtils.log("recallonresponse", o);
				JSONObject json;
				try {
					json = new JSONObject(o);
					// optInt returns 0 when "code" is absent, and optBoolean returns false when
					// "data" is absent, so a reply without "data" keeps the rows.
					if (json.optInt("code") == 0) {
						if (json.optBoolean("data")) {
							RealmHelper.forRealm(realm).deleteAll(RecallFailRealmBean.class);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


}
