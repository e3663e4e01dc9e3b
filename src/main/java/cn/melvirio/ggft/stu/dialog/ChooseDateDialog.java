/*
 * Bottom-sheet picker for a date plus an optional hour and minute. initDialog builds it once from
 * a layout, and it is then reused. A caller sets a request type and title through one of the show
 * methods. On confirm, the chosen values go with that type to the listener given to the
 * constructor. Confirm and cancel both close the dialog, and setAfterNow and setBeforeToday narrow
 * the date wheels.
 */
package cn.melvirio.ggft.stu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.DateWheelView;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.NumericWheelAdapter;
import cn.melvirio.ggft.stu.R;

import java.util.Calendar;

public class ChooseDateDialog extends BaseDialog
{
	private DateWheelView mDateWheelView;
	private WheelView hourWheelView, minuteWheelView;
	private TextView tv_dialog_title;
	/**
	 * Echoed back as the first callback argument so one listener can tell which dialog answered;
	 * it holds the value from the most recent show call.
	 */
	private int type;
	
	public ChooseDateDialog(Context context,
			OnCallbackListener onCallbackListener)
	{
		super(context, onCallbackListener);
	}
	
	@Override
	public Dialog initDialog(Context context)
	{
		View v = View.inflate(context, R.layout.dialog_choose_date, null);
		tv_dialog_title = v.findViewById(R.id.tv_dialog_title);
		v.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		v.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		mDateWheelView = v.findViewById(R.id.mDateWheelView);
		hourWheelView = v.findViewById(R.id.mWheelView1);
		minuteWheelView = v.findViewById(R.id.mWheelView2);
		mDateWheelView.yearWheelView.setLabel(context.getString(R.string.choose_time_year));
		mDateWheelView.monthWheelView.setLabel(context.getString(R.string.choose_time_month));
		mDateWheelView.dayWheelView.setLabel(context.getString(R.string.choose_time_day));
		hourWheelView.setLabel(context.getString(R.string.choose_time_hour));
		minuteWheelView.setLabel(context.getString(R.string.choose_time_minute));
		// Both adapters start at 0, so the selected index equals the value shown: index 14 on the
		// hour wheel means hour 14.
		hourWheelView.setAdapter(new NumericWheelAdapter(0, 23));
		minuteWheelView.setAdapter(new NumericWheelAdapter(0, 59));
		return initBottomInputMethodDialog(v, context);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_dialog_confirm:// 完成
			if (onCallbackListener != null)
			{
				// Arguments follow the type in the order age, year, month, day, hour, minute; hour
				// and minute are sent even when their wheels are hidden.
				onCallbackListener.onCallback(type, mDateWheelView.getAge(),
						mDateWheelView.getYear(), mDateWheelView.getMonth(),
						mDateWheelView.getDay(),
						hourWheelView.getCurrentItem(),
						minuteWheelView.getCurrentItem());
			}
		// The confirm case has no break and falls through here, so the dialog closes right after
		// reporting the choice.
		case R.id.tv_dialog_cancel:
			dismissDialog();
			break;
		}
	}
	
	public void showDateWheelDialog(int type, String title)
	{
		this.type = type;
		tv_dialog_title.setText(title);
		showDialog();
	}
	
	public void showBirthdayDialog(int type, String title)
	{
		this.type = type;
		tv_dialog_title.setText(title);
		// Hides the time wheels so only a date is picked.
		hourWheelView.setVisibility(View.GONE);
		minuteWheelView.setVisibility(View.GONE);
		showDialog();
	}
	
	public void setAfterNow()
	{
		mDateWheelView.setAfterNow(true);  
		Calendar c = Calendar.getInstance();  
        int year = c.get(Calendar.YEAR); 
        // Calendar.MONTH is zero-based, hence the +1: in March it gives 3. Years run from the
        // current year to fifty years on.
        mDateWheelView.setYear(year, year, year + 50, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}
	
	public void setBeforeToday() {
        mDateWheelView.setToday(true, 1900);
	}
	
}
