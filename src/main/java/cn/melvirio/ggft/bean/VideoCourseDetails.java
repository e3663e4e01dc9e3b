/*
 * Turns a video-course response into a LessonDetails so it can be shown like other lessons:
 * formatLessonDetails copies the video's name, buyNum, times and price onto course, sets play and
 * collection flags, and makes the video the course's only entry in videos.
 */
package cn.melvirio.ggft.bean;

import android.text.TextUtils;

import cn.melvirio.ggft.net.API;

import java.io.Serializable;
import java.util.ArrayList;

// 视频课程详情
public class VideoCourseDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public int is_play_course_ware;
	public int is_play;
	public String type;
	public UserList teacher;
	public LessonDetails.LessonDetailsVideo videoCourse;
	public LessonDetails course;
	public String is_collection;

	public void formatLessonDetails() {
		// A missing course becomes an empty LessonDetails, so the later writes never dereference
		// null.
		if (this.course == null) {
			this.course = new LessonDetails();
		}
		if (videoCourse != null) {
			this.course.name = videoCourse.name;
			this.course.buyNum = videoCourse.buyNum;
			this.course.times = videoCourse.times;
			this.course.price = videoCourse.price;
		}
		// A missing teacher gives an empty id, which differs from any non-empty user id, so both
		// flags then come from is_play and is_play_course_ware.
		String teacher_id = teacher == null ? "" : teacher.id;
		this.course.is_play_course = TextUtils.equals(teacher_id, API.getUserId()) ? 1 : is_play;
		this.course.is_play_course_ware = TextUtils.equals(teacher_id, API.getUserId()) ? 1 : is_play_course_ware;
		this.course.is_collection = is_collection;
		this.course.sysLanguage = course.sysLanguage2;
		this.course.teacher = teacher;
		this.course.videos = new ArrayList<LessonDetails.LessonDetailsVideo>();
		// If videoCourse is null the list holds a single null element.
		this.course.videos.add(videoCourse);
	}
}
