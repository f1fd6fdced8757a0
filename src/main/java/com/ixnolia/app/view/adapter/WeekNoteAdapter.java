/*
 * Binds weekly parent notes into rows, each with a title, a send-state line, an icon chosen from
 * the title and, on the first row only, a top spacer.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.ClassParentNotesBean;
import com.ixnolia.app.common.FontHelper;

public class WeekNoteAdapter extends BaseRecyclerAdapter2<ClassParentNotesBean> {


    public WeekNoteAdapter(Context context) {
        super(context, R.layout.list_week_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, ClassParentNotesBean bean) {

        if (position == 0) {
            //第一条数据上方的空view显示
            holder.setVisible(R.id.seat_view0, true);
        } else {
            holder.setVisible(R.id.seat_view0, false);
        }

        holder.setText(R.id.name_tv, bean.getTitle());
        // A weekly_send_id of 0 marks an unsent note and shows a fixed label in an accent color.
        // Any other id shows reads against students; 3 reads of 10 students gives 已查看:3/10.
        if (bean.getWeekly_send_id() == 0) {
           holder.setText(R.id.state_tv, "未发送").setTextColorResource(
                   R.id.state_tv, R.color.color_ee873a);
        } else {
            holder.setText(R.id.state_tv, "已查看:" + bean.getReads_count() + "/" + bean.getStudents_count())
                    .setTextColorResource(R.id.state_tv, R.color.tab_text_default_color);

        }

        // Applied after the text is set, on every bind, since recycled rows come from the same
        // layout.
        int viewArr[] = { R.id.name_tv, R.id.state_tv };
        for (int i = 0; i < viewArr.length; i++) {
            TextView tv = holder.findView(viewArr[i]);
            FontHelper.getInstance(context).applyTypeface(tv);
        }

        // Only three exact casings match. "Weekly plan" and "WEEK 2" get the notes icon, while
        // "WeEk" falls through to the lesson icon. The title must not be null.
        if(bean.getTitle().contains("Week")||bean.getTitle().contains("week")||bean.getTitle().contains("WEEK"))
        {
            holder.setImageResource(R.id.imv_photo,R.drawable.parent_notes_icon);

        }else
        {
            holder.setImageResource(R.id.imv_photo,R.drawable.lesson_item_icon);
        }
    }
}
