/*
 * Serializable data holder with three public string fields and no behavior; serialVersionUID is
 * fixed at 1.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 关于我们：中英文版权文字和 logo 图片路径 */
public class AboutUsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String copyright;
	public String copyrightEnglish;
	public String image;
}
