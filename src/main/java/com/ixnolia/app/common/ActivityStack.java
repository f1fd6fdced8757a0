/*
 * Keeps a shared stack of open activities and uses it both to close screens and to open media.
 * Callers push activities, which are then looked up or finished from the top, by class, or all at
 * once. The stack, the class list and the tip dialog are static, so every caller shares them.
 * openMedia picks a player or page by a numeric type. For audio it records the item in AppContext
 * fields, so a later call for the same material reopens it from those fields.
 */
package com.ixnolia.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.AudioPlayingBean;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.player.view.AudioPlayerActivity;
import com.ixnolia.app.player.view.VideoPlayerActivity;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util.PdfDownloader;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.view.activity.ImagePagerActivity;
import com.ixnolia.app.view.activity.PictureBooksActivity;
import com.ixnolia.app.view.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * activity封装类
 *
 */
public class ActivityStack {
	private static ActivityStack instance;
	/**
	 * Last dialog built by showTipDialog; kept so a call while it is showing does nothing, and
	 * reset by exitApp.
	 */
	public static CommonDialog dialog;
	/**
	 * Null until the first push; the last element is the top, the most recently pushed activity.
	 */
	private static Stack<Activity> activityStack;

	private ActivityStack() {

	}

	public static ActivityStack getInstance() {
		if (instance == null)
			instance = new ActivityStack();
		return instance;
	}

    /**
     * 添加一个activity到activity管理栈当中
     */
	public void push(Activity activity) {
		// Creating the stack here is what lets peek and findActivity return null before any push;
		// duplicates aren't checked, so the same activity pushed twice has two entries.
		if (activityStack == null)
			activityStack = new Stack<Activity>();
		activityStack.add(activity);
	}

    /**
     * 获取当前activity对象
     */
	public Activity peek() {
		// Also returns null for an empty stack, because lastElement throws NoSuchElementException
		// there and it is caught.
		if (activityStack != null) {
            try {
                return activityStack.lastElement();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return null;
	}

	/**
	 * The stack must be non-empty, since lastElement() throws otherwise. The top activity is
	 * removed and finished.
	 */
	public void finishTop() {
		if (activityStack == null)
			activityStack = new Stack<Activity>();

		Activity activity = activityStack.lastElement();
		// finishActivity drops the activity from the stack before finishing it, so the next peek
		// sees the one beneath.
		finishActivity(activity);
	}

	/**
	 * Acts only on an activity already finishing: it is removed from the stack and finish is
	 * called again, while running activities are left alone.
	 */
	public void finishIfFinishing(Activity activity) {
		if (activity != null && activity.isFinishing()) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Only the first equal entry is removed if the activity was pushed twice; null is ignored.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Finishes only the oldest activity of exactly this class; subclasses don't match because
	 * getClass is compared with equals.
	 */
	public void finishActivityOfClass(Class<?> className) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(className)) {
				finishActivity(activity);
				// The break is needed because finishActivity removes from the stack being
				// iterated, and going on with the for-each loop would throw
				// ConcurrentModificationException.
				break;
			}
		}
	}

	private static List<Class<?>> finishClasses = new ArrayList<Class<?>>();

	public void registerFinishClass(Class<?> className) {
		finishClasses.add(className);
	}

	/**
	 * Entries are never cleared, and each entry closes at most one activity, so a class registered
	 * twice closes two open instances.
	 */
	public void finishRegisteredClasses() {
		if (finishClasses != null && finishClasses.size() > 0) {
			int count = finishClasses.size();
			for (int i = 0; i < count; i++) {
				finishActivityOfClass(finishClasses.get(i));
			}
		}
	}

