/*
 * Serializable id and name pair with public fields only.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 学习方向（课程分类） */
public class StudyDirection implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
