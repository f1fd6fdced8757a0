/*
 * Turns an app link into in-app navigation. getPath and getQuery split a link into a route path
 * and a query, and routeUrl matches the path against fixed route strings. It then parses the query
 * by position or key and navigates through ARouter, mostly to a web view. Links starting with
 * "http" come back whole from both helpers and open in the web view. Some routes first stop
 * playback or mark a notice read.
 */
package com.ixnolia.app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvafen.basemoudle.utils.CharsetUtils;
import com.garvafen.basemoudle.utils.StringUtils;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.BLStudentHomeworkCorrectActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlRouter {

	private static UrlRouter instance = null;

	public UrlRouter() {
	}

	public static UrlRouter getInstance() {
		if (instance == null) {
			instance = new UrlRouter();
		}
		return instance;
	}

	/**
	 * Only the first matching branch runs and an unmatched path does nothing; a query missing an
	 * expected part throws ArrayIndexOutOfBoundsException or NumberFormatException to the caller.
	 */
	public void routeUrl(String pathParam, String queryParam, String title,
			Context context) {

		String path = pathParam;
		String query = queryParam;

		// Only the official news branch uses context, to mark a notice read.
		if (context == null) {
			context = AppContext.getInstance();
		}

		if (StringUtils2.isEmpty(path))
			return;

		LogUtils.d(
				"aabcccc",
				query
						+ " *********** "
						+ path);

		if (path.equals(""))
			return;

		// The one-argument URLDecoder.decode uses the platform default charset; an empty title is
		// sent as "".
		if (path.startsWith("http")) {
			String openUrl = URLDecoder.decode(path);
			if (StringUtils2.isEmpty(title)) {
				title = "";
			}
			ARouter.getInstance().build("/blxk/webview").withString("url", openUrl)
					.withString("title", title).navigation();
		} else if (path.equals("/blxk/weekly")) { // 周刊
			// Pairs are matched by contained key text in this order, so one containing "url" is
			// taken as the url even if it also contains "weekly_id"; split("=")[1] keeps only text
			// up to a second "=", so the url must stay percent-encoded.
			String[] ops = query.split("&");
			if (ops == null || ops.length <= 0)
				return;

			String weekly_id = "";
			String weekly_send_id = "";
			String class_id = "";
			String url = "";

			for (int i = 0; i < ops.length; i++) {
				if (ops[i].contains("weekly_send_id")) {
					String[] param = ops[i].split("=");
					if (param != null && param.length > 1) {
						weekly_send_id = param[1];
					}
				} else if (ops[i].contains("url")) {
					String[] param = ops[i].split("=");
					if (param != null && param.length > 1) {
						url = URLDecoder.decode(param[1]);
					}
				} else if (ops[i].contains("weekly_id")) {
					String[] param = ops[i].split("=");
					if (param != null && param.length > 1) {
						weekly_id = param[1];
					}
				} else if (ops[i].contains("class_id")) {
					String[] param = ops[i].split("=");
					if (param != null && param.length > 1) {
						class_id = param[1];
					}
				}
			}

			Bundle data = new Bundle();
			// All three ids must be present and numeric, or parseInt throws.
			data.putInt("weekly_id", Integer.parseInt(weekly_id));
			data.putInt("weekly_send_id", Integer.parseInt(weekly_send_id));
			data.putInt("class_id", Integer.parseInt(class_id));
			data.putString("weekly_web_url", url);
			ARouter.getInstance().build("/blxk/weekly").withBundle("data", data).navigation();

		} else if (path.equals("/blxk/home")) {// 首页
			ARouter.getInstance().build("/blxk/home").navigation();
		} else if (path.equals("/blxk/new-work/answer")) {// 我的作业

			String answerId = "-1";

			if (!StringUtils2.isEmpty(query) && query.contains("answer_id=")) {
				// The text after "answer_id=" up to the next "&" becomes the id; for
				// example, "answer_id=5&x=1" gives "5".
				String[] param = query.split("answer_id=");
				if (param != null && param.length > 1) {
					answerId = param[1].split("&")[0];
				}
			}

			// If the oldest open, unfinished homework screen shows this same answer id, its list
			// is refreshed and nothing new opens.
			ActivityStack stackInstance = ActivityStack.getInstance();
			Activity activity = stackInstance
					.findActivity(BLStudentHomeworkCorrectActivity.class);
			if (activity != null
					&& activity instanceof BLStudentHomeworkCorrectActivity
					&& !activity.isFinishing()) {
				BLStudentHomeworkCorrectActivity myWorkActivity = (BLStudentHomeworkCorrectActivity) activity;
				if (!StringUtils.isEmpty(myWorkActivity.answerId)
						&& StringUtils.isEqual(myWorkActivity.answerId,
								answerId)) { // 已打开同一作业时刷新列表
					myWorkActivity.refreshList();
					return;
				}
			}

			ARouter.getInstance().build("/blxk/new-work/answer").withString("answer_id", answerId).navigation();
		} else if (path.equals("/blxk/best")) {
			// The url is the text after the first "=" up to the next, so "url=a%2Fb" opens "a/b".
			String openUrl = query.split("=")[1];
			openUrl = URLDecoder.decode(openUrl);
			if (StringUtils2.isEmpty(title)) {
				title = "";
			}
			ARouter.getInstance().build("/blxk/webview").withString("url", openUrl)
					.withString("title", title).navigation();
		} else if (path.equals("/blxk/work")) {// 作业
			// "question_id=12" passes "12"; other query text passes through unchanged.
			ARouter.getInstance().build("/blxk/work").withString("question_id", query.replace("question_id=", "")).navigation();
		} else if (path.equals("/blxk/tweets")) {// 动态
			ARouter.getInstance().build("/blxk/tweets").navigation();
		} else if (path.equals("/blxk/treasure/beilestyle")) {
			String openUrl = query.split("=")[1];
			openUrl = URLDecoder.decode(openUrl);
			if (StringUtils2.isEmpty(title)) {
				title = "";
			}
			ARouter.getInstance()
					.build("/blxk/webview")
					.withString("url", openUrl)
					.withString("title", title)
					.withInt("sharetype", 1)
					.navigation();
		} else if (path.equals("/blxk/fleamarket")) {// 跳蚤市场
			String openUrl = query.split("=")[1];
			openUrl = URLDecoder.decode(openUrl);
			if (StringUtils2.isEmpty(title)) {
				title = "";
			}
			ARouter.getInstance().build("/blxk/webview").withBoolean("isShowSendGoods", true).withString("url", openUrl).withString("title", title).navigation();
		} else if (path.equals("/blxk/treasure/words")) { // 字母首页
			ARouter.getInstance().build("/blxk/treasure/words").navigation();
		} else if (path.equals("/blxk/treasure/stories")
				|| path.equals("/blxk/treasure/songs")
				|| path.equals("/blxk/treasure/classrooms")
				|| path.equals("/blxk/treasure/animations")) {// 宝藏列表
			title = "";
			String material_id = "";
			String dir_id = "";
			// Values are taken by position, not key: "material_type=2&dir_id=7" gives id "2" and
			// dir "7", titled "歌曲"; other queries leave both empty and the title "".
			if (!StringUtils2.isEmpty(query) && query.contains("&")) {
				String[] param = query.split("&");
				material_id = param[0].split("=")[1];
				dir_id = param[1].split("=")[1];
			} else if (!StringUtils2.isEmpty(query)
					&& query.contains("material_type")) {
				material_id = query.replace("material_type=", "");
				dir_id = "";
			}
			if (material_id.equals("1")) { // 绘本故事
				title = "绘本故事";
			} else if (material_id.equals("2")) { // 歌曲
				title = "歌曲";
			} else if (material_id.equals("3")) { // 云课堂
				title = "云课堂";
			} else if (material_id.equals("21")) { // 动画
				title = "动画";
			}

			ARouter.getInstance().build("/blxk/showmaterial")
					.withString("dir_id", dir_id).withString("id", material_id)
					.withString("method", "treasure_lists").withString("title", title).navigation();
		} else if (path.equals("/blxk/activities")) {// 活动页

			ARouter.getInstance().build("/blxk/activities").navigation();
		} else if (path.equals("/blxk/treasure/beilestyle")) {// 贝乐风采
			String openUrl = query.split("=")[1];
			openUrl = URLDecoder.decode(openUrl);
			if (StringUtils2.isEmpty(title)) {
				title = "";
			}
			ARouter.getInstance().build("/blxk/webview").withString("url", openUrl)
					.withString("title", title).navigation();
		} else if (path.equals("/blxk/resources/audio")) {

			// Pairs are read by position as url, name, image, so at least three pairs with "=" are
			// needed.
			String[] ops = query.split("&");
			String[] audio_url = ops[0].split("=");
			String[] audio_name = ops[1].split("=");
			String[] audio_img = ops[2].split("=");

			String url = URLDecoder.decode(audio_url[1]);
			String name = audio_name[1];

			// Decoded as UTF-8 only when needsDecode says so; on failure the raw name is kept.
			if (CharsetUtils.needsDecode(audio_name[1])) {
				try {
					name = URLDecoder.decode(audio_name[1], "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			String shareImg = URLDecoder.decode(audio_img[1]);

			ARouter.getInstance().build("/blxk/resources/audio")
					.withBoolean("isShowCollect", false).withBoolean("isH5ToVideo", true) // 不需要收藏
					.withString("shareImg", shareImg).withString("video_rul", url) // 音频地址
					.withString("name", name) // 音频名称
					.navigation();
		} else if (path.equals("/blxk/resources/video")) {// 视频

			AudioPlayer2.getInstance().reset();
			// 停止音频和视频播放
			MediaUtils.stopAll();

			String[] ops = query.split("&");
			String[] video_url = ops[0].split("=");
			String[] video_name = ops[1].split("=");

			String url = URLDecoder.decode(video_url[1]);
			String name = video_name[1];

			ARouter.getInstance().build("/blxk/resources/video")
					.withBoolean("isShowCollect", false).withBoolean("isH5ToVideo", true) // 不需要收藏
					.withString("video_rul", url) // 视频地址
					.withString("name", name) // 视频名称
					.navigation();
		} else if (path.equals("/blxk/official/news")) {// 新通知
			// The first pair holds the notice id and the second its encoded url; the id is marked
			// read before opening.
			String[] ops = query.split("&");
			String[] news_id = ops[0].split("=");
			String news_url = ops[1].split("=")[1];

			String openUrl = URLDecoder.decode(news_url);

			// 标记为已读状态
			ApiService.markOfficialRead(news_id[1], context);
			if (StringUtils2.isEmpty(title)) {
				title = "";
			}
			ARouter.getInstance().build("/blxk/webview").withString("url", openUrl)
					.withString("title", title).navigation();

		} else if (path.equals("blxk/official/news/notice")
				|| path.equals("blxk/official/news/msg")) {

			// If the part after "?" has key "tempid", the query is cut before the first "?", so
			// "<url>?tempid=9" opens "<url>" with id "9"; other keys keep the whole query but
			// still pass the value.
			String[] ops = query.split("\\?");

			if (ops != null && ops.length > 1) {
				String[] param = ops[1].split("=");

				if (param != null && param.length > 1) {
					String str = param[0];
					if (!StringUtils2.isEmpty(str) && str.equals("tempid")) {
						query = query.substring(0, query.indexOf("?"));
					}
					str = param[1];

					if (StringUtils2.isEmpty(title)) {
						title = "";
					}
					LogUtils.d("news url",
							" *********************** " + query);
					LogUtils.d("news id", " *********************** " + str);
					// Opens only when the url starts with "http"; officialNewARouter holds the
					// path for notices and "" for messages.
					if (!StringUtils2.isEmpty(query) && query.startsWith("http")) {

						ARouter.getInstance().build("/blxk/webview")
								.withString("officialNewARouter", path.equals("blxk/official/news/notice") ? path : "")
								.withString("url", query)
								.withString("id", str)
								.withString("title", title).navigation();
					}
				}
			} else {
				if (!StringUtils2.isEmpty(query) && query.startsWith("http")) {
					if (StringUtils2.isEmpty(title)) {
						title = "";
					}

					ARouter.getInstance().build("/blxk/webview")
							.withString("officialNewARouter", path.equals("blxk/official/news/notice") ? path : "")
							.withString("url", query)
							.withString("id", "")
							.withString("title", title).navigation();
				}
			}
		}
	}

	/**
	 * 获取url中的查询参数
	 */
	public String getQuery(String urlLink) {
		// 对url进行处理
		if (urlLink.startsWith("http")) {
			return urlLink;
		} else {
			String queryParam = "";
			try {
				// The query follows "/info?"; without that marker url[1] throws and the text after
				// the first "?", up to any second one, is used, or "" with no "?".
				String[] url = urlLink.split("/info\\?");
				queryParam = url[1];
			} catch (ArrayIndexOutOfBoundsException ex) {
				if (urlLink.contains("?")) {
					queryParam = urlLink.split("\\?")[1];
				}
			}
			return queryParam;
		}
	}

	/**
	 * 获取url中的路径
	 */
	public String getPath(String urlLink) {
		// 对url进行处理
		if (urlLink.startsWith("http")) {
			return urlLink;
		} else {
			String pathParam = "";
			try {
				String[] url = urlLink.split("/info\\?");
				pathParam = url[0];
				if (pathParam.equals(urlLink)) {
					if (urlLink.contains("?")) {
						pathParam = urlLink.split("\\?")[0];
					}
				}
			} catch (Exception ex) {
				if (urlLink.contains("?")) {
					pathParam = urlLink.split("\\?")[0];
				}
			}
			if (!pathParam.startsWith("/")) {
				pathParam = "/" + pathParam;
			}
			pathParam = pathParam.replaceAll(":", "").replaceAll("//", "/");
			return pathParam;
		}
	}
}
