// Stand-in for com.autonavi.amap.mapcore.FPoint (AMap 3D map SDK's float point, absent from the served 3dmap jar;
// the SDK itself is native). Used by the project's own gesture detectors in com.autonavi.ae.gmap.b: a PointF taken
// from a small pool with a() / a(x, y) and given back with b().
package com.autonavi.amap.mapcore;

import android.graphics.PointF;

import java.util.ArrayDeque;

public class FPoint extends PointF {

    private static final int POOL_SIZE = 32;
    private static final ArrayDeque<FPoint> POOL = new ArrayDeque<>();

    /** obtain(): a point at (0, 0). */
    public static FPoint a() {
        return a(0f, 0f);
    }

    /** obtain(x, y) */
    public static FPoint a(float x, float y) {
        FPoint point;
        synchronized (POOL) {
            point = POOL.poll();
        }
        if (point == null) {
            point = new FPoint();
        }
        point.set(x, y);
        return point;
    }

    /** recycle(): back to the pool; the caller must not use it afterwards. */
    public void b() {
        synchronized (POOL) {
            if (POOL.size() < POOL_SIZE && !POOL.contains(this)) {
                POOL.push(this);
            }
        }
    }
}
