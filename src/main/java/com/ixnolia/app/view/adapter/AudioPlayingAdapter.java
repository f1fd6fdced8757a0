/*
 * Binds audio entries to rows and marks the row whose position equals AppContext's playPosition.
 * That row gets a running frame animation, a visible lock layout and 1-pixel padding. The drawable
 * of that row is kept so callers can reach it through getCurrentAnimation. scrollToItem brings a
 * position into view: for a row before or inside the visible range it scrolls at once, and for a
 * row past it it scrolls first and, once scrolling stops, adjusts again through a one-off
 * listener.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.AudioPlayingBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.widget.OvalImageView;

/**
 * @description 功能描述 音频适配器
 */

public class AudioPlayingAdapter extends BaseRecyclerAdapter2<AudioPlayingBean> {

    /**
     * Animation of the playing row as last bound; it is replaced only when a row at playPosition
     * is bound, and is never cleared.
     */
    private AnimationDrawable animation;

    /**
     * Shared with the scroll listener: the target of the latest off-screen scroll and whether it
     * still awaits its final adjustment.
     */
    private boolean scrollPending;
    private int scrollPosition;

    public AudioPlayingAdapter(Context context) {
        super(context, R.layout.audio_item_list);
    }

    public AnimationDrawable getCurrentAnimation(){
        return animation;
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, AudioPlayingBean bean) {

        RelativeLayout lockRelat=  (RelativeLayout) holder.findView(R.id.visitor_lock_layout);
        ImageView anim_img=  (ImageView) holder.findView(R.id.anim_img);
        anim_img.setImageResource(R.drawable.audio_bottom_anim);
        AnimationDrawable rowAnimation=(AnimationDrawable)anim_img.getDrawable();
        // The animation starts only when the row is the playing one and its drawable loops, that
        // is, isOneShot() is false.
        if ((position==AppContext.getInstance().playPosition)&&!rowAnimation.isOneShot()){
            animation=rowAnimation;
            rowAnimation.start();
            anim_img.setVisibility(View.VISIBLE);
            lockRelat.setVisibility(View.VISIBLE);
        }else {
            // Any other row stops an animation that is still running, so a recycled view doesn't
            // keep animating.
            if (rowAnimation.isRunning()&&position!=AppContext.getInstance().playPosition){
                rowAnimation.stop();
            }
            anim_img.setVisibility(View.GONE);
            lockRelat.setVisibility(View.GONE);
        }

        TextView audio_play_name=(TextView) holder.findView(com.ixnolia.app.R.id.audio_play_name);
        FontHelper.getInstance(context).applyTypeface(audio_play_name);
        OvalImageView ovalImageView=(OvalImageView) holder.findView(R.id.audio_play_img);
        // Tablets get a corner radius of 16 and phones 28.
        if (NetworkUtils2.isTablet()){
            ovalImageView.setRoundBorderRadius(16);
        }else {
            ovalImageView.setRoundBorderRadius(28);
        }
        ImageLoader.loadImage(context,bean.getImage(),0,0,ovalImageView);

        // Only the playing row gets padding; every other row is reset to 0, so recycled rows lose
        // it.
        if (position==AppContext.getInstance().playPosition){
            holder.findView(R.id.bg_layout).setPadding(1,1,1,1);
        }else {
            holder.findView(R.id.bg_layout).setPadding(0,0,0,0);
        }

        holder.setText(R.id.audio_play_name,bean.getAudioName());
    }

    /**
     * Rebinds every row, so the highlight follows the current playPosition.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void scrollToItem(RecyclerView recyclerView, int position) {
        // The visible range is taken from the layout positions of the first and last attached
        // children.
        int firstVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstVisiblePosition) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastVisiblePosition) {
            // For example, with positions 3 to 7 visible and a target of 5, i is 2 and the list
            // scrolls by child 2's top, which brings that row to the top.
            int i = position - firstVisiblePosition;
            if (i >= 0 && i < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(i).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // smoothScrollToPosition only scrolls until the item is just on screen, so the final
            // alignment waits until scrolling stops.
            recyclerView.smoothScrollToPosition(position);
            scrollPosition = position;
            // A later call overwrites the target, and the first listener to see the list go idle
            // handles the pending scroll once.
            scrollPending = true;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }
                    // The listener removes itself at the first idle state, so each off-screen call
                    // adjusts at most once.
                    rv.removeOnScrollListener(this);
                    if (scrollPending) {
                        scrollPending = false;
                        int first = rv.getChildLayoutPosition(rv.getChildAt(0));
                        int i = scrollPosition - first;
                        if (i >= 0 && i < rv.getChildCount()) {
                            // The list may be horizontal: smoothScrollBy drops the axis it can't scroll.
                            rv.smoothScrollBy(rv.getChildAt(i).getLeft(), rv.getChildAt(i).getTop());
                        }
                    }
                }
            });
        }
    }
}
