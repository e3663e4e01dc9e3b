/*
 * Serializable holder of three public strings with no logic.
 */
package cn.melvirio.ggft.stu.bean;

import java.io.Serializable;

/** 测评结果：得分 score、等级 score1、评语 comment */
public class SelfEvaluationResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public String score;
	public String score1;
	public String comment;
}
