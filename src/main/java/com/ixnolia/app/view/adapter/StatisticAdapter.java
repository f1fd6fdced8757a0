/*
 * Binds one row per student for homework statistics: the name in the app typeface, an answered or
 * unanswered icon, and the score or "/" when none is set. The last row gets a rounded bottom
 * background and no divider, and other rows get back the background their layout first had.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.BLHomeworkStatisticBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.StringUtils2;

/**
 * 作业数据统计
 */
public class StatisticAdapter extends BaseRecyclerAdapter2<BLHomeworkStatisticBean.DataBean.ListBean> {

    private Context mContext;

    public StatisticAdapter(Context context) {
        super(context, R.layout.bl_item_data_statistic);
        this.mContext = context;
    }

    //初始化数据
    @Override
    protected void convert(ItemViewHolder helper, int position, final BLHomeworkStatisticBean.DataBean.ListBean bean) {
        if (bean == null || bean.getStudent() == null) {
            return;
        }
        if (dataList != null && dataList.size() > position) {
            // Only the last row hides its bottom divider.
            helper.setVisible(R.id.view_bottom, !(dataList.size() - 1 == position));
            View item = helper.findView(R.id.clt_item_data_statistic);
            // The layout's own background is saved in a tag on first bind, so a recycled row that
            // was last can restore it.
            if (item.getTag(R.id.clt_item_data_statistic) == null) {
                item.setTag(R.id.clt_item_data_statistic, new Drawable[]{item.getBackground()});
            }
            if (dataList.size() - 1 == position) {
                item.setBackground(mContext.getResources().getDrawable(R.drawable.bl_shape_corners_radiu10_bottom));
            } else {
                item.setBackground(((Drawable[]) item.getTag(R.id.clt_item_data_statistic))[0]);
            }
        }
        FontHelper.getInstance(context).applyTypeface((TextView) helper.findView(R.id.name_tv));
        helper.setText(R.id.name_tv, bean.getStudent().getUser_name());
        //回复状态
        if (bean.isIs_answered()) {
            helper.setImageDrawable(R.id.reply_state_img, context.getResources().getDrawable(R.mipmap.icon_submit_yes));
        } else {
            helper.setImageDrawable(R.id.reply_state_img, context.getResources().getDrawable(R.mipmap.icon_submit_no));
        }
        // An empty score shows "/" in grey (999999), any other score shows in ff5260.
        helper.setText(R.id.name_tv_A, StringUtils2.isEmpty(bean.getScore()) ? "/" : bean.getScore());
        helper.setTextColor(R.id.name_tv_A, StringUtils2.isEmpty(bean.getScore()) ? mContext.getResources().getColor(R.color.color_999999) : mContext.getResources().getColor(R.color.color_ff5260));
    }
}
