/*
 * Serializable summary of a course linked from a lesson; CourseWareDetails compares its createFrom
 * with the current user id.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class LessonSysCourse implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public boolean isNewRecord;
	public String name;
	public String times;
	public String price;
	public String descInfo;
	public String img1;
	public String createFrom;
}
