package com.ixnolia.app.homework.adapter.holder;

import android.view.View;

/**
 * A text answer: only the content text, which the lists fill.
 */
public class TextViewHolder extends HomeWorkItemViewHolder {

    public TextViewHolder(View v) {
        super(v, 9);
    }
}
