/*
 * Lists the videos of a playing queue and moves playback when a row is tapped. The current index
 * and the video list live on AppContext, not in the adapter. Tapping a different row restarts the
 * ListGSYVideoPlayer at that index and stores the index back on AppContext. It also updates the
 * title on VideoPlayerActivity when an instance exists and refreshes the list so bindItem moves
 * the highlight. scrollToPosition keeps the row after the tapped one in view.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.VideoPlayingListBean;
import com.ixnolia.app.player.view.VideoPlayerActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

public class PlayingListAdapter extends BaseRecyclerAdapter2<VideoPlayingListBean.DataBean.ListBean> implements BaseRecyclerAdapter2.OnItemClickListener {
    private ListGSYVideoPlayer videoPlayer;
    private Boolean isRepeatPlay;
    private TextView nameView;
    private int scrollTarget;
    private boolean pendingScroll;
    private XRecyclerView recyclerView;

    public PlayingListAdapter(Context context, XRecyclerView recyclerView, ListGSYVideoPlayer videoPlayer, TextView nameView, Boolean isRepeatPlay) {
        super(context, R.layout.playing_list_layout);
        this.recyclerView = recyclerView;
        this.videoPlayer = videoPlayer;
        this.isRepeatPlay = isRepeatPlay;
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping the row that is already playing does nothing.
        if (AppContext.getInstance().position != position) {
            // With 10 videos, tapping position 6 leaves 4 (more than 3) and scrolls to 7; tapping
            // position 7 leaves 3 and does not scroll.
            if (AppContext.getInstance().videoModelList.size() - position > 3) {
                scrollToPosition(recyclerView, position + 1);
            }
            videoPlayer.setUp(AppContext.getInstance().videoModelList, true, position, "");
            // The index is stored before playback starts and before the refresh, so bindItem
            // highlights the new row.
            AppContext.getInstance().position = position;
            videoPlayer.startPlayLogic();
            if (VideoPlayerActivity.INSTANCE != null) {
                VideoPlayerActivity.INSTANCE.videoName.setText(AppContext.getInstance().videoModelList.get(position).getTitle());
            }
            notifyDataSetChanged();
        }
    }

    public void scrollToPosition(XRecyclerView recyclerView, int n) {
        // 第一个可见位置
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // firstItem and lastItem are the layout positions of the first and last attached children.
        if (n < firstItem) {
            // 如果目标位置n小于firstItem，则直接滚动到目标位置
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // 如果目标位置n在firstItem和lastItem之间，则得到目标位置n相对于
            // 第一个可见位置的偏移量，并获取目标位置距离顶部的像素值，
            // 向上滚动到目标位置
            int pos = n - firstItem;
            // With first 2, last 6 and target 4, the child at offset 2 has its top scrolled away
            // so row 4 reaches the top; the guard returns when the offset is outside the attached
            // children.
            if (pos < 0 || pos >= recyclerView.getChildCount()) {
                return;
            }
            int top = recyclerView.getChildAt(pos).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            //如果目标位置n在lastItem之后
            recyclerView.scrollToPosition(n);
            // Here the target and a pending flag are only recorded.
            scrollTarget = n;
            pendingScroll = true;
        }
    }


    @Override
    protected void bindItem(ItemViewHolder holder, int position, VideoPlayingListBean.DataBean.ListBean item) {
        nameView = ((TextView) holder.findView(R.id.playing_list_nametv));
        nameView.setText(item.getMaterial_name());

        holder.loadImageWithPlaceholder(R.id.show_img, item.getImage(), 0, 0);
        if (position == AppContext.getInstance().position) {
            nameView.setTextColor(Color.parseColor("#ffffff"));
            // The item_layout background must be a GradientDrawable; both branches set the text
            // and fill colours, so a recycled row never keeps the highlight.
            GradientDrawable myGrad = (GradientDrawable) holder.findView(R.id.item_layout).getBackground();
            myGrad.setColor(Color.parseColor("#e49644"));
        } else {
            nameView.setTextColor(Color.parseColor("#333333"));
            GradientDrawable myGrad = (GradientDrawable) holder.findView(R.id.item_layout).getBackground();
            myGrad.setColor(Color.parseColor("#f8fbe6"));
        }
    }
}
