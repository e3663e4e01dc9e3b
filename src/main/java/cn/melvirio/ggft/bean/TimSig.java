/*
 * Serializable holder of a single sig string, with no logic.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 腾讯云通信登录签名 */
public class TimSig implements Serializable {
	private static final long serialVersionUID = 1L;

	public String sig;
}
