/*
 * Serializable composite. memberName and learningGoals are strings, while the languages, level and
 * direction are nested serializable beans, so the whole object serializes as one graph.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 学习信息：姓名、母语、想学语种、目前水平、学习方向、学习目的（与 UserInfo 同名字段） */
public class StudyMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	public String memberName;
	public MotherTongue sysLanguage1;
	public MotherTongue sysLanguage2;
	public LessonLevel memberGrade;
	public StudyDirection sysCourseCategory;
	public String learningGoals;
}
