/*
 * Receives connectivity-change broadcasts and turns them into calls on a registered
 * NetworkListener. It also offers a static query that reduces the same checks to a number. Below
 * API 21 both paths read the mobile and Wi-Fi NetworkInfo from ConnectivityManager, and from 21 on
 * they rely on NetworkUtils2.getNetworkType. setListener has to run before the receiver gets a
 * broadcast, because onReceive calls the listener without checking it.
 */
package com.ixnolia.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;

/**
 * 　动态广播，监听网络状态
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
	private NetworkListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.info("网络状态发生变化");

        	if(Build.VERSION.SDK_INT<21) {
        		 //获取联网状态的NetworkInfo对象
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            	// A connected Wi-Fi link ends here whatever the mobile state is. So only
            	// mobile-without-Wi-Fi reports available, and having neither link reports
            	// unavailable.
            	if ((wifiNetInfo.isConnected()&&mobConnected) || 
            	(wifiNetInfo.isConnected()&&(!mobConnected))) {
            	    //WiFi已连接时不通知
            	} else if ((!wifiNetInfo.isConnected())&&(mobConnected)) {
            		listener.onNetworkAvailable();
            	}else {
            		listener.onNetworkUnavailable();
            	}
            
        } else {
        	int networkType=NetworkUtils2.getNetworkType();
        	//3和2表示网络已连接，0是没网络连接
        	if (networkType == 3 || networkType == 2) {
				listener.onNetworkAvailable();
			} else if (networkType == 0) {
				listener.onNetworkUnavailable();
				Toast.makeText(context, "网络没连接，请检查网络！", Toast.LENGTH_SHORT).show();
			}
        }

    }
    public interface NetworkListener{
    	void onNetworkAvailable();
    	void onNetworkUnavailable();
    	void onNetworkChanged();
    }
    /**
     * 返回网络状态：1 表示网络可用，2 表示无网络，其余情况返回 0
     * @param context
     * @return
     */
    public static int getNetworkState(Context context) {
		int netState = 0;
        if(Build.VERSION.SDK_INT<21) {
        	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        	// This is the same decision as onReceive, mapped to numbers: Wi-Fi connected gives 0,
        	// mobile alone gives 1 and nothing connected gives 2. On API 21 and later, 3 or 2
        	// gives 1, 0 gives 2 and any other type gives 0.
        	if ((wifiNetInfo.isConnected()&&mobConnected) || 
        	(wifiNetInfo.isConnected()&&(!mobConnected))) {
        		netState=0;
        	} else if ((!wifiNetInfo.isConnected())&&(mobConnected)) {
        		netState=1;
        	}else {
        		netState=2;
        	}
        	
        } else {
        	int networkType=NetworkUtils2.getNetworkType();
        	//3和2表示网络已连接，0是没网络连接
        	if (networkType == 3 || networkType == 2) {
				netState=1;
			} else if (networkType == 0) {
				netState=2;
				
			} else {
				netState=0;
			}
        }
        return netState;
    }
	public void setListener(NetworkListener netListener) {
		listener = netListener;
	}
}
