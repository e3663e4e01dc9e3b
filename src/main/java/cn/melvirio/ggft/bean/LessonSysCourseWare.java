/*
 * Serializable summary of linked courseware; CourseDetails compares its wareBy with the current
 * user id.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class LessonSysCourseWare implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public boolean isNewRecord;
	public String name;
	public String descInfo;
	public String img1;
	public String wareBy;
	public String price;
}
