/*
 * Binds home list entries as search result rows, putting only each entry's level name into the
 * tv_show_classroom text view.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.HomeListBean;

public class SearchResultAdapter extends BaseRecyclerAdapter2<HomeListBean> {

    public SearchResultAdapter(Context context) {
        super(context, R.layout.class_search_item_layut);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, HomeListBean courseLevel) {
        holder.setText(R.id.tv_show_classroom, courseLevel.getLevelName());
    }


}
