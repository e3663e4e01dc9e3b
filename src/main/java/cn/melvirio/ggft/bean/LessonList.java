/*
 * Serializable lesson row for lists, mostly flat strings. Unlike LessonDetails, sysCourse and
 * teachingDifficulty are plain strings and sysCorseCategory is a LessonCategory. img1 and Img1 are
 * distinct fields differing only in case, and per-user state such as isBuy, stu_status and downUrl
 * rides along.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class LessonList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public boolean isNewRecord;
	public String remarks;
	public String createDate;
	public String updateDate;
	public String name;
	public String wareBy;
	public String courseId;
	public String coursewareId;
	public LessonSysLanguage sysLanguage;
	public LessonSysLanguage sysLanguage1;
	public LessonSysLanguage sysLanguage2;
	public String price;
	public String descInfo;
	public String img1;
	public String Img1;
	public String img2;
	public String img3;
	public String times;
	public String isHot;
	public String endPriace;
	public String beginPriace;
	public String fitScope;
	public String preContent;
	public String teachingGoal;
	public LessonCategory sysCorseCategory;
	public String sysCourse;
	public LessonSysCourseWare sysCourseWare;
	public String teachingDifficulty;
	public int pageNum;
	public String buyNum;
	public String downNum;
	public String wareUrl;
	public String wareGoal;
	public String courseType;
	public String stu_status;
	public String isBuy;
	public String createFrom;
	public String hwjMemberAppointId;
	public String queryType;
	public String downUrl;
}
