/*
 * Serializable teacher profile. The country and both languages are nested beans, and every other
 * field, the video and card entries included, is a plain string.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 已通过的教师入驻申请（hwjSysTeacherApply/teacherDetail） */
public class TeacherData1 implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public UserCountry sysFrom;
	public MotherTongue sysLanguage;
	public MotherTongue sysLanguage2;
	public String sex;
	public String graduateSchool;
	public String specialty;
	public String intro;
	public String videoImageUrl;
	public String video;
	public String card1;
	public String card2;
	public String otherCertificates;
}
