/*
 * Serializable pair of public strings, min and max, kept as text.
 */
package cn.melvirio.ggft.stu.bean;

import java.io.Serializable;

/** 课程价格区间（sysCourse/maxAndMinPrice） */
public class LessonPrice implements Serializable {
	private static final long serialVersionUID = 1L;

	public String min;
	public String max;
}
