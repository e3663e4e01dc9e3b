/*
 * Wraps a LessonDetails with play and collection flags that formatLessonDetails copies into the
 * lesson. Call it after the fields are filled; it does nothing when course is null.
 */
package cn.melvirio.ggft.bean;

import android.text.TextUtils;

import cn.melvirio.ggft.net.API;

import java.io.Serializable;

public class CourseDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public LessonDetails course;
	public int is_play;
	public int is_play_course_ware;
	public String is_collection;

	public void formatLessonDetails() {
		if (this.course != null) {
			// The course's creator always gets 1, whatever is_play holds; TextUtils.equals counts
			// two nulls as equal too.
			this.course.is_play_course = TextUtils.equals(API.getUserId(), course.createFrom) ? 1 : is_play;
			if (course.sysCourseWare != null) {
				this.course.is_play_course_ware = TextUtils.equals(API.getUserId(), course.sysCourseWare.wareBy) ? 1 : is_play_course_ware;
			} else {
				this.course.is_play_course_ware = is_play_course_ware;
			}
			this.course.is_collection = is_collection;
			// Replaces sysLanguage with sysLanguage2, dropping what sysLanguage held.
			this.course.sysLanguage = course.sysLanguage2;
		}
	}
}
