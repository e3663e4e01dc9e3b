/*
 * Builds a bottom date picker whose date wheel, and optional hour and minute wheels, are limited
 * to the range set by initData. showDatePickerDialog clamps the start time into that range and
 * sets the wheels. onClick rebuilds a time from the wheels, clamps it again and calls back with a
 * formatted string. minTime and maxTime of 0 or less mean no bound. preciseTime decides both
 * whether the time wheels show and which format is used to parse and print.
 */
package cn.melvirio.ggft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.DateWheelView;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.NumericWheelAdapter;
import cn.melvirio.ggft.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选日期（可到时、分）的底部对话框，可选范围 initData(最早, 最晚)（毫秒）。
 * 确定回调 onCallback(type, "yyyy-MM-dd") 或（setCanShowPreciseTime(true) 时）"yyyy-MM-dd HH:mm"，超出范围的取边界。
 */
public class DatePickerDialog extends BaseDialog {

	private int type;
	/**
	 * Values of 0 or less disable the bound; both clamp and onClick check for a positive value.
	 */
	private long minTime, maxTime;
	private boolean preciseTime;
	private TextView tv_dialog_title;
	private DateWheelView mDateWheelView;
	private WheelView hourWheelView, minuteWheelView;

	public DatePickerDialog(Context context, OnCallbackListener onCallbackListener, int type) {
		super(context, onCallbackListener);
		this.type = type;
	}

	@Override
	public Dialog initDialog(Context context) {
		View v = View.inflate(context, R.layout.dialog_choose_date, null);
		tv_dialog_title = v.findViewById(R.id.tv_dialog_title);
		mDateWheelView = v.findViewById(R.id.mDateWheelView);
		hourWheelView = v.findViewById(R.id.mWheelView1);
		minuteWheelView = v.findViewById(R.id.mWheelView2);
		hourWheelView.setAdapter(new NumericWheelAdapter(0, 23));
		minuteWheelView.setAdapter(new NumericWheelAdapter(0, 59));
		hourWheelView.setLabel(context.getString(R.string.choose_time_hour));
		minuteWheelView.setLabel(context.getString(R.string.choose_time_minute));
		hourWheelView.setVisibility(View.GONE);
		minuteWheelView.setVisibility(View.GONE);
		v.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		v.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		return initBottomInputMethodDialog(v, context);
	}

	/** 可选范围（毫秒） */
	public void initData(long minTime, long maxTime) {
		this.minTime = minTime;
		this.maxTime = maxTime;
	}

	/** true 时也选时、分 */
	public void setCanShowPreciseTime(boolean preciseTime) {
		this.preciseTime = preciseTime;
		// Touches the wheels that initDialog created, so this must run after initDialog.
		hourWheelView.setVisibility(preciseTime ? View.VISIBLE : View.GONE);
		minuteWheelView.setVisibility(preciseTime ? View.VISIBLE : View.GONE);
	}

	public void showDatePickerDialog(String title, String date) {
		// The string is parsed with the current preciseTime format, so set that flag before
		// calling. An unparseable or null date starts from now.
		showDatePickerDialog(title, str2Long(date, preciseTime));
	}

	public void showDatePickerDialog(String title, long time) {
		tv_dialog_title.setText(title);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(clamp(time));
		// Without a bound, the year range falls back to the year of the shown time. max keeps the
		// upper year from falling below the lower one.
		int minYear = year(minTime > 0 ? minTime : c.getTimeInMillis()), maxYear = year(maxTime > 0 ? maxTime : c.getTimeInMillis());
		mDateWheelView.setYear(c.get(Calendar.YEAR), minYear, Math.max(minYear, maxYear), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		hourWheelView.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		minuteWheelView.setCurrentItem(c.get(Calendar.MINUTE));
		showDialog();
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
		if (v.getId() == R.id.tv_dialog_confirm && onCallbackListener != null) {
			Calendar c = Calendar.getInstance();
			// clear() resets all fields, so seconds and milliseconds come out as zero.
			c.clear();
			c.set(mDateWheelView.getYear(), mDateWheelView.getMonth() - 1, mDateWheelView.getDay(),
					preciseTime ? hourWheelView.getCurrentItem() : 0, preciseTime ? minuteWheelView.getCurrentItem() : 0);
			long time = c.getTimeInMillis();
			// 不到时分时最早可选最早那一天
			if (minTime > 0) time = Math.max(preciseTime ? minTime : day(minTime), time);
			// Example: maxTime at 18:00 of some day, with that same day picked in precise mode at
			// 20:00. The result becomes 18:00.
			if (maxTime > 0) time = Math.min(maxTime, time);
			onCallbackListener.onCallback(type, long2Str(time, preciseTime));
		}
	}

	private long clamp(long time) {
		if (minTime > 0 && time < minTime) time = minTime;
		if (maxTime > 0 && time > maxTime) time = maxTime;
		return time;
	}

	private static long day(long time) {
		// Cuts a time to local midnight by printing it as yyyy-MM-dd and parsing it back.
		return str2Long(long2Str(time, false), false);
	}

	private static int year(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.YEAR);
	}

	private static SimpleDateFormat format(boolean withTime) {
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// calls. The US locale keeps the digits ASCII.
		return new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US);
	}

	public static String long2Str(long time, boolean withTime) {
		return format(withTime).format(time);
	}

	/** 无法解析时为当前时间 */
	public static long str2Long(String date, boolean withTime) {
		try {
			return format(withTime).parse(date).getTime();
		} catch (ParseException | NullPointerException e) {
			return System.currentTimeMillis();
		}
	}
}
