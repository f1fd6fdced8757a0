/*
 * Checks and requests Android runtime permissions for an activity through one shared instance.
 * getInstance replaces the static activity on every call. The constructor reads the app's target
 * SDK from that activity, so getInstance must set a usable activity before the first construction.
 * The request methods build or pick a permission array, and a private helper scans it: at the
 * first permission not granted, it asks for the whole array at once. All request methods return
 * early below API 23, and the has methods treat such devices as granted.
 */
package com.garvafen.basemoudle;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garvafen.basemoudle.utils.StringUtils2;

/**
 * android6.0及以上权限辅助类
 */
public class PermissionManager {
    private PackageInfo packageInfo;//应用本身信息类，用来获取targetsdk
    /**
     * This stays 0 if the package lookup fails, which sends every check down the ContextCompat
     * branch.
     */
    private int targetSdkVersion;
    /**
     * This is static and overwritten by each getInstance call, so all checks and requests use the
     * activity passed most recently.
     */
    private static Activity activity;

    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    public static final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String PERMISSION_READ_CALENDAR = "android.permission.READ_CALENDAR";
    public static final String PERMISSION_BODY_SENSORS = "android.permission.BODY_SENSORS";

    /**
     * These are permission groups used by the request methods. Some names appear in several
     * groups; for example, READ_EXTERNAL_STORAGE is in storage, microphoneStorage and camera.
     */
    public static String[] phonePermissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"};
    public static String[] smsPermissions = new String[]{"android.permission.SEND_SMS", "android.permission.RECEIVE_SMS",
            "android.permission.READ_SMS", "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS"};
    public static String[] storagePermissions = new String[]{PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE};
    public static String[] sensorPermissions = new String[]{PERMISSION_BODY_SENSORS};
    public static String[] microphoneStoragePermissions = new String[]{PERMISSION_RECORD_AUDIO, PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE};
    public static String[] locationPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", PERMISSION_ACCESS_FINE_LOCATION};
    public static String[] contactPermissions = new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"};
    public static String[] cameraPermissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static String[] calendarPermissions = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};


    /**
     * These are the request codes for the three arrays that requestPermissions recognises. Any
     * other array gets 100, the same code requestAllPermissions uses.
     */
    public static final int REQUEST_CODE_STORAGE = 1;
    public static final int REQUEST_CODE_AUDIO = 3;
    public static final int REQUEST_CODE_CAMERA = 2;


    private static PermissionManager instance;


    /**
     * The instance is created only on the first call. Later calls only swap the activity, so
     * targetSdkVersion keeps the value read from the first activity.
     */
    public static PermissionManager getInstance(Activity act) {
        activity = act;
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public PermissionManager() {
        try {
            // Flag 0 asks for no extra package details, since only
            // applicationInfo.targetSdkVersion is read.
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求当前app定义的所有权限
     */
    public void requestAllPermissions() {
        if (android.os.Build.VERSION.SDK_INT < 23) {// Android6.0以上运行时权限
            return;
        }
        // The array starts as the storage group and is reassigned to append's result for each
        // entry of the other groups. cameraPermissions is not included.
        // microphoneStoragePermissions repeats both storage names, so they occur twice in the
        // final array.
        String[] permissions = storagePermissions;
        for (String permission : locationPermissions) {
            permissions = StringUtils2.append(permissions, permission);
        }
        for (String permission : calendarPermissions) {
            permissions = StringUtils2.append(permissions, permission);
        }
        for (String permission : phonePermissions) {
            permissions = StringUtils2.append(permissions, permission);
        }
        for (String permission : smsPermissions) {
            permissions = StringUtils2.append(permissions, permission);
        }
        for (String permission : sensorPermissions) {
            permissions = StringUtils2.append(permissions, permission);
        }
        for (String permission : microphoneStoragePermissions) {
            permissions = StringUtils2.append(permissions, permission);
        }
        for (String permission : contactPermissions) {
            permissions = StringUtils2.append(permissions, permission);
        }
        // If any permission is missing, the whole combined array is requested under code 100.
        requestMissingPermissionsDefault(permissions);
    }

    /**
     * 请求权限码
     *
     * @param permission
     */
    public void requestPermissions(String[] permission) {
        if (android.os.Build.VERSION.SDK_INT < 23) {// Android6.0以上运行时权限
            return;
        }
        int code = 100;
        // The comparison uses ==, so only the exact static array objects match. For example,
        // cameraPermissions gives code 2, while a new array holding the same four names gives 100.
        if (permission == storagePermissions) {
            code = REQUEST_CODE_STORAGE;
        } else if (permission == cameraPermissions) {
            code = REQUEST_CODE_CAMERA;
        } else if (permission == microphoneStoragePermissions) {
            code = REQUEST_CODE_AUDIO;
        }
        requestMissingPermissions(permission, code);
    }

    /***
     * 请求权限码，先请求存储权限
     * @param permission
     * @param code
     */
    public void requestPermissionsWithCode(String[] permission, int code) {
        if (android.os.Build.VERSION.SDK_INT < 23) {// Android6.0以上运行时权限
            return;
        }
        // Storage permissions are put ahead of the given array, and the whole set is sent as one
        // request with the caller's code.
        String[] all = storagePermissions;
        for (String per : permission) {
            all = StringUtils2.append(all, per);
        }
        requestMissingPermissions(all, code);
    }

    /**
     * 动态判断权限
     *
     * @param permission
     * @param code       权限申请码
     */
    private void requestMissingPermissions(String[] permission, int code) {
        // The scan stops at the first permission not granted and then requests the entire array,
        // granted ones included. The activity's result callback therefore sees the full list under
        // this code.
        for (String per : permission) {
            Boolean has = true;
            // With a target SDK of 23 or higher, the activity's own check is used, guarded by the
            // device API level. With a lower target, ContextCompat performs the check.
            if (targetSdkVersion >= 23) {
                if (Build.VERSION.SDK_INT >= 23) {
                    has = activity.checkSelfPermission(per) == PackageManager.PERMISSION_GRANTED;
                }
            } else {
                has = ContextCompat.checkSelfPermission(activity, per) == PackageManager.PERMISSION_GRANTED;
            }
            if (!has) {
                ActivityCompat.requestPermissions(activity, permission, code);
                return;
            }
        }
    }

    /**
     * 默认的权限申请方法
     *
     * @param permission
     */
    private void requestMissingPermissionsDefault(String[] permission) {
        // This is the same scan as requestMissingPermissions, with the request code fixed at 100.
        for (String per : permission) {
            Boolean has = true;
            if (targetSdkVersion >= 23) {
                if (Build.VERSION.SDK_INT >= 23) {
                    has = activity.checkSelfPermission(per) == PackageManager.PERMISSION_GRANTED;
                }
            } else {
                has = ContextCompat.checkSelfPermission(activity, per) == PackageManager.PERMISSION_GRANTED;
            }
            if (!has) {
                ActivityCompat.requestPermissions(activity, permission, 100);
                return;
            }
        }
    }

    /**
     * 判断是否拥有权限，单个权限
     *
     * @param permission
     * @return
     */
    public Boolean hasPermission(String permission) {
        // The value starts false. On a device below API 23 with a target of 23 or higher it stays
        // false, but the return line then forces true.
        Boolean has = false;
        if (targetSdkVersion >= 23) {
            if (Build.VERSION.SDK_INT >= 23) {
                has = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            has = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return android.os.Build.VERSION.SDK_INT < 23 ? true : has;
    }

    /**
     * 判断是否拥有权限
     *
     * @param permission
     * @return
     */
    public Boolean hasPermissions(String[] permission) {
        // For an empty array the loops never run and has stays false, so the result is false on
        // API 23 and above and true below it.
        Boolean has = false;
        if (targetSdkVersion >= 23) {
            if (Build.VERSION.SDK_INT >= 23) {
                // The loop breaks at the first denied permission, so has ends true only if every
                // entry is granted.
                for (String per : permission) {
                    has = activity.checkSelfPermission(per) == PackageManager.PERMISSION_GRANTED;
                    if (!has) {
                        break;
                    }
                }
            }
        } else {
            for (String per : permission) {
                has = ContextCompat.checkSelfPermission(activity, per) == PackageManager.PERMISSION_GRANTED;
                if (!has) {
                    break;
                }
            }

        }
        return android.os.Build.VERSION.SDK_INT < 23 ? true : has;
    }

}
