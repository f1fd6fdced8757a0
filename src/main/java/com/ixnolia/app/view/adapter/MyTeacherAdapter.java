/*
 * Passes the list_download_item layout to BaseRecyclerAdapter2 for lists of MyTeacherBean.DataBean
 * items, and also acts as a View.OnClickListener.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.view.View;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.MyTeacherBean;

public class MyTeacherAdapter  extends BaseRecyclerAdapter2<MyTeacherBean.DataBean> implements View.OnClickListener {

    public MyTeacherAdapter(Context context) {
        super(context,R.layout.list_download_item);
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, MyTeacherBean.DataBean teacher) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
