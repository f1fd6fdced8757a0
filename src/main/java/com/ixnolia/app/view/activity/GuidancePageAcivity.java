/*
 * Four-page introduction shown in a ViewPager, with a skip text that leads to LoginActivity.
 * initPages inflates the four page layouts, loads one drawable into each page's ImageView, and
 * records those ImageViews in pageImages. PageAdapter then serves the pre-inflated views by
 * position. Skipping clears the first-start flag in AppContext, starts LoginActivity with
 * "isStartApp" set to true and finishes. A result code of 999 also finishes the activity.
 * onDestroy removes the pager's views, recycles the recorded images through BitmapRecycler and
 * drops the map.
 */
package com.ixnolia.app.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.BitmapRecycler;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.widget.ScrollPoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuidancePageAcivity extends Activity {
	private ViewPager viewPager;
	private ScrollPoints scrollPoints;
	private TextView skipView;
	private ImageView entryButton;
	/**
	 * Index of the selected page, updated in onPageSelected and passed to the point indicator.
	 */
	private int currentPage = 0;
	/**
	 * Keys are the four page ImageViews and every value is null. onDestroy hands the map to
	 * BitmapRecycler.recycleViews and then clears and nulls it.
	 */
	public Map<View, int[]> pageImages = new HashMap<View, int[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidance_page_layout);
		StatusBarUtil.with(this).init();
		StatusBarUtil.setStatusBarMode(this, true, 0xFFCCCCCC, false);
		bindViews();
		initPages();
	}

	public void bindViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		scrollPoints = (ScrollPoints) findViewById(R.id.adv_scrollPoints);
		// The point indicator is hidden, yet initPages and onPageSelected still keep its selection
		// up to date.
		scrollPoints.setVisibility(View.GONE);
		skipView = (TextView) findViewById(R.id.skip_tv);
		FontHelper.getInstance(this).applyTypeface(skipView);
	}

	public void initPages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent, because PageAdapter.instantiateItem adds each page to the
		// ViewPager when it is needed.
		View page_one = inflater.inflate(R.layout.pageview_child1, null);
		View page_two = inflater.inflate(R.layout.pageview_child2, null);
		View page_three = inflater.inflate(R.layout.pageview_child3, null);
		View page_four = inflater.inflate(R.layout.pageview_child4, null);
		ImageView one = (ImageView) page_one.findViewById(R.id.page_one_img);
		ImageView two = (ImageView) page_two.findViewById(R.id.page_two_img);
		ImageView three = (ImageView) page_three.findViewById(R.id.page_three_img);
		ImageView four = (ImageView) page_four.findViewById(R.id.page_four_img);
		BitmapUtil.loadImage(this, one, R.drawable.page_one);
		BitmapUtil.loadImage(this, two, R.drawable.page_two);
		BitmapUtil.loadImage(this, three, R.drawable.page_three);
		BitmapUtil.loadImage(this, four, R.drawable.page_four);
		pageImages.put(one, null);
		pageImages.put(two, null);
		pageImages.put(three, null);
		pageImages.put(four, null);
		SkipClickListener clickListener = new SkipClickListener();
		// The entry button on the last page stays hidden, which leaves the skip text as the
		// control that opens login.
		entryButton = (ImageView) page_four.findViewById(R.id.btn_entry);
		entryButton.setVisibility(View.GONE);
		skipView.setOnClickListener(clickListener);
		List<View> listViews = new ArrayList<View>();
		listViews.add(page_one);
		listViews.add(page_two);
		listViews.add(page_three);
		listViews.add(page_four);
		scrollPoints.removeAllViews();
		scrollPoints.setPointImg(R.drawable.slide_pot_selected, R.drawable.slide_pot_unselected);
		// Creates one point per page (four) with the first one selected, matching the ViewPager's
		// start position.
		scrollPoints.initPoints(this, listViews.size(), 0);
		scrollPoints.changeSelectedPoint(0);
		PageAdapter adapter = new PageAdapter(listViews);
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with code 999 finishes this screen, whatever the request code.
		if (resultCode == 999) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Example: swiping to the third page gives position 2, and point 2 becomes the selected
		 * one.
		 */
		public void onPageSelected(int position) {
			currentPage = position;
			viewPager.getAdapter().getCount();
			scrollPoints.changeSelectedPoint(currentPage);
		}
	}

	/**
	 * Serves the fixed list of page views. instantiateItem adds the view at a position and returns
	 * that view as the page key, so isViewFromObject is a plain identity check. destroyItem
	 * removes the same view.
	 */
	public class PageAdapter extends PagerAdapter {
		private List<View> views;

		public PageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private final class SkipClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.skip_tv) {
				// Clears AppContext's first-start flag before LoginActivity is started.
				AppContext.setFirstStart(false);
				Intent intent = new Intent();
				intent.setClass(GuidancePageAcivity.this, LoginActivity.class);
				intent.putExtra("isStartApp", true);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Removes the pager's child views, drops the field and then asks the VM to collect garbage.
	 */
	private void releaseViewPager() {
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager = null;
		}
		System.gc();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the pager and recycles the page images before super.onDestroy(). pageImages is
		// null afterward, so nothing may use it after this point.
		releaseViewPager();
		BitmapRecycler.recycleViews(pageImages);
		pageImages.clear();
		pageImages = null;
		super.onDestroy();
	}
}
