/*
 * Renders study weeks as full-width banners at a 750:369 aspect ratio. Six banner styles cycle by
 * position, each with its own background, icon and hand-placed 56dp icon and label. The row
 * matching currentWeek gets the bold-border background variant. Tapping the icon opens
 * ShowMaterialListActivity for that week with the level and class ids given at construction, and
 * stores the week name in prefs under eventId. Taps within 700 ms of the last accepted one are
 * dropped.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.InfortionBean;
import com.ixnolia.app.bean.TagBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.view.activity.ShowMaterialListActivity;

public class StudyWeekAdapter extends
		BaseRecyclerAdapter2<InfortionBean.DataBean.ListBean> implements
		OnClickListener {

	/**
	 * Passed unchanged to the material list screen as the "leveId" extra.
	 */
	private String levelId;
	private String classId;
	/**
	 * Used as the preference key under which a tapped week's name is saved.
	 */
	private String eventId;
	/**
	 * One-based, compared with position + 1; the default 0 matches no row, so nothing is
	 * highlighted until it is set.
	 */
	private int currentWeek = 0;
	/**
	 * Time of the last accepted tap, shared by all rows of this adapter.
	 */
	private long lastClickTime = 0;

	public void setCurrentWeek(int currentWeek) {
		this.currentWeek = currentWeek;
	}

	public StudyWeekAdapter(Context context, String levelId, String classId,
			String eventId) {
		super(context, R.layout.infortion_list_adapter);
		this.levelId = levelId;
		this.classId = classId;
		this.eventId = eventId;

	}

	@Override
	protected void convert(
			ItemViewHolder holder,
			int position,
			com.ixnolia.app.bean.InfortionBean.DataBean.ListBean dataBean) {

		// 设置字体
		int ps[] = new int[] { R.id.show_book_week_tv, R.id.show_week_tv };

		for (int i = 0; i < ps.length; i++) {
			TextView textView = holder.findView(ps[i]);
			FontHelper.getInstance(context).applyTypeface(textView);
		}

		int width = AppContext.screenWidth;
		// Height keeps the 750:369 ratio, e.g. a 1080px width gives 1080 * 369 / 750 = 531px.
		int height = width * 369 / 750;
		FrameLayout imagframelayout = holder.findView(R.id.frame_layout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		imagframelayout.setLayoutParams(layoutParams);
		ImageView headImageView = holder.findView(R.id.frame_head_img);
		ImageView weekImageView = holder.findView(R.id.week_book_imv);
		TextView weekTxt = holder.findView(R.id.show_book_week_tv);
		// Every occurrence of the week number is removed from the name, and the number goes on a
		// second line. For example, "Week 3" with week 3 becomes "Week " then "3".
		weekTxt.setText(dataBean.getName().replace(
				String.valueOf(dataBean.getWeek()), "")
				+ "\n" + String.valueOf(dataBean.getWeek()));
		// Icon and label get separate 56dp params because each case sets different top margins on
		// them.
		FrameLayout.LayoutParams imagviewlayoutParams = new FrameLayout.LayoutParams(
				NetworkUtils2.dp2px(context, 56),
				NetworkUtils2.dp2px(context, 56));
		FrameLayout.LayoutParams textviewlayoutParams = new FrameLayout.LayoutParams(
				NetworkUtils2.dp2px(context, 56),
				NetworkUtils2.dp2px(context, 56));
		// Equals position % 6 for non-negative positions, so rows 0-5 use styles 1-6 and row 6
		// starts over at style 1.
		int type = (position + 6) % 6;
		switch (type) {
		case 0:
			if (position + 1 == currentWeek) {// 当前所在的周有个加粗的边框
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_last_learningweek_1);
			} else {
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_learningweek_1);
			}

			BitmapUtil.setImageResource(context, weekImageView,
					R.drawable.icon_learningweek_1);
			// Cases 0, 2 and 4 offset from the banner's horizontal centre, and the other cases use
			// a fixed left margin. In every case the label shares the icon's left margin and sits
			// 2dp higher.
			imagviewlayoutParams.leftMargin = width / 2
					+ NetworkUtils2.dp2px(context, 30);
			imagviewlayoutParams.topMargin = height / 2
					- NetworkUtils2.dp2px(context, 60);
			textviewlayoutParams.leftMargin = width / 2
					+ NetworkUtils2.dp2px(context, 30);
			textviewlayoutParams.topMargin = height / 2
					- NetworkUtils2.dp2px(context, 62);
			break;
		case 1:
			if (position + 1 == currentWeek) {// 当前所在的周有个加粗的边框
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_last_learningweek_2);
			} else {
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_learningweek_2);
			}

			BitmapUtil.setImageResource(context, weekImageView,
					R.drawable.icon_learningweek_2);
			imagviewlayoutParams.leftMargin = NetworkUtils2.dp2px(context, 70);
			imagviewlayoutParams.topMargin = height / 2
					- NetworkUtils2.dp2px(context, 38);
			textviewlayoutParams.leftMargin = NetworkUtils2.dp2px(context, 70);
			textviewlayoutParams.topMargin = height / 2
					- NetworkUtils2.dp2px(context, 40);
			break;
		case 2:
			if (position + 1 == currentWeek) {// 当前所在的周有个加粗的边框
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_last_learningweek_3);
			} else {
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_learningweek_3);
			}
			BitmapUtil.setImageResource(context, weekImageView,
					R.drawable.icon_learningweek_3);
			imagviewlayoutParams.leftMargin = width / 2
					+ NetworkUtils2.dp2px(context, 38);
			imagviewlayoutParams.topMargin = height / 2
					- NetworkUtils2.dp2px(context, 60);
			textviewlayoutParams.leftMargin = width / 2
					+ NetworkUtils2.dp2px(context, 38);
			textviewlayoutParams.topMargin = height / 2
					- NetworkUtils2.dp2px(context, 62);
			break;
		case 3:
			if (position + 1 == currentWeek) {// 当前所在的周有个加粗的边框
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_last_learningweek_4);
			} else {
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_learningweek_4);
			}
			BitmapUtil.setImageResource(context, weekImageView,
					R.drawable.icon_learningweek_4);
			imagviewlayoutParams.leftMargin = NetworkUtils2.dp2px(context, 68);
			imagviewlayoutParams.topMargin = height / 2
					- NetworkUtils2.dp2px(context, 40);
			textviewlayoutParams.leftMargin = NetworkUtils2.dp2px(context, 68);
			textviewlayoutParams.topMargin = height / 2
					- NetworkUtils2.dp2px(context, 42);

			break;
		case 4:
			if (position + 1 == currentWeek) {// 当前所在的周有个加粗的边框
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_last_learningweek_5);
			} else {
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_learningweek_5);
			}
			BitmapUtil.setImageResource(context, weekImageView,
					R.drawable.icon_learningweek_5);
			imagviewlayoutParams.leftMargin = width / 2
					- NetworkUtils2.dp2px(context, 14);
			imagviewlayoutParams.topMargin = NetworkUtils2.dp2px(context, 10);
			textviewlayoutParams.leftMargin = width / 2
					- NetworkUtils2.dp2px(context, 14);
			textviewlayoutParams.topMargin = NetworkUtils2.dp2px(context, 8);
			break;
		case 5:

			if (position + 1 == currentWeek) {// 当前所在的周有个加粗的边框
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_last_learningweek_6);
			} else {
				BitmapUtil.setImageResource(context, headImageView,
						R.drawable.bg_learningweek_6);
			}
			BitmapUtil.setImageResource(context, weekImageView,
					R.drawable.icon_learningweek_6);
			imagviewlayoutParams.leftMargin = NetworkUtils2.dp2px(context, 80);
			imagviewlayoutParams.topMargin = height / 2
					- NetworkUtils2.dp2px(context, 36);
			textviewlayoutParams.leftMargin = NetworkUtils2.dp2px(context, 80);
			textviewlayoutParams.topMargin = height / 2
					- NetworkUtils2.dp2px(context, 38);
			break;

		}
		// Non-negative positions always hit one case, so both params always carry margins.
		weekImageView.setLayoutParams(imagviewlayoutParams);
		weekTxt.setLayoutParams(textviewlayoutParams);
		// Wraps the row bean so onClick can recover it from the view tag; only the week icon gets
		// the listener.
		TagBean tagBean = new TagBean();
		tagBean.setListBean(dataBean);
		holder.setTagAndClickListener(R.id.week_book_imv, tagBean, this);
	}

	@Override
	public void onClick(View view) {
		// The cast holds only for views tagged in convert, which is the only place this listener
		// is attached.
		TagBean tBean = (TagBean) view.getTag();
		com.ixnolia.app.bean.InfortionBean.DataBean.ListBean mBean = tBean
				.getListBean();
		Intent it = new Intent();
		switch (view.getId()) {
		case R.id.week_book_imv:
			// A tap 500 ms after the last accepted one is ignored; one at 800 ms is accepted and
			// resets the clock.
			if (System.currentTimeMillis() - lastClickTime < 700) {
				return;
			} else {
				lastClickTime = System.currentTimeMillis();
				it.putExtra("title", mBean.getName());
				it.putExtra("method", "study_materialList");
				it.putExtra("isStudy", true);
				// The receiving screen must read these exact keys, including "leveId".
				it.putExtra("leveId", levelId);
				it.putExtra("classId", classId);
				it.putExtra("week", mBean.getWeek());
				it.putExtra("statistics" ,true);
				it.setClass(context, ShowMaterialListActivity.class);
				context.startActivity(it);
				// Concatenating with an empty string stores "null" when the name is null.
				AppContext.getInstance().savePref(eventId,
						mBean.getName() + "");
			}
			break;
		default:
			break;
		}
	}
}
