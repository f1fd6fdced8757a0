/*
 * Downloads a remote image or video to a local path and registers it in the device gallery.
 * startDownload() records the URL, target path and calling activity, shows a wait dialog and runs
 * downloadFile() on a new thread. On success downloadFile() dismisses the dialog and calls
 * notifyMediaStore(), which inserts a MediaStore row and sends a media scan broadcast on the
 * activity's UI thread. The saving flag ties the dialog to one save: showProgress() and
 * dismissProgress() act only while it is set, and dismissing clears it. addToGallery() and
 * scanDirectory() register files that are already on disk.
 */
package com.ixnolia.app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;


import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.WaitDialog;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 媒体保存管理
 */
public class MediaSaver {

    /**
     * Action of the directory scan broadcast sent by scanDirectory().
     */
    public static final String ACTION_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
    private Activity activity;
    private String url;
    private String savePath;
    private String saveDirectory;
    /**
     * Set by startDownload() and cleared by dismissProgress(); while false, showProgress() and
     * dismissProgress() do nothing.
     */
    public boolean saving = false;

    private WaitDialog progressDialog;

    /**
     * Runs downloadFile() on a thread; an IOException, which can come from closing the streams in
     * its finally block, is printed and dropped.
     */
    Runnable downloadTask = new Runnable() {

        @Override
        public void run() {
            try {
                downloadFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 开始下载
     */
    public void startDownload(String sourceUrl, String destinPath, Activity activity) throws Exception {
        // Shows the dialog on the calling thread before the download thread starts, so it is
        // called from the UI thread; the fields set here are what downloadFile() and
        // notifyMediaStore() read.
        this.url = sourceUrl;
        this.savePath = destinPath;
        this.saveDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath();
        this.activity = activity;
        this.saving = true;
        showProgress("正在保存...");
        Thread downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    /**
     * 下载文件
     *
     * @throws IOException
     */
    private void downloadFile() throws IOException {
        // Streams the response body into savePath, overwriting any file there, and reports
        // failures with a toast on the activity's UI thread. Only a 404 is checked by hand; other
        // error statuses make getInputStream() throw and land in the generic catch.
        String downPath = this.savePath;
        FileOutputStream outputStream = null;
        File file = new File(downPath);
        // Creates the public DCIM directory when it is missing; savePath itself is used as given.
        if (!FileUtils2.exists(saveDirectory)) {
            File downPathFile = new File(saveDirectory);
            LogUtils.info("创建目录===========" + "创建目录");
            downPathFile.mkdirs();
        }
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        long downloadCount = 0;
        int conentLength;
        try {
            LogUtils.info("myDownloadUrl===========" + url);
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "PacificHttpClient");
            // Asks for an uncompressed body so that getContentLength() matches the bytes read,
            // which the percentage below divides by.
            connection.setRequestProperty("Accept-Encoding", "identity");
            // 10 s to connect and 20 s between reads; a timeout throws into the generic catch,
            // which removes the partial file.
            int timeout = 10000;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(20000);
            conentLength = connection.getContentLength();
            // getResponseCode() sends the request; on 404 no file is created, and the finally
            // block still disconnects.
            if (connection.getResponseCode() == 404) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        AppContext.showToast("保存失败，请稍后重试!");
                        LogUtils.debug("保存失败", " === getResponseCode() = 404");
                    }
                });

                return;
            }
            inputStream = connection.getInputStream();
            // false means truncate: an earlier file at savePath is replaced, not appended to.
            outputStream = new FileOutputStream(file, false);
            byte buffer[] = new byte[1024];
            int readsize = 0;                  //本次读取的字节数
            int lastDownCount = 0;   //上次记录的进度
            //保存文件
            while ((readsize = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readsize);
                downloadCount += readsize;//实时变化的总值
                LogUtils.debug("downloadCount1", " ========= " + downloadCount);
                // Logs progress in 10 percent steps: the first chunk sets the mark to 10, and each
                // later step needs the percentage to reach the mark plus 10. With a 10000-byte
                // body the mark moves to 20 once 2000 bytes are read (2000*100/10000 - 10 = 10),
                // and the long product keeps large files from overflowing.
                if (lastDownCount == 0
                        || (int) (downloadCount * 100 / conentLength) - 10 >= lastDownCount) {
                    lastDownCount += 10;
                    LogUtils.debug("downloadCount", " ======== " + lastDownCount);
                }
            }
            // Reached only after the whole body is written, so the file is complete before it is
            // registered.
            dismissProgress();
            notifyMediaStore();
        } catch (MalformedURLException urlException) {
            // 处理URL有问题的情况
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    AppContext.showToast("保存失败，请稍后重试!");
                    LogUtils.debug("保存失败", " === " + urlException.getMessage());
                }
            });
            urlException.printStackTrace();
        } catch (Exception e) {
            // A non-null stream means the file was created, so the partial download is deleted.
            if (outputStream != null) {
                file.delete();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    AppContext.showToast("保存失败，请稍后重试!");
                    LogUtils.debug("保存失败", " === " + e.getMessage());
                }
            });
            e.printStackTrace();
        } finally {
            // Runs even after the 404 return; a failure to close propagates as an IOException to
            // downloadTask.
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }

        }

    }

    /**
     * Hops to the executor and then back to the UI thread, where the MediaStore insert, the scan
     * broadcast and the toast all run; a failure shows the same toast as a failed download.
     */
    public void notifyMediaStore() {
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            // Takes the text after the last slash, so
                            // "/storage/emulated/0/DCIM/a.jpg" gives "a.jpg"; with no slash,
                            // lastIndexOf returns -1 and the whole path is used.
                            String fileName = savePath.substring(savePath.lastIndexOf('/') + 1, savePath.length());
                            LogUtils.info("mySaveFileName===========" + savePath);
                            LogUtils.info("name1===========" + fileName);
                            LogUtils.info("name5===========" + Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM).getAbsolutePath());
                            ContentValues values = new ContentValues();
                            ContentResolver contentResolver = activity.getContentResolver();
                            Uri uri;
                            if (savePath.endsWith(".mp4")) {
                                values.put(MediaStore.Video.Media.DATA, savePath);
                                values.put(MediaStore.Images.Media.TITLE, fileName);
                                values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
                                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                values.put(MediaStore.Images.Media.DATA, savePath);
                                values.put(MediaStore.Images.Media.TITLE, fileName);
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            }
                            contentResolver.insert(uri, values);
                            File file = new File(savePath);
                            Intent intent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));//扫描广播只接受file类型的uri
                            activity.sendBroadcast(intent);

                            // downloadFile() has already dismissed the dialog, so on success only
                            // the toast is needed.
                            AppContext.showToast("已保存到系统相册");
                            } catch (Exception ex) {
                                dismissProgress();
                                AppContext.showToast("保存失败，请稍后重试!");
                                ex.printStackTrace();
                            }
                        }
                    });


                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            AppContext.showToast("保存失败，请稍后重试!");
                        }
                    });

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same registration as notifyMediaStore(), but run directly on the caller's thread with any
     * Context, with no toast and with exceptions left to the caller.
     */
    public void addToGallery(Context context, String filePath) {
        String fileName = FileUtils2.getFileName(filePath);
        LogUtils.info("filePath===========" + filePath);
        LogUtils.info("name1===========" + fileName);
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri;
        if (filePath.endsWith(".mp4")) {
            values.put(MediaStore.Video.Media.DATA, filePath);
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            values.put(MediaStore.Images.Media.DATA, filePath);
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        contentResolver.insert(uri, values);
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        intent.setData(Uri.fromFile(file));//扫描广播只接受file类型的uri
        context.sendBroadcast(intent);
    }

    public void scanDirectory(Context context, String path) {
        File file = new File(path);
        String absolutePath = file.getAbsolutePath();
        Intent intent = new Intent(ACTION_SCAN_DIR);
        intent.setData(Uri.parse("content://" + absolutePath));
        context.sendBroadcast(intent);
    }

    /**
     * Builds the dialog once and reuses it, updating its message; outside a save it returns null
     * and shows nothing.
     */
    public WaitDialog showProgress(String msg) {
        if (saving) {
            if (progressDialog == null) {
                progressDialog = DialogFactory.createWaitDialog(activity, msg);
            }
            if (progressDialog != null) {
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
            return progressDialog;
        }
        return null;
    }

    /**
     * Clears saving before dismissing, so further calls do nothing until the next startDownload();
     * if there is no dialog, the flag stays set.
     */
    public void dismissProgress() {
        if (saving) {
            if (progressDialog != null) {
                try {
                    saving = false;

                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
