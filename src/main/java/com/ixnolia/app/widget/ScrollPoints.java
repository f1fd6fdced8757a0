package com.ixnolia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnolia.app.util2.StringUtils2;

/**
 * A row of page points: the point of the current page shows the selected image, the others the
 * unselected one.
 */
public class ScrollPoints extends LinearLayout {

    private int selectedImg;
    private int unselectedImg;
    private int selectedIndex = -1;

    public ScrollPoints(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ScrollPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * @param selectedImg   选中点的图片
     * @param unselectedImg 未选中点的图片
     */
    public void setPointImg(int selectedImg, int unselectedImg) {
        this.selectedImg = selectedImg;
        this.unselectedImg = unselectedImg;
    }

    /**
     * Adds count points with the one at selected marked.
     */
    public void initPoints(Context context, int count, int selected) {
        int margin = StringUtils2.dpToPx(context, 4.0F);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            point.setImageResource(i == selected ? selectedImg : unselectedImg);
            addView(point, lp);
        }
        selectedIndex = selected;
    }

    /**
     * Marks the point at index; an index without a point leaves every point unselected.
     */
    public void changeSelectedPoint(int index) {
        if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
            ((ImageView) getChildAt(selectedIndex)).setImageResource(unselectedImg);
        }
        if (index >= 0 && index < getChildCount()) {
            ((ImageView) getChildAt(index)).setImageResource(selectedImg);
        }
        selectedIndex = index;
    }
}
