/*
 * Wraps a courseware LessonDetails and stores per-user play flags on it in formatLessonDetails,
 * forcing 1 when the current user matches the owner id checked.
 */
package cn.melvirio.ggft.bean;

import android.text.TextUtils;

import cn.melvirio.ggft.net.API;

import java.io.Serializable;

// 讲义详情
public class CourseWareDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public int is_play_course;
	public int is_play;
	public LessonDetails CourseWare;

	public void formatLessonDetails() {
		if (this.CourseWare != null) {
			// Pairing differs from CourseDetails: is_play_course is decided by wareBy with
			// is_play_course as fallback, while is_play_course_ware below uses the linked course's
			// createFrom and is_play.
			this.CourseWare.is_play_course = TextUtils.equals(API.getUserId(), CourseWare.wareBy) ? 1 : is_play_course;
			if (CourseWare.sysCourse != null) {
				this.CourseWare.is_play_course_ware = TextUtils.equals(API.getUserId(), CourseWare.sysCourse.createFrom) ? 1 : is_play;
			} else {
				this.CourseWare.is_play_course_ware = is_play;
			}
		}
	}
}
