/*
 * Maps list positions to adapters and adapters back to positions.
 */
package com.ixnolia.app.view.adapter;

/**
 * 按位置查找adapter，或查找adapter所在位置
 */
public interface ItemLookup {
    public BaseRecyclerAdapter itemAt(int position);

    public int indexOf(BaseRecyclerAdapter item);
}
