/*
 * Shows a share dialog in an activity, picking the dialog's mode from the share target type and
 * whether Wi-Fi is connected.
 */
package com.ixnolia.app.util;

import android.app.Activity;

import com.ixnolia.app.bean.BLShareContentBean;
import com.ixnolia.app.dialog.ShareDialog;
import com.ixnolia.app.listener.ShareCallback;
import com.ixnolia.app.util2.NetworkUtils2;

/**
 * Activity中显示分享弹窗的工具类
 */
public class ShareDialogHelper {

    /**
     * Built lazily without synchronization; the helper keeps no other state, so each call works
     * only from its arguments.
     */
    private static ShareDialogHelper instance;

    public static ShareDialogHelper getInstance() {
        if (instance == null) {
            instance = new ShareDialogHelper();
        }
        return instance;
    }

    /**
     * @param shareContentBean 分享相关数据 这里是类的多个属性
     */
    public void showShareDialog(Activity activity, BLShareContentBean shareContentBean, ShareCallback shareCallback) {
        // An absent or finishing activity cannot host a dialog, so nothing is shown. The flag
        // passed to ShareDialog is false only for a target type other than 112 on Wi-Fi; type 112
        // on Wi-Fi still gets true. shareContentBean must be non-null.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ShareDialog shareDialog = null;
        boolean isWifi = NetworkUtils2.isWifiConnected(activity);

        if (shareContentBean.getShareTargetType() != 112 && isWifi) {
            shareDialog = new ShareDialog(activity, false);
        } else {
            shareDialog = new ShareDialog(activity, true);
        }
        if (shareDialog.isShowing()) {
            return;
        }

        shareDialog.updateShareContent(shareContentBean);
        shareDialog.setShareCallback(shareCallback);
        shareDialog.show();
    }
}
