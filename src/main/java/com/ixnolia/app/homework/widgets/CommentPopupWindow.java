/*
 * A popup menu shown as a horizontal row of white text entries on a dark bar, one per CommentItem.
 * The constructor fills the list with the single "评论" entry and builds the row from it. A tap on
 * an entry closes the popup, then hands that entry and its index to the listener through
 * onPublicComment, whose default passes them on to onItemClick. Both setters write the same
 * listener field, so the last one called wins.
 */
package com.ixnolia.app.homework.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnolia.app.homework.bean.CommentItem;
import com.ixnolia.app.util2.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The small menu beside an answer ("评论"). A tapped entry goes to the listener with its position
 * and the menu closes.
 */
public class CommentPopupWindow extends PopupWindow {

    private Context context;
    private List<CommentItem> items = new ArrayList<>();
    private LinearLayout contentLayout;
    private OnPopupItemClickListener listener;

    public CommentPopupWindow(Context context) {
        super(context);
        this.context = context;
        items.add(new CommentItem("评论"));
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setBackgroundColor(Color.parseColor("#4c5154"));
        setContentView(contentLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable, the popup closes on a touch
        // outside it or on back.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildItems();
    }

    private void buildItems() {
        // Old entry views are removed first, so a rebuild shows each item once.
        contentLayout.removeAllViews();
        int padding = StringUtils2.dpToPx(context, 12f);
        for (int i = 0; i < items.size(); i++) {
            // Copied into finals so each entry's click listener keeps its own index and item.
            final int position = i;
            final CommentItem item = items.get(i);
            TextView itemView = new TextView(context);
            itemView.setText(item.getTitle());
            itemView.setTextColor(Color.WHITE);
            itemView.setGravity(Gravity.CENTER);
            // Horizontal padding is 12dp and vertical half that, 6dp.
            itemView.setPadding(padding, padding / 2, padding, padding / 2);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener is called, and it closes even when no
                    // listener is set.
                    dismiss();
                    if (listener != null) {
                        listener.onPublicComment(item, position);
                    }
                }
            });
            contentLayout.addView(itemView);
        }
    }

    public void setItemClickListener(OnPopupItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The lists implement one of the two methods; a tap calls onPublicComment, which by default
     * passes on to onItemClick.
     */
    public interface OnPopupItemClickListener {

        default void onItemClick(CommentItem item, int position) {
        }

        default void onPublicComment(CommentItem item, int position) {
            onItemClick(item, position);
        }
    }
}
