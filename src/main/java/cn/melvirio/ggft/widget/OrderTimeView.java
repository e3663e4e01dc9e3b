/*
 * Builds a booking calendar: a row of seven day labels starting today, then a morning grid and an
 * afternoon grid of time slots. Choosing a day highlights its label, resets both grids and asks
 * the helper for that day; setOrderTime then fills the grids with a mode and the slots. The mode,
 * the chosen day and the set of selected slots are shared by the click handlers, the adapters'
 * rendering and getSelectedData. Each call to setOrderTime resets the selection.
 */
package cn.melvirio.ggft.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.OrderDayTime;
import cn.melvirio.ggft.bean.OrderTime;
import cn.melvirio.ggft.bean.OrderWeekDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预约时间表：从今天起 7 天，选中一天后由 OnOrderTimeHelper.getOrderTime 取当天的时间段，
 * setOrderTime 显示上午/下午两组；预约模式（2）下可多选已开放、未被预约的时间段
 */
public class OrderTimeView extends LinearLayout {

	/**
	 * Implemented by the screen that uses the view: getOrderTime is called when a day is chosen,
	 * and onClickTime after each slot tap that is not rejected.
	 */
	public interface OnOrderTimeHelper {
		void onClickTime(int type, OrderWeekDay date, OrderDayTime time, ZmHolder holder);

		void getOrderTime(OrderWeekDay date);
	}

	private OnOrderTimeHelper helper;
	private final List<OrderWeekDay> days = new ArrayList<OrderWeekDay>();
	private final List<TextView> tv_days = new ArrayList<TextView>();
	private final TimeAdapter[] adapters = new TimeAdapter[2];
	/**
	 * Slots picked in mode 2; cleared whenever the grids are refilled.
	 */
	private final List<OrderDayTime> selected = new ArrayList<OrderDayTime>();
	/**
	 * The day currently chosen, passed to both helper calls; it is null until the first selectDay.
	 */
	private OrderWeekDay day;
	/** 1 管理自己的时间，2 预约 */
	private int mode;

	public OrderTimeView(Context context) {
		this(context, null);
	}

