package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.view.View;

import com.ixnolia.app.util2.StringUtils2;

import com.ixnolia.app.view.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * List adapter of one row layout, built on view.base.BaseRecyclerAdapter (header, footer, load
 * more, item click, item animation). Subclasses bind a row in convert or in bindItem; both get
 * the data index (the header is not counted) and the item at that index.
 */
public abstract class BaseRecyclerAdapter2<T> extends BaseRecyclerAdapter<T> {

    /**
     * @param context     上下文
     * @param layoutResId 子项的layout id
     */
    public BaseRecyclerAdapter2(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void bindItemView(ItemViewHolder holder, int position, T t) {
        convert(holder, position, t);
        bindItem(holder, position, t);
    }

    /**
     * 绑定子项数据
     */
    protected void convert(ItemViewHolder holder, int position, T item) {

    }

    /**
     * 绑定子项数据
     */
    protected void bindItem(ItemViewHolder holder, int position, T item) {

    }

    /**
     * @return 数据个数（不含头、脚和加载视图）
     */
    public int getDataCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 清空数据并刷新
     */
    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 刷新全部
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * 刷新全部
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * 刷新全部
     */
    public void refreshAll() {
        notifyDataSetChanged();
    }

    /**
     * 刷新一项
     *
     * @param index 数据索引
     */
    public void refreshItem(int index) {
        notifyItemChanged(index + getHeaderCount());
    }

    /**
     * Puts the row's view at its path's index among the non-empty paths and trims the views to
     * that many, so they line up with the filtered paths whatever order the rows bind in.
     */
    protected static void placeView(List<View> views, List<String> paths, int position, View view) {
        int index = 0;
        int count = 0;
        for (int i = 0; i < paths.size(); i++) {
            if (!StringUtils2.isEmpty(paths.get(i))) {
                if (i < position) {
                    index++;
                }
                count++;
            }
        }
        while (views.size() > count) {
            views.remove(views.size() - 1);
        }
        while (views.size() <= index) {
            views.add(view);
        }
        views.set(index, view);
    }
}
