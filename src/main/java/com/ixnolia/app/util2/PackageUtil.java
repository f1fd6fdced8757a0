/*
 * Adds package lookups, bar and screen heights and full-screen window setup on top of the static
 * methods inherited from NetworkUtils2. The height methods forward to ScreenUtils, using the
 * application context except for the status bar height, which uses the caller's context.
 */
package com.ixnolia.app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import com.ixnolia.app.application.AppContext;

/**
 * 应用包信息与窗口尺寸。网络状态与版本名由 NetworkUtils2 提供，状态栏/导航栏高度取自 ScreenUtils。
 */
public class PackageUtil extends NetworkUtils2 {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 已安装包的版本号，未安装时为 0
     */
    public static int getVersionCode(String packageName) {
        try {
            // Works for any installed package name, not only this app; a package that is not
            // installed gives 0.
            return AppContext.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight() {
        return ScreenUtils.getNavigationBarHeight(AppContext.getInstance());
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight(AppContext.getInstance());
    }

    /**
     * 全屏显示，并让内容延伸到刘海区域
     */
    public static void setupWindow(Activity activity) {
        setFullScreen(activity);
        // Cutout mode exists from Android 9; earlier versions get only the full-screen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }
}
