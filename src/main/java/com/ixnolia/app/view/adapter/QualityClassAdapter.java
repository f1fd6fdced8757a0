/*
 * Shows quality-class entries as items of a quarter of the screen width. Each item has an image
 * loaded through ImageLoader and a name in the app font. A tap reports the position and the whole
 * list to an optional listener. The constructor and setData both derive spanCount from the list
 * size, and setData also rebinds every item.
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
import com.ixnolia.app.bean.HomeFragmentTitleBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.image.ImageLoader;

import java.util.List;

public class QualityClassAdapter extends RecyclerView.Adapter{

	private Context context;
	private List<HomeFragmentTitleBean.DataBean.QualityClassBean> qualityClasses;
	private OnItemClickListener listener;

	/**
	 * Kept between 1 and 4: four or more items give 4, an empty list gives 1, and otherwise it
	 * equals the size, so 3 items give 3; a null list leaves the previous value.
	 */
	int spanCount = 4;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemView(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createItemView builds every holder this adapter returns.
		bindItem((QualityClassViewHolder) holder, position);
	}

	public QualityClassAdapter(Context context, List<HomeFragmentTitleBean.DataBean.QualityClassBean> qualityClasses) {
		this.context = context;
		this.qualityClasses = qualityClasses;
		if (qualityClasses != null) {
			if (this.qualityClasses.size() >= 4) {
				spanCount = 4;
			} else if (this.qualityClasses.size() == 0) {
				spanCount = 1;
			} else {
				spanCount = this.qualityClasses.size();
			}
		}
	}

	/**
	 * Applies the same span rule as the constructor, then notifyDataSetChanged rebinds everything;
	 * a null list empties the adapter through getItemCount.
	 */
	public void setData(List<HomeFragmentTitleBean.DataBean.QualityClassBean> categories) {
		this.qualityClasses = categories;
		if (qualityClasses != null) {
			if (this.qualityClasses.size() >= 4) {
				spanCount = 4;
			} else if (this.qualityClasses.size() == 0) {
				spanCount = 1;
			} else {
				spanCount = this.qualityClasses.size();
			}
		}
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public QualityClassViewHolder createItemView(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.clound_item, parent, false);
		return new QualityClassViewHolder(itemView);
	}

	public void bindItem(QualityClassViewHolder holder, final int position) {
		// Width is a quarter of the screen whatever spanCount is, which is 270px on a 1080px
		// screen.
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(AppContext.getInstance().screenWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		holder.itemView.setLayoutParams(layoutParams);
		holder.image.setAdjustViewBounds(true);
		holder.itemView.setLayoutParams(layoutParams);
		holder.image.setAdjustViewBounds(true);
		ImageLoader.loadImage(context, qualityClasses.get(position).getImage(), R.drawable.home_placeholder_icon,
				R.drawable.home_placeholder_icon, holder.image);
		holder.nameText.setText(qualityClasses.get(position).getName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// qualityClasses is read at click time, so after setData the listener receives the
				// new list with the position bound earlier.
				if (listener != null)
					listener.onItemClick(position, qualityClasses);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so nothing binds until a list is supplied.
		return qualityClasses == null ? 0 : qualityClasses.size();
	}

	public class QualityClassViewHolder extends RecyclerView.ViewHolder {
		private ImageView image;
		public TextView nameText;

		public QualityClassViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.item_image);
			nameText = (TextView) itemView.findViewById(R.id.item_name);
			// The font is applied once when the holder is created, not on each bind.
			FontHelper.getInstance(context).applyTypeface(nameText);
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(int position, List<HomeFragmentTitleBean.DataBean.QualityClassBean> qualityClasses);
	}
}
