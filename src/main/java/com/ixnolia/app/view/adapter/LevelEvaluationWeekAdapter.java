/*
 * Binds week beans into shelf cells laid out three per row, as the modulo tests below assume. Each
 * bind sets the background image and the week name in the shared typeface. It then picks a
 * bookshelf image by column and hides the background when the name is empty.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.LevelEvaluationWeekBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.StringUtils2;

public class LevelEvaluationWeekAdapter extends BaseRecyclerAdapter2<LevelEvaluationWeekBean> {


    public LevelEvaluationWeekAdapter(Context context) {
        super(context, R.layout.level_evaluation_week_item);

    }

    @Override
    protected void convert(ItemViewHolder holder, final int position, LevelEvaluationWeekBean itemDatas) {
        holder.setImageResource(R.id.week_bg_img, R.drawable.level_evaluation_week_bg);
        final ImageView mClassroomIcon = (ImageView) holder.findView(R.id.week_bg_img);
        ImageView mBookShelfImg = (ImageView) holder.findView(R.id.book_shelf_img);
        holder.setText(R.id.week_name_tv, itemDatas.getName());

        // This array has one element; adding ids to it applies the typeface to more text views.
        int[] ids = new int[]{R.id.week_name_tv};
        for (int i = 0; i < ids.length; i++) {
            FontHelper.getInstance(context).applyTypeface((TextView) holder.findView(ids[i]));
        }

        //处理周的边距
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.week_bg_img);
        // A negative top margin pulls the shelf 2dp up so it overlaps the bottom of week_bg_img.
        lp.topMargin = StringUtils2.dpToPx(context, -2);
        // Column test example: position 4 gives 4%3 = 1 and 5%3 = 2, so it gets the middle shelf,
        // while position 5 gives 6%3 = 0, so it gets the right shelf. The left branch sets only
        // leftMargin.
        if (position % 3 == 0) {
            //最左侧
            lp.leftMargin = StringUtils2.dpToPx(context, 4);
            mBookShelfImg.setImageResource(R.drawable.bookshelf_left_icon);
        } else if ((position + 1) % 3 == 0) {
            //最右侧
            lp.leftMargin = StringUtils2.dpToPx(context, 0);
            lp.rightMargin = StringUtils2.dpToPx(context, 0);
            mBookShelfImg.setImageResource(R.drawable.bookshelf_right_icon);
        } else {
            //中间
            lp.leftMargin = StringUtils2.dpToPx(context, 0);
            lp.rightMargin = StringUtils2.dpToPx(context, 0);
            mBookShelfImg.setImageResource(R.drawable.bookshelf_middle_icon);
        }
        mBookShelfImg.setLayoutParams(lp);

        if (!StringUtils2.isEmpty(itemDatas.getName())) {
            mClassroomIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the image's space, so the shelf placed below it stays
            // in position.
            mClassroomIcon.setVisibility(View.INVISIBLE);
        }
    }
}
