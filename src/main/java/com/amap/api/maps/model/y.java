/*
 * Rebuilds a MyLocationStyle from a Parcel for Android's Parcelable machinery. The untyped
 * createFromParcel and newArray only forward to the typed a overloads.
 */
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class y implements Parcelable.Creator {
    public MyLocationStyle a(Parcel parcel) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.a((BitmapDescriptor) parcel.readParcelable(BitmapDescriptor.class.getClassLoader()));
        // Parcel reads must follow the write order exactly; Java evaluates the two readFloat
        // arguments left to right.
        myLocationStyle.a(parcel.readFloat(), parcel.readFloat());
        myLocationStyle.a(parcel.readInt());
        myLocationStyle.b(parcel.readInt());
        myLocationStyle.a(parcel.readFloat());
        myLocationStyle.c(parcel.readInt());
        myLocationStyle.a(parcel.readLong());
        // The array length must equal the written array's length, though only the first flag is
        // used.
        boolean[] flags = new boolean[7];
        parcel.readBooleanArray(flags);
        myLocationStyle.a(flags[0]);
        return myLocationStyle;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    public MyLocationStyle[] a(int i) {
        return new MyLocationStyle[i];
    }

    @Override
    public Object[] newArray(int i) {
        return a(i);
    }
}
