/*
 * Lists course levels in an AdapterView, one text row per level with a divider below it. Rows are
 * recycled through a view holder kept in each row's tag. The last row's divider is made invisible,
 * and each level's selected flag picks the text color. setLevels swaps the backing list and
 * refreshes the view.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.OpenClassBean;
import com.ixnolia.app.common.FontHelper;

import java.util.List;

/**
 * 功能描述：开课适配器
 */
public class LevelListAdapter extends BaseAdapter {
    private Context                         context;
    /**
     * Must not be null while the list is shown, because getCount and getView read it directly.
     */
    private List<OpenClassBean.DataBean.LevelBean> levels;


    public LevelListAdapter(Context context,List<OpenClassBean.DataBean.LevelBean> levels) {
        this.context = context;
        this.levels = levels;
    }

    public void setLevels(List<OpenClassBean.DataBean.LevelBean> levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a given level's id changes whenever setLevels
        // reorders or replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LevelViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is given. The holder stores both child
        // views in the row's tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.class_levenamel_item, null);
            viewHolder = new LevelViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.levelNameView = (TextView) convertView.findViewById(R.id.levelname_tv);
            viewHolder.deliverView = convertView.findViewById(R.id.deliver);
        } else {
            viewHolder = (LevelViewHolder) convertView.getTag();
        }
        // Only the last position hides its divider; with 3 levels that is position 2. INVISIBLE
        // keeps the divider's space, so every row has the same height, and the else branch
        // restores the divider on recycled rows.
        if (levels!=null&&levels.size()>position&&position == levels.size() - 1) //最后一个
            viewHolder.deliverView.setVisibility(View.INVISIBLE);
        else
            viewHolder.deliverView.setVisibility(View.VISIBLE);
        viewHolder.levelNameView.setText(levels.get(position).getActivity_level_name());
        FontHelper.getInstance(context).applyTypeface(viewHolder.levelNameView);
        // getIsSelect picks between two fixed text colors. Both branches set a color, so a
        // recycled row never keeps the previous row's state.
        if(levels.get(position).getIsSelect())
        {
            viewHolder.levelNameView.setTextColor(Color.parseColor("#ef8a34"));
        }
        else
        {
            viewHolder.levelNameView.setTextColor(Color.parseColor("#666666"));
        }

        return convertView;
    }

    static class LevelViewHolder {
        TextView levelNameView;
        View     deliverView;
    }

}
