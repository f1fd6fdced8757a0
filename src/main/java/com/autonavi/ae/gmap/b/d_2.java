/*
 * Detects a one-finger drag and totals how far the pointers' centroid moves. ACTION_DOWN stores a
 * start event c, and each move before the gesture starts asks listener j whether to start. Once
 * started, a move adds the offset from c's centroid to m, while ACTION_UP or ACTION_CANCEL
 * notifies j and resets. A change in pointer count re-bases c.
 */
package com.autonavi.ae.gmap.b;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.autonavi.amap.mapcore.FPoint;

public class d_2 extends com.autonavi.ae.gmap.b.a_2 {

	/**
	 * Offset used across a pointer-count change; a default PointF is (0,0), so such an update adds
	 * nothing to m.
	 */
	private final static PointF i = new PointF();
    private final a_2 j;
    private PointF m = new PointF();
    private FPoint k;
    private FPoint l;
    private PointF n = new PointF();

    /**
     * @param context 上下文
     * @param listener 监听
     */
    public d_2( final Context context,
    		final a_2 listener ) {
        super( context );
        this.j = listener;
    }

    /**
     * 滑动开始前的事件处理
     * @param action 动作  ACTION_DOWN  ACTION_MOVE  ACTION_POINTER_DOWN
     * @param event 事件
     */
    @Override
    protected void a( final int action,
            final MotionEvent event ) {
        switch ( action ) {
        // Touch down
        case MotionEvent.ACTION_DOWN:
            // 手势开始
            a();

            // The start is this event itself, so the update right after it yields a zero offset, a
            // zero time difference and equal pressures.
            c = MotionEvent.obtain( event );
            g = 0;

            b( event );
            break;
        case MotionEvent.ACTION_MOVE:
        	b = j.b( this );
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // 第二个手指按下
            if ( c != null ) {
                c.recycle();
            }
            c = MotionEvent.obtain( event );
            b( event );
            break;
        }
    }

    /**
     * 滑动过程中的事件处理
     * @param action 动作 
     * @param event 事件
     */
    @Override
    protected void b(final int action,
    		final MotionEvent event ) {
        switch ( action ) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 对象离开或取消
            j.c( this );
            a();
            break;
        case MotionEvent.ACTION_MOVE:
            b( event );
            if ((e / f) > h) {
            	// Re-basing is offered only on single-pointer moves; a multi-pointer move returns
            	// before the listener is asked.
            	if (event.getPointerCount() > 1) {
            		// 多个手指移动时不处理
            		return;
            	} else if (j.a(this)) {
            		c.recycle();
            		c = MotionEvent.obtain(event);
            	}
            }
            break;
        }
    }

    @Override
    protected void b( final MotionEvent event ) {
        super.b( event );
        final MotionEvent prev = c;

        k = c( event );
        l = c( prev );
        // Example: a one-pointer start and a two-pointer move give rst true, so n becomes i and
        // this event becomes the new start.
        final boolean rst = ( c.getPointerCount() != event.getPointerCount() );
        n = rst ? i
            : new PointF(k.x - l.x,
                k.y - l.y);

        k.b();
        l.b();

        if (rst) {
            c.recycle();
            c = MotionEvent.obtain(event);
        }
        // a() does not clear m, so f() and g() keep totals from earlier gestures.
        m.x += n.x;
        m.y += n.y;

    }

    /**
     * x偏移量
     * @return x偏移量
     */
    public float f() {
        return this.m.x;
    }

    /**
     * y轴偏移量
     * @return y轴偏移量
     */
    public float g() {
        return this.m.y;
    }

    /**
     * 移动的差值
     * @return 差值
     */
    public PointF h() {
        return this.n;
    }
    
    /**
     * 滑动手势类
     */
    public interface a_2 {
        /**
         * 滑动过程中压力比例超过阈值时调用
         * @param detector 事件
         * @return true 以当前事件作为新的起始事件
         */
        boolean a(d_2 detector);

        /**
         * 滑动开始前移动时调用
         * @param detector 事件
         * @return true 手势进入进行状态
         */
        boolean b(d_2 detector);

        /**
         * 滑动结束时调用
         * @param detector detector
         */
        void c(d_2 detector);
    }
    
    /**
     * Default listener: never re-bases the start, always starts the gesture on the first move, and
     * ignores the end.
     */
    public static class b_2 implements a_2 {

        @Override
        public boolean a(d_2 detector) {
            return false;
        }

        @Override
        public boolean b(d_2 detector) {
            return true;
        }

        @Override
        public void c(d_2 detector) {
            return;
        }

    }
}
