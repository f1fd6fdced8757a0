// Stand-in for AMap's location SDK (com.amap.api:location; its location service asks AMap's hosts): the listener.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
