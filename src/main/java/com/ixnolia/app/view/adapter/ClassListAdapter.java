/*
 * Binds each class entry to a row that shows the class name and its student count followed by "人",
 * after applying the app typeface to both text views.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.AddressBookClassListsBean;
import com.ixnolia.app.common.FontHelper;

/**
 * @description 功能描述 班级列表适配器
 */

public class ClassListAdapter extends BaseRecyclerAdapter2<AddressBookClassListsBean.DataBean>{

    public ClassListAdapter(Context context) {
        super(context, R.layout.addressbook_class_list_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, AddressBookClassListsBean.DataBean bean) {
        int[] resIds=new int[]{R.id.username_remark_tv,R.id.students_num_tv};
        for (int i = 0; i < resIds.length; i++) {
            TextView tv=(TextView) holder.findView(resIds[i]);
            FontHelper.getInstance(context).applyTypeface(tv);
        }

        // The count is the size of the students list, so a list of 32 entries shows "32人".
        holder.setText(R.id.username_remark_tv,bean.getClass_name())
                .setText(R.id.students_num_tv,bean.getStudents().size()+"人");

    }
}
