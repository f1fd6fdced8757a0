/*
 * Downloads files from URLs into a directory on a cached thread pool, one task per download()
 * call, resuming from the length of an existing local file by sending a Range header. Work threads
 * write bytes to disk and post messages to a Handler, and that Handler does the counting, builds
 * thumbnails and fires the callback. completedCount, totalCount, downloadedBytes, paused and
 * partialFiles are shared by every download of one batch. Call setListener and setTotalCount
 * before the batch's download calls, because onStatus fires only once completedCount reaches
 * totalCount.
 */
package com.ixnolia.app.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixnolia.app.callback.ProgressCallback;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.videorecord.utils.AndroidBmpUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载
 */
public class FileDownloader {

	private ExecutorService executor = Executors.newCachedThreadPool(); // 线程池
	private static FileDownloader instance = null;
	/**
	 * Files finished or failed in the current batch; reset to 0, together with totalCount, once
	 * the batch is reported.
	 */
	private int completedCount;
	private int totalCount;
	private ProgressCallback listener;
	/**
	 * Bytes written by a running download; greater than 0 while one is active and reset to 0 after
	 * a full read, so download() will not treat a growing file as finished.
	 */
	private long downloadedBytes;
	private boolean paused;
	/**
	 * Target paths whose body transfer started but did not finish; an existing file listed here is
	 * downloaded again instead of being skipped.
	 */
	private final Set<String> partialFiles = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Created lazily; the no-argument Handler field binds to the Looper of the thread that makes
	 * the first call.
	 */
	public static FileDownloader getInstance() {
		if (instance == null) {
			instance = new FileDownloader();
		}
		return instance;
	}

	/**
	 * With 0 or 1, the first completion already fires onStatus.
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * @param urlStr
	 *            下载路径
	 * @param dir
	 *            保存路径
	 */
	public void download(final String urlStr, final String dir) {
		// An existing file counts as done without any network access, but only when no download is
		// mid-transfer, nothing is paused and the file is not a known partial file.
		if (FileUtils2.fileExists(dir + FileUtils2.getFileName(urlStr)) && downloadedBytes <= 0
				&& !paused && !partialFiles.contains(dir + FileUtils2.getFileName(urlStr))) {
			// 本地资源处理
			if (listener != null) {
				// Nothing is counted when no listener is set.
				completedCount++;

				if (completedCount >= totalCount) {
					LogUtils.debug("progress===1111");
					listener.onStatus(true, dir + FileUtils2.getFileName(urlStr),
							totalCount, completedCount);
					completedCount = 0;
					totalCount = 0;

				}
			}
		} else {

			// A new download clears any pause.
			paused = false;
			executor.execute(new Runnable() { // 开启线程下载
						@Override
						public void run() {
							File dirFile = new File(dir);
							if (!dirFile.exists()) {
								dirFile.mkdirs();
							}
							final String filename = dir+FileUtils2.getFileName(urlStr);
							File file = new File(filename);
							try {
								downloadFile(urlStr, file,dir);
							} catch (Exception e) {
								e.printStackTrace();
								// A failure counts toward the batch on the Handler's thread, so
								// the same counter is used as for successes; onStatus(false) fires
								// only if this failure completes the batch.
								handler.post(new Runnable() {
									@Override
									public void run() {
										completedCount++;
										if (completedCount >= totalCount) {
											if (listener != null) {
												listener.onStatus(false, filename, totalCount, completedCount);
											}
											completedCount = 0;
											totalCount = 0;
										}
									}
								});
							}
						}
					});

		}
	}

