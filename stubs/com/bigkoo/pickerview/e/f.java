// Stand-in for Android-PickerView 4.1.x's listener.OnOptionsSelectChangeListener (kept by the app's copy as
// com.bigkoo.pickerview.e.f; no artifact is served). The options wheels moved to these indexes.
package com.bigkoo.pickerview.e;

public interface f {

    void a(int options1, int options2, int options3);
}
