/*
 * Serializable record holding id, name and qq, relying on the default computed serialVersionUID.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class NPCUserInfo implements Serializable {

	public String id;
	public String name;
	public String qq;
}
