/*
 * Binds the nested list beans of a class word list into list_word_item rows: the typeface on
 * week_name_tv, the image from getImg_url, the week name text, and a spacer visible only on the
 * first row.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.ClassWordListBean;
import com.ixnolia.app.common.FontHelper;

public class WordListAdapter extends BaseRecyclerAdapter2<ClassWordListBean.DataBean.ListsBean> {
    public WordListAdapter(Context context) {
        super(context, R.layout.list_word_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, final int position, ClassWordListBean.DataBean.ListsBean itemDatas) {
        int[] ids = new int[]{ R.id.week_name_tv};
        for (int i = 0; i < ids.length; i++) {
            FontHelper.getInstance(context).applyTypeface((TextView) holder.findView(ids[i]));
        }

        // Unlike the other adapters here, this call passes two different drawables:
        // word_level_icon and source_item_holder.
        holder.loadImageWithPlaceholder(R.id.imv_photo,itemDatas.getImg_url(),R.drawable.word_level_icon,R.drawable.source_item_holder);
        holder.setText(R.id.week_name_tv, itemDatas.getWeek_name());

        // Visibility is set on every bind so recycled rows do not keep the first row's spacer.
        if (position == 0) {
            holder.setVisible(R.id.seat_view0, true);
        } else {
            holder.setVisible(R.id.seat_view0, false);
        }

    }


}
