/*
 * Draws seven rounded vertical bars as an audio level indicator, each centered on the view's
 * horizontal midline and spaced evenly about the horizontal center. A list holds one half-height
 * per bar. Three setters rewrite it: random heights while playing, a rolling window of volume
 * samples, or one clamped level for every bar. dispatchDraw reads the first seven entries and
 * calls invalidate at its end, so the view redraws on every frame and picks up list changes
 * without the setters asking for a redraw.
 */
package com.ixnolia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixnolia.app.R;
import com.ixnolia.app.util2.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;


public class CustomAudioView extends View {

  private final int LINE_WIDTH;
  private final int LINE_SPACE;
  /**
   * Starting height of every bar and the upper bound used by setAudioPlaying and setAudioVolumed,
   * in the same pixel units passed to drawLine.
   */
  private final float mLineHeight = 20;
  private static final int COUNT_LINE = 7;
  private Paint mPaint;
  /**
   * Raw list of Float values; each bar reaches this far above and below the vertical center.
   */
  private List mLineHeights;
  /**
   * Last index passed to setAudioVoluming; any nonzero value makes dispatchDraw apply per-bar
   * color fades.
   */
  private int mIndex = 0;

  public CustomAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LINE_WIDTH = getResources().getDimensionPixelSize(R.dimen.dp_4);
    LINE_SPACE = getResources().getDimensionPixelSize(R.dimen.dp_6);
    init();
  }

  public CustomAudioView(Context context) {
    this(context, null, -1);
  }

  public CustomAudioView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  private void init() {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setStrokeWidth(LINE_WIDTH);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    mPaint.setColor(getResources().getColor(R.color.color_cccccc));
    mLineHeights = new ArrayList(COUNT_LINE);
    for (int i = 0; i < COUNT_LINE; i++) {
      mLineHeights.add(mLineHeight);
    }
  }

  public void setAudioPlaying() {
    if (mLineHeights != null && mLineHeights.size() > 0) {
      mLineHeights.clear();
    }
    mPaint.setColor(getResources().getColor(R.color.color_ff00a5ff));
    for (int i = 0; i < COUNT_LINE; i++) {
      // nextFloat returns a value in [0, 1), so each height stays below 20.
      float height = new Random().nextFloat() * mLineHeight;
      mLineHeights.add(height);
    }
  }

  /**
   * When i is 0, every existing entry is reset to 4 before the new volume is appended. For i of 7
   * or more, the oldest entry is dropped for each sample added, so the list length stays fixed and
   * each call moves the samples one slot toward the first bar.
   */
  public void setAudioVoluming(int i,float mvolume) {
    mIndex = i;
    if (i == 0) {
      for (int j = 0; j < COUNT_LINE; j++) {
        mLineHeights.set(j, 4.f);
      }
    }
    mPaint.setColor(getResources().getColor(R.color.color_ff00a5ff));
    if (i>=COUNT_LINE) {
      mLineHeights.remove(0);
    }
    mLineHeights.add(mvolume);
  }

  public void setAudioVolumed(float volume) {
    if (mLineHeights != null && mLineHeights.size() > 0) {
      mLineHeights.clear();
    }
    for (int i = 0; i < COUNT_LINE; i++) {
      // Clamped to the cap: a volume of 35 gives 20 for every bar, while a volume of 12 stays 12.
      mLineHeights.add(volume > mLineHeight ? mLineHeight : volume);
    }
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    int mCenterSize = getHeight() >> 1;
    int mLineSize = LINE_WIDTH + LINE_SPACE;
    // Center x of the first bar. With 4px bars, 6px gaps and a 200px width, the result is (200 -
    // 60) / 2 = 70.
    int mStartLine = (getWidth() - mLineSize * (COUNT_LINE - 1)) >> 1;
    float mHeight;
    for (int i = 0; i < COUNT_LINE; i++) {
      int mStartSize = mStartLine + i * mLineSize;
      // Stops early when the list has fewer than seven heights, so only the leading bars are
      // drawn.
      if (mLineHeights == null
          || mLineHeights != null && mLineHeights.size() <= i) {
        break;
      }
      // Negative heights are drawn as zero-length bars.
      mHeight = (float)mLineHeights.get(i) < 0 ? 0 : (float)mLineHeights.get(i);
      if (mIndex!=0) {
        // Colors mirror around bar 3: alpha rises from the edge bars (0 and 6) to full at the
        // center. When mIndex is 0, every bar keeps the color the last setter chose.
        switch (i) {
          case 0:
          case 6:
            mPaint.setColor(getResources().getColor(R.color.color_4D00a5ff));
            break;
          case 1:
          case 5:
            mPaint.setColor(getResources().getColor(R.color.color_8000a5ff));
            break;
          case 2:
          case 4:
            mPaint.setColor(getResources().getColor(R.color.color_B300a5ff));
            break;
          case 3:
            mPaint.setColor(getResources().getColor(R.color.color_ff00a5ff));
            break;
          default:
            break;
        }
      }
      canvas.drawLine(mStartSize, mCenterSize - mHeight, mStartSize,
          mCenterSize + mHeight, mPaint);
      Logger.debug("dispatchDraw-height-"+mHeight);
    }
    // Keep redrawing so the bars stay animated.
    invalidate();
  }
}
