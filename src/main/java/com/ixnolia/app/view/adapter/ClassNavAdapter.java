/*
 * Shows a grid row of navigation entries, each an image and a name, and reports taps to a
 * registered listener. The constructor and setItems derive spanCount from the list size, capping
 * it at 4 and using 1 for an empty list; setItems then redraws everything. onCreateViewHolder and
 * onBindViewHolder hand off to createNavViewHolder and bindNavItem. removeByName edits the same
 * list in place before redrawing.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.ReversalClassNavBean.DataBean.ListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.image.ImageLoader;

import java.util.List;

public class ClassNavAdapter extends RecyclerView.Adapter {

	/**
	 * Column count for a grid layout; stays 3 when the list passed in is null, since both size
	 * checks are skipped.
	 */
	int spanCount = 3;
	private Context context;
	private List<ListBean> items;

	private NavClickListener clickListener;

	public ClassNavAdapter(Context context, List<ListBean> items) {
		this.context = context;
		this.items = items;
		if (this.items != null) {
			// Example: 7 items give 4 columns, 2 items give 2, and an empty list gives 1, so the
			// span is never zero.
			if (this.items.size() >= 4)
				spanCount = 4;
			else {
				if (this.items.size() == 0)
					spanCount = 1;
				else
					spanCount = this.items.size();
			}
		}
	}

	public void setItems(List<ListBean> items) {
		this.items = items;
		if (this.items != null) {
			if (this.items.size() >= 4)
				spanCount = 4;
			else {
				if (this.items.size() == 0)
					spanCount = 1;
				else
					spanCount = this.items.size();
			}
		}
		// Redraws every row because both the list reference and its size may have changed.
		notifyDataSetChanged();
	}

	public void setNavClickListener(NavClickListener l) {
		this.clickListener = l;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createNavViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		bindNavItem((NavViewHolder) holder, position);
	}

	public NavViewHolder createNavViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.clound_item, parent, false);
		return new NavViewHolder(view);
	}

	public void bindNavItem(NavViewHolder holder, final int position) {
		// Width is a quarter of the screen whatever spanCount is, so each cell is sized for four
		// columns; e.g. a 1080 px screen gives 270 px cells.
		int screenWidth = AppContext.getInstance().screenWidth / 4;
		int itemHeight = (int) context.getResources().getDimension(R.dimen.clound_layout_height);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(screenWidth, itemHeight);
		holder.itemView.setLayoutParams(params);
		holder.imageView.setAdjustViewBounds(true);
		ImageLoader.loadImage(context, items.get(position).getNav_image(), R.drawable.circle_place_icon, R.drawable.circle_place_icon, holder.imageView);
		holder.nameView.setText(items.get(position).getNav_name());
		// position is captured at bind time; the listener gets it together with the whole list so
		// it can look up the tapped entry.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onNavClick(position, items);
			}
		});
	}

	public class NavViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;
		public TextView nameView;

		public NavViewHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.item_image);
			nameView = itemView.findViewById(R.id.item_name);
			// The font is applied once when the holder is created, not on each bind.
			FontHelper.getInstance(context).applyTypeface(nameView);
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public void removeByName(String name) {
		// Walks backwards so removing index i does not shift entries not yet checked; every entry
		// with a matching name is removed, duplicates included. Requires items to be non-null and
		// each entry's name to be non-null, since equals is called on it.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).getNav_name().equals(name)) {
				items.remove(i);
			}
		}
		notifyDataSetChanged();
	}

	public interface NavClickListener {
		void onNavClick(int position, List<ListBean> items);
	}
}
