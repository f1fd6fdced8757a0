/*
 * Feeds a list in which each row shows up to three videos from one VideoRow, with a thumbnail,
 * duration and size for each. Tapping a thumbnail reads the Video stored in that icon's tag and
 * rejects clips over the length limit or with an empty or space-containing path. Otherwise it
 * copies the host activity's extras, adds the video details and starts ImportVideoActivity for a
 * result through ImportVideoSelectActivity.instance. The context must be an Activity because the
 * click handler casts it. updateVideoData swaps in a new list and triggers a redraw.
 */
package com.ixnolia.app.videorecord.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.videorecord.po.Video;
import com.ixnolia.app.videorecord.ui.activity.ImportVideoActivity;
import com.ixnolia.app.videorecord.ui.activity.ImportVideoSelectActivity;
import com.ixnolia.app.videorecord.utils.AndroidBmpUtil;
import com.ixnolia.app.videorecord.utils.DateUtil;
import com.yixia.camera.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ImportVideoSelectionAdapter extends BaseAdapter {

	private  Context mContext;

	/**
	 * Used as both width and height of every cell, so cells are square.
	 */
	private int mItemHeight;


	private ArrayList<ImportVideoSelectActivity.VideoRow> selectionVideoList;

	public ImportVideoSelectionAdapter(Context context,int itemHeight) {
		this.mContext = context;
		this.mItemHeight = itemHeight;
		selectionVideoList = new ArrayList<>();


	}
	
	/**
	 * Stores the caller's list by reference; passing null would make getCount throw on the next
	 * layout.
	 */
	public void updateVideoData(ArrayList<ImportVideoSelectActivity.VideoRow> videoRowList) {
		this.selectionVideoList = videoRowList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return selectionVideoList.size();
	}

	@Override
	public Object getItem(int postion) {
		return selectionVideoList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	
	/**
	 * Parallel arrays where index i holds the views of the i-th video slot in a row.
	 */
	public static class ViewHolder {

		public ImageView[] icon = new ImageView[ROW_ITEM_COUNT];
		public TextView[] size = new TextView[ROW_ITEM_COUNT];
		public TextView[] whenlong = new TextView[ROW_ITEM_COUNT];
		public RelativeLayout[] layout = new RelativeLayout[ROW_ITEM_COUNT];

		public ViewHolder(View view) {
			icon[0] = (ImageView)view.findViewById(R.id.icon1);
			size[0] = (TextView)view.findViewById(R.id.size1);
			whenlong[0] = (TextView)view.findViewById(R.id.whenlong1);
			layout[0] = (RelativeLayout)view.findViewById(R.id.layout1);

			icon[1] = (ImageView)view.findViewById(R.id.icon2);
			size[1] = (TextView)view.findViewById(R.id.size2);
			whenlong[1] = (TextView)view.findViewById(R.id.whenlong2);
			layout[1] = (RelativeLayout)view.findViewById(R.id.layout2);

			icon[2] = (ImageView)view.findViewById(R.id.icon3);
			size[2] = (TextView)view.findViewById(R.id.size3);
			whenlong[2] = (TextView)view.findViewById(R.id.whenlong3);
			layout[2] = (RelativeLayout)view.findViewById(R.id.layout3);
		}


	}

	/**
	 * The ViewHolder constructor fills exactly indexes 0 to 2, so changing this count needs
	 * matching layout ids and constructor lines.
	 */
	private static final int ROW_ITEM_COUNT = 3;


	@Override
	public View getView(int postion, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_import_video, null);
			holder = new ViewHolder(view);

			// One listener is shared by the three icons of a row and identifies the video through
			// the tag set during binding, so a recycled row opens whichever video it currently
			// shows.
			View.OnClickListener clickListenr = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Video v = (Video) view.getTag();
					if (v != null) {
						// The limit is 300999 ms, so a clip of 5:00.999 passes and one of 301000
						// ms is rejected.
						if (v.duration > (1000 * 60 * 5 + 999)) {
							AppContext.showToast("不能发送超过5分钟的视频哦~");
							return;
						}
						// paths containing spaces are rejected
						if(!StringUtils.isEmpty(v.url) && !v.url.contains(" ")){

							// Reuses the incoming extras so whatever this screen received is
							// forwarded to the import screen.
							Bundle bundle = ((Activity)mContext).getIntent().getExtras();
							if (bundle == null) {
								bundle = new Bundle();
							}
							bundle.putString("source", v.url);

							if(StringUtils.isNotEmpty(v.url)){
								// The gif flag is only written when true; for other files the key
								// is absent.
								if(v.url.endsWith(".gif")){
									bundle.putBoolean("gif", true);
								}
							}

							bundle.putLong("size",v.size);
							bundle.putLong("whenlong", v.duration);
							bundle.putInt("orientation",v.orientation);
							Intent it = new Intent();
							it.putExtra("parentFrom", "tweet");
							it.putExtras(bundle);
							it.setClass(ImportVideoSelectActivity.instance, ImportVideoActivity.class);
							// Request code 1011 routes the result back to the selection activity.
							ImportVideoSelectActivity.instance.startActivityForResult(it, 1011);
						}else{
							AppContext.showToast("您选择的视频的名称中含有空格，请修改名称后重新选择！");
						}
					}
				}
			};
			// Cell sizes and listeners are set only at inflation; recycled views keep them.
			for (int i = 0; i < ROW_ITEM_COUNT; i++) {
				ViewGroup.LayoutParams lp = holder.layout[i].getLayoutParams();
				lp.width = mItemHeight;
				lp.height = mItemHeight;
				holder.icon[i].setOnClickListener(clickListenr);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ImportVideoSelectActivity.VideoRow vr = (ImportVideoSelectActivity.VideoRow) getItem(postion);
		List<Video> imgs = vr.images;
		int len = imgs.size();
		for (int i = 0; i < ROW_ITEM_COUNT; i++) {
			ImageView iv = holder.icon[i];
			TextView size = holder.size[i];
			TextView duration = holder.whenlong[i];
			RelativeLayout layout = holder.layout[i];
			TextView[] textViews = {size,duration};
			for(TextView tv : textViews){
				FontHelper.getInstance(mContext).applyTypeface(tv);
			}
			// Unused slots are hidden with INVISIBLE rather than GONE so the remaining cells keep
			// their positions; with two videos, slot 2 is hidden.
			if (i < len) {
				layout.setVisibility(View.VISIBLE);
				Video v = imgs.get(i);

				// Videos flagged as failed show the default image instead of a thumbnail built
				// from the path.
				if (v.faild) {
					iv.setImageResource(R.drawable.import_image_default);
				} else {
					iv.setImageBitmap(AndroidBmpUtil.getVideoThumbnail(v.url));
				}
				iv.setTag(v);
				// Duration is held in milliseconds; 65500 becomes 65 seconds before formatting.
				duration.setText(DateUtil.getTimeLengthString(v.duration / 1000));
				size.setText(DateUtil.getSizeString(v.size));
			} else {
				layout.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}




}
