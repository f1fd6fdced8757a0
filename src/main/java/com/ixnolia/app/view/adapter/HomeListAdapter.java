/*
 * Lays out entries as a three-column grid of square cells, each showing the level name in the
 * app's font over one of six background images. The constructor works out cell and image sizes
 * once from the screen width. convert sizes the background, picks the image from a cycle of six,
 * and places each cell at the left, middle or right of its row using alignment rules and margins.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.HomeListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.NetworkUtils2;

public class HomeListAdapter extends BaseRecyclerAdapter2<HomeListBean> {

    private Activity activity;
    private int itemWidth;
    private int imageSize;

    public HomeListAdapter(Activity activity) {
        super(activity, R.layout.list_home_item);
        this.activity = activity;
        // Screen width minus 10dp on each side and 8dp of gaps, split three ways; at 1080px and 3x
        // density this is (1080 - 60 - 24) / 3 = 332px.
        itemWidth = (AppContext.screenWidth - NetworkUtils2.dip2px(context, 10) * 2
                - NetworkUtils2.dip2px(context, 8)) / 3;
        // The image is 8dp narrower than the cell, which gives 308px in the example above.
        imageSize = itemWidth - NetworkUtils2.dip2px(context, 8);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, HomeListBean bean) {
        RelativeLayout relativeLayout = holder.getView(R.id.layout);
        // A new params object is made on every bind so alignment rules added for one position
        // never linger on a recycled view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);

        holder.setText(R.id.name_tv, bean.getLevelName());
        TextView nameText = holder.getView(R.id.name_tv);
        FontHelper.getInstance(activity).applyTypeface(nameText);

        ImageView backImg = holder.getView(R.id.background_img);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backImg.getLayoutParams();
        layoutParams.width = imageSize;
        // Height keeps a 302:315 ratio to width, so 308px wide gives 295px tall after integer
        // division.
        layoutParams.height = imageSize * 302 / 315;

        // Backgrounds repeat every six positions, so position 7 uses the second image; the final
        // else is reached only for a negative position.
        int index = position % 6;
        if (index == 0) {
            holder.setImageResource(R.id.background_img, R.drawable.study_bg_0);
        } else if (index == 1) {
            holder.setImageResource(R.id.background_img, R.drawable.study_bg_1);
        } else if (index == 2) {
            holder.setImageResource(R.id.background_img, R.drawable.study_bg_2);
        } else if (index == 3) {
            holder.setImageResource(R.id.background_img, R.drawable.study_bg_3);
        } else if (index == 4) {
            holder.setImageResource(R.id.background_img, R.drawable.study_bg_4);
        } else if (index == 5) {
            holder.setImageResource(R.id.background_img, R.drawable.study_bg_5);
        } else {
            holder.setImageResource(R.id.background_img, R.drawable.study_bg_0);
        }

        // Column 0 (positions 0, 3, 6…) sits 12dp from the left and column 2 (2, 5, 8…) sits 12dp
        // from the right. Column 1 is aligned left with a 6dp margin.
        if (position == 0 || position % 3 == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = NetworkUtils2.dip2px(context, 12);
        } else if ((position + 1) % 3 == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = NetworkUtils2.dip2px(context, 12);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = NetworkUtils2.dip2px(context, 6);
        }

        relativeLayout.setLayoutParams(params);
    }
}
