/*
 * Detects a gesture started by a second pointer and reports an angle through f(). A second pointer
 * going down resets state, stores start event c and runs the inherited e(event) check; once that
 * check returns false, listener m decides whether flag b turns true. While the gesture runs, a
 * move whose pressure ratio passes the threshold may re-base c. A lifted pointer or a cancel
 * notifies m and resets.
 */
package com.autonavi.ae.gmap.b;

import android.content.Context;
import android.view.MotionEvent;

public  class e_2 extends h {

    private final a_2 m;
    private boolean n;

    public e_2(
        final Context context,
        final a_2 listener) {

        super( context );
        this.m = listener;
    }

    /**
     *  无动作时
     * @param action 动作类型(MotionEvent.ACTION_*)
     * @param event 事件
     */
    @Override
    protected void a(
        final int action,
        final MotionEvent event) {

        switch ( action ) {
        case MotionEvent.ACTION_MOVE:
            // The inherited check is re-run only while it last returned true; its first false
            // result passes the start decision to the listener.
            if ( n == true ) {
                n = e( event );
                if (!n) {
                    // 回调
                    b = m.b( this );
                }
            }
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            a();

            c = MotionEvent.obtain( event );
            g = 0;

            // Right finger
            b( event );

            n = e( event );
            if (!n) {
                // 回调
                b = m.b( this );
            }
            break;
        }
    }

    /**
     * 手势进行中的事件处理
     * @param action 动作类型(MotionEvent.ACTION_*)
     * @param event 事件
     */
    @Override
    protected void b(
        final int action,
        final MotionEvent event) {

        switch ( action ) {
        case MotionEvent.ACTION_POINTER_UP:
            // Updates before notifying, so the end callback sees the values of the lifting event.
            b( event );

            if (!n) {
                m.c( this );
            }
            a();
            break;

        case MotionEvent.ACTION_CANCEL:
            if (!n) {
            	m.c( this );
            }
            a();
            break;

        case MotionEvent.ACTION_MOVE:
            b( event );

            // Example: current pressure 0.4 against 0.5 at the start gives 0.8, which is above
            // 0.67, so the listener may make this event the new start.
            if ( ( e / f ) > h ) {
                if ( m.a( this )) {
                	c.recycle();
                    c = MotionEvent.obtain(event);
                }
            }
            break;
        }

    }

    @Override
    protected void a() {
        super.a();
        this.n = false;
    }

    /**
     * 获取旋转角度
     * @return 旋转角度
     */
    public float f() {
        // Subtracts two atan2 angles and converts radians to degrees: atan2(j,i) of π/2 minus
        // atan2(l,k) of 0 gives 90. The result is not wrapped, so it can range from nearly -360 to
        // 360.
        return (float)( 180.0 * ( Math.atan2( j, i )
            - Math.atan2( l, k ) ) / Math.PI );
    }

    /**
     * 旋转监听
     */
    public interface a_2 {

        /**
         * 旋转过程中压力比例超过阈值时调用
         * @param detector detector
         * @return true 以当前事件作为新的起始事件
         */
        boolean a(e_2 detector);

        /**
         * 手势开始时调用
         * @param detector
         * @return true 手势进入进行状态
         */
        boolean b(e_2 detector);

        /**
         * 触摸结束
         * @param detector
         */
        void c(e_2 detector);
    }
    
    /**
     * Default listener that never re-bases, always starts the gesture and does nothing at the end.
     */
    public static class b_2 implements a_2 {

        @Override
        public boolean a(e_2 detector) {
            return false;
        }

        @Override
        public boolean b(e_2 detector) {
            return true;
        }

        @Override
        public void c(e_2 detector) {
        }

    }
}
