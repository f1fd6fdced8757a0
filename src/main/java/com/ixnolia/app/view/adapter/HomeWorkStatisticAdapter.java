/*
 * Lists students for homework statistics, showing each student's name with a reply-state icon.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.HomeWorkStatisticBean;

public class HomeWorkStatisticAdapter extends BaseRecyclerAdapter2<HomeWorkStatisticBean> {

	public HomeWorkStatisticAdapter(Context context) {
		super(context, R.layout.homework_statistic_list_item);
	}

	@Override
	protected void convert(ItemViewHolder holder, int position, HomeWorkStatisticBean bean) {
		holder.setText(R.id.name_tv, bean.getStudent_name());
		// Only is_comment equal to 1 shows the yes-reply icon; 0 or any other value shows the
		// no-reply icon, and both branches set a drawable so recycled rows are always overwritten.
		if (bean.getIs_comment() == 1) {
			holder.setImageDrawable(R.id.reply_state_img, context.getResources().getDrawable(R.drawable.yes_reply_icon));
		} else {
			holder.setImageDrawable(R.id.reply_state_img, context.getResources().getDrawable(R.drawable.no_reply_icon));
		}
	}
}
