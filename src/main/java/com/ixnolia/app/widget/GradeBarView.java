/*
 * Draws a horizontal progress bar as two round-capped lines on one row: a background line from the
 * start point to maxX, and a progress line whose length is current over max of maxX. setCirclePlan
 * stores the geometry and values and redraws, while the color setters only change the paints.
 */
package com.ixnolia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.ixnolia.app.R;

/**
 * 条形进度条
 */
public class GradeBarView extends View {
	private Paint paint;

	private Paint progressPaint;

	private Paint paint2;

	private int width = 0;

	private float currentPorcent = 0;

	public RestoreCirclr rc;

	public boolean isRestore = false;

	private int viewX = 0;

	private int viewY = 0;

	private int maxX = 130;

	private boolean isReset;

	private int max;

	private int current;

	private Context mContext;

	public GradeBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		mContext = context;
	}

	public GradeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		mContext = context;
	}

	public GradeBarView(Context context) {
		super(context);
		init(context);
		mContext = context;
	}

	public boolean isRestore() {
		return isRestore;
	}

	public void setRestore(boolean isRestore) {
		this.isRestore = isRestore;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// When isReset is true, maxX and currentPorcent go to drawLine as pixels as they stand;
		// otherwise they are treated as dp and converted like the start point.
		if (isReset) {
			// 画出背景线
			canvas.drawLine(dip2px(mContext, viewX), dip2px(mContext, viewY), maxX, dip2px(mContext, viewY), paint);

			// 画出表示当前进度的线
			canvas.drawLine(dip2px(mContext, viewX), dip2px(mContext, viewY), currentPorcent, dip2px(mContext, viewY), progressPaint);
		} else {
			// 画出背景线
			canvas.drawLine(dip2px(mContext, viewX), dip2px(mContext, viewY),dip2px(mContext, maxX), dip2px(mContext, viewY), paint);

			// 画出表示当前进度的线
			canvas.drawLine(dip2px(mContext, viewX), dip2px(mContext, viewY), dip2px(mContext, currentPorcent), dip2px(mContext, viewY), progressPaint);
		}

	}

	private void init(Context context) {
		paint = new Paint();
		progressPaint = new Paint();
		paint2 = new Paint();


		paint.setAntiAlias(true);// 设置画笔为抗锯齿
		paint.setColor(getResources().getColor(R.color.white));// 设置画笔颜色
		// 线宽
		paint.setStrokeWidth(dip2px(context, 17));
		paint.setStrokeCap(Paint.Cap.ROUND);

		progressPaint.setAntiAlias(true);// 设置画笔为抗锯齿
		progressPaint.setColor(getResources().getColor(R.color.main_pressed_color));// 设置画笔颜色
		// 线宽
		progressPaint.setStrokeWidth(dip2px(context, 17));
		progressPaint.setStrokeCap(Paint.Cap.ROUND);


		paint2.setAntiAlias(true);// 设置画笔为抗锯齿
		paint2.setColor(getResources().getColor(R.color.main_pressed_color));// 设置画笔颜色
		// 线宽
		paint2.setStrokeWidth(dip2px(context, 17));
		paint2.setStrokeCap(Paint.Cap.ROUND);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		width = wm.getDefaultDisplay().getWidth();

	}

	public interface RestoreCirclr {
		boolean OnRestoreCirclr();
	}

	/**
	 * Treats its argument as dp, multiplying by display density and adding 0.5 for rounding; 17 at
	 * density 2 gives 34.5.
	 */
	public float dip2px(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (pxValue * scale + 0.5f);
	}

	public void setCirclePlan(int maxX, int max, int current, int viewX, int viewY, boolean isReset) {
		this.viewX = viewX;

		this.viewY = viewY;

		this.isReset = isReset;

		this.maxX = maxX;

		this.max = max;

		this.current = current;

		// The length is truncated to an int: current 30, max 60 and maxX 130 give 65. With max 0
		// the float division does not throw; 0/0 gives NaN, which the int cast turns into 0.
		currentPorcent = (int) (((float) current / (float) max) * (float) maxX);
		invalidate();

	}

	/**
	 * Neither color setter calls invalidate, so a new color shows only on the next redraw, such as
	 * after setCirclePlan.
	 */
	public void setCircleColor(int color) {
		paint.setColor(color);

	}

	public void setCirclePlanColor(int color) {
		progressPaint.setColor(color);

	}

	public void setRc(RestoreCirclr rc) {
		this.rc = rc;
	}

}
