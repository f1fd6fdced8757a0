/*
 * Binds open-class rows: the title, a class-time range built from timestamps in seconds, a rounded
 * cover image, either a free label or a discounted price beside the original price, and a status
 * label on the button. Each bound row's outer layout carries its item as a view tag and uses this
 * adapter as its click listener. onClick reads that tag back, opens the item's H5 page in
 * WebViewActivity and, when mode is positive, sends an analytics event. Holders are marked
 * non-recyclable, so bound rows are not handed to other positions through the recycle pool.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.OpenClassBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.transform.RoundedCornerTransform;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.WebViewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * The adapter is its own View.OnClickListener, so one instance serves the click of every row.
 */
public class OpenClassAdapter extends BaseRecyclerAdapter2<OpenClassBean.DataBean.ListBean> implements View.OnClickListener {

    /**
     * 0 表示不需要上报html点击事件
     * 1表示语法课点击事件
     * 2表示绘本点击事件
     */
    private int mode;

    /**
     * Only the row layout is passed up, and mode keeps its default of 0, which means clicks send
     * no analytics event.
     */
    public OpenClassAdapter(Context context) {
        super(context, R.layout.open_class_item);

    }

    @Override
    protected void bindItem(final ItemViewHolder holder, int position, OpenClassBean.DataBean.ListBean item) {
        // Without this the holder could be reused for another row, and because statuses outside
        // 0–7 leave the button untouched, a reused row could keep the previous row's label.
        holder.setIsRecyclable(false);//禁止复用
        // The font helper is applied to each of these views on every bind, so every id must exist
        // in open_class_item as a TextView or the cast fails.
        int[] textIds = {R.id.oc_item_title, R.id.oc_item_date, R.id.oc_item_btn, R.id.oc_item_price_show, R.id.oc_item_price, R.id.oc_item_elide};
        for (int i = 0; i < textIds.length; i++) {
            TextView textView = (TextView) holder.findView(textIds[i]);
            FontHelper.getInstance(context).applyTypeface(textView);
        }
        holder.setText(R.id.oc_item_title, item.getTitle());
        // The L suffix makes the multiplication long, so a seconds value near the int limit cannot
        // wrap before it is formatted as milliseconds.
        String startTime = StringUtils2.formatDate(item.getActivity_start() * 1000L, "yyyy/MM/dd HH:mm");
        String endTime = StringUtils2.formatDate(item.getActivity_end() * 1000L, "yyyy-MM-dd HH:mm");
        // The end-time pattern starts with "yyyy-MM-dd ", which is 11 characters, so cutting from
        // index 11 to the end keeps only the HH:mm part; the label therefore shows the full start
        // followed by just the end clock time.
        holder.setText(R.id.oc_item_date, "上课时间：" + startTime + "-" + StringUtils2.substring(11, endTime.length(), endTime));

        holder.findView(R.id.oc_item_layout).setOnClickListener(this);
        // onClick casts this tag back to a ListBean, so it must be set for every row that gets the
        // listener.
        holder.setViewTag(R.id.oc_item_layout, item);

        //img
        ImageView imageView = (ImageView) holder.findView(R.id.oc_item_img);
        // CenterCrop runs before the rounded-corner transform so the corners are cut on the
        // cropped image; the ALL strategy caches both the source and the transformed result, and a
        // failed load shows action_bg_icon.
        Glide.with(context).load(item.getImage())
                .error(R.drawable.action_bg_icon)
                .transform(new CenterCrop(context), new RoundedCornerTransform(context, 14, 0.1f, context.getResources().getColor(R.color.white)))
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(imageView);

        // Only the exact string "0" counts as free, so "0.00" takes the paid branch; the price
        // must be non-null because equals is called on it.
        if (item.getDiscount_price().equals("0")) {
            holder.setVisible(R.id.oc_item_elide, false);
            holder.setText(R.id.oc_item_price, "免费");
            holder.setVisible(R.id.oc_item_price_show, false);
        } else {
            SpannableString spannableString = new SpannableString(item.getDiscount_price());
            // The span covers the whole discount string and draws it at 1.2 times the normal text
            // size.
            spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, item.getDiscount_price().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.setVisible(R.id.oc_item_price_show, true);
            // The original price is prefixed with a yuan sign.
            holder.setText(R.id.oc_item_price, spannableString).setText(R.id.oc_item_elide, "¥" + item.getOriginal_price());
        }
        //level类别
        if (item.getStatus() == 1) {
            // Statuses 0 through 6 share one text colour and the highlighted button shape and
            // differ only in their label.
            holder.setText(R.id.oc_item_btn, "报名未开始").setTextColor(R.id.oc_item_btn, Color.parseColor("#ff9900")).setBackgroundResource(R.id.oc_item_btn, R.drawable.shape_classlevel_btn);
        } else if (item.getStatus() == 2) {
            holder.setText(R.id.oc_item_btn, "已报名").setTextColor(R.id.oc_item_btn, Color.parseColor("#ff9900")).setBackgroundResource(R.id.oc_item_btn, R.drawable.shape_classlevel_btn);
        } else if (item.getStatus() == 3) {
            holder.setText(R.id.oc_item_btn, "已满员").setTextColor(R.id.oc_item_btn, Color.parseColor("#ff9900")).setBackgroundResource(R.id.oc_item_btn, R.drawable.shape_classlevel_btn);
        } else if (item.getStatus() == 4) {
            holder.setText(R.id.oc_item_btn, "报名中").setTextColor(R.id.oc_item_btn, Color.parseColor("#ff9900")).setBackgroundResource(R.id.oc_item_btn, R.drawable.shape_classlevel_btn);
        } else if (item.getStatus() == 5) {
            holder.setText(R.id.oc_item_btn, "报名已结束").setTextColor(R.id.oc_item_btn, Color.parseColor("#ff9900")).setBackgroundResource(R.id.oc_item_btn, R.drawable.shape_classlevel_btn);
        } else if (item.getStatus() == 6) {
            holder.setText(R.id.oc_item_btn, "上课中").setTextColor(R.id.oc_item_btn, Color.parseColor("#ff9900")).setBackgroundResource(R.id.oc_item_btn, R.drawable.shape_classlevel_btn);
        } else if (item.getStatus() == 7) {
            // Status 7 alone uses another text colour and the unlit button shape; a status outside
            // 0–7 matches no branch and leaves the button as the layout defines it.
            holder.setText(R.id.oc_item_btn, "课程已结束").setTextColor(R.id.oc_item_btn, Color.parseColor("#999999")).setBackgroundResource(R.id.oc_item_btn, R.drawable.shape_classlevel_unlight_btn);
        } else if (item.getStatus() == 0) {
            holder.setText(R.id.oc_item_btn, "状态异常").setTextColor(R.id.oc_item_btn, Color.parseColor("#ff9900")).setBackgroundResource(R.id.oc_item_btn, R.drawable.shape_classlevel_btn);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The id check limits navigation to the row layout, the only view this adapter registers.
        if (v.getId() == R.id.oc_item_layout) {
            OpenClassBean.DataBean.ListBean rel_Open_class_bean = (OpenClassBean.DataBean.ListBean) v.getTag();
            intent.setClass(this.context, WebViewActivity.class);
            // The page address travels under the "url" extra key.
            intent.putExtra("url", rel_Open_class_bean.getH5_url());
            this.context.startActivity(intent);
            // A mode of 1 selects the grammar-class event id and label, and any other positive
            // mode selects the picture-book ones.
            if (mode > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("openClassName", rel_Open_class_bean.getTitle());
                MobclickAgent.onEvent(context, mode == 1 ? "bl_YF_Registration_page" : "bl_HB_Registration_page", mode == 1 ? "语法课报名页展示量" : "绘本课报名页展示量");
            }
        }
    }
}
