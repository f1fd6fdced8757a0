package com.ixnolia.app.widget;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow tied to the activity that shows it: it is not shown over an activity that is
 * finishing, whose window token is going away.
 */
public class SupportPopupWindow extends PopupWindow {

    private final Activity activity;

    public SupportPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height);
        this.activity = activity;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
