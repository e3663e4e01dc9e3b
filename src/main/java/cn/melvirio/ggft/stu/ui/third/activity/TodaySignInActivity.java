/*
 * Shows a month calendar of the user's sign-ins and lets the user sign in for today or make up a
 * missed day. initView wires the month arrows, the sign-in button and the calendar listeners, then
 * calls initToday, which shows the current month and fetches its signed and make-up dates.
 * initData asks the server whether today is already signed. Responses fill the shared lists
 * signDate and signDateBu and the flag isSign, and each callback repaints day backgrounds on the
 * calendar. Clicking a day listed in signDateBu sends a make-up request that moves that date from
 * the make-up list to the signed list.
 */
package cn.melvirio.ggft.stu.ui.third.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.SignDate;
import cn.melvirio.ggft.stu.widget.KCalendar;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 
 * 今日签到
 * 
 * **/
public class TodaySignInActivity extends AbsBaseActivity implements View.OnClickListener {

	private ImageView iv_left, iv_right;
	private TextView tv_calendar;
	private KCalendar calendar;

	private RelativeLayout rl_sign_in;
	private TextView tv_sign_in;
	/**
	 * Set only from server responses, either the today-status query or a successful sign-in; while
	 * it is false, tapping the button sends a new sign-in request.
	 */
	private boolean isSign;// 今天是否签到
	/**
	 * initToday fills this as yyyy-MM-dd when it is still empty, and it is then the day key for
	 * the today background and the sign-in repaint.
	 */
	private String date;// 当前日期