	private long downloadFile(String url, File localFile, String dir)
			throws Exception {
		// 已下载字节数
		long downloadedBytes = this.downloadedBytes;

		HttpURLConnection connection = null;
		RandomAccessFile randomAccessFile = null;
		InputStream inputStream = null;
		long fileSize;
		try {
			URL fileUrl = new URL(url);
			connection = (HttpURLConnection) fileUrl.openConnection();
			connection.setRequestProperty("User-Agent", "PacificHttpClient");

			// 设置不用gzip压缩
			connection.setRequestProperty("Accept-Encoding", "identity");

			// Returns -1 when the server sends no length.
			fileSize = connection.getContentLength();// 根据响应获取文件大小

			// A second connection is needed because getContentLength already connected, and
			// request headers such as Range can't be set on a connected HttpURLConnection.
			connection.disconnect();
			connection = (HttpURLConnection) fileUrl.openConnection();
			connection.setRequestProperty("User-Agent", "PacificHttpClient");

			// 设置不用gzip压缩
			connection.setRequestProperty("Accept-Encoding", "identity");

			try {
				if (localFile.exists() && localFile.isFile()) // 判断文件是否已经存在，实现断点续传
				{
					downloadedBytes = localFile.length(); // 如果已存在，则获取当前文件的长度
				} else {
					downloadedBytes = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.log("e.getMessage()", " 计算文件大小 = " + e
								.getMessage());
			}

			LogUtils.log("已下载文件的大小", " HHHHHHHH " + downloadedBytes + "/"
					+ fileSize);
			// Example: fileSize 5000 and a local file of 5000 bytes reports 100 and sends the same
			// completion message as a full download, without reading the body.
			if (fileSize >= 0 && downloadedBytes >= fileSize) {
				// 判断文件是否已下载完毕
				if (connection != null) {
					connection.disconnect();
				}
				if (listener != null) {
					listener.onProgressChanged(100);
				}
				Message message = handler.obtainMessage(); // 发送完毕消息
				message.what = 0;
				Bundle data = new Bundle();
				data.putString("savePath", dir+FileUtils2.getFileName(url));
				message.setData(data);
				handler.sendMessage(message);
				return fileSize;
			}
			if (downloadedBytes > 0) {
				// 如果本地已有部分内容, 头部加入本地已下载内容长度
				try {
					// Example: 2000 bytes on disk and fileSize 5000 sends "bytes=2000-5000".
					connection.setRequestProperty("Range", "bytes="
							+ downloadedBytes + "-" + fileSize);
				} catch (Exception e) {
					LogUtils.log("e.getMessage()", " 设置断点续传的起始下载位置 = " + e
									.getMessage());
				}
			}

			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);

			connection.getContentLength();
			// Throwing here leads to download()'s catch, which counts the file as failed.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
				throw new Exception("fail!");
			// A 200 reply means the server ignored Range and sent the whole body, so writing
			// restarts at offset 0.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				downloadedBytes = 0; // 服务器返回完整内容时从头写入
			inputStream = connection.getInputStream();

			// Added before the write so an interrupted transfer leaves the path marked; it is
			// removed only after the loop ends normally.
			partialFiles.add(dir + FileUtils2.getFileName(url));
			// The "rwd" mode writes file content to storage synchronously on each write.
			randomAccessFile = new RandomAccessFile(localFile, "rwd");

			// 将下载文件的光标移到最后，实现断点续传，如果之前已经下载过,则继续从上次下载的位置继续下载
			randomAccessFile.seek(downloadedBytes);

			// 记录上次通知的进度，避免重复通知
			int previous = (int) ((downloadedBytes * 100) / fileSize);
			byte[] buffer = new byte[1024];
			int readCount = 0;
			while ((readCount = inputStream.read(buffer)) > 0) {
				randomAccessFile.write(buffer, 0, readCount);

				downloadedBytes += readCount;
				// Published to the field so download() sees an active transfer.
				this.downloadedBytes = downloadedBytes;
				int progress = (int) ((downloadedBytes * 100) / fileSize); // 计算已下载的百分比

				// Reports at least 2 above the last reported value, catching up to the real
				// percentage when it is further ahead.
				// Resuming at 50% reports 52 once progress reaches 52. The first chunk always
				// reports when starting at 0.
				if (previous == 0 || (progress - 2 >= previous)) { // 防止发送太多消息，保证两个消息之间的进度差为2
					previous = Math.max(progress, previous + 2);

					Message message = handler.obtainMessage(); // 发送更新通知消息
					message.what = 1;
					message.arg1 = previous;
					handler.sendMessage(message);
					if (listener != null) {
						listener.onProgressChanged(previous);
					}
				}
			}
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
			this.downloadedBytes = 0;
			partialFiles.remove(dir + FileUtils2.getFileName(url));

			Message message = handler.obtainMessage(); // 发送完毕消息
			message.what = 0;
			Bundle data = new Bundle();
			data.putString("savePath", dir+FileUtils2.getFileName(url));
			message.setData(data);
			handler.sendMessage(message);

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		}
		return fileSize;
	}

