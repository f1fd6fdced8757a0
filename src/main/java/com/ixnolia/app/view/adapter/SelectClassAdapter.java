/*
 * Lists classes either for a student (mode 2), with a class icon and no checkbox, or for a
 * teacher, with a checkbox whose state comes from selectedClassIds. A row tap goes first to the
 * EventHandler, if one is set. In teacher mode the tapped class id is then toggled in
 * selectedClassIds and the list is refreshed so the checkboxes redraw.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.ClassBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.view.callback.EventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中班级adapter
 */
public class SelectClassAdapter extends BaseRecyclerAdapter2<ClassBean> implements View.OnClickListener {

    /**
     * Class ids are kept as strings built as id + "", so convert and onClick must convert the same
     * way; for example, id 12 is stored as "12".
     */
    public List<String> selectedClassIds = new ArrayList<>();
    private EventHandler selectListener;
    //mode=2 选中学生班级，其余为教师选中班级
    private int mode;

    public SelectClassAdapter(Context mContext, int mode) {
        super(mContext, R.layout.select_class_item);
        selectedClassIds = new ArrayList<>();
        this.mode = mode;
    }

    /**
     * Appends without checking for duplicates. An id added twice stays selected after one tap,
     * because List.remove drops only one occurrence.
     */
    public void preselectClasses(List<ClassBean> classBeans) {
        for (int i = 0; i < classBeans.size(); i++) {
            selectedClassIds.add(classBeans.get(i).getClass_id() + "");
        }
    }

    public void setSelectListener(EventHandler selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, ClassBean classBean) {
        int[] ids = {R.id.name_tv};
        for (int id : ids) {
            TextView txt = (TextView) holder.findView(id);
            FontHelper.getInstance(context).applyTypeface(txt);
        }
        holder.setText(R.id.name_tv, classBean.getClass_name());

        //老师的班级列表要勾选，学生的班级列表 (mode=2) 不用勾选
        if (mode == 2) {
            holder.setVisible(R.id.select_img, false);
            holder.setVisible(R.id.class_icon_img, true);
        } else {
            holder.setVisible(R.id.select_img, true);
            holder.setVisible(R.id.class_icon_img, false);
            if (selectedClassIds.contains(classBean.getClass_id() + ""))
                holder.setImageResource(R.id.select_img, R.mipmap.selected_square_icon);
            else
                holder.setImageResource(R.id.select_img, R.drawable.unselect_square_icon);
        }

        // The row's tag is the ClassBean that onClick reads back.
        holder.setTagAndClickListener(R.id.deal_list_layout, classBean, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deal_list_layout:
                ClassBean classBean = (ClassBean) v.getTag();
                // The listener is notified before the toggle, so in teacher mode it sees
                // selectedClassIds as they were before this tap.
                if (selectListener != null)
                    selectListener.dispatch(classBean);

                if (mode == 2) { //用户选中
                } else { //老师勾选班级列表
                    if (classBean != null) {
                        if (selectedClassIds.contains(classBean.getClass_id() + ""))
                            selectedClassIds.remove(classBean.getClass_id() + "");
                        else
                            selectedClassIds.add(classBean.getClass_id() + "");
                    }
                    refreshData();
                }

                break;
            default:
                break;
        }
    }
}
