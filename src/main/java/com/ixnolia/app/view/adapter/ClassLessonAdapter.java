/*
 * Binds class cards for a horizontal strip. Each card is sized in dp (wider on tablets), shows its
 * start date as Chinese month-day text, and has its cover image loaded with Glide. Only the first
 * card gets a leading margin, so the row starts indented.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.ClassListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.transform.RoundedCornerTransform;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Description:语法课适配器
 */

public class ClassLessonAdapter extends BaseRecyclerAdapter2<ClassListBean> {
    private Activity activity;

    public ClassLessonAdapter(Activity activity) {
        super(activity, R.layout.list_class_second_item);
        this.activity = activity;

    }


    @Override
    protected void convert(final ItemViewHolder holder, int position, ClassListBean item) {
        FontHelper.getInstance(context).applyTypeface((TextView) holder.findView(R.id.time_tv));
        FontHelper.getInstance(context).applyTypeface((TextView) holder.findView(R.id.level_tv));
        // activity_start is in seconds; multiplying by 1000L gives milliseconds and keeps the
        // product in long arithmetic.
        long start_time = 1000L * item.getActivity_start();
        RelativeLayout imageLayout = (RelativeLayout) holder.findView(R.id.layout);
        int cardWidth = StringUtils2.dpToPx(context, 96.0f);
        int leadingMargin = StringUtils2.dpToPx(context, 12.0f);
        int trailingMargin = StringUtils2.dpToPx(context, 6.0f);
        // On phones a card is 96dp wide with 12dp and 6dp margins; on tablets it is 116dp wide
        // with 20dp and 12dp margins. The height is 280dp in both cases.
        if (NetworkUtils2.isPad()) {
            cardWidth = StringUtils2.dpToPx(context, 116.0f);
            leadingMargin = StringUtils2.dpToPx(context, 20.0f);
            trailingMargin = StringUtils2.dpToPx(context, 12.0f);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                cardWidth, StringUtils2.dpToPx(context, 280.0f));
        // Cards after the first have only a trailing margin, so the gap between cards equals
        // trailingMargin.
        if (position == 0) {
            layoutParams.setMargins(leadingMargin, 0, trailingMargin, 0);
        } else {
            layoutParams.setMargins(0, 0, trailingMargin, 0);
        }

        imageLayout.setLayoutParams(layoutParams);

        String date = StringUtils2.formatDate(start_time, "MM-dd");
        // For example, "03-15" becomes "03月15", and the next step appends 日 to give 上课时间03月15日.
        date = date.replace("-", "月");

        ImageView levImageView = (ImageView)holder.findView(R.id.lev_imv);
        String timeDesc= "上课时间" + date + "日";

        holder.setText(R.id.level_tv, item.getLevel_name());
        holder.setText(R.id.time_tv, timeDesc);
        // The same drawable serves as placeholder and error image. The bitmap is centre-cropped,
        // then passed through RoundedCornerTransform with the arguments shown, and all cache
        // variants are kept on disk.
        Glide.with(activity)
                .load(item.getImage())
                .asBitmap()
                .error(R.drawable.class_bg_icon)
                .placeholder(R.drawable.class_bg_icon)
                .transform(new CenterCrop(activity), new  RoundedCornerTransform(activity, 8f, 0.5f, activity.getResources().getColor(R.color.white)))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(levImageView);
    }


}
