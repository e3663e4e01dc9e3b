/*
 * Shows a teacher's day as a grid of one-hour slots and either lets a student book the selected
 * slots or, when no teacher id is passed, lets the signed-in teacher manage their own slots.
 * OrderTimeView calls getOrderTime for a day, and the activity asks the backend for that day's
 * slots and stores them in timeList. setOrderTime then builds the fixed 24-hour grid, merges the
 * server slots into it by start time and hands it back to the view. To book, the button joins the
 * selected slot ids into ids and opens OrderTeacherLessonActivity for a result. onActivityResult
 * then posts the appointment using those ids and finishes with RESULT_OK, so ids must be filled
 * before the lesson screen returns.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.OrderDayTime;
import cn.melvirio.ggft.bean.OrderTime;
import cn.melvirio.ggft.bean.OrderWeekDay;
import cn.melvirio.ggft.dialog.TimeMangerTchDialog;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.widget.OrderTimeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class OrderTeacherActivity extends AbsBaseActivity implements OrderTimeView.OnOrderTimeHelper {

	private OrderTimeView orderTimeView;
	private TextView tv_order_teacher;

	private OrderWeekDay date;
	private OrderDayTime time;
	/**
	 * Latest slot list returned by the server for the requested day; setOrderTime reads it and
	 * overlays it on the fixed hourly grid.
	 */
	private List<OrderDayTime> timeList;
	private TimeMangerTchDialog dialogTime;

	private String title;
	private String teacherId;// 老师的id

	@Override
	public void initIntent(Intent intent) {
		title = getString(R.string.order_teacher_title);
		// A missing or empty id means the current user is editing their own timetable: the title
		// switches, the booking button is hidden, getOrderTime queries the user's own id and the
		// grid is shown in mode 1.
		teacherId = intent.getStringExtra("id");
		if (TextUtils.isEmpty(teacherId)) {
			title = getString(R.string.order_teacher_time_manager);
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black).setTitle(title)
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_order_teacher);
	}

	@Override
	public void initView() {
		orderTimeView = findViewById(R.id.orderTimeView);
		orderTimeView.setOnOrderTimeHelper(this);

		tv_order_teacher = findViewById(R.id.tv_order_teacher);
		tv_order_teacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is viewing their own timetable cannot book themselves.
				if (TextUtils.equals(teacherId, API.getUserId())) {
					AtyUtils.showShort(mActivity,
							R.string.can_not_appointment_self, false);
				} else {
					List<OrderDayTime> list = orderTimeView.getSelectedData();
					if (list.size() != 0) {
						// ids is rebuilt on every tap so an earlier selection is not kept;
						// selected slots with ids 5, 9 and 12 give "5,9,12," and then "5,9,12"
						// after the trailing comma is cut.
						ids = "";
						for (int i = 0; i < list.size(); i++) {
							ids += list.get(i).id + ",";
						}
						if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
							ids = ids.substring(0, ids.length() - 1);
						}
						// Request code 1 must match the check in onActivityResult, which reads the
						// chosen lesson from the "lesson_id" extra of the result.
						startActivityForResult(
								new Intent(mActivity,
										OrderTeacherLessonActivity.class)
										.putExtra("id", teacherId),
								1);
					} else {
						AtyUtils.showShort(mActivity,
								R.string.please_choose_time, false);
					}
				}
			}
		});
		if (TextUtils.isEmpty(teacherId)) {
			// 没有老师的id时是老师管理自己的时间，不显示预约按钮
			tv_order_teacher.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClickTime(int type, OrderWeekDay date, OrderDayTime time,
			ZmHolder holder) {
		this.date = date;
		this.time = time;
	}

	@Override
	public void getOrderTime(OrderWeekDay date) {
		// 如果没有老师的id，那就是老师自己进行编辑的
		Map<String, String> params = API.getParams("id",
				TextUtils.isEmpty(teacherId) ? API.getUserId() : teacherId);
		// date.time tells the server which day's slots to return.
		params.put("time", date.time);
		ZmVolley.request(new ZmStringRequest(
				"http://backend.example/haowaijiao/app/teacherCommon/getTimesManage",
				params,
				new VolleyDatasListener<OrderDayTime>(this, "当天的时间段",
						OrderDayTime.class) {
					@Override
					public void onDatasResponse(List<OrderDayTime> datas) {
						timeList = datas;
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						// The grid is rebuilt after each response. When nothing was parsed, it
						// uses whatever timeList already holds, or shows only the bare hours if
						// timeList is null.
						setOrderTime();
					}
				}, new VolleyErrorListener(this, "当天的时间段")), REQUEST_TAG);
	}

	/**
	 * Builds 24 slots, with 00:00 to 12:00 in morning at indexes 0 to 11 and 12:00 to 00:00 in
	 * afternoon at indexes 0 to 11. Each server slot is matched by its exact start_time string and
	 * copies its id, ordered, opened and type values into the matching cell. For example, "15:00"
	 * goes to afternoon index 3. Start times not written exactly as "HH:00" match no cell and are
	 * dropped.
	 */
	private void setOrderTime() {
		OrderTime data = new OrderTime();
		data.morning = new ArrayList<OrderDayTime>();
		data.morning.add(new OrderDayTime("00:00", "01:00"));
		data.morning.add(new OrderDayTime("01:00", "02:00"));
		data.morning.add(new OrderDayTime("02:00", "03:00"));
		data.morning.add(new OrderDayTime("03:00", "04:00"));
		data.morning.add(new OrderDayTime("04:00", "05:00"));
		data.morning.add(new OrderDayTime("05:00", "06:00"));
		data.morning.add(new OrderDayTime("06:00", "07:00"));
		data.morning.add(new OrderDayTime("07:00", "08:00"));
		data.morning.add(new OrderDayTime("08:00", "09:00"));
		data.morning.add(new OrderDayTime("09:00", "10:00"));
		data.morning.add(new OrderDayTime("10:00", "11:00"));
		data.morning.add(new OrderDayTime("11:00", "12:00"));
		data.afternoon = new ArrayList<OrderDayTime>();
		data.afternoon.add(new OrderDayTime("12:00", "13:00"));
		data.afternoon.add(new OrderDayTime("13:00", "14:00"));
		data.afternoon.add(new OrderDayTime("14:00", "15:00"));
		data.afternoon.add(new OrderDayTime("15:00", "16:00"));
		data.afternoon.add(new OrderDayTime("16:00", "17:00"));
		data.afternoon.add(new OrderDayTime("17:00", "18:00"));
		data.afternoon.add(new OrderDayTime("18:00", "19:00"));
		data.afternoon.add(new OrderDayTime("19:00", "20:00"));
		data.afternoon.add(new OrderDayTime("20:00", "21:00"));
		data.afternoon.add(new OrderDayTime("21:00", "22:00"));
		data.afternoon.add(new OrderDayTime("22:00", "23:00"));
		// The last slot ends at "00:00", wrapping to midnight.
		data.afternoon.add(new OrderDayTime("23:00", "00:00"));
		// A null or empty list leaves every slot carrying only its start and end time. Two entries
		// with the same start time are both applied to one cell, in list order.
		if (timeList != null && timeList.size() > 0) {
			for (int i = 0; i < timeList.size(); i++) {
				OrderDayTime time = timeList.get(i);
				if (TextUtils.equals(time.start_time, "00:00")) {
					data.morning.get(0).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "01:00")) {
					data.morning.get(1).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "02:00")) {
					data.morning.get(2).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "03:00")) {
					data.morning.get(3).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "04:00")) {
					data.morning.get(4).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "05:00")) {
					data.morning.get(5).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "06:00")) {
					data.morning.get(6).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "07:00")) {
					data.morning.get(7).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "08:00")) {
					data.morning.get(8).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "09:00")) {
					data.morning.get(9).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "10:00")) {
					data.morning.get(10).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "11:00")) {
					data.morning.get(11).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "12:00")) {
					data.afternoon.get(0).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "13:00")) {
					data.afternoon.get(1).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "14:00")) {
					data.afternoon.get(2).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "15:00")) {
					data.afternoon.get(3).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "16:00")) {
					data.afternoon.get(4).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "17:00")) {
					data.afternoon.get(5).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "18:00")) {
					data.afternoon.get(6).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "19:00")) {
					data.afternoon.get(7).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "20:00")) {
					data.afternoon.get(8).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "21:00")) {
					data.afternoon.get(9).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "22:00")) {
					data.afternoon.get(10).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
				if (TextUtils.equals(time.start_time, "23:00")) {
					data.afternoon.get(11).setOrderDayTime(time.id, time.is_ordered,
							time.is_opened, time.type);
				}
			}
		}
		// Mode 1 is the teacher managing their own time; mode 2 is a student booking another
		// teacher.
		orderTimeView.setOrderTime(TextUtils.isEmpty(teacherId) ? 1 : 2, data);
	}

	// 预约老师进行下单
	private String ids;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed lesson choice goes on. A cancelled picker leaves ids in place, so the
		// user can tap the button again.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String lesson_id = data.getStringExtra("lesson_id");
			showLoading(getString(R.string.order_teacher_ing));
			Map<String, String> params = API.getParams("teacherId", teacherId);
			params.put("courseId", lesson_id);
			params.put("studentId", API.getUserId());
			// ids is the comma-joined selection built by the last tap on the booking button.
			params.put("timesManageIds", ids);
			ZmVolley.request(
					new ZmStringRequest(
							"http://backend.example/haowaijiao/app/teacherCommon/addAppointmentNow",
							params, new VolleySuccessListener(this, "预约老师",
									3) {
								@Override
								public void onSuccessResponse(String response) {
									// An empty RESULT_OK intent tells the caller that the booking
									// went through.
									setResult(RESULT_OK, new Intent());
									finish();
								}
							},
							new VolleyErrorListener(this, "预约老师",
									getString(R.string.order_teacher_failed))),
					getRequestTag());
		}
	}
}
