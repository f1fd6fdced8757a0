/*
 * Builds three cells, two TitleCell and one CommentCell, and hands them to a MultiItemAdapter. The
 * adapter is then driven by hand, with no RecyclerView, through getItemViewType,
 * onCreateViewHolder and onBindViewHolder. TextHolder records which cell created it. That lets the
 * test check that the holder for a view type comes from the first cell of that class, while
 * binding still uses the cell at the bound position. CommentCell only changes the bound text of
 * TitleCell, so the test also shows that a subclass gets a view type of its own.
 */
package com.ixnolia.app.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A mixed list of cells, as the homework detail screens build it: each cell class is one view
 * type, the holder comes from the first cell of that class, and each position is bound by its own
 * cell with its own data.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiItemAdapterTest {

    static class TextHolder extends RecyclerView.ViewHolder {
        /**
         * The cell whose onCreateViewHolder built this holder; the test compares it by identity
         * with assertSame.
         */
        final Object creator;

        TextHolder(TextView view, Object creator) {
            super(view);
            this.creator = creator;
        }
    }

    /**
     * Each cell carries one String, and the bind call receives that value, so the bound text tells
     * which cell's data was used.
     */
    static class TitleCell extends BaseRecyclerAdapter<String, TextHolder> {
        TitleCell(Context context, String data) {
            super(context, data);
        }

        @Override
        public TextHolder onCreateViewHolder(Context context, ViewGroup parent) {
            // Passing this lets the test tell which of the two TitleCell instances made a given
            // holder.
            return new TextHolder(new TextView(context), this);
        }

        @Override
        public void onBindViewHolder(Context context, TextHolder holder, String data) {
            ((TextView) holder.itemView).setText("title:" + data);
        }
    }

    /**
     * Inherits onCreateViewHolder, so a comment holder is also a TextHolder; only the "comment:"
     * prefix differs, and that prefix shows which class bound a row.
     */
    static class CommentCell extends TitleCell {
        CommentCell(Context context, String data) {
            super(context, data);
        }

        @Override
        public void onBindViewHolder(Context context, TextHolder holder, String data) {
            ((TextView) holder.itemView).setText("comment:" + data);
        }
    }

    @Test
    public void cellClassIsViewTypeAndEachPositionBindsItsOwnCell() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleCell first = new TitleCell(activity, "a");
        // The raw BaseRecyclerAdapter element type lets cells of different classes share one list
        // for addItems.
        List<BaseRecyclerAdapter> cells = new ArrayList<BaseRecyclerAdapter>(Arrays.asList(
                first, new CommentCell(activity, "b"), new TitleCell(activity, "c")));
        MultiItemAdapter adapter = new MultiItemAdapter();
        adapter.addItems(cells);

        assertEquals(3, adapter.getItemCount());
        // Types are asked for in position order, as RecyclerView does.
        int titleType = adapter.getItemViewType(0);
        int commentType = adapter.getItemViewType(1);
        assertEquals(titleType, adapter.getItemViewType(2));
        assertNotEquals(titleType, commentType);

        // The holder made for titleType must come from first, the cell at position 0. It is then
        // bound at position 2, and "title:c" shows that the data comes from the bound position's
        // cell, not the creator's.
        TextHolder holder = (TextHolder) adapter.onCreateViewHolder(new FrameLayout(activity), titleType);
        assertSame(first, holder.creator);
        adapter.onBindViewHolder(holder, 2);
        assertEquals("title:c", ((TextView) holder.itemView).getText().toString());

        // A holder made for commentType and bound at position 1 shows "comment:b", so the
        // CommentCell override is the one that runs.
        TextHolder commentHolder = (TextHolder) adapter.onCreateViewHolder(new FrameLayout(activity), commentType);
        adapter.onBindViewHolder(commentHolder, 1);
        assertEquals("comment:b", ((TextView) commentHolder.itemView).getText().toString());
    }
}
