/*
 * Holds the backing list and a PositionCallback for RecyclerView adapters. setItems swaps the list
 * reference without notifying anything, so refreshList must follow to redraw, and getItems
 * replaces a null list with an empty one.
 */
package com.ixnolia.app.weeklycomment.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> items = new ArrayList<>();

    protected com.ixnolia.app.weeklycomment.callback.PositionCallback listener;

    public List<T> getItems() {
        if (items == null) {
            items = new ArrayList<T>();
        }
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * 按当前 items 刷新列表
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    public void setListener(com.ixnolia.app.weeklycomment.callback.PositionCallback listener) {
        this.listener = listener;
    }
}
