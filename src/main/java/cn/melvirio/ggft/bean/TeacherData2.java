/*
 * Serializable language-partner profile. It is like TeacherData1 but has nationality, a single
 * language and an interests field; UserCountry and MotherTongue are nested, and everything else is
 * a string.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 已通过的语伴入驻申请（languagePartnerApply/LanguagePartnerDetail） */
public class TeacherData2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public UserCountry nationality;
	public MotherTongue language;
	public String sex;
	public String interests;
	public String graduateSchool;
	public String specialty;
	public String intro;
	public String videoImageUrl;
	public String video;
	public String card1;
	public String card2;
	public String otherCertificates;
}
