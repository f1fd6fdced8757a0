/*
 * Starts phone calls from an Activity: callHotline dials a fixed number and callNumber dials a
 * given one. Each places the call directly only when CALL_PHONE is granted and the SIM is ready;
 * otherwise it opens the dialer with the number filled in. The two constructors fill different
 * fields: the call methods use only the activity and isSimReady uses only the context, so the
 * helper must be built with the matching one.
 */
package com.ixnolia.app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class CallHelper {
    private Activity activity;
    private Context context;

    public CallHelper(Context context) {
        this.context = context;
    }

    public CallHelper(Activity activity){
        this.activity = activity;
    }
    /**
     * 拨打热线电话
     * 有拨号权限且SIM卡就绪时直接拨打，否则打开拨号界面
     */
    public void callHotline(){
        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        Intent intent;
        if( (PackageManager.PERMISSION_GRANTED ==
                activity.getPackageManager().checkPermission("android.permission.CALL_PHONE",
                        PackageUtil.getPackageName(activity))) && (tm.getSimState()== TelephonyManager.SIM_STATE_READY)  ){
             intent = new Intent( Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        }else {
             intent = new Intent(Intent.ACTION_VIEW , Uri.parse("tel:4000000000"));
        }
        activity.startActivity(intent);
    }

    /**
     * 拨打指定号码
     * 有拨号权限且SIM卡就绪时直接拨打，否则打开拨号界面
     */
    public void callNumber(String phone){
        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        Intent intent;
        if( (PackageManager.PERMISSION_GRANTED==
                activity.getPackageManager().checkPermission("android.permission.CALL_PHONE",
                        PackageUtil.getPackageName(activity))) && (tm.getSimState()== TelephonyManager.SIM_STATE_READY) ){
            // The number is appended to tel: exactly as passed, with no reformatting.
            intent = new Intent( Intent.ACTION_CALL, Uri.parse("tel:"+phone));
        }else {
            intent = new Intent(Intent.ACTION_VIEW , Uri.parse("tel:"+phone));
        }
        activity.startActivity(intent);
    }

    /**
     * 检测SIM状态 是否已经ready
     */
    public Boolean isSimReady(){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than SIM_STATE_READY, such as absent or locked, gives false.
        if(tm.getSimState()==tm.SIM_STATE_READY){
            return true;
        }
        return false;
    }
}
