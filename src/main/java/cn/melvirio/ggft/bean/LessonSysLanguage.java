/*
 * Serializable pair of an id and a languageName, both public strings, with no methods.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 课程的语言 */
public class LessonSysLanguage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String languageName;
}
