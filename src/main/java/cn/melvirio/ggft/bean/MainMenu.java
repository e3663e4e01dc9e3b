/*
 * Serializable menu entry made of three public strings (id, name and icon), without logic.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 首页菜单项（appCommon/indexNavIcon） */
public class MainMenu implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String icon;
}
