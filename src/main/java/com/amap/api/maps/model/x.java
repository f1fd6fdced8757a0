/*
 * Mutable holder for an icon and a two-float anchor that starts at 0.5 and 0.5. Both setters
 * return this, so calls can be chained.
 */
package com.amap.api.maps.model;

public class x {
    private BitmapDescriptor a;
    private float b = 0.5f;
    private float c = 0.5f;
    
    public x a(float anchorU,float anchorV) {
    	this.b = anchorU;
        this.c = anchorV;
        return this;
    }
    
    public float a() {
        return b;
    }
    
    public float b() {
        return c;
    }
    
    public x a(BitmapDescriptor icon) {
    	this.a = icon;
        return this;
    }
    
    public BitmapDescriptor c() {
        return a;
    }

}
