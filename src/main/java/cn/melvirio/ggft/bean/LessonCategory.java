/*
 * Serializable id and name pair with public fields and no logic.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 课程分类（appCommon/courseCategory） */
public class LessonCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
