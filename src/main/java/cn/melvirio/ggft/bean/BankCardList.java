/*
 * Serializable holder for one bank card entry: bank and card ids, card number, bank name, logo and
 * background image.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class BankCardList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String bankId;
	public String cardId;
	public String cardNo;
	public String bankName;
	public String bank_logo;
	public String background;
}
