// Stand-in for Android-PickerView 4.1.x's WheelView (upstream com.contrarywind.view.WheelView; the app's copy has it
// in com.bigkoo.pickerview.view). No artifact is served. One scrolling column of a picker, here on the platform's
// NumberPicker; b_2 is its DividerType.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
    }

    /** DividerType: how the divider lines around the selected item are drawn. */
    public enum b_2 {
        FILL, WRAP, CIRCLE
    }
}
