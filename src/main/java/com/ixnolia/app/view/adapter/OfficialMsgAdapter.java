/*
 * Binds official message rows showing a time, title, content text and an optional image, with the
 * shared typeface applied to each text view. Two helpers format a time as today, yesterday or a
 * full date label, and convert dp to pixels.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.OfficialMsgListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.hyphenate.easeui.utils.DateUtil;

import java.util.Date;

public class OfficialMsgAdapter extends BaseRecyclerAdapter2<OfficialMsgListBean.DataBean.ListBean> {
    public OfficialMsgAdapter(Context context) {
        super(context, R.layout.official_msg_list_item);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, OfficialMsgListBean.DataBean.ListBean info) {
        // created_at is in seconds, and the line below multiplies it by 1000 to give the
        // milliseconds Date expects, e.g. 90 becomes 90000.
        int[] ids = new int[]{R.id.offical_content_tv, R.id.offical_content_title_tv,
                R.id.offical_all_tv, R.id.offical_title_time};
        ((TextView)holder.findView(R.id.offical_title_time)).setText(DateUtil.getTimestampString(
                new Date(info.getCreated_at() * 1000), true));
        for (int i = 0; i < ids.length; i++) {
            FontHelper.getInstance(context).applyTypeface(
                    ((TextView) holder.findView(ids[i])));
        }
        holder.setText(R.id.offical_content_title_tv, info.getTitle())
                .setText(R.id.offical_content_tv, info.getContent());
        // With an image, view0 is hidden and the image shown; without one it is the reverse, so
        // exactly one of the two is visible.
        if (!StringUtils2.isEmpty(info.getImage())){
            holder.setVisible(R.id.view0,false)
                    .loadImageWithPlaceholder(R.id.offical_content_img,info.getImage(),0,0)
                    .setVisible(R.id.offical_content_img,true);
        }else{
            holder.setVisible(R.id.offical_content_img,false)
                    .setVisible(R.id.view0,true);
        }
        // Empty content hides its text view instead of leaving a blank line.
        if (!StringUtils2.isEmpty(info.getContent())){
            holder.setVisible(R.id.offical_content_tv,true);
        }else{
            holder.setVisible(R.id.offical_content_tv,false);
        }
    }

    /**
     * Gives 今天 (today) plus HH:mm, 昨天 (yesterday) plus HH:mm, or otherwise year 年, month 月, day 日
     * and HH:mm. The today test takes the raw value, while the yesterday test takes the yyyy-MM-dd
     * HH:mm:ss string built first.
     */
    public String formatDisplayTime(Long time) {
        String logTime = "";
        long curTime = System.currentTimeMillis();
        LogUtils.debug("datatime", curTime + "--" + time);
        String secDate = StringUtils2.formatTime(time, "yyyy-MM-dd HH:mm:ss");
        if (StringUtils2.isToday(time)) { //当天显示 当前时间——时分
            LogUtils.debug("datatime", curTime + "a" + time);
            logTime = "今天 " + StringUtils2.formatTime(time, "HH:mm");
        } else if (StringUtils2.isYesterday(secDate)) { //昨天显示 昨天H：M
            LogUtils.debug("datatime", "zuotian");
            logTime = "昨天 " + StringUtils2.formatTime(time, "HH:mm");
        } else { //昨天之后 显示年月日 yyyy年MM月dd日 HH:mm
            logTime = StringUtils2.formatTime(time, "yyyy") + "年" +
                    StringUtils2.formatTime(time, "MM") + "月" +
                    StringUtils2.formatTime(time, "dd") + "日 " +
                    StringUtils2.formatTime(time, "HH:mm");
        }
        return logTime;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public int dpToPx(Context context,float dpValue){
        final float scale=context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }
}
