/*
 * Shows a full-screen bottom sheet with a one-column list of ListBean names over a full-screen
 * background layer, and hands the tapped item to an EventHandler. Callers load items with setData
 * before calling show. show stretches the window, then showEnterAnimation sizes the list at 48 dp
 * per row, binds the items to the inner adapter and slides the content panel in. Every close path
 * (cancel text, background tap, item tap, back key) goes through dismissWithAnimation, which the
 * dismissing flag guards so the exit sequence and the final dismiss run once per showing. The
 * status bar helpers colour a placeholder strip and set the icon mode through vendor reflection or
 * the API 23 light-status-bar flag.
 */
package com.ixnolia.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.ListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.RomUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.ItemViewHolder;
import com.ixnolia.app.view.callback.EventHandler;
import com.ixnolia.app.view.base.BaseRecyclerAdapter;
import com.ixnolia.app.widget.MyGridLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BottomListDialog extends Dialog {

	/**
	 * Host activity, used as the Context for animations, resources, fonts and the layout manager.
	 */
	private Activity activity;
	private XRecyclerView recyclerView;
	private BottomListAdapter adapter;
	private TextView cancelTv;
	/**
	 * The dialog's own copy of the list; setData refills it in place, so the adapter and the item
	 * click handler always index the same list object.
	 */
	private final List<ListBean> items = new ArrayList<ListBean>();
	private int selectedPosition = 0;
	private RelativeLayout bgLayout;
	private LinearLayout contentLayout;
	private View statusBarPlace;
	/**
	 * Created on the constructing thread; it runs the delayed steps of the enter and exit
	 * animations.
	 */
	private Handler handler;
	/**
	 * True from the start of the exit sequence until the next show; while set, item taps and
	 * further dismiss requests are ignored.
	 */
	private boolean dismissing;

	/**
	 * Receives the tapped ListBean through dispatch before the sheet starts closing; may be null,
	 * in which case a tap only closes the dialog.
	 */
	private EventHandler listener;

	public void setOnListSelectedListener(EventHandler listener) {
		this.listener = listener;
	}

	/**
	 * The whole view tree is built here, so the views exist before setData or show is called.
	 */
	private BottomListDialog(Activity context, int theme) {
		super(context, theme);
		this.activity = context;
		initView();
	}

	public BottomListDialog(Activity context) {
		this(context, R.style.publishdialog_style);
	}

	private void initView() {
		handler = new Handler();
		// A translucent status bar lets the layout draw behind it; statusBarPlace then fills that
		// strip with the colour chosen in onCreate.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 弹出dialog时全屏显示
		setContentView(R.layout.bottom_pop_dialog);
		statusBarPlace = findViewById(R.id.view_status_bar_place);
		bgLayout = (RelativeLayout) findViewById(R.id.bg_layout);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
		cancelTv = (TextView) findViewById(R.id.cancel_tv);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWithAnimation();
			}
		});
		bgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWithAnimation();
			}
		});
		FontHelper.getInstance(activity).applyTypeface(cancelTv);
		initRecyclerView();
	}

	private void initRecyclerView() {
		// 单列纵向列表
		MyGridLayoutManager layoutManager = new MyGridLayoutManager(activity, 1, 1,
				false);
		// Scrolling is off because updateHeight makes the list tall enough to hold every row at
		// once.
		layoutManager.setScrollEnabled(false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setTextTypeface(FontHelper.getInstance(activity).typeface);
		adapter = new BottomListAdapter(activity);
		// Load-more and pull-refresh are both disabled so the XRecyclerView acts as a plain list.
		recyclerView.setLoadingMoreEnabled(false);
		recyclerView.setPullRefreshEnabled(false);
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The bounds check guards against a position beyond the current items, and the
				// dismissing check drops a second tap during the exit animation, so the listener
				// fires at most once per showing.
				if (!dismissing && position < items.size()) {
					ListBean esf = items.get(position);
					if (listener != null) {
						listener.dispatch(esf);
					}
					dismissWithAnimation();
				}
			}
		});
		recyclerView.setAdapter(adapter);
	}
	
	/**
	 * The background and status strip fade in at once; the content panel is made visible and slid
	 * up 100 ms later.
	 */
	private void showEnterAnimation() {
		// Height and data are applied here, at show time, so a setData called between showings
		// takes effect on the next show.
		updateHeight();
		bgLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.publish_fade_in));
		statusBarPlace.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.publish_fade_in));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				contentLayout.setVisibility(View.VISIBLE);
				contentLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.publish_push_bottom_in));
			}
		}, 100);
	}
	
	/**
	 * Copies the entries into items; a null list leaves it empty. The adapter is not touched here
	 * and receives the data only when updateHeight runs during show.
	 */
	public void setData(int selectedPosition, List<ListBean> list) {
		this.selectedPosition = selectedPosition;
		items.clear();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				items.add(list.get(i));
			}
		}
	}

	/**
	 * Sets the list height to one 48 dp row per item: three items give 3 × dip2px(activity, 48)
	 * pixels, and an empty list gives height 0. It then hands items to the adapter.
	 */
	private void updateHeight() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView
				.getLayoutParams();
		lp.height = StringUtils2.dip2px(activity, 48) * items.size();
		recyclerView.setLayoutParams(lp);
		adapter.setData(items);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the dialog is showing, back runs the animated close and consumes the key instead
		// of dismissing immediately.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.isShowing()) {// 如果是处于弹出状态，按下返回键就关闭，否则默认操作
			dismissWithAnimation();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Exit timeline: at 0 ms the content slides down; at 200 ms the background and status strip
	 * fade out and the content is set GONE; at 400 ms the dialog is dismissed. Repeated calls
	 * return early, so the delayed steps are posted only once.
	 */
	private void dismissWithAnimation() {
		if (dismissing) {
			return;
		}
		dismissing = true;
		contentLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.publish_push_bottom_out));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				statusBarPlace.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.publish_fade_out));
				bgLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.publish_fade_out));
				contentLayout.setVisibility(View.GONE);
			}
		}, 200);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BottomListDialog.this.dismiss();
			}
		}, 400);
	}
	
	@Override
	public void show() {
		// Reset so a dialog dismissed earlier accepts taps again when it is reopened.
		dismissing = false;
		super.show();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window is stretched to the full screen so bgLayout covers the whole display and
		// catches taps outside the content panel.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		showEnterAnimation();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Uses the default display height in pixels; a height of 0 falls back to MATCH_PARENT.
		int height = getScreenHeight(getContext());
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				height == 0 ? WindowManager.LayoutParams.MATCH_PARENT : height);

		// Shows the placeholder strip in transparent, with dark icons on devices where the icon
		// mode can be set.
		setStatusBarVisible(true);
		setStatusBarBackground(true, activity.getResources().getColor(R.color.transparent));
	}
	
	/**
	 * Reads the height in pixels of the default display from the window service.
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	// /////////////////////////////////////////////////////////////////////////////
	// 设置沉浸状态栏
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * @param deep   状态栏字体颜色 true 黑色字体， false 白色字体
	 * @param color  状态栏颜色
	 */
	protected void setStatusBarColor(boolean deep, int color) {
		// On the isMiui or isMeizu ROMs, or API 23 and up, only the icon mode changes and color is
		// not used. Otherwise, API 21 and up clears the translucent flag, lays out full screen and
		// paints the bar with color; below 21 only the translucent flag is cleared.
		if (RomUtils.isMiui() || RomUtils.isMeizu() || Build.VERSION.SDK_INT >= 23) {
			setStatusBarDarkMode(deep);
		} else {
			Window window = getWindow();
			if (Build.VERSION.SDK_INT >= 21) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(color);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
	}

	/**
	 * 设置状态栏显示模式
	 * @param deep true 显示暗色模式， false显示亮色模式
	 */
	protected void setStatusBarDarkMode(boolean deep) {
		// Reads the dark-mode flag value by reflection and calls setExtraFlags(value, mask) with
		// that flag as the mask, so passing 0 clears just that bit. Any reflection failure is
		// printed and ignored.
		if (RomUtils.isMiui()) {
			try {
				Window window = getWindow();
				Class clazz = getWindow().getClass();
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (deep) {
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);// 状态栏透明且黑色字体
				} else {
					extraFlagField.invoke(window, 0, darkModeFlag);// 清除黑色字体
				}
			} catch (Exception e) {
			    e.printStackTrace();
			}
		} else if (RomUtils.isMeizu()) {
			try {
				Window window = getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// Reads the bit from the static field and sets or clears it in the meizuFlags
				// field of the window attributes. setAttributes then writes the changed attributes
				// back to the window.
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (deep) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				window.setAttributes(lp);
			} catch (Exception e) {
                e.printStackTrace();
			}
		} else {
			// On API 23 and up, deep sets the light-status-bar flag for dark icons, while false
			// sets the visibility to 0 and so also clears the full-screen layout flag. Below 23
			// nothing changes.
			if (Build.VERSION.SDK_INT >= 23) {
				if (deep) {
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				} else {
					getWindow().getDecorView().setSystemUiVisibility(0);
				}
			}
		}
	}

	/**
	 * 设置状态栏背景颜色
	 *
	 * @param deep  设置状态栏字体黑色、其他机型不一定
	 * @param color 状态栏背景颜色
	 */
	protected void setStatusBarBackground(boolean deep, int color) {
		// Before API 23 on other ROMs the icons cannot be darkened, so pure white becomes
		// 0xffcccccc. API 19 to 22 paint the strip; below 19 the strip is hidden.
		if (Build.VERSION.SDK_INT < 23 && !RomUtils.isMiui() && !RomUtils.isMeizu()) {
			if (color == Color.WHITE) {
				color = 0xffcccccc;
			}
			if (Build.VERSION.SDK_INT >= 19) {
				if (statusBarPlace != null) {
					statusBarPlace.setBackgroundColor(color);
				}
			} else {
				setStatusBarVisible(false);
			}
		} else {
			setStatusBarDarkMode(deep);
			if (statusBarPlace != null) {
				statusBarPlace.setBackgroundColor(color);
			}
		}
	}

	/**
	 * 设置状态栏是否显示
	 * @param visible true 显示 false 不显示
	 */
	protected void setStatusBarVisible(boolean visible) {
		if (visible) {
			statusBarPlace.setVisibility(View.VISIBLE);
		} else {
			statusBarPlace.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds each name and picks a row background by position so the group shows rounded top and
	 * bottom corners. For three items: row 0 gets top corners, row 1 the plain selector, and row 2
	 * bottom corners with no divider. A single item gets the all-corners drawable and no divider.
	 */
	private class BottomListAdapter extends BaseRecyclerAdapter<ListBean> implements View.OnClickListener {

		public BottomListAdapter(Context context) {
			super(context, R.layout.single_list_item);
		}

		@Override
		protected void bindItemView(ItemViewHolder holder, int position, ListBean item) {
			// The app typeface is reapplied to every listed text view on each bind, since recycled
			// rows pass through here again.
			int[] ids = { R.id.name_tv };
			for (int j = 0; j < ids.length; j++) {
				TextView tv = (TextView) holder.findView(ids[j]);
				FontHelper.getInstance(context).applyTypeface(tv);
			}
			holder.setText(R.id.name_tv, item.getName());
			if (position == getData().size() - 1) {
				holder.setVisible(R.id.divider_line, false);
			} else {
				holder.setVisible(R.id.divider_line, true);
			}

			if (dataList.size() == 1) {
				holder.setBackgroundResource(R.id.list_layout, R.drawable.list_corners_pressed_select);
			} else if (position == 0) {
				holder.setBackgroundResource(R.id.list_layout, R.drawable.list_top_corners_pressed_select);
			} else {
				if (position == getData().size() - 1) {
					holder.setBackgroundResource(R.id.list_layout, R.drawable.list_bottom_corners_pressed_select);
				} else {
					holder.setBackgroundResource(R.id.list_layout, R.drawable.list_item_bg_selector);
				}
			}
		}

		@Override
		public void onClick(View v) {
			v.getId();
		}

	}

}
