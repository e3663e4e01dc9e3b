/*
 * Serializable appointment record of public string fields; the status and times stay as text.
 */
package cn.melvirio.ggft.stu.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 我的预约：appoint_status -1 待老师确认（倒计时 system_time 到 end_time），0 待上课，1 上课中，2 已完成，3 已取消；
 * 时间均为 "yyyy-MM-dd HH:mm:ss"
 */
public class MyOrderList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String appointId;
	public String appoint_status;
	public String appointDate;
	public String img1;
	public String courseName;
	public String desc_info;
	public String price;
	public String times;
	public String teacherId;
	public String teacherName;
	public String teacherType;
	public String system_time;
	public String end_time;

	/** 没有确认截止时间时，以上课时间为截止时间（可重复调用） */
	public void initEndTime() {
		// A null or empty end_time takes appointDate. A non-empty end_time is left alone, so a
		// second call changes nothing.
		if (TextUtils.isEmpty(end_time)) {
			end_time = appointDate;
		}
	}
}
