/*
 * Binds the activity cards of an activity list to the open-class card layout. Date and price views
 * are hidden, the cover is loaded with Glide, and the state label is styled from the expired flag.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.ActionListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.transform.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Binds one activity card (the open-class card layout): cover image, title, and a state label
 * that reads "已结束" for an expired activity (expired == 1) and "进行中" otherwise. The card click
 * is the adapter's item click.
 */
public class ActionAdapter extends BaseRecyclerAdapter2<ActionListBean.DataBean.ListBean> {

    public ActionAdapter(Context context) {
        super(context, R.layout.open_class_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, ActionListBean.DataBean.ListBean item) {
        // The typeface is applied again on every bind, because recycled holders are bound again.
        int[] textIds = {R.id.oc_item_title, R.id.oc_item_btn};
        for (int i = 0; i < textIds.length; i++) {
            FontHelper.getInstance(context).applyTypeface((TextView) holder.findView(textIds[i]));
        }
        holder.setText(R.id.oc_item_title, item.getTitle());
        // The card has no date or price for an activity.
        holder.setVisible(R.id.oc_item_date, false)
                .setVisible(R.id.oc_item_price_show, false)
                .setVisible(R.id.oc_item_price, false)
                .setVisible(R.id.oc_item_elide, false);

        ImageView imageView = (ImageView) holder.findView(R.id.oc_item_img);
        // A cover that fails to load shows action_bg_icon. The image is centre-cropped, then given
        // rounded corners on white, and kept in Glide's disk cache.
        Glide.with(context).load(item.getImage())
                .error(R.drawable.action_bg_icon)
                .transform(new CenterCrop(context), new RoundedCornerTransform(context, 14, 0.1f, context.getResources().getColor(R.color.white)))
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(imageView);

        // Only the value 1 counts as ended; any other value, such as 0, shows the orange
        // in-progress label.
        if (item.getExpired() == 1) {
            holder.setText(R.id.oc_item_btn, "已结束").setTextColor(R.id.oc_item_btn, Color.parseColor("#999999"))
                    .setBackgroundResource(R.id.oc_item_btn, R.drawable.shape_classlevel_unlight_btn);
        } else {
            holder.setText(R.id.oc_item_btn, "进行中").setTextColor(R.id.oc_item_btn, Color.parseColor("#ff9900"))
                    .setBackgroundResource(R.id.oc_item_btn, R.drawable.shape_classlevel_btn);
        }
    }
}
