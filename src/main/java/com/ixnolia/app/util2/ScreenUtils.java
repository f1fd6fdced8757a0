/*
 * Reads screen and system bar sizes in pixels from the display and from framework resources. The
 * plain width and height come from the resource DisplayMetrics, while the "real" sizes ask the
 * Display for its full metrics. The gap between the two is what getBottomBarHeight reports.
 * isLongScreen caches its aspect-ratio answer in two volatile static flags, and logScreenInfo
 * gathers all the readings into one debug log entry.
 */
package com.ixnolia.app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 
 * @Description: 获取屏幕的一些信息
 * 
 */
public class ScreenUtils {
    private static final String TAG = "ScreenInfoUtils";
	/**
	 * Cached answer of isLongScreen; it only means something once longScreenChecked is true.
	 */
	private static volatile boolean longScreen;
    private static volatile boolean longScreenChecked;

	/**
	 * 是否为长屏（长边与短边之比不小于1.97），结果只计算一次
	 */
	public static boolean isLongScreen(final Context context){
		if (longScreenChecked) {
            return longScreen;
        }
        // The flag is set before the measurement, so the first call's result is kept for good:
        // below API 21, or without a WindowManager, false is cached permanently.
        longScreenChecked = true;
		longScreen = false;
		if (Build.VERSION.SDK_INT < 21) {
            return longScreen;
        }
		//获取屏幕宽高
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			Point point = new Point();
			display.getRealSize(point);
			int width;
			int height;
			//竖屏
			if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {//横屏
                width = point.y;
                height = point.x;
            }
			if ((float)height / (float)width >= 1.97f) {
                longScreen = true;
            }
		}
		return longScreen;
	}

	/**
	 * 
	 * @Description: 屏幕的宽度
	 */
	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	/**
	 * 
	 * @Description: 屏幕高度。
	 */
	public static int getScreenHeight(Context context) {

		return getDisplayMetrics(context).heightPixels;
	}

	/**
	 * 
	 * @Description: 真实屏幕高度
	 */
	@SuppressLint("NewApi")
	public static int getRealHeight(Context context) {
		// Returns 0 when no WindowManager is available; getRealMetrics includes system decoration
		// areas that the resource metrics leave out.
		Display display = getDisplay(context);
		if (display == null) {
			return 0;
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getRealMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	/**
	 * 
	 * @Description: 真实屏幕宽度
	 */
	@SuppressLint("NewApi")
	public static int getRealWidth(Context context) {
		Display display = getDisplay(context);
		if (display == null) {
			return 0;
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getRealMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * 
	 * @Description:状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the framework's status_bar_height dimension by name; an id of 0 means it was
		// not found, and 0 is returned.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
		return result;
	}

	/**
	 * 底部导航栏高度。
	 */
	public static int getBottomBarHeight(Activity activity) {
		// Real height minus the window display height; e.g. 2340 real and 2210 reported gives 130
		// px. If the reflective lookup fails, the real height is 0 and the result is zero or
		// negative.
		int y = 0;
		int[] realScreenSize = getRealScreenSize(activity);
		y = realScreenSize[1];
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return y - dm.heightPixels;
	}

	/**
	 * 
	 * @Description: 获得包含顶部状态栏的屏幕尺寸数组
	 */
	public static int[] getRealScreenSize(Activity activity) {
		int x = 0, y = 0;
		int[] size = new int[2];
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		Class<?> displayClass;
		// Calls getRealMetrics through reflection; on any failure the stack trace is printed and
		// {0, 0} is returned.
		try {
			displayClass = Class.forName("android.view.Display");
			Method method = displayClass.getMethod("getRealMetrics", new Class[] { DisplayMetrics.class });
			method.invoke(display, dm);
			x = dm.widthPixels;
			y = dm.heightPixels;
			size[0] = x;
			size[1] = y;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;

	}

	/**
	 * 
	 * @Description: actionbar高度
	 */
	public static int getActionBarHeight(Context context) {
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		// Resolves the theme's actionBarSize attribute and converts its complex dimension to
		// pixels with the current display metrics; the result is 0 when the theme does not define
		// it.
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources()
					.getDisplayMetrics());
		}
		return actionBarHeight;
	}

	/**
	 * 
	 * @Description: 获得虚拟功能键高度
	 */
	public static int getNavigationBarHeight(Context context) {
		int result = 0;
		Resources r = context.getResources();
		// Same lookup-by-name as the status bar height; 0 when the framework has no
		// navigation_bar_height dimension.
		int id = r.getIdentifier("navigation_bar_height", "dimen", "android");
		if (id > 0) {
            result = r.getDimensionPixelSize(id);
        }
		return result;
	}
	private static float getDensity(Context context) {
		return getDisplayMetrics(context).density;
	}
	private static int getDensityDpi(Context context) {

		return getDisplayMetrics(context).densityDpi;
	}
	private static Display getDisplay(Context context) {
		WindowManager windowManager;
		// An Activity supplies its own WindowManager; any other context falls back to the system
		// service.
		if (context instanceof Activity) {
			windowManager = ((Activity) context).getWindowManager();
		} else {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}

		if (windowManager != null) {
			return windowManager.getDefaultDisplay();
		}
		return null;
	}

	/**
	 * 
	 * @Description: 获得DisplayMetrics类
	 */
	private static DisplayMetrics getDisplayMetrics(Context context) {
		Resources resources = context.getResources();
		return resources.getDisplayMetrics();
	}
	/**
	 * Builds a multi-line text block; the real sizes show 0 when no display could be obtained.
	 */
	private static String getScreenInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(" \n")
				.append("--------ScreenInfo--------").append("\n")
				.append("Screen Width : ").append(getScreenWidth(context)).append("px").append("\n")
				.append("Screen RealWidth :").append(getRealWidth(context)).append("px").append("\n")
				.append("Screen Height: ").append(getScreenHeight(context)).append("px").append("\n")
				.append("Screen RealHeight: ").append(getRealHeight(context)).append("px").append("\n")
				.append("Screen StatusBar Height: ").append(getStatusBarHeight(context)).append("px").append("\n")
				.append("Screen ActionBar Height: ").append(getActionBarHeight(context)).append("px").append("\n")
				.append("Screen NavigationBar Height: ").append(getNavigationBarHeight(context)).append("px")
				.append("\n").append("Screen Dpi: ").append(getDensityDpi(context)).append("\n")
				.append("Screen Density: ").append(getDensity(context)).append("\n")
				.append("--------------------------");
		return sb.toString();
	}

	/**
	 * 
	 * @Description: 打印Screen的信息
	 */
	public static void logScreenInfo(Context context) {
	    Log.d(TAG, getScreenInfo(context));
	}
}
