/*
 * Binds one user row of a picture-book listing: the user's name, a dubbed-count line built from
 * the user's dubbing and picture-book counts, and an avatar loaded through ImageLoader with the
 * same placeholder for loading and for errors.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.PicBookPersonShowBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.image.ImageLoader;

public class PersonShowAdapter extends BaseRecyclerAdapter2<PicBookPersonShowBean.DataBean.ListBean>{

    public PersonShowAdapter(Context context) {
        super(context, R.layout.picbook_person_list_item);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, PicBookPersonShowBean.DataBean.ListBean item) {
        // The app font is reapplied to both text views on every bind.
        int[] ids = {R.id.person_name_tv, R.id.person_time_tv};
        for (int j = 0; j < ids.length; j++) {
            TextView textView = (TextView) holder.findView(ids[j]);
            FontHelper.getInstance(context).applyTypeface(textView);
        }
        holder.setText(R.id.person_name_tv,item.getUser_name());
        // With 3 dubbed out of 10 books, the label reads 已配音：3/10本.
        holder.setText(R.id.person_time_tv,"已配音："+item.getDubbing_nums()+"/"+item.getPicbook_nums()+"本");
        //head img
        ImageView imageView = (ImageView) holder.findView(R.id.img_photo);
        ImageLoader.loadTransformed(context, item.getUser_avatar(), R.drawable.home_placeholder_icon, R.drawable.home_placeholder_icon, imageView, 0);
    }
}
