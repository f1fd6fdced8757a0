/*
 * Binds each class entry to a row that shows the class name, sets its divider lines by position,
 * and nests an XRecyclerView listing that class's students through a StudentAvatarAdapter. The
 * inner list is sized so every student shows at once without inner scrolling. Each row gets a new
 * inner adapter carrying the class id, class name and grade name passed to the constructor.
 * onClick toggles a view open or closed from a tag holding the inner list, an arrow image and a
 * position. Both directions run through createHeightAnimator, which rewrites the view's layout
 * height on every frame.
 */
package com.ixnolia.app.view.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.AllClassStudentBean;
import com.ixnolia.app.util2.NetworkUtils2;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class ClassStudentAdapter extends BaseRecyclerAdapter2<AllClassStudentBean.DataBean> implements
		View.OnClickListener {

	private String classId, className, gradeName;
	private Activity activity;

	public ClassStudentAdapter(Activity activity, String classId, String className, String gradeName) {
		super(activity, R.layout.list_glev_item);
		this.classId = classId;
		this.className = className;
		this.gradeName = gradeName;
		this.activity = activity;
	}

	@Override
	protected void convert(ItemViewHolder holder, int position, AllClassStudentBean.DataBean bean) {
		holder.setText(R.id.show_glev_tv, bean.getClass_name());
		// The last row shows only the first bottom line and every other row shows all three; both
		// branches set all three lines so a recycled holder never keeps the previous row's state.
		if (position == dataList.size() - 1) {
			holder.setVisible(R.id.glev_bottom_line0, true);
			holder.setVisible(R.id.glev_bottom_line1, false);
			holder.setVisible(R.id.glev_bottom_line2, false);
		} else {
			holder.setVisible(R.id.glev_bottom_line0, true);
			holder.setVisible(R.id.glev_bottom_line1, true);
			holder.setVisible(R.id.glev_bottom_line2, true);
		}
		XRecyclerView recyclerView = holder.getView(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		StudentAvatarAdapter homeWorkListAdapter = new StudentAvatarAdapter(activity, classId, className, gradeName);
		// Pull refresh and load more are switched off so the inner list acts as a fixed block
		// inside the outer row.
		recyclerView.setIsNotMove(true);
		recyclerView.setLoadingMoreEnabled(false);
		recyclerView.setRefreshing(false);
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setAdapter(homeWorkListAdapter);
		homeWorkListAdapter.setData(bean.getStudents());

		ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
		// Each student takes 74dp, so 3 students give 222dp in pixels; an empty student list gives
		// height 0.
		layoutParams.height = NetworkUtils2.dip2px(context, 74f) * (bean.getStudents().size());
		layoutParams.width = (int) NetworkUtils2.getScreenWidth();
		recyclerView.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_rlayout) {
			// The tag must be an ArrayList ordered as inner list, arrow image, then position; the
			// position is parsed from its string form.
			ArrayList tag = (ArrayList) v.getTag();
			XRecyclerView recyclerView = (XRecyclerView) tag.get(0);
			ImageView arrowImageView = (ImageView) tag.get(1);
			int position = Integer.parseInt(tag.get(2).toString());
			// GONE marks the collapsed state, and collapseView sets it only after its animation
			// ends.
			if (recyclerView.getVisibility() == View.GONE) {
				expandView(recyclerView, position);
				resetArrow(arrowImageView);
			} else {
				collapseView(recyclerView);
				setArrowDown(arrowImageView);
			}
		}
	}

	private void expandView(View v, int position) {
		v.setVisibility(View.VISIBLE);
		final int start = 0;
		// The target height is 45dp times position, so position 4 expands to 180dp and position 0
		// expands to zero height.
		final int end = NetworkUtils2.dip2px(context, 45f) * position;
		ValueAnimator expandAnimator = createHeightAnimator(v, start, end);
		expandAnimator.start();
	}

	private void resetArrow(ImageView arrowImageView) {
	}

	private void setArrowDown(ImageView arrowImageView) {
		arrowImageView.setImageResource(R.drawable.arrow_down_icon);
	}

	private void collapseView(final View v) {
		// The animation starts from the current measured height, so a collapse begun mid-expansion
		// shrinks from wherever the view is.
		final int start = v.getHeight();
		final int end = 0;
		ValueAnimator collapseAnimator = createHeightAnimator(v, start, end);
		collapseAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Hiding waits for the animation to end so the shrink stays visible; the next
				// click then sees GONE and expands.
				v.setVisibility(View.GONE);
			}
		});
		collapseAnimator.start();
	}

	/**
	 * 创建高度变换动画
	 */
	private ValueAnimator createHeightAnimator(View v, int start, int end) {
		// Each frame writes the animated int into the view's layout params and reassigns them,
		// which makes the view lay out again at the new height.
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		final View finalV = v;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = finalV.getLayoutParams();
				layoutParams.height = value;
				finalV.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}
}
