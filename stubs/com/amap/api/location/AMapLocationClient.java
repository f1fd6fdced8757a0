// Stand-in for AMap's location SDK (com.amap.api:location; its location service asks AMap's hosts, which can't
// be reached here). startLocation reports the newest fix Android's LocationManager holds, with its province,
// city and district from Android's Geocoder, to the listener on the main thread; without the location
// permission, a fix or an address it reports AMap's error code instead.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private static String apiKey;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * In this stub the key is stored but never read, whereas AMap's client uses it to authorise
     * its requests.
     */
    public static void setApiKey(String key) {
        apiKey = key;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * This stub posts a single lookup per call and ignores the option's interval. AMap's client
     * keeps reporting at that interval until stopped unless once-location is set.
     */
    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(locate());
                }
                if (option.isOnceLocation()) {
                    started = false;
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        if (newest == null) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "获取到的定位数据为空");
        }
        AMapLocation location = new AMapLocation(newest);
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return failure(AMapLocation.ERROR_CODE_FAILURE_PARSER, "逆地理编码失败");
            }
            Address address = addresses.get(0);
            location.setProvince(text(address.getAdminArea()));
            location.setCity(text(address.getLocality()));
            location.setDistrict(text(address.getSubLocality()));
        } catch (IOException e) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_PARSER, "逆地理编码失败: " + e.getMessage());
        }
        return location;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
