/*
 * Singleton that checks the server for a newer app version, hands the result to ApkInstaller, and
 * starts DownloadService downloads whose progress is shown in a TextView. checkUpdate() fetches
 * the version JSON, while parseVersionJson() accepts it directly. Both store an UpdateBean and
 * call showUpdate(), which installs only when the server version code is above the local one. The
 * static hasNewVersion flag is passed to the installer: the checkUpdate path sets it false, and
 * parseVersionJson sets it true. Download progress flows from the service callback through
 * progressHandler into the text view.
 */
package com.ixnolia.app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.bean.UpdateBean;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.WaitDialog;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.service.DownloadService;
import com.ixnolia.app.util.ApkInstaller;
import com.ixnolia.app.view.activity.MainActivity;
import com.google.gson.Gson;

import okhttp3.Call;

/**
 * 更新管理--单例
 *
 */
public class UpdateManager {
    // 单例
    private static UpdateManager instance;

    private String title;

    public boolean autoCheck = false;

    private static boolean hasNewVersion = false;
    private static String versionMessage = null;
    private static boolean notifyDisabled = false;
    private ApkInstaller installer;
    private Activity activity;

    private TextView progressText;

    private UpdateBean updateBean;

    private WaitDialog loadingDialog;

    /**
     * Consumes only the first back-key press (repeat count 0). It restores the notification flag
     * in memory and in stored preferences, then exits the app through ActivityStack.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                notifyDisabled = false;
                AppContext.putBoolean("GARVAFEN_KEY_NOTIFICATION_DISABLE_WHEN_EXIT", false);// 退出后通知消息恢复默认
                ActivityStack.getInstance().exitApp(MainActivity.instance);
                return true;
            }
            return false;
        }
    };

    private UpdateManager(Activity activity) {
        this.activity = activity;
        UpdateManager.hasNewVersion = false;
        UpdateManager.versionMessage = null;
        UpdateManager.notifyDisabled = false;
        progress = 0;
    }

    /**
     * The activity is used only when the first instance is created. Later calls return that
     * instance, with its original activity, until reset() clears it.
     */
    public static UpdateManager getInstance(Activity activity) {

        if (instance == null) {
            instance = new UpdateManager(activity);
        }
        return instance;
    }

    /**
     * 清除实例
     */
    public static void reset() {
        // Dropping the instance makes the next getInstance() build a new one. updateBean, the
        // installer and the dialogs stay with the old object.
        instance = null;
        UpdateManager.hasNewVersion = false;
        UpdateManager.versionMessage = null;
        UpdateManager.notifyDisabled = false;
    }

    public boolean hasUpdate() {
        if (updateBean == null) {
            return false;
        }
        // e.g. a local code of 12 and a server code of 13 gives true; equal codes give false.
        int localVersion = PackageUtil.getVersionCode(AppContext.getInstance().getPackageName());
        int serverVersion = updateBean.getData().getCode();

        return localVersion < serverVersion;
    }

