/*
 * Draws a header in a fixed color: a filled rectangle 175dp tall across the screen width, then a
 * filled quadratic curve whose two ends sit on the rectangle's bottom edge at the screen sides.
 * The control point is at mid-width and bizeYOffSet below that edge, so a larger offset gives a
 * deeper bulge. setYOffPointRefresh changes the offset and requests a redraw; MyBehivor calls it
 * while the list is pulled.
 */
package com.ixnolia.app.widget.behivor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;

public class MyBizerTopView extends View {
    private int viewHeight = (int) NetworkUtils2.dp2px(175f);

    private Paint mPaint;

    private Path mPath;

    private float bizeX = NetworkUtils2.getScreenWidth() / 2.0f;
    /**
     * The base Y of the control point equals the rectangle's bottom, so with zero offset the curve
     * would lie flat on that edge.
     */
    private float bizeY = viewHeight;

    private float bizeXOffSet = 0f;
    /**
     * Current and reset values of the control point's extra depth; pulling adds to the first, and
     * -1 restores it from the second.
     */
    private float bizeYOffSet = NetworkUtils2.dp2px(50f);
    private float originalYOffSet = NetworkUtils2.dp2px(50f);

    public MyBizerTopView(Context context) {
        super(context);
        initData();
    }

    public MyBizerTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // mPaint and mPath are created in every constructor. XML inflation uses this constructor.
        initData();
    }

    public MyBizerTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyBizerTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLogic(canvas);

    }

    private void initData() {
        mPaint = new Paint();
        mPath = new Path();

        mPaint.setAntiAlias(true);
        mPaint.isDither();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.parseColor("#FF8507"));

    }

    private void drawLogic(Canvas canvas) {
        canvas.save();
        canvas.restore();
        canvas.drawRect(0, 0, NetworkUtils2.getScreenWidth(), viewHeight, mPaint);
        mPath.reset();
        mPath.moveTo(0, viewHeight);
        // The path is left open, and the fill closes it between the screen edges, so the shape
        // below the rectangle is the area between the straight edge and the curve.
        mPath.quadTo(bizeX + bizeXOffSet, bizeY + bizeYOffSet, NetworkUtils2.getScreenWidth(), bizeY);
        canvas.drawPath(mPath, mPaint);
    }

    // -1 resets the curve's control point to its original offset
    public void setYOffPointRefresh(int position) {
        // Adding happens before the -1 check, so -1 is briefly added and then overwritten; for
        // example, an offset of 150 px plus position 7 gives 157 px.
        this.bizeYOffSet += position;
        if (position == -1) {
            bizeYOffSet = originalYOffSet;
        }
        LogUtils.log("test_offpoint", position + "__" + bizeYOffSet);
        invalidate();

    }
}
