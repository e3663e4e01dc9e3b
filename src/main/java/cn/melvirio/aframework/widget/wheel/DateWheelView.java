/*
 * Three WheelViews for year, month and day share one allowed range, lo to hi, stored as yyyyMMdd
 * integers. limit() recomputes that range from the year bounds and the afterNow and beforeToday
 * flags. show() clamps a date into the range and rebuilds all three adapters. Every wheel change
 * calls onChanged, which runs show() again on the current selection; the busy flag stops the wheel
 * updates made inside show() from calling back into it.
 */
package cn.melvirio.aframework.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

import cn.melvirio.aframework.widget.wheel.adapter.NumericWheelAdapter;

/** 年/月/日三个滚轮; 日数随年月(含闰年)变化, 可限制在今天之前或之后 */
public class DateWheelView extends LinearLayout implements WheelView.OnWheelChangedListener {

	public WheelView yearWheelView, monthWheelView, dayWheelView;
	private int minYear = 1900, maxYear = 2100;
	private int lo, hi; // 可选日期范围, yyyyMMdd
	private int monthMin, dayMin; // 月、日滚轮第 0 项的值
	/**
	 * busy is true only while show() is rebuilding the wheels.
	 */
	private boolean afterNow, beforeToday, busy;

	public DateWheelView(Context context) {
		this(context, null);
	}

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		yearWheelView = addWheel(context);
		monthWheelView = addWheel(context);
		dayWheelView = addWheel(context);
		// The view starts on today's date, clamped into the default 1900 to 2100 range.
		int t = today();
		limit();
		show(t / 10000, t / 100 % 100, t % 100);
	}

	private WheelView addWheel(Context context) {
		WheelView w = new WheelView(context);
		w.addChangingListener(this);
		// Zero width with weight 1 splits the width equally between the three wheels.
		addView(w, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return w;
	}

	private static int today() {
		Calendar c = Calendar.getInstance();
		// The value is year*10000 + month*100 + day, so integer order matches date order.
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	private void limit() {
		lo = minYear * 10000 + 101;
		hi = maxYear * 10000 + 1231;
		if (afterNow) lo = Math.max(lo, today());
		if (beforeToday) hi = Math.min(hi, today());
	}

	private static int clamp(int v, int min, int max) {
		return Math.max(min, Math.min(v, max));
	}

	/** 选中 y-m-d (超出范围时取最近的可选值) 并重建月、日滚轮 */
	private void show(int y, int m, int d) {
		busy = true;
		y = clamp(y, lo / 10000, hi / 10000);
		// Months are narrowed only in a boundary year: in lo's year they start at lo's month, and
		// in hi's year they end at hi's month. Days are narrowed the same way in a boundary month.
		monthMin = y == lo / 10000 ? lo / 100 % 100 : 1;
		int monthMax = y == hi / 10000 ? hi / 100 % 100 : 12;
		m = clamp(m, monthMin, monthMax);
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields so set() lands exactly on the first of the month;
		// Calendar months start at 0, hence m - 1. getActualMaximum then gives 29 for February in
		// a leap year.
		c.clear();
		c.set(y, m - 1, 1);
		int dayMax = y * 100 + m == hi / 100 ? hi % 100 : c.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayMin = y * 100 + m == lo / 100 ? lo % 100 : 1;
		d = clamp(d, dayMin, dayMax);
		// setAdapter and setCurrentItem can both fire onChanged here, and busy keeps those calls
		// from triggering show() again.
		yearWheelView.setAdapter(new NumericWheelAdapter(lo / 10000, hi / 10000));
		yearWheelView.setCurrentItem(y - lo / 10000);
		monthWheelView.setAdapter(new NumericWheelAdapter(monthMin, monthMax));
		monthWheelView.setCurrentItem(m - monthMin);
		dayWheelView.setAdapter(new NumericWheelAdapter(dayMin, dayMax));
		dayWheelView.setCurrentItem(d - dayMin);
		busy = false;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Any change the user makes is clamped again. For example, moving the month from a 31-day
		// month to February pulls day 31 down to 28 or 29.
		if (!busy) show(getYear(), getMonth(), getDay());
	}

	public int getYear() {
		// Wheel indexes are offsets from each wheel's first value, so the getters add the current
		// minimums.
		return lo / 10000 + yearWheelView.getCurrentItem();
	}

	public int getMonth() {
		return monthMin + monthWheelView.getCurrentItem();
	}

	public int getDay() {
		return dayMin + dayWheelView.getCurrentItem();
	}

	/** 到今天为止的周岁 */
	public int getAge() {
		// Month and day fill the low four digits, so the difference reaches a full 10000 only once
		// this year's month and day have passed the chosen ones; integer division then counts
		// whole years.
		return (today() - (getYear() * 10000 + getMonth() * 100 + getDay())) / 10000;
	}

	/** true: 只能选今天及以后 */
	public void setAfterNow(boolean afterNow) {
		// The selection is read before limit() changes lo, because getYear depends on lo.
		int y = getYear(), m = getMonth(), d = getDay();
		this.afterNow = afterNow;
		limit();
		show(y, m, d);
	}

	/** 年份范围 minYear..maxYear, 并选中 year-month-day */
	public void setYear(int year, int minYear, int maxYear, int month, int day) {
		// The chosen date is clamped into the new range, so a year outside it moves to the nearest
		// bound.
		this.minYear = minYear;
		this.maxYear = maxYear;
		limit();
		show(year, month, day);
	}

	/** 年份范围 minYear..今年并选中今天; beforeToday 为 true 时不能选今天以后 */
	public void setToday(boolean beforeToday, int minYear) {
		this.beforeToday = beforeToday;
		this.minYear = minYear;
		// maxYear becomes the current year, so today is always within the range.
		maxYear = today() / 10000;
		limit();
		int t = today();
		show(t / 10000, t / 100 % 100, t % 100);
	}
}
