/*
 * Serializable holder of three public strings, with an id kept next to the label and value.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 水平等级：label 显示，value 提交 */
public class LessonLevel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String label;
	public String value;
}
