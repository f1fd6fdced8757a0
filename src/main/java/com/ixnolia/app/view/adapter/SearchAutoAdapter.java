/*
 * Shows each search suggestion's content text in the app typeface, one row per
 * SearchAutoData.SearchData.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.SearchAutoData;
import com.ixnolia.app.common.FontHelper;

public class SearchAutoAdapter extends BaseRecyclerAdapter2<SearchAutoData.SearchData> {

    public SearchAutoAdapter(Context mContext) {
        super(mContext, R.layout.auto_seach_list_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, SearchAutoData.SearchData searchData) {

        // The typeface is applied through an array of view ids, currently only the content text,
        // so further text views can be added there.
        int[] ids = {R.id.auto_content};

        for (int id : ids) {
            TextView txt = (TextView) holder.findView(id);
            FontHelper.getInstance(context).applyTypeface(txt);
        }

        holder.setText(R.id.auto_content, searchData.getContent());

    }
}
