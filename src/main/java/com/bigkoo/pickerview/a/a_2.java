/*
 * Wraps a list so items can be read by index, counted, and found by position; a read outside the
 * list returns an empty string instead of throwing.
 */
package com.bigkoo.pickerview.a;

import java.util.List;

/**
 * Adapter for a list
 */
public class a_2<T> implements c_2 {

    // items
    private List<T> a;

    public a_2(List<T> items) {
        this.a = items;
    }

    @Override
    public Object a(int index) {
        if (index >= 0 && index < a.size()) {
            return a.get(index);
        }
        return "";
    }

    @Override
    public int a() {
        return a.size();
    }

    @Override
    public int a(Object o) {
        // Returns -1 when the object is not in the list, as List.indexOf does.
        return a.indexOf(o);
    }
}
