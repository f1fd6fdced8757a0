/*
 * Declares seven callbacks taking a pause flag, a render mode, runnables or a size.
 */
package com.autonavi.ae.gmap.a;

public interface a_2 {
    void h(boolean paused);

    void n(int renderMode);

    void c(Runnable r);

    void r();

    void d(Runnable r);

    void b(int width, int height);

    void s();
}
