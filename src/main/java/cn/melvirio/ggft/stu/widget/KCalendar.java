/*
 * Month grid view built once in the constructor: a weekday header row plus 42 reusable day cells.
 * showCalendar rewrites every cell's text, tag and clickability for the chosen month and repaints
 * backgrounds from the marks map. The marks are keyed by the same yyyy-MM-dd strings as the tags,
 * so they survive month changes and reappear when their month is shown again.
 */
package cn.melvirio.ggft.stu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.stu.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：星期行 + 6x7 日期格（周日开始），日期格的 tag 是 yyyy-MM-dd；
 * 可给日期设背景标记（翻月后保留），点击本月的日期回调行、列和日期
 */
public class KCalendar extends LinearLayout {

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		/** month 为 1-12 */
		void onCalendarDateChanged(int year, int month);
	}

	private final TextView[][] cells = new TextView[6][7];
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	private int year, month;
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int height = AtyUtils.dip2px(context, 40);
		String[] weeks = new DateFormatSymbols().getShortWeekdays();
		// Row -1 is the header; its cells are not stored in cells and get no click listener.
		for (int row = -1; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				if (row < 0) {
					// getShortWeekdays is indexed by Calendar constants, so SUNDAY + col puts
					// Sunday in column 0.
					tv.setText(weeks[Calendar.SUNDAY + col]);
					tv.setTextColor(getResources().getColor(R.color.colorTextLighterGray));
				} else {
					tv.setTextColor(getResources().getColor(R.color.colorTextDarkerGray));
					final int r = row, c = col;
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getTag() != null && onCalendarClickListener != null) {
								onCalendarClickListener.onCalendarClick(r, c, (String) v.getTag());
							}
						}
					});
					cells[row][col] = tv;
				}
				line.addView(tv, new LayoutParams(0, height, 1));
			}
			addView(line);
		}
		Calendar today = Calendar.getInstance();
		// No date-change listener can be set yet, so this first render reports nothing.
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener l) {
		onCalendarClickListener = l;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener l) {
		onCalendarDateChangedListener = l;
	}

	/** 显示某年某月（1-12） */
	public void showCalendar(int year, int month) {
		Calendar c = Calendar.getInstance();
		// Clearing first drops the current time fields. The lenient set lets month 0 roll back to
		// December of the previous year and month 13 forward to January, and year and month are
		// read back after that normalisation.
		c.clear();
		c.set(year, month - 1, 1);
		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH) + 1;
		// first is the 0-6 offset of the 1st from Sunday. If the 1st is a Wednesday, first is 3,
		// so cell 3 shows 1 and cells 0-2 stay blank. At most 6 + 31 = 37 cells are used, so 42
		// always suffice.
		int first = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 42; i++) {
			TextView tv = cells[i / 7][i % 7];
			int day = i - first + 1;
			boolean inMonth = day >= 1 && day <= days;
			tv.setText(inMonth ? String.valueOf(day) : null);
			// Locale.US and zero padding make the tags match mark keys exactly. Blank cells get a
			// null tag, so clicks and marks skip them.
			tv.setTag(inMonth ? String.format(Locale.US, "%04d-%02d-%02d", this.year, this.month, day) : null);
			tv.setClickable(inMonth);
			paint(tv);
		}
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(this.year, this.month);
		}
	}

	public void lastMonth() {
		showCalendar(year, month - 1);
	}

	public void nextMonth() {
		showCalendar(year, month + 1);
	}

	/** 给日期（yyyy-MM-dd）设背景 */
	public void setCalendarDayBgColor(String date, int resId) {
		marks.put(date, resId);
		// The cell is repainted only when the date is in the shown month; otherwise the mark waits
		// in the map for the next showCalendar.
		View cell = findViewWithTag(date);
		if (cell != null) {
			paint((TextView) cell);
		}
	}

	public void setCalendarDaysBgColor(List<String> dates, int resId) {
		for (String date : dates) {
			setCalendarDayBgColor(date, resId);
		}
	}

	public void removeAllBgColor() {
		marks.clear();
		for (TextView[] row : cells) {
			for (TextView tv : row) {
				paint(tv);
			}
		}
	}

	private void paint(TextView tv) {
		Integer resId = tv.getTag() == null ? null : marks.get(tv.getTag());
		// Resource 0 removes any background, which clears unmarked and blank cells.
		tv.setBackgroundResource(resId == null ? 0 : resId);
	}
}
