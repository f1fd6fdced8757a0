/*
 * Binds week beans into list_wordlev_item rows: the name in the shared typeface, the week image
 * loaded through loadTransformedImage, and a spacer shown only on the first row.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.LevelEvaluationWeekBean;
import com.ixnolia.app.common.FontHelper;

public class WeekListAdapter extends BaseRecyclerAdapter2<LevelEvaluationWeekBean> {
    public WeekListAdapter(Context context) {
        super(context, R.layout.list_wordlev_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, final int position, LevelEvaluationWeekBean itemDatas) {
        TextView tvWeekName = (TextView) holder.findView(R.id.tv_show_classroom);
        FontHelper.getInstance(context).applyTypeface(tvWeekName);
        tvWeekName.setText(itemDatas.getName());

        // The same drawable fills both drawable arguments; 6 and the white color are extra
        // arguments to loadTransformedImage.
        holder.loadTransformedImage(R.id.imv_photo,itemDatas.getImage(),R.drawable.lesson_item_icon,R.drawable.lesson_item_icon,6,R.color.white);
        if (position == 0) {
            holder.setVisible(R.id.seat_view0, true);
        } else {
            holder.setVisible(R.id.seat_view0, false);
        }

    }


}
