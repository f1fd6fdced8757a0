/*
 * Draws a circular progress indicator: a translucent dark disc with a white ring at the outer
 * radius, and over them a light pie wedge at the fixed 24dp inner radius that grows clockwise from
 * the top as progress rises. onMeasure fixes the center and fills the bounding rectangles that
 * onDraw reads. setProgress and setOutSideRadius store a value and request a redraw, while setMax
 * only stores its value, so a new maximum shows on the next draw.
 */
package com.ixnolia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixnolia.app.util2.StringUtils2;

public class CircleProgressView extends View {

    /**
     * Denominator of the sweep; it starts at 1, so drawing before setMax gives a sweep of progress
     * times 360 degrees.
     */
    private int mMax = 1;
    private int mProgress;
    private Paint mBackPaint;
    private Paint mOutSidePaint;
    private Paint mInsidePaint;
    private float mCenterX;
    private float mCenterY;
    private RectF mOutSideCircleRectF = new RectF();
    private RectF mInSideCircleRectF = new RectF();
    /**
     * Zero until setOutSideRadius is called, so until then the dark disc and the ring are drawn
     * with no size.
     */
    private int mOutSideRadius = 0;
    private int mInSideRadius = StringUtils2.dpToPx(getContext(), 24.0F);

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackPaint.setColor(Color.parseColor("#50000000"));
        mBackPaint.setStyle(Paint.Style.FILL);

        mOutSidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutSidePaint.setColor(Color.parseColor("#ffffff"));
        mOutSidePaint.setStrokeWidth(StringUtils2.dpToPx(getContext(), 2.0F));
        mOutSidePaint.setStyle(Paint.Style.STROKE);

        mInsidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInsidePaint.setColor(Color.parseColor("#afffffff"));
        mInsidePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateCircleCenter();
        calculateDrawRectF();
    }

    /**
     * The center does not depend on the measured width or height; it always sits 30dp in from the
     * left and top edges.
     */
    private void calculateCircleCenter() {
        mCenterX = StringUtils2.dpToPx(getContext(), 30.0F);
        mCenterY = StringUtils2.dpToPx(getContext(), 30.0F);
    }

    /**
     * onDraw reads only the inner rectangle; the outer circle is drawn straight from the center
     * and radius, so changing the outer radius needs no new measure pass.
     */
    private void calculateDrawRectF() {
        mOutSideCircleRectF.left = mCenterX - mOutSideRadius;
        mOutSideCircleRectF.top = mCenterY - mOutSideRadius;
        mOutSideCircleRectF.right = mCenterX + mOutSideRadius;
        mOutSideCircleRectF.bottom = mCenterY + mOutSideRadius;

        mInSideCircleRectF.left = mCenterX - mInSideRadius;
        mInSideCircleRectF.top = mCenterY - mInSideRadius;
        mInSideCircleRectF.right = mCenterX + mInSideRadius;
        mInSideCircleRectF.bottom = mCenterY + mInSideRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.drawCircle(mCenterX,mCenterY,mOutSideRadius,mBackPaint);
        canvas.drawCircle(mCenterX,mCenterY,mOutSideRadius,mOutSidePaint);
        // A start angle of -90 is twelve o'clock and the sweep runs clockwise. Integer math gives,
        // for progress 25 and max 100, 25 * 360 / 100 = 90 degrees, a quarter wedge. useCenter
        // true joins the arc to the center, giving a filled pie slice.
        canvas.drawArc(mInSideCircleRectF, -90, mProgress * 360 / mMax, true, mInsidePaint);
        canvas.restore();
    }

    public void setOutSideRadius(int mOutSideRadius) {
        if (mOutSideRadius == 0) {
            this.mOutSideRadius = mOutSideRadius;
        }else {
            this.mOutSideRadius = StringUtils2.dpToPx(getContext(), 27.0F);
        }
        invalidate();
    }

    public void setMax(int max) {
        this.mMax = max;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }
}
