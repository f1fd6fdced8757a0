/*
 * Detects a gesture started by a second pointer and totals how far the pointers' centroid moves.
 * The inherited a(MotionEvent) routes events to a(int, MotionEvent) until flag b is set, and to
 * b(int, MotionEvent) after that. Listener n sets b, may re-base the start event c, and is told
 * when the gesture ends. Each update adds the offset between the current centroid and c's centroid
 * to r.
 */
package com.autonavi.ae.gmap.b;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.autonavi.amap.mapcore.FPoint;

public class c_2 extends h {
    /**
     * Shared offset substituted when the start and current events have different pointer counts.
     */
    private static final FPoint m = FPoint.a();
    private final a_2 n;
    private FPoint r = FPoint.a();
    private FPoint p;
    private FPoint q;
    private FPoint s = FPoint.a();
    private boolean o;
    
    public c_2(
        final Context context,
        final a_2 listener ) {
        super( context );
        this.n = listener;
    }

    /**
     * 无动作时
     * @param action 动作类型(MotionEvent.ACTION_*)
     * @param event 事件
     */
    @Override
    protected void a(
    		final int action,
            final MotionEvent event ) {
        switch ( action ) {
            case MotionEvent.ACTION_MOVE:
                // Re-runs the inherited e(event) check only while it last returned true; its first
                // false result hands the start decision to the listener.
                if ( o == true ) {
                    o = e( event );
                    if (!o) {
                        b = n.b( this );
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Recycles earlier events and clears flags, then stores this event as the start,
                // so the first update compares the event with itself.
                a();

                c = MotionEvent.obtain( event );
                g = 0;

                // Right finger
                b( event );

                o = e( event );
                if (!o) {
                    b = n.b( this );
                }
                break;
        }
    }

    /**
     * 滑动触发时执行
     * @param action 动作类型(MotionEvent.ACTION_*)
     * @param event 事件
     */
    @Override
    protected void b(
        final int action, final MotionEvent event ) {
        switch ( action ) {
            case MotionEvent.ACTION_POINTER_UP:
                b( event );

                if ( o == false ) {
                    n.c( this );
                }
                a();
                break;
            case MotionEvent.ACTION_CANCEL:
                if ( o == false ) {
                    n.c( this );
                }
                a();
                break;
            case MotionEvent.ACTION_MOVE:
                b( event );

                // 压力比例超过阈值
                if ( ( e / f ) > h ) {
                    if ( n.a( this ) ) {
                        c.recycle();
                        c = MotionEvent.obtain( event );
                    }
                }
                break;

        }
    }

    /**
     * 重置变量
     */
    @Override
    protected void a() {
        super.a();
        o = false;
    }

    @Override
    protected void b( final MotionEvent event ) {
        super.b( event );
        final MotionEvent prev = c;

        // Pointers at (0,0) and (100,0) average to (50,0); if c's centroid is (50,0) and this
        // event's is (60,10), r gains (10,10).
        p = c( event );
        q = c( prev );
        s = c.getPointerCount() != event.getPointerCount()
            ? m : FPoint.a( p.x - q.x,
                p.y - q.y );

        p.b();
        q.b();

        // Neither this method nor a() clears r, so totals carry across gestures.
        r.x += s.x;
        r.y += s.y;
    }

    /**
     * 获取X偏移量
     * @return X偏移量
     */
    public float f() {
        return r.x;
    }

    /**
     * 获取Y偏移量
     * @return Y偏移量
     */
    public float g() {
        return r.y;
    }

    /**
     * 相对起始事件的移动差值
     * @return 移动差值
     */
    public PointF h() {
        return this.s;
    }

    /**
     * 移动手势
     */
    public interface a_2 {
        /**
         * 移动过程中压力比例超过阈值时调用
         * @param detector 对象
         * @return true 以当前事件作为新的起始事件
         */
        boolean a( c_2 detector );

        /**
         * 手势开始时调用
         * @param detector Mobile gesture callback
         * @return true 手势进入进行状态
         */
        boolean b( c_2 detector );

        /**
         * 手势结束时调用
         * @param detector Mobile gesture callback
         */
        void c( c_2 detector );
    }


}