	/**
	 * Never cleared here, so it keeps dates from every month fetched so far; getSignIn skips
	 * duplicates and buSignIn appends the made-up day.
	 */
	private List<String> signDate;// 已签到日期，yyyy-MM-dd
	private List<String> signDateBu;// 可补签日期，yyyy-MM-dd

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(getString(R.string.sign_in_title)).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_today_sign_in);
	}

	@Override
	public void initView() {
		iv_left = findViewById(R.id.iv_left);
		tv_calendar = findViewById(R.id.tv_calendar);
		iv_right = findViewById(R.id.iv_right);
		calendar = findViewById(R.id.calendar);
		rl_sign_in = findViewById(R.id.rl_sign_in);
		tv_sign_in = findViewById(R.id.tv_sign_in);

		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		rl_sign_in.setOnClickListener(this);

		// 日历日期切换的监听
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				// Both fetches run on every month change; because their callbacks merge into the
				// lists instead of replacing them, revisiting a month adds nothing new.
				tv_calendar.setText(year + getString(R.string.sign_in_year) + month + getString(R.string.sign_in_month));
				// 取所显示月份的已签到、可补签日期
				getSignIn(year + "-" + AtyUtils.formatInt(month));
				getSignInBu(year + "-" + AtyUtils.formatInt(month));
			}
		});

		// 日历日期点击的监听
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// Only days the server listed as make-up dates react to a click, so signed days
				// and ordinary days are ignored; the null check covers a click before the list
				// exists.
				if (signDateBu != null && signDateBu.contains(dateFormat)) {
					buSignIn(dateFormat);
				}
			}
		});

		initToday();
	}

	/**
	 * Sends the make-up request for one yyyy-MM-dd day. On success the day moves from signDateBu
	 * to signDate and gets the signed background, so a second click on it no longer matches
	 * signDateBu.
	 */
	private void buSignIn(final String dateFormat) {
		showLoading(getString(R.string.sign_in_bu_ing));
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		params.put("date", dateFormat);
		ZmStringRequest request = new ZmStringRequest("http://lessons.example/api/app/MemberSignIn/addSignInBu", params,
				new VolleySuccessListener(this, "补签", 3) {
					@Override
					public void onSuccessResponse(String result) {
						signDateBu.remove(dateFormat);// 移除补签
						signDate.add(dateFormat);// 添加已签
						calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
					}
				}, new VolleyErrorListener(this, "补签", getString(R.string.sign_in_bu_failed)));
		ZmVolley.request(request, REQUEST_TAG);
	}

	private void initToday() {
		// Only the first call reads the clock; a later call reuses the stored day.
		if (TextUtils.isEmpty(date)) {
			date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
		// The year is the text before the first dash, and the month is the text between the first
		// and last dash; a month written as 03 parses to the number 3.
		int year = Integer.parseInt(date.substring(0, date.indexOf("-")));
		int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
		tv_calendar.setText(year + getString(R.string.sign_in_year) + month + getString(R.string.sign_in_month));
		calendar.showCalendar(year, month);

		// 会清除已签到日期
		calendar.removeAllBgColor();
		calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused_today);// 今天
		
		// These fetches format the clock again instead of using date, so they always ask for the
		// month that is current now.
		getSignIn(new SimpleDateFormat("yyyy-MM").format(new Date()));
		getSignInBu(new SimpleDateFormat("yyyy-MM").format(new Date()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			calendar.lastMonth();
			break;
		case R.id.iv_right:
			calendar.nextMonth();
			break;
		case R.id.rl_sign_in:
			// Once signed, the button only shows a toast and sends nothing.
			if (isSign) {
				AtyUtils.showShort(mActivity, R.string.sign_in_ok, false);
			} else {
				showLoading(getString(R.string.sign_in_ing));
				Map<String, String> params = API.getParams("memberId", API.getUserId());
				ZmStringRequest request = new ZmStringRequest("http://lessons.example/api/app/MemberSignIn/addSignIn", params,
						new VolleySuccessListener(this, "签到", 3) {
							@Override
							public void onSuccessResponse(String result) {
								// Only the success callback sets the flag, so after a failed
								// request the button can send again.
								isSign = true;
								tv_sign_in.setText(isSign ? R.string.sign_in_ok : R.string.sign_in_not);
								calendar.setCalendarDayBgColor(date,
										isSign ? R.drawable.calendar_date_focused : R.drawable.calendar_date_focused_today);
							}
						}, new VolleyErrorListener(this, "签到", getString(R.string.sign_in_failed)));
				ZmVolley.request(request, REQUEST_TAG);
			}
			break;
		}
	}

	@Override
	public void initData() {
		// New empty lists are created here; the month callbacks and the click listener read them
		// and add to them.
		signDateBu = new ArrayList<String>();
		signDate = new ArrayList<String>();
		Map<String, String> params = API.getParams("id", API.getUserId());
		ZmStringRequest request = new ZmStringRequest("http://lessons.example/api/app/MemberSignIn/getNowSignIn", params, new VolleySuccessListener(this,
				"今天是否签到") {
			@Override
			public void onSuccessResponse(String result) {
				// Takes the first element of the response's data array as a boolean; fastjson's
				// getBooleanValue gives false when that element is null.
				isSign = JSON.parseObject(result).getJSONArray("data").getBooleanValue(0);
				tv_sign_in.setText(isSign ? R.string.sign_in_ok : R.string.sign_in_not);
				// A signed day gets the plain signed background; otherwise the today marker stays.
				calendar.setCalendarDayBgColor(date,
						isSign ? R.drawable.calendar_date_focused : R.drawable.calendar_date_focused_today);
			}
		}, new VolleyErrorListener(this, "今天是否签到"));
		ZmVolley.request(request, REQUEST_TAG);
	}
	
	/**
	 * Asks for the signed days of one yyyy-MM month and merges new dates into signDate. It then
	 * repaints all of signDate, dates of other months included, with the signed background; a null
	 * or empty reply leaves the calendar unchanged.
	 */
	public void getSignIn(String yearmonth) {
		Map<String, String> params = API.getParams("id", API.getUserId());
		params.put("date", yearmonth);
		ZmStringRequest request = new ZmStringRequest("http://lessons.example/api/app/MemberSignIn/getSignIn", params, new VolleyDatasListener<SignDate>(this,
				"已签到数据", SignDate.class) {
			@Override
			public void onDatasResponse(List<SignDate> datas) {
				if (datas != null && datas.size() > 0) {
					for (int i = 0; i < datas.size(); i++) {
						SignDate data = datas.get(i);
						String dateStr = data.getDate();
						if (!signDate.contains(dateStr)) {
							signDate.add(dateStr);
						}
					}
					calendar.setCalendarDaysBgColor(signDate, R.drawable.calendar_date_focused);
				}
			}
		}, new VolleyErrorListener(this, "已签到数据"));
		ZmVolley.request(request, REQUEST_TAG);
	}
	
	/**
	 * Works the same way as getSignIn, but for make-up days: it merges them into signDateBu and
	 * paints them with the make-up background.
	 */
	public void getSignInBu(String yearmonth) {
		Map<String, String> params = API.getParams("id", API.getUserId());
		params.put("date", yearmonth);
		ZmStringRequest request = new ZmStringRequest("http://lessons.example/api/app/MemberSignIn/getSignInBu", params, new VolleyDatasListener<SignDate>(this,
				"可补签数据", SignDate.class) {
			@Override
			public void onDatasResponse(List<SignDate> datas) {
				if (datas != null && datas.size() > 0) {
					for (int i = 0; i < datas.size(); i++) {
						SignDate data = datas.get(i);
						String dateStr = data.getDate();
						if (!signDateBu.contains(dateStr)) {
							signDateBu.add(dateStr);
						}
					}
					calendar.setCalendarDaysBgColor(signDateBu, R.drawable.calendar_date_focused_bu);
				}
			}
		}, new VolleyErrorListener(this, "可补签数据"));
		ZmVolley.request(request, REQUEST_TAG);
	}
}
