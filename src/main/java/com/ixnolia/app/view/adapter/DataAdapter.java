package com.ixnolia.app.view.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Data of a wheel: its item count, the view of each item and of the drop-down, and observers told
 * when the data changes.
 */
public interface DataAdapter {

    /**
     * @return 数据个数
     */
    int getCount();

    /**
     * @param index      item index
     * @param convertView a view to reuse, or null
     * @param parent     the parent view
     * @return the view of the item at index
     */
    View getView(int index, View convertView, ViewGroup parent);

    /**
     * @return the drop-down view
     */
    View getDropDownView(View convertView, ViewGroup parent);

    void registerObserver(DataSetObserver observer);

    void unregisterObserver(DataSetObserver observer);
}
