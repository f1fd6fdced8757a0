// Stand-in for Android-PickerView 4.1.x's listener.OnOptionsSelectListener (kept by the app's copy as
// com.bigkoo.pickerview.e.g; no artifact is served). The options at these indexes were confirmed with button v.
package com.bigkoo.pickerview.e;

import android.view.View;

public interface g {

    void a(int options1, int options2, int options3, View v);
}
