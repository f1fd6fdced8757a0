/*
 * Binds city entries into list rows, putting each entry's name in a text view with the shared
 * typeface. Spacer and divider views are shown or hidden by position, so the first row gets a top
 * spacer and the last row a different bottom divider.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.CityBean;
import com.ixnolia.app.common.FontHelper;

public class CityListAdapter2 extends BaseRecyclerAdapter2<CityBean.CityListBean> {

    public CityListAdapter2(Context context) {
        super(context, R.layout.city_list_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, final CityBean.CityListBean bean) {

        // Rows come from one layout, so the same single-id array is walked on every bind, and the
        // typeface is applied again each time.
        int viewArr[] = { R.id.name_tv };
        for (int i = 0; i < viewArr.length; i++) {
            TextView tv = holder.findView(viewArr[i]);
            FontHelper.getInstance(context).applyTypeface(tv);
        }

        if (position == 0) {
            //第一条数据上方的空view显示
            holder.setVisible(R.id.empty_view0, true);
            holder.setVisible(R.id.divide_view0, true);
        } else {
            holder.setVisible(R.id.empty_view0, false);
            holder.setVisible(R.id.divide_view0, false);
        }
        // Both branches set every divider because rows are recycled, so a row once bound as the
        // last would otherwise keep that state. With one item, position 0 is both first and last,
        // so both blocks apply to it.
        if (position == (getItemCount() - 1)) {
            //隐藏最后一条数据下方的view1
            holder.setVisible(R.id.divide_view1, false);
            holder.setVisible(R.id.divide_view2, true);
        } else {
            holder.setVisible(R.id.divide_view1, true);
            holder.setVisible(R.id.divide_view2, false);
        }

        holder.setText(R.id.name_tv, bean.getName());

    }

}
