/*
 * Checks one runtime permission at a time through PermissionManager, then requests that same
 * permission. checkPermission stores the name it was asked about, and requestPermission acts on
 * the stored name, so checkPermission must be called first.
 */
package com.ixnolia.app.permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.application.AppContext;

/**
 * 单个权限的检查与申请，检查和申请交给 PermissionManager
 */
public class PermissionChecker {

    private final Activity activity;
    /** 用户已拒绝过该权限时的提示 */
    private final String tip;
    /** 最近一次检查的权限，requestPermission 申请的就是它 */
    private String permission;

    /**
     * activity 为空时使用 context（须为 Activity）
     */
    public PermissionChecker(Context context, String tip, Activity activity) {
        // When activity is null, the context is cast, which throws ClassCastException if it is not
        // an Activity.
        this.activity = activity != null ? activity : (Activity) context;
        this.tip = tip;
    }

    public boolean checkPermission(String permission) {
        this.permission = permission;
        return PermissionManager.getInstance(activity).hasPermission(permission);
    }

    /**
     * 申请最近检查的权限；用户拒绝过时先提示
     */
    public void requestPermission() {
        // Nothing happens if no permission has been checked yet.
        if (permission == null) {
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            AppContext.showToast(tip);
        }
        PermissionManager.getInstance(activity).requestPermissions(new String[]{permission});
    }
}
