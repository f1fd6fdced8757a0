/*
 * Mutable public holder of two ints, three floats and two float arrays.
 */
package com.autonavi.ae.gmap.b;

public class b_2 {
    public int a  = 0;
    public float d;
    public float e;
    public float f;
    public int b = 0;
    public float[] c;
    public float[] g;

    public b_2() {
    }
}
