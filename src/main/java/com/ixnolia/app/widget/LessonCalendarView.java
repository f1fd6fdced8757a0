/*
 * Draws a month view of six rows by seven columns under a row of weekday labels that starts on
 * Sunday, and turns taps into a single selected day or a day range. onMeasure fixes the size and
 * onLayout builds the Surface sizes and paints from it. Each onDraw refills the 42-entry date
 * array through calculateDate, then draws marker dots, today's circle, the day numbers and the
 * selection circles in that order. One shared Calendar is repositioned by many methods, so those
 * that compute from it start with setTime. Taps are resolved on ACTION_UP into downDate, which
 * updates the selection and is reported through OnItemClickListener.
 */
package com.ixnolia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历
 */
public class LessonCalendarView extends View implements View.OnTouchListener {
	private static final String TAG = "anCalendar";
	private Calendar calendar;
	/**
	 * Day-of-month shown in each cell, row-major from the top-left. Leading cells hold the
	 * previous month's days and trailing cells hold the next month's days.
	 */
	private int[] date = new int[42];// 日历
	/**
	 * Day-of-month strings that get an orange dot under their cell in the shown month. Empty or
	 * non-numeric entries are skipped.
	 */
	public String[] resultRTrue;

	/**
	 * Same as resultRTrue, but the dots use the gray celllitileSelectedColor.
	 */
	public String[] resultRFalse;

	/**
	 * Holds the colors, geometry and paints used by the drawing methods. Its sizes and paints
	 * exist only after init() has run from onLayout.
	 */
	private class Surface {
		public int bgColor = Color.parseColor("#ffffff");
		public int weekBgColor = Color.parseColor("#ffffff");
		public int weekTextColor = Color.parseColor("#f17b26");// 星期颜色
		private int textColor = Color.parseColor("#333333");// 文字颜色
		private int onClicktextColor = Color.parseColor("#ffffff");// 文字颜色
		private int btnColor = Color.parseColor("#666666");
		private int borderColor = Color.parseColor("#e1e1e1");
		public int todayNumberColor = Color.parseColor("#aeaeae");
		public int cellDownColor = Color.parseColor("#CCFFFF");// 单元格底色
		public int cellSelectedColor = Color.parseColor("#f17b26");// 选中背景
		public int celllitileSelectedColor = Color.parseColor("#d0d0d0");// 选中时假前或者后背景
        public int celllitileSelectedColorTrue = Color.parseColor("#f17b26");// 假后背景

		public int cellCircleColor = Color.parseColor("#f17b26");
		public int celldefaultCircleColor = Color.parseColor("#f0f0f0");

		public String[] weekText = {"日", "一", "二", "三", "四", "五", "六"};
		// week and day high
		public float weekHeight;
		public float monthHeight;
		public float cellHeight;
		// day width
		public float cellWidth;
		public float borderWidth;
		public Paint borderPaint;
		public Paint monthPaint;
		public Paint datePaint;
		public Paint weekPaint;
		public Paint onClickPaint;
		public Paint cellBgPaint;
		public Paint cellCirclePaint;
		public Paint celllitileCirclePaint;
		public Paint celldefaultCirclePaint;
		public Paint monthChangeBtnPaint;

		public int width;
		public int height;
		public float density;

