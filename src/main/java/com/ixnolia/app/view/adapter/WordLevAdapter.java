package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.WordLevListBean;
import com.ixnolia.app.common.FontHelper;

/**
 * Binds one word level row: the level icon, the level name in the app font, and a spacer shown
 * only above the first row.
 */
public class WordLevAdapter extends BaseRecyclerAdapter2<WordLevListBean.DataBean> {

    public WordLevAdapter(Context context) {
        super(context, R.layout.list_wordlev_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, WordLevListBean.DataBean item) {
        TextView levelNameTv = (TextView) holder.findView(R.id.tv_show_classroom);
        FontHelper.getInstance(context).applyTypeface(levelNameTv);
        levelNameTv.setText(item.getLevel_name());
        holder.setImageResource(R.id.imv_photo, R.drawable.word_level_icon);
        // Both branches are needed because recycled holders keep the last visibility.
        holder.setVisible(R.id.seat_view0, position == 0);
    }
}
