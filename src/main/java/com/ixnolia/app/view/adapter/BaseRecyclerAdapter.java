package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One entry ("cell") of a MultiItemAdapter list: it holds its own data and builds and binds its
 * own row. MultiItemAdapter gives every cell class its own view type (ViewTypePool), asks a cell
 * of that class for the holder (innerCreateVH) and lets the cell at the position bind it
 * (innerBindVH).
 *
 * @param <T>  数据类型
 * @param <VH> ViewHolder 类型
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> {

    protected Context context;
    protected T data;
    /**
     * 所在的列表 adapter
     */
    protected MultiItemAdapter adapter;

    public BaseRecyclerAdapter(Context context, T data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Called by MultiItemAdapter when the cell is added to its list.
     */
    public void attachAdapter(MultiItemAdapter adapter) {
        this.adapter = adapter;
    }

    public VH innerCreateVH(ViewGroup parent) {
        return onCreateViewHolder(context, parent);
    }

    public void innerBindVH(VH holder, int position) {
        onBindViewHolder(context, holder, data);
    }

    public abstract VH onCreateViewHolder(Context context, ViewGroup parent);

    public abstract void onBindViewHolder(Context context, VH holder, T data);
}
