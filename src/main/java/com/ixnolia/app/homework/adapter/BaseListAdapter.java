/*
 * Base RecyclerView adapter that holds an item list and a HomeworkPresenter for subclasses.
 * setItems accepts null, and getItems then replaces the null with a new empty list.
 */
package com.ixnolia.app.homework.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.homework.presenter.HomeworkPresenter;

import java.util.ArrayList;
import java.util.List;

//辅助类供于Adapter 直接对数据源进行维护
public abstract class BaseListAdapter<T,VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T>items = new ArrayList<>();
    protected HomeworkPresenter presenter;

    public List<T> getItems() {
        if(items == null) items = new ArrayList<>();
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }


    public void setPresenter(HomeworkPresenter presenter) {
        this.presenter = presenter;
    }


}
