/*
 * Binds material rows: an image with the home placeholder, the material name in the app font, and
 * a spacer view that is shown only before the first row.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.PicBookMateralListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.image.ImageLoader;

public class PicBookMaterialAdapter extends BaseRecyclerAdapter2<PicBookMateralListBean.DataBean.ListBean> {


    public PicBookMaterialAdapter(Context context) {
        super(context, R.layout.list_multimedia_item_pic);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, PicBookMateralListBean.DataBean.ListBean item) {
        // Both branches are needed because these holders are recycled; without the false branch, a
        // view recycled from position 0 would keep its spacer for another row.
        if (position == 0) {
            holder.setVisible(R.id.seat_view0, true);
        } else {
            holder.setVisible(R.id.seat_view0, false);
        }
        ImageView imageView = ((ImageView) holder.findView(R.id.imv_photo));
        ImageLoader.loadTransformed(context, item.getImage(), R.drawable.home_placeholder_icon, R.drawable.home_placeholder_icon, imageView, 3);

        // The name is set before the font loop, and the loop then restyles the same view.
        holder.setText(R.id.name_tv, item.getMaterial_name());

        int[] ids = {R.id.name_tv};
        for (int j = 0; j < ids.length; j++) {
            TextView textView = (TextView) holder.findView(ids[j]);
            FontHelper.getInstance(context).applyTypeface(textView);
        }
    }
}
