/*
 * Single callback taking an integer id and a byte array.
 */
package com.autonavi.ae.gmap.a;

public interface e_2 {
    void d(int id,byte[] data);
}
