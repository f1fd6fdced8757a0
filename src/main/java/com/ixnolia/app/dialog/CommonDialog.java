/*
 * Builds the app's standard dialog from one inflated layout (dialog_common). The setters show or
 * hide the title header, message area, custom content container, item buttons and button bar in
 * that layout. Construction runs initView, which looks up every child view, applies fonts and
 * installs the root through super.setContentView, because the overridden content setters end in an
 * Error. Callers then set title, body and buttons. The message-style setters (alignment, text
 * padding, error icon) must come before setRichMessage or its HTML wrappers, which read them once.
 * Window width is fixed in onCreate from the shared static widthMode and whether the device counts
 * as a tablet.
 */
package com.ixnolia.app.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;

/**
 * 自定义Dialog
 */
public class CommonDialog extends Dialog {

	public DialogInterface.OnClickListener clickListener;
	
	/**
	 * Values for widthMode, read in onCreate: NARROW gives 285dp and WIDE gives 300dp on phones,
	 * while FULL matches neither branch and leaves the theme's window width untouched; tablets
	 * ignore the mode.
	 */
	public static final int WIDTH_MODE_NARROW = 0; 
	public static final int WIDTH_MODE_WIDE = 1;
	public static final int WIDTH_MODE_FULL = 2;
	
	// Please set, before show.
	public static int widthMode = WIDTH_MODE_NARROW;
	
	// Layout
	protected DialogTitleView titleView;
	/**
	 * Inflated root of dialog_common; every other view field is looked up inside it, and the list
	 * views built later take their Context from it.
	 */
	protected View rootView;
	/**
	 * Holds the plain message (icon, text, close button); setMessage shows it while
	 * setTwoItemButtons hides it.
	 */
	protected RelativeLayout contentContainerLayout;
	// 内容控件
	protected FrameLayout contentContainer;
	/**
	 * Plain-message text view filled by setMessage; setRichMessage builds a separate TextView
	 * instead of using this one.
	 */
	protected TextView contentText;
	protected ImageView iconImage;
	/**
	 * Shown or hidden by setMessage and setCloseVisible; its click goes through
	 * setCloseClickListener.
	 */
	protected ImageView closeButton;
	
	// 按钮控件
	protected Button positiveButton;
	protected Button negativeButton;
	
	// 单独的按钮控件
	protected Button positiveOnlyButton;
	
	/**
	 * Stacked choice buttons used only by setTwoItemButtons, each given its caller's
	 * View.OnClickListener directly.
	 */
	protected Button itemOneButton,itemTwoButton;
	
	// 头部与按钮视图间的分割线
	protected View buttonBarDivider;
	// 按钮间的分割线
	protected View buttonDivider, itemButtonDivider;
	

	/**
	 * centerContent wins over leftAlignContent in setRichMessage, so left alignment only takes
	 * effect after setCenterContent(false); with both false the TextView keeps its default
	 * gravity.
	 */
	protected boolean centerContent = true;
	protected boolean leftAlignContent = false;

	/**
	 * Extra pixels added above and below rich message text on top of contentPadding;
	 * setRichMessage uses them once and then resets both to 0.
	 */
	int textTopPadding;
	int textBottomPadding;	
	/**
	 * When true, setRichMessage puts fail_error_icon to the left of the message text.
	 */
	protected boolean showErrorIcon;
	/**
	 * Context passed to the constructor, used for fonts, colours and the error drawable.
	 */
	private Context ownerContext;
	
	/**
	 * Fallback for every button and for the close icon when the caller passes no listener, so such
	 * a button simply dismisses the dialog.
	 */
	protected DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Default padding in pixels from global_dialog_padding, read once per instance (getDimension
	 * returns a float, truncated here); used by setCustomView(View) and setRichMessage.
	 */
	private final int contentPadding;
	
	/**
	 * Both base-calling constructors assign contentPadding and then run initView, so every view
	 * field is looked up before any setter can be called.
	 */
	public CommonDialog(Context context, int theme) {
		super(context, theme);
		ownerContext = context;
		contentPadding = (int) this.getContext().getResources().getDimension(R.dimen.global_dialog_padding);
		showErrorIcon = false;
		initView(context);
	}

