/*
 * Holds and prepares the views of one liked-post row. The constructor looks each view up by id,
 * makes the name bold, turns off nested scrolling on the two inner lists and applies the shared
 * typeface to six text views.
 */
package com.ixnolia.app.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.homework.widgets.CircleVideoView;
import com.ixnolia.app.widget.MultiImageView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class LikedViewHolder extends RecyclerView.ViewHolder {
	public ImageView headImg;
	public TextView nameTv;
	public ImageView topIcon;
	public TextView timeTv;
	public TextView contentTv;
	public MultiImageView imageView;
	public RelativeLayout likedUnreadLayout;
	public TextView likedUnreadTv;
	public XRecyclerView audioRecyclerView;
	public CircleVideoView videoView;
	public TextView classListTv;
	public TextView topTv;
	public TextView deleteTv;
	public View likedDivider;
	public TextView likedCountTv;
	public RelativeLayout mainLayout;
	public RecyclerView likedRecycler;
    public View bottomDivideView;
	public ImageView cornerMarkImg;

	public LikedViewHolder(View rootView) {
		super(rootView);
		// audioRecyclerView and likedRecycler are used at the end of the constructor, so the
		// layout must contain both ids or construction fails.
		likedUnreadLayout = rootView.findViewById(R.id.liked_unread_layout);
		likedUnreadTv = rootView.findViewById(R.id.liked_unread_tv);
		mainLayout = rootView.findViewById(R.id.main_layout);
		headImg = rootView.findViewById(R.id.head_img);
		nameTv = rootView.findViewById(R.id.name_tv);
		// The bold comes from the paint, not from a bold typeface; nameTv also gets no typeface
		// from the loop below.
		nameTv.getPaint().setFakeBoldText(true);
		topIcon = rootView.findViewById(R.id.iv_top);
		timeTv = rootView.findViewById(R.id.timeTv);
		contentTv = rootView.findViewById(R.id.content_tv);
		imageView = rootView.findViewById(R.id.multiImagView);
		audioRecyclerView = (XRecyclerView) rootView.findViewById(R.id.rcv_assign_homework_audio);
		videoView = (CircleVideoView) rootView.findViewById(R.id.videoView);
		classListTv = rootView.findViewById(R.id.class_list_tv);
		topTv = rootView.findViewById(R.id.tv_top);
		deleteTv = rootView.findViewById(R.id.delete_tv);
		likedDivider = rootView.findViewById(R.id.liked_divide_view);
		likedCountTv = rootView.findViewById(R.id.liked_user_num_tv);
		likedRecycler = rootView.findViewById(R.id.recyclerview_liked);
		bottomDivideView = rootView.findViewById(R.id.bottom_divide_view);
		cornerMarkImg = rootView.findViewById(R.id.corner_mark_img);

		// With nested scrolling off, the outer list keeps the vertical scroll, so a swipe over the
		// inner audio or liked-user list moves the page rather than the inner list.
		audioRecyclerView.setNestedScrollingEnabled(false);
		likedRecycler.setNestedScrollingEnabled(false);

		// FontHelper.getInstance is given the application context rather than a row view's
		// context, and it is called once for each view.
		TextView[] textViews = new TextView[]{likedUnreadTv, contentTv, topTv, classListTv, deleteTv, likedCountTv};
		for (int j = 0; j < textViews.length; j++) {
			FontHelper.getInstance(AppContext.getContext()).applyTypeface(textViews[j]);
		}
	}

}
