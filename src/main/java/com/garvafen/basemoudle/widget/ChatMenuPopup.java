/*
 * Pops up a plain list of text items below an anchor view and forwards taps to a listener set by
 * the caller. The setters only store values. show() builds a new ListView and PopupWindow from
 * them each time and closes any earlier popup first; dismiss() closes the current one.
 */
package com.garvafen.basemoudle.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息的操作菜单：在消息下方弹出文字列表，点击某项回调 OnItemClickListener。
 */
public class ChatMenuPopup {

    private final Context context;
    private final List<String> items = new ArrayList<>();
    private View anchorView;
    private boolean outsideDismiss;
    private AdapterView.OnItemClickListener onItemClickListener;
    private PopupWindow popupWindow;

    public ChatMenuPopup(Context context) {
        this.context = context;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * The items are copied into the menu's own list; null leaves the menu empty.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * 点击菜单外部时是否关闭
     */
    public void setOutsideDismiss(boolean outsideDismiss) {
        this.outsideDismiss = outsideDismiss;
        // Only outside-touch is updated on an existing popup; focusability follows outsideDismiss
        // when show() builds the next one.
        if (popupWindow != null) {
            popupWindow.setOutsideTouchable(outsideDismiss);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void show() {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is read at tap time, so a listener set after show() is still called.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // The old window is closed before the field is overwritten, so it is not left on screen
        // with no reference to close it.
        dismiss();
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(outsideDismiss);
        popupWindow.setOutsideTouchable(outsideDismiss);
        popupWindow.showAsDropDown(anchorView);
    }

    public void dismiss() {
        // These checks make dismiss() do nothing before the first show() or once the menu has
        // closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
