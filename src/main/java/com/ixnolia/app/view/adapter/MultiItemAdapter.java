/*
 * Shows one row per BaseRecyclerAdapter item and lets each item create and bind its own row. A
 * row's view type is the number itemTypeFactory.indexOf gives for its item, which
 * onCreateViewHolder maps back through itemAt; addItems skips null entries, attaches each item to
 * this adapter and refreshes the list.
 */
package com.ixnolia.app.view.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MultiItemAdapter extends RecyclerView.Adapter {
	public static String TAG = "com.ixnolia.app.view.a.bc";

	private List<BaseRecyclerAdapter> items = new ArrayList();
	private ItemLookup itemTypeFactory;

	public MultiItemAdapter() {
		itemTypeFactory = new ViewTypePool();
	}

	@Override
	public int getItemViewType(int position) {
		BaseRecyclerAdapter item = items.get(position);
		return itemTypeFactory.indexOf(item);
	}

	public void replaceItems(List<BaseRecyclerAdapter> items) {
		// A null or empty list leaves the current items in place instead of clearing them.
		if (items == null || items.isEmpty())
			return;
		this.items.clear();
		addItems(items);
	}

	public void addItems(List<BaseRecyclerAdapter> items) {
		if (items == null || items.isEmpty())
			return;

		for (BaseRecyclerAdapter item : items) {
			if (item == null)
				continue;
			this.items.add(item);
			item.attachAdapter(this);
		}
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		BaseRecyclerAdapter item = itemTypeFactory.itemAt(viewType);
		return item.innerCreateVH(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BaseRecyclerAdapter item = items.get(position);
		item.innerBindVH(holder, position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

}
