// Stand-in for Android-PickerView 4.1.x's view.OptionsPickerView (com.bigkoo.pickerview.view.b_2 in the app's copy;
// no artifact is served). Only built by the app's own options builder, which nothing calls: the panel and its title
// bar, without option wheels.
package com.bigkoo.pickerview.view;

public class b_2<T> extends a_2 {

    public b_2(com.bigkoo.pickerview.c.a_2 options) {
        super(options);
    }
}
