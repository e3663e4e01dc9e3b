package cn.melvirio.ggft.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.EvaluateList;
import cn.melvirio.ggft.bean.LessonDetails;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.bean.VideoLessonList;

import java.util.List;

/**
 * Lesson detail screen, with one setter per list. Only the student and evaluation setters take a
 * total count, so callers of those two must pass it with the list.
 */
public interface LessonDetailsView extends IBaseView {

	/**
	 * 设置学生列表
	 */
	public void setStudentList(int sum, List<UserList> studentList);

	/**
	 * 设置老师列表
	 */
	public void setTeacherList(List<UserList> teacherList);

	/**
	 * 设置课程列表
	 */
	public void setLessonList(List<LessonList> lessonList);

	/**
	 * 设置用户自己的课程状态
	 */
	public void setLessonType(String lessonType);

	/**
	 * 设置评价列表
	 */
	public void setEvaluateList(int evaluateNum, List<EvaluateList> evaluateList);

	/**
	 * 设置课程详情
	 */
	public void setLessonDetails(LessonDetails lessonDetails);

	/**
	 * 设置视频课程列表
	 */
	public void setVideoLessonList(List<VideoLessonList> videoLessonList);
}
