/*
 * Opens course PDF files in MyMuPDFActivity and downloads them first when no cached copy exists.
 * openDocument looks in the temp directory for the name that sanitizeFileName derives from the
 * URL. On a miss, it stores the URL in pendingUrl and shows the wait dialog. A background
 * DownloadThread polls pendingUrl every 500 ms, streams the file into a fixed temp file while
 * showing the percentage in the dialog title, copies it under the sanitized name, and starts the
 * viewer. The loading flag controls whether the wait dialog is shown or hidden.
 */
package com.ixnolia.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.WaitDialog;
import com.ixnolia.app.dialog.WaitDialogController;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.MyMuPDFActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class PdfDownloader implements WaitDialogController {

    /**
     * Overwritten on every getInstance call, so dialogs and intents use whichever Activity was
     * passed last.
     */
    private static Activity activity;
    private static PdfDownloader instance;

    public boolean loading = false;
    /**
     * Read by the download thread's loop. reset() clears it, and the thread then exits after its
     * current pass.
     */
    private boolean running = false;
    /**
     * Hands work from openDocument to DownloadThread: a non-empty value means a download is due.
     * The thread sets it to null when done, and reset() sets it to an empty string.
     */
    private String pendingUrl = "";

    private int materialType = 0;
    private int materialId = 0;

    private String name = "";
    private String videoUrl = "";

    private int collectionId;
    private boolean showCollect;

    private WaitDialog waitDialog;

    /**
     * Every download is written to this one file first and then copied under its sanitized name.
     */
    private final String downloadFileName = "downloadfile.pdf";

    /**
     * Starts the download thread at once, so each instance created after reset() has its own
     * thread.
     */
    private PdfDownloader() {
        DownloadThread downloadThread = new DownloadThread();
        this.running = true;
        downloadThread.start();
    }

    public static PdfDownloader getInstance(Activity activity) {
        PdfDownloader.activity = activity;
        if (instance == null) {
            instance = new PdfDownloader();
        }
        return instance;
    }

    public void setPlayParams(int materialType, int materialId, String name, String videoUrl, int collectionId, boolean showCollect){
        this.materialType = materialType;
        this.materialId = materialId;
        this.name = name;
        this.videoUrl = videoUrl;
        this.collectionId = collectionId;
        this.showCollect = showCollect;

    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Ends this instance's thread and drops the singleton, so the next getInstance builds a new
     * instance and thread. The wait dialog's back key also calls this during a download.
     */
    public void reset(){
        this.running = false;
        this.pendingUrl = "";
        instance = null;
    }

    public void openDocument(String url) {

        if (StringUtils2.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            AppContext.showToast("您要访问的课件不存在！");
            return;
        }

        String path = sanitizeFileName(url);

        if (FileUtils2.exists(AppContext.getInstance().pdfTempDir + path)) {
            Log.v("waitdialog__", "333wwww");
            Uri localUri = Uri.parse(getLocalFilePath(path));
            Intent in = new Intent(activity, MyMuPDFActivity.class);
            in.putExtra("video_rul",videoUrl);
            in.putExtra("name", name);
            in.putExtra("material_type", materialType);
            in.putExtra("material_id", materialId);
            in.putExtra("collection_id", collectionId);
            in.putExtra("isShowCollect", showCollect);

            in.setAction(Intent.ACTION_VIEW);
            in.setData(localUri);
            activity.startActivity(in);
        } else {
            if (!NetworkUtils2.isNetworkAvailable()) {
                AppContext.showToast(activity.getResources().getString(R.string.network_exception_retry_again));
                return;
            }
            pendingUrl = url.replaceAll(" ", "%20");
            loading = true;
            showWaitDialog("正在加载课件...");
        }
    }

    /**
     * Decodes percent escapes, passes the result through FileUtils2.normalizeName, then turns
     * spaces, literal "%20" and any remaining "%" into "_", so the name contains no space or
     * percent sign. A malformed escape makes URLDecoder throw IllegalArgumentException, which
     * reaches the caller.
     */
    private String sanitizeFileName(String path) {
        LogUtils.d("urlpath", " ************ " + path);
        String decodedPath = URLDecoder.decode(path);
        LogUtils.d("PDF文件的名字urlDecode", " ************ " + decodedPath);

        path = FileUtils2.normalizeName(decodedPath);
        LogUtils.d("PDF文件的名字00", " ************ " + path);
        path = path.replaceAll(" ", "_").replaceAll("%20", "_");
        LogUtils.d("PDF文件的名字11", " ************ " + path);
        path = path.replaceAll("%", "_");
        LogUtils.d("PDF文件的名字22", " ************ " + path);
        return path;
    }

    public void downloadFile(String url) throws Exception {
        // with -Dixnolia.server set, the file is fetched from that server under the same path
        String server = System.getProperty("ixnolia.server");
        URL httpurl = new URL(server == null ? url : server + new URL(url).getFile());
        String f = getLocalFilePath(downloadFileName);
        byte buf[] = new byte[1024 * 8];
        long previousTime = System.currentTimeMillis();
        double fileLen = 0;
        double downLen = 0;
        // The back key calls reset(), which ends the download thread after this pass. Returning
        // false lets the dialog handle the key as usual.
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int code, KeyEvent event) {
                if (code == KeyEvent.KEYCODE_BACK) {
                    reset();
                }
                return false;
            }
        });
        int read = 0;
        try {
            HttpURLConnection urlc = (HttpURLConnection) httpurl.openConnection();
            urlc.setRequestProperty("User-Agent", "PacificHttpClient");
            urlc.setRequestProperty("Accept-Encoding", "identity");
            // The length comes from urlc, while the bytes are read through httpurl.openStream(), a
            // separate connection. When the length is unknown, getContentLength gives -1 and the
            // percentage shown is negative.
            fileLen = urlc.getContentLength();
            BufferedInputStream bis = new BufferedInputStream(httpurl.openStream());
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            while ((read = bis.read(buf)) > -1) {
                bos.write(buf, 0, read);
                downLen += read;
                // Example: with 200000 bytes expected and 8192 read, floor(4.096) gives 4%.
                int downPercent = (int) Math.floor(downLen / fileLen * 100);
                LogUtils.d("已下载",  downPercent + "%");
                // Once the dialog is no longer showing, because it was dismissed or the back key
                // was pressed, the method returns without copying the file or opening the viewer.
                if (null != waitDialog && waitDialog.isShowing()) {
                    waitDialog.setTitle("正在加载课件"+downPercent+"%...");
                } else {
                    return;
                }
            }
            bos.flush();
            bos.close();
            //如果下载成功，则拷贝到内部存储中
            if (FileUtils2.copyFile(f, AppContext.getInstance().pdfTempDir + sanitizeFileName(url))) {

                // url has spaces as "%20". Decoding turns them back into spaces and then
                // "_", so this name matches the one openDocument checks.
                LogUtils.d("path11111", " ////////// " + f + "___" + AppContext.getInstance().pdfTempDir + sanitizeFileName(url));
                // The thread calls hideWaitDialog again after this returns; that second call does
                // nothing, because loading is already false.
                hideWaitDialog();
                // Like the cache-hit branch, the data URI is a plain file path with no scheme.
                Uri localUri = Uri.parse(AppContext.getInstance().pdfTempDir + sanitizeFileName(url));

                Intent in = new Intent(activity, MyMuPDFActivity.class);
                in.putExtra("video_rul",videoUrl);
                in.putExtra("name", name);
                in.putExtra("material_type", materialType);
                in.putExtra("material_id", materialId);
                in.putExtra("collection_id", collectionId);

                in.putExtra("isShowCollect", showCollect);
                in.setAction(Intent.ACTION_VIEW);
                in.setData(localUri);
                activity.startActivity(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the temp directory if it is missing, then appends the name by plain concatenation,
     * so pdfTempDir must end with a separator.
     */
    private String getLocalFilePath(String path) {
        String localPath = AppContext.getInstance().pdfTempDir;
        File file = new File(localPath);
        if (!file.exists()) file.mkdirs();
        localPath = localPath + path;
        return localPath;
    }

    /**
     * Takes one snapshot of pendingUrl per pass, so downloads run one at a time on this thread.
     */
    class DownloadThread extends Thread {

        @Override
        public void run() {
            while (running) {
                try {
                    String url = pendingUrl;
                    if (!StringUtils2.isEmpty(url)) {
                        downloadFile(url);
                        // A document opened during this download stays pending for the next pass.
                        if (url.equals(pendingUrl)) {
                            pendingUrl = null;
                        }
                        // Also dismisses the dialog after an IOException, when downloadFile
                        // returned without hiding it.
                        hideWaitDialog();
                    }
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public WaitDialog showWaitDialog() {
        // This overload and the int overload both pass through to showWaitDialog(String).
        return showWaitDialog(R.string.loading);
    }

    @Override
    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(activity.getString(resid));
    }

    @Override
    public WaitDialog showWaitDialog(String message) {
        // Shows nothing unless loading is true. The dialog is created once and reused, and its
        // title is replaced on every call.
        if (loading) {
            if (waitDialog == null) {
                waitDialog = DialogFactory.createWaitDialog((Context) activity, message);
            }
            if (waitDialog != null) {
                waitDialog.setTitle(message);
                waitDialog.show();
            }
            return waitDialog;
        }
        return null;
    }

    @Override
    public WaitDialog showWaitDialog(String message, Activity activity) {
        return null;
    }

    @Override
    public WaitDialog showWaitDialog(String message, boolean cancel) {
        if (loading) {
            if (waitDialog == null) {
                // cancel applies only when the dialog is first created; a reused dialog keeps its
                // earlier setting.
                waitDialog = DialogFactory.createWaitDialog(activity, message, cancel);
            }
            if (waitDialog != null) {
                waitDialog.setTitle(message);
                waitDialog.show();
            }
            return waitDialog;
        }
        return null;
    }

    /**
     * 获取当前Dialog的标题
     */
    public TextView getTitleView() {
        if (waitDialog != null) {
            if (waitDialog.titleView == null)  return null;
            return waitDialog.titleView;
        }
        return null;
    }

    /**
     * 获取当前Dialog的正文
     */
    public TextView getMessageView() {
        if (waitDialog != null) {
            if (waitDialog.messageView == null) return null;
            return waitDialog.messageView;
        }
        return null;
    }

    /**
     * 获取当前Dialog的进度条
     */
    public ProgressBar getProgressBar() {
        if (waitDialog != null) {
            if (waitDialog.progressBar == null) return null;
            return waitDialog.progressBar;
        }
        return null;
    }

    /**
     * 获取当前Dialog的按钮
     */
    public Button getConfirmButton() {
        if (waitDialog != null) {
            if (waitDialog.confirmButton == null) return null;
            return waitDialog.confirmButton;
        }
        return null;
    }

    /**
     * 设置当前Dialog的按钮监听器
     */
    public void setButton(String text, View.OnClickListener listener) {
        if (waitDialog != null) {
            // Does nothing when the dialog has no confirm button.
            if (waitDialog.confirmButton == null) return;
            waitDialog.setButton(text, listener);
        }
    }

    /**
     * 设置当前Dialog的按钮文字
     */
    public void setButtonText(String text) {
        if (waitDialog != null) {
            if (waitDialog.confirmButton == null) return;
            waitDialog.setButtonText(text);
        }
    }

    /**
     * 设置当前Dialog的进度条 progress 进度
     */
    public void setProgress(int progress) {
        if (waitDialog != null) {
            waitDialog.setProgress(progress);
        }
    }

    @Override
    public void waitDialogBack(boolean key) {
        // true locks the dialog against outside touches and the back key, and false allows both.
        // Nothing changes unless loading is true.
        if (loading) {
            if (waitDialog != null) {
                if (key) {
                    waitDialog.setCanceledOnTouchOutside(false);
                    waitDialog.setBackEnabled(false);
                } else {
                    waitDialog.setCanceledOnTouchOutside(true);
                    waitDialog.setBackEnabled(true);
                }
            }
        }
    }

    @Override
    public void hideWaitDialog() {
        // loading is cleared before dismiss, so later show calls do nothing until openDocument
        // sets it again. Nulling waitDialog makes the next show create a new dialog. If dismiss
        // throws, loading is already false but waitDialog stays set.
        if (loading) {
            if (waitDialog != null) {
                try {
                    loading = false;
                    waitDialog.dismiss();
                    waitDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
