package com.autonavi.ae.gmap.b;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;

import com.autonavi.amap.mapcore.FPoint;

/**
 * 触摸手势监听
 */
public abstract class a_2 {

    /**
     * Touch detection threshold
     */
    protected final static float h = 0.67f;

    /**
     * context
     */
    protected final Context a;

    /**
     * 当前事件
     */
    protected MotionEvent d;

    /**
     * 起始事件
     */
    protected MotionEvent c;

    /**
     * 滑动状态
     */
    protected boolean b;

    /**
     * 开始压力
     */
    protected float f;

    /**
     * 当前压力
     */
    protected float e;

    /**
     * 当前事件与起始事件的时间差
     */
    protected long g;

    public a_2(final Context context) {
        super();
        this.a = context;
    }

    /**
     * 处理触摸触发的事件
     * @param event
     * @return
     */
    public boolean a(final MotionEvent event) {
        // 动作类型 DOWN,UP等
        final int action = (MotionEvent.ACTION_MASK & event.getAction());
        // b selects the handler: unstarted events go to a(int, MotionEvent), events of a running
        // gesture go to b(int, MotionEvent).
        if (!b) {
            // 无动作时
            a(action, event);
        } else {
            // 滑动时执行
            b(action, event);
        }
        // Every event is reported as consumed, whatever either handler did.
        return true;
    }

    /**
     * on unstarted action
     * @param action 动作类型(MotionEvent.ACTION_*)
     * @param event 事件
     */
    protected abstract void a(int action, MotionEvent event);

    /**
     * 滑动触发时执行
     * @param action 动作类型(MotionEvent.ACTION_*)
     * @param event 事件
     */
    protected abstract void b(int action, MotionEvent event);

    /**
     * 重置变量
     */
    protected void a() {
        // Copies made with MotionEvent.obtain are recycled here. Nulling them prevents a second
        // recycle on the next reset.
        if (c != null) {
            c.recycle();
            c = null;
        }
        if (d != null) {
            d.recycle();
            d = null;
        }
        // Clearing b routes the next event back to the unstarted handler.
        b = false;
    }

    /**
     * 更新事件
     * @param event 事件
     */
    protected void b(final MotionEvent event) {
        // Requires a start event in c. With c null, the time difference below throws.
        final MotionEvent prev = c;

        // A private copy is kept because the event passed in may be reused by the framework after
        // dispatch.
        if (d != null) {
            d.recycle();
            d = null;
        }
        d = MotionEvent.obtain(event);

        // 移动时间差值 延迟
        g = event.getEventTime() - prev.getEventTime();

        // getActionIndex needs API 8. Older devices read pressure from pointer 0.
        if (Build.VERSION.SDK_INT >= 8) {
            //触摸压力  传感器当前捕获到的压力
            e = event.getPressure(event.getActionIndex());
            f = prev.getPressure(prev.getActionIndex());
        } else {
            e = event.getPressure(0);
            f = prev.getPressure(0);
        }
    }

    /**
     * 判断是否正在滑动
     * @return 是否正在滑动
     */
    public boolean b() {
        return b;
    }

    /**
     * 获取时间差值
     *
     * @return 用户显示手势的时间
     */
    public long c() {
        return g;
    }

    /**
     * 获取当前事件发生的时间
     *
     * @return 当前事件发生的时间
     */
    public long d() {
        // Throws after a() until b(MotionEvent) has stored a current event.
        return d.getEventTime();
    }

    /**
     * 返回当前事件对象
     * @return 当前事件对象
     */
    public MotionEvent e() {
        return d;
    }

    /**
     * 获取手势中心点
     * @param event 事件
     * @return 手势中心点
     */
    public static FPoint c(final MotionEvent event) {
        final int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pointerCount; ++i) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Averages all pointers: (10,20) and (30,40) give (20,30).
        return FPoint.a(x / pointerCount, y / pointerCount);
    }

    /**
     * 获取手势中心点(屏幕原始坐标)
     * @return 点
     */
    public static PointF d(MotionEvent e) {
        final int pointerCount = e.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pointerCount; ++i) {
            x += a(e, i);
            y += b(e, i);
        }
        return new PointF(x / pointerCount, y / pointerCount);
    }

    /**
     * @param e 事件
     * @param index 下标
     * @return x值
     */
    private static float a(MotionEvent e, final int index) {
        // A negative index yields Float.MIN_VALUE, the smallest positive float, not a negative
        // value.
        if (index < 0) {
            return Float.MIN_VALUE;
        } else if (index == 0) {
            return e.getRawX();
        }

        // Raw coordinates are read for the primary pointer only. Its raw-minus-local offset shifts
        // pointer index: rawX 150 and getX 50 give offset 100, so a pointer at x 80 maps to 180.
        final float raw = e.getRawX();
        final float offsetX = raw - e.getX();
        return e.getX(index) + offsetX;
    }

    /**
     * @param e 事件
     * @param index 下标
     * @return y值
     */
    private static float b(MotionEvent e, final int index) {
        if (index < 0) {
            return Float.MIN_VALUE;
        } else if (index == 0) {
            return e.getRawY();
        }

        final float raw = e.getRawY();
        final float offsetY = raw - e.getY();
        return e.getY(index) + offsetY;
    }
}
