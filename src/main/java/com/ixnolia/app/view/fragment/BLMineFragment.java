/*
 * Builds the personal-centre screen. It shows the teacher's avatar, name and school, the build
 * label and the cache size, and routes row taps to web pages, the reset-password screen or
 * confirmation dialogs. onCreateView inflates the layout once, binds the fields and calls
 * onViewClick to fill values and attach listeners, then reuses that same root view on later calls.
 * onClick reads the H5 URL bean shared on AppContext and asks ApiService to reload the config when
 * a needed URL is missing. The cache dialog and the logout dialog both call clearRealmData, which
 * lazily opens the realm field that onDestroyView closes.
 */
package com.ixnolia.app.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.api.RequestApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.RealmBean;
import com.ixnolia.app.bean.RecallFailRealmBean;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.common.RealmHelper;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.CacheHelper;
import com.ixnolia.app.util2.ScreenUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.view.activity.ResetPassWordActivity;
import com.ixnolia.app.view.activity.WebViewActivity;
import com.ixnolia.app.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;

import java.io.File;

/**
 * 个人中心Fragment
 */

public class BLMineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag string for this fragment; no method in this class reads it.
     */
    protected static final String TAG = "BLMineFragment";
    @Bind(R.id.rlayout_my)
    RelativeLayout rlayoutMy;//整个我的布局
    @Bind(R.id.imv_photo)
    AppCompatImageView imvPhoto;//头像
    @Bind(R.id.username_tv)
    AppCompatTextView usernameTv;//姓名
    @Bind(R.id.shcool_address_level_tv)
    AppCompatTextView shcoolAddressTv;//学校 年级
    @Bind(R.id.my_mall_rlayout)
    RelativeLayout myPointcityRlayout;//我的mall布局
    @Bind(R.id.my_mall_tv)
    AppCompatTextView myMallTv;
    @Bind(R.id.class_attendance_divide_view)
    View classAttendanceDivideView;
    @Bind(R.id.view_divider_mall)
    View mallDivideView;
    @Bind(R.id.order_manage_rlayout)
    RelativeLayout ordeManageRlayout;//订单管理
    @Bind(R.id.order_manage_tv)
    AppCompatTextView orderManageTv;
    @Bind(R.id.order_manage_divide_view)
    View orderManageDivideView;
    @Bind(R.id.rootLayout)
    NestedScrollView rootLayout;
    @Bind(R.id.my_teacher_tv)
    AppCompatTextView myTeacherTv;
    @Bind(R.id.my_teacher_rlayout)
    RelativeLayout myTeacherRlayout;
    @Bind(R.id.phone_tv)
    AppCompatTextView phoneTv;
    @Bind(R.id.version_record_rlayout)
    RelativeLayout versionRecordLayout;//历史版本记录
    @Bind(R.id.clear_cache_relayout)
    RelativeLayout clearCacheRelayout;
    @Bind(R.id.clear_cache_tv)
    AppCompatTextView clearCacheTv;
    @Bind(R.id.cache_size_tv)
    AppCompatTextView cacheSizeTv;
    @Bind(R.id.phone_number_tv)
    AppCompatTextView phoneNumberTv;
    @Bind(R.id.phone_number_rlayout)
    RelativeLayout phoneNumberRlayout;
    @Bind(R.id.quit_rl)
    RelativeLayout quitRLayout;//退出登录
    @Bind(R.id.quit_tv)
    AppCompatTextView quitTv;
    @Bind(R.id.privite_protocol_rlayout)
    RelativeLayout piviteLayout;
    @Bind(R.id.privite_protocol_tv)
    AppCompatTextView priviteTv;
    @Bind(R.id.view_bottom)
    View viewBottom;

    /**
     * Opened only by clearRealmData and closed in onDestroyView, so it stays null until the user
     * confirms clearing the cache or logging out.
     */
    private Realm realm;
    /**
     * Cached inflated layout, kept across view recreation so inflation, font setup and listener
     * wiring happen only on the first onCreateView.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything in this block runs once per fragment instance, because rootView persists
        // after the first inflation.
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            ButterKnife.bind(this, rootView);
            onViewClick(rootView);
            initTextViews();
        }
        // A reused root can still be attached to the old container, and returning it while it has
        // a parent would fail when the fragment adds it again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binds again on every call, so the fields point at the cached rootView even when this
        // pass skipped inflation.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    //设置字体 和屏幕适配
    private void initTextViews() {
        // The trailing comma adds no element: the array holds eleven text views, and each gets the
        // shared typeface from FontHelper.
        AppCompatTextView[] textViews = new AppCompatTextView[]{usernameTv, shcoolAddressTv, myMallTv, orderManageTv, priviteTv, phoneNumberTv, quitTv, myTeacherTv, phoneTv, clearCacheTv, cacheSizeTv,};
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(getActivity()).applyTypeface(textViews[i]);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Called once from onCreateView after binding. Besides attaching listeners, it sets the
     * version label, the cache size, which order rows are visible, the user name and the bottom
     * spacer.
     */
    @Override
    public void onViewClick(View view) {
        myPointcityRlayout.setOnClickListener(this);
        ordeManageRlayout.setOnClickListener(this);
        // The prefix of RequestApi.apiUrl selects the build label, with the first match winning.
        // For example, when the first prefix matches and getVersionName returns 3.2.1, the text is
        // V3.2.1; when no prefix matches, it is D3.2.1.
        if (RequestApi.apiUrl.startsWith("https://app.teacher.example")) {
            phoneNumberTv.setText("V" + NetworkUtils2.getVersionName());
        } else if (RequestApi.apiUrl.startsWith("https://apptest.teacher.example")) {
            phoneNumberTv.setText("UAT" + NetworkUtils2.getVersionName());
        } else if (RequestApi.apiUrl.startsWith("http://203.0.113.10:8079")) {
            phoneNumberTv.setText("LT" + NetworkUtils2.getVersionName());
        } else {
            phoneNumberTv.setText("D" + NetworkUtils2.getVersionName());
        }
        myTeacherRlayout.setOnClickListener(this);
        clearCacheRelayout.setOnClickListener(this);
        versionRecordLayout.setOnClickListener(this);
        quitTv.setOnClickListener(this);
        piviteLayout.setOnClickListener(this);
        // Computes the cache size synchronously during view creation, so the time taken grows with
        // the size of the app directories.
        calculateCacheSize();
        //读取本地SP保存的 H5 URL
        if (AppContext.getInstance().isLoggedIn()) {
            // Fills the shared bean from locally saved config when no earlier request has stored
            // it.
            if (AppContext.getInstance().webUrlBean == null) {
                AppContext.getInstance().webUrlBean = AppContext.getInstance().getH5Url();
            }
            // The bean can still be null after the fallback, and that case hides all attendance
            // and order views in the else branch below.
            if (AppContext.getInstance().webUrlBean != null) {
                //H5考勤Url是否为空
                if (!StringUtils2.isEmpty(AppContext.getInstance().webUrlBean.getErp_attendance())) {
                    classAttendanceDivideView.setVisibility(View.VISIBLE);
                } else {
                    classAttendanceDivideView.setVisibility(View.GONE);
                }
                // The order row and its divider are shown or hidden together, based on whether the
                // order URL is non-empty.
                if (!StringUtils2.isEmpty(AppContext.getInstance().webUrlBean.getErp_order())) {
                    ordeManageRlayout.setVisibility(View.VISIBLE);
                    orderManageDivideView.setVisibility(View.VISIBLE);
                } else {
                    ordeManageRlayout.setVisibility(View.GONE);
                    orderManageDivideView.setVisibility(View.GONE);
                }
            } else {
                // Without any URL config, the attendance divider and both order views are hidden.
                // When the user is not logged in, none of these visibilities change and the layout
                // defaults apply.
                classAttendanceDivideView.setVisibility(View.GONE);
                ordeManageRlayout.setVisibility(View.GONE);
                orderManageDivideView.setVisibility(View.GONE);
            }
        }

        // Runs whether or not the user is logged in and dereferences loadUser directly.
        usernameTv.setText(AppContext.getInstance().loadUser().getTeacher_name());
        TextPaint tp = usernameTv.getPaint();
        tp.setFakeBoldText(true);
        // The bottom spacer is shown when the screen is long or a navigation bar is present, so
        // the last rows are not covered; otherwise it is GONE.
        viewBottom.setVisibility((ScreenUtils.isLongScreen(getActivity()) || NetworkUtils2.hasNavigationBar(getActivity())) ? View.VISIBLE : View.GONE);

//加载头像图片
        loadAvatar(imvPhoto);

    }

    //加载头像图片
    private void loadAvatar(AppCompatImageView imv) {
        // Leaves the image view untouched when the user is not logged in.
        if (!AppContext.getInstance().isLoggedIn()) {
            return;
        }
        AppContext.getInstance().loadUser().getSex();
        // An empty avatar URL clears the image with resource 0 instead of sending an empty URL to
        // ImageLoader.
        if (!StringUtils2.isEmpty(AppContext.getInstance().loadUser().getAvatar())) {
            ImageLoader.loadTransformed(getActivity(), AppContext.getInstance().loadUser().getAvatar(), 0, 0, imv, 0);
        } else {
            imv.setImageResource(0);
        }

    }


    /**
     * 计算缓存大小
     */
    private void calculateCacheSize() {
        // Starts at the text 0KB and only replaces it when the summed size is positive, so empty
        // or unreadable directories still show 0KB.
        long fileSize = 0;
        String cacheSize = "0KB";
        File filesDir = getActivity().getFilesDir();
        File cacheDir = getActivity().getCacheDir();

        fileSize += FileUtils2.getFolderSize(filesDir);
        fileSize += FileUtils2.getFolderSize(cacheDir);

        // The external cache directory counts only on API level FROYO or higher. On those devices
        // the total is internal files, plus internal cache, plus external cache.
        if (AppContext.isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
            File appCacheDir = CacheHelper.getExternalCacheDir(getActivity());
            fileSize += FileUtils2.getFolderSize(appCacheDir);
        }
        if (fileSize > 0)
            cacheSize = FileUtils2.formatSize(fileSize);
        cacheSizeTv.setText(cacheSize);
    }

    /**
     * Cancels pending OkHttp requests tagged with this fragment and closes the realm, if one was
     * opened, when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkHttpManager.getInstanceWithHeaders().cancel(this);

        if (realm != null) {
            realm.close();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bl_fragment_mine;
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Dispatches by view id. The Intent is created up front and only started by branches that set
     * a target class.
     */
    @Override
    public void onClick(View v) {
        // Ignores a second tap on the same view id that DoubleClickGuard treats as too fast, so
        // one tap cannot open two pages.
        if (DoubleClickGuard.isFastDoubleClick(v.getId()))
            return;
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.my_mall_rlayout://去我的Mall页面
                // Uses the same fallback as onViewClick. If the bean is still null, it shows a
                // retry toast, triggers a config reload and returns without navigation.
                if (AppContext.getInstance().webUrlBean == null) {
                    AppContext.getInstance().webUrlBean = AppContext.getInstance().getH5Url();
                    if (AppContext.getInstance().webUrlBean == null) {//为空再次请求接口
                        AppContext.showToast("请求失败，请重试");
                        ApiService.loadH5Config(getActivity());
                        return;
                    }
                }
                // An empty mall URL is also treated as a failed config: toast, reload, and no page
                // opens.
                if (StringUtils2.isEmpty(AppContext.getInstance().webUrlBean.getFlea_owns())) {
                    AppContext.showToast("请求失败，请重试");
                    ApiService.loadH5Config(getActivity());
                    return;
                } else {
                    String url = AppContext.getInstance().webUrlBean.getFlea_owns();
                    i.putExtra("url", url);
                    i.putExtra("title", "我的示例Mall");
                    LogUtils.log("weburl", url);
                    i.setClass(getActivity(), WebViewActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.my_teacher_rlayout://去重置密码页面
                i.setClass(getActivity(), ResetPassWordActivity.class);
                startActivity(i);
                break;
            case R.id.order_manage_rlayout:// 去订单管理页面
                // Opens the order page only when the bean exists. It does not check whether the
                // order URL is empty here; visibility in onViewClick hides this row in that case.
                if (AppContext.getInstance().webUrlBean != null) {
                    String orderUrl = AppContext.getInstance().webUrlBean.getErp_order();
                    i.putExtra("url", orderUrl);
                    i.putExtra("title", "订单管理");
                    LogUtils.log("orderUrl", " ************* " + orderUrl);
                    i.setClass(getActivity(), WebViewActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.privite_protocol_rlayout:
                // The protocol page gets no title extra, unlike the other web pages.
                String url = RequestApi.getProtocolUrl();
                i.setClass(getActivity(), WebViewActivity.class);
                i.putExtra("url", url);
                startActivity(i);

                break;
            case R.id.version_record_rlayout:

                // Same bean fallback and reload path as the mall row.
                if (AppContext.getInstance().webUrlBean == null) {
                    AppContext.getInstance().webUrlBean = AppContext.getInstance().getH5Url();
                    if (AppContext.getInstance().webUrlBean == null) {//为空再次请求接口
                        AppContext.showToast("请求失败，请重试");
                        ApiService.loadH5Config(getActivity());
                        return;
                    }
                }
                // Needs a non-empty version log URL, otherwise it toasts and reloads.
                if (StringUtils2.isEmpty(AppContext.getInstance().webUrlBean.getVersion_logs())) {
                    AppContext.showToast("请求失败，请重试");
                    ApiService.loadH5Config(getActivity());
                    return;
                } else {
                    // Appends the os_type query. For example, a base URL ending in /logs becomes
                    // /logs?os_type=2.
                    String versionUrl = AppContext.getInstance().webUrlBean.getVersion_logs() + "?os_type=2";
                    i.putExtra("url", versionUrl);
                    LogUtils.log("weburl", versionUrl);
                    i.setClass(getActivity(), WebViewActivity.class);
                    i.putExtra("title", getActivity().getResources().getString(R.string.version_history_record));
                    startActivity(i);
                }
                break;
            // The cache row only opens a confirmation dialog; the clearing happens in that
            // dialog's positive button.
            case R.id.clear_cache_relayout:
                showClearCacheDialog();
                break;

            case R.id.quit_tv://退出当前用户
                showLogoutDialog();
                break;
        }
    }

    /**
     * 清除缓存对话框
     */
    private void showClearCacheDialog() {
        // Sets the static width mode before the dialog is created, so the value is in place when
        // the dialog reads it.
        CommonDialog.widthMode = 0;
        final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessageResource(R.string.clean_cache_mes);
        dialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the app cache files, passing cacheSizeTv to FileUtils2, then deletes both
                // Realm tables before dismissing.
                FileUtils2.clearAppCache(getActivity(), cacheSizeTv);
                //清除Realm缓存中数据
                clearRealmData();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel_text, null);
        dialog.show();
    }

    /**
     * Opens the default realm on first use or after a close, then deletes every row of the two
     * bean tables. The instance is kept in the field so onDestroyView can close it.
     */
    private void clearRealmData() {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        RealmHelper.getInstance(realm).deleteAll(RealmBean.class);
        RealmHelper.getInstance(realm).deleteAll(RecallFailRealmBean.class);
    }

    /**
     * Logout confirmation: on OK, it clears Realm data, calls ApiService.logoutAndRedirect and
     * finishes the hosting activity, in that order.
     */
    private void showLogoutDialog() {
        CommonDialog.widthMode = 0;
        final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(getActivity());
        dialog.setMessageResource(R.string.switch_account_text);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //清除Realm缓存中数据
                clearRealmData();
                // Runs before finish so the redirect starts while the activity still exists.
                ApiService.logoutAndRedirect(getActivity());
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel_text, null);
        dialog.show();
    }

    /**
     * Called from onResume, so school and class text refresh whenever the screen returns to the
     * foreground.
     */
    public void refreshSchoolInfo() {
        // Skips the update while the text view is not bound.
        if (shcoolAddressTv != null) {

            String teacherClass = AppContext.getInstance().loadUser().getteacherClass();
            String school_area = AppContext.getInstance().loadUser().getSchool_area();

            // Joins class and area with a bar when both are present, or shows whichever one is
            // non-empty. When both are empty, the previous text stays unchanged.
            if (!StringUtils2.isEmpty(teacherClass) && !StringUtils2.isEmpty(school_area)) {
                //显示全部
                shcoolAddressTv.setText(AppContext.getInstance().loadUser().getteacherClass() + "  |  " + AppContext.getInstance().loadUser().getSchool_area());
            } else if (StringUtils2.isEmpty(teacherClass) && !StringUtils2.isEmpty(school_area)) {
                //只显示区域地址
                shcoolAddressTv.setText(AppContext.getInstance().loadUser().getSchool_area());
            } else if (!StringUtils2.isEmpty(teacherClass) && StringUtils2.isEmpty(school_area)) {
                //只显示班级
                shcoolAddressTv.setText(AppContext.getInstance().loadUser().getteacherClass());
            }
        }

    }

    /**
     * Logs the analytics page event and refreshes school info before checking the activity and its
     * window. Only the status bar styling is skipped when they are missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        //统计我的页面 此操作只统计页面
        MobclickAgent.onEvent(getActivity(), "bl_me");
        refreshSchoolInfo();
        LogUtils.log("mainactivity_MYFRAGMNET", "ONRESUME");

        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }
        // Sets the status bar colour, then calls setStatusBarMode with the arguments true, LTGRAY
        // and true, on every resume.
        StatusBarUtil.with(getActivity()).statusBarColor(getResources().getColor(R.color.color_ff8507)).init();
        StatusBarUtil.setStatusBarMode(getActivity(), true, Color.LTGRAY, true);
    }
}
