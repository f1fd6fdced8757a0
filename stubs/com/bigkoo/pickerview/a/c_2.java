// Stand-in for Android-PickerView 4.1.x's adapter.WheelAdapter (upstream com.contrarywind.adapter; kept by the
// app's copy as com.bigkoo.pickerview.a.c_2; no artifact is served). a() = item count, a(int) = item at index,
// a(Object) = index of item.
package com.bigkoo.pickerview.a;

public interface c_2 {

    int a();

    Object a(int index);

    int a(Object o);
}
