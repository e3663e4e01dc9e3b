/*
 * Serializable question holder; answers and choice stay null until local code fills them.
 */
package cn.melvirio.ggft.stu.bean;

import java.io.Serializable;
import java.util.List;

/** 测评题目：四个选项，questionAnswer 为正确选项的文字；answers、choice 只在本地用（选项列表、选中的选项文字） */
public class SelfEvaluationQuestion implements Serializable {
	private static final long serialVersionUID = 1L;

	public String questionName;
	public String choiceA;
	public String choiceB;
	public String choiceC;
	public String choiceD;
	public String questionAnswer;
	public List<String> answers;
	public String choice;
}
