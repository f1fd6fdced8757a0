/*
 * Static helpers build the app's dialogs: CommonDialog instances with the dialog_common style,
 * WaitDialog progress boxes with the dialog_waiting style, and a bottom sheet that saves an image
 * into the public DCIM folder. The wait-dialog builders catch any exception during construction
 * and return null, so callers must check the result. Which wait-dialog overload runs depends on
 * the static argument types. An Activity with a String picks the cancelable variant, and a plain
 * Context with a String picks the one with a fixed 240x88dp window.
 */
package com.ixnolia.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import com.ixnolia.app.R;
import com.ixnolia.app.util.MediaSaver;
import com.ixnolia.app.util2.StringUtils2;
import com.garvafen.basemoudle.BottomSelectDialog;
import com.garvafen.basemoudle.utils.StringUtil;

import java.io.File;

public class DialogFactory {
	
	public static CommonDialog createDialog(Context context) {
		return new CommonDialog(context, R.style.dialog_common);
	}

	/**
	 * Same as createDialog, but also sets canceled-on-touch-outside to false explicitly.
	 */
	public static CommonDialog createOutsideLockedDialog(Context context) {
		CommonDialog dialog = new CommonDialog(context, R.style.dialog_common);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static WaitDialog createWaitDialog(Context context, int resId) {
		WaitDialog result = null;
		try {
			result = new WaitDialog(context, R.style.dialog_waiting);
			result.setMessage(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 创建等待提示框
	 */
	public static WaitDialog createWaitDialog(Context context, String msg) {
		WaitDialog result = null;
		
		// A null context returns null before any construction is tried.
		if (context == null) {
			return null;
		}
		
		try {
			result = new WaitDialog(context, R.style.dialog_waiting);
			
			// The window size is forced to 240dp by 88dp, converted to pixels for this context.
			Window window = result.getWindow();
			WindowManager.LayoutParams attrs = window.getAttributes();
			attrs.height = StringUtils2.dpToPx(context, 88);
			attrs.width = StringUtils2.dpToPx(context, 240);
			window.setAttributes(attrs);
			
			result.setMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static WaitDialog createWaitDialog(Activity context, String msg) {
		WaitDialog result = null;
		try {
			result = new WaitDialog(context, R.style.dialog_waiting);
			result.setMessage(msg);
			// Unlike the two-argument Context overloads, this variant makes the wait dialog
			// cancelable.
			result.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 创建等待提示框
	 */
	public static WaitDialog createWaitDialog(Context context, String msg, boolean isCancellable) {
		WaitDialog result = null;
		try {
			result = new WaitDialog(context, R.style.dialog_waiting,isCancellable);
			result.setMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void showSaveImageDialog(final Activity activity, final String url, final MediaSaver saver) {
		BottomSelectDialog.setDefaultOption(0);
		final BottomSelectDialog dialog = new BottomSelectDialog(activity);
		dialog.show();
		dialog.setDeleteText("保存到本地相册");
		dialog.setOnOptionSelectedListener(new BottomSelectDialog.OnOptionSelectedListener() {
			@Override
			public void onClick(int which) {
				// Option 0 saves and option 1 closes the sheet. Saving does not dismiss the sheet,
				// and an empty url returns without doing anything.
				switch (which) {
					case 0:
						if(StringUtil.isEmpty(url)) {
							return;
						}
						String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
								.getAbsolutePath() + File.separator;
						// A timestamped name keeps successive saves from reusing a file name.
						String targetPath = dir + "img" + System.currentTimeMillis() + ".jpg";
						if(saver != null) {
							try {
								// Exceptions thrown while starting the download are caught and
								// printed.
								saver.startDownload(url, targetPath, activity);
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
						
						break;
					case 1:
						dialog.dismiss();
						break;
				
					default:
						break;
				}
			}
		});
		
	}
}
