/*
 * Downloads one file over HTTP on a background thread and shows its progress in a notification. It
 * then either installs the file as an APK or registers it with the media library. A client binds
 * with an intent carrying the url, the title and two type flags; onBind turns these into the save
 * path and returns a DownloadBinder, whose startDownload shows the notification and starts the
 * work. The download thread reports through a main-thread Handler using message codes 0, 1, 2 and
 * 4, and it also calls an optional ValueCallback directly. The binder reads the progress and
 * completion flags that the thread and the handler write.
 */
package com.ixnolia.app.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

	public static final String EXTRA_DOWNLOAD_URL = "download_url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_IS_DOWN_APK = "isDownApk";
	public static final String EXTRA_IS_VIDEO_DATA = "isVideoData";

	private final String downloadTag = "download";
	private static final int MSG_INSTALL = 0;
	private DownloadBinder binder;
	private NotificationManager notificationManager;
	private Notification.Builder notificationBuilder;
	private Context context = this;
	private Notification notification;
	private volatile Thread downloadThread;
	private String savePath = AppContext.getInstance().downloadDir;
	private boolean downloaded;
	private int progress;
	private boolean finished;
	private String downloadUrl;
	/**
	 * The %s is filled in with the bound intent's title in onBind.
	 */
	private String notificationText = "正在下载晨星老师端%s";
	private ValueCallback progressListener;
	private boolean isDownApk;
	private boolean isVideoData;

	@Override
	public IBinder onBind(Intent intent) {
		isDownApk = intent.getBooleanExtra(EXTRA_IS_DOWN_APK, false);
		isVideoData = intent.getBooleanExtra(EXTRA_IS_VIDEO_DATA,false);
		downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
		LogUtils.debug("downloadUrl===2===" + downloadUrl);
		notificationText = String.format(notificationText, intent.getStringExtra(EXTRA_TITLE));

		// Pictures and videos go directly under the public DCIM directory, and an APK goes under
		// AppContext's downloadDir. For example, a url ending in /files/clip with isVideoData true
		// gives getFileName "/clip", so savePath becomes the DCIM path followed by /clip.mp4.
		if (!isDownApk) {
			if (isVideoData) {
				savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
						+ getFileName(downloadUrl) + ".mp4";
			} else {
				savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
						+ getFileName(downloadUrl) + ".jpg";
			}
		} else {
			savePath += getFileName(downloadUrl);
		}
		return binder;
	}

	private String getFileName(String url) {
		if (url == null || StringUtils2.isEmpty(url)) return "";
		// Keeps the part from the last slash onward, slash included, so it can be appended
		// straight to a directory path. The url must contain a slash, because a lastIndexOf result
		// of -1 makes substring throw.
		return url.substring(url.lastIndexOf("/"));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadBinder();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		stopForeground(true);
	}

	private void startDownload() {
		downloaded = false;
		launchThread();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification() {
		long when = System.currentTimeMillis();
		// On API 26 and above a notification needs a channel; this one has high importance and its
		// sound removed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String id = "channel_id";
			String name = "channel_name";
			NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(null, null);
			if (notificationManager != null){
				notificationManager.createNotificationChannel(channel);
			}

			notificationBuilder = new Notification.Builder(context, "channel_id");
			notification = notificationBuilder
					.setSmallIcon(R.drawable.ic_notification)
					.setTicker("准备下载").setWhen(when)
					.build();
			// Set after build, so it affects only notifications built later from this builder,
			// such as the completion one in the handler.
			notificationBuilder.setOnlyAlertOnce(true);//设置只弹出一次 使更新噪音为静音
		} else {
			notificationBuilder = new Notification.Builder(context);
			notification = notificationBuilder
					.setSmallIcon(R.drawable.ic_notification)
					.setTicker("准备下载").setWhen(when)
					.build();
		}
		// An ongoing notification cannot be swiped away by the user while the download runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_show);
		contentView.setTextViewText(R.id.tv_download_state, notificationText);
		contentView.setTextViewText(R.id.tv_download_progress, "0%");
		notification.contentView = contentView;
		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// Every state shares notification id 0, so each update replaces this entry and cancel(0)
		// removes it.
		notificationManager.notify(0, notification);
	}

	private void launchThread() {
		// Storing this thread replaces the short-lived starter thread that the binder put in
		// downloadThread, so the binder's isAlive check then tracks the actual download.
		Thread thread = new Thread(downloadRunnable);
		thread.start();
		downloadThread = thread;
	}

	/**
	 * Built on the thread that creates the service, so the notification and MediaStore work below
	 * runs there while the download thread only posts messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_INSTALL:
					notificationManager.cancel(0);
					installFile();
					break;
				// arg1 holds the percentage. Below 100 it rewrites the custom view's text. At 100
				// it switches to an auto-cancel notification without the custom view that opens
				// MainActivity with completed=yes, sets finished and stops the service.
				case 1:
					int downloadCount = msg.arg1;
					LogUtils.log("rate"," *********** " + downloadCount);
					if (downloadCount < 100) {
						RemoteViews contentView = notification.contentView;
						contentView.setTextViewText(R.id.tv_download_state, notificationText);
						contentView.setTextViewText(R.id.tv_download_progress, downloadCount + "%");
					} else {
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						notification.contentView = null;
						Intent intent = new Intent(context, MainActivity.class);
						intent.putExtra("completed", "yes");
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notificationBuilder.setContentTitle("下载完成");
						notificationBuilder.setContentText("文件已下载完毕");
						notificationBuilder.setContentIntent(pendingIntent);
						notification = notificationBuilder.getNotification();
						finished = true;
						stopSelf();
					}
					LogUtils.log("notify"," *********** notify");
					notificationManager.notify(0, notification);
					break;
				// Sent on a failed download or by the binder's cancel, and only removes the
				// notification.
				case 2:
					notificationManager.cancel(0);
					break;
				// Follows a non-APK download: it inserts a video row for savePath into MediaStore
				// and broadcasts a media-scan request for the file.
				case 4:
					// The substring keeps the leading slash, so the title and display name look
					// like "/clip.mp4".
					String photoFileName = savePath.substring(savePath.lastIndexOf('/'),savePath.length());
					LogUtils.debug("name1==========="+photoFileName);
					LogUtils.debug("name2==========="+getFileName(downloadUrl));
					LogUtils.debug("name3==========="+downloadUrl);
					LogUtils.debug("name4==========="+savePath);
					LogUtils.debug("name5==========="+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());

					ContentValues contentValues = new ContentValues();
					contentValues.put(MediaStore.Video.Media.DATA, savePath);
					contentValues.put(MediaStore.Video.Media.TITLE, photoFileName);
					contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
					contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, photoFileName);
					getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,contentValues);
					File file = new File(savePath);
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri;
					if (Build.VERSION.SDK_INT >= 24){
						// The authority, the package name plus ".fileProvider", must match a
						// FileProvider the app declares.
						uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
					}else {
						uri = Uri.fromFile(file);
					}
					intent.setData(uri);
					sendBroadcast(intent);
					break;
			}
		}
	};

	private Runnable downloadRunnable = new Runnable() {
		public void run() {
			// Creates AppContext's download directory in every case, even when savePath points
			// into DCIM.
			File downloadDir = new File(AppContext.getInstance().downloadDir);
			if (!downloadDir.exists()){
				downloadDir.mkdirs();
			}
			File file = new File(savePath);
			try {
				downloadFile(downloadUrl, file);
				LogUtils.debug("downloadUrl===1===" + downloadUrl);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}

		}
	};

	private void installFile() {
		File file = new File(savePath);
		// Returns silently when the file is missing, for example after a failed download.
		if (!file.exists()) return;
		NetworkUtils2.installApk(context, file);
	}

	/**
	 * 下载文件
	 * @param url 请求的路径
	 * @param file 保存的文件
	 * @return 已下载的字节数
	 * @throws Exception
	 */
	public long downloadFile(String url, File file) throws Exception {
		URL urlRef = null;
		HttpURLConnection httpConnection = null;
		InputStream in = null;
		FileOutputStream fos = null;
		LogUtils.debug("downloadUrl===="+url);
		LogUtils.debug("saveFileName===="+savePath);
		try {
			urlRef = new URL(url);
			httpConnection = (HttpURLConnection) urlRef.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			// Asks for an uncompressed body so that the content length counts the bytes actually
			// read.
			httpConnection.setRequestProperty("Accept-Encoding", "identity");
			httpConnection.setConnectTimeout(10*1000);
			httpConnection.setReadTimeout(20*1000);
			int updateTotalSize = httpConnection.getContentLength();
			// Only a 404 is checked here; other error statuses surface when getInputStream throws.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			in = httpConnection.getInputStream();
			// Passing false truncates any earlier file at savePath.
			fos = new FileOutputStream(file,false);
			byte[] buf = new byte[1024];
			long currentCount = 0;
			int updateCount = 0;
			boolean downloading = true;
			while (downloading) {
				int len = in.read(buf);
				if (len <= 0) break;

				fos.write(buf, 0, len);
				currentCount += len;
				// report progress in steps of 2 percent
				if (updateCount != 0 && (updateTotalSize <= 0 || (int) (currentCount * 100L / updateTotalSize) - 2 < updateCount)) {
					continue;
				}

				updateCount = updateCount + 2;
				progress = updateCount;
				LogUtils.log("downloadCount"," *********** " + updateCount);
				final Message progressMessage = handler.obtainMessage();
				progressMessage.what = 1;
				progressMessage.arg1 = updateCount;
				handler.sendMessage(progressMessage);
				if (progressListener != null) {
					// Runs on the download thread, not the main thread.
					progressListener.onValue(updateCount);
				}
			}
			// With no known length the loop never sends 100, so completion is reported here.
			if (updateTotalSize <= 0) {
				progress = 100;
				final Message done = handler.obtainMessage();
				done.what = 1;
				done.arg1 = 100;
				handler.sendMessage(done);
				if (progressListener != null) {
					progressListener.onValue(100);
				}
			}
			// Message 0 installs the APK; message 4 registers a picture or a video.
			handler.sendEmptyMessage(isDownApk ? MSG_INSTALL : 4);
			// Set only after the final messages are queued, so an exception leaves it false.
			downloaded = true;
			return currentCount;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (in != null) {
				in.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	public class DownloadBinder extends Binder {
		public void startDownload() {
			// A new download starts only when no download thread is alive; calls made during a
			// download are ignored.
			if (downloadThread == null || !downloadThread.isAlive()) {
				progress = 0;
				showNotification();
				downloadThread = new Thread(){
					@Override
					public void run() {
						DownloadService.this.startDownload();
					}
				};
				downloadThread.start();
			}
		}

		/**
		 * Lets the client set the downloaded flag itself, which isFinished then reports.
		 */
		public void markFinished() {
			downloaded = true;
		}

		public int getProgress() {
			return progress;
		}

		public boolean isFinished() {
			return downloaded;
		}

		/**
		 * finished is set only when the handler processes a 100% progress message, whereas
		 * isFinished's flag is set once all bytes are written.
		 */
		public boolean isCompleted() {
			return finished;
		}

		public void cancel() {
			// MSG_INSTALL + 2 is message 2, which cancels notification id 0; the download thread
			// is left running.
			handler.sendEmptyMessage(MSG_INSTALL +2);
		}

		public void setProgressListener(ValueCallback progressListener) {
			DownloadService.this.progressListener = progressListener;
		}
	}

}