    /**
     * 检查App更新
     */
    public void checkUpdate() {

        // The wait dialog appears only when autoCheck is set. dismissLoadingDialog() does nothing
        // if the dialog was never created, so both callbacks can call it either way.
        if (autoCheck) {
            showLoadingDialog();
        }

        ApiService.getIndexVersion(new ResponseCallback2() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(Call call, Exception e) {
                Logger.log("自动更新// onError", e.toString());
                dismissLoadingDialog();
            }

            public void handleResponse(String response) {
                Logger.log("自动更新//onResponse", response);
                dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    // The response is parsed twice: first as Result to read the status code, then,
                    // when the code is 0, as UpdateBean for the version data. Any parse exception
                    // is caught and printed.
                    Result result = gson.fromJson(response, Result.class);
                    if (result != null && result.getCode() == 0) {

                        // The check path clears hasNewVersion, so the installer receives false
                        // here.
                        hasNewVersion = false;
                        versionMessage = null;

                        updateBean = gson.fromJson(response, UpdateBean.class);

                        showUpdate(activity);
                    } else if (result != null) {
                        // Non-zero codes go to ApiService.handleErrorCode with the raw response,
                        // and nothing is installed.
                        ApiService.handleErrorCode(activity, result.getCode(), result.getMessage(), response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void parseVersionJson(String versionJson) {
        Logger.log("版本更新//versionJson", versionJson);

        // The flag is set before parsing, so the installer receives true from this path. The flag
        // stays true even if parsing fails.
        hasNewVersion = true;
        versionMessage = "请更新到最新版本";

        Gson gson = new Gson();
        try {
            updateBean = gson.fromJson(versionJson, UpdateBean.class);
            showUpdate(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ShowToast")
    public void showUpdate(Context context) {
        if (hasUpdate()) {
            installUpdate(context);
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createWaitDialog((Context) activity, "正在获取新版本信息...");
        }
        loadingDialog.show();
    }


    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void installUpdate(Context context) {
        if (updateBean == null) {
            return;
        }
        // Created once and reused for later installs.
        if (installer == null) {
            installer = new ApkInstaller();
        }
        installer.install(context, updateBean, hasNewVersion);
    }

    private void showLatestVersion() {
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(activity);
        dialog.setHtmlMessage("已经是最新版本了");
        dialog.setPositiveButton("", null);
        dialog.show();
    }


    private void showNetworkError() {
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(activity);
        dialog.setHtmlMessage("网络异常，无法获取新版本信息");
        dialog.setPositiveButton("", null);
        dialog.show();
    }

    /**
     * Last percentage received by progressHandler; each startDownload() resets it to 0.
     */
    public int progress = 0;

    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with what 0 carries the popup in obj and the percentage in arg1. At 100 or
            // more, the text switches to an install prompt and the popup is dismissed. A toast
            // appears only when the download was started with the saving title.
            if (msg.what == 0) {
                PopupWindow popup = (PopupWindow) msg.obj;
                int progress = msg.arg1;
                UpdateManager.this.progress = msg.arg1;
                if (progressText != null) {
                    progressText.setVisibility(View.VISIBLE);
                    if (progress >= 100) {
                        progressText.setText("点击安装");
                    } else {
                        progressText.setText("正在下载...(" + progress + "%)");
                    }
                }
                if (progress >= 100) {
                    if (popup != null) {
                        popup.dismiss();
                    }
                    if (UpdateManager.this.title.equals("正在保存...")) {
                        AppContext.showToast("已保存到系统相册");
                    }
                }
            }
        }
    };

    public void startDownload(final Context context, String downUrl, String title,
                              final PopupWindow popup, TextView progressText,
                              boolean isDownApk, boolean isVideoData) {

        // title and progressText are instance fields, so only the latest call's title and text
        // view receive progress updates.
        progress = 0;
        this.title = title;
        this.progressText = progressText;

        final ValueCallback callback = new ValueCallback() {
            @Override
            public void onValue(Object obj) {
                Logger.log("callback=========", "" + obj);
                // The listener must report an Integer. The value is forwarded to progressHandler,
                // so the view and popup are touched on that handler's thread.
                int progress = (int) obj;
                Message msg = progressHandler.obtainMessage();
                msg.what = 0;
                msg.obj = popup;
                msg.arg1 = progress;
                progressHandler.sendMessage(msg);
            }

            @Override
            public void onValues(Object any, Object o, Object o1) {
                //do nothing
            }
        };

        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                binder.setProgressListener(callback);
                binder.startDownload();
                // Unbinding right after starting the download works because the service was also
                // started with startService(), which keeps it running after the binding is
                // released.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

        };
        //开启服务
        Intent downIntent = new Intent(context,
                DownloadService.class);
        downIntent.putExtra("download_url", downUrl);
        downIntent.putExtra("title", title);
        downIntent.putExtra("isDownApk", isDownApk);
        downIntent.putExtra("isVideoData", isVideoData);
        // The extras tell the service the URL, the title, and whether the file is an APK or video
        // data.
        context.startService(downIntent);
        context.bindService(downIntent, connection, Context.BIND_AUTO_CREATE);

    }
}
