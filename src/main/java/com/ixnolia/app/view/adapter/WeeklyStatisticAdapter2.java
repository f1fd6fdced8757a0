/*
 * Binds weekly statistic rows with each user's name and a submitted or not-submitted icon. The
 * last row hides its bottom divider and takes a bottom-rounded background. Other rows get back
 * their original background, which is saved once per view in a tag so recycled views can restore
 * it.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.WeeklyStatisticBean;
import com.ixnolia.app.common.FontHelper;

public class WeeklyStatisticAdapter2 extends BaseRecyclerAdapter2<WeeklyStatisticBean> {

    private Context mContext;

    public WeeklyStatisticAdapter2(Context context) {
        super(context, R.layout.bl_item_weekly_statistic);
        this.mContext = context;
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, WeeklyStatisticBean item) {


        // When position is beyond dataList, only the divider and background steps are skipped; the
        // name and icon are still bound.
        if(dataList!= null && dataList.size() > position){
            holder.setVisible(R.id.view_bottom,(dataList.size()-1)!=position );

            View clt_item_weekly = holder.findView(R.id.clt_item_weekly_statistic);
            // The original drawable is wrapped in a one-element array, so even a null background
            // is saved and the tag stays non-null after the first bind.
            Object savedBg = clt_item_weekly.getTag(R.id.clt_item_weekly_statistic);
            if(savedBg == null){
                savedBg = new Drawable[]{clt_item_weekly.getBackground()};
                clt_item_weekly.setTag(R.id.clt_item_weekly_statistic, savedBg);
            }
            if(dataList.size()-1== position){
                clt_item_weekly.setBackground(mContext.getResources().getDrawable(R.drawable.bl_shape_corners_radiu10_bottom));
            }else{
                clt_item_weekly.setBackground(((Drawable[]) savedBg)[0]);
            }
        }

        FontHelper.getInstance(context).applyTypeface(holder.<TextView>findView(R.id.name_tv));

        holder.setText(R.id.name_tv,item.getUser_name());

        if(item.getIs_sign()){
            holder.setImageDrawable(R.id.reply_state_img,(context.getResources().getDrawable(R.mipmap.icon_submit_yes)));
        }else{
            holder.setImageDrawable(R.id.reply_state_img,(context.getResources().getDrawable(R.mipmap.icon_submit_no)));
        }
    }
}