	public OrderTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int spacing = AtyUtils.dip2px(context, 8);
		LinearLayout ll_days = new LinearLayout(context);
		Calendar calendar = Calendar.getInstance();
		// Day 0 is today and day 6 is six days later; Calendar.add rolls over month and year ends.
		for (int i = 0; i < 7; i++) {
			// The stored key is year-month-day, while the label shows the locale's short weekday
			// above month-day.
			days.add(new OrderWeekDay(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime())));
			TextView tv = new TextView(context);
			tv.setText(new SimpleDateFormat("EEE\nMM-dd").format(calendar.getTime()));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, spacing, 0, spacing);
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDay(index);
				}
			});
			tv_days.add(tv);
			ll_days.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		addView(ll_days);
		// Index 0 is the morning section and 1 the afternoon, matching the adapters array.
		for (int i = 0; i < 2; i++) {
			TextView tv_title = new TextView(context);
			tv_title.setText(i == 0 ? R.string.order_time_morning : R.string.order_time_afternoon);
			tv_title.setPadding(spacing, spacing, spacing, spacing);
			addView(tv_title);
			// A non-scrolling grid, so all slots show at full height inside this layout.
			GridView grid = new NoScrollGridView(context, null);
			grid.setNumColumns(4);
			grid.setHorizontalSpacing(spacing);
			grid.setVerticalSpacing(spacing);
			grid.setPadding(spacing, 0, spacing, 0);
			final TimeAdapter adapter = adapters[i] = new TimeAdapter(context);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					OrderDayTime time = adapter.getItem(position);
					// In mode 2, taps on slots that cannot be booked are ignored, and a bookable
					// slot toggles in or out of the selection. Other modes leave the selection
					// untouched and pass every tap on.
					if (mode == 2) {
						if (!canOrder(time)) {
							return;
						}
						// remove returns false when the slot was not selected, so in that case it
						// is added instead.
						if (!selected.remove(time)) {
							selected.add(time);
						}
					}
					ZmHolder holder = (ZmHolder) view.getTag();
					// Only the tapped cell is redrawn, through the holder stored in its tag.
					adapter.init(holder, time, position);
					if (helper != null) {
						helper.onClickTime(mode, day, time, holder);
					}
				}
			});
			addView(grid);
		}
	}

	/** 设置后立即选中今天并取当天的时间段 */
	public void setOnOrderTimeHelper(OnOrderTimeHelper helper) {
		// Loading a day needs the helper, so the first fetch for today happens here rather than in
		// the constructor.
		this.helper = helper;
		selectDay(0);
	}

	/**
	 * Called from day taps and from setOnOrderTimeHelper.
	 */
	private void selectDay(int index) {
		day = days.get(index);
		for (int i = 0; i < tv_days.size(); i++) {
			tv_days.get(i).setTextColor(getResources().getColor(i == index ? R.color.colorTheme : R.color.colorTextDarkerGray));
		}
		// Both grids get the lists of a new OrderTime in the current mode, so the previous day's
		// slots are replaced while the new day loads.
		setOrderTime(mode, new OrderTime());
		if (helper != null) {
			helper.getOrderTime(day);
		}
	}

	/**
	 * Sets the mode used for taps and rendering, drops any selection, and shows data's morning and
	 * afternoon lists.
	 */
	public void setOrderTime(int mode, OrderTime data) {
		this.mode = mode;
		selected.clear();
		adapters[0].setList(data.morning);
		adapters[1].setList(data.afternoon);
		adapters[0].notifyDataSetChanged();
		adapters[1].notifyDataSetChanged();
	}

	/** 选中的时间段，按时间顺序 */
	public List<OrderDayTime> getSelectedData() {
		// Walks the grids' lists, morning then afternoon, keeping the items found in selected, so
		// the result follows list order rather than tap order.
		List<OrderDayTime> list = new ArrayList<OrderDayTime>();
		for (TimeAdapter adapter : adapters) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (selected.contains(adapter.getItem(i))) {
					list.add(adapter.getItem(i));
				}
			}
		}
		return list;
	}

	/**
	 * A bookable slot needs a non-empty id, is_opened equal to "1" and is_ordered not equal to
	 * "1"; for example, an open slot that is already ordered is refused.
	 */
	private static boolean canOrder(OrderDayTime time) {
		return !TextUtils.isEmpty(time.id) && TextUtils.equals(time.is_opened, "1") && !TextUtils.equals(time.is_ordered, "1");
	}

	/**
	 * Renders each slot as a plain TextView wrapped in a ZmHolder; init is also called directly to
	 * restyle a tapped cell.
	 */
	private class TimeAdapter extends ZmAdapter<OrderDayTime> {

		TimeAdapter(Context context) {
			super(context, null);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new cells are built here; recycled ones are restyled by init.
			if (convertView == null) {
				TextView tv = new TextView(mContext);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);
				int padding = AtyUtils.dip2px(mContext, 8);
				tv.setPadding(0, padding, 0, padding);
				convertView = new ZmHolder(tv).getConvertView();
			}
			init((ZmHolder) convertView.getTag(), getItem(position), position);
			return convertView;
		}

		@Override
		public void init(ZmHolder holder, OrderDayTime item, int position) {
			TextView tv = (TextView) holder.getConvertView();
			tv.setText(item.start_time + "-" + item.end_time);
			boolean isSelected = selected.contains(item), open = canOrder(item);
			// Selected slots use the theme colour, bookable ones white, and the rest light gray.
			tv.setBackgroundResource(isSelected ? R.color.colorTheme : open ? R.color.colorWhite : R.color.colorBgLighterGray);
			tv.setTextColor(isSelected ? Color.WHITE : getResources().getColor(open ? R.color.colorTextDarkerGray : R.color.colorTextLighterGray));
			// The flag is cleared as well as set, because a recycled cell may still carry the
			// strike from an earlier ordered slot.
			tv.setPaintFlags(TextUtils.equals(item.is_ordered, "1") ? tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
					: tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}
}
