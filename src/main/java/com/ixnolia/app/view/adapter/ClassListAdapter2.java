/*
 * Supplies an AdapterView with class names and colors the selected class differently from the
 * rest. updateClasses swaps in a new list and triggers a redraw. getView reuses rows through a
 * holder kept in the view's tag and then calls bindView.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.BLClassBean;
import com.ixnolia.app.common.FontHelper;

import java.util.List;

public class ClassListAdapter2 extends BaseAdapter{
    /**
     * Must not be null: getCount and bindView read it without a check.
     */
    private List<BLClassBean.DataBean.ListBean> classes;
    static class ClassItemViewHolder {
        TextView nameText;
        View deliverView;
    }

    private Context context;

    public ClassListAdapter2(Context context, List<BLClassBean.DataBean.ListBean> classes) {
        this.context = context;
        this.classes = classes;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list appear on the next redraw.
     */
    public void updateClasses(List<BLClassBean.DataBean.ListBean> classes){
        this.classes= classes;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return getClassItem(position);
    }

    public BLClassBean.DataBean.ListBean getClassItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassItemViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            // Inflating with a null parent drops the root's XML layout attributes, and the
            // AdapterView supplies default params.
            view = LayoutInflater.from(context).inflate(R.layout.class_levenamel_item, null);
            holder = new ClassItemViewHolder();
            view.setTag(holder);
            holder.nameText = (TextView) view.findViewById(R.id.levelname_tv);
            holder.deliverView = view.findViewById(R.id.deliver);
        } else {
            holder = (ClassItemViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return view;
    }

    protected void bindView(int pos, ClassItemViewHolder holder) {
        holder.nameText.setText(classes.get(pos).getClass_name());
        FontHelper.getInstance(context).applyTypeface(holder.nameText);

        // isSelect is an int flag: only 1 gets color_00a5ff, and any other value gets
        // color_333333.
        if(classes.get(pos).isSelect() == 1){
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_00a5ff));
        }else{
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
    }
}
