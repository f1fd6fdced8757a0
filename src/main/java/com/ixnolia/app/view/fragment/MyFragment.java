/*
 * Shows the "me" tab: the teacher's name, avatar, class and school area, and rows that open other
 * screens or web pages. onCreateView inflates the layout once, keeps it in rootView, binds the
 * view fields and wires the click listeners and fonts; later calls reuse that cached view. onClick
 * routes each row by id, and several rows read their URL from the web URL bean held on the shared
 * AppContext, reloading that config when it is missing. The class-update row sends a network
 * request and shows the result in dialogs, with updateEnabled blocking a second request while one
 * is in progress.
 */
package com.ixnolia.app.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.ClassChatListActivity;
import com.ixnolia.app.view.activity.MyClassActivity;
import com.ixnolia.app.view.activity.MyManualActivity;
import com.ixnolia.app.view.activity.SettingActivity;
import com.ixnolia.app.view.activity.WebViewActivity;
import com.ixnolia.app.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import java.util.HashMap;
import java.util.Map;

public class MyFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Log tag for this class.
	 */
	protected static final String TAG = "MyFragment";
	/**
	 * Set when a view is first inflated and cleared when that instance is destroyed, so it refers
	 * to the last live instance that built its view.
	 */
	public static MyFragment instance;
	private boolean paused ;

	/**
	 * Each field with a Bind annotation is filled from the layout by the view binder in this
	 * package and set back to null when that binder unbinds.
	 */
	@Bind(R.id.imv_photo) ImageView imvPhoto;//头像
	@Bind(R.id.username_tv) TextView usernameTv;//姓名
	@Bind(R.id.shcool_address_level_tv) TextView shcoolAddressTv;//学校地址
	@Bind(R.id.rlayout_my) RelativeLayout rlayoutMy;
	@Bind(R.id.my_address_rlayout) RelativeLayout addressListLayout;//我的通信录
	@Bind(R.id.class_update_rlayout) RelativeLayout classUpdateRlayout;//一键更新班级信息
	@Bind(R.id.class_update_tv) TextView classUpdateTv;//一键更新班级信息字体
	@Bind(R.id.my_mall_rlayout) RelativeLayout myPointcityRlayout;//我的贝乐Mall
	@Bind(R.id.my_setting_rlayout) RelativeLayout settingLayout;//设置
	@Bind(R.id.my_PDF_rlayout) RelativeLayout myPDFRLayout;//我的培训手册
	@Bind(R.id.my_class_rlayout) RelativeLayout classLayout;//我的班级
	@Bind(R.id.my_PDF_tv) TextView myPDFTv;
	@Bind(R.id.my_address_tv) TextView myAddressTv;
	@Bind(R.id.my_class_tv) TextView myClassTv;
	@Bind(R.id.my_mall_tv) TextView myMallTv;
	@Bind(R.id.my_setting_tv) TextView mySettingTv;
	@Bind(R.id.FAQ_rlayout) RelativeLayout FQALayout;//常见问题
	@Bind(R.id.FAQ_tv) TextView FQATv;
	@Bind(R.id.class_attendance_rlayout) RelativeLayout classAttendanceRlayout;//班级考勤
	@Bind(R.id.class_attendance_tv) TextView classAttendanceTv;
	@Bind(R.id.class_attendance_divide_view) View classAttendanceDivideView;
	@Bind(R.id.order_manage_rlayout) RelativeLayout ordeManageRlayout;//订单管理
	@Bind(R.id.order_manage_tv) TextView orderManageTv;
	@Bind(R.id.order_manage_divide_view) View orderManageDivideView;

	@Bind(R.id.rootLayout)
	NestedScrollView rootLayout;
	/**
	 * The layout inflated by the first onCreateView call; it is kept so later calls return the
	 * same view tree instead of building a new one.
	 */
	private View rootView;
	/**
	 * Set to false when an update request starts. It is set back to true when there is no network,
	 * in onError, when the shared handler takes an error code, and by the OK or Cancel button of
	 * the result dialogs. Taps on the update row are
	 * ignored while it is false.
	 */
	private boolean updateEnabled = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binding, the static instance, listeners, fonts, name and avatar are set up only when the
		// view is first built. A reused view keeps the listeners and fonts it already had.
		if(rootView == null) {
			rootView = inflater.inflate(getLayoutResId(), container, false);
			ButterKnife.bind(this, rootView);
			instance = this;
			onViewClick(rootView);
			applyTextFonts();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// The binding is redone on every call, so the fields point at the cached views again even
		// if they were cleared in between.
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	private void applyTextFonts() {
		// The array holds all eleven TextView fields, so it must run after binding or it would
		// pass null views to the font helper.
		TextView[] textViews = new TextView[] {
				FQATv, usernameTv, shcoolAddressTv, classUpdateTv, myPDFTv,
				myAddressTv, myClassTv, myMallTv, mySettingTv, classAttendanceTv,
				orderManageTv
		};
		for (int i = 0; i < textViews.length; i++) {
			FontHelper.getInstance(getActivity()).applyTypeface(textViews[i]);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewClick(View rootView) {
		// Nine rows send their clicks to onClick below; rlayoutMy gets no listener here.
		FQALayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		myPointcityRlayout.setOnClickListener(this);
		classUpdateRlayout.setOnClickListener(this);
		myPDFRLayout.setOnClickListener(this);
		addressListLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		classAttendanceRlayout.setOnClickListener(this);
		ordeManageRlayout.setOnClickListener(this);

		// Row visibility is only changed when logged in; otherwise the attendance and order rows
		// keep whatever visibility the layout gives them.
		if(AppContext.getInstance().isLoggedIn()) {
			// The bean is filled lazily from getH5Url; if it is still null afterward, both web
			// rows and their dividers are hidden.
			if(null==AppContext.getInstance().webUrlBean){
				AppContext.getInstance().webUrlBean = AppContext.getInstance().getH5Url();
			}
			if(null != AppContext.getInstance().webUrlBean){
				// Each row and its divider are shown only when that row's URL is non-empty, so an
				// empty attendance URL hides the attendance row without affecting the order row.
				if(StringUtils2.isEmpty(AppContext.getInstance().webUrlBean.getErp_attendance())){
					classAttendanceRlayout.setVisibility(View.GONE);
					classAttendanceDivideView.setVisibility(View.GONE);
				}else{
					classAttendanceRlayout.setVisibility(View.VISIBLE);
					classAttendanceDivideView.setVisibility(View.VISIBLE);
				}
				if(StringUtils2.isEmpty(AppContext.getInstance().webUrlBean.getErp_order())){
					ordeManageRlayout.setVisibility(View.GONE);
					orderManageDivideView.setVisibility(View.GONE);
				}else{
					ordeManageRlayout.setVisibility(View.VISIBLE);
					orderManageDivideView.setVisibility(View.VISIBLE);
				}
			}else{
				classAttendanceRlayout.setVisibility(View.GONE);
				classAttendanceDivideView.setVisibility(View.GONE);
				ordeManageRlayout.setVisibility(View.GONE);
				orderManageDivideView.setVisibility(View.GONE);
			}
		}

		// The name is set whether or not the user is logged in.
		usernameTv.setText(AppContext.getInstance().loadUser().getTeacher_name());
		loadAvatar(imvPhoto);
	}

	private void loadAvatar(ImageView imvPhoto) {
		// The avatar is only touched when logged in. An empty avatar URL sets image resource 0,
		// which leaves the view without an image.
		if(AppContext.getInstance().isLoggedIn()) {
			AppContext.getInstance().loadUser().getSex();
			if(!StringUtils2.isEmpty(AppContext.getInstance().loadUser().getAvatar())) {
				ImageLoader.loadTransformed(getActivity(),
						AppContext.getInstance().loadUser().getAvatar(),
						0, 0,
						imvPhoto, 0);
			} else {
				imvPhoto.setImageResource(0);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points at this object, so destroying an older
		// instance cannot wipe a newer instance that has since set it.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// The guard is keyed by view id, so a fast repeat tap on the same row is dropped before
		// any navigation or request starts.
		if (DoubleClickGuard.isFastDoubleClick(v.getId())) {
			return;
		}

		// One Intent is prepared for every case; only the branch that runs fills it in and starts
		// it.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.FAQ_rlayout://常见问题
				// If the bean is missing and getH5Url cannot supply it, the user sees a retry
				// toast, a config reload is started, and nothing opens. The same happens when the
				// FAQ URL is empty.
				if(null==AppContext.getInstance().webUrlBean){
					AppContext.getInstance().webUrlBean = AppContext.getInstance().getH5Url();
					if(null==AppContext.getInstance().webUrlBean){
						AppContext.showToast("请求失败，请重试");
						ApiService.loadH5Config(getActivity());
						return;
					}
				}
				if(StringUtils2.isEmpty(AppContext.getInstance().webUrlBean.getCommon_problem())) {
					AppContext.showToast("请求失败，请重试");
					ApiService.loadH5Config(getActivity());
					return;
				}

				// FAQ passes its page title under the "shoptitle" key, while the other web rows
				// use "title".
				intent.putExtra("url", AppContext.getInstance().webUrlBean.getCommon_problem());
				intent.putExtra("shoptitle", "常见问题");
				intent.setClass(getActivity(), WebViewActivity.class);
				startActivity(intent);

				// The FAQ event, tagged with the teacher id, is only sent for a logged-in user.
				if(AppContext.getInstance().isLoggedIn()) {
					User user = AppContext.getInstance().loadUser();
					Map<String,String> map = new HashMap<String, String>();
					map.put("teacherId", user.getTeacherId());
					AppContext.getInstance().trackEvent("bl_FAQ",map);
				}
				break;
			case R.id.class_attendance_rlayout://班级考勤
				// The attendance page opens whenever the bean exists, with no empty-URL check
				// here; onViewClick hides this row when that URL is empty.
				if(null != AppContext.getInstance().webUrlBean){
					String attenUrl = AppContext.getInstance().webUrlBean.getErp_attendance();
					intent.putExtra("url", attenUrl);
					intent.putExtra("title", "班级考勤");
					LogUtils.print("attenUrl", " ************* "+attenUrl);
					intent.setClass(getActivity(), WebViewActivity.class);
					startActivity(intent);
				}
				// The attendance event is tracked whether or not the page was opened.
				if(AppContext.getInstance().isLoggedIn()) {
					User user = AppContext.getInstance().loadUser();
					Map<String,String> map = new HashMap<String, String>();
					map.put("teacherId", user.getTeacherId());
					AppContext.getInstance().trackEvent("bl_class_attendance",map);
				}
				break;
			case R.id.class_update_rlayout://一键更新班级信息
				// A tap while a request, or its result dialog, is still pending does nothing.
				if (updateEnabled) {
					updateClassInfo();
				}
				break;
			case R.id.my_PDF_rlayout: // 我的培训手册
				intent.setClass(getActivity(), MyManualActivity.class);
				intent.putExtra("title", "我的培训手册");
				startActivity(intent);
				break;

			case R.id.my_address_rlayout: // 我的通信录
				intent.setClass(getActivity(), ClassChatListActivity.class);
				intent.putExtra("isShowHead", true);
				startActivity(intent);
				break;

			case R.id.my_class_rlayout: // 我的班级
				intent.setClass(getActivity(), MyClassActivity.class);
				startActivity(intent);
				break;
			case R.id.my_mall_rlayout: // 我的贝乐Mall
				// Same fallback as the FAQ row: if the bean stays null or the mall URL is empty, a
				// toast is shown, the config is reloaded, and the method returns.
				if(null==AppContext.getInstance().webUrlBean){
					AppContext.getInstance().webUrlBean = AppContext.getInstance().getH5Url();
					if(null==AppContext.getInstance().webUrlBean){
						AppContext.showToast("请求失败，请重试");
						ApiService.loadH5Config(getActivity());
						return;
					}
				}
				if(StringUtils2.isEmpty(AppContext.getInstance().webUrlBean.getFlea_owns())) {
					AppContext.showToast("请求失败，请重试");
					ApiService.loadH5Config(getActivity());
					return;
				}

				String mallUrl = AppContext.getInstance().webUrlBean.getFlea_owns();
				intent.putExtra("url", mallUrl);
				intent.putExtra("title", "我的贝乐Mall");
				LogUtils.print("weburl", mallUrl);
				intent.setClass(getActivity(), WebViewActivity.class);
				startActivity(intent);
				break;
			case R.id.my_setting_rlayout: // 设置
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.order_manage_rlayout://订单管理
				// Unlike the FAQ and attendance rows, this row tracks no event.
				if(null != AppContext.getInstance().webUrlBean){
					String orderUrl = AppContext.getInstance().webUrlBean.getErp_order();
					intent.putExtra("url", orderUrl);
					intent.putExtra("title", "订单管理");
					LogUtils.print("orderUrl", " ************* "+orderUrl);
					intent.setClass(getActivity(), WebViewActivity.class);
					startActivity(intent);
				}
				break;
		default:
			break;
		}
	}


	/**
	 * 更新班级信息
	 */
	private void updateClassInfo() {
		// Without a network, no request is sent. The error dialog's Retry button calls this method
		// again, and updateEnabled stays true.
		if(!NetworkUtils2.isNetworkAvailable()) {
			showErrorDialog(getString(R.string.tip_no_internet));
			updateEnabled = true;
			return;
		}

		// Cleared before the request so repeated taps are ignored. It is set back to true on each
		// failure path, or from the buttons of the result dialogs.
		updateEnabled = false;
		dialogEnabled = true;
		showWaitDialog(getString(R.string.updateing_msg));

		ApiService.updateKewei(getActivity(), new ResponseCallback2() {
			@Override
			public void onResponse(Object response) {
				// The response object is cast to String, so the callback is expected to deliver
				// the raw JSON text.
				handleUpdateResponse((String) response);

			}
			@Override public void onError(Call call, Exception e) {
				LogUtils.print("更新班级信息OnError", " ------- " + e.getMessage());
				// On a transport error, the retry dialog is shown first and the wait dialog hidden
				// afterward.
				showErrorDialog(getString(R.string.class_update_fail));
				hideWaitDialog();
				updateEnabled = true;
			}

			// Code 0 shows the success dialog, whose OK button re-enables updates. A nonzero code
			// goes to the shared handler: if it returns false, the server message is shown in the
			// retry dialog; if it returns true, updates are re-enabled at once. Unparseable JSON
			// gives a null result and the generic failure dialog. Every path ends by hiding the
			// wait dialog, even after a dialog is opened.
			public void handleUpdateResponse(String json) {
				LogUtils.print("更新班级信息response", " ------- " + json);
				CodeMessageBean baseResult = JsonUtils.parseCodeMessage(json);
				if (baseResult != null) {
					if (baseResult.getCode() == 0) {
						showUpdateSuccessDialog();
					} else {
						boolean gotEx = ApiService.handleErrorCode(
							getActivity(), baseResult.getCode(), 
							baseResult.getMessage(), json);
						if(!gotEx) {
							showErrorDialog(baseResult.getMessage());
						} else {
							updateEnabled = true;
						}
					}
				} else {
					showErrorDialog(getString(R.string.class_update_fail));
				}
				hideWaitDialog();
			}
		});
	}

	private void showUpdateSuccessDialog() {
		// widthMode is a static on CommonDialog, so this setting applies to every dialog created
		// afterward, not just this one.
		CommonDialog.widthMode = 0;
		CommonDialog dlg = DialogFactory.createOutsideLockedDialog(getActivity());
		dlg.setHtmlMessage(getString(R.string.class_update_sucess));
		dlg.setTitle(null);
		dlg.setIconVisibility(View.GONE);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setBackKeyBlocked(false);
		// The only button. updateEnabled stays false until the user taps it.
		dlg.setPositiveOnlyButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateEnabled = true;
				dialog.dismiss();
			}
		});
		dlg.show();
	}

	private void showErrorDialog(String message) {
		CommonDialog.widthMode = 0;
		CommonDialog dlg = DialogFactory.createOutsideLockedDialog(getActivity());
		dlg.setHtmlMessage(message);
		dlg.setTitle(null);
		dlg.setIconVisibility(View.GONE);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setBackKeyBlocked(false);
		// Retry starts a new request before dismissing this dialog. If the network is available,
		// updateEnabled stays false through the new request.
		dlg.setPositiveButton(R.string.retry_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateClassInfo();
				dialog.dismiss();
			}
		});
		// Cancel is the way out of the failure loop and re-enables the update row.
		dlg.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateEnabled = true;
				dialog.dismiss();
			}
		});
		dlg.show();
	}

	public void refreshSchoolInfo() {
		// The null check skips the update when the view is not bound, for example when onResume
		// runs before binding or after an unbind.
		if(null!=shcoolAddressTv){
			String teacherClassName = AppContext.getInstance().loadUser().getteacherClass();
			String schoolArea =AppContext.getInstance().loadUser().getSchool_area();
			// Both values present gives "class  |  area"; for class "A1" and area "North" the text
			// is "A1  |  North". If only one is present, it is shown alone. If both are empty, the
			// previous text is left unchanged.
			if((!StringUtils2.isEmpty(teacherClassName )) && (!StringUtils2.isEmpty(schoolArea ))){
				shcoolAddressTv.setText(AppContext.getInstance().loadUser().getteacherClass()
						+ "  |  "+ AppContext.getInstance().loadUser().getSchool_area());
			}else if((StringUtils2.isEmpty(teacherClassName ))&& (!StringUtils2.isEmpty(schoolArea ))){
				shcoolAddressTv.setText(AppContext.getInstance().loadUser().getSchool_area());
			}else if((!StringUtils2.isEmpty(teacherClassName ))&& (StringUtils2.isEmpty(schoolArea ))){
				shcoolAddressTv.setText(AppContext.getInstance().loadUser().getteacherClass() );
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		// Layout used by onCreateView for the first inflation.
		return R.layout.fragment_me;
	}

	@Override
	public void onResume() {
		// Each time the tab resumes, it logs an analytics event, rebuilds the school line from the
		// stored user and sets the status bar color again.
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "bl_me");
		refreshSchoolInfo();

		int color = getResources().getColor(R.color.color_ff8507);
		StatusBarUtil.setStatusBarColor(getActivity(), true, color, true);

		LogUtils.print("mainactivity_MYFRAGMNET", "ONRESUME");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Set when the fragment pauses.
		paused = true;
	}
}
