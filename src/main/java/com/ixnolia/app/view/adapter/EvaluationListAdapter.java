/*
 * Binds each evaluation bean to a level_eva_list_item row. Only the first row shows the top
 * spacer, the background image and title come from the bean, and the item layout gets fresh layout
 * params on every bind.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.LevelEvaluationlistBean;
import com.ixnolia.app.util2.StringUtils2;

public class EvaluationListAdapter extends BaseRecyclerAdapter2<LevelEvaluationlistBean> {


    public EvaluationListAdapter(Activity activity) {
        super(activity, R.layout.level_eva_list_item);


    }

    @Override
    protected void convert(ItemViewHolder holder, final int position, LevelEvaluationlistBean itemDatas) {
        // Both branches set visibility, so a recycled holder that last showed position 0 hides the
        // spacer again.
        if (position == 0) {
            holder.setVisible(R.id.top_view, true);
        } else {
            holder.setVisible(R.id.top_view, false);
        }

        holder.loadImageWithPlaceholder(R.id.background_img,itemDatas.getImage(),R.drawable.seat_pic_0_icon,R.drawable.seat_pic_0_icon);
        ((TextView) holder.findView(R.id.name_tv)).setText(itemDatas.getTitle());

        RelativeLayout mRelativeOut = (RelativeLayout) holder.findView(R.id.item_layout);
        // These new params replace whatever the layout file set: full width, 16dp side margins and
        // an 8dp bottom margin, placed below top_view.
        RelativeLayout.LayoutParams rl_ContentLayout_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_ContentLayout_lp.leftMargin = StringUtils2.dpToPx(context, 16.0F);
        rl_ContentLayout_lp.rightMargin = StringUtils2.dpToPx(context, 16.0F);
        rl_ContentLayout_lp.bottomMargin = StringUtils2.dpToPx(context, 8);
        rl_ContentLayout_lp.addRule(RelativeLayout.BELOW, R.id.top_view);
        mRelativeOut.setLayoutParams(rl_ContentLayout_lp);
    }
}
