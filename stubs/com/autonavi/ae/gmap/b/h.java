// Stand-in for com.autonavi.ae.gmap.b.h, the two-finger gesture base of the AMap 3D map SDK's gesture detectors
// (missing beside the project's own a_2/c_2/e_2; the SDK is native). Keeps the vector from the first to the second
// finger for the start event (i, j) and the current event (k, l), and tells whether a finger is too close to the
// screen edge to be trusted (e).
package com.autonavi.ae.gmap.b;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class h extends a_2 {

    /** Finger vector (second minus first pointer) of the start event. */
    protected float i;
    protected float j;
    /** Finger vector of the current event. */
    protected float k;
    protected float l;

    private final float edgeSlop;

    public h(final Context context) {
        super(context);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    protected void b(final MotionEvent event) {
        super.b(event);
        final MotionEvent prev = c;
        i = prev.getX(1) - prev.getX(0);
        j = prev.getY(1) - prev.getY(0);
        k = event.getX(1) - event.getX(0);
        l = event.getY(1) - event.getY(0);
    }

    /** Whether either of the first two fingers lies within the edge slop of the screen (or there is no second). */
    protected boolean e(final MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return true;
        }
        final DisplayMetrics metrics = a.getResources().getDisplayMetrics();
        final float right = metrics.widthPixels - edgeSlop;
        final float bottom = metrics.heightPixels - edgeSlop;
        final float offsetX = event.getRawX() - event.getX();
        final float offsetY = event.getRawY() - event.getY();
        for (int pointer = 0; pointer < 2; pointer++) {
            final float x = event.getX(pointer) + offsetX;
            final float y = event.getY(pointer) + offsetY;
            if (x < edgeSlop || y < edgeSlop || x > right || y > bottom) {
                return true;
            }
        }
        return false;
    }
}
