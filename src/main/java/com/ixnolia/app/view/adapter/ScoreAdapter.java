/*
 * Shows a list of CodeMessageBean entries as tappable labels, using one of two item layouts for
 * the whole list, chosen by layoutType at construction. Each label shows its message on a
 * background chosen by its code, and a tap passes the row position to the optional click listener.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.homework.adapter.BaseListAdapter;
import com.ixnolia.app.widget.IClickedListener;

import java.util.List;

/**
 * 选择分数的适配器
 */
public class ScoreAdapter extends BaseListAdapter {

    private Context context;
    /**
     * 数据
     */
    private List<CodeMessageBean> messages;

    /**
     * 0-分数布局, 其他-等级(优秀)布局
     */
    private int layoutType;
    private IClickedListener clickListener;

    public void setClickListener(IClickedListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * @param layoutType 展示布局类型 0-分数布局, 其他-等级(优秀)布局
     */
    public ScoreAdapter(Context myContext, List<CodeMessageBean> messages, int layoutType) {
        this.context = myContext;
        this.messages = messages;
        this.layoutType = layoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The layout is fixed per adapter, so both layouts must contain tv_show_score for the
        // holder to find it.
        if (layoutType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl_layout_score, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl_layout_score_character_excellent, parent, false);
        }
        return new ScoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScoreViewHolder scoreHolder = (ScoreViewHolder) holder;
        // Positions past the end of the list and null entries are left unbound.
        if (messages == null || position >= messages.size()){
            return;
        }
        final CodeMessageBean messageBean = messages.get(position);
        if (messageBean == null){
            return;
        }

        scoreHolder.messageView.setText(messageBean.getMessage());
        // Code 1 gets the ffdedf oval, any other code the ec5f65 oval.
        scoreHolder.messageView.setBackground(messages.get(position).getCode() == 1 ? context.getResources().getDrawable(R.drawable.bl_shape_corners_oval_ffdedf) : context.getResources().getDrawable(R.drawable.bl_shape_corners_oval_ec5f65));
        scoreHolder.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and it gets the position captured at bind time.
                if (clickListener != null) {
                    clickListener.onClicked(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type is enough because the layout is chosen per adapter, not per row.
        return 0;
    }

    class ScoreViewHolder extends RecyclerView.ViewHolder {

        public TextView messageView;

        ScoreViewHolder(View v) {
            super(v);
            messageView = v.findViewById(R.id.tv_show_score);
        }
    }
}
