/*
 * Binds treasure entries into a RecyclerView, loading each one's image and title and reporting
 * taps, together with the entry, through an OnItemClickListener. It recomputes visibleCount,
 * capped at five, each time the list is set. visibleCount and selectedPosition are only stored
 * here; binding does not read them.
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
import com.ixnolia.app.bean.HomeFragmentTitleBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.image.ImageLoader;

import java.util.List;

/**
 * Description: 宝藏adapter
 */

public class TreasureAdapter extends RecyclerView.Adapter<TreasureAdapter.TreasureViewHolder> {
    private Context context;
    private List<HomeFragmentTitleBean.DataBean.TreasureBean> treasures;
    /**
     * Kept between 1 and 5: for example, 8 entries give 5, 3 give 3 and an empty list gives 1. A
     * null list keeps the previous value.
     */
    int visibleCount = 5;
    private int selectedPosition = 0;
    private OnItemClickListener listener;


    public TreasureAdapter(Context context, List<HomeFragmentTitleBean.DataBean.TreasureBean> treasures) {
        this.context = context;
        this.treasures = treasures;
        if (this.treasures != null) {
            if (this.treasures.size() >= 5) {
                visibleCount = 5;
            } else {
                if (this.treasures.size() == 0) {
                    visibleCount = 1;
                } else {
                    visibleCount = this.treasures.size();
                }

            }
        }

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Applies the constructor's visibleCount rule again, then refreshes the whole list.
     */
    public void setTreasures(List<HomeFragmentTitleBean.DataBean.TreasureBean> treasures) {
        this.treasures = treasures;
        if (this.treasures != null) {
            if (this.treasures.size() >= 5) {
                visibleCount = 5;
            } else {
                if (this.treasures.size() == 0) {
                    visibleCount = 1;
                } else {
                    visibleCount = this.treasures.size();
                }
            }
        }
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TreasureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TreasureViewHolder holder, int position) {
        bindItem(holder, position);
    }


    /**
     * Inflated against the parent without attaching, so clound_item's layout params take effect
     * inside the RecyclerView.
     */
    public TreasureViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.clound_item, parent, false);
        return new TreasureViewHolder(view);
    }

    public void bindItem(TreasureViewHolder holder, final int position) {
        holder.imageView.setAdjustViewBounds(true);
        // The view id becomes the image URL's hashCode, so entries with the same image share an
        // id. The image must be non-null, because hashCode is called on it.
        holder.imageView.setId(treasures.get(position).getImage().hashCode());

        ImageLoader.loadImage(context, treasures.get(position).getImage(), R.drawable.home_placeholder_icon, R.drawable.home_placeholder_icon, holder.imageView);
        holder.nameView.setText(treasures.get(position).getTitle());
        // The listener is read at click time, so one set after binding still receives the event.
        // The position passed on is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, treasures.get(position));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindItem is never reached with one.
        return treasures == null ? 0 : treasures.size();
    }

    /**
     * Non-static so its constructor can use the outer adapter's context to apply the typeface.
     */
    public class TreasureViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        public TextView nameView;

        public TreasureViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            FontHelper.getInstance(context).applyTypeface(nameView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, HomeFragmentTitleBean.DataBean.TreasureBean treasureBean);
    }

}
