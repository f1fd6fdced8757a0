/*
 * Binds weekly-report rows: the title, then either an unpublished label or the read count over the
 * student count.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.ClassWeeklyListBean;
import com.ixnolia.app.common.FontHelper;

/**
 * classweek_list_item
 */

public class WeeklyListAdapter extends BaseRecyclerAdapter2<ClassWeeklyListBean> {
    public WeeklyListAdapter(Context context) {
        super(context, R.layout.classweek_list_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, ClassWeeklyListBean clazz) {

        // Each id is cast to TextView for the typeface, so all three views must be TextViews in
        // the layout.
        int[] textviewId = {
                R.id.week_num_tv,
                R.id.red_circle,
                R.id.statu_tv};
        for (int i = 0; i < textviewId.length; i++) {
            FontHelper.getInstance(context).applyTypeface((TextView) holder.findView(textviewId[i]));
        }

        holder.setText(R.id.week_num_tv, clazz.getTitle());
        // A weekly_send_id of 0 marks an unsent report. Otherwise, for example, 12 reads out of 30
        // students show 已查看：12/30.
        if (clazz.getWeekly_send_id() == 0) {
            holder.setText(R.id.statu_tv, "未发布");
        } else {
            holder.setText(R.id.statu_tv, "已查看：" + clazz.getReads_count() +
                    "/" + clazz.getStudents_count());


        }

        // Hidden on every bind, so a recycled row never keeps it visible.
        holder.setVisible(R.id.red_circle, false);


    }
}
