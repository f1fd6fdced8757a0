// Stand-in for Android-PickerView 4.1.x's listener.OnTimeSelectListener (kept by the app's copy as
// com.bigkoo.pickerview.e.i; no artifact is served). This date was confirmed with the submit button v.
package com.bigkoo.pickerview.e;

import android.view.View;

import java.util.Date;

public interface i {

    void a(Date date, View v);
}
