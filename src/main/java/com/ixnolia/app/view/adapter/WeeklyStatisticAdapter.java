package com.ixnolia.app.view.adapter;

import android.content.Context;

/**
 * The weekly statistic list with a header view (addHeaderView) on top; the rows are those of
 * WeeklyStatisticAdapter2.
 */
public class WeeklyStatisticAdapter extends WeeklyStatisticAdapter2 {

    public WeeklyStatisticAdapter(Context context) {
        super(context);
    }
}