		/**
		 * Derives every size from width and height. Example: height 840 gives weekHeight
		 * 840/7*1.3*0.7 = 109.2 and cellHeight (840-0-109.2-30)/6 = 116.8. A width of 1080 gives
		 * cellWidth of about 154.3.
		 */
		public void init() {
			weekHeight = height / 7.0f;
            // A zero month height means no title row, so the weekday row sits at the top of the
            // grid.
            monthHeight = 0.0f;
			weekHeight = (float) ((weekHeight + 0.3f * weekHeight) *0.7);
			cellHeight = (height - monthHeight - weekHeight-30) / 6.0f;

			cellWidth = width / 7.0f;

            // border line width
            double lineCovert = (density * 0.5);

            borderPaint = new Paint();
			borderPaint.setTypeface(FontHelper.getInstance(getContext()).typeface);

			borderPaint.setColor(borderColor);
			borderPaint.setStyle(Paint.Style.STROKE);
			// The stroke is half a density unit with a floor of 1px. Density 3 gives 1.5, and
			// density 1 gives 0.5, which is raised to 1.
			borderWidth = (float) lineCovert;
			if (borderWidth < 1) {
				borderWidth = 1;
			}

			borderPaint.setStrokeWidth(borderWidth);

			monthPaint = new Paint();
			monthPaint.setTypeface(FontHelper.getInstance(getContext()).typeface);

			monthPaint.setColor(textColor);
			monthPaint.setAntiAlias(true);
			float monthRate = 0.5f;
			// Text sizes scale with the computed row heights, so they follow the view size rather
			// than fixed sp values.
			float tmpMonthTextSize = cellHeight * monthRate;
			Log.d(TAG, "text size:" + tmpMonthTextSize);
			monthPaint.setTextSize(tmpMonthTextSize);

			weekPaint = new Paint();
			weekPaint.setTypeface(FontHelper.getInstance(getContext()).typeface);

			weekPaint.setColor(weekTextColor);
			weekPaint.setAntiAlias(true);
			float weekRate = 0.45f;
			float weekTextSize = weekHeight * weekRate;

			weekPaint.setTextSize(weekTextSize);

			datePaint = new Paint();
			datePaint.setTypeface(FontHelper.getInstance(getContext()).typeface);

			datePaint.setColor(textColor);
			datePaint.setAntiAlias(true);
			float dateRate = 0.42f;
			float dateTextSize = cellHeight * dateRate;

			datePaint.setTextSize(dateTextSize);

			//点击日历日期时的文字样式
			onClickPaint = new Paint();
			onClickPaint.setTypeface(FontHelper.getInstance(getContext()).typeface);

			onClickPaint.setColor(onClicktextColor);
			onClickPaint.setAntiAlias(true);
			float onClickRate = 0.39f;
			float onClickSize = cellHeight * onClickRate;

			onClickPaint.setTextSize(onClickSize);

			cellCirclePaint = new Paint();
			cellCirclePaint.setTypeface(FontHelper.getInstance(getContext()).typeface);

			cellCirclePaint.setColor(cellCircleColor);
			cellCirclePaint.setAntiAlias(true);

			celllitileCirclePaint = new Paint();
			celllitileCirclePaint.setTypeface(FontHelper.getInstance(getContext()).typeface);

			celllitileCirclePaint.setColor(celllitileSelectedColor);
			celllitileCirclePaint.setAntiAlias(true);

			celldefaultCirclePaint = new Paint();
			celldefaultCirclePaint.setTypeface(FontHelper.getInstance(getContext()).typeface);

			celldefaultCirclePaint.setColor(celldefaultCircleColor);
			celldefaultCirclePaint.setAntiAlias(true);


			monthChangeBtnPaint = new Paint();
			monthChangeBtnPaint.setTypeface(FontHelper.getInstance(getContext()).typeface);

			monthChangeBtnPaint.setAntiAlias(true);
			monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			monthChangeBtnPaint.setColor(btnColor);

			cellBgPaint = new Paint();
			cellBgPaint.setTypeface(FontHelper.getInstance(getContext()).typeface);

			cellBgPaint.setAntiAlias(true);
			cellBgPaint.setStyle(Paint.Style.FILL);
			cellBgPaint.setColor(cellSelectedColor);
		}
	}

	private Surface surface;// 画布
	private Date today;// 今天
	public Date curDate;// 日历显示的月份

	private Date showFirstDate;// 日历显示的第一天
	private Date showLastDate;// 日历最后一天

