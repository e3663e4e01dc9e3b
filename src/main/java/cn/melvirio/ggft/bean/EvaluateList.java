/*
 * Serializable rating row in which every field, grade and createDate included, is a plain string
 * with no parsing.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 评价：评价人、分数（1-5）、内容、时间 */
public class EvaluateList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String memberId;
	public String nickName;
	public String headImage;
	public String grade;
	public String content;
	public String createDate;
}