	protected CommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		ownerContext = context;
		contentPadding = (int) this.getContext().getResources().getDimension(R.dimen.global_dialog_padding);
		showErrorIcon = false;
		initView(context);
	}
	
	/**
	 * Uses the dialog_common style, the same one DialogFactory.createDialog passes; the chained
	 * constructor has already done the full setup.
	 */
	public CommonDialog(Context context) {
		this(context, R.style.dialog_common);

		ownerContext = context;	
		showErrorIcon = false;
	}
	
	// 初始化所有控件
	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initView(Context context) {
		ownerContext = context;	
		
		// Back and outside-touch cancellation are off by default; onBackPressed dismisses
		// explicitly so back still closes the dialog.
		this.setCancelable(false);
		// Must run before any content is set, because the window rejects feature requests once its
		// content exists; this keeps the system title bar off in favour of DialogTitleView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
		
		titleView = (DialogTitleView)rootView.findViewById(R.id.dialog_header);
		contentContainer = (FrameLayout) rootView.findViewById(R.id.content_container);
		contentContainerLayout = (RelativeLayout) rootView.findViewById(R.id.content_container_layout); 
		
		iconImage = (ImageView) rootView.findViewById(R.id.icon_img);
		closeButton = (ImageView) rootView.findViewById(R.id.close_btn);		
		contentText = (TextView) rootView.findViewById(R.id.content_container_tv);
		FontHelper.getInstance(ownerContext).applyTypeface(contentText);
		buttonBarDivider = (View) rootView.findViewById(R.id.button_bar_divider);
		buttonDivider = (View) rootView.findViewById(R.id.button_divder);
		positiveButton = (Button) rootView.findViewById(R.id.positive_bt);
		negativeButton = (Button) rootView.findViewById(R.id.negative_bt);
		positiveOnlyButton = (Button) rootView.findViewById(R.id.positive_only_bt);		
		itemOneButton = (Button) rootView.findViewById(R.id.item_one_btn);
		itemTwoButton = (Button) rootView.findViewById(R.id.item_two_btn);
		itemButtonDivider = (View) rootView.findViewById(R.id.item_button_divder);
		// Set after FontHelper has applied its typeface to contentText, using the paint's
		// fake-bold flag rather than a bold typeface.
		contentText.getPaint().setFakeBoldText(true);
		FontHelper.getInstance(ownerContext).applyTypeface(positiveOnlyButton);
		FontHelper.getInstance(ownerContext).applyTypeface(positiveButton);
		FontHelper.getInstance(ownerContext).applyTypeface(negativeButton);	
		FontHelper.getInstance(ownerContext).applyTypeface(itemOneButton);
		FontHelper.getInstance(ownerContext).applyTypeface(itemTwoButton);
		
		int sdkVersion = Build.VERSION.SDK_INT;
		
		// super is required here: this class's own setContentView overloads never install a view,
		// and the View ones end in a thrown Error.
		super.setContentView(rootView);
	}
	
	

	/**
	 * Height in pixels written straight into the container's existing LayoutParams; it only
	 * affects the custom-content area, not the message layout.
	 */
	public void setContentHeight(int v) {
		contentContainer.getLayoutParams().height = v;
	}
	
	/**
	 * Switches to plain-message mode by hiding the custom content and the button-bar divider.
	 * btnStr colours the message text through Color.parseColor, e.g. "#FF0000" gives red. Null or
	 * empty keeps the current colour, and a string parseColor cannot read makes it throw
	 * IllegalArgumentException.
	 */
	public void setMessage(String msg, boolean showIcon, boolean showClose, String btnStr) {
		contentContainer.setVisibility(View.GONE);
		buttonBarDivider.setVisibility(View.GONE);
		contentContainerLayout.setVisibility(View.VISIBLE); 
		if(showIcon) {
			iconImage.setVisibility(View.VISIBLE);
		} else {
			iconImage.setVisibility(View.GONE);
		}
		
		if(showClose) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
		
		contentText.setVisibility(View.VISIBLE);
		contentText.setText(msg);
		
		if(!StringUtils2.isEmpty(btnStr)){
			contentText.setTextColor(Color.parseColor(btnStr));
		}
	}
	
	/**
	 * Applies only to the plain-message text set by setMessage; rich messages take their gravity
	 * from centerContent and leftAlignContent.
	 */
	public void setContentGravity(int v) {
		contentText.setGravity(v);
	}
	
	public void setIconResource(int iconId) {
		iconImage.setImageResource(iconId);
	}
	
	public void setCloseVisible(boolean visible) {
		closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Replaces any earlier click handler; with a null listener the close icon just dismisses. The
	 * listener receives this dialog and which = 0, the same value every button here passes.
	 */
	public void setCloseClickListener(OnClickListener listener) {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onClick(CommonDialog.this, 0);
				} else {
					dismissListener.onClick(CommonDialog.this, 0);
				}
			}
		});		
	}
	
	/**
	 * Exposes the header's main title view for direct styling; setTitle still controls its text
	 * and visibility.
	 */
	public TextView getTitleTextView(){
		return titleView.titleTv;
	}
	
	/**
	 * Runs on first show, so widthMode and the tablet check are sampled then; changing the static
	 * widthMode later affects only dialogs that have not been shown yet.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Tablets get 360dp only when that is narrower than the screen, otherwise the theme width
		// stays. On a phone, WIDTH_MODE_WIDE gives 300dp, and WIDTH_MODE_FULL matches no branch,
		// so no width is written.
		if (NetworkUtils2.isTablet()) {
			int width = (int)NetworkUtils2.dpToPx(360);
			if (width < NetworkUtils2.getScreenWidth()) {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.width = width;
				getWindow().setAttributes(params);
			}
		} else {
			int width = (int)NetworkUtils2.dpToPx(285);
			if (widthMode == WIDTH_MODE_NARROW) {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.width = width;
				getWindow().setAttributes(params);
			}
			else if(widthMode == WIDTH_MODE_WIDE) {
				width = (int)NetworkUtils2.dpToPx(300);
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.width = width;
				getWindow().setAttributes(params);
			}
		}

	}

	// 点击返回键默认关闭对话框
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super only cancels when the dialog is cancelable, which initView turned off, so this
		// explicit dismiss is what makes back close the dialog.
		dismiss();
	}

	/**
	 * Uses the default contentPadding on all four sides.
	 */
	public void setCustomView(View customContentView) {
		setCustomView(customContentView, contentPadding);
		
	}

	/**
	 * Keeps one custom view at a time by removing earlier ones first; the view is centred, full
	 * width and wraps its height. Padding is in pixels, and the list setters pass 0 so rows reach
	 * the edges. The container's visibility is not changed, so after setMessage or
	 * setTwoItemButtons has hidden it, the new view stays hidden.
	 */
	public void setCustomView(View customContentView, int padding) {
		contentContainer.removeAllViews();
		contentContainer.setPadding(padding, padding, padding, padding);
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		contentContainer.addView(customContentView, layoutParams);
				
	}

	/**
	 * The layout id is ignored; this routes to setCustomView with no view instead of inflating the
	 * resource.
	 */
	@Override
	public void setContentView(int layoutResId) {
		setCustomView(null);
	}

	/**
	 * Delegates to the two-argument overload, which always throws, so content can only come
	 * through setCustomView and the message setters.
	 */
	@Override
	public void setContentView(View view) {
		setContentView(null, null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		throw new Error("Dialog: User setContent (View view) instead!");
	}

	/**
	 * items needs at least two entries (only the first two are used) or indexing throws
	 * ArrayIndexOutOfBoundsException. Both the custom content and message areas are hidden. Each
	 * listener goes straight to its button, so neither click dismisses the dialog by itself.
	 */
	public void setTwoItemButtons(CharSequence[] items, int type,final View.OnClickListener itemOneListener,final View.OnClickListener itemTwoListener){
		contentContainer.setVisibility(View.GONE);
		contentContainerLayout.setVisibility(View.GONE);
		this.buttonBarDivider.setVisibility(View.GONE);
		
		itemOneButton.setVisibility(View.VISIBLE);
		itemTwoButton.setVisibility(View.VISIBLE);	
		itemButtonDivider.setVisibility(View.VISIBLE);
		itemOneButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		itemTwoButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);		
		itemOneButton.setText(items[0].toString());
		itemOneButton.setOnClickListener(itemOneListener);
		
		itemTwoButton.setText(items[1].toString());
		itemTwoButton.setOnClickListener(itemTwoListener);
	}
	
	// Lists
	public void setListAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
		// Each list setter builds a fresh ListView, which setCustomView swaps in for any earlier
		// content with zero padding.
		ListView listView = new ListView(rootView.getContext());
		listView.setLayoutParams(
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		
		setCustomView(listView, 0);
	}
	
	public void setListItems(CharSequence[] items, AdapterView.OnItemClickListener listener) {
		ListView listView = new ListView(rootView.getContext());
		listView.setLayoutParams(
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		// The trailing 0 only selects the alignment constructor, here with gravityMode 0
		// (centred).
		DialogListAdapter adapter = new DialogListAdapter(items, 0, 0);
		// The ListView divider is removed because each row draws its own list_divider, which the
		// adapter hides on the last row.
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		
		setCustomView(listView, 0);
	}
	// index 为文字对齐方式：0 居中，1 居左，2 居右
	public void setListItemsWithIndex(CharSequence[] items,int index, AdapterView.OnItemClickListener listener) {
		ListView listView = new ListView(rootView.getContext());
		listView.setLayoutParams(
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		// Any index other than 1 or 2 also centres the text; radio buttons are hidden for this
		// variant.
		DialogListAdapter adapter = new DialogListAdapter(items, index, 0);
		adapter.setRadioVisible(false);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		
		setCustomView(listView, 0);
	}
	
	/**
	 * Shows a radio button on every row and checks the one at position selected; a selected
	 * outside 0..count-1 leaves all rows unchecked. The click listener gets the row position, but
	 * nothing here moves the check afterwards.
	 */
	public void setSelectableListItems(CharSequence[] items, int selected, AdapterView.OnItemClickListener listener) {
		ListView listView = new ListView(rootView.getContext());
		ListView lvDetail = (ListView) listView;
		// A transparent cache colour hint stops the list from painting a solid background behind
		// rows while scrolling.
		lvDetail.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setLayoutParams(
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		DialogListAdapter adapter = new DialogListAdapter(items, selected);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		setCustomView(listView, 0);
	
	}
	public void setCenterContent(boolean center) {
		this.centerContent = center;
	}
	
	public void setLeftAlignContent(boolean left) {
		this.leftAlignContent = left;
	}
	
	/**
	 * The resource string is passed through setHtmlMessage, so tags in it are rendered as
	 * formatting rather than shown as text.
	 */
	public void setMessageResource(int resId) {
		String html = getContext().getResources().getString(resId);
		this.setHtmlMessage(html);
	}
	// 设置文字的上下Padding
	public void setTextPadding(int textTopPadding, int textBottomPadding) {
		this.textTopPadding = textTopPadding;
		this.textBottomPadding = textBottomPadding;
	}
	/**
	 * Set alignment, text padding and the error icon before calling this, because they are read
	 * once here. Example: with contentPadding 24px and setTextPadding(10, 0), the text gets 34px
	 * top, 24px bottom and 24px sides, and then both extras return to 0.
	 */
	public void setRichMessage(Spanned text) {
		// Content
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setLayoutParams(
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		TextView messageView = new TextView(getContext(), null, R.style.dialog_pinterest_text);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);	
		messageView.setLayoutParams(params);
		messageView.setPadding(contentPadding, contentPadding + textTopPadding, contentPadding, contentPadding + textBottomPadding);
		if(centerContent) {
			messageView.setGravity(Gravity.CENTER);
		} else if(leftAlignContent) {
			messageView.setGravity(Gravity.LEFT);
		}
		// Line height is 1.3 times the font's normal spacing, with no extra pixels added.
		messageView.setLineSpacing(0, (float)1.3);
		
		// Linkify
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		// The LinkMovementMethod set just above makes URL spans in the text clickable, including
		// links that came from HTML anchors.
		messageView.setText(text);

		// Size (16sp), weight and colour are fixed after construction, overriding whatever the
		// text style supplied.
		messageView.setTextSize(16);
		messageView.getPaint().setFakeBoldText(true);
		messageView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
		if(showErrorIcon){
			Drawable drawable = ownerContext.getResources().getDrawable(R.drawable.fail_error_icon);
			// setCompoundDrawables uses the drawable's bounds as given, so they are set to its
			// minimum size first; otherwise the icon would have empty bounds.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			messageView.setCompoundDrawables(drawable, null,null, null);
			messageView.setCompoundDrawablePadding(StringUtils2.dpToPx(ownerContext, 8f));
		}
		FontHelper.getInstance(ownerContext).applyTypeface(messageView);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// addView applies params2, replacing the params set on the TextView earlier, so the text
		// is horizontally centred and wraps its width inside the ScrollView.
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		
		scrollView.addView(messageView, params2);
		// Zero padding because the TextView carries all the padding itself.
		setCustomView(scrollView, 0);
		
		this.textTopPadding = 0;
		this.textBottomPadding = 0;
	}
	public void setShowErrorIcon(boolean showErrorIcon){
		this.showErrorIcon = showErrorIcon;
	}
	
	/**
	 * Html.fromHtml turns simple HTML tags into spans, which setRichMessage displays.
	 */
	public void setHtmlMessage(String str) {
		this.setRichMessage(Html.fromHtml(str));
	
	}
	
	
	public void setNegativeButton(int resId, OnClickListener listener) {
		setNegativeButton(getContext().getString(resId), listener);
	}	
		
	/**
	 * 设置两个button的字体颜色
	 */
	public void setButtonTextColors(int positiveColors, int negativeColors) {
		// The positive colour also goes to the standalone positive button. setNegativeButton
		// resets the negative colour to 333333, so call this after it.
		negativeButton.setTextColor(negativeColors);
		positiveButton.setTextColor(positiveColors);
		positiveOnlyButton.setTextColor(positiveColors);
	}
	
	/**
	 * 设置两个button的字体颜色
	 */
	public void setButtonTextColors(ColorStateList positiveColors, ColorStateList negativeColors) {
		negativeButton.setTextColor(negativeColors);
		positiveButton.setTextColor(positiveColors);
		positiveOnlyButton.setTextColor(positiveColors);		
	}
	
	public void setPositiveButtonBackground(int resId) {
		positiveButton.setBackgroundResource(resId);
	}

	/**
	 * The listener's return value decides whether the key reaches onBackPressed: true consumes it,
	 * false lets it through. Only KEYCODE_BACK is affected; other keys always pass through.
	 */
	public void setBackKeyBlocked(final boolean blocked) {
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return !blocked;
				}
				return false;				
			}
		});
	}
	
	/**
	 * The text colour is reset to 333333 on every call, even when text is empty. Null or empty
	 * text hides the button and the middle divider. Otherwise the divider shows only if the
	 * positive button is already visible, so either setter order works. The bar divider above the
	 * buttons shows when at least one paired button is visible; the standalone positive button is
	 * not counted.
	 */
	public void setNegativeButton(String text, final OnClickListener listener) {
		negativeButton.setTextColor(ownerContext.getResources().getColor(R.color.color_333333));
		if(!TextUtils.isEmpty(text)) {
			negativeButton.setText(text);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(listener != null) {
						listener.onClick(CommonDialog.this, 0);
					} else {
						dismissListener.onClick(CommonDialog.this, 0);
					}
				}
			});
			negativeButton.setVisibility(View.VISIBLE);
			if(positiveButton.getVisibility() == View.VISIBLE) {
				buttonDivider.setVisibility(View.VISIBLE);
			}
		} else {
			negativeButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}
		
		if(positiveButton.getVisibility() != View.VISIBLE
				&& negativeButton.getVisibility() != View.VISIBLE) {
			buttonBarDivider.setVisibility(View.GONE);
		}
		else {
			buttonBarDivider.setVisibility(View.VISIBLE);
		}
	}

	public void setPositiveOnlyButton(int resId, OnClickListener listener) {
		setPositiveOnlyButton(getContext().getString(resId), listener);
	}
	
	public void setPositiveButton(int resId, OnClickListener listener) {
		setPositiveButton(getContext().getString(resId), listener);
	}

	/**
	 * Null or empty text leaves the button untouched rather than hiding it. No divider is adjusted
	 * here, and the blue colour set last overrides any earlier setButtonTextColors for this
	 * button.
	 */
	public void setPositiveOnlyButton(String text, final OnClickListener listener) {
		if(!TextUtils.isEmpty(text)) {
			positiveOnlyButton.setText(text);
			positiveOnlyButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(listener != null) {
						listener.onClick(CommonDialog.this, 0);
					} else {
						dismissListener.onClick(CommonDialog.this, 0);
					}
				}
			});
			positiveOnlyButton.setVisibility(View.VISIBLE);
			positiveOnlyButton.setTextColor(ownerContext.getResources().getColor(R.color.color_00a5ff));
		}
	}	
	
	public void setPositiveButtonBackgroundIfPresent(int resId) {
		if(positiveButton != null) {
			positiveButton.setBackgroundResource(resId);
		}
	}
	
	
	public void setNegativeButtonBackground(int resId) {
		if(negativeButton != null) {
			negativeButton.setBackgroundResource(resId);
		}
	}
	
	/**
	 * Mirror of setNegativeButton without the colour reset: the middle divider appears only once
	 * both paired buttons are visible.
	 */
	public void setPositiveButton(String text, final OnClickListener listener) {
		if(!TextUtils.isEmpty(text)) {
			positiveButton.setText(text);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(listener != null) {
						listener.onClick(CommonDialog.this, 0);
					} else {
						dismissListener.onClick(CommonDialog.this, 0);
					}
				}
			});
			positiveButton.setVisibility(View.VISIBLE);
			if(negativeButton.getVisibility() == View.VISIBLE) {
				buttonDivider.setVisibility(View.VISIBLE);				
			} 
		} else {
			positiveButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);			
		}

		if(positiveButton.getVisibility() != View.VISIBLE
				&& negativeButton.getVisibility() != View.VISIBLE) {
			buttonBarDivider.setVisibility(View.GONE);
		}
		else {
			buttonBarDivider.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleFromResource(int resId) {
		String strTitle = getContext().getResources().getString(resId);
		this.setTitleText(strTitle);
	}

	/**
	 * Sets the subtitle line, not the main title; null or empty hides only the subtitle view.
	 */
	public void setTitleText(CharSequence strTitle) {
		if ((strTitle != null) && (strTitle.length() > 0)) {
			titleView.subtitleTv.setText(strTitle);	
			titleView.subtitleTv.setVisibility(View.VISIBLE);
		} else {
			titleView.subtitleTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setTitle(int resId) {
		String strTitle = getContext().getResources().getString(resId);
		this.setTitle(strTitle);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Null or empty hides the whole header, not only the title text, and a non-empty title
		// makes the header visible again.
		if ((title != null) && (title.length() > 0)) {
			titleView.titleTv.setText(title);
			titleView.setVisibility(View.VISIBLE);
			titleView.titleTv.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
			titleView.titleTv.setVisibility(View.GONE);	
		}
	}
	
	/**
	 * Toggles titleDivider; pass View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setIconVisibility(int visible) {
		titleView.titleDivider.setVisibility(visible);
	}
	
	/**
	 * Also forces the header visible, even if an empty setTitle had hidden it; setTitleTextColor
	 * does the same.
	 */
	public void setTitleTextSize(float size) {
		titleView.titleTv.setTextSize(size);
		titleView.setVisibility(View.VISIBLE);
	}
	
	public void setTitleTextColor(int color) {
		titleView.titleTv.setTextColor(color);
		titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * Colours the background of the header's titleLayout.
	 */
	public void setTitleDividerColor(int color) {
		titleView.titleLayout.setBackgroundColor(color);
	}
	/**
	 * Changes the text only; visibility and click handling still come from setPositiveOnlyButton.
	 */
	public void setPositiveOnlyText(String txt){
		positiveOnlyButton.setText(txt);
	}

}
