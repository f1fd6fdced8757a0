/*
 * Shows an update prompt and, once the user confirms, dismisses it and starts the apk download
 * through UpdateManager with the url from the update bean. In forced mode the prompt gets no
 * negative button and cannot be cancelled.
 */
package com.ixnolia.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ixnolia.app.bean.UpdateBean;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.util2.UpdateManager;

/**
 * 新版本安装：提示更新，确认后由 DownloadService 下载 apk（下载完成后安装）。
 * 强制更新时提示框不能取消。
 */
public class ApkInstaller {

    public void install(final Context context, final UpdateBean updateBean, boolean forced) {
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(context);
        dialog.setHtmlMessage(forced ? "请更新到最新版本" : "发现新版本，是否立即更新？");
        dialog.setCancelable(!forced);
        dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                // UpdateManager receives the context as an Activity when it is one and null
                // otherwise; updateBean.getData() must be non-null by the time the button is
                // tapped.
                UpdateManager.getInstance(context instanceof Activity ? (Activity) context : null)
                        .startDownload(context, updateBean.getData().getUrl(), "新版本",
                                null, null, true, false);
            }
        });
        if (!forced) {
            dialog.setNegativeButton("以后再说", null);
        }
        dialog.show();
    }
}
