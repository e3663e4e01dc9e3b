/*
 * Serializable id and name pair, filled field by field, without behavior.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 学习语言（appCommon/languageList） */
public class LessonLanguage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
