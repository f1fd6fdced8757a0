/*
 * Dialog header view that inflates a title, subtitle, divider and button container, and applies
 * the app typeface to both texts. The child views are public fields, so owning dialogs set text
 * and visibility directly. setMode switches between a large plain title and a smaller title beside
 * buttons added with addButton.
 */
package com.ixnolia.app.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.common.FontHelper;

public class DialogTitleView extends FrameLayout {

	public LinearLayout titleLayout;
	public TextView titleTv;
	public TextView subtitleTv;
	public LinearLayout buttonWell;

	public static final int MODE_PLAIN = 0;
	public static final int MODE_WITH_BUTTONS = 1;

	public View titleDivider;

	public DialogTitleView(Context context) {
		super(context);
		initViews();
	}

	public DialogTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DialogTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.view_dialog_header, this);
		titleLayout = (LinearLayout) findViewById(R.id.dialog_title_layout);
		titleTv = (TextView) findViewById(R.id.title_tv);
		subtitleTv = (TextView) findViewById(R.id.subtitle_tv);
		buttonWell = (LinearLayout) findViewById(R.id.button_well);
		titleDivider = findViewById(R.id.title_divder);
		FontHelper.getInstance(getContext()).applyTypeface(titleTv);
		FontHelper.getInstance(getContext()).applyTypeface(subtitleTv);
	}

	/**
	 * Attaches the listener and appends the view after any buttons added earlier.
	 */
	public void addButton(View v, OnClickListener listener) {
		v.setOnClickListener(listener);
		buttonWell.addView(v);
	}

	/**
	 * Padding comes from global_dialog_padding and is halved in button mode, e.g. 24 px becomes 12
	 * px. Button mode removes existing buttons, so call it before addButton. Any other mode value
	 * gives the 20 dp plain title and leaves the button container as it is.
	 */
	public void setMode(int mode) {
		int top = (int) (getContext().getResources().getDimension(R.dimen.global_dialog_padding));
		if (mode == MODE_WITH_BUTTONS) {
			buttonWell.removeAllViews();
			buttonWell.setVisibility(View.VISIBLE);
			titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			top = top / 2;
		} else {
			titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
		titleTv.setPadding(top, top, top, top);
	}

}
