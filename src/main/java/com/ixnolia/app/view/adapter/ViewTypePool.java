/*
 * Maps each adapter class to a stable index, storing the first instance seen of that class.
 */
package com.ixnolia.app.view.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewTypePool
 */

public class ViewTypePool implements ItemLookup {

    private List<BaseRecyclerAdapter> items = new ArrayList<BaseRecyclerAdapter>();

    @Override
    public int indexOf(BaseRecyclerAdapter item) {
        // Matches exact classes, not subclasses. For example, from an empty pool: A gives 0, B
        // gives 1, another A gives 0, and itemAt(0) then returns the first A.
        Class itemClass = item.getClass();
        //倒序进行一次遍历
        for (int i = items.size() - 1; i >-1; i--) {
            if (items.get(i).getClass() == itemClass) {
                return i;
            }
        }
        items.add(item);
        return items.size() - 1;
    }

    @Override
    public BaseRecyclerAdapter itemAt(int index) {
        return items.get(index);
    }
}