	/**
	 * Grid index of day 1 of the shown month, from 1 to 7. Day d sits at curStartIndex + d - 1.
	 */
	private int curStartIndex;
	/**
	 * Index just past the last day of the shown month. It ranges from 29 to 38, so trailing
	 * next-month cells always exist.
	 */
	private int curEndIndex;// 日历结束的格子index

	private int downIndex;// 按下的格子index
	private float downX;
	private float downY;
	public Date selectedStartDate;// 选择的开始时间
	private Date selectedEndDate;// 选择的结束时间
	public Date downDate;// 按下时间

	private Paint mCirclePaint; // 画选中时的那个圆

	/**
	 * In multi-select mode this is true once a range has been closed, so the next tap starts a new
	 * range.
	 */
	private boolean completed = false;

	private boolean isSelectMore = false;

	public LessonCalendarView(Context context) {
		super(context);
		init();
	}

	public LessonCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private OnItemClickListener onItemClickListener;

	private void init() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.parseColor("#f17b26"));
		today = new Date();
		// The initial selection and the shown month share today's exact time of day.
		// findSelectedIndex depends on that when it compares dates by exact millisecond.
		selectedStartDate = selectedEndDate = curDate = today;
		calendar = Calendar.getInstance();
		calendar.setTime(curDate);

		surface = new Surface();
		surface.density = this.getResources().getDisplayMetrics().density;

		setBackgroundColor(surface.bgColor);
		setOnTouchListener(this);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and forces screen width by 280dp. super.onMeasure receives
        // EXACTLY specs, so the measured size ends up as those two values.
        Log.d("==============", "=========onMeasure666");
		surface.width = getResources().getDisplayMetrics().widthPixels;
		surface.height = dip2px(getContext(), 280);
		int widthSpec = MeasureSpec.makeMeasureSpec(surface.width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(surface.height, MeasureSpec.EXACTLY);
		setMeasuredDimension(widthSpec, heightSpec);
		super.onMeasure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d("==============", "=========onLayout666");
		Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change") + " left:" + left + " top:" + top + " right:" + right + " bottom:"
				+ bottom);
		// Paints and cell sizes are rebuilt only when the size changes. onDraw depends on this
		// having run once.
		if (changed) {
			surface.init();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
        Log.d("==============", "=========onDraw666");
		Log.d(TAG, "onDraw");
		// Fills the strip behind the weekday labels before anything else is drawn.
		drawCellBg(canvas, 0, surface.weekBgColor);
		// draw week
		float height = surface.monthHeight + surface.weekHeight * 3 / 4;
		for (int i = 0; i < surface.weekText.length; i++) {
			// Centers each label in its column. The baseline sits at three quarters of the weekday
			// row height.
			float x = i * surface.cellWidth + (surface.cellWidth - surface.weekPaint.measureText(surface.weekText[i])) / 2;
			canvas.drawText(surface.weekText[i], x, height, surface.weekPaint);
		}

			// draw date
		int curPosition = -1;
		// Must run before the loops below, because it fills date, curStartIndex and curEndIndex.
		// It also draws the dots.
		calculateDate(canvas);
		calendar.setTime(curDate);
		// The year and zero-based month are joined into one key, so the two months compare by
		// string equality.
		String shownMonth = calendar.get(Calendar.YEAR) + "" + calendar.get(Calendar.MONTH);
		// 显示的月份是本月时，标记今天
		calendar.setTime(today);
		if (shownMonth.equals(calendar.get(Calendar.YEAR) + "" + calendar.get(Calendar.MONTH))) {
			curPosition = calendar.get(Calendar.DAY_OF_MONTH);
			// Today's day d maps to cell d + curStartIndex - 1. Example: start 3 and day 15 give
			// index 17, which is column 4, row 3. The circle is drawn before the numbers so the
			// number stays on top.
			drawCelldefaultCircle(canvas, curPosition + curStartIndex - 1, curPosition, surface.celldefaultCircleColor);
		}

		for (int i = 0; i < 42; i++) {
			int textColor = surface.textColor;
			if (isLastMonth(i)) {
				textColor = surface.borderColor;
			} else if (isNextMonth(i)) {
				textColor = surface.borderColor;
			}
			if (curPosition != -1 && i == curPosition + curStartIndex - 1) {
				textColor = surface.todayNumberColor;
			}
			// Single-digit days are zero-padded, so 5 is drawn as "05".
			if (date[i] < 10) {
				drawCellText(canvas, i, ("0" + date[i]), textColor);
			} else {
				drawCellText(canvas, i, ("" + date[i]), textColor);
			}
		}

		// Drawn last, so the selection circles and their text cover the plain numbers drawn above.
		drawDownOrSelectedBg(canvas);
		super.onDraw(canvas);
	}

	/**
	 * calculate date
	 *
	 * @param canvas
	 */
	private void calculateDate(Canvas canvas) {
		// Moves the shared calendar to day 1 of the shown month. DAY_OF_WEEK then runs from 1 for
		// Sunday to 7 for Saturday.
		calendar.setTime(curDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);

		// Dot positions are computed from the raw DAY_OF_WEEK before it is adjusted below. Day d
		// lands on index dayInWeek + d - 2, which equals curStartIndex + d - 1. Example: a month
		// starting Monday has dayInWeek 2, so day 5 goes to index 5.
		if (resultRTrue != null && resultRTrue.length > 0) {
			for (int i = 0; i < resultRTrue.length; i++) {
				if (!StringUtils2.isEmpty(resultRTrue[i])) {
					if (StringUtils2.isNumeric(resultRTrue[i])) {
						Log.d("dayInWeek", "1==========" + calendar.get(Calendar.DAY_OF_MONTH));
						Log.d("dayInWeek", "2==========" + dayInWeek);

						// A Sunday start puts day 1 on the second row, which is why 7 is added.
						// Index 0 always holds a previous-month day because curStartIndex is at
						// least 1.
						if (dayInWeek == 1 && date[0] != 1) {
							drawCelldePoint(canvas, dayInWeek + 7 + Integer.parseInt(resultRTrue[i]) - 2, surface.celllitileSelectedColorTrue);
						} else {
							drawCelldePoint(canvas, dayInWeek + Integer.parseInt(resultRTrue[i]) - 2, surface.celllitileSelectedColorTrue);
						}
					}
				}
			}
		}
		if (resultRFalse != null && resultRFalse.length > 0) {
			for (int i = 0; i < resultRFalse.length; i++) {
				if (!StringUtils2.isEmpty(resultRFalse[i])) {
					if (StringUtils2.isNumeric(resultRFalse[i])) {
						if (dayInWeek == 1 && date[0] != 1) {
							drawCelldePoint(canvas, dayInWeek + 7 + Integer.parseInt(resultRFalse[i]) - 2, surface.celllitileSelectedColor);
						} else {
							drawCelldePoint(canvas, dayInWeek + Integer.parseInt(resultRFalse[i]) - 2, surface.celllitileSelectedColor);
						}
					}
				}
			}
		}
		// A month that starts on Sunday is pushed to index 7, so the first row always shows the
		// previous week. Otherwise the start index is DAY_OF_WEEK - 1, from 1 to 6.
		if (dayInWeek == 1) {
			dayInWeek = 8;
		}
		dayInWeek--;// 因从周日开始，故需要-1
		curStartIndex = dayInWeek;// 用来判断当前天在日历的位置
		date[dayInWeek] = 1;

		// calculate the days(before this month ) show in calendar
		if (dayInWeek > 0) {
			// Day 0 rolls the lenient calendar back to the last day of the previous month. The
			// previous-month cells are then filled backwards from that day.
			calendar.set(Calendar.DAY_OF_MONTH, 0);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			for (int i = dayInWeek - 1; i >= 0; i--) {
				date[i] = day--;
			}
			// Leaves the calendar on the first shown cell's date, which becomes showFirstDate.
			calendar.set(Calendar.DAY_OF_MONTH, date[0]);// 为了便于计算，
			// 要恢复到正常位置
		}
		showFirstDate = calendar.getTime();

		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, 1);
		// One month ahead, then day 0, gives the last day of the shown month. Its day number is
		// the month length.
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		int daysOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		for (int i = 1; i < daysOfMonth; i++) {
			date[dayInWeek + i] = i + 1;
		}

		// Example: a 30-day month with curStartIndex 3 gives curEndIndex 33, and cells 33 to 41
		// hold 1 to 9.
		curEndIndex = dayInWeek + daysOfMonth;
		for (int j = curEndIndex; j < 42; j++) {
			date[j] = j - curEndIndex + 1;
		}
		if (curEndIndex < 42) {
			// 当此月尾数刚好为42，+1的话会进入下月，这样子在后面判断会出问题
			calendar.add(Calendar.DATE, 1);
		}
		calendar.set(Calendar.DATE, date[41]);
		showLastDate = calendar.getTime();
	}

	/**
	 * first day of month is which day in week
	 * 
	 * @return
	 */
	public int firstDayofMonth() {
		// Repeats calculateDate's start-index rule and stores it in curStartIndex as a side
		// effect. It also leaves the shared calendar on day 1 of the shown month.
		calendar.setTime(curDate);

		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
		Log.d(TAG, "day in week:" + dayInWeek);
		if (dayInWeek == 1) {
			dayInWeek = 8;
		}
		dayInWeek--;// 因从周日开始，故需要-1
		curStartIndex = dayInWeek;// 用来判断当前天在日历的位置
		return curStartIndex;
	}

	/**
	 * x and y are the 1-based column and row. The text is centered in the column and then nudged
	 * right by 0.6dp if it starts with "1", or 1.5dp otherwise. The baseline sits at three
	 * quarters of the row height.
	 */
	private void drawCellText(Canvas canvas, int position, String text, int textColor) {
		int x = getXByIndex(position);
		int y = getYByIndex(position);
		surface.datePaint.setColor(textColor);
		float textX = surface.cellWidth * (x - 1) + (float) ((surface.cellWidth - surface.datePaint.measureText(text)) / 2);
		float textY = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight + surface.cellHeight * 3 / 4;
		int measureWidth = 0;
		if (text.startsWith("1")) {
			float reach = 0.6f;
			measureWidth = StringUtils2.dip2px(getContext(), reach);
		} else {
			float reach = 1.5f;
			measureWidth = StringUtils2.dip2px(getContext(), reach);
		}
		canvas.drawText(text, textX + measureWidth, textY, surface.datePaint);
	}

    /**
     * Rounds dp to pixels by adding 0.5 before truncating. Example: 280dp at density 3 gives 840.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

	/**
	 * Draws a selected cell as a 13dp filled circle with the day text on top in onClickPaint. The
	 * circle is centered on the nudged text, shifted 0.9dp more for text starting with "1", and
	 * placed 3dp below the text's vertical middle.
	 */
	private void drawWhiteCellText(Canvas canvas, int position, String text, int textColor) {
		int x = getXByIndex(position);
		int y = getYByIndex(position);
		surface.datePaint.setColor(textColor);
		float textY = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight + surface.cellHeight * 3 / 4;
		float textX = surface.cellWidth * (x - 1) + (float) ((surface.cellWidth - surface.datePaint.measureText(text)) / 2);
		int circleOffset = 0;
		int measureWidth = 0;
		if (text.startsWith("1")) {
			float reach = 0.9f;
			circleOffset = StringUtils2.dip2px(getContext(), reach);
			float textReach = 0.6f;
			measureWidth = StringUtils2.dip2px(getContext(), textReach);
		} else {
			float reach = 1.5f;
			measureWidth = StringUtils2.dip2px(getContext(), reach);
		}
		int circleY = StringUtils2.dip2px(getContext(), 3);//圆的高度偏移

		//画圆
		canvas.drawCircle((surface.onClickPaint.measureText(text) / 2) + textX + measureWidth + circleOffset, textY - (StringUtils2.getFontHeight(surface.onClickPaint) / 2.0f) + circleY, dip2px(getContext(),13), surface.cellCirclePaint);
		canvas.drawText(text, textX + measureWidth, textY, surface.onClickPaint);
	}

	private void drawCellCircle(Canvas canvas, int position, int color) {
		int x = getXByIndex(position);
		int y = getYByIndex(position);
		surface.cellBgPaint.setColor(color);

		// 在格子中心附近画圆
		canvas.drawCircle(surface.cellWidth * x + surface.borderWidth - surface.cellWidth / 2 - 2 * surface.borderWidth + 5f,
				surface.monthHeight + surface.weekHeight + y * surface.cellHeight + surface.borderWidth * 6 - surface.cellHeight / 2 + 2f, dip2px(getContext(),12), surface.cellCirclePaint);
	}

	/**
	 * Marks today with a light 13dp circle using the same placement rules as drawWhiteCellText.
	 * tmpCurPosition is the day number, zero-padded only to measure the text the circle is
	 * centered on.
	 */
	private void drawCelldefaultCircle(Canvas canvas, int position, int tmpCurPosition, int color) {
		int x = getXByIndex(position);
		int y = getYByIndex(position);
		surface.cellBgPaint.setColor(color);

		LogUtils.debug("todayNumber"," == " + tmpCurPosition);
		String dateStr = tmpCurPosition < 10 ? ("0" + tmpCurPosition) : ("" + tmpCurPosition) ;
		float textY = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight + surface.cellHeight * 3 / 4;
		float textX = surface.cellWidth * (x - 1) + (float) ((surface.cellWidth - surface.datePaint.measureText(dateStr)) / 2);
		int circleOffset = 0;
		int measureWidth = 0;
		if (dateStr.startsWith("1")) {
			float reach = 0.9f;
			circleOffset = StringUtils2.dip2px(getContext(), reach);
			float textReach = 0.6f;
			measureWidth = StringUtils2.dip2px(getContext(), textReach);
		} else {
			float reach = 1.5f;
			measureWidth = StringUtils2.dip2px(getContext(), reach);
		}
		int circleY = StringUtils2.dip2px(getContext(), 3);//圆的高度偏移
		//画圆
		canvas.drawCircle(textX + measureWidth + (surface.onClickPaint.measureText(dateStr) / 2) + circleOffset, textY - (StringUtils2.getFontHeight(surface.onClickPaint) / 2.0f) + circleY, dip2px(getContext(),13), surface.celldefaultCirclePaint);
	}

	/**
	 * Draws a 3dp dot near the column center, just below the bottom edge of the cell's row. The
	 * fill comes from cellBgPaint, which takes the given color first.
	 */
	public void drawCelldePoint(Canvas canvas, int position, int color) {
		int x = getXByIndex(position);
		int y = getYByIndex(position);
		surface.cellBgPaint.setColor(color);
		// 在格子下方画小圆点
		canvas.drawCircle(surface.cellWidth * x + surface.borderWidth - surface.cellWidth / 2 - 2 * surface.borderWidth + 3f,
				surface.monthHeight + surface.weekHeight + y * surface.cellHeight + surface.borderWidth * 6 - 1f, dip2px(getContext(),3), surface.cellBgPaint);
	}

	/**
	 * the bg of the week row
	 * 
	 * @param canvas
	 * @param position
	 */
	private void drawCellBg(Canvas canvas, int position, int color) {
		// Position 0 gives x 1 and y 1, so the rect spans from (1, 11) to (1 +
		// AppContext.cellBgWidth, 35dp) in pixels.
		int x = getXByIndex(position);
		int y = getYByIndex(position);
		surface.cellBgPaint.setColor(color);
		AppContext.getInstance();
		canvas.drawRect(x,
				y+10, x + AppContext.cellBgWidth,
				dip2px(getContext(),35),
				surface.cellBgPaint);
	}

	/**
	 * blink the selected area date bg
	 * 
	 * @param canvas
	 */
	private void drawDownOrSelectedBg(Canvas canvas) {

		// draws selected date bg for one time
		if (selectedEndDate.before(showFirstDate)) {
			return;
		}
		if (selectedStartDate.after(showLastDate)) {
			return;
		}

		// Holds the start and end cell indexes, with -1 meaning not found yet. Each segment is
		// scanned with the calendar set to the month it belongs to.
		int[] arr = new int[] { -1, -1 };
		// last month
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, -1);
		findSelectedIndex(0, curStartIndex, calendar, arr);

		// The current month is searched only if the end date was not already found among the
		// previous-month cells.
		if (arr[1] == -1) {
			// this month
			calendar.setTime(curDate);
			findSelectedIndex(curStartIndex, curEndIndex, calendar, arr);
		}
		if (arr[1] == -1) {
			// next month
			calendar.setTime(curDate);
			calendar.add(Calendar.MONTH, 1);
			findSelectedIndex(curEndIndex, 42, calendar, arr);
		}

		// A range that begins before the grid starts at cell 0, and one that ends after it runs to
		// cell 41. Example: start found at 10 with no end found highlights cells 10 to 41.
		if (arr[0] == -1) {
			arr[0] = 0;
		}
		if (arr[1] == -1) {
			arr[1] = 41;
		}
		for (int i = arr[0]; i <= arr[1]; i++) {
			int textColor = surface.borderColor;
			if (date[i] < 10) {
				drawWhiteCellText(canvas, i, ("0" + date[i]), textColor);
			} else {
				drawWhiteCellText(canvas, i, ("" + date[i]), textColor);
			}
		}
	}

	// 在日历中查找选择的日期位置
	private void findSelectedIndex(int begin, int end, Calendar c, int[] arr) {

		// Each cell's date keeps the calendar's time of day, so it matches a selected date only
		// when the time of day is also equal. Scanning stops at the end date, so a start date
		// found after that point is never recorded.
		for (int i = begin; i < end; i++) {
			c.set(Calendar.DATE, date[i]);
			Date nowIndexDate = c.getTime();

			if (nowIndexDate.compareTo(selectedStartDate) == 0) {
				arr[0] = i;
			}
			if (nowIndexDate.compareTo(selectedEndDate) == 0) {
				arr[1] = i;
				return;
			}

		}
	}

	public Date getSelectedStartDate() {
		return selectedStartDate;
	}

	public Date getSelectedEndDate() {
		return selectedEndDate;
	}

	/**
	 * True for the leading cells that show previous-month days.
	 */
	private boolean isLastMonth(int position) {
		return position < curStartIndex;
	}

	/**
	 * True for the trailing cells that show next-month days.
	 */
	private boolean isNextMonth(int position) {
		return position >= curEndIndex;
	}

	/**
	 * Converts an index to a 1-based column. Example: index 9 gives column 3.
	 */
	private int getXByIndex(int index) {
		return index % 7 + 1;
	}

	/**
	 * Converts an index to a 1-based row. Example: index 9 gives row 2.
	 */
	private int getYByIndex(int index) {
		return index / 7 + 1;
	}

	/*
	 * 获取当前月
	 */

	public String getYearAndmonth() {
		// Calendar.MONTH is zero-based, hence the +1. The month is not padded, so month field 0
		// yields a label ending in "-1".
		calendar.setTime(curDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;

		return year + "-" + month;
	}

	/*
	 * click event show leftMonth calendar view
	 */

	public String clickLeftMonth() {
		calendar.setTime(curDate);
		// Calendar.add clamps the day to the target month's length, so day 31 becomes day 30 when
		// moving into a 30-day month.
		calendar.add(Calendar.MONTH, -1);
		curDate = calendar.getTime();
		// Changing month resets the selection to the new curDate, which drops any range built in
		// the previous month.
		selectedStartDate = selectedEndDate = curDate;
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * 获取当前月的天数
	 * 
	 * @return
	 */
	public int getDaysOfTheMonth() {
		int days = 0;

		// Replaces the shared calendar with a fresh instance. Later methods keep using this new
		// one.
		calendar = Calendar.getInstance();

		calendar.setTime(curDate);

		days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		return days;
	}

	/*
	 * click event show rightMonth calendar view
	 */

	public String clickRightMonth() {
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, 1);
		curDate = calendar.getTime();
		// Same as clickLeftMonth, one month forward.
		selectedStartDate = selectedEndDate = curDate;
		invalidate();
		return getYearAndmonth();
	}

	public void setCalendarData(Date selectedDate) {
		// Changes only the shown month. The current selection is left as it was.
		curDate = selectedDate;
		calendar.setTime(selectedDate);
		invalidate();
	}

	public void getCalendatData() {
		calendar.getTime();
	}

	public boolean isSelectMore() {
		return isSelectMore;
	}

	public void setSelectMore(boolean isSelectMore) {
		this.isSelectMore = isSelectMore;
	}

	private void setSelectedDateByCoor(float x, float y) {
		// click date cells
		if (y > surface.monthHeight + surface.weekHeight) {
			// Columns and rows are 1-based. Example: x = 200 with cellWidth 154 gives col 2, row
			// 1, index 1. Taps on the weekday row clear downDate.
			int col = (int) (Math.floor(x / surface.cellWidth) + 1);
			// The row is measured from the bottom of the weekday row.
			int row = (int) (Math.floor((y - (surface.monthHeight + surface.weekHeight)) / Float.valueOf(surface.cellHeight)) + 1);
			downIndex = col + (row - 1) * 7 - 1;
			calendar.setTime(curDate);
			// Padding cells resolve to the neighbouring month, so tapping a trailing cell yields a
			// date in the next month.
			if (isLastMonth(downIndex)) {
				calendar.add(Calendar.MONTH, -1);
			} else if (isNextMonth(downIndex)) {
				calendar.add(Calendar.MONTH, 1);
			}
			// An index outside the grid clears downDate, so the tap selects nothing.
			if (downIndex >= 0 && downIndex < date.length) {
				calendar.set(Calendar.DATE, date[downIndex]);
				downDate = calendar.getTime();
			} else {
				downDate = null;
			}
		} else {
			downDate = null;
		}
		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the down coordinates are kept. The tap is resolved from them on ACTION_UP, so where
		// the finger lifts has no effect.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
		
			setSelectedDateByCoor(downX, downY);
			// downDate is null for taps outside the date cells, so those taps do nothing.
			if (downDate != null) {
				if (isSelectMore) {
					// Multi-select alternates taps. After a closed range, the next tap starts a
					// new one-day range without a callback. The tap after that closes the range,
					// orders start before end, and fires the callback.
					if (completed) {
						selectedEndDate = downDate;
						selectedStartDate = downDate;
						completed = false;
					} else {
						if (downDate.before(selectedStartDate)) {
							selectedEndDate = selectedStartDate;
							selectedStartDate = downDate;

						} else {
							selectedEndDate = downDate;
						}
						completed = true;
						// The listener is called without a null check, so setOnItemClickListener
						// must be called before the first date tap.
						onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
					}
				} else {
					selectedEndDate = downDate;
					selectedStartDate = downDate;
					selectedStartDate = selectedEndDate;
					// In single mode curDate follows the tapped date. Tapping a padding cell
					// therefore moves the view to that neighbouring month.
					curDate = selectedEndDate;
					onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
				}
				invalidate();
			}
			break;
		}
		}
		// Returning true consumes every event, so the view keeps receiving the ACTION_UP for each
		// down.
		return true;
	}

	/**
	 * callback interface
	 */
	public interface OnItemClickListener {
		/**
		 * Receives the range ends after ordering, plus the date that was tapped.
		 */
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
