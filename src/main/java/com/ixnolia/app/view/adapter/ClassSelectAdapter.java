/*
 * Shows a list of classes, each with a name and a square check image driven by is_hidden: 0 draws
 * the selected icon and any other value the unselected one. Tapping a row flips that flag on the
 * bean itself, passes the bean to the listener set through setSelectListener, then redraws the
 * whole list so the icon follows the new flag.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.ClassBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.view.callback.EventHandler;

public class ClassSelectAdapter extends BaseRecyclerAdapter2<ClassBean> implements View.OnClickListener {
    private EventHandler listener;
    public ClassSelectAdapter(Context context) {
        super(context, R.layout.select_class_item);
    }

    public void setSelectListener(EventHandler listener){
        this.listener = listener;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, ClassBean info) {
        int[] ids = new int[] { R.id.name_tv };
        for (int i = 0; i < ids.length; i++) {
            FontHelper.getInstance(context).applyTypeface(
                    ((TextView) holder.findView(ids[i])));
        }
        holder.setText(R.id.name_tv, info.getClass_name());
        holder.setVisible(R.id.select_img,true);
        if (info.getIs_hidden() == 0){
            holder.setImageResource(R.id.select_img, R.mipmap.selected_square_icon);
        }else{
            holder.setImageResource(R.id.select_img, R.drawable.unselect_square_icon);
        }
        // The bean rides on the row as its tag, so onClick reads back the very object shown and
        // changes it in place.
        holder.setTagAndClickListener(R.id.deal_list_layout, info, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deal_list_layout) {
            ClassBean config = (ClassBean) v.getTag();
            if (listener != null){
                // The flag is flipped only when a listener is set; with none, the tap just
                // triggers a redraw and the bean keeps its value.
                if (config.getIs_hidden() == 0){
                    config.setIs_hidden(1);
                }else{
                    config.setIs_hidden(0);
                }
                listener.dispatch(config);
            }
            notifyDataSetChanged();
        }
    }
}
