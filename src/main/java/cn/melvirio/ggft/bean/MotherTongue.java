/*
 * Serializable pair of an id and a languageName. The empty constructor is for filling it field by
 * field, and the two-argument one is for building entries in code.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 语言（母语、想学的语言） */
public class MotherTongue implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String languageName;

	public MotherTongue() {
	}

	public MotherTongue(String id, String languageName) {
		this.id = id;
		this.languageName = languageName;
	}
}
