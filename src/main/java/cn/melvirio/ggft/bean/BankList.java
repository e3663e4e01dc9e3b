/*
 * Serializable pair of public strings: an id and a display name.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 可绑定的银行（hwjSysBank/bankList） */
public class BankList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String bankName;
}
