/*
 * Shows the avatars of users who liked a post as RecyclerView items, one per list entry, loaded
 * through ImageLoader with a default header image. A tap on an avatar passes its position and the
 * whole list to the LikedUserClickListener, if one is set. setLikedUsers replaces the list and
 * redraws all items.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.DynmicListBean;
import com.ixnolia.app.image.ImageLoader;

import java.util.List;

/**
 * 点赞用户adapter
 * */
public class LikedUsersAdapter extends RecyclerView.Adapter<LikedUsersAdapter.LikedUserViewHolder>{

    private Context context;
    private List<DynmicListBean.LikedUsersBean> likedUsers;
    private LikedUserClickListener itemClickListener;

    /**
     * Derived from the list size: 4 when the list has 4 or more entries, 1 when it is empty,
     * otherwise the size. A null list keeps 3.
     */
    int maxShowCount = 3;

    public LikedUsersAdapter(Context context, List<DynmicListBean.LikedUsersBean> likedUsers) {
        this.context = context;
        this.likedUsers = likedUsers;

        if(this.likedUsers != null){
            if(this.likedUsers.size() >= 4){
                maxShowCount = 4;
            }else if(this.likedUsers.size() == 0){
                maxShowCount = 1;
            }else {
                maxShowCount = this.likedUsers.size();
            }
        }

    }

    public void setLikedUsers(List<DynmicListBean.LikedUsersBean> likedUsers) {
        this.likedUsers = likedUsers;

        if(this.likedUsers != null){
            if(this.likedUsers.size() >= 4){
                maxShowCount = 4;
            }else if(this.likedUsers.size() == 0){
                maxShowCount = 1;
            }else {
                maxShowCount = this.likedUsers.size();
            }
        }

        // After the list and cap are replaced, every visible item is rebound.
        notifyDataSetChanged();
    }

    public void setItemClickListener(LikedUserClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public LikedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dynmic_liked_item, parent, false);
        return new LikedUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LikedUserViewHolder holder, final int position) {
        ImageLoader.loadTransformed(context, likedUsers.get(position).getAvatar(), 0,
                R.drawable.user_header_default, holder.avatarView, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position captured at bind time is passed together with the full list.
                    itemClickListener.onLikedUserClick(position, likedUsers);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no items; otherwise every liker gets one item.
        return likedUsers == null ? 0 : likedUsers.size();
    }

    /**
     * 内部类ViewHolder
     */
    public class LikedUserViewHolder extends RecyclerView.ViewHolder{

        private ImageView avatarView;

        public LikedUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }

    /**
     * Implemented by the host to react to avatar taps.
     */
    public interface LikedUserClickListener{

        void onLikedUserClick(int position, List<DynmicListBean.LikedUsersBean> likedUsersBeans);

    }
}
