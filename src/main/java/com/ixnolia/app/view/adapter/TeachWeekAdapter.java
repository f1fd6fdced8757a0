/*
 * Binds teaching-week rows: the name in the app font, a spacer shown only before the first row,
 * and an icon chosen by whether the name contains the word week.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.PicBookTeachWeekBean;
import com.ixnolia.app.common.FontHelper;

public class TeachWeekAdapter extends BaseRecyclerAdapter2<PicBookTeachWeekBean.DataBean.ListBean> {


    public TeachWeekAdapter(Context context) {
        super(context, R.layout.picbook_teachweek_item);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, PicBookTeachWeekBean.DataBean.ListBean item) {
        // Both branches are needed so a recycled first-row view does not keep its spacer.
        if(position==0){
            holder.setVisible(R.id.seat_view0,true);
        }else{
            holder.setVisible(R.id.seat_view0,false);
        }
        holder.setText(R.id.name_tv, item.getName());
        int[] ids = {R.id.name_tv};
        for(int j=0;j<ids.length;j++){
            TextView textView = (TextView) holder.findView(ids[j]);
            FontHelper.getInstance(context).applyTypeface(textView);
        }
        // Only the spellings Week, week and WEEK match, so a name like wEEk gets the lesson icon;
        // getName must be non-null.
        if(item.getName().contains("Week")||item.getName().contains("week")||item.getName().contains("WEEK")){
            holder.setImageResource(R.id.imv_photo,R.drawable.parent_notes_icon);
        }else{
            holder.setImageResource(R.id.imv_photo,R.drawable.lesson_item_icon);
        }
    }


}