	/**
	 * Runs on the Looper that was bound when the singleton was created; what 0 means one file is
	 * complete, and what 1 only logs progress.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 文件已下载完毕
				LogUtils.log("文件下载完毕", "文件下载完毕");
				String path = msg.getData().getString("savePath", "");
				// Counted even without a listener, but the batch is then never reported or reset
				// here.
				completedCount++;
				if (listener != null) {

					// 如果是视频则生成视频缩略图
					if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
						// Saves the thumbnail next to the video with a .jpg extension, e.g.
						// /a/b/clip.mp4 gives /a/b/clip.jpg.
						Bitmap bitmap = AndroidBmpUtil.getVideoThumbnail(path);
						try {
							BitmapUtil.saveBitmap(
									bitmap,
									path.substring(0, path.lastIndexOf("/"))
											+ File.separator,
									FileUtils2
											.getFileName(path)
											.replace(".mp4", ".jpg"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (!TextUtils.isEmpty(path)
							&& (path.endsWith(".jpg") || path.endsWith(".jpeg")
									|| path.endsWith(".png"))) {// 如果是图片则生成图片缩略图
						try {
							BitmapFactory.Options options = null;
							// On API 19 and below the image is decoded at half size in RGB_565 to
							// save memory.
							if (Build.VERSION.SDK_INT <= 19) {
								options = new BitmapFactory.Options();
								options.inSampleSize = 2;
								options.inPreferredConfig = Bitmap.Config.RGB_565;
								options.inPurgeable = true;
								options.inInputShareable = true;
							}

							Bitmap image = BitmapUtil.decodeFile(
									path, options);
							int width = image.getWidth();
							int height = image.getHeight();
							// Width is capped at 320 and height keeps the aspect ratio: 1280x720
							// gives 320x180, and 200x100 stays 200x100.
							int newWidth = width > 320 ? 320 : width;
							int newHeight = newWidth * height / width;
							Bitmap thumbnail = ThumbnailUtils.extractThumbnail(image, newWidth,
									newHeight);
							BitmapUtil.saveBitmap(
									thumbnail,
									path.substring(0, path.lastIndexOf("/"))
											+ File.separator,
									"thumbnail_" + FileUtils2.getFileName(path));

						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Only the completion that reaches totalCount fires onStatus, with that file's
					// path.
					if (completedCount >= totalCount) {
						LogUtils.debug("progress===2222");
						listener.onStatus(true, path,
								totalCount, completedCount);

						completedCount = 0;
						totalCount = 0;
					}

				}
				break;
			case 1: // 文件下载中
				LogUtils.log("文件下载中"," == " + msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	
	public void setListener(ProgressCallback progressCallback) {
		this.listener = progressCallback;
	}

	public void stop() {
		// The running downloads are interrupted; a fresh pool serves later download() calls.
		executor.shutdownNow();
		executor = Executors.newCachedThreadPool();
		// Completion and progress messages still queued are dropped, so downloads that were
		// stopped don't increase completedCount.
		handler.removeMessages(0);
		handler.removeMessages(1);
	}

}
