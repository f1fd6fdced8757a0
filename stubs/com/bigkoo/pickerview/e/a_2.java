// Stand-in for Android-PickerView 4.1.x's listener.CustomListener (kept by the app's copy as
// com.bigkoo.pickerview.e.a_2; no artifact is served). Hands over the root view of a custom picker layout.
package com.bigkoo.pickerview.e;

import android.view.View;

public interface a_2 {

    void a(View v);
}
