// Stand-in for Android-PickerView 4.1.x's view.TimePickerView (com.bigkoo.pickerview.view.c_2 in the app's copy; no
// artifact is served). Wheels for the shown parts of year, month, day, hours, minutes, seconds, kept within the
// start and end dates; moving them reports the date to the change listener, submit reports it to the select
// listener. a(String) = setTitleText.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

public class c_2 extends a_2 {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar selected = Calendar.getInstance();
    private final WheelView[] wheels = new WheelView[6];

    public c_2(com.bigkoo.pickerview.c.a_2 options) {
        super(options);
        if (options.w != null) {
            selected.setTimeInMillis(options.w.getTimeInMillis());
        }
        clamp();
        String[] labels = {options.D, options.E, options.F, options.G, options.H, options.I};
        LinearLayout row = new LinearLayout(context);
        for (int k = 0; k < 6; k++) {
            if (options.v == null || k >= options.v.length || !options.v[k]) {
                continue;
            }
            final String label = labels[k] != null ? labels[k] : "";
            WheelView wheel = new WheelView(context);
            wheel.setFormatter(value -> value + label);
            wheel.setDescendantFocusability(WheelView.FOCUS_BLOCK_DESCENDANTS);
            final int column = k;
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> onWheel(column, newValue));
            wheels[k] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        contentContainer.addView(row);
        refreshWheels();
    }

    /** setTitleText */
    public void a(String text) {
        titleView.setText(text);
    }

    private void onWheel(int column, int value) {
        if (column == 1) {
            value -= 1;
        }
        if (column == 0 || column == 1) {
            // keep the day inside the new month
            Calendar probe = (Calendar) selected.clone();
            probe.set(Calendar.DAY_OF_MONTH, 1);
            probe.set(FIELDS[column], value);
            int day = Math.min(selected.get(Calendar.DAY_OF_MONTH), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
            probe.set(Calendar.DAY_OF_MONTH, day);
            selected.setTimeInMillis(probe.getTimeInMillis());
        } else {
            selected.set(FIELDS[column], value);
        }
        clamp();
        refreshWheels();
        if (options.f != null) {
            options.f.a(selected.getTime());
        }
    }

    private void clamp() {
        if (options.x != null && selected.before(options.x)) {
            selected.setTimeInMillis(options.x.getTimeInMillis());
        }
        if (options.y != null && selected.after(options.y)) {
            selected.setTimeInMillis(options.y.getTimeInMillis());
        }
    }

    private void refreshWheels() {
        // In this stub only the year wheel follows the start and end dates, and the month, day and
        // time wheels always show their full range, with a value past a bound pulled back by
        // clamp; the library's TimePickerView also narrows the month and day wheels in the first
        // and last years of the range.
        int[] min = {options.x != null ? options.x.get(Calendar.YEAR) : 1900, 1, 1, 0, 0, 0};
        int[] max = {options.y != null ? options.y.get(Calendar.YEAR) : 2100, 12,
                selected.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int k = 0; k < 6; k++) {
            WheelView wheel = wheels[k];
            if (wheel == null) {
                continue;
            }
            wheel.setMinValue(min[k]);
            wheel.setMaxValue(max[k]);
            wheel.setWrapSelectorWheel(options.aj);
            wheel.setValue(selected.get(FIELDS[k]) + (k == 1 ? 1 : 0));
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (options.d != null) {
            options.d.a(selected.getTime(), v);
        }
        super.onSubmit(v);
    }
}
