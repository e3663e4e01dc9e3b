/*
 * Serializable holder of four public strings with no logic.
 */
package cn.melvirio.ggft.stu.bean;

import java.io.Serializable;

/** 自我测评：测评名、适合人群、说明 */
public class SelfEvaluationList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String testName;
	public String testPerson;
	public String testDescription;
}
