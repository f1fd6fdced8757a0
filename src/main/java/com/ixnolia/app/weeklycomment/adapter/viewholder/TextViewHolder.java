/*
 * Holds a text comment. Type 9 hides the image, video and voice areas.
 */
package com.ixnolia.app.weeklycomment.adapter.viewholder;

import android.view.View;

/**
 * 文字评论
 */
public class TextViewHolder extends CommentViewHolder {

    public TextViewHolder(View itemView) {
        super(itemView, 9);
    }
}
