/*
 * Binds class chat entries into rows. Each row's shape background is tinted from the entry's color
 * string, a badge circle gets one fixed tint, and the icon and class name are filled in. The
 * adapter also registers itself as a click listener.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.ClassChatListBean;

public class ClassListAdapter3 extends BaseRecyclerAdapter2<ClassChatListBean.DataBean> implements View.OnClickListener {

    private Boolean selected;

    public ClassListAdapter3(Context context) {
        super(context, R.layout.list_class_item);
        this.selected = selected;
    }

    @Override
    protected void convert(final ItemViewHolder holder, final int position, final ClassChatListBean.DataBean chate) {

        View gardenLayout = holder.findView(R.id.garden_layout);
        View redCircle = holder.findView(R.id.red_circle);
        // Both backgrounds must be GradientDrawable shapes in the layout; any other background
        // type throws ClassCastException at these casts.
        GradientDrawable gardenBackground = (GradientDrawable) gardenLayout.getBackground();
        GradientDrawable redCircleBackground = (GradientDrawable) redCircle.getBackground();
        // getBgColor must return a string that Color.parseColor accepts, such as #RRGGBB, or it
        // throws IllegalArgumentException. getBgDrew is used as a drawable resource id.
        gardenBackground.setColor(Color.parseColor(chate.getBgColor()));
        redCircleBackground.setColor(Color.parseColor("#f85458"));
        holder.setDrawableImage(R.id.imv_photo, context.getResources().getDrawable(chate.getBgDrew()))
                .setText(R.id.tv_show_classroom, chate.getClass_name());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
