/*
 * Binds district names into city_list_item rows and shows or hides spacer and divider views by row
 * position, so the list gets a top spacer and a different closing divider.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.CityBean;
import com.ixnolia.app.common.FontHelper;

public class CityDistrictAdapter extends BaseRecyclerAdapter2<CityBean.CityListBean.DistrictsBean> {


	public CityDistrictAdapter(Context context) {
		super(context, R.layout.city_list_item);
	}


	@Override
	protected void convert(ItemViewHolder holder, int position, CityBean.CityListBean.DistrictsBean item) {

		int[] textviewId = {
				R.id.name_tv};
		for (int i = 0; i < textviewId.length; i++) {
			FontHelper.getInstance(context).applyTypeface((TextView) holder.findView(textviewId[i]));
		}

		// Only the first row shows the top spacer and divider. With a single item, both this
		// branch and the last-row branch apply to it.
		if (position == 0) {
			holder.setVisible(R.id.empty_view0, true);
			holder.setVisible(R.id.divide_view0, true);
		} else {
			holder.setVisible(R.id.empty_view0, false);
			holder.setVisible(R.id.divide_view0, false);
		}

		// The last row swaps divide_view1 for divide_view2. For example, with 4 items this happens
		// at position 3.
		if (position == getItemCount() - 1) {
			holder.setVisible(R.id.divide_view1, false);
			holder.setVisible(R.id.divide_view2, true);
		} else {
			holder.setVisible(R.id.divide_view1, true);
			holder.setVisible(R.id.divide_view2, false);
		}

		holder.setText(R.id.name_tv, item.getName());
	}
}
