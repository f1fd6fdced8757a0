package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.WordExamBean;
import com.ixnolia.app.common.FontHelper;

/**
 * Binds one word exam catalog row: cover image, catalog name in the app font, and a spacer shown
 * only above the first row.
 */
public class WordExamAdapter extends BaseRecyclerAdapter2<WordExamBean> {

    public WordExamAdapter(Context context) {
        super(context, R.layout.list_word_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, WordExamBean item) {
        FontHelper.getInstance(context).applyTypeface((TextView) holder.findView(R.id.week_name_tv));
        holder.loadImageWithPlaceholder(R.id.imv_photo, item.getImg_url(), R.drawable.word_level_icon, R.drawable.source_item_holder);
        holder.setText(R.id.week_name_tv, item.getCatalog_name());
        // Both branches are needed because recycled holders keep the last visibility.
        holder.setVisible(R.id.seat_view0, position == 0);
    }
}
