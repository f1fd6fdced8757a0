/*
 * Adapter for the dialog lists in CommonDialog: each row inflates list_cell_dialog and shows an
 * item's text, a bottom divider and an optional radio button. The constructor used decides the
 * behaviour: one sets the checked row, one sets text alignment. Fields a constructor does not set
 * keep their defaults: selectedIndex 0, gravityMode 0 (centred) and the radio shown. Rows are
 * recycled through a ViewHolder stored in the view tag.
 */
package com.ixnolia.app.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.common.FontHelper;

public class DialogListAdapter extends BaseAdapter {

	private CharSequence[] items;
	private int selectedIndex;
	private boolean showRadio = true;
	
	/**
	 * Returns the item text as a String, not the original CharSequence, so any spans are dropped.
	 */
	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}

	public DialogListAdapter(CharSequence[] items) {
		this.items = items;
	}
	
	public DialogListAdapter(CharSequence[] items, int selectedIndex) {
		this.items = items;
		this.selectedIndex = selectedIndex;
	}
	
	/**
	 * @param mode 值为0 ：居中；为1:居左；为2:居右；
	 */
	private int gravityMode;
	/**
	 * nothing is ignored; it only separates this signature from the (items, selectedIndex)
	 * constructor.
	 */
	public DialogListAdapter(CharSequence[] items,int mode,int nothing) {
		this.items = items;
		this.gravityMode = mode;
	}
	@Override
	public int getCount() {
		return items.length;
	}

	public String getItemText(int position) {
		return items[position].toString();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen only for a new row; recycled rows reuse the holder
		// from the tag, so every field below is reset on each call.
		if(convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_cell_dialog, null, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
			FontHelper.getInstance(parent.getContext()).applyTypeface(holder.titleView);
			holder.dividerView = convertView.findViewById(R.id.list_divider);
			holder.radioView = (RadioButton)convertView.findViewById(R.id.rb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setVisibility(View.VISIBLE);
		// 对齐方式
		if (gravityMode == 1) {
			holder.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}else if (gravityMode == 2) {
			holder.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}else {
			holder.titleView.setGravity(Gravity.CENTER);
		}
		String itemText = getItemText(position);
		holder.titleView.setText(itemText);

		// The last row hides its divider so the list ends without a trailing line.
		if(position == getCount()-1) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		if (showRadio) {
			holder.radioView.setVisibility(View.VISIBLE);
			// Both checked states are set explicitly because a recycled row may still carry the
			// previous row's state.
			if(selectedIndex == position) {
				holder.radioView.setChecked(true);
			}else {
				holder.radioView.setChecked(false);
			}
		}else {
			holder.radioView.setVisibility(View.GONE);
		}
	
		return convertView;
	}

	public boolean isRadioVisible() {
		return showRadio;
	}

	/**
	 * Read in getView, so change it before the list renders or call notifyDataSetChanged
	 * afterwards.
	 */
	public void setRadioVisible(boolean showRadio) {
		this.showRadio = showRadio;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder {
		public TextView titleView;
		public View dividerView;
		public RadioButton radioView;
	}
}
