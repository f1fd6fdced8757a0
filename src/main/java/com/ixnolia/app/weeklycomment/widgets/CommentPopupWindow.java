/*
 * A horizontal popup menu whose items are TextViews on a dark background. The constructor adds a
 * single "评论" item with id 0, and tapping an item closes the popup before passing the item and its
 * id to the listener. showPopupWindow toggles the popup and places it just to the left of the
 * anchor, vertically centred on it.
 */
package com.ixnolia.app.weeklycomment.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.weeklycomment.bean.PopupMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论右侧操作按钮弹出的菜单，显示在按钮左边。菜单项 0 是“评论”。
 */
public class CommentPopupWindow extends PopupWindow {

    public interface PopupItemListener {
        void onMenuItemClick(PopupMenuItem item, int itemId);
    }

    private Context context;
    private LinearLayout contentLayout;
    private List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
    private PopupItemListener itemClickListener;

    public CommentPopupWindow(Context context) {
        super(context);
        this.context = context;
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setBackgroundColor(Color.parseColor("#4c5154"));
        setContentView(contentLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable with a transparent background drawable, so a touch
        // outside closes the popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addItem(new PopupMenuItem(0, "评论"));
    }

    private void addItem(final PopupMenuItem item) {
        items.add(item);
        TextView textView = new TextView(context);
        int padding = StringUtils2.dpToPx(context, 12f);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setTextColor(Color.WHITE);
        textView.setText(item.getTitle());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, and it closes even when no listener
                // is set.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(item, item.getId());
                }
            }
        });
        contentLayout.addView(textView);
    }

    public void setItemClickListener(PopupItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 再点一次关闭
     */
    public void showPopupWindow(View anchor) {
        if (isShowing()) {
            dismiss();
            return;
        }
        // The content is measured unconstrained here because its size is needed for placement
        // before it is shown.
        contentLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The menu's right edge sits at the anchor's left edge and its centre line matches the
        // anchor's: an anchor at (600, 300) with height 40 and a 150 by 60 menu gives x = 450, y =
        // 290.
        int x = location[0] - contentLayout.getMeasuredWidth();
        int y = location[1] + (anchor.getHeight() - contentLayout.getMeasuredHeight()) / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
