// Stand-in for Android-PickerView 4.1.x's listener.OnTimeSelectChangeListener (kept by the app's copy as
// com.bigkoo.pickerview.e.h; no artifact is served). The time wheels moved to this date.
package com.bigkoo.pickerview.e;

import java.util.Date;

public interface h {

    void a(Date date);
}
