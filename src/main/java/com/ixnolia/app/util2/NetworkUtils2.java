/*
 * Gathers connectivity checks, package and version lookups, screen and soft-keyboard helpers,
 * status bar styling and APK install. Methods without a Context parameter use the application
 * context from appContext, while the others use the one passed in, so the Activity-bound calls
 * need a live Activity. Connectivity checks share activeNetwork, version lookups share
 * packageInfo, and the dp conversions forward to StringUtils2.dpToPx. The public static fields are
 * process-wide values any caller can read or overwrite.
 */
package com.ixnolia.app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.ixnolia.app.BuildConfig;
import com.ixnolia.app.application.AppContext;

import java.io.File;

/**
 * 网络、应用信息与设备的工具类。
 * getNetworkType: 0 无网络，1 WiFi（及其他非移动网络），2 移动网络（wap 接入点），3 移动网络（net 接入点）。
 */
public class NetworkUtils2 {

    /**
     * Return codes of getNetworkType; since they are private, callers compare against the numbers
     * 0 to 3 directly.
     */
    private static final int NETTYPE_NONE = 0x00;
    private static final int NETTYPE_WIFI = 0x01;
    private static final int NETTYPE_WAP = 0x02;
    private static final int NETTYPE_NET = 0x03;

    /** 调试模式：开启 Okhttp 日志 */
    public static boolean debugMode = BuildConfig.DEBUG;

    /** 导航栏当前是否显示（由界面的导航栏监听写入） */
    public static boolean navigationShown = false;
    public static boolean navigationBarShown = false;

    public NetworkUtils2() {
    }

    private static Context appContext() {
        return AppContext.getInstance();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(appContext());
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    /**
     * 当前连接的是否是 WiFi
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is checked, so a WiFi link that is up but not the active network
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型：0 无网络，1 WiFi，2 移动 wap，3 移动 net
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(appContext());
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = info.getExtraInfo();
            // The wap test is a case-insensitive substring match on the extra info, e.g. an extra
            // info of "MyWAP" gives 2, while a null extra info gives 3.
            if (extraInfo != null && extraInfo.toLowerCase().contains("wap")) {
                return NETTYPE_WAP;
            }
            return NETTYPE_NET;
        }
        return NETTYPE_WIFI;
    }

    /**
     * 是否开启 Okhttp 拦截器
     */
    public static boolean isInterceptorEnabled() {
        // Reads the logging flag, not debugMode, so interceptor logging and debugMode can differ
        // within one build.
        return BuildConfig.ENABLE_LOG;
    }

    /**
     * Shared by the version lookups; null when the app's own package cannot be found, after the
     * stack trace is printed.
     */
    private static PackageInfo packageInfo() {
        Context context = appContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 版本名，取自 PackageManager；取不到时为空串
     */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getPackageVersion() {
        return getVersionName();
    }

    public static String getAppName() {
        Context context = appContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName() {
        return appContext().getPackageName();
    }

    /**
     * 请求头 UA：系统版本、机型与应用包名/版本
     */
    public static String getUserAgent(Context context) {
        // Looks the version up with the given context rather than through packageInfo; a failed
        // lookup leaves the version part empty, giving "Android <release>; <model>;
        // com.ixnolia.app/".
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; "
                + context.getPackageName() + "/" + versionName;
    }

    /**
     * 系统开机至今的毫秒数
     */
    public long getSystemUptime() {
        // Unlike the rest this is an instance method, so it needs a NetworkUtils2 object;
        // elapsedRealtime keeps counting through deep sleep.
        return SystemClock.elapsedRealtime();
    }

    public static int dp2px(Context context, float dpValue) {
        return StringUtils2.dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return StringUtils2.dpToPx(context, dpValue);
    }

    public static int dp2px(float dpValue) {
        return StringUtils2.dpToPx(appContext(), dpValue);
    }

    public static int dpToPx(float dpValue) {
        return StringUtils2.dpToPx(appContext(), dpValue);
    }

    public static int getScreenWidth() {
        return appContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 平板：屏幕尺寸为 large 及以上
     */
    public static boolean isTablet() {
        // The mask keeps only the size bits of screenLayout, so large and xlarge layouts count as
        // tablets while small and normal do not.
        return (appContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad() {
        return isTablet();
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 导航栏状态：0 不显示，1 显示（比较屏幕真实尺寸与窗口可见区域）
     */
    public static int getNavigationBarState(Activity activity) {
        Point real = new Point();
        // getRealSize includes system decorations, while getSize below leaves out the navigation
        // bar area.
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        // An empty visible frame, as before the window is laid out, is reported as no bar.
        if (visible.isEmpty()) {
            return 0;
        }
        Point usable = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(usable);
        // A bottom bar shows as missing usable height, e.g. real 1080x2400 and usable 1080x2268
        // give 132 and state 1; a side bar shows as a visible right edge short of the real width.
        return (real.y - usable.y > 0 || real.x - visible.right > 0) ? 1 : 0;
    }

    public static boolean hasNavigationBar(Activity activity) {
        return getNavigationBarState(activity) != 0;
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With nothing focused the decor view still supplies a window token, so the keyboard can
        // be hidden either way.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * delay 毫秒后让 view 获得焦点并弹出软键盘
     */
    public static void showSoftInputDelayed(final View view, long delay) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus comes first because the input method shows only for the view that holds
                // focus.
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delay);
    }

    /**
     * 刷新网页前收起软键盘
     */
    public static void prepareReload(Activity activity) {
        hideSoftInput(activity);
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 状态栏设为 colorRes 的颜色，并让 view 为状态栏留出位置
     */
    public static void setStatusBarColor(Activity activity, int colorRes, View view) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the bar-background flag added, or the status
        // bar color has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
        if (view != null) {
            view.setFitsSystemWindows(true);
        }
    }

    /**
     * 安装 apk（7.0 起经 FileProvider 授权）
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
