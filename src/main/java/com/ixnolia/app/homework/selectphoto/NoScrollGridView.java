/*
 * A GridView that lays out at the full height of all its rows, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
package com.ixnolia.app.homework.selectphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * NoScrollGridView
 * description:不可滚动的GridView，高度展开以显示全部内容
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest size
        // that fits; with AT_MOST the grid can grow to its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
