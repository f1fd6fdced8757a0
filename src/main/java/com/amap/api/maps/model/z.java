/*
 * Mutable style holder for four ARGB color ints and a float alpha. Each field starts at a default
 * and is changed through its own setter, and the setter for e is the float overload of a.
 */
package com.amap.api.maps.model;

public class z {

    private int		a	= 0xFF00A209;
    
    private int		 b	= 0xFFFF7508;
    
    private int		c	= 0xFFEA0312;
    
    private int		d	= 0xFF92000A;	
    
    private float	e		= 0.8f;

    public int a() {
        return a;
    }

    public void a(int fillColor) {
        this.a = fillColor;
    }

    public int b() {
        return b;
    }

    public void b(int strokeColor) {
        this.b = strokeColor;
    }

    public int c() {
        return c;
    }

    public void c(int ringColor) {
        this.c = ringColor;
    }

    public int d() {
        return d;
    }

    public void d(int dotColor) {
        this.d = dotColor;
    }

    public float e() {
        return e;
    }

    public void a(float alpha) {
        this.e = alpha;
    }
}
