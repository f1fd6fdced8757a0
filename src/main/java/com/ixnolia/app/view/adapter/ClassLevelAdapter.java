/*
 * Feeds a list of course levels to an AdapterView. It reuses rows through a view holder stored in
 * the row's tag and colours each name by its selection flag.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.ClassBean;
import com.ixnolia.app.common.FontHelper;

import java.util.List;

/**
 * Description:课程等级
 */

public class ClassLevelAdapter  extends BaseAdapter{
	private Context context;
	private List<ClassBean> classes;
	
	@Override
	public Object getItem(int position) {
		return getClassAt(position);
	}
	
	/**
	 * classes must not be null, because getCount, getClassAt and binding all read it directly.
	 */
	public ClassLevelAdapter(Context context, List<ClassBean> classes) {
		this.context = context;
		this.classes = classes;		
	}

	/**
	 * Stores the new list reference instead of copying it, then asks the view to rebuild.
	 */
	public void setClasses(List<ClassBean> classes) {
		this.classes = classes;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LevelViewHolder holder = null;
		if(convertView == null) {
			// Inflated without a parent, so layout attributes on the item's root view are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.class_levenamel_item, null);
			holder = new LevelViewHolder();
			convertView.setTag(holder);
			holder.nameView = (TextView) convertView.findViewById(R.id.levelname_tv);
			holder.deliverView=convertView.findViewById(R.id.deliver);
		}
		else {
			holder = (LevelViewHolder) convertView.getTag();
		}
		
		bindViewHolder(position, holder);
		return convertView;
	}
	
	/**
	 * Runs on every getView, so a reused row always gets its colour reset. An isSelect() value of
	 * 1 picks color_00a5ff; any other value picks color_333333.
	 */
	protected void bindViewHolder(int position, LevelViewHolder holder) {
	    holder.nameView.setText(classes.get(position).getClass_name());
	    //设置字体
  	    FontHelper.getInstance(context).applyTypeface(holder.nameView);
	     //是否被选中
		if(classes.get(position).isSelect()==1){
           holder.nameView.setTextColor( context.getResources().getColor(R.color.color_00a5ff));
		}
		else{
			holder.nameView.setTextColor(context.getResources().getColor(R.color.color_333333));

		}
	}
	
	public ClassBean getClassAt(int position) {
		return classes.get(position);
	}
	
	static class LevelViewHolder {
		TextView nameView;
		View deliverView;
	}

}
