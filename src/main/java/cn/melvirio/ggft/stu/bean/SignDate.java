/*
 * Serializable holder of one sign-in timestamp string, with a helper that trims it to its date.
 */
package cn.melvirio.ggft.stu.bean;

import java.io.Serializable;

/** 签到记录：signDate 为 "yyyy-MM-dd HH:mm:ss"（或只有日期） */
public class SignDate implements Serializable {
	private static final long serialVersionUID = 1L;

	public String signDate;

	/** 签到日期 yyyy-MM-dd */
	public String getDate() {
		// Keeps the first ten characters, the yyyy-MM-dd part. Null, and strings of ten characters
		// or fewer, come back unchanged.
		return signDate == null || signDate.length() <= 10 ? signDate : signDate.substring(0, 10);
	}
}
