/*
 * Full-screen bottom sheet offering camera, album and cancel choices; camera and album taps go to
 * OnPhotoSelectListener, then the sheet runs its animated exit. The constructor inflates the
 * layout, sizes the window to the display height and starts the enter animation; show resets the
 * flag, stretches the window and plays the animation again. The dismissing flag is shared by
 * onClick, the back key and dismissWithAnimation, so the callback and the exit sequence happen
 * once per showing.
 */
package com.ixnolia.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixnolia.app.R;

public class PhotoSelectDialog extends Dialog implements View.OnClickListener {

	private Context context;
	/**
	 * 整个弹出框布局
	 */
	private RelativeLayout rootLayout;
	/**
	 * 弹出框布局区域
	 */
	private ConstraintLayout bottomLayout;

	/**
	 * 按钮
	 */
	private AppCompatTextView cameraTv, albumTv, cancelTv;
	private Handler handler;
	private boolean dismissing;

	public interface OnPhotoSelectListener {
		void onAlbumClick();
		void onCameraClick();
	}

	private OnPhotoSelectListener listener;

	public PhotoSelectDialog(Context context) {
		super(context, R.style.publishdialog_style);
		// adjustHeight casts this to Activity, so the constructor throws ClassCastException for
		// any other Context.
		this.context = context;
		init();
	}

	private void init() {
		handler = new Handler();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 弹出dialog时全屏显示
		setContentView(R.layout.bl_dialog_bottom_pop_select);
		initViews();
		adjustHeight();
		showEnterAnimation();
	}

	@SuppressLint("WrongViewCast")
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_dialog_layout);
		bottomLayout = (ConstraintLayout) findViewById(R.id.clt_dialog_bottom);
		cameraTv = (AppCompatTextView) findViewById(R.id.tv_dialog_camera);
		cameraTv.getPaint().setFakeBoldText(true);/* 字体加粗 */
		albumTv = (AppCompatTextView) findViewById(R.id.tv_dialog_album);
		albumTv.getPaint().setFakeBoldText(true);/* 字体加粗 */
		cancelTv = (AppCompatTextView) findViewById(R.id.tv_dialog_cancel);
		rootLayout.setOnClickListener(this);
		cameraTv.setOnClickListener(this);
		albumTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
	}

	private void adjustHeight() {
		// Display height in pixels from the activity's metrics; 0 falls back to MATCH_PARENT.
		int height = getScreenHeight((Activity) context);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				height == 0 ? WindowManager.LayoutParams.MATCH_PARENT : height);
	}

	private int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * The background fades in immediately; the bottom panel slides up 100 ms later.
	 */
	private void showEnterAnimation() {
		rootLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_fade_in));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bottomLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_push_bottom_in));
			}
		}, 100);
	}

	/** 退出时的动画 */
	private void dismissWithAnimation() {
		// Exit timeline: at 0 ms the background fades out, at 200 ms the panel slides down, and at
		// 400 ms the dialog is dismissed. The early return keeps repeated calls from posting extra
		// steps.
		if (dismissing) {
			return;
		}
		dismissing = true;
		rootLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_fade_out));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bottomLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_push_bottom_out));
			}
		}, 200);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PhotoSelectDialog.this.dismiss();
			}
		}, 400);
	}
	
	/**
	 * Replaces the layout's labels on the two action buttons; the cancel text is left as it is.
	 */
	public void setButtonTexts(String cameraBtnText, String albumBtnText) {
		cameraTv.setText(cameraBtnText);
		albumTv.setText(albumBtnText);
	}
	
	public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void show() {
		// Reset so a dialog reopened after an earlier dismiss accepts clicks again.
		dismissing = false;
		super.show();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		showEnterAnimation();
	}

	@Override
	public void onClick(View view) {
		// Taps during the exit animation are dropped, so the listener is never called twice in one
		// showing.
		if (dismissing) {
			return;
		}
		// The camera button fires onCameraClick and the album button fires onAlbumClick.
		// Cancel and the background only dismiss.
		if (view.getId() == R.id.tv_dialog_camera) {
			if (listener != null) {
				listener.onCameraClick();
			}
		} else if (view.getId() == R.id.tv_dialog_album) {
			if (listener != null) {
				listener.onAlbumClick();
			}
		}
		dismissWithAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while showing runs the same animated close as cancel and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.isShowing()) {// 如果是处于弹出状态，按下返回键就关闭，否则默认操作
			dismissWithAnimation();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
