/*
 * Binds each city entry into a list row, applying the shared typeface to the name text and showing
 * or hiding three divider views by row position.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.CityBean;
import com.ixnolia.app.common.FontHelper;

public class CityListAdapter extends BaseRecyclerAdapter2<CityBean> {

    public CityListAdapter(Context context) {
        super(context, R.layout.city_list_item);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, CityBean item) {
        int[] zixingTextviews = {R.id.name_tv};
        for (int i = 0; i < zixingTextviews.length; i++) {
            FontHelper.getInstance(context).applyTypeface((TextView) holder.findView(zixingTextviews[i]));
        }

        // Only row 0 shows divide_view0, so a one-item list shows it together with the last-row
        // dividers below.
        if (position == 0) {
            holder.setVisible(R.id.divide_view0, true);
        } else {
            holder.setVisible(R.id.divide_view0, false);
        }
        // getDataCount() - 1 is the last index; with 5 cities, row 4 hides divide_view1 and shows
        // divide_view2, while rows 0 to 3 do the reverse.
        if (position == (getDataCount() - 1)) {
            holder.setVisible(R.id.divide_view1, false);
            holder.setVisible(R.id.divide_view2, true);
        } else {
            holder.setVisible(R.id.divide_view1, true);
            holder.setVisible(R.id.divide_view2, false);
        }

        holder.setText(R.id.name_tv, item.getName());
    }
}