	/**
	 * Activities are finished bottom to top, skipping those already finishing, then the stack is
	 * emptied; a push must have created the stack first.
	 */
	public void finishAll() {
		int count = activityStack.size();

		for (int i = 0; i < count; i++) {
			if (activityStack.get(i) != null) {
				Activity activity = activityStack.get(i);
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		}

		activityStack.clear();
	}

    /**
     * Searches from the bottom, so with several instances the oldest is returned.
     */
    public static Activity findActivity(Class<?> activityClass) {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(activityClass)) {
                    return activity;
                }
            }
        }
        return null;
    }


	/**
	 * Unlike finishAll, this leaves every entry, finished or not, in the stack.
	 */
	public void finishAllExcept(Class<?> cls) {
		if (activityStack != null && activityStack.size() > 0) {
			int count = activityStack.size();
			for (int i = 0; i < count; i++) {
				if (activityStack.get(i) != null) {
					Activity activity = activityStack.get(i);
					if (!activity.getClass().equals(cls) && activity != null) {
						activity.finish();
					}
				}
			}
		}
	}

	/**
	 * 清空activtiy管理栈
	 */
	public void clearStack() {
		if (activityStack != null && activityStack.size() > 0) {
			activityStack.clear();
		}
	}

	/**
	 * Temp files are cleaned before activities are finished; an exception from cleanTempFiles
	 * skips the other steps and is swallowed.
	 */
	public void exitApp(Context context) {
		try {
            AppContext.getInstance().cleanTempFiles();
			finishAll();
			dialog = null;
		} catch (Exception e) {
		}
	}

	/**
	 * 打开素材
	 *
	 * @param relayout
	 *            type==1 video时，视频播放器布局容器
	 * @param type
	 *            1:video;2:audio;3:pdf;4:pic-one;5:pictures;10:绘本
	 * @param material_type
	 *            素材类型
	 * @param material_id
	 *            素材id
	 * @param collection_id
	 *            素材所属课时id
	 * @param local
	 *            本地视频,true:local,false:online
	 */
	public void openMedia(Activity mContext, View relayout, int type,
			String title, String url, final int material_type,
			final int material_id, final int collection_id, boolean isPicture,
			boolean local, boolean isShowCollect, String shareUrl,
			String shareImg, Boolean flag, Boolean search) {

		Bundle bundle = null;
		new Intent().putExtra("title", title);
		if (type == 1) {
			// 播放本地视频
			if (local && !FileUtils2.exists(url.replace("file://", ""))) {

				AppContext.showToast("抱歉，您要播放的视频不存在！");
				return;
			}
            if (!NetworkUtils2.isNetworkAvailable() && !url.startsWith("file://")) {
                AppContext.showToast(mContext.getResources().getString(R.string.network_exception_retry_again));
                return ;
            }
			// 停止音频和视频播放
			MediaUtils.stopAll();
			LogUtils.d("url", " *********** " + url);

			VideoPlayerActivity.start(mContext, relayout, url, title,
					material_type, material_id, collection_id, isShowCollect,
					local, shareImg, search ? Boolean.TRUE : flag, false, search);
		} else if (type == 2) { // audio

			// Type 2 opens the audio player; a nonzero loadState equal to material_id means this
			// material is already loaded, so the extras come from the AppContext fields the else
			// branch saved and the network is not checked.
			Intent mIntent = new Intent();

			LogUtils.d("音频url", " ************** " + url);

			// 判断正在播放的音频是否与将要播放的是同一个
			if (AppContext.getInstance().loadState != 0
					&& AppContext.getInstance().loadState == material_id) { // 是同一个

				// The saved fields pair up as the else branch writes them: pendingTitle holds the
				// url, pendingUrl the share url, lastError the title, retryCount the type, mode
				// the collection id.
				mIntent.putExtra("isPlaying", true);

				mIntent.putExtra("video_rul",
						AppContext.getInstance().pendingTitle);

				mIntent.putExtra("audio_share_url",
						AppContext.getInstance().pendingUrl);

				mIntent.putExtra("name", AppContext.getInstance().lastError);

				mIntent.putExtra("material_type",
						AppContext.getInstance().retryCount);

				mIntent.putExtra("material_id",
						AppContext.getInstance().loadState);

				mIntent.putExtra("collection_id", AppContext.getInstance().mode);
				mIntent.putExtra("audio_index",
						AppContext.getInstance().selectedIndex); // 当前索引

			} else { // 不是同一个

                // State is saved only after this check passes, so a failed check leaves the
                // previous item recorded.
                if (!NetworkUtils2.isNetworkAvailable()) {
                    AppContext.showToast(mContext.getResources().getString(R.string.network_exception_retry_again));
                    return ;
                }
				mIntent.putExtra("isPlaying", false);
				AppContext.getInstance().lastError = title;
				AppContext.getInstance().pendingTitle = url;
				AppContext.getInstance().pendingUrl = shareUrl;
				AppContext.getInstance().pendingNote = shareImg;

				// 保存其余参数
				AppContext.getInstance().retryCount = material_type;
				AppContext.getInstance().loadState = material_id;
				AppContext.getInstance().mode = collection_id;
				AppContext.getInstance().pendingFlag = isShowCollect;

				mIntent.putExtra("video_rul", url);
				mIntent.putExtra("audio_share_url", shareUrl);
				mIntent.putExtra("shareImg", shareImg);
				mIntent.putExtra("name", title);
				mIntent.putExtra("material_type", material_type);
				mIntent.putExtra("material_id", material_id);
				mIntent.putExtra("collection_id", collection_id);
			}

			// Added in both branches; in the same-material branch shareImg comes from the
			// argument, not the saved pendingNote.
			mIntent.putExtra("isShowCollect", isShowCollect);
			mIntent.putExtra("shareImg", shareImg);
			mIntent.putExtra("issearch", search);

			mIntent.setClass(mContext, AudioPlayerActivity.class);
			mContext.startActivity(mIntent);

		} else if (type == 3) {

			PdfDownloader.getInstance(mContext).setPlayParams(material_type,
					material_id, title, url, collection_id, isShowCollect);
			PdfDownloader.getInstance(mContext).openDocument(url);

		} else if (type == 4) {

			List<String> list = new ArrayList<String>();
			list.add(url);
			ImagePagerActivity.start(mContext, list, 0, null, false, title);

		} else if (type == 5) { // pictures

			if (isPicture) {

				Intent intent = new Intent();
				bundle = new Bundle();
				bundle.putString("title", title);
				// A "?" is ensured before the "&" parameters: "page" becomes
				// "page?seatParam=1&token=T&version=4.0", while "page?a=1" keeps its own query;
				// loadUser must return a user.
				String mUrl = url.contains("?") ? url : (url + "?seatParam=1");
				String token = AppContext.getInstance().loadUser()
						.getAccesstoken();
				String version = "4.0";
				bundle.putString("url", mUrl + "&token=" + token + "&version="
						+ version);

				bundle.putInt("pictureBookId", material_id);
				bundle.putInt("materialType", material_type);
				bundle.putInt("collection", collection_id);
				bundle.putBoolean("isShowCollect", isShowCollect);
				bundle.putString("shareUrl", shareUrl);
				bundle.putString("shareImgUrl", shareImg);
				intent.putExtra("data", bundle);
				intent.setClass(mContext, PictureBooksActivity.class);
				mContext.startActivity(intent);

			} else {
				Intent mIntent = new Intent();

				LogUtils.d("url", " ----------------- > " + url);

				mIntent.setClass(mContext, WebViewActivity.class);
				mIntent.putExtra("url", url);
				mIntent.putExtra("shareImgUrl", shareImg);
				mContext.startActivity(mIntent);
			}

		} else if (type == 10) {
			// Type 10 appends "&token=" without adding "?", so the url must already have a query;
			// types other than 1 to 5 and 10 open nothing.
			Intent intent = new Intent();
			bundle = new Bundle();
			bundle.putString("title", title);
			String token = AppContext.getInstance().loadUser().getAccesstoken();
			String version = "4.0";
			bundle.putString("url", url + "&token=" + token + "&version="
					+ version);
			bundle.putInt("pictureBookId", material_id);
			bundle.putInt("collection", collection_id);
			bundle.putBoolean("isShowCollect", isShowCollect);

			bundle.putString("shareImgUrl", shareImg);// 分享图片地址

			intent.putExtra("data", bundle);
			intent.setClass(mContext, PictureBooksActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 按素材id及播放地址查找在播放列表中的索引
	 */
	public int indexOfAudio(int material_id_param, String audio_url_param) {
		// Linear search of the shared AppContext list; the first item matching both id and url
		// wins, and -1 comes back when nothing matches or the list is null or empty.
		if (AppContext.getInstance().audioPlayingList != null
				&& AppContext.getInstance().audioPlayingList.size() > 0) {
			for (int i = 0; i < AppContext.getInstance().audioPlayingList
					.size(); i++) {
				AudioPlayingBean item = AppContext.getInstance().audioPlayingList
						.get(i);

				if ((item.getMaterialId() == material_id_param)
						&& (item.getAudioUrl().equals(audio_url_param))) {
					return i;
				}
			}
		} else {
			if (AppContext.getInstance().audioPlayingList == null) {

				LogUtils
						.d("AppContext.getInstance().audioPlayingList", " ************* null");

			} else {
				LogUtils.d(
						"AppContext.getInstance().audioPlayingList.size()",
						" ************* 0");
			}
		}
		return -1;
	}

	/**
	 * 弹出提示信息框
	 */
	public void showTipDialog(final Activity mContext, String body_info) {
		// The dialog goes on the top activity, not on mContext; with an empty stack nothing is
		// shown.
		final Activity currentRunningActivity = peek();

		if (currentRunningActivity == null) {
			return;
		}

		// A previous dialog still showing makes this call a no-op; a dismissed one is replaced.
		if (dialog != null) { // 不为空
			LogUtils.d("dialog", " !=========== 不为空！");
			if (currentRunningActivity != null && dialog.isShowing()) {
				return;
			}
		}

		if (currentRunningActivity != null
				&& !currentRunningActivity.isFinishing()) {
			CommonDialog.widthMode = 0;
			dialog = DialogFactory
					.createOutsideLockedDialog(currentRunningActivity);

			dialog.setHtmlMessage(body_info);
			dialog.setTitle("提醒");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			dialog.setTitleTextColor(currentRunningActivity.getResources()
					.getColor(R.color.main_text_color));
			dialog.setCanceledOnTouchOutside(false);

			dialog.setPositiveOnlyButton(R.string.ok_text,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK logs out via ApiService on the captured activity; dialog here is
							// the listener's parameter, shadowing the static field.
							ApiService
									.logoutAndRedirect(currentRunningActivity);
							dialog.dismiss();
						}
					});

			dialog.setBackKeyBlocked(false);

			dialog.show();
		}
	}
}
